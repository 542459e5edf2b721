/*
 * Shows the buy requests for one item as a list headed by an item cell. onCreate reads the item id
 * from the arguments. onCreateContentView then either fetches the item through ItemApi2 with an
 * ItemFetchListener when item is null, or binds the header and shows tradeLogs, requesting them
 * through onAction when they are still null. acceptBuyRequest calls ItemApi.cancelTrade with the
 * flag true and passes results to an AcceptRequestListener. reload pops the fragment instead of
 * fetching again.
 */
package jp.norrato.product.otama.deal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.BuyRequestsRequest;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.ItemApi;
import jp.norrato.product.otama.api.ItemApi2;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.TradeLog;
import jp.norrato.product.otama.api.model.User;
import jp.norrato.product.otama.item.ItemDetailFragment;

public final class BuyRequestsFragment extends BaseOtamaFragment {

    /**
     * Package-visible state, read only when the content view is built: item decides whether a
     * fetch is started, and tradeLogs decides whether the list is shown or requested.
     */
    Item item;
    List<TradeLog> tradeLogs;
    long itemId;
    /**
     * Hidden by onAction and made visible here only when an adapter over existing trade logs is
     * set.
     */
    ListView listView;
    View headerView;

    /**
     * Hides the list and asks the server again; the same TradeLogFetchListener is passed as two
     * separate arguments to BuyRequestsRequest.
     */
    public void onAction() {
        listView.setVisibility(View.GONE);
        refreshDeals();
        Context context = getActivity().getApplicationContext();
        final long itemId = this.itemId;
        final TradeLogFetchListener listener = new TradeLogFetchListener(this);
        CookieHttpRequest request = new CookieHttpRequest(
                context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        // The request's listener is a BuyRequestsRequest that wraps that same request, so the
        // request has to be constructed before the listener and set before execute runs.
        request.setListener(new BuyRequestsRequest(context, request, listener, itemId, listener));
        request.execute();
    }

    void acceptBuyRequest(long itemId, User buyer) {
        refreshDeals();
        // Only the buyer's id is sent along with the item id. The true flag and the null estimate
        // and euid set this call apart from the cancel screen's call.
        ItemApi.cancelTrade(getActivity(), itemId, buyer.getId(), true, null, null,
                new AcceptRequestListener(this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments must be present; Bundle.getLong returns 0 when "item_id" is missing.
        itemId = args.getLong("item_id");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.buy_requests_fragment, container, false);
        navigationBar.setTitleText(R.string.buy_request_title);
        showBackNavigation();
        headerView = inflater.inflate(R.layout.buy_requests_fragment_header, container, false);

        listView = (ListView) view.findViewById(R.id.buy_requests_fragment);

        // Without an item, only the fetch is started here, and the header and list are left
        // unbound.
        if (item == null) {
            Context context = getActivity();
            long itemId = this.itemId;
            ItemApi2.fetchItem(context, itemId, new ItemFetchListener(this));
        } else {
            // The header is inflated fresh on every call and bound to the current item before it
            // is attached to the list.
            bindItemCell(headerView, item);
            listView.removeHeaderView(headerView);
            listView.addHeaderView(headerView);

            if (tradeLogs == null) {
                onAction();
            } else {
                BuyRequestAdapter listAdapter =
                        new BuyRequestAdapter(this, getActivity(), tradeLogs);
                listView.setAdapter(listAdapter);
                listView.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    @Override
    public String getScreenName() {
        return "購入申込み一覧画面";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void reload() {
        // Reloading closes this screen instead of requesting the list again.
        popFragment();
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void openItemDetail(long itemId, String itemName, String imageUrl) {
        // The detail fragment is built with the buy-request factory from the id and image URL. The
        // name, or null when absent, becomes the addFragmentDelayed argument.
        ItemDetailFragment itemFragment = ItemDetailFragment.newInstanceFromBuyRequest(itemId, imageUrl);
        if (itemName == null) {
            addFragmentDelayed(itemFragment, null);
        } else {
            addFragmentDelayed(itemFragment, itemName);
        }
    }
}
