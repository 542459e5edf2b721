/*
 * Reacts to the logout confirmation dialog that SettingFragment opens. Only a yes answer records
 * the logout for analytics and sends the request. It builds a CookieHttpRequest from the base URL
 * and default headers, attaches a LogoutTask and passes one LogoutCallback as both listener
 * arguments.
 */
package jp.norrato.product.otama.setting;

import android.app.Activity;
import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.view.ConfirmListener;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.LogoutTask;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.util.AnalyticsUtil;

final class LogoutConfirmListener implements ConfirmListener {
    final SettingFragment settingFragment;

    LogoutConfirmListener(final SettingFragment fragment) {
        settingFragment = fragment;
    }

    @Override
    public void onConfirm(boolean yes) {
        if (yes) {
            // Tracking happens before the activity check below, so it is recorded even when no
            // request is sent.
            AnalyticsUtil.trackLogout();
            final Activity _activity = settingFragment.getActivity();
            final ResultListener listener = new LogoutCallback(settingFragment);
            // When the fragment is detached and has no activity, no request is sent and
            // LogoutCallback is never called.
            if (_activity != null) {
                // The application context outlives the activity, so the pending request does not
                // depend on this screen staying alive.
                Context _context = _activity.getApplicationContext();
                CookieHttpRequest request = new CookieHttpRequest(_context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
                request.setListener(new LogoutTask(_context, request, listener, listener));
                request.execute();
            }
        }
    }
}
