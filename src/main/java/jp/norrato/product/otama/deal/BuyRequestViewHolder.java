/*
 * Holds one buy-request row's child views, looked up once at inflation and reused through the
 * row's tag.
 */
package jp.norrato.product.otama.deal;

import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

final class BuyRequestViewHolder {
    TextView userName;
    RoundedImageView userIcon;
    TextView createdAt;
    TextView prefecture;
    TextView screenId;
    TextView estimateGood;
    TextView estimateNormal;
    TextView estimateBad;
}
