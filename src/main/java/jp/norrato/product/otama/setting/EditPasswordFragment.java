/*
 * Changes the password or asks for a reset mail. The three password fields are capped at 32
 * characters. The update button validates the fields locally in a fixed order and only then sends
 * a PasswordUpdateRequest. The reset button asks for confirmation first and then sends a
 * PasswordResetRequest for the email stored on the shared Account. Both requests use a
 * CookieHttpRequest with ApiHelper's base URL and default headers, with refreshDeals called before
 * and refreshHeader in each callback.
 */
package jp.norrato.product.otama.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.view.ConfirmListener;
import jp.norrato.android.view.MessageDialog;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.PasswordUpdateRequest;
import jp.norrato.product.otama.api.PasswordResetRequest;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.OtamaError;

/**
 * {@link BaseOtamaFragment} for update password.
 *
 */
public final class EditPasswordFragment extends BaseOtamaFragment implements OnClickListener {

    /**
     * These are set when the view is built and read in onClick, so they are valid only after
     * onCreateContentView has run.
     */
    private EditText currentPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;

    // Life Cycle

    @Override
    public String getScreenName() {
        return "パスワード変更画面";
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
        View rootView = inflater.inflate(R.layout.edit_password_fragment, container, false);

        navigationBar.setTitleText(R.string.edit_password_title);
        navigationBar.setLeftButtonVisible(View.VISIBLE);
        navigationBar.setRightButtonVisible(View.INVISIBLE);

        ((Button) rootView.findViewById(R.id.edit_password_fragment_button)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.edit_password_fragment_password_reset)).setOnClickListener(this);

        // All three fields share one filter array, so each field takes at most 32 characters.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(32);
        currentPasswordField = (EditText) rootView.findViewById(R.id.edit_password_fragment_current);
        currentPasswordField.setFilters(filters);
        newPasswordField = (EditText) rootView.findViewById(R.id.edit_password_fragment_new);
        newPasswordField.setFilters(filters);
        confirmPasswordField = (EditText) rootView.findViewById(R.id.edit_password_fragment_new_confirm);
        confirmPasswordField.setFilters(filters);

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
        // Reloading just leaves the screen.
        popFragment();
    }

    // Event

    @Override
    public void scrollToTop() {}

    // onClick

    @SuppressWarnings("unused")
    @Override
    public final void onClick(View v) {
        // Ids other than the two buttons are ignored; this method never calls super.onClick.
        int id = v.getId();

        if (id == R.id.edit_password_fragment_button) {
            // ok
            // チェック
            String currentPassword = currentPasswordField.getEditableText().toString();
            String newPassword = newPasswordField.getEditableText().toString();
            String confirmPassword = confirmPasswordField.getEditableText().toString();

            // The checks run in order and stop at the first failure, so one message shows at a
            // time. Example: new "abc12" (5 characters) with a matching confirm fails the length
            // check; "abc123" with confirm "abc124" passes the length check but fails the match.
            if (currentPassword == null || currentPassword.length() == 0) {
                showErrorMessage(R.string.edit_password_no_password);
            } else if (newPassword == null || newPassword.length() == 0) {
                showErrorMessage(R.string.edit_password_no_new_password);
            } else if (newPassword.length() < 6) {
                showErrorMessage(R.string.edit_password_too_short_new_password);
            } else if (!newPassword.equals(confirmPassword)) {
                showErrorMessage(R.string.edit_password_unmatch_new_password);
            } else {
                refreshDeals();
                Context activity = getActivity();
                ResultListener listener = new ResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        refreshHeader();
                        showToastRes(R.string.edit_password_done_toast);
                        // A successful update leaves the screen; a successful reset below keeps it
                        // open.
                        popBackStackSafely();
                    }

                    @Override
                    public void onError(OtamaError error) {
                        refreshHeader();
                        showError(error);
                    }
                };
                // With no attached activity, no request is sent.
                if (activity != null) {
                    CookieHttpRequest request = new CookieHttpRequest(activity.getApplicationContext(),
                            ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
                    // The confirm value is sent along with the current and new passwords, even
                    // though it was already compared locally.
                    request.setListener(new PasswordUpdateRequest(activity.getApplicationContext(), request, listener,
                            currentPassword, newPassword, confirmPassword, listener));
                    request.execute();
                }
            }
        } else if (id == R.id.edit_password_fragment_password_reset) {

            // Nothing is sent until the dialog's positive button is pressed; cancel just closes
            // it.
            MessageDialog.createConfirmDialog(
                    getActivity(),
                    getString(R.string.edit_password_reset_password_dialog_title),
                    getString(R.string.edit_password_reset_password_dialog_message),
                    getString(R.string.send),
                    getString(R.string.cancel),
                    new ConfirmListener() {
                        @Override
                        public void onConfirm(boolean isPositive) {
                            if (isPositive) {
                                refreshDeals();
                                Context activity = getActivity();
                                // The reset goes to the email stored on the shared Account, not to
                                // anything typed on this screen.
                                String email = Account.getSharedInstance(getActivity()).getEmail();
                                ResultListener listener = new ResultListener() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        refreshHeader();
                                        // On success only a toast is shown and the screen stays
                                        // open.
                                        showToastRes(R.string.edit_password_reset_password_mail_sent_toast);
                                    }

                                    @Override
                                    public void onError(OtamaError error) {
                                        refreshHeader();
                                        showError(error);
                                    }
                                };
                                if (activity != null) {
                                    CookieHttpRequest request = new CookieHttpRequest(
                                            activity.getApplicationContext(), ApiHelper.getBaseUrl(),
                                            ApiHelper.defaultHeaders());
                                    request.setListener(new PasswordResetRequest(activity.getApplicationContext(), request,
                                            listener, email, listener));
                                    request.execute();
                                }
                            }
                        }
                    }

            ).show();
        }
    }
}
