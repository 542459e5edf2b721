/*
 * Shows the user's saved search conditions as alarms, lets each alarm be switched on or off, and
 * lets several be selected and deleted. The list is fetched from AlarmApi, stored in
 * OtamaApplication's shared search-param list, and read back by AlarmListAdapter. Edit mode is the
 * ListView in CHOICE_MODE_MULTIPLE, and scrollToTop toggles it. Toggle results are handled by
 * AlarmToggleResultListener, which reads this fragment's package-visible adapter and listView
 * fields. A delete call removes the deleted ids from the shared list only after the server reports
 * success.
 */
package jp.norrato.product.otama.search;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.view.MyButton;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.AlarmApi;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.SearchParamStore;
import jp.norrato.product.otama.util.AnalyticsUtil;

/**
 * アラーム一覧を表示する画面
 */
public final class AlarmSettingFragment extends BaseOtamaFragment implements View.OnClickListener, AbsListView.MultiChoiceModeListener, AdapterView.OnItemClickListener {

    @Override
    public final String getScreenName() {
        return "アラーム設定画面";
    }

    /** リストが空の時に表示する説明文 */
    private TextView descText;

    /** アラーム設定画面のレイアウト */
    private View alarmSettingLayout;

    /** 登録した検索条件を表示するAdapter */
    AlarmListAdapter adapter;

    /** アラーム一覧表示ListView */
    ListView listView;

    /** アラーム削除エリア */
    View deleteArea;

    /** アラーム削除ボタン */
    private MyButton deleteButton;

