/*
 * Receives the bank list loaded for a BankTransferInputFragment. On success it stores the list on
 * the fragment and, if showSelector is true, pushes a list selector filled with the banks under
 * the tag bank_select_fragment. On error it shows the error. Both paths refresh the header first.
 */
package jp.norrato.product.otama.mypage.sales;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.BankSelectModel;
import jp.norrato.product.otama.api.model.ListSelectModel;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.select.ListSelectFragment;

//@formatter:off
final class LoadBankCallback implements ResultListener<List<BankSelectModel>>
{
    final BankTransferInputFragment fragment;
    final boolean showSelector;

    LoadBankCallback(BankTransferInputFragment fragment, boolean showSelector)
    {
        this.fragment = fragment;
        this.showSelector = showSelector;
    }

    //@formatter:on

    @Override
    public final void onSuccess(List<BankSelectModel> success)
    {
        fragment.refreshHeader();
        fragment.bankSelectModels = success;
        // The list is stored even when no selector is wanted or the fragment is detached; the
        // isAdded check guards getString, which needs an attached fragment.
        if (showSelector && fragment.isAdded())
        {
            // Copies the list into a new ArrayList typed as ListSelectModel, so the selector gets
            // its own list and not the fragment's field.
            ListSelectFragment selectFragment =
                    ListSelectFragment.newInstance(new ArrayList<ListSelectModel>(fragment.bankSelectModels),
                                                   fragment.getString(R.string.bank_transfer_bank_select_title), null, 0,
                                                   false, 1);
            fragment.addFragmentDelayed(selectFragment, "bank_select_fragment");
        }
    }

    @Override
    public final void onError(OtamaError error)
    {
        fragment.refreshHeader();
        fragment.showError(error);
    }
}
