/*
 * Records the conversion state of one advertised app as public mutable fields: whether it is
 * installed, whether its conversion was already sent, its first install time, price, package name
 * and the action type, which defaults to "0".
 */
package net.talterel.sdk.c;

import java.io.Serializable;

/**
 * Conversion data container.
 * 
 */
public final class ConversionData implements Serializable
{

	/**
	 * {@code articleId} : Ad ArticleId
	 */
	public String articleId = null;

	/**
	 * {@code isInstalled = false} : Advertisement item is installed or not
	 */
	public boolean isInstalled = false;

	/**
	 * {@code isConversionSent = false} : The Conversion count is counted or not
	 */
	public boolean isConversionSent = false;

	/**
	 * {@code firstInstallTime = 0} : installed time
	 */
	public long firstInstallTime = 0;

	/**
	 * {@code price} : Advertisement price
	 */
	public int price = 0;

	/**
	 * {@code packageName} : package name of installed application
	 */
	public String packageName = null;

	/**
	 * {@code conversionActionType} : flag to know user action before conversion
	 */
	public String conversionActionType = "0";

	@Override
	public String toString() {
		// The label for isConversionSent is printed as isConversionSended and the prefix is
		// AdcConversionData, so log searches must use these texts.
		return "AdcConversionData [articleId=" + articleId
				+ ", isInstalled=" + isInstalled
				+ ", isConversionSended=" + isConversionSent
				+ ", firstInstallTime=" + firstInstallTime + ", price=" + price
				+ ", packageName=" + packageName + ", conversionActionType="
				+ conversionActionType + "]";
	}
}
