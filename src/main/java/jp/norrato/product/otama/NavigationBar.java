/*
 * A custom title bar inflated from a layout. It is configured from XML attributes read without a
 * namespace and from setters that swap title text, title icon, button images and layout weights.
 * The left and right buttons call reload and scrollToTop on a Refreshable listener, and a double
 * tap anywhere on the bar calls refresh. Without a listener, the left button sends Back to the
 * hosting Activity. A gallery mode hides the normal title and buttons and shows a folder selector
 * with tinted icons, whose pressed look is generated from the normal image.
 */
package jp.norrato.product.otama;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.norrato.android.util.DensityUtil;

public class NavigationBar extends FrameLayout implements View.OnClickListener {
	private Button galleryRightButton;
	private Button rightButton;
	private Button leftButton;
	private ImageView leftActionIcon;
	/**
	 * Only the header_bg attribute sets this image.
	 */
	private ImageView headerBackground;
	private LinearLayout leftActionContainer;
	private LinearLayout rightButtonContainer;
	private RelativeLayout galleryActionContainer;
	private LinearLayout folderContainer;
	private TextView titleText;
	private TextView folderText;
	private ImageView titleIcon;
	/**
	 * Spacer whose layout weight most title and left-button setters reset to 1, and
	 * setTitleWeightHalf sets to 0.5.
	 */
	private View titleRightSpace;

	/**
	 * Created at the end of init. dispatchTouchEvent feeds it every touch.
	 */
	private GestureDetector gestureDetector;

	private GestureDetector.OnGestureListener gestureListener = new GestureListener();

	/**
	 * Shared by the click handler and the gesture listener. When it is null, the left button falls
	 * back to Back, and the right button and a double tap do nothing.
	 */
	Refreshable listener;

	private class GestureListener extends
			GestureDetector.SimpleOnGestureListener {
		/**
		 * Claiming the down event keeps dispatchTouchEvent's result true. The bar then keeps
		 * receiving the rest of the gesture, so a double tap is recognised even over parts that
		 * are not clickable.
		 */
		@Override
		public boolean onDown(final MotionEvent event) {
			return true;
		}

		/**
		 * Returns true only when a listener exists and refresh has been called.
		 */
		@Override
		public boolean onDoubleTap(final MotionEvent event) {
			boolean result = false;
			if (listener != null) {
				listener.refresh();
				result = true;
			} else {
				result = super.onDoubleTap(event);
			}
			return result;
		}
	}

	public NavigationBar(final Context context) {
		super(context);
		init(context, null);
	}

