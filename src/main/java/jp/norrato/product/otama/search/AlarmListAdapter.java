/*
 * Draws the alarm list rows from the application-wide search-parameter list held by
 * OtamaApplication, so the row count and content always follow that shared list. Each row is a
 * SearchParamCell whose tap is forwarded back to the owning ListView as an item click, with the
 * item id telling the fragment which part was tapped. Only weak references to the context and
 * ListView are kept.
 */
package jp.norrato.product.otama.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.SearchParamStore;

/**
 * アラーム設定画面でアラームのリストを描画するアダプタ
 */
final class AlarmListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

    /** ListViewの参照 */
    private WeakReference<ListView> listViewRef;

    /** コンテキストの参照 */
    private WeakReference<Context> contextRef;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param listView ListView
     */
    public AlarmListAdapter(final Context context, final ListView listView) {
        contextRef = new WeakReference<Context>(context);
        listViewRef = new WeakReference<ListView>(listView);
    }

    @Override
    public final long getItemId(final int position) {
        return getSearchParamStore(position).getId();
    }

    @Override
    public final Object getItem(final int position) {
        return getSearchParamStore(position);
    }

    @Override
    public final int getCount() {
        return OtamaApplication.getSearchParams().size();
    }

    /**
     * Listeners are attached only when a new cell is built, because recycled cells already carry
     * them; everything that depends on the position is rebound on every call.
     */
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            final SearchParamCell cell = new SearchParamCell(contextRef.get());
            cell.setClickListener(this);
            cell.setLongClickListener(this);
            view = cell;
        }
        final SearchParamCell cell = (SearchParamCell) view;
        final ListView listView = listViewRef.get();
        if (listView != null) {
            // Edit mode is read from the ListView's choice mode, so switching the mode and calling
            // notifyDataSetChanged is enough to redraw every row with or without its checkbox.
            final boolean editMode = listView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE;
            cell.setEditMode(editMode);
            if (editMode) {
                cell.setChecked(listView.isItemChecked(position));
            }
        } else {
            cell.setEditMode(false);
        }
        cell.setSearchParamStore(getSearchParamStore(position));
        cell.setPosition(position);
        return view;
    }

    @Override
    public final void onClick(final View v) {
        final int id = v.getId();
        // The tag is the row position that setPosition stored on the tapped view.
        final int pos = (Integer) v.getTag();
        final ListView listView = listViewRef.get();
        if (listView != null) {
            if (id == R.id.alarm_button) {
                // The id argument encodes what was tapped: 0 for the alarm button and 1 for the
                // text area. AlarmSettingFragment.onItemClick branches on this value.
                listView.performItemClick(listView, pos, 0);
            } else {
                listView.performItemClick(listView, pos, 1);
            }
        }
    }

    @Override
    public final boolean onLongClick(final View v) {
        // Returning true consumes the long press, so no other long-press handling runs for these
        // views.
        return true;
    }

    /**
     * GLOBALなSearchParamsより対象となるSearchParamStoreを取得する
     * @param position listViewのポジション
     * @return SearchParamStore 取得できない場合はnull
     */
    public static SearchParamStore getSearchParamStore(final int position) {
        // Any failure of the lookup, such as a position past the end of the list, is swallowed and
        // yields null.
        SearchParamStore store = null;
        try {
            store = OtamaApplication.getSearchParams().get(position);
        } catch (final Throwable e) {}
        return store;
    }
}
