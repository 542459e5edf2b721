/*
 * Shows a horizontal list of recommended items for one item id, fetched from the API. init
 * inflates the layout, sets the side padding, sets up a horizontal RecyclerView and finds the
 * progress and empty views. loadRecommendItems stores the selection callback and starts a
 * cookie-based request to the API base URL with the default headers. On the result it shows either
 * the list, with a new adapter that receives this view, or the empty view. init is skipped in the
 * layout editor, so the child fields stay null there.
 */
package jp.norrato.product.otama.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.RecommendedItemsRequest;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

public class RecommendItemListView extends RelativeLayout {
    RecyclerView recyclerView;
    ProgressBar progressView;
    TextView emptyView;
    LongCallback listener;

    public RecommendItemListView(Context context) {
        super(context);
        if(!isInEditMode()) init();
    }

    public RecommendItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) init();
    }

    public RecommendItemListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(!isInEditMode()) init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.recommend_item_list_view, this);
        // Left and right padding are replaced by a fixed dimension, while top and bottom padding
        // from XML are kept.
        int padding = (int) getResources().getDimensionPixelSize(R.dimen.otama_padding_13dp);
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        // Clipping is turned off both here and on the RecyclerView, so items can be drawn into the
        // padding area while scrolling.
        setClipChildren(false);
        setClipToPadding(false);
        recyclerView = (RecyclerView) findViewById(R.id.recommend_listview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        progressView = (ProgressBar) findViewById(R.id.recommend_progress_view);
        emptyView = (TextView) findViewById(R.id.recommend_listview_empty_view);
    }

    public final void loadRecommendItems(long itemId, LongCallback onItemSelected) {
        // The callback is stored before the request starts, because the adapter is given this view
        // rather than the callback.
        listener = onItemSelected;
        final Context context = getContext();
        ResultListener<OtamaList> responseListener = new ResultListener<OtamaList>() {
            @Override
            public void onSuccess(OtamaList data) {
                // A null or empty result is shown the same way as an error, with only the empty
                // view visible.
                if(data != null && data.size() != 0) {
                    emptyView.setVisibility(INVISIBLE);
                    recyclerView.setVisibility(VISIBLE);
                    progressView.setVisibility(INVISIBLE);
                    // Each successful load replaces the adapter, so calling again for another item
                    // swaps the whole list.
                    RecyclerView.Adapter adapter = new RecommendItemAdapter(RecommendItemListView.this, data);
                    recyclerView.setAdapter(adapter);
                }
                else {
                    emptyView.setVisibility(VISIBLE);
                    recyclerView.setVisibility(INVISIBLE);
                    progressView.setVisibility(INVISIBLE);
                }
            }
            @Override
            public void onError(OtamaError error) {
                emptyView.setVisibility(VISIBLE);
                recyclerView.setVisibility(INVISIBLE);
                progressView.setVisibility(INVISIBLE);
            }
        };
        CookieHttpRequest request = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        request.setListener(new RecommendedItemsRequest(context, request, responseListener, itemId, responseListener));
        // The outcome reaches responseListener, which is the only place the progress view is
        // hidden.
        request.execute();
    }
}
