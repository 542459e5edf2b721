/*
 * Drives the sell screen's tag picker and description template list through Robolectric against a
 * stub API server. The server is started once per class on port 0 and handed to AppHarness before
 * every test. Each test signs in, opens the sell activity from the main one, and works its
 * fragments with the taps a user would make. It then reads the result from the form's text views.
 * Because fragments come and go after each tap, the helpers look them up afresh with
 * SellScreen.top and wait on the main looper until the list or editor has drawn.
 */
package jp.norrato.product.otama.exhibit;

import static jp.norrato.product.otama.exhibit.SellScreen.top;
import static jp.norrato.product.otama.exhibit.SellScreen.type;
import static jp.norrato.product.otama.exhibit.SellScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import jp.norrato.product.otama.AppHarness;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.util.ClickableUrlSpan;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/** Tags and description templates on the sell screen. */
@RunWith(RobolectricTestRunner.class)
public class DescriptionTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        AppHarness.pointAt(server);
    }

    @Test
    public void aRecommendedTagAndATypedOneAreSetOnce() {
        AppHarness.signIn(server, "tagger");
        ExhibitActivity sell = SellScreen.open(AppHarness.startAgreed());
        type(sell, R.id.exhibit_item_name_input, "アニメの缶バッジ");
        AppHarness.tap(sell.findViewById(R.id.exhibit_item_tag_button));
        // The wait needs both the fragment on top and its recommendation group visible, because
        // the spans are read from that view straight after.
        waitFor("the recommended tags", () -> top(sell, TagInputFragment.class) != null
                && top(sell, TagInputFragment.class).recommendViewGroup.getVisibility() == View.VISIBLE);
        TagInputFragment tags = top(sell, TagInputFragment.class);
        Spanned recommended = (Spanned) tags.recommendTextView.getText();
        // Each recommended tag is a ClickableUrlSpan inside one Spanned text. The first span's
        // start and end cut out that tag's own text, which the final assertion expects on the
        // first line.
        ClickableUrlSpan first = recommended.getSpans(0, recommended.length(), ClickableUrlSpan.class)[0];
        String firstTag = recommended.subSequence(recommended.getSpanStart(first), recommended.getSpanEnd(first)).toString();
        // Clicking the same tag twice checks that a repeat does not add it again; the form must
        // end with it only once.
        first.onClick(tags.recommendTextView);
        first.onClick(tags.recommendTextView);

        // Cell 1 is the second tag cell, the first being taken by the recommended tag. Tapping it
        // opens a popup whose content view is the TagInputView.
        AppHarness.tap(tags.tagInputCells[1].findViewById(R.id.tag_textview));
        TagInputView input = (TagInputView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        input.inputField.setText("手作り");
        // The done action commits the typed tag to the cell; the OK button then closes the picker
        // and writes the tags to the form.
        input.inputField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHarness.tap(tags.getView().findViewById(R.id.tag_input_fragment_ok_button));

        waitFor("the tags on the form", () -> top(sell, TagInputFragment.class) == null);
        // The form shows one tag per line, in the order they were set.
        assertEquals(firstTag + "\n手作り", text(sell, R.id.exhibit_item_tag_text));
    }

    @Test
    public void aTemplateIsCreatedEditedChosenInsertedAndDeleted() {
        AppHarness.signIn(server, "templater");
        ExhibitActivity sell = SellScreen.open(AppHarness.startAgreed());

        // The register button in the list header opens an empty template editor.
        AppHarness.tap(openTemplates(sell).getView().findViewById(R.id.item_description_template_headr_register_button));
        TemplateEditFragment edit = editor(sell);
        edit.nameInput.setText("定型文");
        edit.descriptionInput.setText("即購入OKです。");
        AppHarness.tap(edit.saveButton);
        
        // The edit button opens the template; saving changes it.
        AppHarness.tap(waitForRows(sell, 1).getChildAt(1).findViewById(R.id.item_description_template_cell_edit_button));
        edit = editor(sell);
        assertEquals("即購入OKです。", edit.descriptionInput.getText());
        edit.descriptionInput.setText("即購入OKです。値下げはしません。");
        AppHarness.tap(edit.saveButton);
        // Besides the editor closing, the wait checks the row text itself, since the row count is
        // already 2 before the change reaches the list.
        waitFor("the changed template", () -> top(sell, TemplateEditFragment.class) == null && rows(sell).getChildCount() == 2
                && "即購入OKです。値下げはしません。".equals(((TextView) rows(sell).getChildAt(1)
                        .findViewById(R.id.item_description_template_cell_text)).getText().toString()));

        // Chosen into an empty description it is the description.
        AppHarness.tap(waitForRows(sell, 1).getChildAt(1).findViewById(R.id.item_description_template_cell_layout));
        // Choosing a template closes the list; into an empty description it goes in with no menu
        // shown.
        waitFor("the description", () -> top(sell, TemplateListFragment.class) == null);
        assertEquals("即購入OKです。値下げはしません。", text(sell, R.id.include_edit_text_box));

        // Chosen into a written description it can go after it.
        openTemplates(sell);
        AppHarness.tap(waitForRows(sell, 1).getChildAt(1).findViewById(R.id.item_description_template_cell_layout));
        // With a description already written, a popup menu opens and its ListView is the first
        // child of the content view. Entry 1 appends the template on a new line, as the assertion
        // after shows.
        ListView choice = (ListView) ((android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView()).getChildAt(0);
        choice.performItemClick(null, 1, 1);
        waitFor("the description", () -> top(sell, TemplateListFragment.class) == null);
        assertEquals("即購入OKです。値下げはしません。\n即購入OKです。値下げはしません。", text(sell, R.id.include_edit_text_box));

        openTemplates(sell);
        AppHarness.tap(waitForRows(sell, 1).getChildAt(1).findViewById(R.id.item_description_template_cell_edit_button));
        // Deleting asks for confirmation; after yes, the list is left with only its header row.
        AppHarness.tap(editor(sell).deleteButton);
        SellScreen.answer(true);
        waitForRows(sell, 0);
    }

    private static TemplateListFragment openTemplates(ExhibitActivity sell) {
        AppHarness.tap(top(sell, ExhibitFragment.class).getView().findViewById(R.id.exhibit_use_template_button));
        waitFor("the templates", () -> top(sell, TemplateListFragment.class) != null && top(sell, TemplateListFragment.class).getView() != null);
        return top(sell, TemplateListFragment.class);
    }

    private static TemplateEditFragment editor(ExhibitActivity sell) {
        waitFor("the template editor", () -> top(sell, TemplateEditFragment.class) != null && top(sell, TemplateEditFragment.class).getView() != null);
        return top(sell, TemplateEditFragment.class);
    }

    /** The template list once it shows the count of templates under its header. */
    private static ListView waitForRows(ExhibitActivity sell, int count) {
        // The count + 1 accounts for the header row. Both the adapter and the laid-out children
        // must agree, so rows are loaded and drawn before getChildAt is used on them.
        waitFor(count + " templates", () -> top(sell, TemplateEditFragment.class) == null && rows(sell).getAdapter().getCount() == count + 1
                && rows(sell).getChildCount() == count + 1);
        return rows(sell);
    }

    private static ListView rows(ExhibitActivity sell) {
        // Looked up afresh on every call through the list fragment currently on top, since that
        // fragment is replaced as the screen changes.
        return (ListView) top(sell, TemplateListFragment.class).getView().findViewById(R.id.item_description_template_list);
    }

    private static String text(ExhibitActivity sell, int id) {
        // Reads through the top ExhibitFragment's view, so a form fragment must be showing when it
        // is called.
        return ((TextView) top(sell, ExhibitFragment.class).getView().findViewById(id)).getText().toString();
    }
}
