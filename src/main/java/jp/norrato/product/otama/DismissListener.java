/*
 * Dialog button listener that dismisses the dialog whatever button was pressed. It keeps the
 * owning fragment given at construction.
 */
package jp.norrato.product.otama;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    //- Value --
    final BaseOtamaFragment owner;

    //*init
    public DismissListener(BaseOtamaFragment owner) {
        this.owner = owner;
    }

    //- Event --
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
