/*
 * List adapter for the saved description templates. Creating it starts a list request at once;
 * TemplateLoadCallback then replaces the templates list and notifies the view. Each later call to
 * loadTemplates runs the same load again. Each row is an ItemDescriptionCell showing a template's
 * name and text, with a fresh TemplateItemClickListener for that row's template.
 */
package jp.norrato.product.otama.exhibit;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.TemplateListRequest;
import jp.norrato.product.otama.api.model.ItemDescriptionTemplate;

final class TemplateListAdapter extends BaseAdapter {

    final TemplateListFragment fragment;

    List<ItemDescriptionTemplate> templates;

    TemplateListAdapter(TemplateListFragment fragment) {
        // The list starts empty, so getCount returns 0 until the first response arrives.
        this.templates = new ArrayList<ItemDescriptionTemplate>();
        this.fragment = fragment;
        // The request starts from the constructor, so the fragment must already have its activity,
        // as it does in onCreateContentView.
        loadTemplates();
    }

    public void loadTemplates() {
        fragment.refreshDeals();

        FragmentActivity context = fragment.getActivity();
        ResultListener listener = new TemplateLoadCallback(this);
        CookieHttpRequest request = new CookieHttpRequest(context, ApiHelper.getBaseUrl(),
                ApiHelper.defaultHeaders());
        request.setListener(new TemplateListRequest(context, request, listener, listener));
        request.execute();
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            // Any failure reading the size, including a null list, gives 0.
            count = templates.size();
        } catch (Throwable e) { }
        return count;
    }

    private ItemDescriptionTemplate getTemplate(int position) {
        ItemDescriptionTemplate template = null;
        try {
            // An out-of-range position or a null list gives null instead of an exception.
            template = templates.get(position);
        } catch (Throwable e) { }
        return template;
    }

    @Override
    public Object getItem(int position) {
        return getTemplate(position);
    }

    @Override
    public long getItemId(int id) {
        // The row id is simply the position.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemDescriptionTemplate template = getTemplate(position);
        ItemDescriptionCell itemView;
        if (convertView == null) {
            itemView = new ItemDescriptionCell(fragment.getActivity());
        } else {
            // Recycled views are cast straight to the cell type, so only cells made by this
            // adapter may come back here.
            itemView = (ItemDescriptionCell) convertView;
        }

        // リスナ
        TemplateItemClickListener listener = new TemplateItemClickListener(this, template);

        itemView.nameText.setText(template.getName());
        itemView.contentText.setText(template.getDescriotion());

        itemView.layout.setOnClickListener(listener);
        itemView.editButton.setOnClickListener(listener);

        return itemView;
    }
}