	public NavigationBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public NavigationBar(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Requires both views, although only the container gets the listener and becomes clickable.
	 */
	public void setFolderActionOnClickListener(final View.OnClickListener l) {
		if (folderContainer != null && folderText != null) {
			folderContainer.setOnClickListener(l);
			folderContainer.setClickable(true);
		}

	}


	public void setLeftActionIconOnClickListener(final View.OnClickListener l) {
		if (leftActionContainer != null) {
			leftActionContainer.setOnClickListener(l);
			leftActionContainer.setClickable(true);
		}
	}

	/**
	 * The same listener goes on the container and on the gallery's right button.
	 */
	public void setRightButtonOnClickListener(final View.OnClickListener l){
		if (rightButtonContainer != null && galleryRightButton != null) {
			rightButtonContainer.setOnClickListener(l);
			rightButtonContainer.setClickable(true);

			galleryRightButton.setOnClickListener(l);
		}
	}

	/**
	 * Crops one pixel off the right and bottom edges, so a 48x48 source gives 47x47. It then
	 * redraws the result through a LightingColorFilter that multiplies each channel by the
	 * matching channel of color divided by 255, and adds 1, which lands in the blue channel. With
	 * grey 204, a red value of 200 becomes 160. With white, the colours keep their values apart
	 * from the blue +1.
	 */
	private static Bitmap tintBitmap(Bitmap source, final int color){
		final Bitmap cropped = Bitmap.createBitmap(source, 0, 0, source.getWidth() - 1, source.getHeight() - 1);
		source = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
		final Paint paint = new Paint();
		paint.setColorFilter(new LightingColorFilter(color, 1));
		final Canvas canvas = new Canvas(source);
		canvas.drawBitmap(cropped, 0, 0, paint);
		return source;
	}

	private static Drawable toDrawable(final Context context, final Bitmap bitmap){
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * Rasterises drawableId and builds a two-state drawable from tinted copies. A drawable that is
	 * not a bitmap is drawn at its intrinsic size, which must be positive for createBitmap to
	 * succeed.
	 */
	private StateListDrawable createButtonDrawable(final int drawableId){
		final StateListDrawable sld = new StateListDrawable();
		final Drawable d = getResources().getDrawable(drawableId);
		Bitmap b = null;
		if (d instanceof BitmapDrawable) {
			b = ((BitmapDrawable) d).getBitmap();
		} else {
			b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(b);
			d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			d.draw(canvas);
		}

		final Bitmap bPress = tintBitmap(b, Color.rgb(204, 204, 204));
		// The pressed state must be added before the empty state set, because StateListDrawable
		// uses the first entry that matches and an empty set matches every state.
		sld.addState(new int[] { android.R.attr.state_pressed }, toDrawable(getContext(), bPress));
		final Bitmap bNormal = tintBitmap(b, Color.rgb(255, 255, 255));
		sld.addState(new int[] { }, toDrawable(getContext(), bNormal));

		return sld;
	}

	/**
	 * i is a visibility constant for the gallery container. The normal title, icon, both buttons
	 * and the spacer are hidden whatever i is.
	 */
	public void setViewForGallery(final int i) {
		galleryActionContainer.setVisibility(i);
		titleText.setVisibility(View.GONE);
		titleIcon.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);
		titleRightSpace.setVisibility(View.GONE);

		leftActionIcon.setImageDrawable(createButtonDrawable(R.drawable.icon_back));

		// 下向きのアイコンを右側に表示する
		folderText.setCompoundDrawablesWithIntrinsicBounds(
				null,										//左
				null,										//上
				createButtonDrawable(R.drawable.icon_down_navigation_stress),//右
				null);
		// Gap between the folder text and its down arrow: 10dp converted to pixels.
		folderText.setCompoundDrawablePadding(DensityUtil.dipToPx(10));
	}

	/**
	 * Every constructor funnels here. Inflating with this as the root makes the found views
	 * children of the bar.
	 */
	@SuppressWarnings("deprecation")
	private void init(final Context context, final AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.navigation_bar, this);
		titleText = (TextView) findViewById(R.id.navigation_bar_title);
		leftButton = (Button) findViewById(R.id.navigation_bar_left_button);
		rightButton = (Button) findViewById(R.id.navigation_bar_right_button);
		titleIcon = (ImageView) findViewById(R.id.navigation_bar_title_icon);
		headerBackground = (ImageView) findViewById(R.id.navigation_bar_bg);
		titleRightSpace =  findViewById(R.id.navigation_bar_title_right_space);
		galleryActionContainer = (RelativeLayout) findViewById(R.id.gallery_action_container);
		folderText = (TextView) findViewById(R.id.navigation_bar_folder_text);
		folderContainer = (LinearLayout) findViewById(R.id.navigation_bar_title_folder_select_container);
		galleryRightButton = (Button) findViewById(R.id.navigation_bar_right_button_for_gallery);
		leftActionIcon= (ImageView) findViewById(R.id.navigation_bar_left_action_icon);
		leftActionContainer = (LinearLayout) findViewById(R.id.navigation_bar_left_action_icon_container);
		rightButtonContainer = (LinearLayout) findViewById(R.id.navigation_bar_right_button_container);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		// Attributes are read with a null namespace, so they must be written without a prefix in
		// the XML. Each one is optional and is applied only when present.
		if (attrs != null) {
			if (!attrs.getAttributeBooleanValue(null, "leftButtonVisible",
					true)) {
				leftButton.setVisibility(View.INVISIBLE);
			}
			if (!attrs.getAttributeBooleanValue(null, "rightButtonVisible",
					true)) {
				rightButton.setVisibility(View.INVISIBLE);
			}

			String title = null;
			// A resource reference wins, and the literal text is used only when title is not a
			// resource id. For title="@string/x" the resource text is shown; for title="Home" the
			// literal is shown.
			int res_id = attrs.getAttributeResourceValue(null, "title", 0);
			if (res_id > 0) {
				title = getResources().getString(res_id);
			}
			if (title == null) {
				title = attrs.getAttributeValue(null, "title");
			}
			if (title != null) {
				titleText.setText(title);
			}

			int leftButtonBackgroundResId = attrs.getAttributeResourceValue(
					null, "leftButtonBackground", 0);
			int rightButtonBackgroundResId = attrs.getAttributeResourceValue(
					null, "rightButtonBackground", 0);
			int headerBackgroundResId = attrs.getAttributeResourceValue(null,
					"header_bg", 0);
			int titleIconResId = attrs.getAttributeResourceValue(null,
					"title_icon", 0);

			// Zero means the attribute is absent, so the layout's own backgrounds stay in place.
			if (leftButtonBackgroundResId != 0) {
				leftButton.setBackgroundResource(leftButtonBackgroundResId);
			}
			if (rightButtonBackgroundResId != 0) {
				rightButton.setBackgroundResource(rightButtonBackgroundResId);
			}
			if (headerBackgroundResId != 0) {
				headerBackground.setImageResource(headerBackgroundResId);
			}
			if (titleIconResId != 0) {
				titleIcon.setBackgroundResource(titleIconResId);
			}
		}

		// Built last; dispatchTouchEvent passes every touch to this detector.
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	@Override
	public void onClick(final View v) {
		int id = v.getId();
		// Without a listener, a Back key down-and-up pair is dispatched to the hosting Activity,
		// as a Back press would be. In a context that is not an Activity, the tap does nothing.
		if (id == R.id.navigation_bar_left_button) {
			if (listener != null) {
				listener.reload();
			} else if (getContext() instanceof Activity) {
				((Activity) getContext()).dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				((Activity) getContext()).dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
		} else if (id == R.id.navigation_bar_right_button) {
			if (listener != null) {
				listener.scrollToTop();
			}
		}
	}

	public void setListener(final Refreshable listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		boolean result = false;
		try {
			// The non-short-circuit | makes the gesture detector see every event even when a child
			// has already consumed it. With ||, a handled tap would skip the detector and double
			// taps would be missed. Any exception yields false.
			result = super.dispatchTouchEvent(event) | gestureDetector.onTouchEvent(event);
		} catch (final Throwable t) {
		}
		return result;
	}

	/**
	 * setTitleIcon and setTitleText(int) each show one of the title text and the icon and hide the
	 * other. setTitleText(String) changes only the text and the spacer weight.
	 */
	public void setTitleIcon(final int res) {
		titleIcon.setBackgroundResource(res);
		titleText.setVisibility(View.GONE);
		titleIcon.setVisibility(View.VISIBLE);
	}

	public void setTitleText(final int resid) {
		setTitleText(getResources().getString(resid));
		titleText.setVisibility(View.VISIBLE);
		titleIcon.setVisibility(GONE);
	}

	public void setTitleText(final String title) {
		titleText.setText(title);
		titleRightSpace.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	public void setFolderTextText(final String title) {
		folderText.setText(title);
		titleRightSpace.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	/**
	 * Any later call to setTitleText, setFolderTextText, setLeftButtonImage or setLeftButtonText
	 * puts the weight back to 1.
	 */
	public final void setTitleWeightHalf() {
		titleRightSpace.setLayoutParams(new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, 0.5F));
	}

	/**
	 * dip goes through DensityUtil.dipToPx, and the result is applied in px units.
	 */
	public void setTitleTextDip(final int dip) {
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.dipToPx(dip));
	}

	/**
	 * A long title is drawn at a smaller size so that it fits between the buttons.
	 */
	public void shrinkTitleText() {
		// Each call compounds: a 20px title becomes 16px, then 12.8px on a second call.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleText.getTextSize() * 0.8f);
	}

	public void setTitleTextColor(final int color) {
		titleText.setTextColor(color);
	}

	public void setLeftButtonEnabled(final boolean enabled) {
		leftButton.setEnabled(enabled);
	}

	public void setRightButtonEnabled(final boolean enabled) {
		rightButton.setEnabled(enabled);
	}

	/**
	 * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE), not a boolean.
	 */
	public void setLeftButtonVisible(final int visibility) {
		leftButton.setVisibility(visibility);
	}

	public void setRightButtonVisible(final int visibility) {
		rightButton.setVisibility(visibility);
	}

	public void setLeftButtonImage(final int res) {
		leftButton.setBackgroundResource(res);
		titleRightSpace.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	/**
	 * Gives the right button a 30dp square with a 10dp right margin.
	 */
	public void setRightButtonImage(final int res) {
		final int width = DensityUtil.dipToPx(30);
		final int rightMargin = DensityUtil.dipToPx(10);
		setRightButtonStyle(res, width, rightMargin);
	}

    /**
     * Height is forced to equal width, so the button is always square. The cast requires the
     * button's layout params to be FrameLayout.LayoutParams, and that params object is changed in
     * place.
     */
    public final void setRightButtonStyle(final int res, final int width, final int rightMargin) {
        rightButton.setBackgroundResource(res);

        final FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) rightButton.getLayoutParams();
        layoutParam.width = width;
        layoutParam.height = layoutParam.width;
        layoutParam.rightMargin = rightMargin;

        // Also makes the button visible, undoing any earlier hide.
        rightButton.setVisibility(View.VISIBLE);
    }

	public void setLeftButtonText(final int resid) {
		leftButton.setText(resid);
		titleRightSpace.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	public void setRightButtonText(final int resid) {
		rightButton.setText(resid);
	}
}
