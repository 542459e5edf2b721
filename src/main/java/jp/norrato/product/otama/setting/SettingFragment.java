/*
 * Main settings menu. onCreateContentView binds each row to onClick and switches between the
 * register row and the account rows. When DebugMode is on, it also shows the logout row, the
 * server URL field and the device-id and cookie tools, then restores the image-edit toggle from
 * preferences. onClick pushes sub-screens, starts the credit card fetch handled by
 * CreditCardCallback, or opens the logout confirmation handled by LogoutConfirmListener.
 * onActivityResult posts DelayedRefresh for request code 101 when the result is OK.
 */
package jp.norrato.product.otama.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import java.util.UUID;

import jp.norrato.android.util.DebugMode;
import jp.norrato.android.view.MyToggleButton;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.NotificationType;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.CreditCardApi;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.AppUtils;
import jp.norrato.product.otama.util.PreferenceUtils;

/**
 * 設定画面
 */
public final class SettingFragment extends BaseOtamaFragment implements OnClickListener, OnCheckedChangeListener {
    /**
     * Assigned only when DebugMode is enabled, in the same branch that binds the server update
     * button whose click reads it.
     */
    private EditText serverUrlInput;
    private MyToggleButton editImageSwitch;

    public SettingFragment() {
        super();
    }

