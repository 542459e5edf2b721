/*
 * Dialog button listener that leaves a BankTransferInputFragment through its popBackStackSafely,
 * whichever button was pressed.
 */
package jp.norrato.product.otama.mypage.sales;

import android.content.DialogInterface;

//@formatter:off
final class BankSelectFailCallback implements DialogInterface.OnClickListener
{
    final BankTransferInputFragment fragment;

    BankSelectFailCallback(BankTransferInputFragment fragment)
    {
        this.fragment = fragment;
    }

    //@formatter:on

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        fragment.popBackStackSafely();
    }
}
