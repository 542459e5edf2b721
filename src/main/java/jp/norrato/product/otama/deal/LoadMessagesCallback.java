/*
 * Applies a full reload of the deal thread to DealMessageFragment: it replaces the list and
 * adapter, records whether the server reports the end, and scrolls to the last row. It also keeps
 * the creation time of the first log in messageId, so a newer first log on a later load sets
 * hasPendingRequest. On failure it shows an error whose dialog button is handled by
 * RetryLoadListener.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.TradeLog;
import jp.norrato.product.otama.item.TradeLogAdapter;
import jp.norrato.product.otama.util.DateUtil;

final class LoadMessagesCallback implements ResultListener {
    final DealMessageFragment owner;

    LoadMessagesCallback(DealMessageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        OtamaList tradeLogs = (OtamaList) result;
        this.owner.refreshHeader();
        // refreshHeader runs before this check so it happens even when the fragment has lost its
        // activity or view; everything after touches views.
        if (this.owner.getActivity() == null || this.owner.getView() == null) {
            return;
        }
        this.owner.messageList.setVisibility(View.VISIBLE);
        this.owner.tradeLogs = tradeLogs;
        this.owner.reachedEnd = tradeLogs.isTermination();
        // An empty thread shows the empty view and hides the keyboard without building an adapter.
        if (tradeLogs.size() == 0) {
            this.owner.setupEmptyView(this.owner.rootView, this.owner.messageList);
            this.owner.hideKeyboardFrom((View) this.owner.messageInput);
            return;
        }
        this.owner.adapter = new TradeLogAdapter(this.owner, this.owner.getActivity(), this.owner.tradeLogs);
        this.owner.setListHeaderVisible(this.owner.messageList, this.owner.reachedEnd);
        this.owner.adapter.adminMessageOptions = new LoadResultLinkListener(this);
        this.owner.messageList.setAdapter(this.owner.adapter);
        // messageId only moves forward to the newest first-log time in milliseconds; e.g.
        // messageId 1000 and a first log at 2000 sets the flag and stores 2000, while a
        // non-positive messageId just records the time.
        if (this.owner.messageId < DateUtil.parseDate(((TradeLog) this.owner.tradeLogs.get(0)).getCreatedAt()).getTime()) {
            if (this.owner.messageId > 0) {
                this.owner.hasPendingRequest = true;
            }
            this.owner.messageId = DateUtil.parseDate(((TradeLog) this.owner.tradeLogs.get(0)).getCreatedAt()).getTime();
        }
        this.owner.lockScrollTemporarily();
        // Selecting getCount() - 1 shows the final row, and atBottom records that position.
        this.owner.messageList.setSelection(this.owner.adapter.getCount() - 1);
        this.owner.atBottom = true;
    }

    @Override
    public final void onError(OtamaError error) {
        this.owner.refreshHeader();
        this.owner.messageList.setVisibility(View.VISIBLE);
        // The retry listener pops the screen instead of fetching again.
        this.owner.showErrorWithListener(error, new RetryLoadListener(this));
    }
}
