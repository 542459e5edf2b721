/*
 * Shows the trade-cancel screen for one item and sends the cancel request once the user confirms.
 * onCreate reads the item, user and trade log from serialized arguments. onCreateContentView
 * builds the screen in code by adding an item cell, a DealCancelView, user info and help links to
 * one LinearLayout. Picking an estimate is a round trip: onOpenEstimateSelect pushes an
 * EvaluationSelectFragment with request code 3, and onEvent reads the result back into the
 * estimate field and the cancel view. onEstimateChosen asks for confirmation, calls
 * ItemApi.cancelTrade, and on success posts DEAL_STATE_UPDATE and finishes the activity with
 * RESULT_OK.
 */
package jp.norrato.product.otama.deal;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;

import jp.norrato.android.view.ConfirmListener;
import jp.norrato.android.view.MessageDialog;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EntryPoint;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ItemApi;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.ListSelectModel;
import jp.norrato.product.otama.api.model.OtamaEnum.EstimateValue;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.TradeLog;
import jp.norrato.product.otama.api.model.User;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.AppUtils;
import jp.norrato.product.otama.view.PairCallback;
import jp.norrato.product.otama.view.TextLinkWithIconView;

public final class DealCancelFragment extends BaseOtamaFragment {

    /**
     * Set once in onCreate from the "item" and "user" arguments; itemId is copied from the item.
     */
    Item item;
    User user;
    private TradeLog tradeLog;
    long itemId;

    /**
     * Null until the picker returns with code 3. It is read for the picker's preselection and to
     * choose which confirm dialog onEstimateChosen shows.
     */
    EstimateValue estimate;

    /**
     * Kept as a field so that onEvent can pass a newly picked estimate to the view after it is
     * built.
     */
    private DealCancelView cancelView;

    @Override
    public String getScreenName() {
        return "取引キャンセル画面";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        item = (Item) arguments.getSerializable("item");
        user = (User) arguments.getSerializable("user");
        tradeLog = (TradeLog) arguments.getSerializable("trade_log");
        // The "item" argument is required, because its id is read at once.
        itemId = item.getItemId();
    }

