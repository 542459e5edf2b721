/*
 * Edits the account's saved delivery address. The form view starts from the shared Account's
 * DeliveryInfo, and a prefecture is chosen on a pushed ListSelectFragment whose answer comes back
 * through onEvent. The save button sends the view's DeliveryInfo through AccountApi. The
 * fragment's prefecture field holds the current choice and is read whenever the picker opens, so
 * that choice is shown preselected. Leaving by back press or reload goes through onAction, which
 * asks for confirmation only when the form differs from the stored info.
 */
package jp.norrato.product.otama.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

import jp.norrato.android.view.ConfirmListener;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.AccountApi;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.DeliveryInfo;
import jp.norrato.product.otama.api.model.ListSelectModel;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.select.ListSelectFragment;
import jp.norrato.product.otama.view.ActionCallback;
import jp.norrato.product.otama.view.EditDeliveryInfoView;

/**
 * {@link BaseOtamaFragment} for update deliver information.
 *
 */
public final class EditDeliveryInfoFragment extends BaseOtamaFragment implements OnClickListener {

    private View rootView;
    private EditDeliveryInfoView infoView;
    /**
     * The last chosen prefecture. It is seeded from the stored info when the view is built and
     * replaced in onEvent. It is passed as the preselected item whenever the picker opens; null
     * means nothing is chosen yet.
     */
    OtamaEnum.Prefecture prefecture;

    // Life Cycle

    @Override
    public String getScreenName() {
        return "配送先編集画面";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.edit_delivery_info_fragment, container, false);

        // ナビゲーションバー
        navigationBar.setTitleText(R.string.edit_delivery_info_title);
        showBackNavigation();

        // The stored info may be null; only the prefecture seeding further down checks for that
        // before reading from it.
        DeliveryInfo deliveryInfo = Account.getSharedInstance(getActivity()).getDeliveryInfo();

        infoView = (EditDeliveryInfoView) rootView.findViewById(R.id.edit_delivery_info_fragment_edit_view);
        infoView.setDeliveryInfo(deliveryInfo, navigationBar);
        String noticeTitle = getString(R.string.edit_delivery_info_notice_title);
        // The notice body joins two string resources with a blank line between them.
        String noticeDescription = getString(R.string.edit_delivery_info_notice_description) + "\n\n"
                + getString(R.string.edit_delivery_info_credit_card_description);
        infoView.mNoticeTitle.setText(noticeTitle);
        infoView.mNoticeDescription.setText(noticeDescription);
        infoView.setCallbacks(this, new ActionCallback() {
            @Override
            public void onSelected() {
                // The keyboard is hidden before the picker is pushed so it does not stay over the
                // list.
                hideKeyboard();
                // prepare
                ArrayList<ListSelectModel> data = new ArrayList<ListSelectModel>(
                        Arrays.asList(OtamaEnum.Prefecture.values()));

                // With no prefecture chosen yet, the picker gets null rather than an empty list as
                // its preselection.
                ArrayList<ListSelectModel> selectedParam = null;
                if (prefecture != null) {
                    selectedParam = new ArrayList<ListSelectModel>(
                            Arrays.asList(prefecture));
                }

                // 5 は都道府県選択の識別子
                ListSelectFragment fragment = ListSelectFragment.newInstance(data,
                        getString(R.string.edit_delivery_info_prefecture_title),
                        selectedParam,
                        0,
                        false,
                        5);
                // The picker's choice does not come back as a return value; it arrives later as a
                // LIST_SELECT_FINISH event in onEvent.
                pushFragmentWithStack(fragment, true, "pref_select_tag");
            }
            @Override
            public void onDismissed() {}
        });

        // 選択中の都道府県の初期値
        if (deliveryInfo != null) {
            // This runs after the callback is registered, but the callback reads the field only
            // when the user opens the picker, so the picker still sees this seeded value.
            prefecture = deliveryInfo.getPrefectureCode();
        }

        // 保存ボタン
        findAndBindClick(rootView, R.id.edit_delivery_info_fragment_save_button);

        return rootView;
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
    public void reload() {
        // Reloading acts like leaving the screen, with the same unsaved-changes check as the back
        // button.
        onAction();
    }

