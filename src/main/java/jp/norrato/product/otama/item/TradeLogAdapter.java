/*
 * Feeds trade log entries to the fragment's list in the reverse of the backing list's order, each
 * drawn as a balloon: admin messages use the admin balloon, the viewer's own seller or buyer
 * messages the owner balloon, and the rest the plain one.
 */
package jp.norrato.product.otama.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.norrato.product.otama.api.model.OtamaEnum.TradeEvent;
import jp.norrato.product.otama.api.model.TradeLog;
import jp.norrato.product.otama.api.model.User;
import jp.norrato.product.otama.util.UrlCallback;
import jp.norrato.product.otama.view.BalloonMessageAdminView;
import jp.norrato.product.otama.view.BalloonMessageBase;
import jp.norrato.product.otama.view.BalloonMessageOwnerView;
import jp.norrato.product.otama.view.BalloonMessageView;

/**
 * 取引やり取りリスト用内部アダプタ
 */
public final class TradeLogAdapter extends ArrayAdapter {
  final ItemMessageBaseFragment fragment;

  /**
   * Passed only when an admin balloon is constructed; recycled admin views are not rebuilt, so a
   * later change is not handed to them.
   */
  public UrlCallback adminMessageOptions;

  /**
   * コンストラクタ
   * @param item フラグメント
   * @param context コンテキスト
   * @param objects 取引ログ一覧
   */
  public TradeLogAdapter(ItemMessageBaseFragment item, Context context,
      List objects) {
    super(context, 0, objects);
    fragment = item;
  }

  /**
   * インデックス位置の取引ログを取得します
   * @param position 位置
   * @return 取引ログ
   */
  private TradeLog getTradeLogAt(int position) {
    // Mirrors the index so the last stored entry comes first: with 3 logs, position 0 reads index
    // 2.
    TradeLog log = (TradeLog) super.getItem(this.getCount() - position - 1);
    return log;
  }

  /* (非 Javadoc)
   * @see android.widget.ArrayAdapter#getItem(int)
   */
  @Override
  public final Object getItem(int position) {
    // Keeps getItem in the same reversed order that getView draws.
    return getTradeLogAt(position);
  }

  @Override
  public final int getItemViewType(int position) {
    TradeLog log = getTradeLogAt(position);
    // Events other than the three message kinds leave user null, which is then passed to
    // isOwnUser.
    User user = null;
    if (log.getEvent() == TradeEvent.MESSAGE_FROM_SELLER) {
      user = log.getSeller();
    } else if (log.getEvent() == TradeEvent.MESSAGE_FROM_BUYER) {
      user = log.getBuyer();
    } else if (log.getEvent() == TradeEvent.MESSAGE_FROM_ADMIN) {
      /* ここはもう特殊処理 */
      return MessageViewType.ADMIN - 1;
    }
    if (fragment.isOwnUser(user)) {
      /* 自分 */
      return MessageViewType.OWNER - 1;
    } else {
      /* 他人 */
      return MessageViewType.OTHER - 1;
    }
  }

  @Override
  public final int getViewTypeCount() {
    /* 自分・管理人・他人 */
    return 3;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    /* 仕分け */
    TradeLog log = getTradeLogAt(position);
    BalloonMessageBase view = null;
    if (convertView == null) {
      // A new view's class follows the entry's type; a recycled one is cast and reused, relying on
      // ListView to hand back a view of the same type.
      if (getItemViewType(position) == MessageViewType.OWNER - 1) {
        view = new BalloonMessageOwnerView(fragment.getActivity());
      } else if (getItemViewType(position) == MessageViewType.ADMIN - 1) {
        view = new BalloonMessageAdminView(fragment.getActivity(), adminMessageOptions);
      } else {
        view = new BalloonMessageView(fragment.getActivity());
      }
    } else {
      view = (BalloonMessageBase) convertView;
    }
    // Unlike ItemMessageAdapter, the second argument is always false here.
    view.bindTradeLog(log, false);
    return view;
  }
}
