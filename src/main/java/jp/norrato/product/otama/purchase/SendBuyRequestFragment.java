/*
 * Runs the screen where a buyer confirms and sends a purchase request for one item passed in the
 * fragment arguments. When the view is built it shows the item, the seller, commission and
 * payment-method details fetched in two chained API calls, help links, and the buyer's delivery
 * address or an inline address form. Tapping the send button resolves the delivery info, may show
 * an extra notice when the buyer pays shipping, and then shows a confirmation dialog. A confirmed
 * request may first save a newly entered address, then sends the request and, on success, posts a
 * deal update event and leaves the screen. Prefecture choices and address updates come back
 * through onEvent.
 */
package jp.norrato.product.otama.purchase;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.norrato.android.view.ConfirmListener;
import jp.norrato.android.view.MessageDialog;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EntryPoint;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.AccountApi;
import jp.norrato.product.otama.api.ItemApi;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.Commission;
import jp.norrato.product.otama.api.model.DeliveryInfo;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.ListSelectModel;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.PaymentMethodsFlags;
import jp.norrato.product.otama.deal.DealActionListener;
import jp.norrato.product.otama.deal.DealDeliveryInfoView;
import jp.norrato.product.otama.deal.DealItemView;
import jp.norrato.product.otama.deal.DealPaymentInfoView;
import jp.norrato.product.otama.deal.DealUserInfoView;
import jp.norrato.product.otama.reward.OfferListFragment;
import jp.norrato.product.otama.select.ListSelectFragment;
import jp.norrato.product.otama.setting.EditDeliveryInfoFragment;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.AppUtils;
import jp.norrato.product.otama.view.ActionCallback;
import jp.norrato.product.otama.view.EditDeliveryInfoView;
import jp.norrato.product.otama.view.PairCallback;
import jp.norrato.product.otama.view.TextLinkWithIconView;

public final class SendBuyRequestFragment extends BaseOtamaFragment implements View.OnClickListener {

    /**
     * Read from the "item" argument in onCreate; nearly every step dereferences it, so the
     * argument is required.
     */
    Item item;
    /**
     * Only forwarded to the offer analytics call and to the age-verification screen.
     */
    String referer;

    /**
     * Cached together with paymentMethodsFlags: once both are set, a later view creation on the
     * same instance shows them without fetching again.
     */
    List<Commission> commissions;
    PaymentMethodsFlags paymentMethodsFlags;
    private DealDeliveryInfoView deliveryInfoView;
    private EditDeliveryInfoView editDeliveryInfoView;
    /**
     * Last prefecture picked in the list screen; preselected when that list is opened again.
     */
    OtamaEnum.Prefecture prefecture;
    /**
     * Resolved on each button tap and again in onAction, and read by the confirm callbacks when
     * saving the address.
     */
    DeliveryInfo deliveryInfo;

    @Override
    public String getScreenName() {
        // Returns a fixed screen-name string.
        return "\u8cfc\u5165\u7533\u8fbc\u307f\u753b\u9762";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were set; a missing bundle or missing "item" leads to a
        // NullPointerException here or in onCreateContentView.
        Bundle args = getArguments();
        item = (Item) args.getSerializable("item");
        referer = args.getString("referer");
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.send_buy_request_fragment, container, false);


        navigationBar.setTitleText(R.string.item_buy_title);
        showBackNavigation();

        DealItemView dealItemView = (DealItemView) v.findViewById(R.id.send_buy_request_fragment_itemview);
        dealItemView.setItem(item);
        // Item and seller views only display data on this screen, so they are disabled.
        dealItemView.setEnabled(false);


        DealUserInfoView dealUserInfoView = (DealUserInfoView) v.findViewById(R.id.send_buy_request_fragment_user_info);
        dealUserInfoView.bindUser(item.getSeller(), true, true);
        dealUserInfoView.setEnabled(false);

