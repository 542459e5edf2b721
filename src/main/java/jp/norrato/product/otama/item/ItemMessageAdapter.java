/*
 * Feeds comment messages to the fragment's list in the reverse of the backing list's order,
 * drawing each as a balloon: the viewer's own messages use the owner balloon and others the plain
 * one. Comments posted by the item's seller are flagged when bound.
 */
package jp.norrato.product.otama.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.norrato.product.otama.api.model.ItemMessage;
import jp.norrato.product.otama.api.model.User;
import jp.norrato.product.otama.view.BalloonMessageBase;
import jp.norrato.product.otama.view.BalloonMessageOwnerView;
import jp.norrato.product.otama.view.BalloonMessageView;

/**
 * コメントリスト用内部アダプタ
 */
public final class ItemMessageAdapter extends ArrayAdapter {
  final ItemMessageBaseFragment fragment;

  /**
   * コンストラクタ
   * @param iFragment フラグメント
   * @param context コンテキスト
   * @param objects メッセージ一覧
   */
  public ItemMessageAdapter(ItemMessageBaseFragment iFragment, Context context,
      List objects) {
    super(context, 0, objects);
    fragment = iFragment;
  }

  /**
   * インデックス位置のメッセージを取得します
   * @param position 位置
   * @return メッセージ
   */
  private ItemMessage getMessageAt(int position) {
    // Mirrors the index so the last stored message comes first: with 5 messages, position 0 reads
    // index 4 and position 4 reads index 0.
    ItemMessage message = (ItemMessage) super.getItem(this.getCount() - position - 1);
    return message;
  }

  /* (非 Javadoc)
   * @see android.widget.ArrayAdapter#getItem(int)
   */
  @Override
  public final Object getItem(int position) {
    // Overridden so callers of getItem see the same reversed order that getView draws.
    return getMessageAt(position);
  }

  @Override
  public final int getItemViewType(int position) {
    ItemMessage message = getMessageAt(position);
    User user = message.getUser();
    if (fragment.isOwnUser(user)) {
      /* 自分 */
      return MessageViewType.OWNER - 1;
    } else {
      /* 他人 */
      return MessageViewType.OTHER - 1;
    }
  }

  /**
   * ListView requires each value returned by getItemViewType to be below this count, since it
   * keeps recycled views per type.
   */
  @Override
  public final int getViewTypeCount() {
    /* 自分・管理人・他人 */
    return 3;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    /* 仕分け */
    ItemMessage message = getMessageAt(position);
    BalloonMessageBase view = null;
    // A recycled view is cast and reused as it is, relying on ListView to pass back only a view
    // built for the same type.
    if (convertView == null) {
      // The raw value 1 is MessageViewType.OWNER - 1.
      if (getItemViewType(position) == 1) {
        view = new BalloonMessageOwnerView(fragment.getActivity());
      } else {
        view = new BalloonMessageView(fragment.getActivity());
      }
    } else {
      view = (BalloonMessageBase) convertView;
    }
    boolean bothered = false;
    // Stays false when the fragment has no item; otherwise true only when the commenter's id
    // equals the seller's id.
    if (fragment.item != null) {
      /* 出品者とコメントユーザが同一のとき */
      if (message.getUser().getId() == fragment.item.getSeller().getId()) {
        bothered = true;
      }
    }
    view.bindMessage(message, bothered);
    return view;
  }
}
