/*
 * Result callback for the template-update request started by TemplateEditFragment. On success it
 * refreshes the header, posts RELOAD_TEMPLATE so the template list reloads, and pops the edit
 * screen. On error it refreshes the header and shows the error, and the screen stays open.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;

final class UpdateTemplateCallback implements ResultListener {
    final TemplateEditFragment fragment;

    UpdateTemplateCallback(TemplateEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object obj) {
        fragment.refreshHeader();
        // テンプレート一覧に反映する
        EventBus.post(AppEvent.RELOAD_TEMPLATE);
        fragment.popFragment();
    }
    @Override
    public void onError(OtamaError error) {
        fragment.refreshHeader();
        fragment.showError(error);
    }
}
