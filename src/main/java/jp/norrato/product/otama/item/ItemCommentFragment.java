/*
 * Shows and manages the comment thread of one item. The item and a referer come in through the
 * fragment arguments. onAction loads the newest 100 comments into the list, and loadMore appends
 * the next page by offset. The send button and the long-press menu post or delete comments through
 * cookie-based HTTP requests. Each successful post, each delete and each reload that finds a newer
 * comment sets the inherited hasPendingRequest flag. popFragment turns that flag into a single
 * UPDATE_ITEM_DATA event on the EventBus. Callbacks check getActivity and getView first because
 * replies can arrive after the view is gone.
 */
package jp.norrato.product.otama.item;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.view.ConfirmListener;
import jp.norrato.android.view.MessageDialog;
import jp.norrato.android.view.TransparentPopupWindow;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.OnItemChosenListener;
import jp.norrato.product.otama.PopupListView;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.CommentDeleteRequest;
import jp.norrato.product.otama.api.CommentPostRequest;
import jp.norrato.product.otama.api.ItemApi2;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.ItemMessage;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.User;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.AppUtils;
import jp.norrato.product.otama.util.DateUtil;

public final class ItemCommentFragment extends ItemMessageBaseFragment {

	// DataMembers
	OtamaList<ItemMessage> comments;

	/**
	 * Stays null until a reload returns at least one comment or a post succeeds on an empty
	 * thread; loadMore and comment deletion expect it to exist.
	 */
	ItemMessageAdapter commentAdapter;
	
	/** 流入元識別子. */
	String referer;

	public ItemCommentFragment() {
		super();
	}

	@Override
	public String getScreenName() {
		return "商品コメント画面";
	}

	/**
	 * Item and referer travel in the fragment arguments so onCreate can read them back when the
	 * system recreates the fragment.
	 */
	public static ItemCommentFragment newInstance(final Item item, final String referer) {
		ItemCommentFragment fragment = new ItemCommentFragment();
		Bundle args = new Bundle();
		args.putSerializable("item", item);
		args.putString("referer", referer);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		item = (Item) args.getSerializable("item");
		referer = args.getString("referer");
	}

	@Override
	protected View onCreateContentView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		
		View view = super.onCreateContentView(inflater, container, savedInstanceState);
		View discountNg = view.findViewById(R.id.message_fragment_discount_ng);
		// The discount-not-allowed notice is only ever made visible here; a sold-out item hides it
		// again just below.
		if(!item.isCanDiscount()) {
			discountNg.setVisibility(View.VISIBLE);
		}
		
		// A sold-out item swaps the send area for a fixed cannot-send message and hides both
		// notices; otherwise the notice text is shown.
		if(item.isSoldOut()) {
			View send = view.findViewById(R.id.message_fragment_send_layout);
			send.setVisibility(View.GONE);
			
			View cannotSend = view.findViewById(R.id.message_fragment_cant_send_layout);
			cannotSend.setVisibility(View.VISIBLE);
			
			TextView cannotSendText = (TextView) view.findViewById(R.id.message_fragment_cant_send_text);
			cannotSendText.setText(R.string.item_comment_cant_send);
			
			discountNg.setVisibility(View.GONE);
			noticeText.setVisibility(View.GONE);
		}else {
			noticeText.setVisibility(View.VISIBLE);
		}
		
		// The seller viewing their own item gets a different notice string, set even when the
		// notice is hidden.
		if(isOwnUser(item.getSeller())) {
			noticeText.setText(R.string.item_comment_notice_text_for_seller);
		}
		
