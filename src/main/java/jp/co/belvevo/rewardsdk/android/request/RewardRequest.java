/*
 * Builds the query strings for reward API calls, plus a SHA-256 signature over the request fields
 * and a salt. The constructors turn null arguments into "". buildUrl gathers the parameters and
 * calls signature(), which hashes whatever buildSignSource returns, so subclasses change what is
 * signed by overriding that method. buildSimpleUrl sends only the program code and sub version.
 */
package jp.co.belvevo.rewardsdk.android.request;

import jp.co.belvevo.rewardsdk.android.util.Sha256Digest;

/**
 * リワードを行うクラスです
 * このクラスはベースクラスです
 * 
 */
public class RewardRequest {

	/**
	 * Rewardに使用されるキー
	 */
	private static final String REQUEST_KEY_PROGRAM_CODE = "pCode";
	private static final String REQUEST_KEY_DEVICE_ID = "dId";
	private static final String REQUEST_KEY_USER_ID = "uId";
	private static final String REQUEST_KEY_SIGNATURE = "v";
	private static final String REQUEST_KEY_SUB_VERSION = "sv";
	/**
	 * ProgramCode
	 */
	protected String programCode = "";
	
	/**
	 * UUID
	 */
	protected String userId = "";
	
	/**
	 * 端末ID
	 */
	protected String deviceId = "";
	
	/**
	 * 署名に利用されるソルト
	 */
	protected String salt = "";

	/**
	 * コンストラクタ
	 * @param programCode
	 */
	public RewardRequest(String programCode) {
		// This constructor leaves deviceId, userId and salt as "", so buildUrl's signature comes
		// out empty.
		this.programCode = (programCode != null) ? programCode : "";
	}

	/**
	 * コンストラクタ
	 * @param programCode
	 * @param deviceId
	 * @param uuid
	 * @param salt
	 */
	public RewardRequest(String programCode, String deviceId, String uuid, String salt) {
		this(programCode);

		this.deviceId = (deviceId != null) ? deviceId : "";
		this.userId = (uuid != null) ? uuid : "";
		this.salt = (salt != null) ? salt : "";
	}

	/**
	 * 実際に発行されるリワードリクエストのパラメータを構築します
	 * @return
	 */
	public String buildUrl() {
		// The result looks like pCode=P&dId=D&uId=U&sv=2.0.2&v=<64 hex chars>, or with an empty v
		// when there is no salt or user id.
		StringBuilder sb = new StringBuilder();
		sb.append(REQUEST_KEY_PROGRAM_CODE).append("=").append(programCode)
		  .append("&").append(REQUEST_KEY_DEVICE_ID).append("=").append(deviceId)
		  .append("&").append(REQUEST_KEY_USER_ID).append("=").append(userId)
		  .append("&").append(REQUEST_KEY_SUB_VERSION).append("=").append("2.0.2")
		  .append("&").append(REQUEST_KEY_SIGNATURE).append("=").append(signature());
		
		return sb.toString();
	}
	
	/**
	 * The fields are concatenated with no separator, in the order programCode, userId, deviceId,
	 * salt.
	 */
	protected String buildSignSource() {
		StringBuilder sb = new StringBuilder(programCode);
		sb.append(userId);
		sb.append(deviceId);
		sb.append(salt);
		return sb.toString();
	}
	
	private String signature() {
		// With no salt or user id, no hash is computed and v is sent empty.
		if(salt.equals("") || userId.equals(""))
			return "";
			
		String signatureSource = buildSignSource();
		
		Sha256Digest digest = new Sha256Digest();
		// getBytes uses the platform default charset, so non-ASCII fields hash according to that
		// charset.
		digest.digest.update(signatureSource.getBytes());
		byte hashed[] = digest.digest.digest();
		
		StringBuilder sb = new StringBuilder();
		// Each byte becomes two lowercase hex digits, with negative bytes shown unsigned. For
		// example, 10 becomes "0a" and -1 becomes "ff". The 32-byte SHA-256 result therefore gives
		// 64 characters.
		for(byte v : hashed)
			sb.append(String.format("%02x", v));
		return sb.toString();
	}
	
	
	/**
	 * UUID指定のないリクエストURIパラメータを構築します
	 * @return
	 */
	public final String buildSimpleUrl() {
		// No signature or user fields are included, so this string is the same for every request
		// with the same program code.
		StringBuilder sb = new StringBuilder();
		sb.append(REQUEST_KEY_PROGRAM_CODE).append("=").append(programCode)
		  .append("&").append(REQUEST_KEY_SUB_VERSION).append("=").append("2.0.2");
		
		return sb.toString();
	}
}
