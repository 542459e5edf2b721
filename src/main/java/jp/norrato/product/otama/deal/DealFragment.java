/*
 * Shows one item's trade between its seller and buyer, and acts on it. The timeline and the item
 * are fetched in parallel, then the role's payment and delivery data, with every response stored
 * in shared fields. After each response the fragment checks whether enough data is present and, if
 * so, fills a vertical stack of section views that are created once and refreshed on later passes.
 * Buttons and links in those sections call back into this fragment, which opens dialogs and other
 * screens or calls the server, and reloads the whole deal after each change.
 */
package jp.norrato.product.otama.deal;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jp.norrato.android.util.AppInfo;
import jp.norrato.android.util.DensityUtil;
import jp.norrato.android.view.Callback;
import jp.norrato.android.view.ConfirmListener;
import jp.norrato.android.view.MessageDialog;
import jp.norrato.android.view.PullToRefleshView;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EntryPoint;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ApiCallback;
import jp.norrato.product.otama.api.EstimateApi;
import jp.norrato.product.otama.api.ItemApi;
import jp.norrato.product.otama.api.ItemApi2;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.Commission;
import jp.norrato.product.otama.api.model.DeliveryInfo;
import jp.norrato.product.otama.api.model.DeliveryMethodObj;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.ListSelectModel;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.Payment;
import jp.norrato.product.otama.api.model.PaymentMethodsFlags;
import jp.norrato.product.otama.api.model.Success;
import jp.norrato.product.otama.api.model.TimelineInfo;
import jp.norrato.product.otama.api.model.TradeLog;
import jp.norrato.product.otama.api.model.TradeTimelineOtanekoInfo;
import jp.norrato.product.otama.api.model.User;
import jp.norrato.product.otama.estimate.EstimateListFragment;
import jp.norrato.product.otama.reward.OfferListFragment;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.DateUtil;
import jp.norrato.product.otama.util.PreferenceUtils;
import jp.norrato.product.otama.util.UrlCallback;
import jp.norrato.product.otama.view.PairCallback;
import jp.norrato.product.otama.view.TextLinkWithIconView;

/**
 * Acts as the pull-to-refresh listener and as the event listener of the to-do view; the payment,
 * delivery and message sections route their actions through the to-do view to the
 * DealActionListener2 methods below.
 */
