// Stand-in for the app's API server (not the product's): points, sales, bank transfers, notifications, alarms, templates, banners and pages.
package stubserver;

import static stubserver.Store.obj;
import static stubserver.Store.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Req;
import stubserver.Store.Alarm;
import stubserver.Store.Notification;
import stubserver.Store.PointLog;
import stubserver.Store.SalesLog;
import stubserver.Store.Template;
import stubserver.Store.Transfer;
import stubserver.Store.User;

final class InfoRoutes {

    static final long DAY = 86400000L;

    static void register(ApiServer s) {
        Store st = s.store;

        // -- points --
        s.on("GET", "/users/me/point_balance", r -> balance(st, r.me()));
        s.on("GET", "/users/me/points", r -> {
            User me = r.me();
            List<PointLog> list = st.pointLogs.stream().filter(l -> l.userId == me.id)
                    .sorted(Comparator.comparingLong((PointLog l) -> l.id).reversed()).collect(Collectors.toList());
            long now = System.currentTimeMillis();
            return Store.page(list, r.start(), r.limit(30), l -> obj("id", l.id, "point", l.point,
                    "created_at", Store.date(l.createdAt), "expire_date", Store.date(l.expireAt),
                    "expire_at", l.expireAt > now ? (int) ((l.expireAt - now) / DAY) : -1, "type", l.type, "name", l.name));
        });
        s.on("GET", "/users/me/point_expire", r -> Store.page(expiring(st, r.me(), Long.MAX_VALUE), 0, -1, m -> m));
        s.on("GET", "/users/me/points_and_sales", r -> obj("point_balance", balance(st, r.me()), "user_sales_total", sales(st, r.me())));
        s.on("POST", "/points", r -> {
            // Points bought with the seller's own sales balance: a move between two in-app balances.
            User me = r.me();
            long amount = r.num("amount", 0);
            if (amount <= 0 || amount > st.salesTotal(me)) throw new ApiError(400, 2501, "売上金が足りません。");
            st.addSales(me, -amount, 2, 0);
            st.addPoints(me, amount, 8, null);
            return success();
        });

        // -- sales and bank transfers --
        s.on("GET", "/users/me/sales/total", r -> sales(st, r.me()));
        s.on("GET", "/v2/users/me/sales", r -> {
            User me = r.me();
            List<SalesLog> list = st.salesLogs.stream().filter(l -> l.userId == me.id).collect(Collectors.toList());
            java.util.Collections.reverse(list);
            return Store.page(list, r.start(), r.limit(30), l -> obj("amount", l.amount,
                    "item", st.items.containsKey(l.itemId) ? st.itemJson(st.items.get(l.itemId), me) : null,
                    "type", l.type, "date", Store.date(l.createdAt)));
        });
        s.on("GET", "/users/me/bank_transfers/info", r -> obj("profit_total", st.salesTotal(r.me()),
                "minimum", st.seed.config.transferMinimum, "commission", st.seed.config.transferCommission,
                "no_commission_amount", st.seed.config.noCommissionAmount));
        s.on("GET", "/users/me/bank_transfers", r -> {
            User me = r.me();
            List<Transfer> list = st.transfers.stream().filter(t -> t.userId == me.id
                    && (r.all("status").isEmpty() || r.all("status").contains(String.valueOf(t.status)))).collect(Collectors.toList());
            if (!"old".equals(r.p("order_by"))) java.util.Collections.reverse(list);
            return Store.page(list, r.start(), r.limit(30), InfoRoutes::transferJson);
        });
        s.on("POST", "/bank_transfers", r -> {
            User me = r.me();
            long amount = r.num("amount", 0);
            if (st.transfers.stream().anyMatch(t -> t.userId == me.id && t.status == 1)) throw new ApiError(400, 2502, "申請中の振込があります。");
            if (amount < st.seed.config.transferMinimum) throw new ApiError(400, 2503, "振込申請額が少なすぎます。");
            if (amount > st.salesTotal(me)) throw new ApiError(400, 2504, "売上金が足りません。");
            if (r.p("bank_code") == null || r.p("account_no") == null || r.p("account_holder", "").trim().isEmpty()) {
                throw new ApiError(400, 2505, "振込先口座を入力してください。");
            }
            Transfer t = new Transfer();
            t.id = st.id(); t.userId = me.id; t.amount = amount; t.status = 1; t.createdAt = System.currentTimeMillis();
            t.depositAt = t.createdAt + 3 * DAY;   // paid in a few business days, as the sales screen says
            t.commission = amount < st.seed.config.noCommissionAmount ? st.seed.config.transferCommission : 0;
            t.bankCode = (int) r.num("bank_code", 0); t.branchCode = (int) r.num("branch_code", 0);
            t.accountType = (int) r.num("account_type", 1); t.accountNo = r.num("account_no", -1); t.holder = r.p("account_holder");
            t.bankName = bankName(st, t.bankCode);
            st.transfers.add(t);
            st.addSales(me, -amount, 3, 0);
            return transferJson(t);
        });
        s.on("DELETE", "/bank_transfers", r -> {
            User me = r.me();
            Transfer t = st.transfers.stream().filter(x -> x.userId == me.id && x.status == 1).findFirst()
                    .orElseThrow(() -> new ApiError(400, 2506, "申請中の振込はありません。"));
            t.status = 4;   // BankTransferStatus.CANCELED
            for (int i = st.salesLogs.size() - 1; i >= 0; i--) {
                SalesLog l = st.salesLogs.get(i);
                if (l.userId == me.id && l.type == 3 && l.amount == -t.amount) { st.salesLogs.remove(i); break; }
            }
            return success();
        });
        s.on("GET", "/bankcode/bankcode.json", r -> st.seed.banks == null ? new JsonArray() : st.seed.banks);
        s.on("GET", "/environment_variables/commission_rate", r -> obj("id", 1, "key", "commission_rate",
                "value", String.valueOf(st.seed.config.commissionRate), "start", "", "end", "", "created_at", ""));

        // -- notifications --
        s.on("GET", "/users/me/notifications", r -> {
            User v = r.viewer();
            long tab = r.num("tab", 0);
            List<Notification> list = st.notifications.stream().filter(n -> Store.tabOf(n.type) == tab && visible(n, v))
                    .sorted(Comparator.comparingLong((Notification n) -> n.id).reversed()).collect(Collectors.toList());
            return Store.page(list, r.start(), r.limit(20), n -> st.notificationJson(n, v));
        });
        s.on("GET", "/users/me/notifications/unread_count", r -> {
            User v = r.viewer();
            long since = v == null ? parse(r.p("last_read_time")) : 0;
            int[] count = new int[3];
            for (Notification n : st.notifications) {
                boolean unread = v != null ? !n.readBy.contains(v.id) : n.publishedAt > since;
                if (visible(n, v) && unread) count[Store.tabOf(n.type)]++;
            }
            Map<String, Object> todo = TradeRoutes.todo(st, v);
            int todos = ((List<?>) todo.get("buy")).size() + ((List<?>) todo.get("sell")).size();
            return obj("for_you", count[0], "deal", count[1], "admin", count[2], "todo", todos);
        });
        s.on("POST", "/notifications/(\\d+)/read", r -> {
            User me = r.me();
            Notification n = st.notifications.stream().filter(x -> x.id == r.id(1) && visible(x, me)).findFirst()
                    .orElseThrow(() -> new ApiError(404, 2601, "お知らせが見つかりません。"));
            n.readBy.add(me.id);
            return success();
        });

        // -- alarms (saved searches) --
        s.on("GET", "/alarms", r -> {
            User me = r.me();
            List<Alarm> mine = st.alarms.values().stream().filter(a -> a.userId == me.id).collect(Collectors.toList());
            return Store.page(mine, r.start(), r.limit(100), a -> st.searchJson(a, me));
        });
        s.on("POST", "/alarms", r -> {
            User me = r.me();
            Alarm a = new Alarm();
            a.id = st.id(); a.userId = me.id; a.createdAt = System.currentTimeMillis(); a.enabled = r.bool("enabled");
            a.param = new LinkedHashMap<>(r.params);
            a.param.remove("enabled");
            a.label = label(st, a.param);
            st.alarms.put(a.id, a);
            return st.searchJson(a, me);
        });
        s.on("DELETE", "/alarms", r -> {
            User me = r.me();
            for (String id : r.all("alarm_id")) st.alarms.values().removeIf(a -> a.userId == me.id && String.valueOf(a.id).equals(id));
            return success();
        });
        s.on("PUT", "/alarms/(\\d+)/update_enabled", r -> {
            User me = r.me();
            Alarm a = st.alarms.get(r.id(1));
            if (a == null || a.userId != me.id) throw new ApiError(404, 2701, "アラームが見つかりません。");
            a.enabled = r.bool("enabled");
            return success();
        });
        s.on("GET", "/alarm_notification_settings", r -> {
            User me = r.me();
            Map<String, Object> m = st.userJson(me, me);
            m.put("notification_time", me.alarmTime);
            return m;
        });
        s.on("PUT", "/alarm_notification_settings", r -> {
            User me = r.me();
            long t = r.num("notification_time", -1);
            if (t != 9 && t != 12 && t != 15 && t != 18 && t != 21) throw new ApiError(400, 2702, "通知時刻が正しくありません。");
            me.alarmTime = (int) t;
            return success();
        });
        s.on("GET", "/search_params/recommend", r -> Store.page(st.seed.recommendedSearches, r.start(), r.limit(100),
                a -> st.searchJson(a, r.viewer())));

        // -- listing description templates --
        s.on("GET", "/item_description_templates", r -> {
            User me = r.me();
            return st.templates.values().stream().filter(t -> t.userId == me.id).map(InfoRoutes::templateJson).collect(Collectors.toList());
        });
        s.on("POST", "/item_description_templates", r -> {
            Template t = new Template();
            t.id = st.id();
            t.userId = r.me().id;
            fill(t, r);
            st.templates.put(t.id, t);
            return templateJson(t);
        });
        s.on("PUT", "/item_description_templates/(\\d+)", r -> {
            Template t = template(st, r);
            fill(t, r);
            return templateJson(t);
        });
        s.on("DELETE", "/item_description_templates/(\\d+)", r -> {
            st.templates.remove(template(st, r).id);
            return success();
        });

        // -- data the start-up file sets: popup, banners, special pages, offers --
        s.on("GET", "/popup", r -> st.seed.popup == null ? obj("id", -1, "url", "") : st.seed.popup);
        s.on("GET", "/my_page_banner", r -> st.seed.myPageBanner == null ? new JsonObject() : st.seed.myPageBanner);
        s.on("GET", "/search_view_banner", r -> st.seed.searchViewBanner == null ? new JsonObject() : st.seed.searchViewBanner);
        s.on("GET", "/special_pages", r -> {
            List<JsonElement> pages = new ArrayList<>();
            if (st.seed.specialPages != null) st.seed.specialPages.getAsJsonArray().forEach(pages::add);
            return Store.page(pages, 0, -1, p -> p);
        });
        s.on("GET", "/offers", r -> {
            r.me();
            return obj("campaign", st.seed.offers == null ? new JsonArray() : st.seed.offers, "update", System.currentTimeMillis() / 1000);
        });
    }

