/*
 * Handles the answer to the convenience-store confirmation that PaymentOkClickListener shows
 * through showConfirmCancel. On a positive answer it stores the pay place, kana name parts and
 * phone number in the shared PaymentInfoManager, refreshes, and sends the payment update, whose
 * outcome goes to PaymentUpdateCallback.
 */
package jp.norrato.product.otama.deal;

import jp.norrato.android.view.ConfirmListener;
import jp.norrato.product.otama.api.ItemApi;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.PaymentInfoManager;

final class ConvenienceConfirmCallback implements ConfirmListener {
    final PaymentOkClickListener owner;
    final String kana1;
    final String kana2;
    final String phone;

    ConvenienceConfirmCallback(PaymentOkClickListener parent, String kana1, String kana2, String phone) {
        this.owner = parent;
        this.kana1 = kana1;
        this.kana2 = kana2;
        this.phone = phone;
    }

    @Override
    public final void onConfirm(boolean result) {
        if (result) {
            PaymentInfoFragment fragment = this.owner.owner;
            String str = this.kana1;
            String str2 = this.kana2;
            String str3 = this.phone;
            // PaymentInfoFragment.onCreate reads its starting place, names and number from this
            // same manager.
            PaymentInfoManager.getSharedInstance(fragment.getActivity()).setPaymentInfo(fragment.getActivity().getApplicationContext(), fragment.payPlace, str, str2, str3);
            fragment.refreshDeals();
            // PaymentOkClickListener creates this callback only when the place was not
            // ATM_POST_OFFICE at click time, so this branch sends the CVS server value.
            ItemApi.updatePayment(fragment.getActivity(), fragment.item.getItemId(), fragment.payPlace.getPaymentMethod(), null, null, null, -1L, false, fragment.payPlace == OtamaEnum.PayPlace.ATM_POST_OFFICE ? null : String.valueOf(fragment.payPlace.getCVSServerValue()), fragment.point, fragment.commission, str, str2, str3, new PaymentUpdateCallback(fragment));
        }
    }
}
