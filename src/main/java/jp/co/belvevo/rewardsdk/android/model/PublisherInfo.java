/*
 * Holds one Publisher entry parsed from API XML by ApiClient.
 */
package jp.co.belvevo.rewardsdk.android.model;

/**
 * 処理しやすいようにXMLの中身をJAVAに対応させた簡単なモデルです
 *
 */
public final class PublisherInfo { 
	/**
	 * Set from the PublisherCode element's text, or "" when that element is empty.
	 */
	public String publisherCode;
}