    private static boolean visible(Notification n, User v) { return n.userId == 0 || (v != null && n.userId == v.id); }

    private static long parse(String date) {
        if (date == null) return Long.MAX_VALUE;
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }

    private static Map<String, Object> balance(Store st, User u) {
        long total = st.pointTotal(u);
        long soon = expiring(st, u, System.currentTimeMillis() + 30 * DAY).stream().mapToLong(m -> (Long) m.get("point")).sum();
        return obj("total", total, "will_expire", Math.min(total, soon));
    }

    /** Points still to expire before the limit, oldest first; spent points use up the oldest first. */
    private static List<Map<String, Object>> expiring(Store st, User u, long before) {
        long spent = -st.pointLogs.stream().filter(l -> l.userId == u.id && l.point < 0).mapToLong(l -> l.point).sum();
        List<Map<String, Object>> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (PointLog l : st.pointLogs) {
            if (l.userId != u.id || l.point <= 0) continue;
            long left = Math.max(0, l.point - spent);
            spent = Math.max(0, spent - l.point);
            if (left > 0 && l.expireAt > now && l.expireAt <= before) out.add(obj("point", left, "expire_date", Store.date(l.expireAt)));
        }
        return out;
    }

    private static Map<String, Object> sales(Store st, User u) {
        long bank = 0, point = 0, lastSale = 0, lastBank = 0, lastPoint = 0;
        for (SalesLog l : st.salesLogs) {
            if (l.userId != u.id) continue;
            if (l.type == 1) lastSale = l.createdAt;
            if (l.type == 2) { point -= l.amount; lastPoint = l.createdAt; }
            if (l.type == 3) { bank -= l.amount; lastBank = l.createdAt; }
        }
        return obj("user_id", u.id, "profit_total", st.salesTotal(u), "bank_transfer_total", bank, "point_transfer_total", point,
                "last_sales_date", Store.date(lastSale), "last_bank_transfer_date", Store.date(lastBank),
                "last_point_transfer_date", Store.date(lastPoint));
    }

