package jp.norrato.product.otama.deal;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;

import jp.norrato.product.otama.OnItemChosenListener;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.TradeLog;
import jp.norrato.product.otama.api.model.User;
import jp.norrato.product.otama.item.ReportFragment;

/**
 * Handles the long-press menu that DealMessageFragment shows for one buyer or seller message,
 * choosing the action by the entry's string resource id rather than its position. Both copy
 * actions put text on the system clipboard and show a toast only when text was copied; report
 * opens ReportFragment for the deal's item.
 */
final class MessageMenuListener implements OnItemChosenListener {
    final DealMessageFragment owner;
    final TradeLog tradeLog;

    MessageMenuListener(DealMessageFragment fragment, TradeLog tradeLog1) {
        this.owner = fragment;
        this.tradeLog = tradeLog1;
    }

    @Override
    public final void onItemChosen(int position, int stringId) {
        // The ids match the three entries DealMessageFragment passes to PopupListView; any other
        // id does nothing.
        switch (stringId) {
            case R.string.item_comment_copy_user_button:
                User user = this.tradeLog.getUser();
                // A message with no user copies nothing and shows no toast.
                if (user != null) {
                    String userInfo = String.format(this.owner.getResources().getString(R.string.item_comment_copy_user_text_format), new Object[]{user.getName(), user.getScreenId()});
                    // For any delete status other than NOT_DELETE only the name is copied,
                    // replacing the formatted name and screen id.
                    if (user.getDeleted() != OtamaEnum.UserDeleteStatus.NOT_DELETE) {
                        userInfo = user.getName();
                    }
                    boolean copyDone = false;
                    // A null name after that replacement skips both the copy and the toast.
                    if (userInfo != null) {
                        ClipData clipData = new ClipData(new ClipDescription("text_data", new String[]{"text/uri-list"}), new ClipData.Item(userInfo));
                        ((ClipboardManager) this.owner.getActivity().getSystemService("clipboard")).setPrimaryClip(clipData);
                        copyDone = true;
                    }
                    if (copyDone) {
                        this.owner.showToastRes(R.string.text_copy_done_message_user);
                        return;
                    }
                    return;
                }
                return;
            case R.string.item_comment_report_button:
                // The report screen receives the whole item, not this message, and is added under
                // this fragment's tag.
                this.owner.addFragmentDelayed(ReportFragment.newInstance(this.owner.item), this.owner.getTag());
                return;
            case R.string.text_copy_menu_deal_message:
                String message = this.tradeLog.getMessage();
                boolean copyDone2 = false;
                // A message with null text copies nothing and shows no toast.
                if (message != null) {
                    ClipData clipData2 = new ClipData(new ClipDescription("text_data", new String[]{"text/uri-list"}), new ClipData.Item(message));
                    ((ClipboardManager) this.owner.getActivity().getSystemService("clipboard")).setPrimaryClip(clipData2);
                    copyDone2 = true;
                }
                if (copyDone2) {
                    this.owner.showToastRes(R.string.text_copy_done_message_deal_message);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