    @Override
    protected final View onCreateContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alarm_setting_fragment, null);

        navigationBar.setTitleText(R.string.alarm_setting_title);
        navigationBar.setRightButtonText(R.string.edit);
        navigationBar.setRightButtonVisible(View.VISIBLE);

        deleteArea = view.findViewById(R.id.alarm_list_fragment_delete_area);
        deleteButton = (MyButton) view.findViewById(R.id.alarm_list_fragment_delete_button);
        deleteButton.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.alarm_setting_list_view);
        descText = (TextView) view.findViewById(R.id.alarm_setting_desc);
        listView.setEmptyView(descText);
        listView.setOnItemClickListener(this);

        alarmSettingLayout = view.findViewById(R.id.alarm_setting_fragment_layout);
        // The content stays hidden until the alarm list request finishes, whether it succeeds or
        // fails.
        alarmSettingLayout.setVisibility(View.GONE);

        refreshDeals();
        AlarmApi.loadAlarmList(getActivity(), new ResultListener() {
            @Override
            public void onSuccess(final Object result) {
                final OtamaList searchParams = (OtamaList) result;
                // The callback can arrive after the fragment has left its activity or lost its
                // view, so the UI is touched only while both still exist.
                if (getActivity() != null && getView() != null) {
                    refreshHeader();
                    alarmSettingLayout.setVisibility(View.VISIBLE);
                    // The adapter reads the shared list on every call, so the list must be stored
                    // before the adapter is created.
                    OtamaApplication.setSearchParams(searchParams);
                    adapter = new AlarmListAdapter(getActivity(), listView);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onError(final OtamaError error) {
                refreshHeader();
                showError(error);
                alarmSettingLayout.setVisibility(View.VISIBLE);
            }
        });

        return view;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void reload() {
        // Reloading this screen pops it off the stack instead of fetching the list again.
        popFragment();
    }

    @Override
    public final void scrollToTop() {
        // 編集モードでなくリストが空の場合はトーストを出してそのまま返す
        if (listView.getChoiceMode() != AbsListView.CHOICE_MODE_MULTIPLE
               && (adapter == null || adapter.isEmpty())) {
            showToastRes(R.string.alarm_list_no_item_edit);
            return;
        }
        // 編集用フラグが無い場合は初回選択時なので、選択モードをマルチに設定しそれ用にセット
        if (listView.getChoiceMode() != AbsListView.CHOICE_MODE_MULTIPLE) {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            listView.clearChoices();
        } else {
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        }

        final boolean isEditing = listView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE;
        deleteArea.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        navigationBar.setRightButtonText(isEditing ? R.string.cancel : R.string.edit);

        // While editing, the item click listener is removed, so a tap on a row's text only changes
        // its checked state. It neither toggles the alarm nor opens the search results.
        listView.setOnItemClickListener(isEditing ? null : this);
        listView.setMultiChoiceModeListener(isEditing ? this : null);

        // Rebinds every visible cell so each one shows or hides its checkbox and enables or
        // disables its alarm button to match the new mode.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int pos, final long id) {
        // セルのそれぞれのボタンが押されたら状態を変更して、好きにさせてやる
        final SearchParamStore param = AlarmListAdapter.getSearchParamStore(pos);
        // An id of 0 comes from the alarm button, as encoded in AlarmListAdapter.onClick.
        if (id == 0) {
            // アラームのON/OFFボタンが押された場合
            final boolean enabledNew = !param.isAlarmEnable();
            // The new state is applied to the shared item right away. AlarmToggleResultListener
            // sets it back if the API call fails.
            param.setAlarmEnable(enabledNew);

            // API実行
            // ON/OFFを切り替える場合
            final long alarmId = param.getId();
            final ResultListener listener = new AlarmToggleResultListener(this, alarmId, enabledNew);
            AlarmApi.toggleAlarm(getActivity(), enabledNew, alarmId, listener);

            adapter.notifyDataSetChanged();
        } else {
            // テキスト部分が選択された場合は検索結果に移動する
            AnalyticsUtil.trackSearch("SEARCH", true);
            // Any other id means the text area was tapped, which opens the search results for this
            // condition.
            pushFragmentWithStack(SearchResultFragment.newInstance(param), true, TAG);
        }
    }

    @Override
    public final void onClick(final View arg0) {
        if (arg0.getId() == R.id.alarm_list_fragment_delete_button) {
            // 対象となるアラームのIdを取り出す
            final SparseBooleanArray checkList = listView.getCheckedItemPositions();
            final List<Long> idList = new ArrayList<Long>();
            for (int i = 0; i < checkList.size(); i++) {
                if (checkList.get(checkList.keyAt(i))) {
                    idList.add(adapter.getItemId(checkList.keyAt(i)));
                }
            }

            // No request is sent when nothing is checked.
            if (!idList.isEmpty()) {
                final long[] alarmIds = new long[idList.size()];
                for (int i = 0; i < alarmIds.length; i++) {
                    alarmIds[i] = idList.get(i);
                }

                refreshDeals();

                // API実行
                final ResultListener listener = new ResultListener() {
                    @Override
                    public void onSuccess(final Object result) {
                        refreshHeader();

                        if (getActivity() != null && getView() != null) {
                            // On success, leaves edit mode with the same settings scrollToTop uses
                            // for leaving it.
                            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                            deleteArea.setVisibility(View.GONE);
                            navigationBar.setRightButtonText(R.string.edit);
                            listView.setOnItemClickListener(AlarmSettingFragment.this);
                            listView.setMultiChoiceModeListener(null);

                            // OtamaApplicationを経由して、SearchParamsを書き換える
                            final List<SearchParamStore> searchParams = OtamaApplication.getSearchParams();
                            // Matching stores are first collected and then removed with removeAll,
                            // because removing items while the for-each loop is still iterating
                            // would throw ConcurrentModificationException. For example, deleted
                            // ids {3, 7} against stores with ids 1, 3 and 7 leave only store 1.
                            final List<SearchParamStore> removedItemList = new ArrayList<SearchParamStore>(); 
                            for (final SearchParamStore store : searchParams) {
                                for (final long alarmId : alarmIds) {
                                    if (alarmId == store.getId()) {
                                        removedItemList.add(store);
                                        break;
                                    }
                                }
                            }
                            searchParams.removeAll(removedItemList);
                            OtamaApplication.setSearchParams(searchParams);

                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(final OtamaError error) {
                        showError(error);
                        refreshHeader();
                    }
                };
                AlarmApi.deleteAlarm(getActivity(), alarmIds, listener);
            }
        }
        // Every click is also passed to the base class, including the delete button.
        super.onClick(arg0);
    }

    @Override
    public final boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
        // The MultiChoiceModeListener callbacks do nothing. Returning false from
        // onCreateActionMode stops any contextual action bar from starting.
        return false;
    }
    @Override
    public final void onDestroyActionMode(final ActionMode mode) { }
    @Override
    public final boolean onPrepareActionMode(final ActionMode mode, final Menu menu) { return false; }
    @Override
    public final boolean onActionItemClicked(final ActionMode mode, final MenuItem item) { return false; }
    @Override
    public final void onItemCheckedStateChanged(final ActionMode mode, final int position, final long id, final boolean checked) { }
}
