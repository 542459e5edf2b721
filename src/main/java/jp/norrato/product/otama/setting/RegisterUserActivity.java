/*
 * Hosts user registration. It opens with a LoginRegisterDialogFragment and closes itself when
 * APP_FINISH is posted on the EventBus, staying registered from creation to destruction.
 */
package jp.norrato.product.otama.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.EventListener;
import jp.norrato.product.otama.NotificationType;
import jp.norrato.product.otama.OtamaActivity;

/**
 * {@link OtamaActivity} hosting the user registration screens.
 *
 */
public class RegisterUserActivity extends OtamaActivity implements EventListener {

    /**
     * Launching through the fragment sends the result back to that fragment's onActivityResult
     * with request code 101. The requested next action travels as the "next_action" extra.
     */
    public static void start(Fragment fragment, NotificationType nextAction) {
        Intent intent = new Intent(fragment.getActivity(), RegisterUserActivity.class);
        intent.putExtra("next_action", nextAction);
        fragment.startActivityForResult(intent, 101);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first screen is the sign-up page, with the prompt for the requested next action.
        Fragment fragment = LoginRegisterDialogFragment.newInstance(nextAction);
        replaceFragment(fragment, (String) null);
        // Registered after the first fragment is placed. onDestroy unregisters before calling
        // super, so no events reach the activity once it is destroyed.
        EventBus.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public final void onEvent(AppEvent event, Object... params) {
        // Every other event is ignored.
        if (AppEvent.APP_FINISH.equals(event)) {
            finish();
        }
    }
}