    private static Map<String, Object> transferJson(Transfer t) {
        return obj("id", t.id, "status", t.status, "amount", t.amount, "commission", t.commission,
                "start_date", Store.date(t.createdAt), "deposit_date", Store.date(t.depositAt), "bank_code", t.bankCode,
                "bank_name", t.bankName, "branch_code", t.branchCode, "account_type", t.accountType,
                "account_no", t.accountNo, "account_holder", t.holder);
    }

    private static String bankName(Store st, int code) {
        if (st.seed.banks == null) return "";
        for (JsonElement b : st.seed.banks.getAsJsonArray()) {
            if (b.getAsJsonObject().get("bank_code").getAsInt() == code) return b.getAsJsonObject().get("name").getAsString();
        }
        return "";
    }

    private static String label(Store st, Map<String, List<String>> p) {
        List<String> parts = new ArrayList<>(Store.list(p, "keyword"));
        parts.addAll(Store.list(p, "tag"));
        Store.Category c = st.category(Store.num(p, "category_id", -1));
        if (c != null) parts.add(c.name);
        return parts.isEmpty() ? "すべての商品" : String.join(" ", parts);
    }

    private static Template template(Store st, Req r) {
        Template t = st.templates.get(r.id(1));
        if (t == null || t.userId != r.me().id) throw new ApiError(404, 2801, "テンプレートが見つかりません。");
        return t;
    }

    private static void fill(Template t, Req r) {
        t.name = r.p("name", "").trim();
        t.description = r.p("description", "");
        if (t.name.isEmpty() || "null".equals(t.name)) throw new ApiError(400, 2802, "テンプレート名を入力してください。");
    }

    private static Map<String, Object> templateJson(Template t) {
        return obj("id", t.id, "name", t.name, "description", t.description);
    }
}
