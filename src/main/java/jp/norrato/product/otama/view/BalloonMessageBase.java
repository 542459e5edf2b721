/*
 * Holds the shared binding logic for chat balloons: each constructor inflates the subclass layout
 * and finds the icon, name, text and time views, then bindMessage or bindTradeLog fills them. Both
 * bind methods cancel the previous icon request before loading a new one, so one balloon can be
 * rebound repeatedly. bindTradeLog picks the speaker from the event type, falls back to the
 * operator icon and name when none applies, and linkifies operator text only when a span click
 * listener has been set.
 */
package jp.norrato.product.otama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.makeramen.roundedimageview.RoundedImageView;

import jp.norrato.android.util.DensityUtil;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.ItemMessage;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.TradeLog;
import jp.norrato.product.otama.api.model.User;
import jp.norrato.product.otama.util.AppUtils;
import jp.norrato.product.otama.util.DateUtil;
import jp.norrato.product.otama.util.LinkUtil;
import jp.norrato.product.otama.util.UrlCallback;

/**
 * メッセージを表示するバルーンビューの基底クラス。
 *
 * レイアウトはサブクラスが getLayoutId で指定する。
 */
public abstract class BalloonMessageBase extends RelativeLayout {

    /**
     * Filled by initViews; each subclass layout must contain these four ids, since findViewById
     * returns null for a missing id and the bind methods then fail on it.
     */
    protected RoundedImageView iconView;
    protected TextView userNameView;
    protected TextView textView;
    protected TextView createdAtView;
    /**
     * Read only by bindTradeLog, at bind time, to linkify operator text; while null, links stay
     * plain.
     */
    private UrlCallback spanClickListener;

    /**
     * アイコン画像の読み込み。表示し直す前にキャンセルして、古い画像が表示されるのを防いでいる。
     */
    protected ImageContainer imageContainer;

    public BalloonMessageBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public BalloonMessageBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BalloonMessageBase(Context context) {
        super(context);
        initViews();
    }

    /**
     * Runs from the superclass constructor, so getLayoutId is called before subclass fields are
     * set and must not depend on them. Inflating with this as root attaches the layout's children
     * directly to the balloon; padding is 10dp left and right, 5dp top and bottom.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);

        iconView = (RoundedImageView) findViewById(R.id.balloon_message_icon);
        userNameView = (TextView) findViewById(R.id.balloon_message_user_name);
        textView = (TextView) findViewById(R.id.balloon_message_text);
        createdAtView = (TextView) findViewById(R.id.balloon_message_created_at);

        setPadding(DensityUtil.dpToPx(10), DensityUtil.dpToPx(5), DensityUtil.dpToPx(10), DensityUtil.dpToPx(5));
    }

    /**
     * 取引メッセージを表示する
     * @param message 表示させたいメッセージ
     * @param isSeller 出品者かどうか。ユーザー名に出品者アイコンを付けるかどうか。
     */
    public final void bindMessage(ItemMessage message, boolean isSeller) {
        // Tags the view with the whole message object, whereas bindTradeLog tags it with the log
        // id.
        setTag(message);

        if (imageContainer != null) {
            imageContainer.cancelRequest();
        }

        iconView.setTag(message.getUser().getIconUrl());
        imageContainer = OtamaApplication.loadImage(message.getUser().getIconUrl(), iconView,
            R.drawable.user_default_icon, R.drawable.user_default_icon);
        userNameView.setText(message.getUser().getName());
        boolean verified = message.getUser().isVerified();
        // The seller icon goes in the first drawable slot and the verified icon in the third; 0 is
        // passed where an icon does not apply.
        AppUtils.setCompoundDrawables(getContext(), userNameView,
            isSeller ? R.drawable.seller_icon : 0, 0, verified ? R.drawable.verified_user_icon : 0, 0);
        textView.setText(message.getMessage());
        createdAtView.setText(DateUtil.toRelativeTimeText(message.getCreatedAt()));
    }

    /**
     * 取引ログを表示する
     * @param tradeLog 表示させたい取引ログ
     * @param isDetail true なら見積もりのログとして表示する
     */
    public final void bindTradeLog(TradeLog tradeLog, boolean isDetail) {
        setTag(tradeLog.getId());

        if (imageContainer != null) {
            imageContainer.cancelRequest();
        }

        // Non-detail lists show chat messages and detail lists show estimates; an event outside
        // the matching pair leaves user null and draws the entry as the operator. For example,
        // isDetail false with ESTIMATE_BY_SELLER gives null.
        User user;
        if (isDetail == false) {
            if (tradeLog.getEvent() == OtamaEnum.TradeEvent.MESSAGE_FROM_SELLER) {
                user = tradeLog.getSeller();
            } else if (tradeLog.getEvent() == OtamaEnum.TradeEvent.MESSAGE_FROM_BUYER) {
                user = tradeLog.getBuyer();
            } else {
                user = null;
            }
        } else {
            if (tradeLog.getEvent() == OtamaEnum.TradeEvent.ESTIMATE_BY_SELLER) {
                user = tradeLog.getSeller();
            } else if (tradeLog.getEvent() == OtamaEnum.TradeEvent.ESTIMATE_BY_BUYER) {
                user = tradeLog.getBuyer();
            } else {
                user = null;
            }
        }

        if (user != null) {
            iconView.setTag(user.getIconUrl());
            imageContainer = OtamaApplication.loadImage(user.getIconUrl(), iconView,
                R.drawable.user_default_icon, R.drawable.user_default_icon);
            userNameView.setText(user.getName());
            boolean verified = user.isVerified();
            AppUtils.setCompoundDrawables(getContext(), userNameView, 0,
                0, verified ? R.drawable.verified_user_icon : 0, 0);
        } else {
            iconView.setImageResource(R.drawable.admin_icon);
            userNameView.setText(R.string.deal_message_by_admin_user_name);
        }

        // getMessage must not return null, as its length is read directly; an empty message gets
        // the grey placeholder only in detail mode, and otherwise shows as empty text.
        if (isDetail && tradeLog.getMessage().length() == 0) {
            // 見積もりでコメントがない場合は、コメントなしの文言を薄い色で表示
            textView.setTextColor(0xFF999999);
            String noComment = getResources().getString(R.string.deal_esitimated_no_comment);
            textView.setText(noComment);
        } else {
            // Resets the grey that a previous bind's placeholder branch may have left on this text
            // view.
            textView.setTextColor(getResources().getColor(R.color.otama_text_color_black));
            textView.setText(tradeLog.getMessage());

            if (user == null && spanClickListener != null) {
                LinkUtil.linkify(getContext(), textView, spanClickListener);
            }

            // Runs after linkify, so in detail mode a message starting with [運営] turns red and
            // every other message is black.
            if ( isDetail ) {
                if ( tradeLog.getMessage().startsWith("[運営]")) {
                    textView.setTextColor(0xFFFF0000); // 運営のコメントは赤字
                } else {
                    textView.setTextColor(getResources().getColor(R.color.otama_text_color_black));
                }
            }

        }

        createdAtView.setText(DateUtil.toRelativeTimeText(tradeLog.getCreatedAt()));
    }

    /**
     * バルーンのレイアウトIDを返す。
     */
    protected abstract int getLayoutId();

    public void setSpanClickListener(UrlCallback callback) {
        spanClickListener = callback;
    }
}
