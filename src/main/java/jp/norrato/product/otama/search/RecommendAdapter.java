/*
 * Lists the recommended search conditions below the search header as full-width buttons, each
 * labelled with its condition's label. Each button's background depends on its place in the list:
 * top, middle, bottom or single. A button tap is forwarded to the ListView as an item click, so
 * SearchFragment.onItemClick handles it like a row tap. The fragment is held weakly, so clicks
 * that arrive after it is collected are dropped.
 */
package jp.norrato.product.otama.search;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.SearchParamStore;
import jp.norrato.product.otama.view.MyButton;

@SuppressWarnings("All")
final class RecommendAdapter extends ArrayAdapter<SearchParamStore> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Held weakly so the adapter does not keep the fragment alive; onClick checks for null before
     * using it.
     */
    WeakReference<SearchFragment> ownerRef;

    public RecommendAdapter(Context context, List<SearchParamStore> data, final SearchFragment owner) {
        super(context, 0, data);
        this.ownerRef = new WeakReference(owner);
    }

    @Override
    public int getItemViewType(int position) {
        // The types are 0 for the first of several rows, 1 for a middle row, 2 for the last row
        // and 3 for the only row. With three items, positions 0, 1 and 2 give 0, 1 and 2; with one
        // item, position 0 gives 3.
        int type;
        if (position == 0) {
            type = this.getCount() == 1 ? 3 : 0;
        } else if (position == this.getCount() - 1) {
            type = 2;
        } else {
            type = 1;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are built only when none is recycled. The ListView recycles only within a view
        // type, so a reused view already has the right background.
        if (convertView == null) {
            int padding = this.getContext().getResources().getDimensionPixelSize(R.dimen.otama_default_padding);
            LinearLayout linearLayout = new LinearLayout(this.getContext());
            convertView = linearLayout;
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(padding, 0, padding, 0);
            MyButton myButton = new MyButton(this.getContext());
            switch (this.getItemViewType(position)) {
                case 0:
                    myButton.setBackgroundResource(R.drawable.rect_cell_bg_top);
                    break;
                case 1:
                    myButton.setBackgroundResource(R.drawable.rect_cell_bg_middle);
                    break;
                case 2:
                    myButton.setBackgroundResource(R.drawable.rect_cell_bg_bottom);
                    break;
                case 3:
                    myButton.setBackgroundResource(R.drawable.rect_cell_bg_single);
                    break;
            }
            myButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            myButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.disclosure_gray, 0);
            myButton.setTypeface(Typeface.DEFAULT_BOLD);
            myButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.getContext().getResources().getDimensionPixelSize(R.dimen.otama_default_text_size));
            myButton.setTextColor(this.getContext().getResources().getColor(R.color.otama_text_color_black));
            int textPadding = this.getContext().getResources().getDimensionPixelSize(R.dimen.otama_default_text_padding);
            myButton.setPadding(textPadding, textPadding, textPadding, textPadding);
            myButton.setOnClickListener(this);
            myButton.setOnLongClickListener(this);
            linearLayout.addView(myButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            RecommendHolder holder = new RecommendHolder();
            holder.button = myButton;
            convertView.setTag(holder);
        }
        RecommendHolder holder = (RecommendHolder) convertView.getTag();
        SearchParamStore model = this.getItem(position);
        holder.button.setText(model.getLabel());
        // The button id carries the row position so onClick can tell which condition was tapped.
        holder.button.setId(position);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        int key = view.getId();
        SearchFragment owner = this.ownerRef.get();
        if (owner != null) {
            // Adds the header count back because onItemClick subtracts it. With one header, a tap
            // on position 2 is sent as 3 and mapped back to 2.
            owner.recommendList.performItemClick(null, key + owner.recommendList.getHeaderViewsCount(), this.getItemId(key));
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returns true so long presses are consumed and do nothing.
        return true;
    }
}
