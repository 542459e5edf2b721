/*
 * Lets the user create a new description template, or edit or delete an existing one. A template
 * passed through newInstance means edit mode: its name and text are filled in and the delete
 * button is shown. Without one the screen creates a new template, filled with any description the
 * user had already typed, passed under "entered_discription". Save sends a create or update
 * request, and delete asks for confirmation first. On success the matching callbacks refresh the
 * header, post RELOAD_TEMPLATE so the list reloads, and pop this screen.
 */
package jp.norrato.product.otama.exhibit;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.norrato.android.filter.AccountNameInputFilter;
import jp.norrato.android.util.DensityUtil;
import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.view.MyEditText;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.TemplateCreateRequest;
import jp.norrato.product.otama.api.TemplateUpdateRequest;
import jp.norrato.product.otama.api.model.ItemDescriptionTemplate;
import jp.norrato.product.otama.view.MyButton;
import jp.norrato.product.otama.view.TextInputBox;

/**
 * 出品テンプレート登録/編集画面
 */
public final class TemplateEditFragment extends BaseOtamaFragment {

    /**
     * テンプレート名入力
     */
    MyEditText nameInput;

    /**
     * テンプレート内容入力
     */
    TextInputBox descriptionInput;

    /**
     * 登録/保存ボタン
     */
    MyButton saveButton;

    /**
     * 削除ボタン
     */
    MyButton deleteButton;

    /**
     * 編集対象のテンプレート。新規の場合はnull
     */
    ItemDescriptionTemplate template;

    /**
     * ユーザが入力した内容
     */
    String enteredDescription;

    @Override
    public String getScreenName() {
        return "出品テンプレート登録/編集画面";
    }

    /**
     * Fragmentを生成するメソッド
     *
     * @param template 編集対象のテンプレート
     * @return Fragment
     */
    public static TemplateEditFragment newInstance(ItemDescriptionTemplate template) {
        // Only the template is stored here. TemplateListFragment instead builds this fragment
        // directly, with an "entered_discription" argument and no template.
        TemplateEditFragment fragment = new TemplateEditFragment();
        Bundle args = new Bundle();
        args.putSerializable("template", template);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments both fields stay null, and the screen acts as a new-template form.
        if (args != null) {
            // 新規の場合はtemplateはnull
            template = (ItemDescriptionTemplate) args.getSerializable("template");
            // This key must match the one TemplateListFragment writes, exactly as spelled.
            enteredDescription = args.getString("entered_discription");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_description_template_edit_fragment, container,
                false);

        nameInput = (MyEditText) view.findViewById(R.id.item_description_template_edit_name);
        // Names are capped at 30 characters and also pass through AccountNameInputFilter.
        nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30), new AccountNameInputFilter() });

        descriptionInput = new TextInputBox(view, "", getString(R.string.template_placeholder), 1000);
        descriptionInput.setMinHeight(DensityUtil.dpToPx(300));
        descriptionInput.setEditPadding(getDimensionPixels(R.dimen.otama_default_text_padding),
                getDimensionPixels(R.dimen.otama_default_text_padding),
                getDimensionPixels(R.dimen.otama_default_text_padding));

        saveButton = (MyButton) view.findViewById(R.id.item_description_template_edit_save_button);
        // Both buttons route to this fragment's onClick, which tells them apart by view id.
        saveButton.setOnClickListener(this);

        deleteButton = (MyButton) view.findViewById(R.id.item_description_template_edit_delete_button);
        deleteButton.setOnClickListener(this);

        // Navigation Bar の設定
        navigationBar.setTitleText(R.string.template_new_title);
        showBackNavigation();

        if (template != null) {
            // In edit mode this replaces the new-template title set above.
            navigationBar.setTitleText(R.string.template_edit_title);
            nameInput.setText(template.getName());
            descriptionInput.setText(template.getDescriotion());
        } else {
            // 新規の場合は非表示
            deleteButton.setVisibility(View.GONE);
            // ユーザが入力した内容を表示しておく
            if (enteredDescription != null && !enteredDescription.isEmpty()) {
                descriptionInput.setText(enteredDescription);
            }
        }

        return view;
    }

    @Override
    public void reload() {
        // Both reload and scrollToTop leave the screen without saving.
        popFragment();
    }

    @Override
    public void scrollToTop() {
        popFragment();
    }

    @Override
    public void onClick(View v) {
        long viewId = v.getId();

        // The text is read before checking which button was pressed; only the save branch uses it.
        String description = descriptionInput.getText();

        if (viewId == R.id.item_description_template_edit_save_button) {
            // 登録/更新
            refreshDeals();

            // A null template picks create, and an existing one picks update by its id; each
            // request gets its own callback.
            if (template == null) {
                // 新規
                FragmentActivity context = getActivity();
                String name = nameInput.getEditableText().toString();
                ResultListener listener = new CreateTemplateCallback(this);
                CookieHttpRequest request = new CookieHttpRequest(context, ApiHelper.getBaseUrl(),
                        ApiHelper.defaultHeaders());
                request.setListener(new TemplateCreateRequest(context, request, listener,
                        name, description, listener));
                request.execute();
            } else {
                // 更新
                FragmentActivity context = getActivity();
                long id = template.getId();
                String name = nameInput.getEditableText().toString();
                ResultListener listener = new UpdateTemplateCallback(this);
                CookieHttpRequest request = new CookieHttpRequest(context, ApiHelper.getBaseUrl(),
                        ApiHelper.defaultHeaders());
                request.setListener(new TemplateUpdateRequest(context, request, listener,
                        id, name, description, listener));
                request.execute();
            }

        } else if (viewId == R.id.item_description_template_edit_delete_button) {
            // 削除
            showConfirmCancel(R.string.template_delete_confirm_message, new DeleteTemplateConfirmListener(this));
        }

        // super.onClick runs for every click, after the handling above.
        super.onClick(v);
    }

}
