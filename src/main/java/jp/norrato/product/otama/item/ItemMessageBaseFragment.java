/*
 * Base screen for an item's message thread: a message list, a notice text and a comment input with
 * a send button. Subclasses fill the list through onAction and loadMore, while public flags link
 * it to helpers: MessageScrollListener sets atBottom and calls loadMore near the top,
 * lockScrollTemporarily blocks that for 200 ms, and keyboard-driven layout changes hide or show
 * the notice and keep the list at its bottom.
 */
package jp.norrato.product.otama.item;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Item;

public abstract class ItemMessageBaseFragment extends BaseOtamaFragment implements
    AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener {
  /* 画面上の要素 */
  public Item item;
  public ListView messageList;
  public TextView noticeText;

  /* リスト最下部に表示しているか */
  public boolean atBottom = false;

  /* これ以上読み込み不要か */
  public boolean reachedEnd = false;

  /* ロード中か */
  public boolean loadingMore = false;

  /* 次回スクロール指定 */
  public long messageId = -1;

  /* 一時スクロールロック */
  boolean scrollLocked = false;

  /* 最後のメッセージ時刻 */
  public long lastMessageTime = 0;

  public View rootView;

  public EditText messageInput;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle args = this.getArguments();
    // getSerializable yields null when nothing is stored under "item", a case ItemMessageAdapter
    // checks for.
    item = (Item) args.getSerializable("item");
  }

  @Override
  protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.message_fragment, container, false);
    rootView = view;
    /* ヘッダの設定 */
    navigationBar.setTitleText(R.string.item_comment);
    showBackNavigation();
    /* リスト */
    messageList = (ListView) view.findViewById(R.id.message_fragment_list);
    // The list starts hidden, and onAction runs before noticeText and the list listeners are set,
    // so a subclass's onAction that touches them synchronously sees noticeText still null.
    messageList.setVisibility(View.GONE);
    onAction();
    noticeText = (TextView) view.findViewById(R.id.message_fragment_notice_text);
    messageList.setOnItemClickListener(this);
    messageList.setOnItemLongClickListener(this);
    messageList.setOnScrollListener(new MessageScrollListener(this));

    /* 入力フォーム */
    messageInput = (EditText) view.findViewById(R.id.message_fragment_send_layout_edit_text);
    messageInput.setHint(getString(R.string.item_comment_placeholder));
    messageInput.setOnTouchListener(new SendEditTouchListener(this));
    messageInput.addTextChangedListener(commentWatcher);
    InputFilter[] filters = new InputFilter[1];
    // Caps input at 500 characters, the same count at which CommentTextWatcher shows its limit
    // message.
    filters[0] = new InputFilter.LengthFilter(500);
    messageInput.setFilters(filters);
    findAndBindClick(view, R.id.message_fragment_send_button);
    return view;
  }

  public abstract void onAction();

  @Override
  public final void scrollToTop() {
    /* このサブクラスは利用しない */
  }

  @Override
  public final void reload() {
    /* 再表示ではなく前画面に戻す */
    popFragment();
  }

  /**
   * Viewコンポーネントのタッチリスナを再帰的に登録する
   * @param baseView 親のView
   */
  @Override
  public final void setTouchListenerRecursive(View baseView) {
    /* 送信ボタンと入力欄は対象外 */
    if (baseView.getId() == R.id.message_fragment_send_button
        || baseView instanceof EditText) {
      // Returning here also skips any children of these views.
      return;
    }
    /* 横スクロールビューにはリスナを付けない */
    if ((baseView instanceof HorizontalScrollView) == false) {
      baseView.setOnTouchListener(this);
    }
    // A horizontal scroll view gets no listener of its own, but its children are still walked.
    if (baseView instanceof ViewGroup) {
      int childs = ((ViewGroup) baseView).getChildCount();
      for (int i = 0; i < childs; i++) {
        setTouchListenerRecursive(((ViewGroup) baseView).getChildAt(i));
      }
    }
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    // Returning true consumes the long press so it triggers nothing else.
    return true;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (keyboardShown) {
      setKeyboardVisible(true);
    }
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // Returning false lets every touch go on to the view's own handling.
    return false;
  }

  /**
   * ロード処理を実行します。
   * サブクラスにて実装してください。
   */
  public abstract void loadMore();

  /**
   * 再読み込みを一時的にブロックする
   */
  public final void lockScrollTemporarily() {
    // Set before posting so MessageScrollListener skips loadMore at once;
    // ScrollLockReleaseRunnable clears it 200 ms later on the calling thread's looper.
    scrollLocked = true;
    new Handler().postDelayed(
        new ScrollLockReleaseRunnable(this), 200);
  }

  @Override
  public final void onLayoutChanged(int oleft, int otop, int oright, int obottom) {
    super.onLayoutChanged(oleft, otop, oright, obottom);
    /* 画面更新 */
    if (getActivity() == null || getView() == null) {
      // The runnables and scroll below need the activity and view, so nothing is queued once the
      // fragment is detached or has no view.
      return;
    }
    // Both branches post with a 50 ms delay; with the keyboard hidden the notice is shown for
    // every fragment except an ItemCommentFragment whose item is sold out, and only that subclass
    // reads item here.
    if (keyboardShown) {
      /* 文言を消す（引数のほうがいいかも．．．） */
      new Handler().postDelayed(new HideNoticeRunnable(this), 50);
      /* 一番下表示の状態だったら下に置く */
      if (atBottom && getActivity() != null && getView() != null) {
        messageList.post(new ScrollToBottomRunnable(this));
      }
    } else {
      /* 売り切れ商品は個別に対応 */
      if (!(this instanceof ItemCommentFragment) || !item.isSoldOut()) {
        /* 文言を表示する（引数のほうがいいかも．．．） */
        new Handler().postDelayed(new ShowNoticeRunnable(this), 50);
      }
    }
  }

  /**
   * Passed the fragment at field init, so the watcher exists before onCreateContentView attaches it.
   */
  private TextWatcher commentWatcher = new CommentTextWatcher(this);

  public boolean hasPendingRequest = false;
}
