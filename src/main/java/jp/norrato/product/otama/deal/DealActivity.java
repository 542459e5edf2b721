/*
 * Hosts the trade-detail screen for one item and trade log. A calling Fragment starts it through
 * launchForResult, and onCreate reads the two IDs back into public fields and shows a DealFragment
 * built from them. While the activity lives it is registered on the EventBus, so an app-finish
 * event closes it, and onDestroy removes that registration.
 */
package jp.norrato.product.otama.deal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.EventListener;
import jp.norrato.product.otama.OtamaActivity;

/**
 * 取引画面本体 Activity
 */
public class DealActivity
        extends OtamaActivity
        implements EventListener {

    /** 商品ID */
    public long itemId;
    /** 取引ログID */
    public long tradeLogId;

    /**
     * 取引詳細画面を開く
     * @param caller 呼び元 Fragment
     * @param itemId 商品ID
     * @param tradeLogId 取引ログID
     */
    public static void launchForResult( final Fragment caller, final long itemId, final long tradeLogId ) {
        // The extras use the keys "item_id" and "trade_log_id", and onCreate reads the same keys,
        // so a rename must change both places. The caller's onActivityResult later receives
        // request code 104.
        final Intent intent = new Intent( caller.getActivity(), DealActivity.class );
        intent.putExtra( "item_id", itemId );
        intent.putExtra( "trade_log_id", tradeLogId );
        // 取引詳細画面のリクエストコード
        caller.startActivityForResult( intent, 104 );
    }

    /* (非 Javadoc)
     * @see jp.norrato.product.otama.OtamaActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        final Intent intent = getIntent();
        // If an extra is missing, its ID becomes -1, and that value is passed on to DealFragment
        // unchanged.
        itemId = intent.getLongExtra( "item_id", -1L);
        tradeLogId = intent.getLongExtra( "trade_log_id", -1L);

        // 取引詳細画面
        final Bundle args = new Bundle();
        args.putLong( "item_id", itemId );
        args.putLong( "trade_log_id", tradeLogId );
        Fragment fragment = DealFragment.newInstance( itemId, tradeLogId );
        replaceFragment( fragment, null );

        // 一旦アプリ終了のためのイベント受信を登録
        EventBus.register( this );
    }

    /* (非 Javadoc)
     * @see jp.norrato.product.otama.OtamaActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // 一旦アプリ終了のためのイベント受信登録解除
        EventBus.unregister( this );
        // Unregistering before super.onDestroy means no EventBus event reaches this activity while
        // it is being torn down.
        super.onDestroy();
    }

    /* (非 Javadoc)
     * @see jp.norrato.product.otama.EventListener#onEvent(jp.norrato.product.otama.AppEvent, java.lang.Object[])
     */
    @Override
    public final void onEvent( final AppEvent event, final Object... args ) {
        // Only APP_FINISH is acted on. Any other event, and every args value, is ignored.
        if ( AppEvent.APP_FINISH.equals( event ) ) {
            finish();
        }
    }

}
