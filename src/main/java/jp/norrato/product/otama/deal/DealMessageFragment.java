/*
 * Shows the message thread of one deal, lets a participant send a message, and offers copy,
 * copy-user and report actions on a long press. newInstance packs the item and two flags into
 * arguments, onCreate reads the flags, and onCreateContentView adjusts the base layout. onAction
 * fetches the newest trade logs from offset 0 through LoadMessagesCallback, while loadMore fetches
 * from the current list size through LoadMoreCallback. A send goes through a CookieHttpRequest
 * with SendMessageCallback, which reloads the thread, and popFragment posts DEAL_MESSAGE_UPDATE
 * when new messages were seen or sent.
 */
package jp.norrato.product.otama.deal;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.view.TransparentPopupWindow;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.PopupListView;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.ItemApi;
import jp.norrato.product.otama.api.CommentRequest;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.TradeLog;
import jp.norrato.product.otama.item.ItemMessageBaseFragment;
import jp.norrato.product.otama.item.TradeLogAdapter;

public final class DealMessageFragment extends ItemMessageBaseFragment {
    /**
     * Replaced on each full load by LoadMessagesCallback; its size is the offset loadMore requests
     * from, so a first load must have set it before loadMore runs.
     */
    List<TradeLog> tradeLogs;
    /**
     * Built by LoadMessagesCallback on a non-empty load or by SendMessageCallback when still null;
     * LoadMoreCallback appends to it.
     */
    TradeLogAdapter adapter;
    /**
     * When true, the send area is swapped for a cannot-send notice.
     */
    private boolean messageClosed;
    private boolean isBuyer;

    @Override
    public final String getScreenName() {
        return "\u53d6\u5f15\u30e1\u30c3\u30bb\u30fc\u30b8\u753b\u9762";
    }

    public static DealMessageFragment newInstance(Item item, boolean messageClosed, boolean isBuyer) {
        DealMessageFragment fragment = new DealMessageFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        args.putSerializable("message_closed", messageClosed);
        args.putSerializable("is_buyer", isBuyer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The flags were stored as boxed Booleans, which getBoolean reads back; false is used when
        // a key is absent.
        this.messageClosed = arguments.getBoolean("message_closed", false);
        this.isBuyer = arguments.getBoolean("is_buyer", false);
    }

    @Override
    public final View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateContentView(inflater, container, savedInstanceState);
        // Kept so LoadMessagesCallback can pass it to setupEmptyView when the thread is empty.
        this.rootView = view;
        this.navigationBar.setTitleText(R.string.deal_label_message);
        this.messageList.setOnItemClickListener(this);
        this.messageList.setOnItemLongClickListener(this);
        this.messageInput.setHint(R.string.deal_message_placeholder);
        if (this.messageClosed) {
            view.findViewById(R.id.message_fragment_send_layout).setVisibility(View.GONE);
            view.findViewById(R.id.message_fragment_cant_send_layout).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.message_fragment_cant_send_text)).setText(R.string.deal_message_cant_send);
        }
        TextView noticeTextView = (TextView) view.findViewById(R.id.message_fragment_notice_text);
        noticeTextView.setText(R.string.deal_message_notice_text);
        // The buyer text replaces the general notice, so the general one is shown only when
        // isBuyer is false.
        if (this.isBuyer) {
            noticeTextView.setText(R.string.deal_message_notice_text_for_buyer);
        }
        return view;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.message_fragment_send_button) {
            // Ignore repeated sends within three seconds
            if (this.lastMessageTime + 3000L > System.currentTimeMillis()) {
                return;
            }
            // The time is taken before the text is checked, so even a press with empty input
            // starts the three-second window.
            this.lastMessageTime = System.currentTimeMillis();
            String message = this.messageInput.getEditableText().toString();
            // Whitespace-only text fails the trim check, and nothing is sent while a dropdown is
            // showing.
            if (message != null && !message.isEmpty() && !message.trim().isEmpty() && !isDropdownShowing()) {
                refreshDeals();
                FragmentActivity activity = getActivity();
                long itemId = this.item.getItemId();
                SendMessageCallback callback = new SendMessageCallback(this);
                CookieHttpRequest request = new CookieHttpRequest(activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
                // SendMessageCallback receives the outcome: on success it clears the input and
                // calls onAction to reload the thread.
                request.setListener(new CommentRequest(activity, request, callback, itemId, message, callback));
                request.execute();
            }
        }
        super.onClick(view);
    }

    @Override
    public final void popFragment() {
        // The flag is set when a load finds a newer first log or a send succeeds, so leaving posts
        // the update once and then clears it.
        if (this.hasPendingRequest) {
            EventBus.post(AppEvent.DEAL_MESSAGE_UPDATE);
            this.hasPendingRequest = false;
        }
        super.popFragment();
    }

    @Override
    public final void onAction() {
        refreshDeals();
        // Offset 0 with NEW order asks for the newest page; LoadMessagesCallback replaces the
        // whole list and scrolls to its last row.
        ItemApi.fetchTradeLogs(getActivity(), this.item.getItemId(), 0, OtamaEnum.OrderBy.NEW, new LoadMessagesCallback(this));
    }

    @Override
    public final void loadMore() {
        showProgress();
        // The offset is the number of logs already held, e.g. with 20 logs shown the request
        // starts at 20; LoadMoreCallback appends the result.
        ItemApi.fetchTradeLogs(getActivity(), this.item.getItemId(), this.tradeLogs.size(), OtamaEnum.OrderBy.NEW, new LoadMoreCallback(this));
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        TradeLog tradeLog = (TradeLog) ((ListView) parent).getItemAtPosition(position);
        // Only buyer or seller messages get the menu; other events still consume the long press
        // because true is returned.
        if (tradeLog.getEvent() == OtamaEnum.TradeEvent.MESSAGE_FROM_BUYER || tradeLog.getEvent() == OtamaEnum.TradeEvent.MESSAGE_FROM_SELLER) {
            PopupListView contentView = new PopupListView(getActivity(), new int[]{R.string.text_copy_menu_deal_message, R.string.item_comment_copy_user_button, R.string.item_comment_report_button}, new MessageMenuListener(this, tradeLog));
            // The negative y offset of the bar height places the popup over the navigation bar
            // rather than below it.
            new TransparentPopupWindow(getActivity(), contentView, (byte) 0).showAsDropDown(this.navigationBar, 0, -this.navigationBar.getHeight());
        }
        return true;
    }
}
