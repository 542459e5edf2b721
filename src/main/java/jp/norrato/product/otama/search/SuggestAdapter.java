/*
 * Backs the suggestion list with a copy of either the keyword history or fetched suggestions,
 * padded with blank rows to at least 50. Each filled row shows its keyword, an icon and a plus
 * button that puts the keyword into the overlay input; blank rows hide the icon and plus button.
 * SearchFragment.onItemClick reads the tapped row through getKeyword.
 */
package jp.norrato.product.otama.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.product.otama.R;

@SuppressWarnings("All")
final class SuggestAdapter extends BaseAdapter {
    final SearchFragment owner;
    private List<String> keywords = new ArrayList();

    @Override
    public Object getItem(int position) {
        return getKeyword(position);
    }

    public SuggestAdapter(SearchFragment owner) {
        super();
        this.owner = owner;
    }

    /**
     * A null list is ignored. Any other list is copied, so later changes to the history or the
     * fetched list do not change the rows.
     */
    public void setKeywords(List<String> keywordList) {
        if (keywordList != null) {
            this.keywords = new ArrayList<String>(keywordList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // The count never drops below 50. Three keywords give 50 rows, with rows 3 to 49 blank; 60
        // keywords give 60 rows.
        return this.keywords == null || this.keywords.isEmpty() ? 50 : Math.max(this.keywords.size(), 50);
    }

    public String getKeyword(int position) {
        String keyword = null;

        if (this.keywords != null) {
            // Positions past the end give null, either through this check or through the caught
            // exception, and that null is what marks a padding row.
            if (position <= this.keywords.size()) {
                try {
                    keyword = this.keywords.get(position);
                } catch (Throwable e) {
                    keyword = null;
                }
            }
        }

        return keyword;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        KeywordCellHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.search_suggest_keyword_cell, parent, false);
            holder = new KeywordCellHolder();
            holder.icon = convertView.findViewById(R.id.search_suggest_keyword_cell_icon);
            holder.text = (TextView) convertView.findViewById(R.id.search_suggest_keyword_cell_text);
            holder.plus = convertView.findViewById(R.id.search_suggest_keyword_cell_plus);
            convertView.setTag(holder);
        } else {
            holder = (KeywordCellHolder) convertView.getTag();
        }

        String keyword = this.getKeyword(position);
        // Blank rows clear the text and hide the icon and plus button, because a recycled row may
        // still show them.
        if (keyword == null || keyword.isEmpty()) {
            holder.icon.setVisibility(View.GONE);
            holder.plus.setVisibility(View.GONE);
            holder.text.setText("");
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.plus.setVisibility(View.VISIBLE);
            holder.text.setText(keyword);
            holder.plus.setClickable(true);
            // The listener is set again on each bind so a recycled row's plus button uses its
            // current keyword.
            holder.plus.setOnClickListener(new SuggestClickListener(this, keyword));
        }
        return convertView;
    }

}
