/*
 * Binds Notification objects to list rows inflated from one cell layout, caching each row's child
 * views in a NotificationCellHolder kept in the row's tag. For every row it sets the background
 * from the unread state, the title and the formatted publish date. It then chooses between the
 * user-icon area and the item-image area by notification type. Operator and admin types get a
 * fixed icon, watched-item notices load the related user's icon, and alarms get an alarm icon.
 * Every other type shows the related item's thumbnail with a badge.
 */
package jp.norrato.product.otama.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.Notification;
import jp.norrato.product.otama.api.model.OtamaEnum.NotificationType;
import jp.norrato.product.otama.api.model.User;
import jp.norrato.product.otama.util.DateUtil;

public final class NotificationAdapter extends ArrayAdapter<Notification> {

    final Notification4YouView owner; // 利用していない
    
    private LayoutInflater inflater;
    private int layoutId;

    public NotificationAdapter(Notification4YouView owner, Context context,
            List<Notification> notices) {
        // Resource id 0 is passed because getView inflates rows itself and never relies on
        // ArrayAdapter's default inflation.
        super(context, 0, notices);
        
		this.owner = owner;
		
        inflater  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutId  = R.layout.notification_cell;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationCellHolder holder = null;
        
        // A row is inflated and its views are looked up only when there is no recycled view, so
        // the findViewById cost is paid once per row object.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new NotificationCellHolder();
            
            holder.layout       = convertView.findViewById(R.id.notification_cell_layout);
            
            holder.infoText     = (TextView) convertView.findViewById(R.id.notification_cell_info_text);
            holder.timeText     = (TextView) convertView.findViewById(R.id.notification_cell_info_time);
            
            holder.userView     = convertView.findViewById(R.id.notification_cell_user);
            holder.userIcon     = (ImageView) convertView.findViewById(R.id.notification_cell_user_icon);
            holder.userInfoIcon = (ImageView) convertView.findViewById(R.id.notification_cell_user_info_icon);

            holder.itemView     = convertView.findViewById(R.id.notification_cell_item);
            holder.itemImage     = (ImageView) convertView.findViewById(R.id.notification_cell_item_image);
            holder.itemInfoIcon = (ImageView) convertView.findViewById(R.id.notification_cell_item_info_icon);

            convertView.setTag(holder);
        } else {
            // A recycled row still holds the images, visibilities and badge of whatever
            // notification it showed before, so every field below is set again.
            holder = (NotificationCellHolder) convertView.getTag();
        }
        
        Notification notification = getItem(position);
        

		NotificationType type         = notification.getType();

        // The related user and item may each be null; the URLs then stay null and are passed on as
        // null.
        User   iconUser = notification.getRelatedUser();
		Item iconItem = notification.getRelatedItem();
        String iconUrl  = null;
        if (iconUser != null) {
        	iconUrl = iconUser.getIconUrl();
        }
        String itemImageUrl  = null;
        if (iconItem != null) {
        	itemImageUrl = iconItem.getThumbnailImageUrl();
        }

        // The unread state picks the row background, so read and unread rows look different.
        if (notification.isUnread()) {
            holder.layout.setBackgroundResource(R.drawable.listview_selecter_new);
        } else {
            holder.layout.setBackgroundResource(R.drawable.listview_selecter_bg_white);
        }
        holder.infoText.setText(notification.getTitle());
        String publishDate = notification.getPublishDate();
		holder.timeText.setText(DateUtil.formatDateTime(publishDate));

        // display icon
        holder.userView.setVisibility(View.VISIBLE);
        // Defaults for every row are user area shown and item area hidden. The final else branch
        // flips them; without this reset, a recycled item-style row would keep its item area.
        holder.itemView.setVisibility(View.GONE);

        // Each image view's tag is set to the URL for the current row, or null, before any image
        // is loaded into it.
        holder.userIcon.setTag(iconUrl);
        holder.itemImage.setTag(itemImageUrl);

		// The six operator, admin and bank-transfer types share one fixed admin icon and hide the
		// small info badge.
		if (type == NotificationType.ADMIN_NOTIFICATION ||
				type == NotificationType.ADMIN_NOTIFICATION_WEB ||
				type == NotificationType.MESSAGE_FROM_OPERATOR ||
		        type == NotificationType.MESSAGE_FROM_OPERATOR_WEB ||
		        type == NotificationType.BANK_TRANSFER_FAIL ||
				type == NotificationType.BANK_TRANSFER_OK) {
			holder.userIcon.setImageResource(R.drawable.admin_icon);
			holder.userInfoIcon.setVisibility(View.INVISIBLE);
			// For the two admin types, a persona-speech notice replaces the admin icon with the
			// otamachan icon.
			if (type == NotificationType.ADMIN_NOTIFICATION || type == NotificationType.ADMIN_NOTIFICATION_WEB) {
				if (notification.isPersonaSpeech()) {
					holder.userIcon.setImageResource(R.drawable.otamachan_icon);
					holder.userInfoIcon.setVisibility(View.INVISIBLE);
				}
			}
		} else if (type == NotificationType.MY_ITEM_WATCHED) {
			// The user default icon is given for both the loading and the failure image, so a null
			// or failing URL still shows an icon.
			OtamaApplication.loadImage(iconUrl, holder.userIcon, R.drawable.user_default_icon, R.drawable.user_default_icon);
			// userInfoIcon may have been hidden by an earlier admin or alarm row, so it is shown
			// again in this branch.
			holder.userInfoIcon.setImageResource(R.drawable.notification_option_watch);
			holder.userInfoIcon.setVisibility(View.VISIBLE);
		} else if (type == NotificationType.ALARM) {
			// Alarms use a fixed icon and no badge, like the admin types.
			holder.userIcon.setImageResource(R.drawable.icon_notice_alarm);
			holder.userInfoIcon.setVisibility(View.INVISIBLE);
		} else {
            // アイテム連動の通知だったらuserIconの表示を切り替える
			holder.userView.setVisibility(View.GONE);
			holder.itemView.setVisibility(View.VISIBLE);

			// All remaining types are treated as item-linked: the item thumbnail loads with the
			// small loading picture as its placeholder.
			OtamaApplication.loadImage(itemImageUrl, holder.itemImage, R.drawable.item_loading_picture_small, R.drawable.item_loading_picture_small);
			// The trade badge is the default. The checks below overwrite it: DEAL_TIMELINE_MESSAGE
			// gets the message badge, MY_ITEM_COMMENTED and MY_COMMENT_REPLAIED get the comment
			// badge, and anything else keeps trade.
			holder.itemInfoIcon.setImageResource(R.drawable.notification_option_trade);

	        if (type == NotificationType.DEAL_TIMELINE_MESSAGE) {
	        	holder.itemInfoIcon.setImageResource(R.drawable.notification_option_message);
	        }

	        // コメント
	        if (type == NotificationType.MY_ITEM_COMMENTED || type == NotificationType.MY_COMMENT_REPLAIED) {
	        	holder.itemInfoIcon.setImageResource(R.drawable.notification_option_comment);
	        }
		}
        
        return convertView;
    }
    
}
