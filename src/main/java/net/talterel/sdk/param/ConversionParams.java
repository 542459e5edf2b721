/*
 * Serializable pair of a conversion token and an article id.
 */
package net.talterel.sdk.param;

import java.io.Serializable;

public final class ConversionParams implements Serializable {

	/** 成果送信用トークン */
	public String token;

	/** 記事番号 */
	public String articleId;

}
