/*
 * Third step of the transfer flow. It shows the saved bank account together with the requested
 * amount, fee and amount paid, and on a button press asks for confirmation before the transfer
 * request is sent. The amount and BankTransferInfo arrive in the arguments from
 * BankTransferAmountFragment, and the account comes from the shared BankAccountInfo instance saved
 * by the first step. The accountInfo, amount and commission fields are package-private because
 * TransferConfirmListener reads them to build the request.
 */
package jp.norrato.product.otama.mypage.sales;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.BankAccountInfo;
import jp.norrato.product.otama.api.model.BankTransferInfo;
import jp.norrato.product.otama.view.MyButton;

public final class BankTransferConfirmFragment extends BaseOtamaFragment implements View.OnClickListener {

	private BankTransferInfo transferInfo;

	BankAccountInfo accountInfo;

	/**
	 * Taken from the arguments, or 0 when the key is missing.
	 */
	long amount = 0;

	private TextView bankNameText, accountTypeText, branchCodeText,
			accountNumberText, accountName1Text, accountName2Text;

	private TextView requestValueText;

	private TextView feeText;

	private TextView realValueText;

	private MyButton confirmButton;

	/**
	 * Fee sent with the request, computed in onCreateContentView by the same threshold rule as the
	 * amount screen.
	 */
	long commission;

	@Override
	public String getScreenName() {
		return "振込申請画面3";
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bank_transfer_fragment3, container);
		navigationBar.setTitleText(R.string.bank_transfer_confirm_title);
		navigationBar.setRightButtonVisible(View.INVISIBLE);

		Bundle args = getArguments();
		// The arguments must be present and carry transfer_info, since the commission lookup below
		// reads from it.
		this.transferInfo = (BankTransferInfo) args.getSerializable("transfer_info");
		this.amount = args.getLong("amount", 0);

		commission = this.transferInfo.getCommition();
		// With fee 200 and threshold 3000, an amount of 3000 pays no fee, while 2999 pays 200.
		if (this.transferInfo.getNoCommissionAmount() <= amount) {
			commission = 0l;
		}

		this.accountInfo = BankAccountInfo.getSharedInstance(getActivity());

		bankNameText = (TextView) view.findViewById(R.id.bank_name);
		accountTypeText = (TextView) view.findViewById(R.id.bank_account_type);
		branchCodeText = (TextView) view.findViewById(R.id.bank_branch_code);
		accountNumberText = (TextView) view.findViewById(R.id.bank_account_number);
		accountName1Text = (TextView) view.findViewById(R.id.bank_account_name1);
		accountName2Text = (TextView) view.findViewById(R.id.bank_account_name2);

		bankNameText.setText(this.accountInfo.getBankInfo().getName());
		accountTypeText.setText(this.accountInfo.getAccountType().getStringId());
		branchCodeText.setText("" + this.accountInfo.getBranchCodeStr());
		accountNumberText.setText("" + this.accountInfo.getAccountNoStr());
		accountName1Text.setText(this.accountInfo.getAccountName1());
		accountName2Text.setText(this.accountInfo.getAccountName2());

		requestValueText = (TextView) view.findViewById(R.id.transfer_request_value);
		feeText = (TextView) view.findViewById(R.id.transfer_fee);
		realValueText = (TextView) view.findViewById(R.id.real_transfer_value);


		requestValueText.setText(getString(R.string.payment_yen_format, amount));

		// A non-zero fee uses the minus format, as on the amount screen; the paid value is amount
		// minus commission, so 2000 with a 200 fee shows 1800.
		if (commission > 0) {
			feeText.setText(getString(R.string.payment_yen_format_minus, commission));
		}
		else {
			feeText.setText(getString(R.string.payment_yen_format, commission));
		}
		realValueText.setText(getString(R.string.payment_yen_format, amount - commission));

		confirmButton = (MyButton) view.findViewById(R.id.bank_transfer_confirm_button);
		confirmButton.setOnClickListener(this);

		return view;
	}

	@Override
	public void reload() {
		popFragment();
	}

	@Override
	public void scrollToTop() {
	}

	@Override
	public void onClick(View view) {
		// Only the confirm button registers this listener, so the view id is not checked. The
		// dialog repeats the account details so they are confirmed before sending.
		String mes = getString(R.string.bank_transfer_confirm_dialog_message);
		mes += "\n\n";
		mes += getString(R.string.bank_transfer_confirm_bank) + "：" + accountInfo.getBankInfo().getName() + "\n";
		mes += getString(R.string.bank_transfer_input_account_account_type_title) + "：" + accountInfo.getAccountType().getDisplayString(getActivity()) + "\n";
		mes += getString(R.string.bank_transfer_input_account_branch_code_title) + "：" + accountInfo.getBranchCodeStr() + "\n";
		mes += getString(R.string.bank_transfer_input_account_account_number_title) + "：" + accountInfo.getAccountNoStr() + "\n";
		mes += getString(R.string.bank_transfer_input_account_family_name_title) + "：" + accountInfo.getAccountName1() + "\n";
		mes += getString(R.string.bank_transfer_input_account_first_name_title) + "：" + accountInfo.getAccountName2();

		// The transfer is sent only from the listener, and only when the user agrees.
		showConfirm(mes, new TransferConfirmListener(this));
	}
}
