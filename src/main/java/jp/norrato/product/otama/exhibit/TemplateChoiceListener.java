/*
 * Handles the overwrite-or-insert menu shown when a template is tapped while a description is
 * already entered. Overwrite first asks for confirmation through OverwriteConfirmListener. Insert
 * posts the combined text at once and closes the list.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.OnItemChosenListener;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.ItemDescriptionTemplate;

final class TemplateChoiceListener implements OnItemChosenListener {

    final TemplateListAdapter adapter;
    final ItemDescriptionTemplate template;

    TemplateChoiceListener(TemplateListAdapter adapter, ItemDescriptionTemplate template) {
        this.adapter = adapter;
        this.template = template;
    }

    @Override
    public void onItemChosen(int position, int id) {
        String newDescription;
        switch (id) {
        case R.string.template_select_overwrite:
            // 上書きの場合は上書きメッセージを表示後に反映
            adapter.fragment.showConfirmCancel(R.string.template_overwrite_confirm_message, new OverwriteConfirmListener(this));
            break;
        case R.string.template_select_insert:
            // 挿入
            newDescription = adapter.fragment.enteredDescription + "\n" + template.getDescriotion();
            EventBus.postWithArgs(AppEvent.USE_TEMPLATE, newDescription);
            adapter.fragment.popFragment();
            break;
        // Any other id is ignored and the list stays open.
        default:
            break;
        }
    }
}
