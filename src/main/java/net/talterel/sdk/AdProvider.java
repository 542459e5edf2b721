/*
 * One-method interface for getting ads; AdcManager hands out its AdLoader as one.
 */
package net.talterel.sdk;

import java.util.ArrayList;

import net.talterel.sdk.c.AdData;

/**
 * 広告を提供するインターフェース
 */
public interface AdProvider {

	ArrayList<AdData> loadAds();
}
