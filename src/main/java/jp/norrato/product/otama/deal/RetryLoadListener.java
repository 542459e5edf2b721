/*
 * Handles the button of the error dialog shown when a full thread load fails, by popping
 * DealMessageFragment's back stack rather than fetching again.
 */
package jp.norrato.product.otama.deal;

import android.content.DialogInterface;

final class RetryLoadListener implements DialogInterface.OnClickListener {
    final LoadMessagesCallback owner;

    RetryLoadListener(LoadMessagesCallback callback) {
        this.owner = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.owner.popBackStackSafely();
    }
}
