/*
 * Callback that receives the banner page a user tapped.
 */
package jp.norrato.product.otama.timeline;

import jp.norrato.product.otama.api.model.SpecialPages;

public interface SpecialPageClickListener {
    void onSpecialPageSelected(SpecialPages page);
}
