/*
 * Filters for the offer list; their declaration order matches the category button indices.
 */
package jp.norrato.product.otama.reward;

enum RewardCategory {

	ALL,
	EASY,
	FREE_REGISTER,
	OVER_300PT
}
