/*
 * Every method is a void callback that returns nothing to the caller, so the implementer does all
 * follow-up work. The arguments carry what the view already gathered: the evaluation value and
 * comment, a tracking code with its delivery method, or the pressed otaneko button.
 */
package jp.norrato.product.otama.deal;

import jp.norrato.product.otama.api.model.DeliveryMethodObj;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.TradeTimelineOtanekoInfo;

/**
 * Actions of the deal screen that DealTodoView relays from its buttons and embedded views.
 */
public interface DealActionListener2 {
    void onEstimateClick();

    void onEstimateConfirm(OtamaEnum.EstimateValue estimateValue, String comment, boolean isReceiveChecked,
            boolean otanekoTrackingButtonVisibility);

    void openTradeDetail();

    void onTrackingClick(String trackingCode, DeliveryMethodObj deliveryMethod);

    void onPaymentSelectClick();

    void onPaymentInfoInputClick();

    void onWebmoneyPayClick();

    void onSendConfirm(String message);

    void onHelpLinkClick(String helpLink);

    void onOtanekoButtonClick(TradeTimelineOtanekoInfo.OtanekoButton ob);

    void onPaymentChangeClick();

    void onDeliveryCostGuideClick();
}
