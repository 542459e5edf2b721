/*
 * Callbacks fired when a user is picked or removed.
 */
package jp.norrato.product.otama.deal;

import jp.norrato.product.otama.api.model.User;

public interface UserListener {
    public void onUserPicked(User user);
    public void onUserRemoved(User user);
}