    @Override
    public String getScreenName() {
        return "設定画面";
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
        View v = inflater.inflate(R.layout.setting_fragment, container, false);
        navigationBar.setTitleText(R.string.setting_title);
        showBackNavigation();

        // 新規アカウント登録
        View isAccountCreated = v.findViewById(R.id.setting_fragment_is_account_created);
        // findAndBindClick returns the view it binds, so the register row can be kept for the
        // visibility switch below.
        View register = findAndBindClick(v, R.id.setting_fragment_register);
        findAndBindClick(v, R.id.setting_fragment_edit_profile);
        findAndBindClick(v, R.id.setting_fragment_edit_delivery_info);
        findAndBindClick(v, R.id.setting_fragment_login);
        findAndBindClick(v, R.id.setting_fragment_notification);
        findAndBindClick(v, R.id.setting_fragment_my_item_list);
        findAndBindClick(v, R.id.setting_fragment_credit_card);
        findAndBindClick(v, R.id.setting_fragment_license);
        View logout = findAndBindClick(v, R.id.setting_fragment_logout);
        logout.setVisibility(DebugMode.isEnabled() ? View.VISIBLE : View.GONE);
        if (DebugMode.isEnabled()) {
            View update = findAndBindClick(v, R.id.setting_fragment_server_update);
            update.setVisibility(View.VISIBLE);
            serverUrlInput = (EditText) v.findViewById(R.id.setting_fragment_server_url);
            serverUrlInput.setVisibility(View.VISIBLE);
            // The field shows an empty string when no server URL has been saved yet.
            String savedServerUrl = PreferenceUtils.getString(getActivity(), "server_url", "");
            serverUrlInput.setText(savedServerUrl);

            View deviceIdReset = findAndBindClick(v, R.id.setting_fragment_device_id_reset);
            deviceIdReset.setVisibility(View.VISIBLE);

            View cookieDelete = findAndBindClick(v, R.id.setting_fragment_cookie_delete);
            cookieDelete.setVisibility(View.VISIBLE);
        }
        TextView version = (TextView) v.findViewById(R.id.setting_fragment_version);
        // The row with the version id is filled with the value from
        // OtamaApplication.getAppDeviceId.
        version.setText(OtamaApplication.getAppDeviceId());
        // Show account related views and settings
        if (!isAccountCreated2()) {
            isAccountCreated.setVisibility(View.GONE);
            register.setVisibility(View.VISIBLE);
        } else {
            isAccountCreated.setVisibility(View.VISIBLE);
            register.setVisibility(View.GONE);
            // show logout only if debug mode is enabled
            logout.setVisibility(DebugMode.isEnabled() ? View.VISIBLE : View.GONE);
        }
        // 写真を編集するかどうかのフラグ
        editImageSwitch = (MyToggleButton) v.findViewById(R.id.setting_fragment_edit_image_switch);
        boolean editImageSetting = PreferenceUtils.getBoolean(getActivity(), "edit_image_setting");
        // The stored value is applied before the listener is attached, so restoring it does not
        // trigger onCheckedChanged, which would save the value again and could show the alert.
        editImageSwitch.setChecked(editImageSetting);
        editImageSwitch.setOnCheckedChangeListener(this);
        return v;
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

    /*
     * リロード
     */
    @Override
    public void reload() {
        // Reloading pops this screen instead of rebuilding it.
        popFragment();
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_fragment_register) {
            AnalyticsUtil.trackRegisterStart("SETTING");
            RegisterUserActivity.start(this, NotificationType.SHOW_TIMELINE);
        } else if (id == R.id.setting_fragment_edit_profile) {
            // Unlike the other sub-screens, which use this fragment's tag, edit profile is pushed
            // under the fixed back-stack name "edit_profile".
            pushFragmentWithStack(new EditProfileFragment(), true, "edit_profile");
        } else if (id == R.id.setting_fragment_edit_delivery_info) {
            pushFragmentWithStack(new EditDeliveryInfoFragment(), true, getTag());
        } else if (id == R.id.setting_fragment_login) {
            pushFragmentWithStack(new LoginSettingFragment(), true, getTag());
        } else if (id == R.id.setting_fragment_notification) {
            pushFragmentWithStack(new PushSettingFragment(), true, getTag());
        } else if (id == R.id.setting_fragment_my_item_list) {
            pushFragmentWithStack(new MyItemListFragment(), true, getTag());
        } else if (id == R.id.setting_fragment_credit_card) {
            // refreshDeals runs before the request, and CreditCardCallback calls refreshHeader
            // when either success or error comes back.
            refreshDeals();
            CreditCardApi.fetchCreditCards(getActivity(),
                    new CreditCardCallback(SettingFragment.this));
        } else if (id == R.id.setting_fragment_logout) {
            showConfirmCancel(R.string.setting_dialog_logout_message,
                    new LogoutConfirmListener(this));
        } else if (id == R.id.setting_fragment_license) {
            pushFragmentWithStack(new LicenseInfoFragment(), true, getTag());
        } else if (id == R.id.setting_fragment_server_update) {
            String strServerUrl = serverUrlInput.getEditableText().toString();
            // The text is stored under "server_url", the key that onCreateContentView reads back
            // into the field, before ApiHelper.loadServerUrl is called.
            PreferenceUtils.saveString(getActivity(), "server_url", strServerUrl);
            ApiHelper.loadServerUrl(getActivity());

            showToast("アクセス先サーバを変更しました！");
        } else if (id == R.id.setting_fragment_device_id_reset) {
            // A fresh random UUID is written both to the "device_id" preference and through
            // AppUtils.writeStoredDeviceId, so both stores hold the same value.
            String newDeviceId = UUID.randomUUID().toString();
            PreferenceUtils.saveString(getActivity(), "device_id", newDeviceId);
            AppUtils.writeStoredDeviceId(getActivity(), newDeviceId);

            showToast("変更しました！");
        } else if (id == R.id.setting_fragment_cookie_delete) {
            // createInstance must run before the getInstance call below, because
            // CookieSyncManager.getInstance throws if no instance exists. The sync after
            // removeAllCookie flushes the removal to storage, and the 500 ms sleep blocks the
            // calling thread before the toast.
            CookieSyncManager.createInstance(getActivity().getApplicationContext()).startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            SystemClock.sleep(500);
            showToast("クッキー削除!!!");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 101 with RESULT_OK schedules DelayedRefresh, which pops the back stack
        // 50 ms later; every result is still passed to the base class.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            new Handler().postDelayed(new DelayedRefresh(this), 50);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // IMPLEMENT OnCheckedChangeListener
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int switchId = buttonView.getId();
        if (switchId == R.id.setting_fragment_edit_image_switch) {
            // workaround開始告知ダイアログ
            if (AppUtils.needsLegacyWorkaround() && isChecked) {
                String title = getString(R.string.setting_edit_image_dialog_title);
                String message = getString(R.string.setting_edit_image_dialog_on_message);
                showSimpleAlert(title, message);
            }

            // 設定値保存
            PreferenceUtils.saveBoolean(
                    getActivity(), "edit_image_setting", isChecked);
        }
    }
}
