/*
 * Binds each CreditCardInfo to a list row showing its name, number and expiry, and reuses rows
 * through ViewHolder. The delete button appears only when the owning fragment is the
 * CreditCardSelectFragment subclass. On the purchase screen the button is hidden, and rows respond
 * only to the list's item click.
 */
package jp.norrato.product.otama.deal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.norrato.android.view.MyButton;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.CreditCardInfo;
import jp.norrato.product.otama.setting.CreditCardSelectFragment;

/**
 * クレジットカード選択画面のリストビューアダプタ
 */
public final class CreditCardAdapter extends ArrayAdapter<CreditCardInfo> {

    /**
     * This is the owning screen, which DeleteButtonClickListener and its follow-up listeners reach
     * through the adapter to show dialogs and run the delete request.
     */
    final SelectCreditCardFragment fragment;
    private int cellLayoutRes;
    private LayoutInflater inflater;

    public CreditCardAdapter(SelectCreditCardFragment f, Context context, List<CreditCardInfo> objects) {
        // Resource 0 is passed because getView inflates its own cell layout and never uses
        // ArrayAdapter's default view.
        super(context, 0, objects);
        fragment = f;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cellLayoutRes = R.layout.select_credit_card_cell;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        // A fresh row is inflated and its four child views are looked up once. They are then kept
        // as the row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            view = inflater.inflate(cellLayoutRes, parent, false);
            holder = new ViewHolder();

            holder.cardNameView   = (TextView) view.findViewById(R.id.select_credit_card_cell_card_name);
            holder.cardNoView     = (TextView) view.findViewById(R.id.select_credit_card_cell_card_no);
            holder.cardExpireView = (TextView) view.findViewById(R.id.select_credit_card_cell_card_expire);
            holder.deleteButton   = (MyButton) view.findViewById(R.id.select_credit_card_cell_delete_button);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        CreditCardInfo card = getItem(position);

        holder.cardNameView.setText(card.getCardName());
        holder.cardNoView.setText(card.getCardNo());
        holder.cardExpireView.setText(card.getCardExpire());

        // The listener is rebuilt on every bind, so a recycled row deletes the card now at this
        // position, not the one it showed before.
        if (fragment instanceof CreditCardSelectFragment) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new DeleteButtonClickListener(this, card));
        } else {
            // GONE rather than INVISIBLE also removes the button's space from the row.
            holder.deleteButton.setVisibility(View.GONE);
        }

        return view;
    }
}