        final DealPaymentInfoView paymentInfoView = (DealPaymentInfoView) v.findViewById(R.id.send_buy_request_fragment_payment_info);
        // Only onDismiss does anything; the payment info view's dismiss action opens the buyer
        // delivery-cost guide page, and every other callback is a no-op.
        paymentInfoView.setEventListener(new DealActionListener() {
            @Override
            public void onDismiss() {
                openWebPage("", getString(R.string.url_faq_delivery_cost_guide_buyer), EntryPoint.FROM_OTHER);
            }

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onTextAction(String label, String url) {
            }

            @Override
            public void onConfirm() {
            }
        });
        // Reuses data cached by an earlier view creation; otherwise fetches commissions first and
        // payment flags second, because showBeforePaymentInfo needs both.
        if(commissions != null && paymentMethodsFlags != null){
            paymentInfoView.showBeforePaymentInfo(commissions, paymentMethodsFlags, item);
        }else{
            // 手数料、支払い方法の一覧を取得
            refreshDeals();
            // Hidden until both fetches succeed, so a half-filled payment section is never
            // visible.
            paymentInfoView.setVisibility(View.GONE);
            ItemApi.getCommissionList(getActivity(), item.getItemId(), new ResultListener<OtamaList<Commission>>() {
                @Override
                public void onSuccess(final OtamaList<Commission> model) {
                    // The response can arrive after the view is gone; the guard stops the chain
                    // there but still calls refreshHeader, as every completion path in this chain
                    // does.
                    if(getActivity() == null || getView() == null){
                        refreshHeader();
                        return;
                    }
                    commissions = model;
                    ItemApi.getPaymentMethodsFlags(getActivity(), item.getItemId(), new ResultListener<PaymentMethodsFlags>() {
                        @Override
                        public void onSuccess(PaymentMethodsFlags methodsFlags) {
                            if(getActivity() == null || getView() == null){
                                refreshHeader();
                                return;
                            }
                            paymentInfoView.setVisibility(View.VISIBLE);
                            refreshHeader();
                            paymentMethodsFlags = methodsFlags;
                            paymentInfoView.showBeforePaymentInfo(commissions, paymentMethodsFlags, item);
                        }

                        @Override
                        public void onError(OtamaError error) {
                            refreshHeader();
                            showError(error);
                            // A payment-flags failure leaves the screen right after showing the
                            // error, while a commission failure below waits for the error dialog's
                            // button.
                            popBackStackSafely();
                        }
                    });
                }

                @Override
                public void onError(OtamaError error) {
                    refreshHeader();
                    showErrorWithListener(error, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            popBackStackSafely();
                        }
                    });
                }
            });
        }

        TextLinkWithIconView paymentHelpView = (TextLinkWithIconView) v.findViewById(R.id.send_buy_request_fragment_payment_help);
        // The offer-list link is registered with the marker string "offer_list" instead of a URL,
        // which the listener below checks for.
        paymentHelpView.addLink(R.string.deal_label_about_quest, R.drawable.icon_otoku, "offer_list");
        paymentHelpView.addLink(R.string.help_trade_flow, R.drawable.icon_link_beginner, getUrlString(R.string.url_trade_flow));
        paymentHelpView.addLink(R.string.deal_label_payment_commission, R.drawable.icon_link_question, getUrlString(R.string.deal_link_url_payment_commission));

        paymentHelpView.setListener(new PairCallback() {
            @Override
            public void onTextAction(String action, final String value) {
                // The marker link opens the reward offer list inside the app; any other link opens
                // as a web page.
                if ("offer_list".equals(action)) {
                    AnalyticsUtil.trackViewRewardOfferList("SEND_BUY_REQUEST");
                    addFragmentDelayed(new OfferListFragment(), "SendBuyRequestFragment");
                } else {
                    openWebPage(value, action, EntryPoint.FROM_OTHER);
                    AnalyticsUtil.trackViewHelp("ITEM_DETAIL");
                }
            }
        });

        deliveryInfoView = (DealDeliveryInfoView) v.findViewById(R.id.send_buy_request_fragment_delivery_info);
        // Shows the delivery info stored on the shared Account; the same call runs again when
        // UPDATE_DELIVERY_INFO arrives.
        deliveryInfoView.bindOpenDeliveryInfo(Account.getSharedInstance(getActivity()).getDeliveryInfo(), item);

        // Inline address form used when no address is registered; its contents become deliveryInfo
        // in that case.
        editDeliveryInfoView = new EditDeliveryInfoView(getActivity());
        editDeliveryInfoView.setDeliveryInfo(Account.getSharedInstance(getActivity()).getDeliveryInfo(), navigationBar);
        editDeliveryInfoView.setCallbacks(this, new ActionCallback() {
            @Override
            public void onSelected() {
                hideKeyboard();
                // Every Prefecture value is offered; the current choice is preselected, or nothing
                // when none has been picked.
                ArrayList<ListSelectModel> prefectures = new ArrayList<ListSelectModel>(Arrays.asList(OtamaEnum.Prefecture.values()));
                ArrayList<ListSelectModel> selection = prefecture != null ? new ArrayList<ListSelectModel>(Arrays.asList(prefecture)) : null;
                // Request code 7 must match case 7 in onEvent, which is how the chosen prefecture
                // is routed back into the form.
                ListSelectFragment fragment = ListSelectFragment.newInstance(prefectures, getString(R.string.edit_delivery_info_prefecture_title), selection, 0, false, 7);
                pushFragmentWithStack(fragment, true, "pref_select_tag");
            }

            @Override
            public void onDismissed() {
                // Opens the full delivery-info editor on top of this screen; the registered
                // address shown here is rebound on UPDATE_DELIVERY_INFO.
                EditDeliveryInfoFragment fragment = new EditDeliveryInfoFragment();
                pushFragmentWithStack(fragment, true, getTag());
            }
        });
        editDeliveryInfoView.setBuyMode();
        editDeliveryInfoView.setVisibilityBySubView();

        // The registered flag tells the delivery view whether to use the inline form.
        deliveryInfoView.setEditDeliveryInfoView(editDeliveryInfoView, isDeliveryInfoRegistered2());

        Button button = (Button) v.findViewById(R.id.send_buy_request_fragment_button);
        button.setOnClickListener(this);

        TextLinkWithIconView helpView = (TextLinkWithIconView) v.findViewById(R.id.send_buy_request_fragment_help);
        helpView.addLink(R.string.help_trade_flow, R.drawable.icon_link_beginner, getUrlString(R.string.url_trade_flow));
        helpView.addLink(R.string.help_faq_buy, R.drawable.icon_link_question, getUrlString(R.string.url_faq_buy));
        helpView.setGravity(Gravity.LEFT);
        helpView.setListener(new PairCallback() {
            @Override
            public void onTextAction(String label, String url) {
                openWebPage(url, label, EntryPoint.FROM_OTHER);
                AnalyticsUtil.trackViewHelp("ITEM_DETAIL");
            }
        });


        return v;
    }

    /**
     * Shows the final purchase confirmation and, on yes, sends the request. When no address is
     * registered, the entered address is saved first and the request goes out only after that save
     * succeeds; with a registered address the request is sent at once.
     */
    private void onAction() {
        final String title = getString(R.string.confirm);
        final String message = getString(R.string.item_buy_payment_notice_message, item.getName(), formatYen(item.getPrice()));
        final String no = getString(R.string.cancel);
        final String yes = getString(R.string.item_buy_payment_method_notice_continue_button);
        AnalyticsUtil.trackViewOfferConfirmDialog();
        // Same resolution as in onClick: the inline form when nothing is registered, otherwise the
        // Account's stored info; a null result shows no dialog.
        if (!isDeliveryInfoRegistered2()) {
            deliveryInfo = editDeliveryInfoView.getDeliveryInfo();
        }else{
            deliveryInfo = Account.getSharedInstance(getActivity()).getDeliveryInfo();
        }
        if (deliveryInfo == null) {
            // do not request because delivery information is not insert.
        } else {
            MessageDialog dialog = MessageDialog.createConfirmDialog(getActivity(), title, message, yes, no, new ConfirmListener() {
                @Override
                public void onConfirm(boolean yes) {
                    if (yes) {
                        if(!isDeliveryInfoRegistered2()) {
                            // Saving the address comes first so the seller sees a valid address;
                            // if the save fails the purchase is not sent.
                            AccountApi.updateDeliveryInfo(getActivity(), deliveryInfo, new ResultListener<DeliveryInfo>() {
                                @Override
                                public void onSuccess(DeliveryInfo model) {
                                    refreshDeals();
                                    // Sends the item's current price; the -1 argument is passed
                                    // unchanged in both branches.
                                    ItemApi.sendBuyRequest(getActivity(), item.getItemId(), item.getPrice(), -1, new ResultListener<Item>() {
                                        @Override
                                        public void onSuccess(Item item) {
                                            if (getActivity() != null) {
                                                AnalyticsUtil.trackOfferFirst(getActivity().getApplicationContext());
                                            }
                                            AnalyticsUtil.trackOffer(referer);
                                            refreshHeader();
                                            // The item here is the one returned by the server,
                                            // which shadows the field; a deep copy is posted so
                                            // listeners don't share it.
                                            EventBus.postWithArgs(AppEvent.DEAL_STATE_UPDATE, AppUtils.deepCopy(item));
                                            showToastRes(R.string.item_buy_buy_done_toast);
                                            popBackStackSafely();
                                        }

                                        @Override
                                        public void onError(OtamaError error) {
                                            refreshHeader();
                                            // An age-verification error opens the verification
                                            // screen with the field item and referer instead of
                                            // showing the error.
                                            if (OtamaError.ErrorType.NEED_AGE_VERIFICATION.match(error)) {
                                                AgeVerificationFragment ageVerificationFragment = AgeVerificationFragment.newInstance(item, referer);
                                                addFragmentDelayed(ageVerificationFragment, "SendBuyRequestFragment");
                                            } else {
                                                showError(error);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onError(OtamaError error) {
                                    refreshHeader();
                                    showError(error);
                                }
                            });
                        }else{
                            // Registered-address path: same request and callbacks as above,
                            // without the save step.
                            refreshDeals();
                            ItemApi.sendBuyRequest(getActivity(), item.getItemId(), item.getPrice(), -1, new ResultListener<Item>() {
                                @Override
                                public void onSuccess(Item item) {
                                    if (getActivity() != null) {
                                        AnalyticsUtil.trackOfferFirst(getActivity().getApplicationContext());
                                    }
                                    AnalyticsUtil.trackOffer(referer);
                                    refreshHeader();
                                    EventBus.postWithArgs(AppEvent.DEAL_STATE_UPDATE, AppUtils.deepCopy(item));
                                    showToastRes(R.string.item_buy_buy_done_toast);
                                    popBackStackSafely();
                                }

                                @Override
                                public void onError(OtamaError error) {
                                    refreshHeader();
                                    if (OtamaError.ErrorType.NEED_AGE_VERIFICATION.match(error)) {
                                        AgeVerificationFragment ageVerificationFragment = AgeVerificationFragment.newInstance(item, referer);
                                        addFragmentDelayed(ageVerificationFragment, "SendBuyRequestFragment");
                                    } else {
                                        showError(error);
                                    }
                                }
                            });
                        }
                    }
                    // Records the choice for both yes and no; closing the dialog by cancel is
                    // recorded as false by the cancel listener below.
                    AnalyticsUtil.trackOfferConfirmDialogSelect(yes);
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AnalyticsUtil.trackOfferConfirmDialogSelect(false);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public void reload() {
        // Reload leaves this screen rather than refetching.
        popFragment();
    }

    @Override
    public void onEvent(AppEvent type, Object... args) {
        // Events can arrive while detached or without a view; they are dropped then, and
        // super.onEvent is not called.
        if(getActivity() == null || getView() == null){
            return;
        }
        if(AppEvent.LIST_SELECT_FINISH.equals(type)){
            int requestCode = (Integer) args[0];
            ArrayList<ListSelectModel> selectedModels = (ArrayList<ListSelectModel>) args[1];
            // Uses the last selected entry, so the list must be non-empty.
            ListSelectModel selectModel = selectedModels.get(selectedModels.size() - 1);

            switch(requestCode){
                // prefecture selection
                case 7:
                    // The selected model is cast straight to Prefecture, since only code 7 (the
                    // prefecture list) is handled.
                    prefecture = (OtamaEnum.Prefecture) selectModel;
                    editDeliveryInfoView.setPrefectureCode(prefecture);
                    break;
            }
        }else if(AppEvent.UPDATE_DELIVERY_INFO.equals(type)){
            // Refreshes the shown address from the shared Account after it is edited elsewhere.
            deliveryInfoView.bindOpenDeliveryInfo(Account.getSharedInstance(getActivity()).getDeliveryInfo(), item);
        }
        // Every other event, handled here or not, still reaches the base class.
        super.onEvent(type, args);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Rapid repeated taps return early and also skip super.onClick.
        if (isRapidClick()) {
            return;
        }
        if (id == R.id.send_buy_request_fragment_button) {
            // Resolves delivery info up front so no dialog appears when none is available;
            // onAction resolves it again.
            if (!isDeliveryInfoRegistered2()) {
                deliveryInfo = editDeliveryInfoView.getDeliveryInfo();
            }else{
                deliveryInfo = Account.getSharedInstance(getActivity()).getDeliveryInfo();
            }
            if (deliveryInfo == null) {
                return;
            }

            // When the buyer pays shipping, an extra yes/no notice comes first and only yes
            // continues to onAction; a null delivery cost type would throw here.
            if (item.getDeliveryCostType().equals(OtamaEnum.DeliveryCostType.COST_TYPE_BUYER)) {
                final String title = getString(R.string.item_buy_payment_notice_title_cost_type_buyer);
                final String message = getString(R.string.item_buy_payment_notice_message_cost_type_buyer, item.getName(), formatYen(item.getPrice()));
                final String no = getString(R.string.no);
                final String yes = getString(R.string.yes);
                MessageDialog
                        .createConfirmDialog(getActivity(), title, message, yes, no, new ConfirmListener() {
                            @Override
                            public void onConfirm(boolean yes) {
                                if (yes) {
                                    onAction();
                                }
                            }
                        })
                        .show()
                ;

            } else {
                onAction();
            }


        }
        // Called for every click that passed the rapid-click check, whatever the view id.
        super.onClick(v);
    }

}
