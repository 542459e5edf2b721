/*
 * Drives a form for listing an item for sale, or for editing an item that is already listed.
 * onAttach creates ten empty picture slots and starts the category and delivery method fetches; it
 * enters edit mode only when the arguments carry an item, and otherwise restores the draft saved
 * in "exhibit_draft.dat" plus the previous listing kept in "exhibit_delivery.dat".
 * onCreateContentView binds the views, and applyDraftToViews copies the DraftItem into them.
 * Choices made in child screens come back through onEvent, keyed by type codes 11 to 16, and image
 * results come back through onActivityResult, keyed by request codes 100 to 105. confirmExhibit
 * pulls the view values into the draft, validates them and stores a filtered deep copy in
 * draftResult, which the request and upload methods read. A repeating Timer runs only in new mode
 * while the fragment is resumed.
 */
package jp.norrato.product.otama.exhibit;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import jp.norrato.android.camera.CameraActivity;
import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.filter.AccountNameInputFilter;
import jp.norrato.android.util.DensityUtil;
import jp.norrato.android.util.DirectoryUtils;
import jp.norrato.android.view.DropDownMenuPopup;
import jp.norrato.android.view.MessageDialog;
import jp.norrato.android.view.MyEditText;
import jp.norrato.android.view.TextChangeListener;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.TextMenuAdapter;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.CategoryLoadTask;
import jp.norrato.product.otama.api.DeliveryMethodsApi;
import jp.norrato.product.otama.api.DraftCreateRequest;
import jp.norrato.product.otama.api.DraftUpdateRequest;
import jp.norrato.product.otama.api.ItemCommitRequest;
import jp.norrato.product.otama.api.model.DeliveryMethodObj;
import jp.norrato.product.otama.api.model.DeliveryMethods;
import jp.norrato.product.otama.api.model.DraftItem;
import jp.norrato.product.otama.api.model.DraftPicture;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.ItemCategory;
import jp.norrato.product.otama.api.model.ItemCategoryListManager;
import jp.norrato.product.otama.api.model.ListSelectModel;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.select.ListSelectFragment;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.AppUtils;
import jp.norrato.product.otama.util.PreferenceUtils;
import jp.norrato.product.otama.view.MyButton;
import jp.norrato.product.otama.view.TextInputBox;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, IME action and text change listener, so every form button, the Done key
 * on the name and price fields, and price edits all arrive at methods of this class.
 */
public final class ExhibitFragment extends BaseOtamaFragment implements View.OnClickListener, TextView.OnEditorActionListener, TextChangeListener {

    /**
     * Wraps the Item in a DraftItem under the "item" key. onAttach treats the presence of that key
     * as the signal for edit mode.
     */
    public static ExhibitFragment newInstanceForEdit(Item i) {
        ExhibitFragment f = new ExhibitFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", new DraftItem(i));
        f.setArguments(args);
        return f;
    }

    @Override
    public final String getScreenName() {
        return "出品画面";
    }

    /**
     * The working draft that the form edits. updateDraftFromViews copies the text fields and
     * picture slots into it. The selection handlers write to it directly, and ADD_NEW_ITEM
     * replaces it with a blank draft.
     */
    DraftItem item;
    Item item2;
    private View categoryButton, tagButton, qualityButton, discountButton, deliveryCostButton, deliveryMethodButton,
            deliveryFromButton, deliveryDelayButton;
    private TextView categoryText, tagText, qualityText, deliveryCostText, deliveryFromText, deliveryDelayText, benefitText,
            feeText;
    TextView deliveryMethodText;
    private CheckBox discountCheckBox;
    private MyButton confirmButton, useLastCategoryButton, useLastDeliveryButton, useLastDescriptionButton;
    /**
     * nameInput is limited to 30 characters. priceInput feeds onAction through onTextChanged so
     * that the fee and benefit labels follow each keystroke.
     */
    MyEditText nameInput, priceInput;
    /**
     * The previous listing read from "exhibit_delivery.dat", or null when that file is missing or
     * cannot be parsed. It decides which "use last" buttons are shown and supplies the values
     * those buttons copy.
     */
    DraftItem lastDraft;
    /**
     * Set by every edit. handleBack reads it to choose between offering a save/discard dialog and
     * finishing the activity at once.
     */
    boolean draftDirty = false;
    TextInputBox descriptionInput;
    private List<ItemCategory> categoryList;
    /**
     * When true, the next onResume pops this fragment instead of restarting the timer and
     * preparing the draft folder, and it clears the flag first so this happens once.
     */
    boolean refreshPending;
    /**
     * Non-null only while the repeating task is scheduled. Every place that cancels the timer also
     * sets this to null so that onResume can start a new one.
     */
    Timer autoSaveTimer = null;
    /**
     * Ten ExhibitImage slots, each built with its own index as its position. The draft's picture
     * entries are copied into them by index, and the image adapter is built from this list.
     */
    List<ExhibitImage> pictureSlots;

    private RecyclerView imagePager;
    private ExhibitLayoutManager layoutManager;

    private ItemTouchHelper itemTouchHelper;
    private ArrayList<Uri> selectedUris;
    /**
     * Multiplied by the price in onAction to get the commission, which is rounded down.
     */
    float priceRate;
    boolean editImageSetting;
    /**
     * Server ids of draft pictures whose images were replaced or deleted in this session,
     * collected by the crop, 103 and 105 result branches.
     */
    ArrayList<Long> removedPictureIds;

