/*
 * Changes the account's email address. The current address is shown read-only, and the new one is
 * typed as a local part plus a separate domain field, tied together by the watcher and listeners
 * set up here. On the button, both parts are cleaned and joined, then sent as an
 * EmailUpdateRequest over a CookieHttpRequest built from ApiHelper's base URL and headers. Success
 * posts UPDATE_EMAIL and leaves the screen; on error the message is shown and the screen stays.
 */
package jp.norrato.product.otama.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EmailEditorActionListener;
import jp.norrato.product.otama.EmailFieldClickListener;
import jp.norrato.product.otama.EmailTextWatcher;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.EmailUpdateRequest;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.view.MyLinearLayout;

/**
 * {@link BaseOtamaFragment} for update email address.
 *
 */
public final class EditEmailFragment extends BaseOtamaFragment implements OnClickListener {

    /**
     * Kept so onClick can look up the email fields again at click time.
     */
    private View rootView;

    // Life Cycle

    @Override
    public String getScreenName() {
        return "メールアドレス変更画面";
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
        rootView = inflater.inflate(R.layout.edit_email_fragment, container, false);

        navigationBar.setTitleText(R.string.edit_email_title);
        // The back button is shown; the right button is INVISIBLE, so it is hidden but still takes
        // its space in the layout.
        navigationBar.setLeftButtonVisible(View.VISIBLE);
        navigationBar.setRightButtonVisible(View.INVISIBLE);

        ((Button) rootView.findViewById(R.id.edit_email_fragment_button)).setOnClickListener(this);

        // 1. 現在のメールアドレス
        ((TextView) rootView.findViewById(R.id.edit_email_fragment_current)).setText(
                Account.getSharedInstance(getActivity()).getEmail());

        // 2. 新しいメールアドレス
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(64);
        LinearLayout emailLayout = (LinearLayout) rootView.findViewById(R.id.include_input_email);
        EditText initEmail = (EditText) emailLayout.findViewById(R.id.include_input_email_edit);
        // The local-part field is capped at 256 characters.
        initEmail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});
        EditText initDomain = (EditText) emailLayout.findViewById(R.id.include_input_email_domain);
        // The watcher, the editor action listener and the click listener below all receive the
        // domain field, linking typing in the local part with domain entry.
        initEmail.addTextChangedListener(new EmailTextWatcher(this, initEmail, initDomain));
        initEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        initEmail.setOnEditorActionListener(new EmailEditorActionListener(this, initDomain));

        // One listener instance serves both the select button and the domain field, so tapping
        // either one behaves the same way.
        EmailFieldClickListener emailFieldClickListener = new EmailFieldClickListener(this, initDomain);
        MyLinearLayout button = (MyLinearLayout) emailLayout.findViewById(R.id.include_input_email_domain_select_button);
        button.setOnClickListener(emailFieldClickListener);
        initDomain.setOnClickListener(emailFieldClickListener);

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
        int id = v.getId();

        if (id == R.id.edit_email_fragment_button) {
            hideKeyboard();

            // ok
            // メールアドレスチェック
            LinearLayout emailLayout = (LinearLayout) rootView.findViewById(R.id.include_input_email);
            EditText initEmail = (EditText) emailLayout.findViewById(R.id.include_input_email_edit);
            EditText initDomain = (EditText) emailLayout.findViewById(R.id.include_input_email_domain);
            String emailHead = initEmail.getEditableText().toString();
            String email = null;

            // The local part is checked first; when it is empty the domain is not checked, so only
            // one error message shows.
            if (emailHead == null || emailHead.isEmpty()) {
                showErrorMessage(R.string.login_error_no_email);
            } else {
                // 最低限の半角への変換、トリム
                emailHead = emailHead.replace("@", "");
                emailHead = emailHead.replace("＠", "");
                emailHead = emailHead.replaceAll("\n", "");
                emailHead = emailHead.replaceAll("\r", "");
                // Half-width and full-width at signs and line breaks are removed before trimming,
                // so the joined address gets exactly one at sign.
                emailHead = emailHead.trim();

                String domain = initDomain.getText().toString();
                if (domain == null || domain.isEmpty()) {
                    showErrorMessage(R.string.register_user_error_no_domain);
                } else {
                    // 最低限の半角への変換、トリム
                    domain = domain.replace("@", "");
                    domain = domain.replace("＠", "");
                    domain = domain.replaceAll("\n", "");
                    domain = domain.replaceAll("\r", "");
                    domain = domain.trim();

                    email = emailHead + "@" + domain;
                }
            }

            // email stays null when either input was empty, so this return ends the click after
            // the error message shown above.
            if (email == null || email.isEmpty()) {
                return;
            }

            // refreshDeals here is paired with refreshHeader in both callbacks.
            refreshDeals();
            Context activity = getActivity();
            ResultListener listener = new ResultListener() {
                @Override
                public void onSuccess(Object result) {
                    refreshHeader();
                    showToastRes(R.string.edit_email_done_toast);
                    EventBus.post(AppEvent.UPDATE_EMAIL);
                    popBackStackSafely();
                }

                @Override
                public void onError(OtamaError error) {
                    refreshHeader();
                    showError(error);
                }
            };
            if (activity != null) {
                // The request object is given to EmailUpdateRequest, which is then set as that
                // request's own listener before execute starts it. With no attached activity, no
                // request is made.
                CookieHttpRequest request = new CookieHttpRequest(activity.getApplicationContext(),
                        ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
                // The same listener is passed twice to the EmailUpdateRequest constructor.
                request.setListener(new EmailUpdateRequest(activity.getApplicationContext(), request, listener, email,
                        listener));
                request.execute();
            }
        } else {
            // Only clicks other than the update button reach super.onClick.
            super.onClick(v);
        }
    }
}