		return view;
	}
	
	@Override
	public void popFragment() {
		// Posts at most one UPDATE_ITEM_DATA event per pending change, clearing the flag so a
		// later pop does not send it again.
		if(hasPendingRequest) {
			EventBus.postWithArgs(AppEvent.UPDATE_ITEM_DATA, AppUtils.deepCopy(item));
			hasPendingRequest = false;
		}
		super.popFragment();
	}

	@Override
	public void onClick(final View v) {

		int vid = v.getId();
		if (vid == R.id.message_fragment_send_button) {
			// Throttle: a tap within 3000 ms of the last accepted tap is dropped, e.g. last
			// accepted at 10000 and tapped at 12000 gives 13000 > 12000, so it returns.
			if ((this.lastMessageTime + 3000) > System.currentTimeMillis()) {
				// 3秒以内に連続ポストした場合はポストできない
				return;
			}
			
			// The timestamp is recorded before the text is checked, so even a tap with empty input
			// starts a new 3-second window.
			this.lastMessageTime = System.currentTimeMillis();
			
			String message = this.messageInput.getEditableText().toString();

			// Whitespace-only text fails the trim check, and nothing is sent while a dropdown is
			// showing.
			if (message != null && !message.isEmpty() && !message.trim().isEmpty() && !isDropdownShowing()) {
				refreshDeals();
				
				final FragmentActivity activity = getActivity();
				final long itemId = item.getItemId();
				final ResultListener listener = new ResultListener() {
					
					@Override
					public void onSuccess(Object result) {
						// If the screen is gone, only the header is refreshed; the local comment
						// count and the pending flag are left untouched.
						if(getActivity() == null || getView() == null) {
							refreshHeader();
							return;
						}
						
						messageInput.setText("");
						// This is the first comment on an empty thread, so an adapter is attached
						// before onAction reloads the list.
						if (commentAdapter == null) {
							commentAdapter = new ItemMessageAdapter(ItemCommentFragment.this, getActivity(), comments);
							setListHeaderVisible(messageList, reachedEnd);
							messageList.setAdapter(commentAdapter);
						}
						// Reloads from the server so the new comment appears as stored, then bumps
						// the local count to match.
						onAction();

						item.addCommentCount();
						
						// Only comments by someone other than the seller are tracked, tagged with
						// the referer.
						if(!isOwnUser(item.getSeller())) {
							AnalyticsUtil.trackBuyerComment(referer);
						}
						hasPendingRequest = true;
					}
					
					@Override
					public void onError(OtamaError error) {
						refreshHeader();
						showError(error);
					}
				};
				CookieHttpRequest request = new CookieHttpRequest(activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
				request.setListener(new CommentPostRequest(activity, request, listener, itemId, message, listener));
				request.execute();
			}
		}
		super.onClick(v);
	}

	@Override
	public void onAction() {
		
		refreshDeals();
		final ResultListener listener = new ResultListener() {
			
			@Override
			public void onSuccess(Object result) {
				final OtamaList<ItemMessage> subMessage = (OtamaList<ItemMessage>) result; 
				refreshHeader();
				if(getActivity() == null || getView() == null) {
					return;
				}
				
				messageList.setVisibility(View.VISIBLE);
				// The fetched page replaces the list as a whole, and reachedEnd decides whether
				// the load-more header is shown.
				comments = subMessage;
				reachedEnd = subMessage.isTermination();
				
				// An empty page shows the empty view and hides the keyboard, and no adapter is
				// built.
				if (comments.size() == 0) {
					setupEmptyView(rootView, messageList);
					hideKeyboardFrom(messageInput);
				} else {
					commentAdapter = new ItemMessageAdapter(ItemCommentFragment.this, getActivity(), comments);
					setListHeaderVisible(messageList, reachedEnd);
					messageList.setAdapter(commentAdapter);

					// messageId holds the creation time of the newest known comment, taken from
					// the first element of the NEW-ordered page.
					long dateTime = DateUtil.parseDate(comments.get(0).getCreatedAt()).getTime();
					// A newer first comment advances messageId. If a comment was already known
					// (messageId above 0), the thread changed since the last load and an update
					// event is queued. For example, the first load starts at 0, so it sets
					// messageId without marking anything pending.
					if (messageId < dateTime) {
						if(messageId > 0) {
							hasPendingRequest = true;
						}
						messageId = DateUtil
								.parseDate(comments.get(0).getCreatedAt())
								.getTime();
					}
					
					lockScrollTemporarily();
					messageList.setSelection(commentAdapter.getCount() - 1);// 常に最新ポストが見える位置に
					// atBottom is set to match the selection just moved to the last adapter row.
					atBottom = true;
				}
			}
			
			@Override
			public void onError(OtamaError error) {
				refreshHeader();
				if(getActivity() == null || getView() == null) {
					return;
				}
				messageList.setVisibility(View.VISIBLE);		
				// On a load failure the error is shown, and dismissing it leaves this screen
				// through popBackStackSafely.
				showErrorWithListener(error, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						popBackStackSafely();
					}
				});
			}
		};
		
		// Always fetches the first 100 comments, newest first, from offset 0.
		ItemApi2.fetchComments(getActivity(), 
				item.getItemId(), 
				0, 
				100, 
				OtamaEnum.OrderBy.NEW, 
				"comment_list", 
				listener);

	}

	@Override
	public void loadMore() {
		
		showProgress();
		final ResultListener listener = new ResultListener() {

			@Override
			public void onSuccess(Object result) {
				final OtamaList<ItemMessage> subMessage = (OtamaList<ItemMessage>) result;
				
				hideProgress();
				if(getActivity() == null || getView() == null) {
					return;
				}
				loadingMore = false;
				reachedEnd = subMessage.isTermination();

				// Add comments to the bottom of the list
				for (int i = 0; i < subMessage.size(); i++) {
					commentAdapter.add(subMessage.get(i));
				}
				commentAdapter.notifyDataSetChanged();
				// Moves the selection to the index equal to the number of rows just appended.
				messageList.setSelection(subMessage.size());
				// Once the server reports termination, the load-more header is removed for good.
				if(reachedEnd) {
					removeListHeader(messageList);
				}				
			}
			
			@Override
			public void onError(OtamaError error) {
				loadingMore = false;
				hideProgress();
				showError(error);
			}
		}; 
		
		// The offset is the current size of comments, with the same page size and order as
		// onAction.
		ItemApi2.fetchComments(getActivity(), 
				item.getItemId(), 
				comments.size(), 
				100, 
				OtamaEnum.OrderBy.NEW, 
				"comment_list", 
				listener);
	}

	// 通報
	// コメント削除
	// ユーザーをコピー
	// コメントをコピー
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The long-pressed row is read through the ListView, whose positions count any header row.
		final ItemMessage itemAtPosition = (ItemMessage) ((ListView) parent).getItemAtPosition(position);

		boolean ownUser = isOwnUser(item.getSeller());
		final int[] states = {
			R.string.item_comment_copy_message_button, 
			R.string.item_comment_copy_user_button, 
			R.string.item_comment_report_button, 
			R.string.remove};
		final int[] stateschinku = {
				R.string.item_comment_copy_message_button, 
				R.string.item_comment_copy_user_button, 
				R.string.item_comment_report_button};
		
		// Delete is offered only to the seller of an unsold item. A seller on an unsold item sees
		// four entries; a buyer, or anyone viewing a sold-out item, gets three.
		final int[] popResources = !ownUser || item.isSoldOut() ? stateschinku : states;
		
		PopupListView listView = new PopupListView(getActivity(), popResources, new OnItemChosenListener() {
			
			@Override
			public void onItemChosen(int parentPostion, int position) {
				// The chosen value is matched against the string resource ids that make up
				// popResources.
				switch (position) {
				//コメントをコピー
				case R.string.item_comment_copy_message_button:
					String msg = itemAtPosition.getMessage();
					if(msg != null) {
						ClipData.Item clipItem = new ClipData.Item(msg);
						String[] mimetypes = { "text/uri-list" };
						ClipData cd = new ClipData(new ClipDescription("text_data", mimetypes), clipItem);
						ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setPrimaryClip(cd);
						showToastRes(R.string.text_copy_done_message_comment);
					}
					break;
				//ユーザーをコピー	
				case R.string.item_comment_copy_user_button:
					User user = itemAtPosition.getUser();
					String username = String.format(getResources().getString(R.string.item_comment_copy_user_text_format), user.getName(), user.getScreenId());	
					// For a deleted user only the name is copied, not the formatted name plus
					// screen id.
					if(user.getDeleted() != OtamaEnum.UserDeleteStatus.NOT_DELETE) {
						username = user.getName();
					}

					if (username != null) {
						ClipData.Item clipItem = new ClipData.Item(username);
						String[] mimetypes = { "text/uri-list" };
						ClipData cd = new ClipData(new ClipDescription("text_data", mimetypes), clipItem);
						ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setPrimaryClip(cd);
						showToastRes(R.string.text_copy_done_message_user);
					}
				    break;
				//通報
				case R.string.item_comment_report_button:
					// Report opens ReportFragment for the item as a whole, not for the single
					// comment.
					addFragmentDelayed(ReportFragment.newInstance(item), getTag());
					break;
				//コメント削除
				case R.string.remove:
					final long messageId = itemAtPosition.getMessageId();
					final ResultListener listener = new ResultListener() {
						
						@Override
						public void onSuccess(Object result) {
							refreshHeader();
							
							if (getActivity() == null || getView() == null) {
								return;
							}
							// On success the row leaves the adapter and the local count drops; the
							// empty view appears once the count reaches 0.
							commentAdapter.remove(itemAtPosition);
							commentAdapter.notifyDataSetChanged();
							item.delCommentCount();
							
							if (item.getCommentCount() == 0) {
								setupEmptyView(rootView, messageList);
							}
							hasPendingRequest = true;
						}
						
						@Override
						public void onError(OtamaError error) {
							refreshHeader();
							showError(error);
						}
					};
					// The delete request is sent only after the user confirms; declining does
					// nothing.
					MessageDialog.showConfirmOnMainThread(getActivity(), getString(R.string.confirm), 
							getString(R.string.item_comment_delete_notice), 
							getString(R.string.yes), 
							getString(R.string.no),
							new ConfirmListener() {
								
								@Override
								public void onConfirm(boolean confirm) {
									if (confirm) {
										refreshDeals();
										FragmentActivity activity = getActivity();
										CookieHttpRequest request = new CookieHttpRequest(activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
										request.setListener(new CommentDeleteRequest(activity, request, listener, messageId, listener));
										request.execute();
									}
								}
							});
					break;
				}
			}
		});
		// The menu drops down over the navigation bar by offsetting it upward by the bar's own
		// height.
		TransparentPopupWindow popupWindow = new TransparentPopupWindow(getActivity(), listView, (byte) 0);
		popupWindow.showAsDropDown(navigationBar, 0, -navigationBar.getHeight());
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// While the keyboard is up, a tap keeps it visible instead of opening the commenter's
		// profile.
		if (keyboardShown) {
			setKeyboardVisible(true);
		} else {
			AnalyticsUtil.trackViewProfile("OTHER");
			openUserProfile(((ItemMessage)((ListView) parent).getItemAtPosition(position)).getUser());
		}
	}
}
