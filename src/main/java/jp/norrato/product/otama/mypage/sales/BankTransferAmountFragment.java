/*
 * Second step of the bank transfer flow. It lets the user type a withdrawal amount and previews,
 * as they type, the amount requested, the fee, the sum actually paid and the sales left
 * afterwards. The limits come from a BankTransferInfo that TransferInfoCallback stores in
 * transferInfo once the fetch started in onCreateContentView answers; until then every handler
 * leaves the figures alone. Typing drives onAction, while the done key, the confirm button and
 * some layout changes run validateAmount, which may also rewrite the input. A valid amount goes,
 * with the info, to BankTransferConfirmFragment.
 */
package jp.norrato.product.otama.mypage.sales;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import jp.norrato.android.view.MyEditText;
import jp.norrato.android.view.TextChangeListener;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.BankTransferApi;
import jp.norrato.product.otama.api.model.BankTransferInfo;
import jp.norrato.product.otama.view.MyButton;

public final class BankTransferAmountFragment extends BaseOtamaFragment implements View.OnClickListener, TextView.OnEditorActionListener, TextChangeListener {
	/**
	 * Back-stack tag under which BankTransferInputFragment pushes this fragment.
	 */
	public static String TAG3 = "BankTransferFragment2";

	/**
	 * Package-private, like afterSalesTotalValue and transferInfo, because TransferInfoCallback
	 * fills them when the fetch succeeds.
	 */
	TextView totalSalesValue;
	private MyEditText requestValueInput;
	private TextView requestValue;
	private TextView transferFee;
	private TextView realTransferValue;
	TextView afterSalesTotalValue;
	private MyButton confirmButton;

	BankTransferInfo transferInfo;

	@Override
	public String getScreenName() {
		return "振込申請画面2";
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bank_transfer_fragment2, container);
		navigationBar.setTitleText(R.string.bank_transfer_input_amount_title);
		navigationBar.setRightButtonVisible(View.INVISIBLE);

		totalSalesValue = (TextView) view.findViewById(R.id.current_sales_total_value);
		requestValueInput = (MyEditText) view.findViewById(R.id.transfer_request_value_input);
		requestValueInput.setOnTextChangedListener(this);
		requestValueInput.setOnEditorActionListener(this);
		requestValue = (TextView) view.findViewById(R.id.transfer_request_value);
		requestValueInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
		transferFee = (TextView) view.findViewById(R.id.transfer_fee);
		realTransferValue = (TextView) view.findViewById(R.id.real_transfer_value);
		afterSalesTotalValue = (TextView) view.findViewById(R.id.after_sales_total_value);
		confirmButton = (MyButton) view.findViewById(R.id.bank_transfer_confirm_button);
		confirmButton.setOnClickListener(this);

