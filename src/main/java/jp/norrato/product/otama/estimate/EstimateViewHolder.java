/*
 * Holds the child views of one estimate row; they are filled when the row is inflated and read
 * back through the view tag when it is reused.
 */
package jp.norrato.product.otama.estimate;

import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import jp.norrato.product.otama.view.MyLinearLayout;

final class EstimateViewHolder {
    RoundedImageView icon;
    TextView userName;
    TextView commentText;
    TextView createdAt;
    TextView estimateText;
    MyLinearLayout container;
}
