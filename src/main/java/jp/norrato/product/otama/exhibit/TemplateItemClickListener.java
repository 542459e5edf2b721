/*
 * Click listener made for each list row and bound to both the row body and its edit button. The
 * edit button opens TemplateEditFragment for that row's template. Tapping the body with no text
 * typed yet posts USE_TEMPLATE with the template text and closes the list. If text was already
 * typed, it drops a popup offering overwrite or insert, handled by TemplateChoiceListener.
 */
package jp.norrato.product.otama.exhibit;

import android.view.View;

import jp.norrato.android.view.TransparentPopupWindow;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.PopupListView;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.ItemDescriptionTemplate;

final class TemplateItemClickListener implements View.OnClickListener {

    final TemplateListAdapter adapter;
    final ItemDescriptionTemplate template;

    TemplateItemClickListener(TemplateListAdapter adapter, ItemDescriptionTemplate template) {
        this.adapter = adapter;
        this.template = template;
    }

    @Override
    public void onClick(View v) {
        long viewId = v.getId();
        if (viewId == R.id.item_description_template_cell_edit_button) {
            // 編集ボタン
            TemplateEditFragment fragment = TemplateEditFragment.newInstance(template);
            adapter.fragment.pushFragment(fragment);
        } else if (viewId == R.id.item_description_template_cell_layout) {
            // テキスト部分
            if (adapter.fragment.enteredDescription == null || adapter.fragment.enteredDescription.isEmpty()) {
                // ユーザが何も入力していないときはそのまま反映する
                EventBus.postWithArgs(AppEvent.USE_TEMPLATE, template.getDescriotion());
                adapter.fragment.popFragment();
            } else {
                // ユーザが入力済みのときは上書き/挿入を聞く
                int[] choice = { R.string.template_select_overwrite, R.string.template_select_insert };
                PopupListView popup = new PopupListView(adapter.fragment.getActivity(), choice,
                        new TemplateChoiceListener(adapter, template));
                TransparentPopupWindow window = new TransparentPopupWindow(adapter.fragment.getActivity(), popup, (byte) 0);
                // A y offset of minus the navigation bar's height lines the popup's top up with
                // the bar's top instead of its bottom.
                window.showAsDropDown(adapter.fragment.navigationBar, 0, -adapter.fragment.navigationBar.getHeight());
            }
        }
    }
}
