/*
 * Second step of SMS identity verification: it shows the phone number from its arguments, takes
 * the code the user typed and sends it with that number through a SmsVerifyRequest carried by a
 * CookieHttpRequest. On success it refreshes the header, shows a toast, posts
 * AppEvent.ACCOUNT_VERIFY and pops two fragments; when AccountVerifyPhoneFragment pushed this
 * screen, that leaves both verification screens. The resend button, back press and reload each
 * open a confirmation dialog, and a positive answer pops one or two fragments. Build it with
 * newInstance, because onCreateContentView reads the phone number from the arguments Bundle.
 */
package jp.norrato.product.otama.mypage.sales;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.view.ConfirmListener;
import jp.norrato.android.view.MessageDialog;
import jp.norrato.android.view.MyEditText;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.SmsVerifyRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.view.MyButton;

public final class AccountVerifyCodeFragment extends BaseOtamaFragment implements View.OnClickListener
{
    private MyEditText codeInput;
    private MyButton verifyButton;
    private MyButton resendButton;
    private TextView phoneNumberText;
    /**
     * Read from the arguments in onCreateContentView, shown on screen and sent together with the
     * code when verifying.
     */
    private String phoneNumber;
    /**
     * Set when the two pops after a successful verify throw; onResume then does those pops and
     * clears the flag. It is not written to any Bundle, so it lasts only as long as this instance.
     */
    boolean pendingRetry2 = false;

    @Override
    public final String getScreenName()
    {
        //noinspection HardCodedStringLiteral
        return "本人確認画面2";
    }

    /**
     * Stores the number under the key phone_number, which onCreateContentView reads back; a
     * fragment built without this factory has no arguments Bundle to read.
     */
    public static AccountVerifyCodeFragment newInstance(String phoneNumber)
    {
        AccountVerifyCodeFragment fragment = new AccountVerifyCodeFragment();
        Bundle args = new Bundle();
        args.putString("phone_number", phoneNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // Cleared on every creation, so a new instance never starts with a deferred pop pending.
        pendingRetry2 = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Finishes the exit that onSuccess could not complete; the flag is cleared first so the
        // two pops run only once.
        if (pendingRetry2)
        {
            pendingRetry2 = false;
            popFragment();
            popFragment();
        }
    }

    @Override
    protected final View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.account_verify_fragment2, container, false);
        showBackNavigation();
        navigationBar.setLeftButtonText(R.string.cancel);
        navigationBar.setTitleText(R.string.sms_verification_code_input_title);
        navigationBar.setLeftButtonVisible(View.VISIBLE);
        codeInput = (MyEditText) view.findViewById(R.id.account_verify_code_input);
        // Brings up a phone-style keypad for the code without changing how the field filters what
        // is typed.
        codeInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
        verifyButton = (MyButton) view.findViewById(R.id.account_verify_button);
        verifyButton.setOnClickListener(this);

        Bundle args = getArguments();
        phoneNumber = args.getString("phone_number");
        phoneNumberText = (TextView) view.findViewById(R.id.account_verify_phone_number);

        phoneNumberText.setText(phoneNumber);
        resendButton = (MyButton) view.findViewById(R.id.account_verify_send_retry);
        resendButton.setOnClickListener(this);
        setupHelpItems(view);
        return view;
    }

    @Override
    public final void reload()
    {
        // Reload fetches nothing; it opens the same cancel confirmation as the back button.
        onAction();
    }

    @Override
    public final void scrollToTop()
    {
    }

    @Override
    public final void onClick(View v)
    {
        int id = v.getId();
        if (R.id.account_verify_button == id)
        {
            // The code is sent exactly as typed; there is no empty check on this screen.
            final String code = codeInput.getEditableText().toString();
            refreshDeals();
            Context activity = getActivity();
            String phoneNumber = this.phoneNumber;
            ResultListener<Object> listener = new ResultListener<Object>()
            {
                @Override
                public final void onSuccess(Object result)
                {
                    refreshHeader();
                    showToastRes(R.string.sms_verification_done_toast);
                    EventBus.post(AppEvent.ACCOUNT_VERIFY);
                    // If popping throws, the error stays inside the callback, and the flag defers
                    // the two pops to the next onResume.
                    try
                    {
                        pendingRetry2 = false;
                        popFragment();
                        popFragment();
                    }
                    catch (Throwable t)
                    {
                        pendingRetry2 = true;
                    }
                }

                @Override
                public final void onError(OtamaError e)
                {
                    refreshHeader();
                    showError(e);
                }
            };
            // With no activity, no request is sent and neither callback of the listener ever runs.
            if (activity != null)
            {
                CookieHttpRequest request = new CookieHttpRequest(activity.getApplicationContext(),
                                                                  ApiHelper.getBaseUrl(),
                                                                  ApiHelper.defaultHeaders());
                request.setListener(new SmsVerifyRequest(activity.getApplicationContext(), request, listener, code,
                                                         phoneNumber, listener));
                request.execute();
            }
        }
        else if (R.id.account_verify_send_retry == id)
        {
            String title = getString(R.string.confirm);
            String message = getString(R.string.sms_verification_dialog_cancel_for_resend);
            String yes = getString(R.string.yes);
            String no = getString(R.string.no);
            // Resending means going back one screen to the phone entry, but only after the user
            // agrees in this dialog.
            MessageDialog.showConfirmOnMainThread(getActivity(), title, message, yes, no, new ConfirmListener()
            {
                @Override
                public final void onConfirm(boolean positive)
                {
                    if (positive)
                    {
                        popFragment();
                    }
                }
            });
        }
        // Runs after either branch, and also for any other clicked view.
        super.onClick(v);
    }

    @Override
    public final boolean onBackPressedHandled()
    {
        // Back never leaves this screen directly; it shows the cancel dialog and returns true in
        // every case.
        onAction();
        return true;
    }

    /**
     * A positive answer pops two fragments, the same exit as a successful verify but without the
     * toast or the ACCOUNT_VERIFY event; a negative answer leaves the screen as it is.
     */
    private void onAction()
    {

        String title = getString(R.string.confirm);
        String message = getString(R.string.sms_verification_dialog_cancel);
        String yes = getString(R.string.yes);
        String no = getString(R.string.no);
        MessageDialog.showConfirmOnMainThread(getActivity(), title, message, yes, no, new ConfirmListener()
        {
            @Override
            public final void onConfirm(boolean positive)
            {
                if (positive)
                {
                    popFragment();
                    popFragment();
                }
            }
        });
    }

}
