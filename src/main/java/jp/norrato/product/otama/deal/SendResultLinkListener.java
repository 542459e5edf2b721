/*
 * Opens a URL chosen in an admin message while the adapter built by SendMessageCallback is in use,
 * starting an ACTION_VIEW intent from the DealMessageFragment that sent the message.
 */
package jp.norrato.product.otama.deal;

import android.content.Intent;
import android.net.Uri;

import jp.norrato.product.otama.util.UrlCallback;

final class SendResultLinkListener implements UrlCallback {
    final SendMessageCallback owner;

    SendResultLinkListener(SendMessageCallback callback) {
        this.owner = callback;
    }

    @Override
    public final void onUrlSelected(String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        this.owner.owner.startActivity(intent);
    }
}
