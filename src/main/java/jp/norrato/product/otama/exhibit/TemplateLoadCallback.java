/*
 * Result callback for the template list request. Success replaces the adapter's list with the
 * returned one, redraws the rows and refreshes the header. Failure refreshes the header, shows the
 * error and closes the list screen.
 */
package jp.norrato.product.otama.exhibit;

import java.util.List;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.ItemDescriptionTemplate;
import jp.norrato.product.otama.api.model.OtamaError;

final class TemplateLoadCallback implements ResultListener {
    final TemplateListAdapter adapter;

    TemplateLoadCallback(TemplateListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object result) {
        // 一覧更新
        adapter.templates = (List<ItemDescriptionTemplate>) result;
        adapter.notifyDataSetChanged();

        adapter.fragment.refreshHeader();
    }
    @Override
    public void onError(OtamaError error) {
        adapter.fragment.refreshHeader();
        adapter.fragment.showError(error);
        // After an error the list screen is left rather than shown empty.
        adapter.fragment.popFragment();
    }
}
