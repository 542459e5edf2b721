/*
 * Lists the saved description templates through TemplateListAdapter, under a header with a
 * register button. It reloads them whenever RELOAD_TEMPLATE is posted after a create, update or
 * delete. The register button opens TemplateEditFragment for a new template and passes along the
 * text the user had already typed. That typed text, received under "entered_discription", also
 * decides in TemplateItemClickListener whether tapping a template applies it directly or asks
 * whether to overwrite or insert.
 */
package jp.norrato.product.otama.exhibit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;

public final class TemplateListFragment extends BaseOtamaFragment {

    /**
     * リストビュー自体
     */
    private ListView listView;

    /**
     * リストのヘッダ
     */
    private View headerView;

    /**
     * リストアダプタ
     */
    private TemplateListAdapter adapter;

    /**
     * ユーザが入力した内容
     */
    String enteredDescription;


    @Override
    public String getScreenName() {
        return "出品テンプレート一覧画面";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The same key is used again when opening the editor for a new template.
            enteredDescription = args.getString("entered_discription");
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_description_template_fragment, container,
                false);

        // ヘッダ
        headerView = inflater.inflate(R.layout.item_description_template_header, container,
                false);
        findAndBindClick(headerView, R.id.item_description_template_headr_register_button);

        listView = (ListView) view.findViewById(R.id.item_description_template_list);
        // The header is added before setAdapter, so it sits above the first template row.
        listView.addHeaderView(headerView);
        // Creating the adapter starts the template request right away.
        adapter = new TemplateListAdapter(this);
        listView.setAdapter(adapter);

        // Navigation Bar の設定
        navigationBar.setTitleText(R.string.template_select_title);
        showBackNavigation();

        return view;
    }

    @Override
    public void reload() {
        // Both reload and scrollToTop simply leave the list screen.
        popFragment();
    }

    @Override
    public void scrollToTop() {
        popFragment();
    }

    @Override
    public void onEvent(AppEvent event, Object ... args) {
        if (AppEvent.RELOAD_TEMPLATE.equals(event)) {
            // adapter is null until the view has been created, so an event arriving earlier is
            // ignored.
            if (adapter != null) {
                adapter.loadTemplates();
            }
        }
        // super.onEvent still receives every event, including RELOAD_TEMPLATE.
        super.onEvent(event, args);
    }

    @Override
    public void onClick(View v) {
        long viewId = v.getId();
        if (viewId == R.id.item_description_template_headr_register_button) {
            // テンプレートが登録上限に達している場合は登録できない
            if (adapter.getCount() >= 20) {
                showErrorMessage(R.string.template_limit_dialog_message);
                return;
            }
            // A null description is stored as null, and the new-template editor then leaves its
            // text box empty.
            String description = enteredDescription;

            TemplateEditFragment fragment = new TemplateEditFragment();
            Bundle args = new Bundle();
            args.putString("entered_discription", description);
            fragment.setArguments(args);

            pushFragment(fragment);
        }
        // super.onClick runs for every click except the limit case, which returns early.
        super.onClick(v);
    }

}
