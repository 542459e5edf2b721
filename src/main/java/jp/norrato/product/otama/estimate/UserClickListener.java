/*
 * Callback the estimate adapter invokes with the sender of a tapped row.
 */
package jp.norrato.product.otama.estimate;

import jp.norrato.product.otama.api.model.User;

interface UserClickListener {
    void onUserClick(User user);
}
