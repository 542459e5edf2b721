/*
 * Extends RewardRequest with a second program code. It is sent as pPCode and folded into the
 * signature.
 */
package jp.co.belvevo.rewardsdk.android.request;

/**
 * 独自プログラムで参照されるオプショナルキーを追加してリワードを行います
 *
 */
public final class ProgramRewardRequest extends RewardRequest {
	private static final String REQUEST_KEY_PROGRAM_CODE_2 = "pPCode";

	/**
	 * Constructed as "" when null is passed, so the URL and signature never contain "null".
	 */
	private String programCode2 = null;

	/**
	 * コンストラクタ
	 * @param programCode
	 * @param deviceId
	 * @param uuid
	 * @param salt
	 * @param programCode2
	 */
	public ProgramRewardRequest(String programCode, String deviceId, String uuid, String salt, 
			String programCode2) {
		super(programCode, deviceId, uuid, salt);

		this.programCode2 = (programCode2 != null) ? programCode2 : "";
	}
 
	@Override
	public final String buildUrl() {
		// The base string already ends with the v signature. pPCode is appended after it, for
		// example ...&v=ab12...&pPCode=X.
		String ret = super.buildUrl();
		
		StringBuilder sb = new StringBuilder(ret);
		sb.append("&").append(REQUEST_KEY_PROGRAM_CODE_2)
			.append("=").append(programCode2);

		return sb.toString();
	}
	
	@Override
	protected final String buildSignSource() {
		StringBuilder sb = new StringBuilder(programCode);
		sb.append(userId);
		sb.append(deviceId);
		sb.append(programCode2);
		sb.append(salt);
		return sb.toString();
	}
}