    private void onAction() {
        hideKeyboard();

        String familyName = infoView.mFamilyName.getText().toString();
        String firstName = infoView.mFirstName.getText().toString();
        String phoneNumber = infoView.mPhoneNumber.getText().toString();
        String zipCode = infoView.mZipCode.getText().toString();
        String address1 = infoView.mAddress1.getText().toString();
        String address2 = infoView.mAddress2.getText().toString();

        DeliveryInfo info = infoView.deliveryInfo;
        boolean changed;
        if (EditDeliveryInfoView.isFilled(familyName)
                || EditDeliveryInfoView.isFilled(firstName)
                || EditDeliveryInfoView.isFilled(phoneNumber)
                || EditDeliveryInfoView.isFilled(zipCode)
                || EditDeliveryInfoView.isFilled(address1)
                || EditDeliveryInfoView.isFilled(address2)
                || infoView.prefecture != null) {

            // All text fields are unfilled by isFilled and the view has no prefecture: the form
            // counts as unchanged and the screen pops at once, even when the stored info has
            // values. Otherwise a null stored info or any mismatch counts as a change; the
            // prefecture is compared by identity, which works because Prefecture is an enum.
            // Example: stored family name "A", field now "B", so changed is true, the dialog
            // opens, and only a positive answer pops.
            changed = info == null
                    || !familyName.equals(info.getFamilyName())
                    || !firstName.equals(info.getFirstName())
                    || !phoneNumber.equals(info.getPhoneNumber())
                    || !zipCode.equals(info.getZipCode())
                    || !address1.equals(info.getAddress1())
                    || !address2.equals(info.getAddress2())
                    || infoView.prefecture != info.getPrefectureCode();
        } else {
            changed = false;
        }

        if (changed) {
            showConfirmRes(R.string.edit_delivery_back_confirm_message, new ConfirmListener() {
                @Override
                public void onConfirm(boolean isPositive) {
                    if (isPositive) {
                        popFragment();
                    }
                }
            });
        } else {
            popFragment();
        }
    }

    @Override
    public boolean onBackPressedHandled() {
        // Returning true marks the back press as handled here; whether and when the screen pops is
        // decided by onAction and its dialog.
        onAction();
        return true;
    }

    // Event

    @Override
    public void scrollToTop() {}

    @Override
    public final void onEvent(AppEvent event, Object... params) {
        // Events can arrive while the fragment is detached or has no view; returning early keeps
        // infoView from being touched then.
        if (getActivity() == null || getView() == null) {
            return;
        }

        if (AppEvent.LIST_SELECT_FINISH.equals(event)) {
            int type = (Integer) params[0];
            @SuppressWarnings("unchecked")
            ArrayList<ListSelectModel> selected = (ArrayList<ListSelectModel>) params[1];

            // Takes the last element of the selected list, so the list must hold at least one
            // item; for a single choice that is the only one.
            ListSelectModel model = selected.get(selected.size() - 1);
            // 5 は都道府県選択の識別子
            if (type == 5) {
                // Both copies are updated. The fragment field drives the next picker's
                // preselection, and the view's value is the one onAction compares against the
                // stored info.
                prefecture = (OtamaEnum.Prefecture) model;
                infoView.setPrefectureCode(prefecture);
            }
        }

        // super は後方に
        super.onEvent(event, params);
    }

    // onClick

    @SuppressWarnings("unused")
    @Override
    public final void onClick(View v) {
        int id = v.getId();

        // Rapid repeated taps return here, so a double tap does not send two updates.
        if (isRapidClick()) {
            return;
        }

        if (id == R.id.edit_delivery_info_fragment_save_button) {
            // update
            DeliveryInfo info = infoView.getDeliveryInfo();
            // A null result from the view ends the click with no request sent.
            if (info == null) {
                return;
            }

            // refreshDeals is called before the request and refreshHeader in each callback, so the
            // two stay paired whether the update succeeds or fails.
            refreshDeals();
            AccountApi.updateDeliveryInfo(getActivity(), info, new ResultListener() {
                @Override
                public void onSuccess(Object result) {
                    refreshHeader();
                    showToastRes(R.string.edit_delivery_info_done_toast);
                    popBackStackSafely();
                    // Listeners on the EventBus hear of the change after this screen has been
                    // popped.
                    EventBus.post(AppEvent.UPDATE_DELIVERY_INFO);
                }

                @Override
                public void onError(OtamaError error) {
                    refreshHeader();
                    showError(error);
                }
            });
        }

        // super.onClick runs for every clicked id, the save button included, after any request has
        // started.
        super.onClick(v);
    }
}