		// refreshDeals is called before the fetch, and TransferInfoCallback calls refreshHeader on
		// both success and error.
		refreshDeals();
		BankTransferApi.fetchBankTransferInfo(getActivity(), new TransferInfoCallback(this));
		return view;
	}

	@Override
	public void reload() {
		popFragment();
	}

	@Override
	public void scrollToTop() {
	}

	/**
	 * Recomputes the preview from the current input without changing the input. Amounts below the
	 * minimum clear the three figures and show the full total as remaining. Larger amounts are
	 * capped at the total, and the fee is waived once the amount reaches the no-commission
	 * threshold. Example with minimum 1000, total 5000, fee 200 and threshold 3000: 2000 gives fee
	 * 200, paid 1800, remaining 3000; 8000 is capped to 5000 with fee 0, paid 5000, remaining 0;
	 * 500 clears the figures and shows 5000.
	 */
	private void onAction() {
		if (transferInfo != null) {
			long amount = parsePrice(requestValueInput);

			if (amount < transferInfo.getMinimum()) {
				requestValue.setText("");
				realTransferValue.setText("");
				transferFee.setText("");

				long totalWithdrawableAmount = transferInfo.getProfitTotal();
				afterSalesTotalValue.setText(getString(R.string.payment_yen_format, totalWithdrawableAmount));
			} else {
				if (amount > transferInfo.getProfitTotal()) {
					amount = transferInfo.getProfitTotal();
				}

				long fee = transferInfo.getCommition();
				if (transferInfo.getNoCommissionAmount() <= amount) {
					fee = 0l;
				}
				long realAmount = amount - fee;

				requestValue.setText(getString(R.string.payment_yen_format, amount));
				realTransferValue.setText(getString(R.string.payment_yen_format, realAmount));
				if (fee > 0) {
					transferFee.setText(getString(R.string.payment_yen_format_minus, fee));
				} else {
					transferFee.setText(getString(R.string.payment_yen_format, fee));
				}

				long totalWithdrawableAmount = transferInfo.getProfitTotal() - amount;
				afterSalesTotalValue.setText(getString(R.string.payment_yen_format, totalWithdrawableAmount));
			}
		}
	}

	/**
	 * Runs the same checks as onAction, but returns an error message for amounts below the minimum
	 * and writes a capped total back into the input, so a later parsePrice sees the capped value.
	 * Returns an empty string when the amount is valid or when transferInfo is not loaded yet.
	 */
	private String validateAmount() {
		String error = "";
		if (transferInfo != null) {
			long amount = parsePrice(requestValueInput);

			if (amount < transferInfo.getMinimum()) {
				error = getString(R.string.bank_transfer_input_amount_error_amount, getString(R.string.payment_yen_format, transferInfo.getMinimum()));

				requestValue.setText("");
				realTransferValue.setText("");
				transferFee.setText("");

				long totalWithdrawableAmount = transferInfo.getProfitTotal();
				afterSalesTotalValue.setText(getString(R.string.payment_yen_format, totalWithdrawableAmount));

				formatPriceInput(requestValueInput);
			} else {
				if (amount > transferInfo.getProfitTotal()) {
					amount = transferInfo.getProfitTotal();
					requestValueInput.setText(formatYen(amount));
				}

				formatPriceInput(requestValueInput);
				// Runs after the input is rewritten so the preview matches the capped amount.
				onAction();
			}
		}
		return error;
	}

	@Override
	public void onTextChanged(CharSequence s) {
		onAction();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Other IME actions are consumed too, because the method always returns true.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			hideKeyboard();
			String error = validateAmount();
			if (error.isEmpty() == false) {
				showErrorDialog(error);
			}
		}
		return true;
	}

	@Override
	public void onClick(View view) {

		// Hides the keyboard on every click, including clicks handed to the base class.
		hideKeyboard();
		int id = view.getId();
		if (R.id.bank_transfer_confirm_button == id) {
			String error = validateAmount();
			if (error.isEmpty() == false) {
				showErrorDialog(error);
			} else if (this.transferInfo != null) {
				// Read again after validateAmount, which may have replaced the input with the
				// capped total.
				long transfer = parsePrice(requestValueInput);
				BankTransferInfo transferInfo = this.transferInfo;
				BankTransferConfirmFragment confirmFragment = new BankTransferConfirmFragment();
				Bundle args = new Bundle();
				args.putSerializable("transfer_info", transferInfo);
				args.putLong("amount", transfer);
				confirmFragment.setArguments(args);
				// The confirm screen recomputes the fee itself from the info and amount placed in
				// these arguments.
				pushFragmentWithStack(confirmFragment, true, "BankTransferFragment3");
			}
		} else {
			super.onClick(view);
		}
	}

	@Override
	public void onLayoutChanged(int left, int top, int right, int bottom) {
		// When top is below bottom and the input has focus, touch handling is set up around the
		// input and its text is cleared. When top exceeds bottom by at least 350, the amount is
		// validated instead. Every case also reaches the base class.
		if (top < bottom) {
			if (!requestValueInput.isFocused()) {
				super.onLayoutChanged(left, top, right, bottom);
				return;
			}

			setTouchListenerRecursive(requestValueInput);
			requestValueInput.getEditableText().clear();
		} else if (top >= bottom + 350) {
			validateAmount();
		}
		super.onLayoutChanged(left, top, right, bottom);
	}
}