    @Override
    protected View onCreateContentView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deal_cancel_fragment, container, false);

        navigationBar.setTitleText(R.string.deal_cancel_title);
        showBackNavigation();

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.deal_fragment_linear_layout);

        // Views are appended to the layout in the order they are added: item cell, cancel view,
        // user info, then links.
        DealItemView dealItemView = new DealItemView(getActivity());
        dealItemView.setItem(item);
        dealItemView.setResponsive(true);
        dealItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the item cell opens its detail, tagged with this fragment's TAG and
                // "DEAL".
                openItemDetailWith(item, TAG, "DEAL");
            }
        });
        linearLayout.addView(dealItemView);

        cancelView = new DealCancelView(getActivity());
        cancelView.setTradeLog(tradeLog);
        cancelView.setListener(new CancelCallbacks() {

            @Override
            public void onOpenEstimateSelect() {
                // Every EstimateValue constant is offered. The preselection stays null until an
                // estimate has been picked, and then holds only that estimate.
                ArrayList<ListSelectModel> values =
                        new ArrayList<ListSelectModel>(Arrays.asList(EstimateValue.values()));
                ArrayList<ListSelectModel> preselects = null;
                if (estimate != null) {
                    preselects =
                            new ArrayList<ListSelectModel>(Arrays.asList(estimate));
                }
                // The 3 is the request code that onEvent checks when the picker finishes, and the
                // stack tag names this back-stack entry.
                EvaluationSelectFragment fragment = EvaluationSelectFragment
                        .newInstance(values, getString(R.string.estimate), preselects, 3);
                pushFragmentWithStack(fragment, true, "estimate_select_for_cancel");
            }

            @Override
            public void onEstimateChosen(final EstimateValue value, final String euid) {
                hideKeyboard();

                // The dialog depends on the stored estimate field, not on the value argument. A
                // null estimate or NONE selects the no-estimate wording. Both branches then send
                // the same cancelTrade call with value and euid.
                if (estimate == null
                        || estimate.equals(EstimateValue.NONE)) {
                    MessageDialog.showConfirm(
                            getActivity(),
                            R.string.deal_cancel_no_estimate_confirm_dialog_title,
                            R.string.deal_cancel_no_estimate_confirm_dialog_message,
                            R.string.yes, R.string.no,
                            new ConfirmListener() {
                                @Override
                                public void onConfirm(boolean yes) {
                                    // Answering no closes the dialog without sending anything.
                                    if (yes) {
                                        refreshDeals();
                                        // The false flag is what separates this call from
                                        // BuyRequestsFragment.acceptBuyRequest, which passes true
                                        // and no estimate.
                                        ItemApi.cancelTrade(getActivity(), itemId, user.getId(), false, value, euid,
                                                new ResultListener() {
                                                    @Override
                                                    public void onSuccess(Object userData) {
                                                        // refreshHeader runs on both outcomes, even after
                                                        // detachment. Screen work is done only while the
                                                        // activity and view still exist, since the reply can
                                                        // arrive after either is gone.
                                                        refreshHeader();
                                                        if (getActivity() != null && getView() != null) {
                                                            // Listeners receive a copy made by AppUtils.deepCopy
                                                            // instead of this fragment's item.
                                                            EventBus.postWithArgs(AppEvent.DEAL_STATE_UPDATE,
                                                                    AppUtils.deepCopy(item));
                                                            // On success the whole host activity finishes with
                                                            // RESULT_OK, not just this fragment.
                                                            getActivity().setResult(Activity.RESULT_OK);
                                                            getActivity().finish();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(OtamaError otamaError) {
                                                        refreshHeader();
                                                        if (getActivity() != null && getView() != null) {
                                                            showError(otamaError);
                                                        }
                                                    }
                                                }
                                        );
                                    }
                                }
                            }
                    );
                } else {
                    MessageDialog.showConfirm(
                            getActivity(),
                            R.string.deal_cancel_estimate_confirm_dialog_title,
                            R.string.deal_cancel_estimate_confirm_dialog_message,
                            R.string.yes, R.string.no,
                            new ConfirmListener() {
                                @Override
                                public void onConfirm(boolean yes) {
                                    if (yes) {
                                        refreshDeals();
                                        ItemApi.cancelTrade(getActivity(), itemId, user.getId(), false, value, euid,
                                                new ResultListener() {
                                                    @Override
                                                    public void onSuccess(Object userData) {
                                                        refreshHeader();
                                                        if (getActivity() != null && getView() != null) {
                                                            EventBus.postWithArgs(AppEvent.DEAL_STATE_UPDATE,
                                                                    AppUtils.deepCopy(item));
                                                            getActivity().setResult(Activity.RESULT_OK);
                                                            getActivity().finish();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(OtamaError otamaError) {
                                                        // The error is shown only while the fragment is
                                                        // still on screen; otherwise it is dropped.
                                                        refreshHeader();
                                                        if (getActivity() != null && getView() != null) {
                                                            showError(otamaError);
                                                        }
                                                    }
                                                }
                                        );
                                    }
                                }
                            }
                    );
                }
            }
            @Override
            public void onHelpLinkClick(String action) {
                // The action must not be null. "faq_buy" and "faq_sell" lead to the same FAQ, and
                // an unmatched action does nothing.
                if (action.equals("about_deal")) {
                    openDealInquiry(item, isOwnUser(user));
                } else if (action.equals("faq_buy") || action.equals("faq_sell")) {
                    openDealFaq(item, isOwnUser(user));
                } else if (action.equals("trade_flow")) {
                    // Each help page opens with a title and URL from resources and the FROM_DEAL
                    // entry point, and a "DEAL" help view is tracked after it opens.
                    openWebPage(getString(R.string.help_trade_flow), getString(R.string.url_trade_flow), EntryPoint.FROM_DEAL);
                    AnalyticsUtil.trackViewHelp("DEAL");
                } else if (action.equals("deal_cancel")) {
                    openWebPage(getString(R.string.deal_cancel_label_deal_cancel), getString(R.string.deal_cancel_link_url_deal_cancel), EntryPoint.FROM_DEAL);
                    AnalyticsUtil.trackViewHelp("DEAL");
                }
            }
        });
        LinearLayout.LayoutParams cancelViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The default padding separates the cancel view from the item cell above it.
        cancelViewParams.topMargin = getResources().getDimensionPixelSize(R.dimen.otama_default_padding);
        linearLayout.addView(cancelView, cancelViewParams);

        DealUserInfoView userInfoView = new DealUserInfoView(getActivity());
        // The user info is bound with both boolean options set to false.
        userInfoView.bindUser(user, false, false);
        linearLayout.addView(userInfoView);

        TextLinkWithIconView linkView = new TextLinkWithIconView(getActivity());
        linkView.setGravity(Gravity.LEFT);
        // Link taps are routed with the same action strings as onHelpLinkClick, and euid is not
        // used.
        linkView.setListener(new PairCallback() {
            @Override
            public void onTextAction(String action, String euid) {
                if (action.equals("about_deal")) {
                    openDealInquiry(item, isOwnUser(user));
                } else if (action.equals("faq_buy") || action.equals("faq_sell")) {
                    openDealFaq(item, isOwnUser(user));
                } else if (action.equals("trade_flow")) {
                    openWebPage(getString(R.string.help_trade_flow), getString(R.string.url_trade_flow), EntryPoint.FROM_DEAL);
                    AnalyticsUtil.trackViewHelp("DEAL");
                } else if (action.equals("deal_cancel")) {
                    openWebPage(getString(R.string.deal_cancel_label_deal_cancel), getString(R.string.deal_cancel_link_url_deal_cancel), EntryPoint.FROM_DEAL);
                    AnalyticsUtil.trackViewHelp("DEAL");
                }
            }
        });

        // The last argument of each link is the action string that the listener above matches.
        // Only trade_flow, faq_sell and about_deal are added here.
        linkView.addLink(R.string.help_trade_flow, R.drawable.icon_link_beginner, "trade_flow");
        linkView.addLink(R.string.help_faq_sell, R.drawable.icon_link_question, "faq_sell");
        linkView.addLink(R.string.help_inquiry_about_deal, R.drawable.icon_link_inquiry, "about_deal");
        LinearLayout.LayoutParams linkViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linkViewParams.topMargin = getResources().getDimensionPixelSize(R.dimen.otama_default_padding);
        // Side margins are added for the links only, so their row is inset from the screen edges
        // unlike the cancel view.
        linkViewParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.otama_default_padding);
        linkViewParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.otama_default_padding);
        linearLayout.addView(linkView, linkViewParams);

        return view;
    }

    @Override
    public void reload() {
        // Reloading closes this screen.
        popFragment();
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public void onEvent(AppEvent event, Object... args) {
        // When detached or without a view, the event is dropped and super.onEvent is not called
        // either.
        if (getActivity() == null || getView() == null) {
            return;
        }
        if (AppEvent.LIST_SELECT_FINISH.equals(event)) {
            // args[0] holds the request code and args[1] the picked list. The last entry counts as
            // the selection, so the list must not be empty.
            int code = (int) args[0];
            @SuppressWarnings("unchecked")
            ArrayList<ListSelectModel> list = (ArrayList<ListSelectModel>) args[1];
            ListSelectModel select = list.get(list.size() - 1);
            // Only code 3, the code used when opening the picker, updates the estimate. For
            // example, a finish event with code 3 and a list ending in NONE stores NONE, so the
            // no-estimate dialog is shown later.
            if (code == 3) {
                estimate = (EstimateValue) select;
                cancelView.setEstimate(estimate);
            }
        }
        // Whenever the fragment is attached, the event also reaches the base class, whether or not
        // it matched here.
        super.onEvent(event, args);
    }
}
