/*
 * First step of SMS identity verification: the user types a phone number, confirms it in a dialog,
 * and a SmsCodeRequest for that number is sent through a CookieHttpRequest. When the request
 * succeeds, an AccountVerifyCodeFragment for the same number is pushed with the tag
 * AccountVerifyFragment2, and the code is entered there. On error the header is refreshed and the
 * error is shown. Empty input is rejected with a message before any dialog appears.
 */
package jp.norrato.product.otama.mypage.sales;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.view.ConfirmListener;
import jp.norrato.android.view.MessageDialog;
import jp.norrato.android.view.MyButton;
import jp.norrato.android.view.MyEditText;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.SmsCodeRequest;
import jp.norrato.product.otama.api.model.OtamaError;

public final class AccountVerifyPhoneFragment extends BaseOtamaFragment implements View.OnClickListener
{
    private MyEditText phoneNumberInput;
    private MyButton sendButton;

    @Override
    public final String getScreenName()
    {
        //noinspection HardCodedStringLiteral
        return "本人確認画面1";
    }

    @Override
    protected final View onCreateContentView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.account_verify_fragment1, container, false);
        showBackNavigation();
        navigationBar.setTitleText(R.string.sms_verification_title);
        phoneNumberInput = (MyEditText) view.findViewById(R.id.account_verify_phone_number_input);
        // Shows a phone keypad without changing input filtering, so the text is still sent exactly
        // as typed.
        phoneNumberInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
        sendButton = (MyButton) view.findViewById(R.id.account_verify_send_button);
        sendButton.setOnClickListener(this);
        setupHelpItems(view);
        return view;
    }

    @Override
    public final void reload()
    {
        // Reload leaves this screen instead of refreshing it.
        popFragment();
    }

    @Override
    public final void scrollToTop()
    {
    }

    @Override
    public final void onClick(View v)
    {
        if (v.getId() == R.id.account_verify_send_button)
        {
            final String phoneNumber = phoneNumberInput.getEditableText().toString();
            // Only empty text is rejected; any other string, including spaces or letters, goes on
            // to the confirmation dialog.
            if (phoneNumber == null || phoneNumber.length() == 0)
            {
                showErrorMessage(R.string.sms_verification_error_no_phone_number);
                return;
            }
            String title = getString(R.string.confirm);
            // The typed number is put into the confirmation message, so the user can check it
            // before the send.
            String message = getString(R.string.sms_verification_verify_phone_number, phoneNumber);
            String yes = getString(R.string.send);
            String no = getString(R.string.cancel);
            MessageDialog.showConfirmOnMainThread(getActivity(), title, message, yes, no, new ConfirmListener()
            {
                @Override
                public final void onConfirm(boolean positive)
                {
                    // A negative answer does nothing, and the number stays in the field.
                    if (positive)
                    {
                        refreshDeals();
                        Context activity = getActivity();
                        ResultListener<Object> listener = new ResultListener<Object>()
                        {
                            @Override
                            public final void onSuccess(Object result)
                            {
                                refreshHeader();
                                // The number captured at click time is handed on, so the next
                                // screen verifies against the same number the code was sent to.
                                AccountVerifyCodeFragment fragment2 = AccountVerifyCodeFragment.newInstance(phoneNumber);
                                addFragmentDelayed(fragment2, "AccountVerifyFragment2");
                            }

                            @Override
                            public final void onError(OtamaError e)
                            {
                                refreshHeader();
                                showError(e);
                            }
                        };
                        // Without an activity the request is skipped, and neither callback runs.
                        if (activity != null)
                        {
                            CookieHttpRequest request = new CookieHttpRequest(activity.getApplicationContext(),
                                                                              ApiHelper.getBaseUrl(),
                                                                              ApiHelper.defaultHeaders());
                            request.setListener(new SmsCodeRequest(activity.getApplicationContext(), request, listener,
                                                                   phoneNumber, listener));
                            request.execute();
                        }
                    }
                }
            });
        }
        // Skipped when the input was empty, because of the early return above; every other click
        // reaches it.
        super.onClick(v);
    }

}
