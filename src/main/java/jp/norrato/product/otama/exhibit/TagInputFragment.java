/*
 * Lets the user edit up to ten tags, one per fixed cell, seeded from the string array in the
 * arguments. Recommended tags are fetched for the initial text and shown as tappable spans that
 * fill the first empty cell. Tapping a cell opens a popup editor whose choice is written back
 * unless another cell already holds that tag. Confirming collects the non-empty tags in cell
 * order, records analytics for each one with an input type, posts them on the event bus and closes
 * the screen.
 */
package jp.norrato.product.otama.exhibit;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.view.TransparentPopupWindow;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.SpanLinkMovementMethod;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.TagApi;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.ClickListener;
import jp.norrato.product.otama.util.ClickableUrlSpan;
import jp.norrato.product.otama.view.MyButton;

/**
 * タグ入力のための画面
 *
 */
public final class TagInputFragment extends BaseOtamaFragment implements TagInputCellListener {

	@Override
	public String getScreenName() {
		return "タグ入力画面";
	}
	private int[] tagInputIds;
	TagInputCell tagInputCells[];
	TextView recommendTextView;
	View recommendViewGroup;
	private String initialTags[];
	private String initialText;
	ScrollView scrollView;
	private MyButton okButton;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tag_input_fragment, container, false);
		Bundle args = getArguments();
		initialTags = args.getStringArray("bundle_tag");
		initialText = args.getString("bundle_text", null);
		// A missing array is treated as no tags, so the seeding loop below simply does nothing.
		if (initialTags == null) {
			initialTags = new String[0];
		}

		navigationBar.setTitleText(R.string.tag_setting_title);
		navigationBar.setLeftButtonVisible(View.VISIBLE);
		navigationBar.setRightButtonText(R.string.done);
		navigationBar.setRightButtonVisible(View.VISIBLE);
		navigationBar.setLeftButtonText(R.string.cancel);

		scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
		recommendViewGroup = view.findViewById(R.id.tag_recommend_view_group);

		// The ten cell ids fix the tag limit at ten; cell order here is the order in which tags
		// are returned.
		tagInputIds = new int[] {
				R.id.tag_input_1,
				R.id.tag_input_2,
				R.id.tag_input_3,
				R.id.tag_input_4,
				R.id.tag_input_5,
				R.id.tag_input_6,
				R.id.tag_input_7,
				R.id.tag_input_8,
				R.id.tag_input_9,
				R.id.tag_input_10,
		};
		tagInputCells = new TagInputCell[tagInputIds.length];
		for (int i = 0; i < tagInputIds.length; i++) {
			tagInputCells[i] = (TagInputCell) view.findViewById(tagInputIds[i]);
			tagInputCells[i].setListener(this);
		}

		// Seeding requires at most ten initial tags, the i-th going to the i-th cell with a null
		// source.
		for (int i = 0; i < initialTags.length; i++) {
			String tag = initialTags[i];
			tagInputCells[i].setTag(tag, null);
		}

		recommendTextView = (TextView) view.findViewById(R.id.tag_reccomend_textview);
		// Hidden until the fetch returns at least one tag.
		recommendViewGroup.setVisibility(View.GONE);
		TagApi.fetchRecommendedTags(getActivity(), initialText, new ResultListener<OtamaList<String>>() {
			@Override
			public void onSuccess(OtamaList<String> result) {
				// The response can arrive after the fragment's view or activity is gone.
				if (getView() == null || getActivity() == null) {
					return;
				}
				SpannableStringBuilder b = new SpannableStringBuilder();
				int location = 0;
				for (final String tag : result) {
					// Each tag is followed by one full-width space, hence the +1 offset: for tags
					// ab and cde the spans cover 0 to 2 and 3 to 6.
					b.append(tag).append("　");
					ClickableUrlSpan span = new ClickableUrlSpan();
					span.setup(getActivity(), new ClickListener() {

						@Override
						public void onClicked() {
							// Put the tapped tag into the first empty cell, unless it is already set
							for (int j = 0; j < tagInputCells.length; j++) {
								TagInputCell cell = tagInputCells[j];
								final String cur = cell.getCurrentTagString();
								if (cur == null || cur.isEmpty()) {
									cell.setTag(tag, "RECOMMEND");
									if (scrollView != null) {
										// Scrolls so the filled cell sits half its height below
										// the top edge.
										scrollView.smoothScrollTo((int) cell.getX(), (int) (cell.getY() - cell.getHeight() / 2));
									}
									return;
								} else if (cur.equals(tag)) {
									return;
								}
							}
						}
					});
					final int next = tag.length();
					b.setSpan(span, location, location + next, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					location = location + next + 1;
				}
				recommendTextView.setText(b);
				// Without this movement method the clickable spans would not respond to taps.
				recommendTextView.setMovementMethod(new SpanLinkMovementMethod(TagInputFragment.this));
				if (result.size() > 0) {
					recommendViewGroup.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(OtamaError error) {
				if (getView() != null && getActivity() != null) {
					recommendViewGroup.setVisibility(View.GONE);
				}
				// The error is reported even when the view is already gone.
				showError(error);
			}
		});
		okButton = (MyButton) view.findViewById(R.id.tag_input_fragment_ok_button);
		okButton.setOnClickListener(this);
		return view;
	}


	@Override
	public void reload() {
		// Reload and back both close the screen without posting tags, while scrollToTop commits
		// them.
		popFragment();
	}

	@Override
	public void scrollToTop() {
		onAction();
	}

	@Override
	public boolean onBackPressedHandled() {
		popFragment();
		return true;
	}

	private void onAction() {
		List<String> tags = new ArrayList<String>();
		for (TagInputCell cell : tagInputCells) {
			String tag = cell.getCurrentTagString();
			// Empty cells are skipped, so gaps between filled cells close up in the posted list.
			if (tag != null && !tag.isEmpty()) {
				String inputType = cell.getInputType();
				if (inputType != null) {
					AnalyticsUtil.trackTagSet(inputType);
				}
				tags.add(tag);
			}
		}
		EventBus.postWithArgs(AppEvent.EXHIBIT_INPUT_TAG_DONE, tags);
		popFragment();
	}

	@Override
	public void showTagInputView(final TagInputCell cell) {
		TagInputView tagInputFragment = new TagInputView(getActivity());
		tagInputFragment.setListener(new TagSelectListener() {

			@Override
			public void onTagSelected(String tag, int position) {
				// Ignore a tag that another cell already holds
				for (int i = 0; i < tagInputCells.length; i++) {
					TagInputCell other = tagInputCells[i];
					// The edited cell itself is skipped, so re-selecting its own tag is still
					// accepted.
					if (other.getId() == cell.getId()) {
						continue;
					}
					String cur = other.getCurrentTagString();
					if (cur != null && !cur.isEmpty() && cur.equals(tag)) {
						return;
					}
				}
				// Position 0 is recorded as typed input and any other position as a picked
				// suggestion, matching the adapter's typed-text-first ordering when free text is
				// allowed.
				if (position == 0) {
					cell.setTag(tag, "INPUT");
				} else {
					cell.setTag(tag, "SUGGEST");
				}
			}
		});
		// The popup starts with the cell's current tag as its keyword when there is one.
		if (cell.getCurrentTagString() != null && !cell.getCurrentTagString().isEmpty()) {
			tagInputFragment.setCurrentKeyword(cell.getCurrentTagString());
		}
		TransparentPopupWindow popup = new TransparentPopupWindow(getActivity(), tagInputFragment);
		// The negative offset lifts the popup by the bar's height so it opens over the navigation
		// bar.
		popup.showAsDropDown(navigationBar, 0, -navigationBar.getHeight());
	}


	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tag_input_fragment_ok_button) {
			onAction();
		}
		// The base handler still runs after the ok button commits.
		super.onClick(view);
	}

}
