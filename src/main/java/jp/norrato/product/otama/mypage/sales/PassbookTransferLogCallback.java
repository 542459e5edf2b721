/*
 * Handles the bank transfer log list for SalesPassbookFragment and marks the logs as loaded. It
 * puts the first log still in REQUESTING status into the list header, or clears the header's log
 * when none is requesting.
 */
package jp.norrato.product.otama.mypage.sales;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.BankTransferLog;
import jp.norrato.product.otama.api.model.BankTransferLog.BankTransferStatus;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

final class PassbookTransferLogCallback implements ResultListener {
    final SalesPassbookFragment fragment;

    PassbookTransferLogCallback(SalesPassbookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        @SuppressWarnings("unchecked")
        OtamaList<BankTransferLog> transferLogList = OtamaList.class.cast(result);

        // The flag and header refresh run before the attachment check, so they happen even if the
        // view is gone.
        fragment.transferLogLoaded = true;
        fragment.refreshHeader();

        if ((fragment.getActivity() == null) || (fragment.getView() == null)) {
            return;
        }

        for (BankTransferLog btl : transferLogList) {
            // 申請中のものかどうかをチェックする
            if (btl.getStatus() == BankTransferStatus.REQUESTING) {
                // ヘッダに申請中の振込情報を設定する
                fragment.headerView.setBankTransferLog(btl);

                // 最初に見つかった申請中のものだけをヘッダに表示する
                fragment.passbookList.setAdapter(null);
                // The adapter is detached first so the header can be added, since older ListView
                // versions accept headers only before an adapter is set. Footer visibility is
                // reapplied from allLoaded before the adapter is attached again.
                fragment.setListFooterVisible(fragment.passbookList, fragment.passbookAdapter.allLoaded);
                // The header is added as non-selectable, and SalesPassbookFragment.onItemClick
                // subtracts the header count from tapped positions.
                fragment.passbookList.addHeaderView(fragment.headerView,
                        null, false);
                fragment.passbookList.setAdapter(fragment.passbookAdapter);
                return;
            }
        }

        // 上のループ内でreturnしない場合はnullを設定する
        fragment.headerView.setBankTransferLog(null);
    }

    @Override
    public final void onError(OtamaError error) {
        // Errors still count as loaded so the header gate is not blocked.
        fragment.transferLogLoaded = true;
        fragment.refreshHeader();
        fragment.showError(error);
    }
}
