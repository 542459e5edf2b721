/*
 * Hosts the app's screens as fragments inside the otama_activity layout and gives them shared UI
 * helpers. On creation it reads a "next_action" notification type from the launching intent into a
 * public field. replaceFragment swaps content, showError shows at most one error dialog at a time,
 * and showLoading shows a reusable progress dialog. Back presses go first to the topmost real
 * fragment, and isRapidTap filters out double taps.
 */
package jp.norrato.product.otama;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.facebook.appevents.AppEventsLogger;

import java.util.List;

import jp.norrato.android.util.AppInfo;
import jp.norrato.android.util.DensityUtil;
import jp.norrato.android.view.MessageDialog;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.view.CustomProgressDialog;

public class OtamaActivity extends FragmentActivity {

    /**
     * Null when the launching intent has no "next_action" extra; a serializable of any other type
     * makes the cast in onCreate throw.
     */
    public NotificationType nextAction = null;

    CustomProgressDialog loadingDialog;
    /**
     * Non-null only while an error dialog is up; the dismiss listener in showError sets it back to
     * null.
     */
    MessageDialog errorDialog;
    /**
     * Starts at 0, so the first isRapidTap call always passes.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so it happens before any fragments that super.onCreate
        // restores.
        DensityUtil.init(this);
        super.onCreate(savedInstanceState);

        nextAction = (NotificationType) getIntent().getSerializableExtra("next_action");

        View view = new FrameLayout(this);
        setContentView(view);

        setContentView(R.layout.otama_activity);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Reports activation to the Facebook event logger on every resume, before super.onResume.
        AppEventsLogger.activateApp(getApplicationContext(), "YOUR_FACEBOOK_APP_ID");
        super.onResume();
    }

    public final void replaceFragment(Fragment fragment, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction t = manager.beginTransaction();
        // Replaces whatever sits in otama_content and adds no back-stack entry, so Back does not
        // bring the old fragment back. commit is asynchronous and throws IllegalStateException if
        // called after state has been saved.
        t.replace(R.id.otama_content, fragment, tag);
        t.commit();
    }

    public final void showError(OtamaError error) {

        // An error that arrives while a dialog is showing is dropped, not queued.
        if (this.errorDialog != null) {
            return;
        }

        String title = error.getTitle();
        // A null or empty server title falls back to the string resource id that the error
        // supplies.
        if (title == null || title.isEmpty()) {
            int errorTitleId = error.getErrorDialogTitleStringId();
            title = this.getString(errorTitleId);
        }
        String message = error.getMessage();
        String label = this.getResources().getString(R.string.close);

        final DialogInterface.OnClickListener listener;
        // For SERVER_DOWN the server message is replaced by a default text and the button does
        // nothing beyond closing.
        if (OtamaError.ErrorType.SERVER_DOWN.match(error)) {
            message = this.getResources().getString(R.string.error_message_default);
            listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int buttonId) {
                }
            };
            errorDialog = MessageDialog.createDialog(this, title, message, label, true, listener);
        } else if (OtamaError.ErrorType.FORCE_UPDATE.match(error)) {
            // For FORCE_UPDATE the button opens the store page and finishes this activity.
            listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int buttonId) {
                    AppInfo.openStorePage(getApplicationContext());
                    finish();
                }
            };
            errorDialog = MessageDialog.createDialog(this, title, message, label, true, listener);
            // Cancelling is sent to the same listener with button id 0, so closing the dialog any
            // other way still opens the store and finishes.
            errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    listener.onClick(dialog, 0);
                }
            });
        } else {
            listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int buttonId) {
                }
            };
            errorDialog = MessageDialog.createDialog(this, title, message, label, true, listener);
        }

        // Clearing the field on dismiss lets showError display the next error.
        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                errorDialog = null;
            }
        });
        errorDialog.show();
    }


    /**
     * The dialog is built once and reused. It can be cancelled with Back but not by a touch
     * outside it.
     */
    public final void showLoading() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new CustomProgressDialog(this);
        }
        this.loadingDialog.setCancelable(true);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.show();
    }

    @Override
    public void onBackPressed() {

        // Walks from the newest fragment backwards. With [A, Glide fragment], the Glide fragment
        // is skipped and A is checked. Only the first non-null, non-Glide fragment found is
        // checked; the loop stops there whether or not it handled the press.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            int size = fragments.size();
            for (int i = size - 1; i >= 0; i--) {
                Fragment f = fragments.get(i);
                // Glide adds SupportRequestManagerFragment as a headless fragment to track image
                // request lifecycles, so it never counts as the visible screen.
                if (f != null && !(f instanceof SupportRequestManagerFragment)) {
                    if (f instanceof BaseOtamaFragment) {
                        BaseOtamaFragment fragment = (BaseOtamaFragment) f;
                        // True means the fragment consumed Back. Otherwise the default handling
                        // pops the back stack or finishes.
                        if (fragment.onBackPressedHandled()) {
                            return;
                        }
                    }
                    break;
                }
            }
        }

        super.onBackPressed();
    }

    /**
     * lastClickTime only moves on accepted taps. Taps at 0, 300 and 600 ms return false, true and
     * false, because 600 - 0 is not under 500.
     */
    public final boolean isRapidTap() {
        if ((System.currentTimeMillis() - lastClickTime) < 500L) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }
}
