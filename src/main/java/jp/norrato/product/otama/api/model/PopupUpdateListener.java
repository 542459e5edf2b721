/*
 * Receives the popup request's outcome and applies it to the owning PopupManager. Either outcome
 * clears the in-progress flag. A success records a new popup while keeping at most two, stamps the
 * update time and saves the file.
 */
package jp.norrato.product.otama.api.model;

import android.content.Context;

import java.util.Iterator;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.api.ResultListener;

class PopupUpdateListener implements ResultListener<Popup> {
	final PopupManager outer;
	final Context context;

	PopupUpdateListener(PopupManager manager, Context context) {
		outer = manager;
		this.context = context;
	}

	@Override
	public void onError(OtamaError error) {
		// mLastUpdate is left as it was, so the next updatePopup call can retry at once.
		outer.mUpdating = false;
	}

	@Override
	public void onSuccess(Popup result) {
		outer.mUpdating = false;
		// One pass finds whether the result's id is already stored and which popup has the
		// smallest time, with the earliest listed winning ties. A new popup with a positive id
		// then removes that oldest entry when two or more are held, before it is added.
		boolean isNewId = true;
		Popup oldestPopup = null;
		Iterator<Popup> it = outer.mPopupList.iterator();
		while (it.hasNext()) {
			Popup popup = it.next();
			// 古いPopup情報を把握する
			if( oldestPopup == null )
				oldestPopup = popup;
			// popup idが過去に登録済みかどうかをチェック
			if( popup.getId() == result.getId() )
				isNewId = false;

			// 今までで古いPopupを見つけて更新
			if (popup.getTime() < oldestPopup.getTime())
				oldestPopup = popup;
		}
		// ポップアップオブジェクトが新規であれば、ポップアップリスト に登録する
		// id > 0 もつポップアップのみを登録する
		if ( isNewId && result.getId() > 0 ) {
			// ２件以上なら　古いものは削除
			if (outer.mPopupList.size() >= 2)
				outer.mPopupList.remove(oldestPopup);

			// 最新のポップアップをリストに保存
			outer.mPopupList.add(result);
			// 現在のポップアップ更新
			outer.mCurrentPopup = result;
			// ポップアップ更新イベントを発行
			EventBus.post(AppEvent.POPUP_UPDATE_FINISH);
		}

		// 最後の更新時間を保存
		outer.mLastUpdate = System.currentTimeMillis();
		// The time stamp and save also run for a duplicate popup or an id of 0 or below, so no new
		// request starts for another day.
		outer.savePopupList(context);
	}
}
