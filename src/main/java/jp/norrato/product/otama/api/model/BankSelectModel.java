package jp.norrato.product.otama.api.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 銀行選択リストの1行
 */
public class BankSelectModel implements Serializable, ListSelectModel {
	private final BankInfo mBank;

	public BankSelectModel(BankInfo bank) {
		mBank = bank;
	}

	/**
	 * One row for each bank, in the order given.
	 */
	public static List<BankSelectModel> createFromBankInfoList(List<BankInfo> banks) {
		List<BankSelectModel> models = new ArrayList<BankSelectModel>();
		if (banks != null) {
			for (BankInfo bank : banks) {
				models.add(new BankSelectModel(bank));
			}
		}
		return models;
	}

	public BankInfo getBank() {
		return mBank;
	}

	@Override
	public String getDisplayString(Context context) {
		return mBank.getName();
	}

	@Override
	public long getId4List() {
		return mBank.getId();
	}

	@Override
	public boolean hasChildren4List() {
		return false;
	}

	@Override
	public ArrayList<ListSelectModel> getChildren4List() {
		return null;
	}

	@Override
	public boolean isSelectable() {
		return true;
	}
}
