package jp.norrato.product.otama.provider;

import jp.co.belvevo.rewardsdk.android.provider.BelvevoUUIDContentProvider;

/**
 * ZucksのContentProvider
 */
public class BelvevoCP extends BelvevoUUIDContentProvider {
}
