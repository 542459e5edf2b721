// Stand-in for the app's API server (not the product's): buy requests, trades and their timeline, ratings, the to-do list and the billing stand-in.
package stubserver;

import static stubserver.Store.obj;
import static stubserver.Store.success;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Req;
import stubserver.Store.Card;
import stubserver.Store.Estimate;
import stubserver.Store.Item;
import stubserver.Store.Payment;
import stubserver.Store.TradeLog;
import stubserver.Store.User;

final class TradeRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    // trade events of the app's OtamaEnum.TradeEvent
    static final int MSG_BUYER = 0, MSG_SELLER = 1, BUY_REQUEST = 2, ACCEPT = 3, PAID = 4, DELIVERED = 5,
            RATED_BY_BUYER = 6, RATED_BY_SELLER = 7, CANCEL_BUYER = 8, CANCEL_SELLER = 9;

    static void register(ApiServer s) {
        Store st = s.store;

        // -- buy requests --
        s.on("POST", "/items/(\\d+)/buy", r -> {
            User me = r.me();
            Item it = ItemRoutes.visible(st, r.id(1), me);
            User seller = st.users.get(it.sellerId);
            if (seller.id == me.id) throw new ApiError(400, 2401, "自分の商品は購入できません。");
            if (it.suspended) throw new ApiError(400, 2229, "この商品は出品停止中です。");
            if (me.blocking.contains(seller.id)) throw new ApiError(403, 2216, "ブロック中のユーザーの商品は購入できません。");
            if (seller.blocking.contains(me.id)) throw new ApiError(403, 2217, "この商品は購入できません。");
            if (!st.onSale(it)) throw new ApiError(400, 2401, "この商品は売り切れです。");
            if (it.requesters.contains(me.id)) throw new ApiError(400, 2401, "購入申請済みです。");
            Store.Category cat = st.category(it.categoryId);
            if (cat != null && cat.ageLimit > 0 && r.num("age", -1) < cat.ageLimit) {
                throw new ApiError(400, 2455, "年齢確認が必要です。");
            }
            it.requesters.add(me.id);
            it.status = 1;
            TradeLog l = st.log(it, me.id, BUY_REQUEST, "", 0);
            st.notify(seller.id, 100, it, me, "購入申請", me.name + "さんから「" + it.name + "」の購入申請が届きました。").tradeLogId = l.id;
            return st.itemJson(it, me);
        });
        s.on("DELETE", "/items/(\\d+)/buy", r -> {
            User me = r.me();
            Item it = st.item(r.id(1));
            if (!it.requesters.contains(me.id) && it.buyerId != me.id) throw new ApiError(400, 2401, "購入申請がありません。");
            if (it.status >= 3) throw new ApiError(400, 2401, "支払い後はキャンセルできません。");
            drop(st, it, me.id);
            st.log(it, me.id, CANCEL_BUYER, "", 0);
            st.notify(it.sellerId, 107, it, me, "キャンセル", me.name + "さんが「" + it.name + "」の購入をキャンセルしました。");
            return st.itemJson(it, me);
        });
        s.on("GET", "/items/(\\d+)/buy_requests", r -> {
            Item it = ItemRoutes.own(st, r.id(1), r.me());
            List<TradeLog> list = new ArrayList<>();
            for (Long buyer : it.requesters) {
                st.tradeLogs.stream().filter(l -> l.itemId == it.id && l.buyerId == buyer && l.event == BUY_REQUEST)
                        .reduce((a, b) -> b).ifPresent(list::add);
            }
            return Store.page(list, 0, -1, st::tradeLogJson);
        });
        s.on("PUT", "/items/(\\d+)/buy_requests/(\\d+)", r -> {
            User me = r.me();
            Item it = ItemRoutes.own(st, r.id(1), me);
            long buyerId = r.id(2);   // the app sends the buyer's user id here
            User buyer = st.users.get(buyerId);
            if (buyer == null || (!it.requesters.contains(buyerId) && it.buyerId != buyerId)) {
                throw new ApiError(400, 2401, "購入申請が見つかりません。");
            }
            if (r.bool("accept")) {
                if (it.status != 1) throw new ApiError(400, 2401, "承認できる購入申請はありません。");
                for (Long other : new ArrayList<>(it.requesters)) {
                    if (other == buyerId) continue;
                    it.requesters.remove(other);
                    st.notify(other, 107, it, me, "購入申請", "「" + it.name + "」の購入申請は成立しませんでした。");
                }
                it.buyerId = buyerId;
                it.status = 2;
                st.log(it, buyerId, ACCEPT, "", 0);
                st.notify(buyerId, 101, it, me, "購入承認", "「" + it.name + "」の購入が承認されました。お支払いへ進んでください。");
            } else {
                if (it.status >= 3) throw new ApiError(400, 2401, "支払い後はキャンセルできません。");
                drop(st, it, buyerId);
                st.log(it, buyerId, CANCEL_SELLER, r.p("message", ""), 0);
                rate(st, me, buyer, 1, (int) r.num("estimate", 0), r.p("message", ""));
                st.notify(buyerId, 109, it, me, "取引キャンセル", "「" + it.name + "」の取引が出品者によりキャンセルされました。");
            }
            return success();
        });

        // -- the trade timeline --
        s.on("GET", "/items/(\\d+)/timeline/info", r -> {
            User me = r.me();
            Item it = party(st, r.id(1), me);
            List<TradeLog> events = logs(st, it, me, false, r.p("event_order_by", "old"));
            List<TradeLog> messages = logs(st, it, me, true, r.p("message_order_by", "old"));
            // anonymous delivery: the paid seller's way to the delivery service's page
            boolean anonymous = st.seed.deliveryMethods.stream().anyMatch(d -> d.id == it.deliveryMethod && d.otaneko);
            Object otaneko = !anonymous ? null : obj("use_otaneko", false, "delivery_cost", -1, "start_button",
                    me.id == it.sellerId && it.status == 3 ? obj("text", "匿名配送の手続きへ", "url", st.base + "/otaneko/" + it.id) : null);
            return obj("events", Store.page(events, 0, -1, st::tradeLogJson), "messages", Store.page(messages, 0, -1, st::tradeLogJson),
                    "message_count", messages.size(), "will_close_at", null, "otaneko", otaneko, "webapp_url", null);
        });
        s.on("GET", "/items/(\\d+)/timeline/messages", r -> {
            User me = r.me();
            Item it = party(st, r.id(1), me);
            return Store.page(logs(st, it, me, true, r.p("order_by", "old")), r.start(), r.limit(100), st::tradeLogJson);
        });
        s.on("POST", "/items/(\\d+)/timeline", r -> {
            User me = r.me();
            Item it = party(st, r.id(1), me);
            String text = r.p("message", "").trim();
            if (text.isEmpty()) throw new ApiError(400, 2402, "メッセージを入力してください。");
            boolean seller = me.id == it.sellerId;
            long buyerId = seller ? it.buyerId : me.id;
            if (buyerId == 0) throw new ApiError(400, 2401, "取引相手がいません。");
            TradeLog l = st.log(it, buyerId, seller ? MSG_SELLER : MSG_BUYER, text, 0);
            st.notify(seller ? buyerId : it.sellerId, 106, it, me, "取引メッセージ", me.name + "さんからメッセージが届きました。").tradeLogId = l.id;
            return st.tradeLogJson(l);
        });
        s.on("GET", "/items/(\\d+)/delivery_info", r -> {
            Item it = ItemRoutes.own(st, r.id(1), r.me());
            User buyer = st.users.get(it.buyerId);
            if (buyer == null || it.status < 2) throw new ApiError(400, 2401, "購入者が決まっていません。");
            return buyer.delivery == null ? obj() : buyer.delivery;
        });
        s.on("POST", "/items/(\\d+)/delivery_report", r -> {
            User me = r.me();
            Item it = ItemRoutes.own(st, r.id(1), me);
            if (it.status != 3) throw new ApiError(400, 2401, "支払いが済んでいません。");
            it.status = 4;
            TradeLog l = st.log(it, it.buyerId, DELIVERED, r.p("message", ""), 0);
            st.notify(it.buyerId, 104, it, me, "発送", "「" + it.name + "」が発送されました。").tradeLogId = l.id;
            return st.tradeLogJson(l);
        });
        s.on("POST", "/items/(\\d+)/estimate", r -> {
            User me = r.me();
            Item it = party(st, r.id(1), me);
            int value = (int) r.num("estimate", 0);
            if (value < 1 || value > 3) throw new ApiError(400, 2403, "評価を選んでください。");
            TradeLog l;
            if (me.id == it.buyerId && it.status == 4) {
                it.status = 5;
                rate(st, me, st.users.get(it.sellerId), 2, value, r.p("message", ""));
                l = st.log(it, me.id, RATED_BY_BUYER, r.p("message", ""), value);
                st.addSales(st.users.get(it.sellerId), it.price - st.commission(it), 1, it.id);
                st.notify(it.sellerId, 105, it, me, "評価", "「" + it.name + "」の購入者が評価しました。").tradeLogId = l.id;
            } else if (me.id == it.sellerId && it.status == 5) {
                it.status = 6;
                rate(st, me, st.users.get(it.buyerId), 1, value, r.p("message", ""));
                l = st.log(it, it.buyerId, RATED_BY_SELLER, r.p("message", ""), value);
                st.notify(it.buyerId, 105, it, me, "評価", "「" + it.name + "」の出品者が評価しました。").tradeLogId = l.id;
            } else {
                throw new ApiError(400, 2401, "今は評価できません。");
            }
            return st.tradeLogJson(l);
        });

        // -- payment: the billing stand-in (unpaid until a test calls setBillingPaid or completePayment) --
        s.on("GET", "/items/(\\d+)/payment", r -> {
            Item it = party(st, r.id(1), r.me());
            Payment p = st.payments.get(it.id);
            // a carrier payment the carrier has not billed yet is not yet a set payment
            if (p == null || p.method >= 7 && p.status == 0) throw new ApiError(400, 2409, "支払い方法が選ばれていません。");
            return paymentJson(st, p, r.me());
        });
        s.on("PUT", "/items/(\\d+)/payment", r -> {
            User me = r.me();
            Item it = st.item(r.id(1));
            if (it.buyerId != me.id || it.status != 2) throw new ApiError(400, 2401, "支払いできる取引ではありません。");
            Payment old = st.payments.get(it.id);
            if (old != null && old.status != 0) throw new ApiError(400, 2401, "支払い済みです。");
            int method = (int) r.num("payment_method", -1);
            if (method < 1 || method > 9) throw new ApiError(400, 2423, "支払い方法が見つかりません。");
            long point = r.num("point", 0);
            if (point < 0 || point > st.pointTotal(me)) throw new ApiError(400, 2404, "ポイントが足りません。");
            Payment p = new Payment();
            p.itemId = it.id; p.buyerId = me.id; p.method = method; p.point = Math.min(point, it.price);
            p.commission = st.seed.config.paymentCommissions.getOrDefault(String.valueOf(method), 0L);
            p.amount = it.price + p.commission - p.point;
            p.createdAt = System.currentTimeMillis();
            p.orderId = "O" + it.id + "-" + p.createdAt;
            p.convenienceType = (int) r.num("convenience_type", 0);
            if (method == 1) card(st, r, me);
            if (method == 2 || method == 3) {
                p.receiptNo = digits(11);
                p.confirmNo = digits(6);
                if (method == 3) p.agencyNo = digits(5);
            }
            // a card charge the billing stand-in does not make is refused, and no payment is kept
            if (method == 1 && !st.billingPaid && p.amount > 0) throw new ApiError(400, 2401, "カード決済ができませんでした。");
            st.payments.put(it.id, p);
            // points are the server's own: a payment they cover whole has nothing left to bill
            if (st.billingPaid || p.amount == 0) markPaid(st, it, p);
            return paymentJson(st, p, me);
        });
        s.on("DELETE", "/items/(\\d+)/payment", r -> {
            User me = r.me();
            Item it = st.item(r.id(1));
            Payment p = st.payments.get(it.id);
            if (p == null || p.buyerId != me.id || p.status != 0) throw new ApiError(400, 2423, "変更できる支払いがありません。");
            st.payments.remove(it.id);
            return paymentJson(st, p, me);
        });
        s.on("GET", "/items/(\\d+)/payment_commission", r -> {
            st.item(r.id(1));
            List<Map<String, Object>> list = st.seed.config.paymentCommissions.entrySet().stream()
                    .map(e -> obj("payment_method", Integer.parseInt(e.getKey()), "commission", e.getValue()))
                    .collect(Collectors.toList());
            return Store.page(list, 0, -1, m -> m);
        });
        s.on("GET", "/payment_methods", r -> obj("campaign", st.seed.config.campaign,
                "carrier_docomo_started", st.seed.config.carrierDocomoStarted, "carrier_au_started", st.seed.config.carrierAuStarted,
                "carrier_softbank_started", st.seed.config.carrierSoftbankStarted));
        // the payment page of web money and carrier billing: shows the order and stays unpaid until the billing stand-in is told
        s.on("GET", "/billing/([\\w-]+)", r -> {
            Payment p = st.payments.values().stream().filter(x -> x.orderId.equals(r.m.group(1))).findFirst()
                    .orElseThrow(() -> new ApiError(404, 2423, "支払いが見つかりません。"));
            return ApiServer.html("<h3>お支払い（試験用の代わり）</h3><p>注文番号 " + p.orderId + "</p><p>" + p.amount + " 円</p><p>"
                    + (p.status == 0 ? "未払い" : "支払い済み") + "</p>");
        });
        s.on("GET", "/otaneko/(\\d+)", r -> ApiServer.html("<h3>匿名配送（試験用の代わり）</h3><p>" + st.item(r.id(1)).name
                + "</p><p>この代わりのサーバーでは手続きは進みません。</p>"));
        s.on("GET", "/credit_cards", r -> cards(st, r.me()));
        s.on("DELETE", "/credit_cards/(\\d+)", r -> {
            User me = r.me();
            if (!st.cards.removeIf(c -> c.userId == me.id && c.seq == r.id(1))) throw new ApiError(404, 2405, "カードが見つかりません。");
            return cards(st, me);
        });
        s.on("GET", "/delivery_methods", r -> obj("delivery_methods",
                st.seed.deliveryMethods.stream().map(st::deliveryMethodJson).collect(Collectors.toList()),
                "otaneko_dialog_title", st.seed.otanekoDialogTitle, "otaneko_dialog_message", st.seed.otanekoDialogMessage));

        // -- the to-do list --
        s.on("GET", "/todolist", r -> todo(st, r.viewer()));
    }

    /** Billing outcome: the payment is done, the item moves on and the points used are spent. */
    static void markPaid(Store st, Item it, Payment p) {
        p.status = 1;
        p.finishedAt = System.currentTimeMillis();
        it.status = 3;
        User buyer = st.users.get(p.buyerId);
        if (p.point > 0) st.addPoints(buyer, -p.point, 5, it.name);
        TradeLog l = st.log(it, p.buyerId, PAID, "", 0);
        st.notify(it.sellerId, 103, it, buyer, "入金", "「" + it.name + "」の支払いが完了しました。発送してください。").tradeLogId = l.id;
        st.notify(p.buyerId, 102, it, st.users.get(it.sellerId), "入金確認", "「" + it.name + "」の支払いを確認しました。");
    }

    static Map<String, Object> todo(Store st, User me) {
        List<Map<String, Object>> buy = new ArrayList<>(), sell = new ArrayList<>();
        if (me != null) {
            for (Item it : st.newestFirst(i -> i.buyerId == me.id || i.sellerId == me.id)) {
                String msg = null;
                if (it.buyerId == me.id) msg = it.status == 2 ? "支払いをしてください" : it.status == 4 ? "受け取りを確認して評価してください" : null;
                if (msg != null) { buy.add(todoItem(st, it, me, msg)); continue; }
                if (it.sellerId == me.id) {
                    msg = it.status == 1 ? "購入申請が届いています" : it.status == 3 ? "商品を発送してください" : it.status == 5 ? "購入者を評価してください" : null;
                }
                if (msg != null) sell.add(todoItem(st, it, me, msg));
            }
        }
        return obj("buy", buy, "sell", sell);
    }

    private static Map<String, Object> todoItem(Store st, Item it, User me, String message) {
        long changed = st.tradeLogs.stream().filter(l -> l.itemId == it.id).mapToLong(l -> l.createdAt).max().orElse(it.createdAt);
        return obj("item", st.itemJson(it, me), "status_changed_at", Store.date(changed), "status_message", message,
                "new_message_count", 0, "updated", false);
    }

    private static Item party(Store st, long id, User me) {
        Item it = st.item(id);
        if (it.sellerId != me.id && it.buyerId != me.id && !it.requesters.contains(me.id)) {
            throw new ApiError(403, 2406, "この取引は見られません。");
        }
        return it;
    }

    /** The trade's messages (or its other events) the user may see, in the asked order. */
    private static List<TradeLog> logs(Store st, Item it, User me, boolean messages, String order) {
        List<TradeLog> l = st.tradeLogs.stream().filter(t -> t.itemId == it.id && (me.id == it.sellerId || t.buyerId == me.id)
                && (t.event == MSG_BUYER || t.event == MSG_SELLER) == messages).collect(Collectors.toList());
        if ("new".equals(order)) l.sort(Comparator.comparingLong((TradeLog t) -> t.id).reversed());
        return l;
    }

    /** Takes a buyer out of the item's trade; with nobody left the item is on sale again. */
    private static void drop(Store st, Item it, long buyerId) {
        it.requesters.remove(buyerId);
        if (it.buyerId == buyerId) {
            it.buyerId = 0;
            st.payments.remove(it.id);
        }
        it.status = it.buyerId != 0 ? 2 : it.requesters.isEmpty() ? 0 : 1;
    }

    private static void rate(Store st, User from, User to, int toPosition, int value, String message) {
        if (value < 1 || value > 3 || to == null) return;
        Estimate e = new Estimate();
        e.senderId = from.id; e.receiverId = to.id; e.receiverPosition = toPosition; e.value = value;
        e.message = message; e.createdAt = System.currentTimeMillis();
        st.estimates.add(e);
    }

    private static void card(Store st, Req r, User me) {
        String no = r.p("card_no", "").replaceAll("\\D", "");
        if (no.isEmpty()) {
            long seq = r.num("card_seq", -1);
            if (st.cards.stream().noneMatch(c -> c.userId == me.id && c.seq == seq)) throw new ApiError(400, 2407, "カードを選んでください。");
            return;
        }
        if (no.length() < 14 || r.p("card_expire", "").isEmpty()) throw new ApiError(400, 2408, "カード情報が正しくありません。");
        if (r.bool("register_card")) {
            Card c = new Card();
            c.seq = st.id(); c.userId = me.id; c.expire = r.p("card_expire");
            c.no = "************" + no.substring(no.length() - 4);
            c.name = no.startsWith("4") ? "VISA" : no.startsWith("5") ? "MASTER" : no.startsWith("3") ? "JCB" : "CARD";
            st.cards.add(c);
        }
    }

    private static Map<String, Object> cards(Store st, User me) {
        List<Card> mine = st.cards.stream().filter(c -> c.userId == me.id).collect(Collectors.toList());
        return Store.page(mine, 0, -1, c -> obj("card_seq", c.seq, "card_no", c.no, "card_expire", c.expire, "card_name", c.name));
    }

    private static Map<String, Object> paymentJson(Store st, Payment p, User viewer) {
        long expire = p.method == 2 || p.method == 3 ? p.createdAt + 3 * 86400000L : 0;
        return obj("item_id", p.itemId, "buyer_user_id", p.buyerId, "payment_method", p.method, "status", p.status,
                "amount", p.amount, "order_id", p.orderId, "shuno_kikan_no", p.agencyNo,
                "customer_no", p.method == 3 ? p.receiptNo : "", "confirm_no", p.confirmNo, "receipt_no", p.receiptNo,
                "convenience_type", p.convenienceType, "commission", p.commission, "start_date", Store.date(p.createdAt),
                "payment_url", p.method >= 6 ? st.base + "/billing/" + p.orderId : "", "expire_date", Store.date(expire), "finish_date", Store.date(p.finishedAt),
                "created_at", Store.date(p.createdAt), "point", p.point, "item", st.itemJson(st.item(p.itemId), viewer));
    }

    private static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }
}
