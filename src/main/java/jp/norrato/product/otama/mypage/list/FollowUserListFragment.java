/*
 * Shows followed users, loaded page by page through UserApi.fetchFollowing, and lets several of
 * them be selected and unfollowed at once. loadUsers fetches the first page and builds a new
 * adapter, and onScroll appends later pages at an offset equal to the adapter's count. scrollToTop
 * switches the list between browsing and a multiple-choice delete mode. In delete mode, onClick
 * collects the checked users, asks for confirmation and calls UserApi.unfollowUsers; afterwards
 * the mode is reset and the first page is loaded again. onEvent drops users that were unfollowed
 * or blocked elsewhere.
 */
package jp.norrato.product.otama.mypage.list;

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

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.view.ConfirmListener;
import jp.norrato.android.view.MyButton;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.UserApi;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.User;

public final class FollowUserListFragment extends BaseOtamaFragment
        implements View.OnClickListener, AbsListView.MultiChoiceModeListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    ListView listView;
    public UserListAdapter adapter;

    private MyButton deleteButton;

    /**
     * loadingMore is true while a next-page request is pending; terminated comes from the last
     * reply and stops paging once true.
     */
    public boolean loadingMore;
    public boolean terminated;
    /**
     * Set while a confirmation or unfollow request is in progress, so a second press of the delete
     * button does not start another one.
     */
    boolean deleting;

    /**
     * Root view of the layout, kept so that setupEmptyView can run again whenever the list becomes
     * empty.
     */
    View emptyView2;

    View deleteArea;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getScreenName() {
        return "フォローユーザー一覧画面";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.follow_user_list_fragment,
                container, false);

        // NavigationBar
        navigationBar.setTitleText(R.string.follow_user_list_title_short);
        navigationBar.setLeftButtonVisible(View.VISIBLE);
        navigationBar.setRightButtonVisible(View.VISIBLE);
        navigationBar.setRightButtonText(R.string.edit);

        deleteArea = view.findViewById(R.id.follow_user_list_fragment_delete_area);
        deleteButton = (MyButton) view.findViewById(R.id.follow_user_list_fragment_delete_button);
        deleteButton.setOnClickListener(this);

        //ListView
        listView = (ListView) view.findViewById(R.id.follow_user_list_fragment_list);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        // The first page is requested while the view is being created.
        loadUsers();
        emptyView2 = view;

        return view;
    }

    @Override
    public final void reload() {
        popFragment();
    }

    @Override
    public void scrollToTop() {
        // Toggles delete mode instead of scrolling. Entering it needs a non-empty adapter;
        // otherwise a toast is shown and nothing changes. In delete mode the list accepts multiple
        // choices, the delete area appears, the right button reads cancel and row clicks no longer
        // open profiles. Leaving the mode reverses each of these.
        if (listView.getChoiceMode()
                != AbsListView.CHOICE_MODE_MULTIPLE
                && (adapter == null || adapter.isEmpty())) {
            showToastRes(R.string.follow_user_list_no_item);
            return;
        }

        if (listView.getChoiceMode()
                != AbsListView.CHOICE_MODE_MULTIPLE) {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            // Each delete mode starts with no rows checked.
            listView.clearChoices();
        } else {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        }

        boolean deleteMode = (listView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE);
        deleteArea.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        navigationBar.setRightButtonText(deleteMode ? R.string.cancel : R.string.edit);
        listView.setOnItemClickListener(
                deleteMode ? null : this);
        listView.setMultiChoiceModeListener(
                deleteMode ? this : null);
        adapter.notifyDataSetChanged();
    }


    public final void loadUsers() {
        // The refreshDeals call here is matched by refreshHeader in both callbacks below.
        refreshDeals();
        UserApi.fetchFollowing(getActivity(), 0, new ResultListener() {
            @Override
            public void onSuccess(Object object) {
                OtamaList<User> users = (OtamaList) object;
                refreshHeader();
                if (getActivity() == null || getView() == null) {
                    return;
                }
                terminated = users.isTermination();
                // An empty first page unbinds any adapter and shows the empty view; otherwise a
                // new adapter replaces the previous one, which discards pages appended earlier.
                if (users.size() == 0) {
                    listView.setAdapter(null);
                    setupEmptyView(emptyView2, listView);
                } else {
                    setListFooterVisible(listView, terminated);
                    adapter = new UserListAdapter(getActivity(), users);
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                }

                if (terminated) {
                    removeListFooter(listView);
                }
            }

            @Override
            public void onError(OtamaError error) {
                refreshHeader();
                if (getActivity() == null || getView() == null) {
                    return;
                }
                showError(error);
            }
        });
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.follow_user_list_fragment_delete_button) {
            // The sparse array can keep positions whose value is false after being unchecked, so
            // each entry's value is checked before its user is taken.
            SparseBooleanArray positions = listView.getCheckedItemPositions();
            final List<User> list = new ArrayList<User>();

            for (int i = 0; i < positions.size(); i++) {
                if (positions.get(positions.keyAt(i))) {
                    list.add(adapter.userAt(positions.keyAt(i)));
                }
            }

            if (!deleting) {
                deleting = true;
                // With nothing checked, a toast is shown and the flag is released straight away.
                if (list.isEmpty()) {
                    showToastRes(R.string.follow_user_list_no_selected);
                    deleting = false;
                    return;
                }

                showConfirmRes(R.string.follow_user_list_dialog_message, new ConfirmListener() {
                    @Override
                    public void onConfirm(boolean isOk) {
                        // Cancelling the dialog only releases the flag; confirming sends every
                        // selected user's id in a single unfollow request.
                        if (isOk) {
                            refreshDeals();
                            List<Long> ids = new ArrayList<Long>();
                            for (User user : list) {
                                ids.add(user.getId());
                            }
                            UserApi.unfollowUsers(getActivity(), ids, new ResultListener() {
                                @Override
                                public void onSuccess(Object object) {
                                    // If the fragment has lost its activity or view, only the
                                    // header is settled.
                                    if (getActivity() == null || getView() == null) {
                                        refreshHeader();
                                        return;
                                    }
                                    // Success and failure both leave delete mode the same way
                                    // scrollToTop does and then reload the first page.
                                    listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                                    deleting = false;
                                    deleteArea.setVisibility(View.GONE);
                                    navigationBar.setRightButtonText(R.string.edit);
                                    listView.setOnItemClickListener(FollowUserListFragment.this);
                                    listView.setMultiChoiceModeListener(null);
                                    refreshHeader();
                                    loadUsers();
                                }

                                @Override
                                public void onError(OtamaError error) {
                                    listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                                    deleting = false;
                                    deleteArea.setVisibility(View.GONE);
                                    navigationBar.setRightButtonText(R.string.edit);
                                    listView.setOnItemClickListener(FollowUserListFragment.this);
                                    listView.setMultiChoiceModeListener(null);
                                    refreshHeader();
                                    showError(error);
                                    loadUsers();
                                }
                            });
                        } else {
                            deleting = false;
                        }
                    }
                });
            }
        } else {
            // Clicks from any other view go to the base class.
            super.onClick(v);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside delete mode, tapping a row opens that user's profile.
        User user = (User) parent.getAdapter().getItem(position);
        openUserProfileById(user.getId());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loadingMore) {
            return;
        }
        // Fetches more users when the last row is visible; for example, first visible 12, 8
        // visible and 20 in total gives 12 + 8 == 20, and the offset is the adapter's current
        // count. Nothing happens for an empty list, after the last page, or while a page is
        // loading.
        if (totalItemCount > 0 && !terminated
                && firstVisibleItem + visibleItemCount == totalItemCount
                && !loadingMore) {
            loadingMore = true;
            int offset = adapter.getCount();
            showProgress();
            UserApi.fetchFollowing(getActivity(), offset, new ResultListener() {
                @Override
                public void onSuccess(Object object) {
                    OtamaList<User> users = (OtamaList) object;
                    hideProgress();
                    // loadingMore is cleared before the detached check, so a late reply cannot
                    // leave paging blocked.
                    loadingMore = false;
                    if (getActivity() == null || getView() == null) {
                        return;
                    }
                    terminated = users.isTermination();
                    // Each user in the page is appended to the adapter's list in the order
                    // received.
                    for (int i = 0; i < users.size(); i++) {
                        adapter.users.add(users.get(i));
                    }
                    if (terminated) {
                        removeListFooter(listView);
                    }
                    adapter.notifyDataSetChanged();
                    loadingMore = false;
                }

                @Override
                public void onError(OtamaError error) {
                    refreshHeader();
                    loadingMore = false;
                    if (getActivity() == null || getView() == null) {
                        return;
                    }
                    showError(error);
                }
            });
        }
    }

    @Override
    public void onEvent(AppEvent event, Object... params) {
        // Events that arrive while the fragment has no activity or view are dropped, and the base
        // class does not see them either.
        if (getActivity() == null || getView() == null) {
            return;
        }
        // After an unfollow or block elsewhere, the first user with the given id is removed. If
        // that empties the list, the adapter is unbound and the empty view is shown again.
        if (adapter != null && (event.equals(AppEvent.DELETE_USER_FOLLOW)
                || event.equals(AppEvent.ADD_USER_BLOCK))) {
            long userId = (Long) params[0];
            for (int i = 0; i < adapter.users.size(); i++) {
                if (adapter.users.get(i).getId() == userId) {
                    adapter.users.remove(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            if (adapter.getCount() == 0) {
                listView.setAdapter(null);
                setupEmptyView(emptyView2, listView);
            }
        }
        super.onEvent(event, params);
    }
}
