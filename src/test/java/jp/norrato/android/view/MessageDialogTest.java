/*
 * Drives MessageDialog's static show helpers on a Robolectric activity and inspects each dialog
 * through its layout ids. Each test shows a dialog and idles the main looper. It then takes the
 * latest dialog, clicks its buttons and checks what the callback received. Alert, confirm and
 * input dialogs share the same ids and differ in which buttons are visible or enabled.
 */
package jp.norrato.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.IdRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageDialogTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private MessageDialog shownDialog() {
		// Idling first ensures any show posted to the main looper has happened before the latest
		// dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (MessageDialog) ShadowDialog.getLatestDialog();
	}

	private static TextView text(MessageDialog dialog, int id) {
		return (TextView) dialog.findViewById(id);
	}

	@Test
	public void alertShowsItsMessageAndTheButtonClosesIt() {
		final List<Integer> clicks = new ArrayList<Integer>();
		MessageDialog.showAlert(activity, "タイトル", "出品しました", "閉じる", (d, which) -> clicks.add(which));
		MessageDialog dialog = shownDialog();

		assertTrue(dialog.isShowing());
		assertEquals("出品しました", text(dialog, IdRes.dialog_message).getText().toString());
		assertEquals(View.VISIBLE, text(dialog, IdRes.dialog_title).getVisibility());
		// With only one button label given, the alert hides the negative button.
		assertEquals(View.GONE, text(dialog, IdRes.dialog_negative_button).getVisibility());

		text(dialog, IdRes.dialog_positive_button).performClick();
		// One positive click both dismisses the dialog and calls the listener exactly once.
		assertFalse(dialog.isShowing());
		assertEquals(1, clicks.size());
	}

	@Test
	public void confirmReportsYesAndNo() {
		final List<Boolean> answers = new ArrayList<Boolean>();
		MessageDialog.showConfirmOnMainThread(activity, "確認", "削除しますか？", "はい", "いいえ", answers::add);
		// Each confirm opens its own dialog, read after the previous one was answered, so the
		// latest dialog is always the new one.
		text(shownDialog(), IdRes.dialog_positive_button).performClick();
		MessageDialog.showConfirmOnMainThread(activity, "確認", "削除しますか？", "はい", "いいえ", answers::add);
		text(shownDialog(), IdRes.dialog_negative_button).performClick();

		assertEquals(2, answers.size());
		assertTrue(answers.get(0));
		// Positive maps to true and negative to false, recorded in click order.
		assertFalse(answers.get(1));
	}

	@Test
	public void inputHandsOverTheTypedTextAndNeedsSomeText() {
		final List<String> results = new ArrayList<String>();
		MessageDialog.showInput(activity, "入力", null, "@", "", "名前", "OK", "キャンセル",
				(positive, value) -> results.add(positive + ":" + value));
		MessageDialog dialog = shownDialog();
		TextView ok = text(dialog, IdRes.dialog_positive_button);
		MyEditText edit = (MyEditText) dialog.findViewById(IdRes.dialog_edit_text);

		// The first input dialog starts with no text in its field, and OK stays disabled until
		// setText gives the field content.
		assertFalse("empty input keeps OK disabled", ok.isEnabled());
		edit.setText("たろう");
		assertTrue(ok.isEnabled());
		ok.performClick();

		MessageDialog.showInput(activity, "入力", null, "@", "はなこ", "名前", "OK", "キャンセル",
				(positive, value) -> results.add(positive + ":" + value));
		text(shownDialog(), IdRes.dialog_negative_button).performClick();

		assertEquals("true:たろう", results.get(0));
		// Cancel hands over false and null even though the field held text, so the value is passed
		// only on OK.
		assertEquals("false:null", results.get(1));
	}
}