    @Override
    public final void onAttach(Activity activity) {
        // The slots are created here, before super.onAttach, so that the draft restore below can
        // fill them.
        pictureSlots = new ArrayList<>();

        for (int i = 0; i < 10; i++) {
            pictureSlots.add(new ExhibitImage(i));
        }
        removedPictureIds = new ArrayList<>();

        // The same callback object is passed in both listener positions of CategoryLoadTask.
        ExhibitScaleCallback callback = new ExhibitScaleCallback(this);

        CookieHttpRequest request = new CookieHttpRequest(activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        request.setListener(new CategoryLoadTask(activity, request, callback, callback));
        request.execute();

        // Delivery methods are fetched up front. If they have not arrived when the delivery method
        // button is tapped, onClick fetches them again with a callback that remembers the button.
        DeliveryMethodsApi.fetchDeliveryMethods(getActivity(), new DeliveryMethodsRefreshCallback(this));

        Bundle arg = getArguments();
        if (arg != null) {
            Serializable o = arg.getSerializable("item");
            if (o != null) {
                item = (DraftItem) o;
                // A serialized item in the arguments puts the screen in edit mode; newInstanceForEdit
                // always supplies one.
                editMode = true;
            }
        }

        // New mode: any draft left in internal storage is restored and marked dirty, so that
        // backing out offers to save it again.
        if (!editMode) {
            AnalyticsUtil.trackItemRegisterShow(false);

            // 新規ドラフト作成の場合、内部ストレージからドラフトデータを読み込む
            String draftJson = DirectoryUtils.readFile("exhibit_draft.dat", activity);
            if (draftJson != null && !draftJson.isEmpty()) {
                try {
                    item = new DraftItem(new JSONObject(draftJson));
                    draftDirty = true;
                    List<DraftPicture> pictures = item.getDraftPictures();
                    // Draft picture i goes into slot i, copying both the file path and the server
                    // picture id.
                    for (int i = 0; i < pictures.size(); i++) {
                        ExhibitImage pos = pictureSlots.get(i);
                        pos.setPath(pictures.get(i).getPath());
                        pos.id = pictures.get(i).getPictureId();
                    }
                } catch (JSONException e) {
                    item = new DraftItem();
                    draftDirty = false;
                    e.printStackTrace();
                }
            } else {
                item = new DraftItem();
                draftDirty = false;
            }
            // Loaded only in new mode, so edit mode never shows the "use last" buttons.
            lastDraft = loadDeliveryDraft();
        } else {
            // Edit mode fills the slots from the item being edited and starts clean, so back
            // simply pops the screen without a dialog.
            AnalyticsUtil.trackItemRegisterShow(true);
            List<DraftPicture> pictures = item.getDraftPictures();
            for (int i = 0; i < pictures.size(); i++) {
                ExhibitImage pos = pictureSlots.get(i);
                DraftPicture p2 = pictures.get(i);
                String path = p2.getPath();
                pos.setPath(path);
                pos.id = p2.getPictureId();
            }
            draftDirty = false;
        }

        editImageSetting = PreferenceUtils.getBoolean(getActivity(), "edit_image_setting");

        // The base class is attached only after editMode, item and the slots are all set, because
        // its own setup may lead into onCreateContentView, which reads them.
        super.onAttach(activity);

    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    /**
     * Recomputes the commission and payout labels from the current price. Prices outside 100 to
     * 100000 show "-" in both labels. For example, with a price of 1000 and a priceRate of 0.1,
     * the cost is floor(100.0) = 100, the fee label shows 100 yen and the benefit label shows 900
     * yen.
     */
    void onAction() {
        // Skipped until the fragment is resumed, because the fee and benefit views are only bound
        // after onCreateContentView.
        if (resumed) {
            if (priceInput != null) {
                String commission = "-";
                String finalPrice = "-";

                long price = parsePrice(priceInput);
                if (100L <= price && price <= 100000L) {
                    // price * priceRate is a float, so the result is rounded down to a whole yen
                    // before it is cast to int.
                    int cost = (int) Math.floor(price * priceRate);
                    commission = getString(R.string.payment_yen_format, cost);
                    finalPrice = getString(R.string.payment_yen_format, price - cost);
                }

                feeText.setText(commission);
                benefitText.setText(finalPrice);
            }
        }
    }

    /**
     * Set in onAttach, before any view exists. onCreateContentView, handleBack, confirmExhibit and
     * onResume all branch on it.
     */
    boolean editMode = false;

    @Override
    protected final View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.exhibit_fragment, container, false);
        // The title and the right button switch between the sell wording and the edit wording.
        if (!editMode) {
            navigationBar.setTitleText(R.string.sell_title);
            navigationBar.setRightButtonText(R.string.sell_confirm_sell_button);
        } else {
            navigationBar.setTitleText(R.string.edit_item_title);
            navigationBar.setRightButtonText(R.string.edit_item_confirm_edit_button);
        }
        navigationBar.setLeftButtonVisible(View.VISIBLE);
        navigationBar.setRightButtonVisible(View.VISIBLE);
        navigationBar.setLeftButtonText(R.string.cancel);

        setupHelpItems(root);

        imagePager = (RecyclerView) root.findViewById(R.id.exhibit_item_image_pager);

        LinearLayout container2 = (LinearLayout) root.findViewById(R.id.view_container);
        // From API 21 the pager gets an elevation of 20. The container stops clipping so that the
        // raised pager can draw beyond its padding and bounds.
        if (Build.VERSION.SDK_INT >= 21) {
            container2.setClipToPadding(false);
            container2.setClipChildren(false);
            imagePager.setZ(20);
        }

        nameInput = (MyEditText) root.findViewById(R.id.exhibit_item_name_input);
        nameInput.setOnEditorActionListener(this);
        // Input passes through the 30-character length limit and then AccountNameInputFilter.
        nameInput.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(30),
                new AccountNameInputFilter()
        });

        {
            descriptionInput = new TextInputBox(root, "",
                    getString(R.string.sell_description_placeholder), 1000);
            // The description box gets a minimum height of 100 dp and the default text padding on
            // its edit area.
            int minHeight = DensityUtil.dpToPx(100);
            descriptionInput.setMinHeight(minHeight);
            int padding = getDimensionPixels(R.dimen.otama_default_text_padding);
            descriptionInput.setEditPadding(padding, padding, padding);
        }


        priceInput = (MyEditText) root.findViewById(R.id.exhibit_item_price_input);
        // Requests the numeric 12-key keyboard for the price field.
        priceInput.setRawInputType(Configuration.KEYBOARD_12KEY);

        categoryButton = root.findViewById(R.id.exhibit_item_categoty_button);
        tagButton = root.findViewById(R.id.exhibit_item_tag_button);
        qualityButton = root.findViewById(R.id.exhibit_item_quality_button);
        discountButton = root.findViewById(R.id.exhibit_item_discount_button);
        deliveryCostButton = root.findViewById(R.id.exhibit_item_delivery_cost_button);
        deliveryMethodButton = root.findViewById(R.id.exhibit_item_delivery_method_button);
        deliveryFromButton = root.findViewById(R.id.exhibit_item_delivery_from_button);
        deliveryDelayButton = root.findViewById(R.id.exhibit_item_delivery_delay_button);

        // Every row button shares this fragment as its click listener, and onClick tells them
        // apart by view id.
        categoryButton.setOnClickListener(this);
        tagButton.setOnClickListener(this);
        qualityButton.setOnClickListener(this);
        discountButton.setOnClickListener(this);
        deliveryCostButton.setOnClickListener(this);
        deliveryMethodButton.setOnClickListener(this);
        deliveryFromButton.setOnClickListener(this);
        deliveryDelayButton.setOnClickListener(this);

        categoryText = (TextView) root.findViewById(R.id.exhibit_item_categoty_text);
        tagText = (TextView) root.findViewById(R.id.exhibit_item_tag_text);
        qualityText = (TextView) root.findViewById(R.id.exhibit_item_quality_text);
        discountCheckBox = (CheckBox) root.findViewById(R.id.exhibit_item_discount_check_box);
        deliveryCostText = (TextView) root.findViewById(R.id.exhibit_item_delivery_cost_text);
        deliveryMethodText = (TextView) root.findViewById(R.id.exhibit_item_delivery_method_text);
        deliveryFromText = (TextView) root.findViewById(R.id.exhibit_item_delivery_from_text);
        deliveryDelayText = (TextView) root.findViewById(R.id.exhibit_item_delivery_delay_text);
        benefitText = (TextView) root.findViewById(R.id.exhibit_item_benefit_text);
        feeText = (TextView) root.findViewById(R.id.exhibit_item_fee_text);

        confirmButton = (MyButton) root.findViewById(R.id.exhibit_confirm_button);
        confirmButton.setOnClickListener(this);
        // In edit mode the confirm button uses the same edit wording as the navigation bar.
        if (editMode) {
            confirmButton.setText(R.string.edit_item_confirm_edit_button);
        }

        useLastDescriptionButton = (MyButton) root.findViewById(R.id.exhibit_use_last_data_button_description);
        useLastCategoryButton = (MyButton) root.findViewById(R.id.exhibit_use_last_data_button_category);
        useLastDeliveryButton = (MyButton) root.findViewById(R.id.exhibit_use_last_data_button_delivery_data);

        // The template button is bound here, and onClick opens TemplateListFragment for it.
        findAndBindClick(root, R.id.exhibit_use_template_button);

        // Runs last, so that every view it writes to has already been looked up.
        applyDraftToViews();

        return root;
    }

    /**
     * Copies the draft into every view and rebuilds the image adapter, the layout manager and the
     * touch helper. It is called once from onCreateContentView and again on ADD_NEW_ITEM, so each
     * call replaces the previous adapter and helper objects.
     */
    private void applyDraftToViews() {
        // Each "use last" button appears only when lastDraft can supply its data: the description
        // button needs a non-empty description, the category button needs a quality, and the
        // delivery button needs only the file itself.
        if (lastDraft != null) {
            if (lastDraft.getItemDescription() != null && !lastDraft.getItemDescription().isEmpty()) {
                useLastDescriptionButton.setVisibility(View.VISIBLE);
                useLastDescriptionButton.setOnClickListener(this);
            }

            if (lastDraft.getQuality() != null) {
                useLastCategoryButton.setVisibility(View.VISIBLE);
                useLastCategoryButton.setOnClickListener(this);
            }

            useLastDeliveryButton.setVisibility(View.VISIBLE);
            useLastDeliveryButton.setOnClickListener(this);
        }

        // A null enum field is shown as an empty label, so a blank draft clears any text left by
        // an earlier item.
        nameInput.setText(item.getName());
        descriptionInput.setText(item.getItemDescription());
        categoryText.setText(item.getCategoryStr());
        tagText.setText(item.getTagsString());
        OtamaEnum.ItemQuality quality = item.getQuality();
        if (quality != null) {
            qualityText.setText(quality.getStringId());
        } else {
            qualityText.setText("");
        }
        // The check box shows the inverse of canDiscount: checked means discounts are not
        // accepted. The discount row keeps this relation by toggling both together.
        discountCheckBox.setChecked(!item.isCanDiscount());
        OtamaEnum.DeliveryCostType dct = item.getDeliveryCostType();
        if (dct != null) {
            deliveryCostText.setText(dct.getStringId());
        } else {
            deliveryCostText.setText("");
        }
        deliveryMethodText.setText(item.getDeliveryMethodObjName());
        OtamaEnum.Prefecture prefecture = item.getSellerPrefecture();
        if (prefecture != null) {
            deliveryFromText.setText(prefecture.getPrefName());
        } else {
            deliveryFromText.setText("");
        }
        OtamaEnum.DeliveryDelay delay = item.getDeliveryDelayType();
        if (delay != null) {
            deliveryDelayText.setText(delay.getStringId());
        } else {
            deliveryDelayText.setText("");
        }

        // The price is written as its plain number and then reformatted. The text change and
        // editor listeners are attached only after that.
        priceInput.setText(String.valueOf(item.getPrice()));
        formatPriceInput(priceInput);
        priceInput.setOnTextChangedListener(this);
        priceInput.setOnEditorActionListener(this);
        nameInput.setOnTextChangedListener(new DescriptionTextListener(this));
        descriptionInput.changeListener = new ExhibitRefreshListener(this);

        // pictureSlots is normally created in onAttach, but this keeps the adapter from getting a
        // null list.
        if (pictureSlots == null) {
            pictureSlots = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                pictureSlots.add(new ExhibitImage(i));
            }
        }
        imageAdapter = new ExhibitImageAdapter(pictureSlots);

        imagePager.setHasFixedSize(true);
        layoutManager = new ExhibitLayoutManager(this);
        imagePager.setLayoutManager(layoutManager);

        imagePager.setAdapter(imageAdapter);

        // The touch helper works on the same adapter and layout manager the pager uses, so
        // gestures change the order of the slot list the adapter shows.
        ImageTouchHelperCallback callback = new ImageTouchHelperCallback(imageAdapter, layoutManager);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(imagePager);

        imageListener = new ImageSelectListener(this);

        imageAdapter.listener = imageListener;
        // updateAddState runs before the full refresh, so the refresh already reflects which slot
        // offers adding a new image.
        imageAdapter.updateAddState();
        imageAdapter.notifyDataSetChanged();

        // Shows the cached category list at once and asks the shared manager to refresh it. When
        // the refresh finishes, CATEGORY_UPDATE_FINISH reloads the field in onEvent.
        ItemCategoryListManager instance = ItemCategoryListManager.getSharedInstance(getActivity());
        categoryList = instance.getCategoryList();
        instance.updateCategoryList(getActivity());
    }

    private ImageSelectionHandler imageListener;

    private ExhibitImageAdapter imageAdapter;

    @Override
    public final void reload() {
        handleBack();
    }

    @Override
    public final void scrollToTop() {
        // The base class's scrollToTop hook starts the confirmation flow, the same as the confirm
        // button.
        confirmExhibit();
    }

    @Override
    public final boolean onBackPressedHandled() {
        // Always consumes back, so the activity never closes without going through handleBack.
        handleBack();
        return true;
    }

    /**
     * Edit mode pops the screen and discards its changes. In new mode, a dirty form asks whether
     * to save or discard through ExitConfirmListener, and a clean form stops the timer and closes
     * the activity.
     */
    private void handleBack() {
        if (editMode) {
            popFragment();
        } else if (draftDirty) {
            MessageDialog.showConfirmOnMainThread(getActivity(),
                    getString(R.string.confirm),
                    getString(R.string.sell_draft_dialog_message),
                    getString(R.string.sell_draft_dialog_save),
                    getString(R.string.sell_draft_dialog_destroy),
                    new ExitConfirmListener(this));
        } else {
            // The timer is cancelled before finishing, so that its task cannot fire after the
            // activity is gone.
            if (autoSaveTimer != null) {
                autoSaveTimer.cancel();
                autoSaveTimer = null;
            }
            getActivity().finish();
        }
    }

    /**
     * Pulls the current view values first, so the file at "exhibit_draft.dat" holds what is on
     * screen rather than what the draft held earlier.
     */
    final void saveDraft() {
        updateDraftFromViews();

        DirectoryUtils.writeFile("exhibit_draft.dat", item.getJsonObject().toString(), getActivity());
    }

    /**
     * Copies the free-text fields, the picture slots and the price into item. Selections such as
     * category or delivery are not read here, because their handlers write them into item
     * directly.
     */
    private void updateDraftFromViews() {
        item.setName(nameInput.getEditableText().toString());

        item.setItemDescription(descriptionInput.getText());

        // Slot i writes its path, order i and server id into draft picture i, so the draft's
        // picture list must have at least as many entries as there are slots, which is ten.
        for (int i = 0; i < pictureSlots.size(); i++) {
            DraftPicture p = item.getDraftPictures().get(i);
            ExhibitImage pos = pictureSlots.get(i);
            p.update(pos.path, i, pos.id);
        }

        long price = parsePrice(priceInput);
        item.setPrice(price);
    }

    /**
     * Any exception, including the one from a missing file or malformed JSON, returns null.
     * Callers take null to mean that there is no previous listing.
     */
    private DraftItem loadDeliveryDraft() {
        String json = DirectoryUtils.readFile("exhibit_delivery.dat", getActivity());
        try {
            return new DraftItem(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The snapshot that is actually submitted, built by confirmExhibit. The request methods and
     * the upload task read it instead of item, so later edits on screen do not change it.
     */
    DraftItem draftResult;
    /**
     * Progress state for PictureUploadTask, with one status per picture in draftResult.
     * uploadPictures resets all of it before each run.
     */
    UploadStatus[] uploadStates;
    int uploadDone = 0;
    int uploadIndex = 0;

    /**
     * Validates the form and asks for final confirmation. Nothing is sent from here; the dialog
     * listeners start the requests.
     */
    private void confirmExhibit() {
        if (getActivity() == null) {
            return;
        }

        // The keyboard is hidden and the timer stopped first, so the repeating task cannot run
        // while the draft is being checked and copied.
        hideKeyboard();

        if (autoSaveTimer != null) {
            autoSaveTimer.cancel();
            autoSaveTimer = null;
        }

        updateDraftFromViews();

        // inputCheck returns an empty string when the draft is valid. Any other text is shown as
        // the error message, and in that case nothing is saved.
        String errorMsg = item.inputCheck(getActivity());

        if (!errorMsg.isEmpty()) {
            showErrorDialog(errorMsg);
        } else {
            // 入力チェックを通った場合のみ、ドラフトデータを保存
            if (!editMode) {
                // In new mode, a valid form is saved as the draft, and the whole item is also
                // written to "exhibit_delivery.dat". That file becomes lastDraft on the next
                // listing.
                saveDraft();
                updateDraftFromViews();

                DirectoryUtils.writeFile("exhibit_delivery.dat", item.getJsonObject().toString(), getActivity());
            }

            // A deep copy separates the submitted snapshot from item, which the screen keeps
            // editing.
            DraftItem copy = (DraftItem) AppUtils.deepCopy(item);

            List<DraftPicture> draftPictures1 = copy.getDraftPictures();
            List<DraftPicture> draftPictures2 = new ArrayList<>();
            // Only pictures with a non-empty path are kept. For example, if slots 0 and 1 hold
            // images and the other eight are empty, the copy carries a list of two pictures.
            for (DraftPicture p : draftPictures1) {
                if (p.getPath() != null && !p.getPath().isEmpty()) {
                    draftPictures2.add(p);
                }
            }
            copy.setDraftPictures(draftPictures2);

            draftResult = copy;

            // Edit mode confirms through ClearConfirmListener and new mode through
            // ResetConfirmListener. These listeners continue the submission.
            if (editMode) {
                MessageDialog.showConfirmOnMainThread(getActivity(),
                        getString(R.string.edit_item_confirm_dialog_title),
                        getString(R.string.edit_item_confirm_dialog_message),
                        getString(R.string.edit_item_confirm_dialog_yes),
                        getString(R.string.edit_item_confirm_dialog_no),
                        new ClearConfirmListener(this));
            } else {
                MessageDialog.showConfirmOnMainThread(getActivity(),
                        getString(R.string.sell_confirm_dialog_title),
                        getString(R.string.sell_confirm_dialog_message),
                        getString(R.string.sell_confirm_dialog_yes),
                        getString(R.string.sell_confirm_dialog_no),
                        new ResetConfirmListener(this));
            }
        }
    }

    /**
     * Commits the item identified by draftResult's item id. The same ItemAddCallback is passed in
     * both listener positions.
     */
    final void requestItemCommit() {
        FragmentActivity activity = getActivity();
        long itemId = draftResult.getItemId();
        ItemAddCallback callback = new ItemAddCallback(this);
        CookieHttpRequest request = new CookieHttpRequest(activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        request.setListener(new ItemCommitRequest(activity, request, callback, itemId, callback));
        request.execute();
    }

    final void requestDraftUpdate() {
        // refreshDeals is called before the updated draft is sent.
        refreshDeals();
        FragmentActivity activity = getActivity();
        DraftItem draft = draftResult;
        ItemLoadCallback callback = new ItemLoadCallback(this);
        CookieHttpRequest request = new CookieHttpRequest(activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        request.setListener(new DraftUpdateRequest(activity, request, callback, draft, callback));
        request.execute();
    }

    /**
     * Sends draftResult as a new draft. ItemIdCallback receives the response.
     */
    final void requestDraftCreate() {
        refreshDeals();
        FragmentActivity activity = getActivity();
        DraftItem draft = draftResult;
        ItemIdCallback callback = new ItemIdCallback(this);
        CookieHttpRequest request = new CookieHttpRequest(activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        request.setListener(new DraftCreateRequest(activity, request, callback, draft, callback));
        request.execute();
    }

    /**
     * Every status is set to waiting and both counters are reset before the task starts. The array
     * length follows the filtered picture list in draftResult, not the ten slots.
     */
    final void uploadPictures() {
        // 全ての画像をアップロード待ちにしてからアップロードを開始
        uploadStates = new UploadStatus[draftResult.getDraftPictures().size()];
        for (int i = 0; i < uploadStates.length; i++) {
            uploadStates[i] = UploadStatus.WAITING_FOR_UPLOAD;
        }
        uploadDone = 0;
        uploadIndex = 0;
        new PictureUploadTask(this).execute();
    }

    final void startSubmitTask() {
        new ExhibitFragment$23(this).execute();
    }

    final void startFinishTask() {
        new ExhibitFragment$22(this).execute();
    }

    final void startCleanupTask() {
        new ExhibitFragment$21(this).execute();
    }

    /**
     * Offers the camera and the library as image sources. On a device without a camera, only the
     * library entry remains, so menuItems becomes {select_image_library}. The slot position is
     * kept in selectedIndex, which the result handlers read.
     */
    final void showImageSourceMenu(int position) {
        nameInput.requestFocus();
        int[] items = {R.string.select_image_camera, R.string.select_image_library};
        hideKeyboard();
        int[] menuItems;
        // カメラが無い端末ではカメラの項目を除く
        if (!getActivity().getPackageManager().hasSystemFeature("android.hardware.camera")) {
            menuItems = new int[1];
            int count = 0;
            for (int i = 0; i < 2; i++) {
                int resId = items[i];
                if (resId != R.string.select_image_camera) {
                    menuItems[count] = resId;
                    count++;
                }
            }
        } else {
            menuItems = items;
        }
        selectedIndex = position;
        TextMenuAdapter adapter = new TextMenuAdapter(getActivity(), menuItems, new PhotoSourceListener(this));
        // The negative vertical offset makes the popup open over the navigation bar instead of
        // below it.
        new DropDownMenuPopup(getActivity(), adapter).showAsDropDown(navigationBar, 0, -navigationBar.getHeight());
    }

    /**
     * Creates the "otamart" folder on external storage if it is missing, then opens the camera
     * with request code 101 and 1024 by 1024 as its size arguments.
     */
    final void startCamera() {
        if (getActivity() != null) {
            String dir = Environment.getExternalStorageDirectory() + "/otamart/";
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            CameraActivity.startActivity(this, 101, dir, 1024, 1024);
        }
    }

    /**
     * Set by the gallery and camera results. It is true when no slot position came back, and it
     * then makes setImagePath scroll to the slot that was filled.
     */
    private boolean appendMode = false;

    /**
     * Registers the file with the media scanner as a JPEG, unless the fragment is already
     * detached.
     */
    void scanImage(String path) {
        if (getActivity() == null) {
            return;
        }

        MediaScannerConnection.scanFile(getActivity(), new String[]
                        {path }, new String[] { "image/jpeg" },
                new MediaScanListener(this));
    }

    /**
     * The slot that the next image result writes into. The crop result advances it once for each
     * image, so several images fill consecutive slots.
     */
    int selectedIndex;

    /**
     * Request code 100 is the gallery and 101 the camera; both hand their images to CropFragment,
     * whose result returns as 102. Code 103 replaces the image in one slot, and 105 removes a
     * slot. A result that is not RESULT_OK falls through to the base class only.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            // A position extra of -1 means no particular slot was targeted, so the image is
            // appended. Otherwise the screen that returned the result is popped and that slot is
            // targeted.
            int p = data.getIntExtra("position", -1);
            if (p != -1) {
                popBackStackSafely();
                selectedIndex = p;
                appendMode = false;
            } else {
                appendMode = true;
            }

            // Disables the confirm button while the crop screen is being added, and re-enables it
            // from a runnable one second later.
            navigationBar.setRightButtonEnabled(false);

            selectedUris = data.getParcelableArrayListExtra("gallery_selected_uris");

            ArrayList<Uri> selectedUris1 = selectedUris;

            Fragment f2 = new CropFragment();
            f2.setTargetFragment(this, 102);
            Bundle a = new Bundle();
            a.putParcelableArrayList("image_uris", selectedUris1);
            f2.setArguments(a);
            addFragmentDelayed(f2, TAG);

            new Handler(Looper.getMainLooper()).postDelayed(new EnableRightButtonRunnable(this), 1000);
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            int p = data.getIntExtra("position", -1);
            if (p != -1) {
                popBackStackSafely();
                selectedIndex = p;
                appendMode = false;
            } else {
                appendMode = true;
            }

            // In edit mode, the camera image goes to a background task instead of being scanned
            // and cropped here.
            String path = data.getData().toString();

            if (editMode) {
                new ExhibitFragment$10(this, path).execute();
            } else {
                scanImage(path);

                Fragment cropFragment2 = CropFragment.newInstance(
                        ExhibitFragment.this, Uri.fromFile(new File(path)));
                addFragmentDelayed(cropFragment2, TAG);
            }
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // Pops the crop screen, then fills one slot per cropped URI, starting at
            // selectedIndex. For example, with selectedIndex 2 and three URIs, slots 2, 3 and 4
            // are filled. Any server picture that was in a slot's position is queued for removal.
            popFragment();

            List<Uri> list = data.getParcelableArrayListExtra("cropped_uri");
            for (Uri uri : list) {
                setImagePath(uri.getPath(), selectedIndex, appendMode);

                int index = pictureSlots.get(selectedIndex).position;

                DraftPicture dp = item.getDraftPictures().get(index);
                if (removedPictureIds != null && dp.getPictureId() > 0) {
                    removedPictureIds.add(dp.getPictureId());
                }
                selectedIndex++;
            }
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            int p = data.getIntExtra("position", -1);
            if (p != -1) {
                popBackStackSafely();
                selectedIndex = p;
            }

            ContentResolver cr = getActivity().getContentResolver();
            String path = data.getDataString();
            // ファイルを一時的に退避してから MediaStore の登録だけを削除する
            try {
                // Each step swallows its own error, so a failed rename or delete does not stop the
                // steps after it. The final rename restores the file under its original name.
                new File(path).renameTo(new File(path + "_"));
            } catch (Throwable t) {
            }
            try {
                cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] { path });
            } catch (Throwable e) {
            }
            try {
                File file3 = new File(path);
                new File(path + "_").renameTo(file3);
            } catch (Throwable t) {
            }

            // The server picture that was in this slot is queued for removal before the new path
            // replaces it, without scrolling.
            int index = pictureSlots.get(selectedIndex).position;

            DraftPicture dp = item.getDraftPictures().get(index);
            if (removedPictureIds != null && dp.getPictureId() > 0) {
                removedPictureIds.add(dp.getPictureId());
            }

            setImagePath(data.getDataString(), selectedIndex, false);
        } else if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            // Removes the image in the selected slot. Its server id is recorded and then cleared
            // from the draft picture. The code for that lookup sits inside a catch-all, so a
            // failed lookup does not stop the removal.
            int p = data.getIntExtra("position", -1);
            if (p != -1) {
                popBackStackSafely();
                selectedIndex = p;
            }

            int index = selectedIndex;

            try {
                int index1 = pictureSlots.get(index).position;
                DraftPicture dp = item.getDraftPictures().get(index1);
                if (dp.getPictureId() > 0) {
                    removedPictureIds.add(dp.getPictureId());
                    dp.removePictureId();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            boolean remove = false;
            // Removing one slot and appending a fresh ExhibitImage(9) keeps the list at ten. For
            // example, deleting slot 3 shifts slots 4 to 9 down by one and leaves an empty last
            // slot.
            if (imageAdapter.images.size() >= index + 1) {
                imageAdapter.images.remove(index);
                imageAdapter.images.add(new ExhibitImage(9));

                imageAdapter.notifyItemInserted(imageAdapter.images.size());

                remove = true;
            }

            // After the removal, the items from the removed index onward are refreshed, so their
            // displayed positions are redrawn.
            if (remove) {
                imageAdapter.notifyItemRemoved(index);
                imageAdapter.updateAddState();

                ((RecyclerView.Adapter) imageAdapter).notifyItemRangeChanged(index, imageAdapter.getItemCount());
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes the path into the adapter's slot at that position and refreshes the whole adapter.
     * Choosing an image always marks the draft dirty.
     */
    private void setImagePath(String path, int position, boolean scroll) {
        imageAdapter.images.get(position).setPath(path);
        imageAdapter.updateAddState();
        imageAdapter.notifyDataSetChanged();

        // 画像を選択したらその位置へスクロール
        if (scroll) {
            try {
                // The scroll offset is half of one image's width plus both frame widths plus the
                // default padding, which places the chosen image roughly in the middle.
                int maxImageSize = getResources().getDimensionPixelSize(R.dimen.otama_exhibit_image_view1_dip)
                        + getResources().getDimensionPixelSize(R.dimen.otama_exhibit_image_view_frame) * 2
                        + getDimensionPixels(R.dimen.otama_default_padding);
                layoutManager.scrollToPositionWithOffset(position, maxImageSize / 2);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        draftDirty = true;
    }

    boolean unusedFlag = false;

    @Override
    public final void onClick(View v) {
        // Ignores taps that come too soon after the previous one, so a double tap cannot open two
        // selection screens.
        if (isRapidClick()) {
            return;
        }

        int id = v.getId();
        // The current description is passed under the key "entered_discription", spelled exactly
        // as that key.
        if (id == R.id.exhibit_use_template_button) {
            TemplateListFragment f = new TemplateListFragment();
            String inputDescription = descriptionInput.getText();
            Bundle a = new Bundle();
            a.putString("entered_discription", inputDescription);
            f.setArguments(a);
            pushFragment(f);

        } else if (id == R.id.exhibit_item_categoty_button) {
            // Until the category list has loaded, the category row shows a toast instead of
            // opening the list. The list screen reports its choice back as type 11.
            if (categoryList == null || categoryList.isEmpty()) {
                showToast(getString(R.string.exhibit_no_category_error));
                return;
            } else {

                Fragment gf = ListSelectFragment.newInstance(
                        new ArrayList<ListSelectModel>(categoryList),
                        getString(R.string.sell_category_select_title),
                        null,
                        0, false, 11);
                addFragmentDelayed(gf, null);
            }
        } else if (id == R.id.exhibit_item_tag_button) {
            tagText.requestFocus();

            // The views are pulled into item first, so the tag screen gets the current name
            // followed directly by the current description, with nothing between them.
            updateDraftFromViews();
            String[] tags = item.getTags();
            String commodityDescription = item.getName() + item.getItemDescription();

            TagInputFragment f = new TagInputFragment();
            Bundle a = new Bundle();
            a.putStringArray("bundle_tag", tags);
            a.putString("bundle_text", commodityDescription);
            f.setArguments(a);
            addFragmentDelayed(f, null);
        } else if (id == R.id.exhibit_item_quality_button) {
            // Each enum list opens with the current value preselected. Quality reports back as
            // type 12, prefecture as 15 and dispatch delay as 16.
            Fragment f = ListSelectFragment.newInstance(
                    new ArrayList<ListSelectModel>(Arrays.asList(OtamaEnum.ItemQuality.values())),
                    getString(R.string.item_quality),
                    new ArrayList<ListSelectModel>(Arrays.asList(new OtamaEnum.ItemQuality[] {item.getQuality() })),
                    0, false, 12);
            addFragmentDelayed(f, null);
        } else if (id == R.id.exhibit_item_discount_button) {
            // The check box and the draft flag are toggled together, which keeps the check box the
            // inverse of canDiscount.
            discountCheckBox.toggle();
            item.toggleCanDiscount();
        } else if (id == R.id.exhibit_item_delivery_cost_button) {
            // Only this list opens with the help footer form, which tags its result 13.
            addFragmentDelayed(
                    ListSelectFragment.newInstanceWithHelpFooter(
                            new ArrayList<ListSelectModel>(Arrays.asList(OtamaEnum.DeliveryCostType.values())),
                            getString(R.string.cost_type),
                            new ArrayList<ListSelectModel>(Arrays.asList(new OtamaEnum.DeliveryCostType[] {item.getDeliveryCostType() }))), null);
        } else if (id == R.id.exhibit_item_delivery_method_button) {
            // When the buyer pays the shipping, only methods that accept cash on delivery are
            // offered. If the methods have not loaded yet, they are fetched and the callback
            // receives the tapped view.
            if (deliveryMethods != null) {
                ArrayList<ListSelectModel> l = new ArrayList<ListSelectModel>(deliveryMethods.getDeliveryMethodObjs());
                OtamaEnum.DeliveryCostType deliveryCostType = item.getDeliveryCostType();
                boolean buyer = deliveryCostType != null && deliveryCostType.equals(
                        OtamaEnum.DeliveryCostType.COST_TYPE_BUYER);
                // 送料が着払いの場合は着払い対応可の配送方法のみ表示
                if (buyer) {
                    l.clear();
                    ArrayList<DeliveryMethodObj> deliveryMethodObjs = deliveryMethods.getDeliveryMethodObjs();
                    for (int i = 0; i < deliveryMethodObjs.size(); i++) {
                        DeliveryMethodObj obj = deliveryMethodObjs.get(i);
                        if (obj.isCanBuyerPay()) {
                            l.add(obj);
                        }
                    }
                }

                addFragmentDelayed(DeliveryMethodFragment.newInstance(l,
                        getString(R.string.delivery_method),
                        new ArrayList<ListSelectModel>(Arrays.asList(new DeliveryMethodObj[] {item.getDeliveryMethodObj() })), buyer), null);
            } else {
                DeliveryMethodsApi.fetchDeliveryMethods(getActivity(), new DeliveryMethodsLoadCallback(this, v));
            }
        } else if (id == R.id.exhibit_item_delivery_from_button) {
            addFragmentDelayed(ListSelectFragment.newInstance(
                    new ArrayList<ListSelectModel>(Arrays.asList(OtamaEnum.Prefecture.values())),
                    getString(R.string.seller_prefecture),
                    new ArrayList<ListSelectModel>(Arrays.asList(new OtamaEnum.Prefecture[] {item.getSellerPrefecture() })),
                    0, false, 15), null);
        } else if (id == R.id.exhibit_item_delivery_delay_button) {
            addFragmentDelayed(ListSelectFragment.newInstance(
                    new ArrayList<ListSelectModel>(Arrays.asList(OtamaEnum.DeliveryDelay.values())),
                    getString(R.string.delivery_delay),
                    new ArrayList<ListSelectModel>(Arrays.asList(new OtamaEnum.DeliveryDelay[] {item.getDeliveryDelayType() })),
                    0, false, 16), null);
        } else if (id == R.id.exhibit_use_last_data_button_description) {
            // An empty description is filled in straight away. Otherwise the user is asked before
            // the text is overwritten.
            String description = lastDraft.getItemDescription();

            if (descriptionInput.getText() == null || descriptionInput.getText().isEmpty()) {
                draftDirty = true;
                item.setItemDescription(description);
                descriptionInput.setText(description);
            } else {
                showConfirmRes(R.string.sell_draft_dialog_description_overwrite, new DescriptionConfirmListener(this, description));
            }
        } else if (id == R.id.exhibit_use_last_data_button_category) {
            // Asks before overwriting when a category id above zero, at least one tag or a quality
            // is already set. Otherwise the previous category and quality are applied at once.
            if ((item.getCategoryId() > 0
                    || (!(item.getTags() == null) && item.getTags().length > 0)
                    || !(item.getQuality() == null))) {
                showConfirmRes(R.string.sell_draft_dialog_detail_overwrite, new ActionConfirmListener(this));
            } else {
                applyLastCategory();
            }
        } else if (id == R.id.exhibit_use_last_data_button_delivery_data) {
            // 既に入力されている場合は確認ダイアログ、まだの場合は前回の発送情報をセット
            String deliveryMethodName = item.getDeliveryMethodObjName();
            // The previous delivery data is applied at once only when the cost type, the method
            // name, the prefecture and the delay are all empty.
            if (!(item.getDeliveryCostType() == null && (deliveryMethodName == null || deliveryMethodName.isEmpty())
                    && item.getSellerPrefecture() == null && item.getDeliveryDelayType() == null)) {
                showConfirmRes(R.string.sell_draft_dialog_delivery_overwrite, new BackConfirmListener(this));
            } else {
                applyLastDelivery();
            }
        } else if (id == R.id.exhibit_confirm_button) {
            confirmExhibit();
        }

        // The base class sees every click after this method's own handling, except taps on the
        // category row while the list is empty, which return early.
        super.onClick(v);
    }

    /**
     * Copies the category, its parent chain and the quality from lastDraft and marks the draft
     * dirty. It is called directly, or from the overwrite confirmation.
     */
    final void applyLastCategory() {
        draftDirty = true;
        // 前回出品のカテゴリ情報をセット
        item.setCategoryId(lastDraft.getCategoryId());
        item.setParentCategories(lastDraft.getParentCategories());
        item.setQuality(lastDraft.getQuality());
        categoryText.setText(item.getCategoryStr());
        OtamaEnum.ItemQuality quality = item.getQuality();
        if (quality != null) {
            qualityText.setText(quality.getStringId());
        } else {
            qualityText.setText("");
        }
    }

    /**
     * Copies all four delivery fields from lastDraft into item. A label is rewritten only when its
     * new value is non-null, except the method label, which is always rewritten.
     */
    final void applyLastDelivery() {
        draftDirty = true;
        // 前回出品の発送情報をセット
        item.setDeliveryDelayType(lastDraft.getDeliveryDelayType());
        item.setSellerPrefecture(lastDraft.getSellerPrefecture());
        item.setDeliveryCostType(lastDraft.getDeliveryCostType());
        item.setDeliveryMethodObj(lastDraft.getDeliveryMethodObj());
        OtamaEnum.DeliveryCostType dct = item.getDeliveryCostType();
        if (dct != null) {
            deliveryCostText.setText(dct.getStringId());
        }
        deliveryMethodText.setText(item.getDeliveryMethodObjName());
        OtamaEnum.Prefecture prefecture = item.getSellerPrefecture();
        if (prefecture != null) {
            deliveryFromText.setText(prefecture.getPrefName());
        }
        OtamaEnum.DeliveryDelay delay = item.getDeliveryDelayType();
        if (delay != null) {
            deliveryDelayText.setText(delay.getStringId());
        }
    }

    @Override
    public final void onTextChanged(CharSequence text) {
        draftDirty = true;
        onAction();
    }

    @Override
    public final void onLayoutChanged(int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // When oldTop is below oldBottom and the price field has focus, its focus is cleared 100
        // ms later by a posted runnable. In every branch, the base class is called exactly once.
        if (oldTop < oldBottom) {
            if (priceInput.isFocused()) {
                // 時間差でフォーカスを外す
                new Handler().postDelayed(new FocusClearRunnable(this), 100);
            } else {
                super.onLayoutChanged(oldLeft, oldTop, oldRight, oldBottom);
                return;
            }

        } else if (oldTop > oldBottom + 350 && priceWarningShown) {
            // 350pxはとりあえず、ソフトキーボードが消えたことを識別するのに十分な量
            checkPriceRange();
            priceWarningShown = false;
        }

        super.onLayoutChanged(oldLeft, oldTop, oldRight, oldBottom);
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();

            // 決定がタップされた場合のみ、金額をチェック
            checkPriceRange();

            handled = true;
        }

        return handled;
    }

    /**
     * Cleared once the layout check has run. The check runs on a large layout change only while
     * this flag is true.
     */
    boolean priceWarningShown = false;
    /**
     * Kept so that a second range warning is not opened while the first one is still on screen.
     */
    private MessageDialog priceDialog;

    /**
     * Warns only for non-empty text with a positive price outside 100 to 100000. For example, 50
     * or 150000 warns, while 0 or an empty field does not. The field is reformatted either way,
     * and every error is swallowed.
     */
    private void checkPriceRange() {
        try {
            long price = parsePrice(priceInput);
            String priceStr = priceInput.getEditableText().toString();
            if ((priceDialog == null || !priceDialog.isShowing()) && !priceStr.isEmpty() &&
                    price > 0 && (price > 100000L || price < 100L)) {
                // 範囲外の金額が入力されていた場合、エラーダイアログを表示
                String msg = getString(R.string.sell_error_price,
                        getString(R.string.payment_yen_format_dialog, 100),
                        getString(R.string.payment_yen_format_dialog, 100000));

                priceDialog = showErrorDialog(msg);
            }

            formatPriceInput(priceInput);
        } catch (Throwable t) {
        }
    }

    /**
     * Null until a delivery method fetch succeeds. The method row and the type 14 handler read it.
     */
    DeliveryMethods deliveryMethods;

    @Override
    public final void onEvent(AppEvent event, Object... args) {
        // Events that arrive while the fragment is detached or has no view are ignored, including
        // the call to the base class.
        if (getActivity() == null || getView() == null) {
            return;
        }
        // Tags are shown one per line. The trailing newline is removed, so ["a", "b"] becomes
        // "a\nb", and an empty list gives an empty label.
        if (AppEvent.EXHIBIT_INPUT_TAG_DONE == event) {
            if (args == null || args.length == 0) {
                return;
            }
            List<String> tags = (List<String>) args[0];
            draftDirty = true;
            item.setTags(tags.toArray(new String[0]));

            StringBuffer sb = new StringBuffer();

            for (String s : tags) {
                sb.append(s).append("\n");
            }
            if (sb.length() > 0) {
                // 末尾の改行文字を切り捨て
                sb.deleteCharAt(sb.length() - 1);
            }

            tagText.setText(sb.toString());
        } else if (AppEvent.ADD_NEW_ITEM.equals(event) && !editMode) {
            draftDirty = false;
            item = new DraftItem();
            lastDraft = loadDeliveryDraft();
            pictureSlots = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                pictureSlots.add(new ExhibitImage(i));
            }
            applyDraftToViews();
            nameInput.requestFocus();
            draftDirty = false;
            imagePager.scrollToPosition(0);
        } else if (AppEvent.LIST_SELECT_FINISH.equals(event)) {
            // args[0] is the type code and args[1] is the selected path. The last model is the
            // chosen value.
            draftDirty = true;
            int type = (Integer) args[0];
            @SuppressWarnings("unchecked")
            ArrayList<ListSelectModel> models = (ArrayList<ListSelectModel>) args[1];
            ListSelectModel m = models.get(models.size() - 1);

            if (type == 16) {
                OtamaEnum.DeliveryDelay delay = (OtamaEnum.DeliveryDelay) m;
                item.setDeliveryDelayType(delay);
                deliveryDelayText.setText(delay.getStringId());
            } else if (type == 15) {
                OtamaEnum.Prefecture prefecture = (OtamaEnum.Prefecture) m;
                item.setSellerPrefecture(prefecture);
                deliveryFromText.setText(prefecture.getPrefName());
            } else if (type == 14) {
                DeliveryMethodObj deliveryMethod = (DeliveryMethodObj) m;
                item.setDeliveryMethodObj(deliveryMethod);
                deliveryMethodText.setText(deliveryMethod.getName());

                // 配送方法でおたねこを選んだ時だけ表示(1回目のみ)
                if (deliveryMethod.isOtaneko() && !PreferenceUtils.getBoolean(
                        getActivity(), "otaneko_select")) {
                    showSimpleAlert(deliveryMethods.getOtanekoDialogTitle(), deliveryMethods.getOtanekoDialogMessage());
                    PreferenceUtils.saveBoolean(getActivity(), "otaneko_select", true);
                }
            } else if (type == 13) {
                OtamaEnum.DeliveryCostType deliveryCostType = (OtamaEnum.DeliveryCostType) m;
                item.setDeliveryCostType(deliveryCostType);
                deliveryCostText.setText(deliveryCostType.getStringId());
            } else if (type == 12) {
                OtamaEnum.ItemQuality quality = (OtamaEnum.ItemQuality) m;
                item.setQuality(quality);
                qualityText.setText(quality.getStringId());
            } else if (type == 11) {
                // For categories, the whole path from root to leaf becomes the parent chain, and
                // the leaf's id becomes the category id. For example, with [Hobby, Figures], the
                // category is Figures.
                List<ItemCategory> parents = new ArrayList<>();
                for (ListSelectModel m1 : models) {
                    parents.add((ItemCategory) m1);
                }
                item.setParentCategories(parents);
                item.setCategoryId(parents.get(parents.size() - 1).getId());
                categoryText.setText(item.getCategoryStr());
            }
        } else if (AppEvent.CATEGORY_UPDATE_FINISH.equals(event)) {
            // カテゴリの更新完了
            categoryList = ItemCategoryListManager.getSharedInstance(getActivity()).getCategoryList();
        } else if (AppEvent.USE_TEMPLATE.equals(event)) {
            String description = (String) args[0];
            // The template text replaces the description box only. item receives it at the next
            // updateDraftFromViews.
            descriptionInput.setText(description);
        }

        super.onEvent(event, args);
    }

    @Override
    public final void onResume() {
        // A pending refresh pops this fragment and skips the auto-save and draft folder setup.
        if (refreshPending) {
            refreshPending = false;
            super.onResume();
            popFragment();
        } else {
            // The repeating task first runs 10 seconds after resuming and then every 5 seconds. It
            // starts only in new mode and only when no timer is already running.
            if (autoSaveTimer == null && !editMode) {
                RefreshTimerTask refreshTimerTask = new RefreshTimerTask(this);
                autoSaveTimer = new Timer();
                autoSaveTimer.schedule(refreshTimerTask, 10 * 1000, 5 * 1000);
            }
            File f = DirectoryUtils.getDirectory(getActivity(), "draft_dir");
            if (!f.exists()) {
                f.mkdir();
            }

            // The draft folder gets a .nomedia file, so that media scanners leave its images out
            // of galleries.
            f = new File(f, ".nomedia");
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                }
            }

            super.onResume();
        }
    }

    @Override
    public final void onPause() {
        // The timer is stopped whenever the screen is paused. onResume starts a new one because
        // this field is null.
        if (autoSaveTimer != null) {
            autoSaveTimer.cancel();
            autoSaveTimer = null;
        }
        super.onPause();
    }

    /**
     * Inserts "-thumbnail" before each .jpg, .webp or .png extension. For example, "/d/a.jpg"
     * becomes "/d/a-thumbnail.jpg". Every occurrence in the path is replaced, not only the last
     * one, and null is returned unchanged.
     */
    public static String toThumbnailPath(String path) {
        if (path != null) {
            return path.replace(".jpg", "-thumbnail.jpg").replace(".webp", "-thumbnail.webp")
                    .replace(".png", "-thumbnail.png");
        }

        return path;
    }

}
