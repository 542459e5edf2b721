/*
 * Receives the share message fetched for a newly listed item and opens sharing through
 * AppUtils.shareText on the fragment. A non-null, non-empty exhibit share text from the server is
 * used as it is. On a null or empty text, or on any error, a local text is built from the item's
 * name and its share URL.
 */
package jp.norrato.product.otama.timeline;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.ShareMessage;
import jp.norrato.product.otama.util.AppUtils;

final class ShareTweetCallback implements ResultListener {
    final ExhibitCompleteListener outer;

    final Item item;

    @Override
    public void onSuccess(Object result) {
        ShareMessage shareMessage = ShareMessage.class.cast(result);
        String shareText = shareMessage.getExhibitShareText();
        if (shareText != null
                && !shareText.isEmpty()) {
            // outer.outer.outer steps from listener to runnable to TimelineFragment, which serves
            // as the context here.
            AppUtils.shareText(outer.outer.outer, shareText);
        } else {
            // The fallback fills the sell_complete_tweet_text format with the item's name and the
            // dev-aware item share URL built from its id.
            shareText = outer.outer.outer.getString(R.string.sell_complete_tweet_text,
                    item.getName(),
                    outer.outer.outer.getDevAwareString(R.string.url_item_share, false, Long.valueOf(item.getItemId())));
            AppUtils.shareText(outer.outer.outer, shareText);
        }
    }

    @Override
    public void onError(OtamaError error) {
        // Errors are not shown to the user; sharing goes ahead with the same locally built
        // fallback text.
        String message = outer.outer.outer.getString(R.string.sell_complete_tweet_text,
                item.getName(),
                outer.outer.outer.getDevAwareString(R.string.url_item_share, false, Long.valueOf(item.getItemId())));
        AppUtils.shareText(outer.outer.outer, message);
    }

    /**
     * Constructor
     */
    ShareTweetCallback(ExhibitCompleteListener outer, Item item) {
        super();
        this.outer = outer;
        this.item = item;
    }
}
