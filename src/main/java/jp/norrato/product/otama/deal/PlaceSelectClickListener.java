/*
 * Opens a list of every PayPlace constant when the place button is pressed, with the current place
 * preselected, and pushes it on the back stack under a fixed tag.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.ListSelectModel;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.select.ListSelectFragment;

final class PlaceSelectClickListener implements View.OnClickListener {
    final PaymentInfoFragment owner;

    PlaceSelectClickListener(PaymentInfoFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        // PaymentInfoFragment.onEvent matches request code 6 to take the chosen place; a null
        // payPlace gives a one-element preselection list holding null.
        ListSelectFragment placeSelectFragment = ListSelectFragment.newInstance(new ArrayList<ListSelectModel>(Arrays.asList(OtamaEnum.PayPlace.values())), this.owner.getString(R.string.payment_input_info_place_select_title), new ArrayList<ListSelectModel>(Arrays.asList(new OtamaEnum.PayPlace[]{this.owner.payPlace})), 0, false, 6);
        this.owner.pushFragmentWithStack(placeSelectFragment, true, "place_select_fragment");
    }
}
