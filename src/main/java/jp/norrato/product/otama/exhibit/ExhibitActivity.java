/*
 * Hosts the listing screen. On creation it shows a login/register dialog fragment if no account
 * has been created, and an ExhibitFragment otherwise. It is registered on the EventBus from
 * onCreate until onDestroy, and an APP_FINISH event closes it. start launches it for a result with
 * request code 103 and a next_action extra of SELL.
 */
package jp.norrato.product.otama.exhibit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.EventListener;
import jp.norrato.product.otama.NotificationType;
import jp.norrato.product.otama.OtamaActivity;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.setting.LoginRegisterDialogFragment;
import jp.norrato.product.otama.util.AnalyticsUtil;

public class ExhibitActivity extends OtamaActivity implements EventListener {

    /**
     * The context must be an Activity, because it is cast in order to call startActivityForResult;
     * any other Context throws ClassCastException.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ExhibitActivity.class);
        intent.putExtra("next_action", NotificationType.SELL);
        ((Activity) context).startActivityForResult(intent, 103);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Account account = Account.getSharedInstance(getApplicationContext());
        // Registration start is tracked with "PUTUP" before the dialog is shown.
        if (!account.isAccountCreated()) {
            AnalyticsUtil.trackRegisterStart("PUTUP");
            replaceFragment(LoginRegisterDialogFragment.newInstance(NotificationType.SELL), null);
        } else {
            ExhibitFragment f = new ExhibitFragment();
            replaceFragment(f, null);
        }
        // Paired with the unregister in onDestroy.
        EventBus.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onEvent(AppEvent event, Object... args) {
        // Every other event is ignored.
        if (AppEvent.APP_FINISH.equals(event)) {
            finish();
        }
    }
}
