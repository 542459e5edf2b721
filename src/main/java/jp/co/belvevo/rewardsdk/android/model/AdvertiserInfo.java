/*
 * Holds three public string fields; toString joins them as programCode:packageName:urlScheme,
 * printing null for unset ones.
 */
package jp.co.belvevo.rewardsdk.android.model;

/**
 * 処理しやすいようにXMLの中身をJAVAに対応させた簡単なモデルです
 *
 */
public final class AdvertiserInfo {
	public String programCode;
	public String urlScheme;
	public String packageName;

	@Override
	public String toString() {
		return programCode + ":" + packageName + ":" + urlScheme;
	}
}
