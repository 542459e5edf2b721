/*
 * First step of the transfer flow. It collects the destination bank account, prefilled from the
 * shared BankAccountInfo, and optionally shows details of an earlier transfer passed in through
 * newInstance. The bank and account type are chosen on ListSelectFragment screens whose result
 * comes back through onEvent, told apart by the index 1 or 2 given when each list is opened.
 * Branch code and account number are zero-padded when editing finishes or focus changes. The next
 * button builds and validates a BankAccountInfo, saves it as the shared instance and moves on to
 * BankTransferAmountFragment.
 */
package jp.norrato.product.otama.mypage.sales;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.norrato.android.filter.AccountNameInputFilter;
import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.view.MyEditText;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.BankCodeListRequest;
import jp.norrato.product.otama.api.model.BankAccountInfo;
import jp.norrato.product.otama.api.model.BankAccountInfo.BankAccountType;
import jp.norrato.product.otama.api.model.BankInfo;
import jp.norrato.product.otama.api.model.BankSelectModel;
import jp.norrato.product.otama.api.model.BankTransferLog;
import jp.norrato.product.otama.api.model.ListSelectModel;
import jp.norrato.product.otama.select.ListSelectFragment;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.DateUtil;
import jp.norrato.product.otama.view.MyButton;

public final class BankTransferInputFragment extends BaseOtamaFragment
		implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

	private TextView bankText;

	private TextView accountTypeText;

	private MyEditText accountName2Input;

	private MyEditText accountName1Input;

	private MyEditText branchCodeInput;

	private MyEditText accountNumberInput;

	private MyButton nextButton;

	/**
	 * Bank choices set by LoadBankCallback. While null or empty, the bank button reloads the list
	 * instead of opening it.
	 */
	List<BankSelectModel> bankSelectModels;

	/**
	 * Current bank selection, replaced in onEvent and copied into the built account info.
	 */
	private BankInfo bankInfo;
	private BankAccountType accountType;
	private View bankSelectButton;
	private View accountTypeSelectButton;

	private View errorInfoView;
	private TextView requestDateText;

	private TextView sendToText;

	@Override
	public String getScreenName() {
		return "振込申請画面1";
	}

	/**
	 * Stores the log and the flag in the arguments, which onCreateContentView reads through
	 * getArguments.
	 */
	public static BankTransferInputFragment newInstance(BankTransferLog log, boolean showLastLog) {
		BankTransferInputFragment f = new BankTransferInputFragment();

		Bundle args = new Bundle();
        args.putSerializable("bundle_log", log);
        args.putBoolean("bundle_show_last_log", showLastLog);
        f.setArguments(args);

        return f;
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.bank_transfer_fragment1, container);
		navigationBar.setTitleText(R.string.bank_transfer_input_account_title);
		navigationBar.setRightButtonVisible(View.INVISIBLE);

		bankSelectButton = view.findViewById(R.id.bank_select_button);
		bankSelectButton.setOnClickListener(this);

		bankText = (TextView) view.findViewById(R.id.bank_text);

		accountTypeSelectButton = view.findViewById(R.id.bank_account_type_select_button);
		accountTypeSelectButton.setOnClickListener(this);

		accountTypeText = (TextView) view.findViewById(R.id.bank_account_type_text);

		branchCodeInput = (MyEditText) view.findViewById(R.id.bank_branch_code_input);
		branchCodeInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
		branchCodeInput.setOnEditorActionListener(this);
		branchCodeInput.setOnFocusChangeListener(this);

		accountNumberInput = (MyEditText) view.findViewById(R.id.bank_account_number_input);
		accountNumberInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
		accountNumberInput.setOnEditorActionListener(this);
		accountNumberInput.setOnFocusChangeListener(this);

		accountName1Input = (MyEditText) view.findViewById(R.id.bank_account_name_input1);
		// Both name fields are limited to 20 characters and passed through AccountNameInputFilter.
		accountName1Input.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(20),
				new AccountNameInputFilter(),
		});

		accountName2Input = (MyEditText) view.findViewById(R.id.bank_account_name_input2);
		accountName2Input.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(20),
				new AccountNameInputFilter(),
		});

		nextButton = (MyButton) view.findViewById(R.id.bank_transfer_next_button);

		errorInfoView = view.findViewById(R.id.bank_transfer_error_info);
		requestDateText = (TextView) view.findViewById(R.id.bank_transfer_request_date_value);
		sendToText = (TextView) view.findViewById(R.id.bank_transfer_send_to_value);


		nextButton.setOnClickListener(this);
		// Cleared before each load, so the bank button keeps reloading until a new list arrives.
		bankSelectModels = null;
		// Loaded with withList false here; the bank button passes true when it has to load the
		// list first.
		loadBankList(false);

		BankAccountInfo accountInfo = BankAccountInfo.getSharedInstance(getActivity());

		// A bank or account type missing from the shared instance leaves its label unchanged.
		bankInfo = accountInfo.getBankInfo();
		if (bankInfo != null) {
			bankText.setText(bankInfo.getName());
		}

		accountType = accountInfo.getAccountType();

		branchCodeInput.setText(accountInfo.getBranchCodeStr());


		if (accountType != null) {
			accountTypeText.setText(accountType.getStringId());
		}

		accountNumberInput.setText(accountInfo.getAccountNoStr());
		accountName1Input.setText(accountInfo.getAccountName1());
		accountName2Input.setText(accountInfo.getAccountName2());

		Bundle args = getArguments();
		Serializable s = args.getSerializable("bundle_log");

		BankTransferLog log = null;
		if (s != null) {
			log = (BankTransferLog) s;
		}
		boolean showLastLog = args.getBoolean("bundle_show_last_log", false);
		// The earlier transfer is shown only when a log was passed and showLastLog is true;
		// otherwise the panel is hidden.
		if (log != null && showLastLog) {
			errorInfoView.setVisibility(View.VISIBLE);

			String requestDate = DateUtil.formatDate(log.getStartDate(), "yyyy/M/d");
			requestDateText.setText(requestDate);

			StringBuffer sb = new StringBuffer();

			sb.append(log.getBankName()).append("\n");
			sb.append("支店コード ").append(log.getBranchCodeStr()).append("\n");
			// The log's account type must be non-null, because its display string is read
			// directly.
			sb.append(log.getAccountType().getDisplayString(getActivity())).append("　");
			sb.append(log.getAccountNoStr()).append("　");
			sb.append(log.getAccountHolder());

			sendToText.setText(sb.toString());
		} else {
			errorInfoView.setVisibility(View.GONE);
		}
		setupHelpItems(view);
		return view;

	}

	/**
	 * Calls refreshDeals, then builds a cookie request to the base URL with the default headers.
	 * LoadBankCallback, carrying withList, is passed as both listener arguments of
	 * BankCodeListRequest.
	 */
	private void loadBankList(boolean withList) {
		refreshDeals();

		FragmentActivity activity = getActivity();
		LoadBankCallback callback = new LoadBankCallback(this, withList);
		CookieHttpRequest httpRequest = new CookieHttpRequest(activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		httpRequest.setListener(new BankCodeListRequest(activity, httpRequest, callback, callback));

		httpRequest.execute();
	}

	@Override
	public void reload() {
		popFragment();
	}

	@Override
	public void scrollToTop() {
	}

	/**
	 * Builds a fresh BankAccountInfo from the form. An account or branch number that does not
	 * parse as an int is left unset on the returned object.
	 */
	private BankAccountInfo buildAccountInfo() {
		BankAccountInfo accountInfo = new BankAccountInfo();
		accountInfo.setAccountName1(accountName1Input.getEditableText().toString());
		accountInfo.setAccountName2(accountName2Input.getEditableText().toString());
		try {
			accountInfo.setAccountNo(Integer.parseInt(accountNumberInput.getEditableText().toString()));
		} catch (Throwable th) {

		}
		accountInfo.setAccountType(accountType);
		accountInfo.setBankInfo(bankInfo);
		try {
			accountInfo.setBranchCode(Integer.parseInt(branchCodeInput.getEditableText().toString()));
		} catch (Throwable th) {

		}

		return accountInfo;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (R.id.bank_select_button == id) {
			// When the list is empty or not loaded yet, it is fetched with withList true instead
			// of opening an empty picker.
			if (bankSelectModels == null || bankSelectModels.isEmpty()) {
				loadBankList(true);
			} else {
				// Index 1 marks the bank list for onEvent.
				pushFragmentWithStack(ListSelectFragment.newInstance(new ArrayList<ListSelectModel>(bankSelectModels),
						getString(R.string.bank_transfer_bank_select_title), null,
						0, false, 1), true, "bank_select_fragment");
			}
		} else if (R.id.bank_account_type_select_button == id) {
			// Index 2 marks the account type list; the enum values serve directly as list models.
			pushFragmentWithStack(
				ListSelectFragment.newInstance(
					new ArrayList<ListSelectModel>(Arrays.asList(BankAccountType.values()))
					, getString(R.string.bank_transfer_account_type_select_title),
					null,
					0,
					false,
					2
				)
				, true
				, "bank_account_type_select");
		} else if (R.id.bank_transfer_next_button == id) {
			BankAccountInfo accountInfo = buildAccountInfo();
			String message = accountInfo.validation(getActivity());
			// A null or empty message means valid. The info then becomes the shared instance and
			// is saved, which the amount and confirm screens rely on.
			if (message == null || message.isEmpty()) {
				// Save for next
				BankAccountInfo.updateSharedInstance(accountInfo).save(getActivity());
				pushFragmentWithStack(new BankTransferAmountFragment(), true, BankTransferAmountFragment.TAG3);
			} else {
				showErrorDialog(message);
			}
		} else {
			super.onClick(view);
		}
	}

	@Override
	public void onEvent(AppEvent event, Object... params) {
		// Events are ignored, including by the base class, while the fragment has no activity or
		// no view.
		if (getActivity() != null && getView() != null) {
			if (AppEvent.LIST_SELECT_FINISH.equals(event)) {
				int index = (Integer) params[0];
				ArrayList<ListSelectModel> models = (ArrayList<ListSelectModel>) params[1];

				// The last model in the returned list is taken as the selection.
				ListSelectModel model = models.get((models.size() - 1));

				if (index == 1) {
					bankInfo = ((BankSelectModel) model).getBank();
					if (bankInfo != null && bankText != null) {
						bankText.setText(bankInfo.getName());
					} else {
						// Records which of the two was missing before telling the user the
						// selection failed.
						AnalyticsUtil.trackBugFixed(bankInfo == null ? "BankSelectFail" : "BankTextView is Null");
						showAlert(null, getString(R.string.bank_transfer_error_bank_select_fail_android),
								new BankSelectFailCallback(this));
					}
				} else if (index == 2) {
					accountType = (BankAccountType) model;
					accountTypeText.setText(accountType.getStringId());
				}
			}

			super.onEvent(event, params);
		}

	}

	/**
	 * Zero-pads the numeric fields in place: the branch code to three digits and the account
	 * number to seven, so "5" becomes "005" and "1234" becomes "0001234". Text that does not
	 * parse, including empty text, is left as typed, and a longer number keeps all its digits.
	 */
	private void formatInputField(int id) {
		if (id == R.id.bank_branch_code_input) {
			try {
				int branchCode = Integer.parseInt(branchCodeInput.getEditableText().toString());
				branchCodeInput.setText(String.format("%03d", branchCode));
			} catch (Throwable th) {

			}
		} else if (id == R.id.bank_account_number_input) {
			try {
				int accountNo = Integer.parseInt(accountNumberInput.getEditableText().toString());
				accountNumberInput.setText(String.format("%07d", accountNo));
			} catch (Throwable th) {

			}

		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		int id = v.getId();

		boolean handled = false;
		// Only the done action is consumed; other actions return false so their default handling
		// still runs.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			formatInputField(id);
			handled = true;
		}

		return handled;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Runs on both gaining and losing focus, for whichever of the two fields changed.
		formatInputField(view.getId());
	}
}
