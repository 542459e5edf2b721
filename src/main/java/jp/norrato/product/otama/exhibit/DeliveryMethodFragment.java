/*
 * Shows the delivery-method choice list by reusing the generic list-select fragment and swapping
 * in DeliveryMethodAdapter. A factory packs the entries, title, current selection and a
 * delivery-cost flag into the arguments. onAttach reads the flag back, and onActivityCreated
 * builds the adapter once the base class has set up items and selectedModel.
 */
package jp.norrato.product.otama.exhibit;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

import jp.norrato.product.otama.api.model.ListSelectModel;
import jp.norrato.product.otama.select.ListSelectFragment;

public final class DeliveryMethodFragment extends ListSelectFragment {

    private static final String ARGS_BOOL_DELIVERY_COST_BUYER = "can_delivery_cost_buyer";

    private boolean canDeliveryCostBuyer = false;

    @Override
    public String getScreenName() {
        return "配送方法選択画面";
    }

    /**
     * Values go into the arguments bundle rather than constructor fields because the framework
     * recreates fragments from their arguments; all keys except the delivery-cost flag are plain
     * string literals.
     */
    public static DeliveryMethodFragment newInstance(final ArrayList<ListSelectModel> array,
                                                     final String titleStr,
                                                     final ArrayList<ListSelectModel> selected,
                                                     boolean canDeliveryCostBuyer) {

        Bundle args = new Bundle();
        args.putSerializable("item_list", array);
        args.putInt("hierarchy", 0);
        args.putString("title_str", titleStr);
        args.putSerializable("selected_list", selected);
        args.putBoolean("show_help", true);
        args.putBoolean(ARGS_BOOL_DELIVERY_COST_BUYER, canDeliveryCostBuyer);
        args.putInt("request_id", 14);

        DeliveryMethodFragment f = new DeliveryMethodFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onActivityCreated, so the flag is set by the time the adapter is built; a
        // missing key yields false.
        canDeliveryCostBuyer = getArguments().getBoolean(ARGS_BOOL_DELIVERY_COST_BUYER, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Replaces the base fragment's adapter after super.onActivityCreated has populated
        // items and selectedModel, which are passed on here.
        adapter = new DeliveryMethodAdapter(getActivity(), items, selectedModel, canDeliveryCostBuyer);
        listView.setAdapter(adapter);

    }

}
