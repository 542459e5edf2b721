/*
 * Base layout shared by the notification tabs. It inflates a header with a button, a
 * pull-to-refresh container and a list, and registers itself as the click, scroll, item-click and
 * refresh callback. Subclasses then override only the hooks they need. It also holds the state
 * those subclasses share: the navigator, the in-flight request, the loading flag and the time of
 * the last request. A single lazily inflated progress view serves as the list's loading footer.
 */
package jp.norrato.product.otama.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.view.Callback;
import jp.norrato.android.view.PullToRefleshView;
import jp.norrato.product.otama.R;

public abstract class NotificationListView extends LinearLayout implements View.OnClickListener, android.widget.AbsListView.OnScrollListener, android.widget.AdapterView.OnItemClickListener, Callback
{

    protected View headerButton;
    protected View headerView;
    protected ListView listView;
    protected PullToRefleshView refreshView;
    protected NotificationListener navigator;
    protected CookieHttpRequest pendingRequest;
    protected boolean loading;
    /**
     * Boxed and set to 0 in every constructor before initView, so the first request always clears
     * the 3000 ms throttle.
     */
    protected Long lastRequestTime;

    public NotificationListView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        lastRequestTime = Long.valueOf(0L);
        initView();
    }

    public NotificationListView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        lastRequestTime = Long.valueOf(0L);
        initView();
    }

    public NotificationListView(Context context)
    {
        super(context);
        lastRequestTime = Long.valueOf(0L);
        initView();
    }

    private void initView()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.notification_list_view, this);
        setOrientation(VERTICAL);
        headerView = findViewById(R.id.notification_fragment_header);
        headerButton = findViewById(R.id.notification_fragment_header_view_button);
        headerButton.setOnClickListener(this);
        refreshView = (PullToRefleshView)findViewById(R.id.notification_fragment_pullto_refresh);
        // Pulls call onAction, which subclasses override to reload.
        refreshView.setListener(this);
        listView = (ListView)findViewById(R.id.notification_fragment_listview);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.include_list_no_item, null));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
    }

    @Override
    public void onClick(View view)
    {
        // Header button taps are forwarded only once a navigator has been set.
        if (view.getId() == R.id.notification_fragment_header_view_button && navigator != null)
            navigator.onHeaderButtonClick();
    }

    public void setListener(NotificationListener notificationlistener)
    {
        navigator = notificationlistener;
    }

    /**
     * Subclasses start a load when they hold no rows and return whether they did.
     */
    public abstract boolean getListIfNeed();

    @Override
    public void onAction()
    {
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k)
    {
    }

    /**
     * flag true (last page) leaves the footer removed; false removes it and adds it back, so
     * exactly one footer remains. Callers detach the adapter first.
     */
    public void setFooterProgressBarBeforeSetAdapter(boolean flag)
    {
        hideProgressBar();
        if (!flag)
            showProgressBar();
    }

    public final void showProgressBar()
    {
        // Each call adds the footer again, so callers remove it first to avoid duplicates.
        listView.addFooterView(getProgressBar(), null, false);
        getProgressBar().setVisibility(View.VISIBLE);
    }

    public final void hideProgressBar()
    {
        // When the footer is not attached, the removal has no effect.
        listView.removeFooterView(getProgressBar());
    }

    private View progressView;

    public View getProgressBar()
    {
        // Inflated once and reused, so add and remove always refer to the same footer view.
        if(progressView == null)
            progressView = LayoutInflater.from(getContext()).inflate(R.layout.progress_bar, null);
        return progressView;
    }
}
