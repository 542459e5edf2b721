/*
 * Result callback for the template-delete request; it reaches the edit screen through the confirm
 * listener that created it. Success refreshes the header, posts RELOAD_TEMPLATE for the list and
 * pops the edit screen. Failure refreshes the header and shows the error, and the screen stays
 * open.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;

final class DeleteTemplateCallback implements ResultListener {
    final DeleteTemplateConfirmListener listener;

    DeleteTemplateCallback(DeleteTemplateConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object obj) {
        listener.fragment.refreshHeader();
        // テンプレート一覧に反映する
        EventBus.post(AppEvent.RELOAD_TEMPLATE);
        listener.fragment.popFragment();
    }
    @Override
    public void onError(OtamaError error) {
        listener.fragment.refreshHeader();
        listener.fragment.showError(error);
    }
}
