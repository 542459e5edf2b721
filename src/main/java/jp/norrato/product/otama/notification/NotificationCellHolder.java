/*
 * Caches one notification row's child views so NotificationAdapter looks them up once per inflated
 * row and reuses them from the row's tag.
 */
package jp.norrato.product.otama.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class NotificationCellHolder {

    NotificationCellHolder() {
    }
    
    View      layout;

    TextView  infoText;
    TextView  timeText;

    View      userView;
    ImageView userIcon;
    ImageView userInfoIcon;

    View      itemView;        // ユーザ情報アイコンと出品アイテム連動アイコンを切り替える
    ImageView itemImage;
    ImageView itemInfoIcon;
    
}