public class DealFragment extends BaseOtamaFragment implements Callback,
		DealActionListener2 {

	/**
	 * Read from the arguments in onCreate and passed to every server call on this screen.
	 */
	long itemId;
	/**
	 * A value above zero asks for one animated scroll to the message board after the first build;
	 * buildDealViews sets it to 0 so later rebuilds don't scroll.
	 */
	private long tradeLogId;

	Item item;
	User seller;
	User buyer;
	// trade logs indexed by OtamaEnum.TradeEvent ordinal
	TradeLog[] eventLogs = new TradeLog[11];
	/**
	 * Null means the timeline has not loaded since the last loadDeal; onCreateContentView uses
	 * this to choose between fetching and redrawing held data.
	 */
	List<TradeLog> tradeLogs;
	/**
	 * Message page handed to the message board on each build.
	 */
	OtamaList<TradeLog> tradeLogPage;
	/**
	 * Seller: the buyer's address, fetched only once the deal is paid. Buyer: the address saved on
	 * the account, which may be null.
	 */
	DeliveryInfo deliveryInfo;
	/**
	 * Filled only for the buyer; a non-empty list lets the buyer's screen build even when no
	 * payment has been chosen.
	 */
	OtamaList<Commission> commissions;
	/**
	 * Filled only for the buyer; stays null when the server reports that no payment method is
	 * chosen yet.
	 */
	Payment payment;
	TradeTimelineOtanekoInfo otanekoInfo;
	PaymentMethodsFlags paymentMethodsFlags;

	/**
	 * Rating picked in the evaluation list, delivered through onEvent and handed to the to-do
	 * view; loadDeal does not clear it, so a pick survives reloads.
	 */
	private OtamaEnum.EstimateValue estimateValue;

	int messageCount;
	/**
	 * Deadline text from the timeline; buildDealViews parses it to decide whether the deadline has
	 * passed.
	 */
	String limitDateText;

	/**
	 * Each section view below is created at most once per view lifetime, when buildDealViews finds
	 * its field null, and is updated on every later build.
	 */
	private DealTodoView todoView;
	private DealItemView itemView;
	private DealEstimatedView estimatedView;
	private DealIncomeView incomeView;
	private DealPaymentInfoView paymentInfoView;
	DealTradeMessageView tradeMessageView;
	private DealDeliveryInfoView deliveryInfoView;
	private TextLinkWithIconView helpLinksView;
	private DealUserInfoView userInfoView;

	private View rootView;
	/**
	 * Injected in onCreateContentView and reset in onDestroyView.
	 */
	@InjectView(R.id.deal_fragment_linear_layout) LinearLayout mLinearLayout;
	@InjectView(R.id.deal_fragment_pullto_refresh) PullToRefleshView mPullToRefleshView;
	@InjectView(R.id.deal_fragment_scrollview) ScrollView mScrollView;

	/**
	 * Stores both ids under the keys onCreate reads back.
	 */
	public static DealFragment newInstance(long itemId, long tradeLogId) {
		DealFragment fragment = new DealFragment();
		Bundle args = new Bundle();
		args.putLong("item_id", itemId);
		args.putLong("trade_log_id", tradeLogId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Bundle.getLong yields 0 for a missing key, so a missing trade log id means no scroll.
		itemId = args.getLong("item_id");
		tradeLogId = args.getLong("trade_log_id");
	}



	@Override
	public String getScreenName() {
		return "取引画面2";
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulling the section views matters: buildDealViews only creates a view when its field is
		// null, so kept references would be updated while detached from the new layout.
		ButterKnife.reset(this);
		todoView = null;
		itemView = null;
		estimatedView = null;
		incomeView = null;
		paymentInfoView = null;
		tradeMessageView = null;
		deliveryInfoView = null;
		helpLinksView = null;
		userInfoView = null;
	}

	@Override
	public void scrollToTop() {
		// NOP
	}

	@Override
	public void reload() {
		// Reload leaves this screen instead of refetching the deal.
		popBackStackSafely();
	}

	@Override
	public View onCreateContentView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.deal_fragment, container, false);
		navigationBar.setTitleText("");
		showBackNavigation();
		ButterKnife.inject(this, rootView);
		mPullToRefleshView.setListener(this);
		// Lets the children draw outside their own bounds and into the list's padding.
		mLinearLayout.setClipChildren(false);
		mLinearLayout.setClipToPadding(false);

		// If the view is rebuilt while the trade logs are still held, for example when returning
		// from the back stack, nothing is fetched again and the held data is drawn into the new layout.
		if (tradeLogs == null) {
			loadDeal();
		} else {
			// Posted because updateViewIfLoaded returns early while getView() is still null, which
			// it is until this method has returned its view.
			rootView.post(new Runnable() {
				@Override
				public void run() {
					updateViewIfLoaded();
				}
			});
		}
		rootView.setBackgroundResource(R.drawable.bg_dot_repeat_gray_middle);
		return rootView;
	}

	/**
	 * This clears all cached deal state, then starts two requests in parallel: the trade timeline
	 * and the item. They can finish in either order, so each success handler calls
	 * updateViewIfLoaded. The views are built only once that method finds enough of both results.
	 */
	void loadDeal() {
		// clear
		item = null;
		seller = null;
		buyer = null;
		// An empty array, not null, because isPaid and the other checks index into it directly.
		eventLogs = new TradeLog[11];
		tradeLogs = null;
		tradeLogPage = null;
		deliveryInfo = null;
		commissions = null;
		payment = null;
		refreshDeals();

		ItemApi.fetchTimelineInfo(getActivity(), itemId, OtamaEnum.OrderBy.OLD,
				OtamaEnum.OrderBy.NEW,
				new ApiCallback<TimelineInfo>() {
					@Override
					public void onSuccess(TimelineInfo info) {
						OtamaList<TradeLog> logs = info.getEvents();
						tradeLogs = logs;
						tradeLogPage = info.getMessages();
						messageCount = info.getMessageCount();
						limitDateText = info.getWillCloseAt();
						otanekoInfo = info.getTradeTimelineOtanekoInfo();
						// From here each stage check reads the indexed logs instead of scanning
						// the list.
						eventLogs = mapTradeLog(logs);
						// The accepted buy request names both parties; the role decides what
						// else is fetched.
						TradeLog accepted = eventLogs[OtamaEnum.TradeEvent.BUY_REQUEST_ACCEPT.ordinal()];
						// Without an accepted buy request, seller and buyer stay null and
						// updateViewIfLoaded never builds the sections.
						if (accepted != null) {
							seller = accepted.getSeller();
							buyer = accepted.getBuyer();
							loadPaymentAndDelivery();
						}
						// Sent on every successful timeline load; its result is ignored.
						markTradeAsRead();
						refreshHeader();
						updateViewIfLoaded();
					}

					@Override
					public void onError(OtamaError error) {
						handleApiError(error);
					}
				});

		// This response may come before or after the timeline, so it also ends in
		// updateViewIfLoaded.
		ItemApi2.fetchItem(getActivity(), itemId, new ApiCallback<Item>() {

			@Override
			public void onSuccess(Item result) {
				item = result;
				updateViewIfLoaded();
			}

			@Override
			public void onError(OtamaError error) {
				handleApiError(error);
			}
		});
	}

	/**
	 * Starts what the role's blocks need, each result going through updateViewIfLoaded: for the
	 * seller the buyer's address once the deal is paid; for the buyer the address saved on the
	 * account, the commissions, the payment methods and the payment (none chosen yet is no error).
	 */
	private void loadPaymentAndDelivery() {
		if (isOwnUser(seller)) {
			// This must stay the same as the seller wait in updateViewIfLoaded; if the fetch were
			// skipped while that check still waited for deliveryInfo, the screen would never
			// build.
			if (isPaid(eventLogs) && !isBuyerEstimated(eventLogs)) {
				ItemApi.fetchDeliveryInfo(getActivity(), itemId, new ApiCallback<DeliveryInfo>() {
					@Override
					public void onSuccess(DeliveryInfo result) {
						deliveryInfo = result;
						updateViewIfLoaded();
					}

					@Override
					public void onError(OtamaError error) {
						handleApiError(error);
					}
				});
			}
			return;
		}
		// Taken from the local account, not the server, so it is set before any buyer response
		// arrives.
		deliveryInfo = Account.getSharedInstance(getActivity()).getDeliveryInfo();
		ItemApi.fetchCommissions(getActivity(), itemId, new ApiCallback<OtamaList<Commission>>() {
			@Override
			public void onSuccess(OtamaList<Commission> result) {
				commissions = result;
				updateViewIfLoaded();
			}

			@Override
			public void onError(OtamaError error) {
				handleApiError(error);
			}
		});
		ItemApi.fetchPaymentMethodsFlags(getActivity(), itemId, new ApiCallback<PaymentMethodsFlags>() {
			@Override
			public void onSuccess(PaymentMethodsFlags result) {
				paymentMethodsFlags = result;
				updateViewIfLoaded();
			}

			@Override
			public void onError(OtamaError error) {
				handleApiError(error);
			}
		});
		ItemApi.checkPaymentStatus(getActivity(), itemId, new ApiCallback<Payment>() {
			@Override
			public void onSuccess(Payment result) {
				payment = result;
				updateViewIfLoaded();
			}

			@Override
			public void onError(OtamaError error) {
				// A missing payment choice leaves payment null; the buyer's screen then waits for
				// a non-empty commission list instead.
				if (!OtamaError.ErrorType.PAYMENT_UNSPECIFIED.match(error)) {
					handleApiError(error);
				}
			}
		});
	}

	/**
	 * Indexes the logs by TradeEvent ordinal, a later log of an event replacing an earlier one.
	 * Events past the array's end (admin messages) are left out.
	 */
	private static TradeLog[] mapTradeLog(List<TradeLog> logs) {
		// Same size as the eventLogs field; for example, two PAID logs in time order leave only
		// the later one at the PAID ordinal.
		TradeLog[] map = new TradeLog[11];
		for (TradeLog log : logs) {
			// Logs with no event are skipped.
			if (log.getEvent() != null && log.getEvent().ordinal() < map.length) {
				map[log.getEvent().ordinal()] = log;
			}
		}
		return map;
	}

	/**
	 * Called after every response and after a rating pick; it can build several times as later
	 * responses arrive, which is harmless because buildDealViews reuses its views.
	 */
	void updateViewIfLoaded() {
		// check if loaded
		if (getActivity() == null || getView() == null) {
			return;
		}
		// Seller and buyer come from the timeline, item from the item response. Until both arrive,
		// nothing is drawn.
		if (seller == null || buyer == null || item == null) {
			return;
		}
		// wait until the needed DeliveryInfo and payment data are loaded
		if (isOwnUser(seller)) {
			// user is seller
			if (isPaid(eventLogs) && !isBuyerEstimated(eventLogs) && deliveryInfo == null) {
				// Seller: once the deal is paid and the buyer has not rated, the buyer's address
				// is required before building.
				return;
			}
		} else {
			// user is buyer
			if ((isBuyerEstimated(eventLogs) || deliveryInfo != null) && (payment != null || (commissions!=null && !commissions.isEmpty()))) {
			} else {
				// Buyer: needs an address (or a finished rating) and either a payment or a
				// non-empty commission list; for example, with a saved address, payment
				// unspecified and commissions empty, nothing is built.
				return;
			}
		}
		// The header is refreshed before the sections are built.
		refreshHeader();
		buildDealViews();
	}

	/**
	 * Posts the rating, then reloads the whole deal; a GOOD rating may also ask once for a store
	 * review.
	 */
	public void submitEstimate(final OtamaEnum.EstimateValue estimateValue,
			String message) {
		refreshDeals();
		EstimateApi.postEstimate(getActivity(), itemId, estimateValue,
				message, new ApiCallback<Object>() {
					@Override
					public void onSuccess(Object result) {
						loadDeal();
						if (estimateValue == OtamaEnum.EstimateValue.GOOD) {
							showReviewDialogIfNeeded();
						}
					}

					@Override
					public void onError(OtamaError error) {
						handleApiError(error);
					}
				});
	}

	/**
	 * On the first build the addView calls set the order top to bottom: item, rating, to-do,
	 * income or payment info, delivery, messages, other user, help links.
	 */
	private void buildDealViews() {
		// Ends the pull-to-refresh spinner, whichever call led here.
		mPullToRefleshView.onRefreshComplete();

		final boolean isOwn = isOwnUser(seller);
		// set title
		if (isOwn) {
			// The title names the first stage not yet reached; a cancelled deal counts every stage
			// as done and so gets the completed title.
			if (!isPaid(eventLogs)) {
				navigationBar
						.setTitleText(R.string.deal_status_payment_seller);
			} else if (!isDelivered(eventLogs)) {
				navigationBar
						.setTitleText(R.string.deal_status_delivery_seller);
			} else if (!isBuyerEstimated(eventLogs)) {
				navigationBar
						.setTitleText(R.string.deal_status_buyer_estimate_seller);
			} else if (!isSellerEstimated(eventLogs)) {
				navigationBar
						.setTitleText(R.string.deal_status_seller_estimate_seller);
			} else {
				navigationBar.setTitleText(R.string.deal_status_completed);
			}
		} else {
			if (!isPaid(eventLogs)) {
				navigationBar.setTitleText(R.string.deal_status_payment_buyer);
			} else if (!isDelivered(eventLogs)) {
				navigationBar.setTitleText(R.string.deal_status_delivery_buyer);
			} else if (!isBuyerEstimated(eventLogs)) {
				navigationBar
						.setTitleText(R.string.deal_status_buyer_estimate_buyer);
			} else if (!isSellerEstimated(eventLogs)) {
				navigationBar
						.setTitleText(R.string.deal_status_seller_estimate_buyer);
			} else {
				navigationBar.setTitleText(R.string.deal_status_completed);
			}
		}
		// add items
		if (itemView == null) {
			itemView = new DealItemView(getActivity());
			mLinearLayout.addView(itemView);
		}
		if (item != null) {
			itemView.setItem(item);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openItemDetail(item.getItemId(), null, "OTHER");
				}
			});
		}
		// show estimated
		if (estimatedView == null) {
			estimatedView = new DealEstimatedView(getActivity());
			mLinearLayout.addView(estimatedView);
		}
		// Shown once the seller has rated; each party sees the rating the other gave, so the
		// seller sees the buyer's log and the buyer sees the seller's.
		if (isSellerEstimated(eventLogs)) {
			estimatedView.setVisibility(View.VISIBLE);
			estimatedView
					.setEstimate(isOwn ? eventLogs[OtamaEnum.TradeEvent.ESTIMATE_BY_BUYER.ordinal()]
							: eventLogs[OtamaEnum.TradeEvent.ESTIMATE_BY_SELLER.ordinal()]);
		} else {
			estimatedView.setVisibility(View.GONE);
		}
		// show TODO
		if (todoView == null) {
			todoView = new DealTodoView(getActivity());
			todoView.setClipToPadding(false);
			todoView.setClipChildren(false);
			mLinearLayout.addView(todoView);
			todoView.setEventListener(this);
		}
		// Rebuilt from all current state on every pass, including the picked rating.
		todoView.resetLayout(eventLogs, item, estimateValue, commissions,
				paymentMethodsFlags, payment, deliveryInfo, otanekoInfo, isOwn);
		// show income
		if (isOwn) {
			if (incomeView == null) {
				incomeView = new DealIncomeView(getActivity());
				mLinearLayout.addView(incomeView);
				incomeView.setHelpClickListener(new PairCallback() {
					@Override
					public void onTextAction(String tag, String text) {
						openLink("system_commission");
					}
				});
			}
			// Seller only: income for this item.
			incomeView.setTradeInfo(item, otanekoInfo);
		} else {
			// show payment info after deal has paid
			if (paymentInfoView == null) {
				paymentInfoView = new DealPaymentInfoView(getActivity());
				// its buttons and links go through the to-do view to this fragment's actions
				paymentInfoView.setEventListener(todoView);
				mLinearLayout.addView(paymentInfoView);
			}
			// Buyer only: payment details appear once the deal counts as paid, which includes a
			// cancelled deal.
			if (isPaid(eventLogs)) {
				paymentInfoView.showPaymentInfo(eventLogs, commissions,
						paymentMethodsFlags, payment, item);
				paymentInfoView.setVisibility(View.VISIBLE);
			} else {
				paymentInfoView.setVisibility(View.GONE);
			}
		}
		// show delivery info
		if (deliveryInfoView == null) {
			deliveryInfoView = new DealDeliveryInfoView(getActivity());
			// Like the payment info, its actions go through the to-do view.
			deliveryInfoView.setListener(todoView);
			mLinearLayout.addView(deliveryInfoView);
		}
		// Hidden after the buyer rated or on cancel, and for the seller between payment and
		// delivery.
		if (isBuyerEstimated(eventLogs)) {
			deliveryInfoView.setVisibility(View.GONE);
		} else if (isOwn && isPaid(eventLogs) && !isDelivered(eventLogs)) {
			// need to enter deliveryInfo
			deliveryInfoView.setVisibility(View.GONE);
		} else {
			deliveryInfoView.setVisibility(View.VISIBLE);
			deliveryInfoView.bindTradeInfo(eventLogs, deliveryInfo, item, null, isOwn);
		}
		// show trade messages
		boolean isDeadlinePassed = false;
		// An unparsable deadline counts as not passed.
		if (limitDateText != null) {
			Date date = DateUtil.parseDate(limitDateText);
			if (date != null && date.getTime() < System.currentTimeMillis()) {
				isDeadlinePassed = true;
			}
		}
		if (tradeMessageView == null) {
			tradeMessageView = new DealTradeMessageView(getActivity());
			mLinearLayout.addView(tradeMessageView);
			// The listener is set only on the first build, so the message screen gets the deadline
			// flag worked out at that time.
			final boolean deadlinePassed = isDeadlinePassed;
			tradeMessageView
					.setListener(new PaymentListener() {
						@Override
						public void onPaymentDone() {
							pushFragment(DealMessageFragment.newInstance(item, deadlinePassed,
									isOwnUser(buyer)));
						}
					});
			tradeMessageView.setSpanClickListener(new UrlCallback() {
				@Override
				public void onUrlSelected(String url) {
						// Links in messages open in an external viewer.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			});
		}
		// messageBoard
		if ((isOwn && isPaid(eventLogs) && !isDelivered(eventLogs))
				|| (!isOwn && isBuyerEstimated(eventLogs))) {
			// Both cases hide the delivery section directly above, so the board gets its own side
			// and bottom padding.
			int dp8 = getResources().getDimensionPixelSize(R.dimen.otama_default_padding);
			tradeMessageView.setPadding(dp8,0,dp8,dp8);
		}
		tradeMessageView.updateMessages(isDeadlinePassed, messageCount,
				tradeLogPage);
		// userinfo
		if (userInfoView == null) {
			userInfoView = new DealUserInfoView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.bottomMargin = DensityUtil.dpToPx(14);
			mLinearLayout.addView(userInfoView, params);
			userInfoView.setEventListener(new UserListener() {
				@Override
				public void onUserRemoved(User user) {
					if (user != null) {
						pushFragment(EstimateListFragment.newInstance(user));
					}
				}

				@Override
				public void onUserPicked(User user) {
					if (!isRapidClick()) {
						openUserProfile(user);
					}
				}
			});
		}
		// Shows the other party: the seller sees the buyer, the buyer sees the seller; the second
		// argument is true only for the buyer.
		userInfoView.bindUser(isOwn ? buyer : seller, !isOwn, false);
		// help links
		if (helpLinksView == null) {
			helpLinksView = new TextLinkWithIconView(getActivity());
			helpLinksView.setGravity(Gravity.LEFT);
			helpLinksView.setListener(new PairCallback() {
				@Override
				public void onTextAction(String id, String title) {
					openLink(id);
				}
			});
			// The ids given here come back through the listener to openLink; only the FAQ link
			// differs by role.
			if (isOwn) {
				helpLinksView.addLink(R.string.help_trade_flow,
						R.drawable.icon_link_beginner, "trade_flow");
				helpLinksView.addLink(R.string.help_faq_sell,
						R.drawable.icon_link_question, "faq_sell");
				helpLinksView.addLink(R.string.help_inquiry_about_deal,
						R.drawable.icon_link_inquiry, "about_deal");
			} else {
				helpLinksView.addLink(R.string.help_trade_flow,
						R.drawable.icon_link_beginner, "trade_flow");
				helpLinksView.addLink(R.string.help_faq_buy,
						R.drawable.icon_link_question, "faq_buy");
				helpLinksView.addLink(R.string.help_inquiry_about_deal,
						R.drawable.icon_link_inquiry, "about_deal");
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = getResources().getDimensionPixelSize(R.dimen.otama_default_padding);
			mLinearLayout.addView(helpLinksView, params);
		}
		// scroll to message board
		if (tradeLogId > 0) {
			// Reset first so the scroll runs once even if the view rebuilds during the delay.
			tradeLogId = 0;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					int[] location = new int[2];
					tradeMessageView.getLocationOnScreen(location);
					int viewTop = location[1];
					// The board's top on screen, less the root view's top, is used as the scroll
					// target; the half-second delay gives the new sections time to be laid out.
					int targetViewTop = viewTop - rootView.getTop();
					ObjectAnimator.ofInt(mScrollView, "scrollY", 0,
							targetViewTop).setDuration(1000).start();
				}
			}, 500);
		}
		refreshHeader();
	}

	/**
	 * Maps a link id from the help links, income help or section views to a screen; ids not listed
	 * here do nothing.
	 */
	private void openLink(String link) {
		if (link.equals("about_deal")) {
			// isOwnUser(buyer) tells the inquiry and FAQ screens which role the user has.
			openDealInquiry(item, isOwnUser(buyer));
		} else if (link.equals("faq_buy") || link.equals("faq_sell")) {
			openDealFaq(item, isOwnUser(buyer));
		} else if (link.equals("trade_flow")) {
			openWebPage(getString(R.string.help_trade_flow),
					getUrlString(R.string.url_trade_flow),
					EntryPoint.FROM_DEAL);
			AnalyticsUtil
					.trackViewHelp("DEAL");
		} else if (link.equals("system_commission")) {
			openWebPage(getString(R.string.deal_label_system_commission),
					getUrlString(R.string.deal_link_url_system_commission),
					EntryPoint.FROM_DEAL);
			AnalyticsUtil
					.trackViewHelp("DEAL");
		} else if (link.equals("payment_commission")) {
			openWebPage(getString(R.string.deal_label_payment_commission),
					getUrlString(R.string.deal_link_url_payment_commission),
					EntryPoint.FROM_DEAL);
			AnalyticsUtil
					.trackViewHelp("DEAL");
		} else if (link.equals("quest")) {
			AnalyticsUtil
					.trackViewRewardOfferList("DEAL");
			// The reward offer list is added instead of opened as a web page.
			addFragmentDelayed(new OfferListFragment(), TAG);
		} else if (link.equals("payment_cvs")) {
			openWebPage(getString(R.string.deal_label_payment_convenience_help),
					getUrlString(R.string.url_how_to_pay_cvs),
					EntryPoint.FROM_DEAL);
			AnalyticsUtil
					.trackViewHelp("DEAL");
		} else if (link.equals("payment_payeasy")) {
			openWebPage(
					getString(R.string.deal_label_payment_atm_post_office_help),
					getUrlString(R.string.url_how_to_pay_atm),
					EntryPoint.FROM_DEAL);
			AnalyticsUtil
					.trackViewHelp("DEAL");
		} else if (link.equals("delivery_method")) {
			openWebPage(getString(R.string.help_delivery_method),
					getUrlString(R.string.url_delivery_method),
					EntryPoint.FROM_DEAL);
			AnalyticsUtil
					.trackViewHelp("DEAL");
		} else if (link.equals("how_to_send_otaneko")) {
			openWebPage(getString(R.string.help_how_to_send_otaneko),
					getUrlString(R.string.url_how_to_send_otaneko),
					EntryPoint.FROM_DEAL);
			AnalyticsUtil
					.trackViewHelp("DEAL");
		} else if (link.equals("deal_item_receive_trouble")) {
			openWebPage(getString(R.string.deal_item_receive_trouble_link_text),
					getUrlString(R.string.deal_item_receive_trouble_link_url),
					EntryPoint.FROM_DEAL);
			AnalyticsUtil
					.trackViewHelp("DEAL");
		}
	}

	/**
	 * If the view is gone the fragment leaves the back stack; the error dialog's button reloads
	 * the whole deal.
	 */
	private void handleApiError(OtamaError error) {
		if (getActivity() == null || getView() == null) {
			popBackStackSafely();
		}
		refreshHeader();
		showErrorWithListener(error, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				loadDeal();
			}
		});
	}

	/**
	 * Sends the message through the delivery report call and reloads on success; reached from
	 * onSendConfirm after the user confirms.
	 */
	private void sendTradeMessage(String message) {
		refreshDeals();
		ItemApi.reportDelivery(getActivity(), itemId, message,
				new ApiCallback<TradeLog>() {
					@Override
					public void onSuccess(TradeLog result) {
						loadDeal();
					}

					@Override
					public void onError(OtamaError error) {
						handleApiError(error);
					}
				});
	}

	/**
	 * Fetches the payment status to get the WebMoney page; the deal reloads whether or not a URL
	 * came back.
	 */
	private void startWebMoneyPayment() {
		ItemApi.checkPaymentStatus(getActivity(), itemId,
				new ApiCallback<Payment>() {
					@Override
					public void onSuccess(Payment result) {
						// the WebMoney payment page opens in the browser, as on the confirm screen
						if (result.getPaymentUrl() != null) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.getPaymentUrl())));
						}
						loadDeal();
					}

					@Override
					public void onError(OtamaError error) {
						handleApiError(error);
					}
				});
	}

	/**
	 * Cancels the current payment, then opens payment selection with true as its flag, where
	 * onPaymentSelectClick passes false.
	 */
	private void cancelPayment() {
		ItemApi.cancelPayment(getActivity(), itemId, new ApiCallback<Payment>() {
			@Override
			public void onSuccess(Payment result) {
				if (getActivity() != null) {
					pushFragmentWithStack(
							DealPaymentSelectFragment.newInstance(item, true), true,
							"payment_select");
				}
			}

			@Override
			public void onError(OtamaError error) {
				handleApiError(error);
			}
		});
	}

	/**
	 * Result and errors are both ignored.
	 */
	private void markTradeAsRead() {
		ItemApi.markTradeAsRead(getActivity(), itemId, new ApiCallback<Success>() {
			@Override
			public void onSuccess(Success result) {
			}

			@Override
			public void onError(OtamaError error) {
			}
		});
	}

	// asks for an app review only once
	private void showReviewDialogIfNeeded() {
		if (!PreferenceUtils.getBoolean(getActivity(), "appli_review_dialog")) {
			// The flag is saved before the dialog opens, so declining also stops later prompts.
			PreferenceUtils.saveBoolean(getActivity(), "appli_review_dialog", true);
			MessageDialog.showConfirm(getActivity(),
					R.string.review_dialog_title,
					R.string.review_dialog_message,
					R.string.review_dialog_review_button,
					R.string.review_dialog_cancel_button,
					new ConfirmListener() {
						@Override
						public void onConfirm(boolean yes) {
							if (yes && getActivity() != null) {
								AppInfo.openStorePage(getActivity());
							}
						}
					});
		}
	}

	@Override
	public void onEvent(AppEvent event, Object... data) {
		// Events that arrive without a view are dropped, since loadDeal's results could not be
		// drawn.
		if (getActivity() == null || getView() == null) {
			return;
		}
		if (event == AppEvent.DEAL_MESSAGE_UPDATE
				|| event == AppEvent.DEAL_STATE_UPDATE) {
			loadDeal();
		} else if (event == AppEvent.DEAL_PAYMENT_UPDATE) {
			// OK, reload all timeline data
			loadDeal();
		} else if (AppEvent.LIST_SELECT_FINISH.equals(event)) {
			// data[0] is the list id and data[1] the selected values; the last element is taken as
			// the choice.
			int listEvent = (Integer) data[0];
			ArrayList<ListSelectModel> paymentMethods = (ArrayList<ListSelectModel>) data[1];
			ListSelectModel selected = paymentMethods
					.get(paymentMethods.size() - 1);
			// 4 is the id onEstimateClick gives the evaluation list.
			if (listEvent == 4) {
				estimateValue = (OtamaEnum.EstimateValue) selected;
				updateViewIfLoaded();
			}
		}
		// The base class sees every event, including those handled above.
		super.onEvent(event, data);
	}

	/**
	 * Each stage check counts a cancel by seller or admin as done; for example, with only
	 * CANCEL_BY_ADMIN present, all four checks return true.
	 */
	public static boolean isPaid(TradeLog[] logs) {
		return logs[OtamaEnum.TradeEvent.PAID.ordinal()] != null
				|| isCancelled(logs);
	}

	public static boolean isDelivered(TradeLog[] logs) {
		return logs[OtamaEnum.TradeEvent.DELIVERED.ordinal()] != null
				|| isCancelled(logs);
	}

	public static boolean isBuyerEstimated(TradeLog[] logs) {
		return logs[OtamaEnum.TradeEvent.ESTIMATE_BY_BUYER.ordinal()] != null
				|| isCancelled(logs);
	}

	static boolean isSellerEstimated(TradeLog[] logs) {
		return logs[OtamaEnum.TradeEvent.ESTIMATE_BY_SELLER.ordinal()] != null
				|| isCancelled(logs);
	}

	private static boolean isCancelled(TradeLog[] logs) {
		return logs[OtamaEnum.TradeEvent.CANCELL_BY_SELLER.ordinal()] != null
				|| logs[OtamaEnum.TradeEvent.CANCEL_BY_ADMIN.ordinal()] != null;
	}

	// DealActionListener2
	// --------------------------------------

	@Override
	public void onAction() {
		// A finished to-do action reloads the whole deal.
		loadDeal();
	}

	/**
	 * Opens the three-value rating list with the current pick preselected; the choice returns as
	 * LIST_SELECT_FINISH with id 4.
	 */
	@Override
	public void onEstimateClick() {
		if (isRapidClick()) {
			return;
		}
		ArrayList<ListSelectModel> estimateValueList = new ArrayList<ListSelectModel>(
				Arrays.asList(OtamaEnum.EstimateValue.GOOD,
						OtamaEnum.EstimateValue.NORMAL,
						OtamaEnum.EstimateValue.BAD));
		ArrayList<ListSelectModel> selectedEstimateValueList;
		if (estimateValue != null) {
			selectedEstimateValueList = new ArrayList<ListSelectModel>(
					Arrays.asList(estimateValue));
		} else {
			selectedEstimateValueList = null;
		}
		EvaluationSelectFragment fragment = EvaluationSelectFragment
				.newInstance(
						estimateValueList,
						getString(R.string.estimate),
						selectedEstimateValueList,
						4);
		pushFragmentWithStack(fragment, true,
				"estimate_select");
	}

	/**
	 * A missing rating only shows an error. The buyer must also have ticked receipt and have the
	 * tracking button visible; the seller just confirms.
	 */
	@Override
	public void onEstimateConfirm(final OtamaEnum.EstimateValue estimateValue,
			final String comment, final boolean isReceiveChecked,
			final boolean otanekoTrackingButtonVisibility) {
		if (isRapidClick()) {
			return;
		}
		hideKeyboard();
		if (estimateValue == null) {
			showErrorMessage(R.string.deal_cancel_error_no_estimate);
		} else {
			if (isOwnUser(buyer)) {
				// For example, receipt ticked but tracking button hidden leads here, and a yes
				// opens the receive-trouble help page.
				if (!isReceiveChecked || !otanekoTrackingButtonVisibility) {
					showConfirmDialog("",
							getString(R.string.deal_receive_checkbox_not_checked_dialog),
							new ConfirmListener() {
								@Override
								public void onConfirm(boolean yes) {
									if (yes) {
											openLink("deal_item_receive_trouble");
									}
								}
							});
				} else {
					showConfirmDialog(
							getString(R.string.deal_message_confirm_receipt_title),
							getString(R.string.deal_message_confirm_receipt,
									item.getName(), item.getYenPriceStr()),
							new ConfirmListener() {
								@Override
								public void onConfirm(boolean yes) {
									if (yes) {
										submitEstimate(estimateValue, comment);
									}
								}
							});
				}
			} else {
				showConfirmRes(R.string.deal_message_confirm_estimate_for_seller,
						new ConfirmListener() {
							@Override
							public void onConfirm(boolean yes) {
								if (yes) {
									submitEstimate(estimateValue, comment);
								}
							}
						});
			}
		}
	}

	@Override
	public void openTradeDetail() {
		if (!isRapidClick()) {
			Item item = this.item;
			User buyer = this.buyer;
			// The accepted buy request log goes to the cancel screen with the item and the buyer.
			TradeLog tradeLog = eventLogs[OtamaEnum.TradeEvent.BUY_REQUEST_ACCEPT.ordinal()];
			DealCancelFragment fragment = new DealCancelFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("item", item);
			bundle.putSerializable("user", buyer);
			bundle.putSerializable("trade_log", tradeLog);
			fragment.setArguments(bundle);
			pushFragment(fragment);
		}
	}

	@Override
	public void onTrackingClick(String trackingCode,
			DeliveryMethodObj deliveryMethod) {
		if (!isRapidClick()) {
			// The tracking URL is built from the code and the delivery method's id.
			String url = getDevAwareString(R.string.url_tracking_url, false,
					trackingCode, deliveryMethod.getId());
			openWebPage(getString(R.string.deal_message_number_tarcking),
					url, EntryPoint.FROM_DEAL);
		}
	}

	@Override
	public void onPaymentSelectClick() {
		if (!isRapidClick()) {
			// The payment select tag is shared with cancelPayment's push.
			pushFragmentWithStack(
					DealPaymentSelectFragment.newInstance(item, false), true,
					"payment_select");
		}
	}

	@Override
	public void onPaymentInfoInputClick() {
		if (!isRapidClick()) {
			pushFragmentWithStack(
					PaymentInfoFragment.newInstance(item, payment), true,
					"DealPaymentInfoInputFragment");
		}
	}

	@Override
	public void onWebmoneyPayClick() {
		if (!isRapidClick()) {
			String message = getString(R.string.payment_dialog_confirm_webmoney_pay_start_android);
			showConfirm(message, new ConfirmListener() {
						@Override
						public void onConfirm(boolean yes) {
							if (yes) {
								startWebMoneyPayment();
							}
						}
					});
		}
	}

	@Override
	public void onSendConfirm(final String message) {
		if (isRapidClick()) {
			return;
		}
		showConfirmCancel(R.string.deal_message_confirm_send, new ConfirmListener() {
			@Override
			public void onConfirm(boolean yes) {
				if (yes) {
					sendTradeMessage(message);
				}
			}
		});
	}

	@Override
	public void onHelpLinkClick(String helpLink) {
		if (isRapidClick()) {
			return;
		}
		openLink(helpLink);
	}

	@Override
	public void onOtanekoButtonClick(TradeTimelineOtanekoInfo.OtanekoButton ob) {
		if (isRapidClick()) {
			return;
		}
		openWebPage(null, ob.getUrl(), EntryPoint.FROM_DEAL);
	}

	@Override
	public void onPaymentChangeClick() {
		if (isRapidClick()) {
			return;
		}
		// The current payment is cancelled only after the user agrees to change it.
		ConfirmListener callback = new ConfirmListener() {

			@Override
			public void onConfirm(boolean yes) {
				if (yes) {
					cancelPayment();
				}
			}
		};
		if (getActivity() != null) {
			MessageDialog.showConfirm(getActivity(),
					R.string.deal_payment_change_dialog_title,
					R.string.deal_payment_change_dialog_message,
					R.string.deal_payment_change_dialog_change_button,
					R.string.cancel,
					callback);
		}
	}

	@Override
	public void onDeliveryCostGuideClick() {
		String title = "";
		String sellerUrl = getString(R.string.url_faq_delivery_cost_guide_seller);
		String buyerUrl = getString(R.string.url_faq_delivery_cost_guide_buyer);
		// The guide page depends on whether the user is the item's seller; the title is left
		// empty.
		String url = isOwnUser(item.getSeller()) ? sellerUrl : buyerUrl;
		openWebPage(title, url, EntryPoint.FROM_DEAL);
	}
}
