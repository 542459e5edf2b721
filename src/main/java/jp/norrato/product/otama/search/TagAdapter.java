/*
 * Supplies the rows of the tag search list, one SearchTagCell per tag, with a background chosen by
 * the row's position. When there are no tags it still reports one row whose tag is null, and it
 * hides every cell until its TagSearchFragment has shown a result.
 */
package jp.norrato.product.otama.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.product.otama.R;

final class TagAdapter extends BaseAdapter {

    final TagSearchFragment fragment;
    /**
     * Replaced by a copy in setTags; TagSearchFragment also appends to it directly when loading
     * more pages.
     */
    List<String> tags = new ArrayList<String>();

    public TagAdapter(TagSearchFragment fragment) {
        this.fragment = fragment;
    }

    public final void setTags(List<String> tags) {
        this.tags = new ArrayList<String>(tags);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // An empty list still counts as one row, a placeholder whose getTagAt is null.
        return this.tags != null && !this.tags.isEmpty() ? this.tags.size() : 1;
    }

    private String getTagAt(int position) {
        return this.tags != null && !this.tags.isEmpty() ? this.tags.get(position) : null;
    }

    @Override
    public final Object getItem(int i) {
        return this.getTagAt(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int position, View cell, final ViewGroup viewGroup) {
        if (cell == null) {
            cell = new SearchTagCell(fragment.getActivity());
        }

        // A single row, the empty placeholder included, gets the single-cell background; otherwise
        // the first, last and other rows get top, bottom and middle. For three tags: top, middle,
        // bottom.
        if (getCount() == 1) {
            ((SearchTagCell)cell).setTagBg(R.drawable.rect_cell_bg_single);
        } else {
            if (position == 0) {
                ((SearchTagCell)cell).setTagBg(R.drawable.rect_cell_bg_top);
            } else if (position == getCount() - 1) {
                ((SearchTagCell)cell).setTagBg(R.drawable.rect_cell_bg_bottom);
            } else {
                ((SearchTagCell) cell).setTagBg(R.drawable.rect_cell_bg_middle);
            }
        }

        ((SearchTagCell)cell).setTagText(this.getTagAt(position));

        // Cells stay gone until the fragment's first successful fetch sets shown.
        if (fragment.shown) {
            cell.setVisibility(View.VISIBLE);
        } else {
            cell.setVisibility(View.GONE);
        }

        return cell;
    }
}
