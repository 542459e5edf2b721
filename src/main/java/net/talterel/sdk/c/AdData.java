/*
 * Holds one advertisement as public, directly mutable fields that callers fill and read without
 * accessors. The defaults mark unset values: null for text and URLs, 0 for price, reward, point
 * and categoryId, -1 for oldPrice, "0" for conversionActionType, false for the flags, and a set
 * holding only ADC_INTERSTITIAL_HAS_NONE for hasInterstitialState. Being Serializable, every field
 * type must stay serializable. Because no serialVersionUID is declared, the JVM derives one from
 * the class shape, so adding, removing or retyping a field stops older serialized instances from
 * being read back.
 */
package net.talterel.sdk.c;

import java.io.Serializable;
import java.util.EnumSet;

/**
 * Advertisement data container.
 */
public final class AdData implements Serializable {

	/**
	 * {@code articleId} : Ad ArticleId
	 */
	public String articleId = null;

	/**
	 * {@code appId} : Advertisement application ID
	 */
	public String appId = null;

	/**
	 * {@code marketId} : Advertisement market ID
	 */
	public String marketId = null;

	/**
	 * {@code title} : Advertisement Title
	 */
	public String title = null;

	/**
	 * {@code description} : Advertisement Description
	 */
	public String description = null;

	/**
	 * {@code detail} : Advertisement Detail
	 */
	public String detail = null;

	/**
	 * {@code cvCondition} : Advertisement CV condition text
	 */
	public String cvCondition = null;

	/**
	 * {@code linkUrl} : Advertisement link URL
	 */
	public String linkUrl = null;

	/**
	 * {@code marketName} : Advertisement market name
	 */
	public String marketName = null;

	/**
	 * {@code type} : Advertisement type
	 */
	public String type = null;

	/**
	 * {@code imageIcon} : Advertisement icon URL
	 */
	public String imageIcon = null;

	/**
	 * {@code imageIcon144} : 144-144 Advertisement icon URL
	 */
	public String imageIcon144 = null;

	/**
	 * {@code appSearcher} : Advertisement application searcher
	 */
	public String appSearcher = null;

	/**
	 * {@code price} : Advertisement price
	 */
	public int price = 0;

	/**
	 * {@code oldPrice} : Advertisement old price
	 */
	public int oldPrice = -1;

	/**
	 * {@code reward} : Advertisement reward
	 */
	public int reward = 0;

	/**
	 * {@code point} : Advertisement reward point
	 */
	public float point = 0;

	/**
	 * {@code category} : Advertisement category text
	 */
	public String category = null;

	/**
	 * {@code categoryId} : Advertisement category ID
	 */
	public int categoryId = 0;

	/**
	 * {@code impUrl} : use for impression count
	 */
	public String impUrl = null;

	/**
	 * {@code isInstalled = false} : Advertisement item is installed or not
	 */
	public boolean isInstalled = false;

	/**
	 * {@code isImpSend = false} : The Impression count is counted or not
	 */
	public boolean isImpSend = false;

	/**
	 * {@code conversionActionType} : user action type
	 */
	public String conversionActionType = "0";

	/**
	 * {@code hasNativeBanner} : if the item has native banner
	 */
	public boolean hasNativeBanner = false;

	/**
	 * {@code nativeBannerUrl} : native banner's url
	 */
	public String nativeBannerUrl;

	/**
	 * {@code hasInterstitialState} : flag if one of interstitial is available.
	 */
	public EnumSet<InterstitialType> hasInterstitialState = EnumSet
			.of(InterstitialType.ADC_INTERSTITIAL_HAS_NONE);

	/**
	 * {@code interstitialLandscape} : landscape interstitial url;
	 */
	public String interstitialLandscape = null;

	/**
	 * {@code hasInterstitialLandscape} : if the item has a landscape interstitial
	 */
	public boolean hasInterstitialLandscape = false;

	/**
	 * {@code interstitialPortrait} : portrait interstitial url;
	 */
	public String interstitialPortrait = null;

	/**
	 * Builds a one-line dump of every field for logging; it reads the fields as they are at call
	 * time and changes nothing.
	 */
	@Override
	public String toString() {
		// The labels do not all match the field names. The prefix is AdcAdData,
		// interstitialPortrait and interstitialLandscape appear as interstitialP and
		// interstitialL, hasNativeBanner follows a comma with no space, and
		// hasInterstitialLandscape is not printed, so anything that searches or parses this text
		// must follow these labels rather than the fields. Null strings appear as the word null,
		// and hasInterstitialState prints as the EnumSet's bracketed list of constants.
		return "AdcAdData [articleId=" + articleId + ", appId=" + appId
				+ ", marketId=" + marketId + ", title=" + title
				+ ", description=" + description + ", detail=" + detail
				+ ", cvCondition=" + cvCondition + ", linkUrl=" + linkUrl
				+ ", marketName=" + marketName + ", type=" + type
				+ ", imageIcon=" + imageIcon + ", appSearcher=" + appSearcher
				+ ", price=" + price + ", oldPrice=" + oldPrice + ", reward="
				+ reward + ", point=" + point + ", category=" + category
				+ ", categoryId=" + categoryId + ", impUrl=" + impUrl
				+ ", isInstalled=" + isInstalled + ", isImpSend=" + isImpSend
				+ ", conversionActionType=" + conversionActionType
				+ ",hasNativeBanner=" + hasNativeBanner + ", nativeBannerUrl="
				+ nativeBannerUrl + ", interstitialP=" + interstitialPortrait
				+ ", interstitialL=" + interstitialLandscape
				+ ", hasInterstitialState=" + hasInterstitialState
				+ ", imageIcon144=" + imageIcon144 + "]";
	}
}
