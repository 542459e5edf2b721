// Stand-in for the app's API server (not the product's): the in-memory data and the JSON shapes the app's models read.
package stubserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Everything the server knows, kept in memory; the start-up data file fills it first. */
final class Store {

    static final Gson SEED_GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    // ---- data kinds ----
    static final class User {
        long id; String screenId, name, email, password, description = "";
        int gender; boolean showGender, verified; int deleted;
        long points, createdAt, accessedAt, iconImage, bgImage;
        String newEmail = "", phone = "", smsCode, pushToken; int emailStatus = 3, smsStatus;
        Map<String, Object> delivery;
        Set<Long> following = new LinkedHashSet<>(), blocking = new HashSet<>();
        Map<Long, Long> watches = new LinkedHashMap<>();   // item id -> price when watched
        Map<Long, Boolean> commentNotify = new HashMap<>();
        Map<String, Boolean> mail = new LinkedHashMap<>(), push = new LinkedHashMap<>();
        int alarmTime = 21;
    }
    static final class Genre { long id; String name; List<String> keywords = new ArrayList<>(); }
    static final class Category {
        long id; String name; int orderInTimeline, ageLimit; List<Category> children = new ArrayList<>();
    }
    static final class DeliveryMethod { long id; String name; boolean canBuyerPay, otaneko; }
    static final class Item {
        long id, sellerId, categoryId, price, createdAt, buyerId;
        String name = "", description = ""; List<String> tags = new ArrayList<>(), colors = new ArrayList<>();
        int quality, sellerPrefecture = 13, deliveryMethod = 1, deliveryCostType, deliveryDelayType, status = -1;
        boolean canNegotiate = true, suspended; int viewCount, seenComments;
        List<Long> requesters = new ArrayList<>();
    }
    static final class Picture { long id, itemId, createdAt; int order; }
    static final class Image { byte[] bytes; String type = "image/jpeg", color; }
    static final class Comment { long id, itemId, userId, inReplyTo, createdAt, deletedAt; String message; int deleted; }
    static final class TradeLog { long id, itemId, sellerId, buyerId, createdAt; int event, estimate; String message = ""; }
    static final class Estimate { long senderId, receiverId, createdAt; int receiverPosition, value; String message = ""; }
    static final class Notification {
        long id, userId, itemId, relatedUserId, commentId, tradeLogId, publishedAt; int type;
        String title = "", body = "", url; Set<Long> readBy = new HashSet<>();
    }
    static final class Alarm { long id, userId, createdAt; boolean enabled; String label; Map<String, List<String>> param; }
    static final class Template { long id, userId; String name, description; }
    static final class PointLog { long id, userId, point, createdAt, expireAt; int type; String name; }
    static final class SalesLog { long userId, amount, itemId, createdAt; int type; }
    static final class Transfer {
        long id, userId, amount, commission, createdAt, depositAt, accountNo; int status, bankCode, branchCode, accountType;
        String bankName = "", holder;
    }
    static final class Payment {
        long itemId, buyerId, amount, commission, point, createdAt, finishedAt; int method, status, convenienceType;
        String orderId, receiptNo = "", confirmNo = "", agencyNo = "";
    }
    static final class Card { long seq, userId; String no, expire, name; }
    static final class Config {
        int commissionRate = 10; long transferMinimum = 1000, transferCommission = 210, noCommissionAmount = 30000;
        long pointExpireDays = 180; boolean campaign, carrierDocomoStarted, carrierAuStarted, carrierSoftbankStarted;
        Map<String, Long> paymentCommissions = new LinkedHashMap<>();
    }
    /** The start-up data file's shape (snake_case keys). */
    static final class Seed {
        Config config = new Config();
        List<User> users = new ArrayList<>(); List<Genre> genres = new ArrayList<>();
        List<Category> categories = new ArrayList<>(); List<Item> items = new ArrayList<>();
        List<DeliveryMethod> deliveryMethods = new ArrayList<>(); String otanekoDialogTitle = "", otanekoDialogMessage = "";
        List<Map<String, Object>> addresses = new ArrayList<>(); List<Notification> notifications = new ArrayList<>();
        List<Estimate> estimates = new ArrayList<>();
        List<Alarm> recommendedSearches = new ArrayList<>();
        JsonElement banks, myPageBanner, searchViewBanner, specialPages, popup, offers;
    }

    // ---- state ----
    final String base;
    Seed seed;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Item> items = new LinkedHashMap<>();
    final Map<Long, Picture> pictures = new LinkedHashMap<>();
    final Map<Long, Image> images = new HashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<TradeLog> tradeLogs = new ArrayList<>();
    final List<Estimate> estimates = new ArrayList<>();
    final List<Notification> notifications = new ArrayList<>();
    final Map<Long, Alarm> alarms = new LinkedHashMap<>();
    final Map<Long, Template> templates = new LinkedHashMap<>();
    final List<PointLog> pointLogs = new ArrayList<>();
    final List<SalesLog> salesLogs = new ArrayList<>();
    final List<Transfer> transfers = new ArrayList<>();
    final Map<Long, Payment> payments = new HashMap<>();
    final List<Card> cards = new ArrayList<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final Map<String, Long> sessions = new HashMap<>();
    boolean billingPaid;
    private long nextId = 1000;

    Store(String base, String seedJson) {
        this.base = base;
        seed = seedJson == null ? new Seed() : SEED_GSON.fromJson(seedJson.replace("{base}", base), Seed.class);
        long now = System.currentTimeMillis();
        for (User u : seed.users) {
            u.createdAt = u.accessedAt = now - 86400000L * 30;
            users.put(u.id, u);
            if (u.points > 0) addPoints(u, u.points, 12, null);
        }
        int n = seed.items.size();
        for (Item it : seed.items) {
            it.createdAt = now - 3600000L * n--;
            if (it.status == -1) it.status = 0;
            items.put(it.id, it);
            for (int i = 0; i < it.colors.size(); i++) images.get(newPicture(it.id, i + 1).id).color = it.colors.get(i);
            if (it.status >= 5 && users.containsKey(it.sellerId)) addSales(users.get(it.sellerId), it.price - commission(it), 1, it.id);
        }
        for (Notification no : seed.notifications) { no.id = id(); no.publishedAt = now; notifications.add(no); }
        for (Estimate e : seed.estimates) { e.createdAt = now - 86400000L * (seed.estimates.size() - estimates.size()); estimates.add(e); }
        for (Alarm a : seed.recommendedSearches) a.id = id();
    }

    long id() { return ++nextId; }

    static String date(long millis) {
        if (millis <= 0) return "";
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+00:00'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> success() { return obj("resp", "success"); }

    /** An OtamaList: the page of "list" from start, with the counts the app pages by. */
    static <T> Map<String, Object> page(List<T> all, long start, long limit, Function<T, Object> shape) {
        int from = (int) Math.min(Math.max(start, 0), all.size());
        int to = limit < 0 ? all.size() : (int) Math.min(all.size(), from + limit);
        List<Object> list = new ArrayList<>();
        for (T t : all.subList(from, to)) list.add(shape.apply(t));
        return obj("list", list, "total_count", all.size(), "termination", to >= all.size());
    }

    // ---- lookups ----
    Item item(long id) {
        Item it = items.get(id);
        if (it == null) throw new ApiServer.ApiError(404, 2201, "商品が見つかりません。");
        return it;
    }

    User user(long id) {
        User u = users.get(id);
        if (u == null || u.deleted != 0) throw new ApiServer.ApiError(404, 2101, "ユーザーが見つかりません。");
        return u;
    }

    Category category(long id) {
        List<Category> path = categoryPath(id);
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** The categories from the top down to the one with this id; empty when there is none. */
    List<Category> categoryPath(long id) {
        List<Category> path = new ArrayList<>();
        findPath(seed.categories, id, path);
        return path;
    }

    private static boolean findPath(List<Category> level, long id, List<Category> path) {
        for (Category c : level) {
            path.add(c);
            if (c.id == id || findPath(c.children, id, path)) return true;
            path.remove(path.size() - 1);
        }
        return false;
    }

    List<Picture> picturesOf(long itemId) {
        return pictures.values().stream().filter(p -> p.itemId == itemId)
                .sorted((a, b) -> a.order != b.order ? a.order - b.order : Long.compare(a.id, b.id))
                .collect(Collectors.toList());
    }

    Picture newPicture(long itemId, int order) {
        Picture p = new Picture();
        p.id = id(); p.itemId = itemId; p.order = order; p.createdAt = System.currentTimeMillis();
        pictures.put(p.id, p);
        images.put(p.id, new Image());
        return p;
    }

    long storeImage(byte[] bytes, String type) {
        Image im = new Image();
        im.bytes = bytes; im.type = type == null ? "image/jpeg" : type;
        long id = id();
        images.put(id, im);
        return id;
    }

    boolean onSale(Item it) { return it.status == 0 || it.status == 1; }

    boolean visibleTo(Item it, User viewer) {
        boolean own = viewer != null && viewer.id == it.sellerId;
        User s = users.get(it.sellerId);
        return own || (it.status != -1 && !it.suspended && s != null && s.deleted == 0);
    }

    List<Item> newestFirst(Predicate<Item> p) {
        List<Item> l = items.values().stream().filter(p).collect(Collectors.toList());
        Collections.reverse(l);
        l.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
        return l;
    }

    long commission(Item it) { return it.price * seed.config.commissionRate / 100; }

    // ---- points and sales ----
    void addPoints(User u, long point, int type, String name) {
        PointLog l = new PointLog();
        l.id = id(); l.userId = u.id; l.point = point; l.type = type; l.name = name;
        l.createdAt = System.currentTimeMillis();
        l.expireAt = point > 0 ? l.createdAt + seed.config.pointExpireDays * 86400000L : 0;
        pointLogs.add(l);
    }

    long pointTotal(User u) {
        return pointLogs.stream().filter(l -> l.userId == u.id).mapToLong(l -> l.point).sum();
    }

    void addSales(User u, long amount, int type, long itemId) {
        SalesLog l = new SalesLog();
        l.userId = u.id; l.amount = amount; l.type = type; l.itemId = itemId; l.createdAt = System.currentTimeMillis();
        salesLogs.add(l);
    }

    long salesTotal(User u) {
        return salesLogs.stream().filter(l -> l.userId == u.id).mapToLong(l -> l.amount).sum();
    }

    // ---- notifications and trade logs ----
    Notification notify(long userId, int type, Item it, User related, String title, String body) {
        Notification n = new Notification();
        n.id = id(); n.userId = userId; n.type = type; n.itemId = it == null ? 0 : it.id;
        n.relatedUserId = related == null ? 0 : related.id; n.title = title; n.body = body;
        n.publishedAt = System.currentTimeMillis();
        notifications.add(n);
        return n;
    }

    static int tabOf(int type) { return type < 6 || type == 10 ? 0 : type >= 100 && type < 200 ? 1 : 2; }

    TradeLog log(Item it, long buyerId, int event, String message, int estimate) {
        TradeLog l = new TradeLog();
        l.id = id(); l.itemId = it.id; l.sellerId = it.sellerId; l.buyerId = buyerId; l.event = event;
        l.message = message == null ? "" : message; l.estimate = estimate; l.createdAt = System.currentTimeMillis();
        tradeLogs.add(l);
        return l;
    }

    // ---- JSON shapes (read by the app's models) ----
    Map<String, Object> estimateTotal(User u) {
        int[] t = new int[6];
        for (Estimate e : estimates) {
            if (e.receiverId != u.id || e.value < 1 || e.value > 3) continue;
            t[(e.receiverPosition == 2 ? 0 : 3) + e.value - 1]++;
        }
        return obj("good_sell", t[0], "normal_sell", t[1], "bad_sell", t[2], "good_buy", t[3], "normal_buy", t[4], "bad_buy", t[5]);
    }

    String imageUrl(long imageId, String fallbackName) {
        return imageId > 0 ? base + "/pictures/" + imageId + ".jpg" : base + "/images/" + fallbackName + ".png";
    }

    Map<String, Object> userJson(User u, User viewer) {
        return obj("id", u.id, "screen_id", u.screenId == null ? "user" + u.id : u.screenId, "name", u.name,
                "gender", u.gender, "show_gender", u.showGender, "description", u.description,
                "icon_url", imageUrl(u.iconImage, "user-" + u.id), "bg_image_url", imageUrl(u.bgImage, "bg-" + u.id),
                "estimate_total", estimateTotal(u), "accessed_at", date(u.accessedAt), "created_at", date(u.createdAt),
                "deleted", u.deleted, "verified", u.smsStatus == 3 || u.verified, "ban_trading", false,
                "blocking", viewer != null && viewer.blocking.contains(u.id),
                "following", viewer != null && viewer.following.contains(u.id),
                "follower", viewer != null && u.following.contains(viewer.id));
    }

    Map<String, Object> accountJson(User u) {
        Map<String, Object> m = userJson(u, u);
        m.putAll(obj("customer_code", String.format("C%08d", u.id), "email_register_status", u.emailStatus,
                "email", u.email, "new_email", u.newEmail, "sms_verify_status", u.smsStatus,
                "sms_verify_phone_number", u.phone, "android_gold_user_id", 0));
        if (u.delivery != null) m.put("delivery_info", u.delivery);
        return m;
    }

    Map<String, Object> categoryJson(Category c, boolean withChildren) {
        Map<String, Object> m = obj("id", c.id, "name", c.name, "order_in_timeline", c.orderInTimeline);
        if (withChildren && !c.children.isEmpty()) {
            m.put("children", c.children.stream().map(ch -> categoryJson(ch, true)).collect(Collectors.toList()));
        }
        return m;
    }

    Map<String, Object> deliveryMethodJson(DeliveryMethod d) {
        return obj("id", d.id, "name", d.name, "can_buyer_pay", d.canBuyerPay, "otaneko", d.otaneko);
    }

    Map<String, Object> pictureJson(Picture p) {
        return obj("id", p.id, "item_id", p.itemId, "url", base + "/pictures/" + p.id + ".jpg",
                "order_in_item", p.order, "created_at", date(p.createdAt));
    }

    Map<String, Object> itemJson(Item it, User viewer) {
        boolean isSeller = viewer != null && viewer.id == it.sellerId;
        boolean isBuyer = viewer != null && (it.buyerId == viewer.id || it.requesters.contains(viewer.id));
        Long watchedAt = viewer == null ? null : viewer.watches.get(it.id);
        long comments = this.comments.stream().filter(c -> c.itemId == it.id && c.deleted == 0).count();
        DeliveryMethod dm = seed.deliveryMethods.stream().filter(d -> d.id == it.deliveryMethod).findFirst().orElse(null);
        Payment pay = payments.get(it.id);
        return obj("id", it.id, "seller", userJson(users.get(it.sellerId), viewer), "name", it.name,
                "description", it.description, "category_id", it.categoryId, "price", it.price,
                "buy_requesting", isBuyer, "suspended", it.suspended, "seller_prefecture", it.sellerPrefecture,
                "delivery_cost_type", it.deliveryCostType, "delivery_delay_type", it.deliveryDelayType,
                "delivery_method_obj", dm == null ? obj("id", it.deliveryMethod, "name", "") : deliveryMethodJson(dm),
                "quality", it.quality, "created_at", date(it.createdAt), "status", it.status,
                "pictures", picturesOf(it.id).stream().map(this::pictureJson).collect(Collectors.toList()),
                "watch_count", users.values().stream().filter(u -> u.watches.containsKey(it.id)).count(),
                "view_count", it.viewCount, "comment_count", comments,
                "unread_comment_count", isSeller ? Math.max(0, comments - it.seenComments) : 0,
                "watch_item_notice", watchedAt != null && it.price < watchedAt ? "値下げされました" : "",
                "watching", watchedAt != null,
                "category", categoryPath(it.categoryId).stream().map(c -> categoryJson(c, false)).collect(Collectors.toList()),
                "tags", it.tags,
                "can_cancel", isBuyer && (it.status == 1 || it.status == 2) && (pay == null || pay.status == 0),
                "commission", commission(it), "can_negotiate", it.canNegotiate);
    }

    Map<String, Object> commentJson(Comment c) {
        Item it = items.get(c.itemId);
        return obj("id", c.id, "message", c.deleted == 0 ? c.message : "", "user", userJson(users.get(c.userId), null),
                "in_reply_to", c.inReplyTo, "type", it != null && it.sellerId == c.userId ? 1 : 0,
                "created_at", date(c.createdAt), "deleted", c.deleted, "deleted_at", date(c.deletedAt));
    }

    Map<String, Object> tradeLogJson(TradeLog l) {
        User buyer = users.get(l.buyerId);
        Map<String, Object> prefecture = buyer == null ? null : buyer.delivery;
        return obj("id", l.id, "item_id", l.itemId, "seller", userJson(users.get(l.sellerId), null),
                "buyer", buyer == null ? null : userJson(buyer, null), "event", l.event, "message", l.message,
                "created_at", date(l.createdAt), "estimate", l.estimate,
                "buyer_prefecture", prefecture == null ? -1 : prefecture.get("prefecture_code"));
    }

    Map<String, Object> notificationJson(Notification n, User viewer) {
        User rel = users.get(n.relatedUserId);
        Item it = items.get(n.itemId);
        return obj("id", n.id, "type", n.type, "title", n.title, "body", n.body,
                "related_user", rel == null ? null : userJson(rel, viewer),
                "related_item", it == null ? null : itemJson(it, viewer),
                "related_comment_id", n.commentId, "related_trade_log_id", n.tradeLogId,
                "publish_date", date(n.publishedAt), "unread", viewer == null || !n.readBy.contains(viewer.id),
                "url", n.url, "persona_speech", false);
    }

    /** A SearchParamStore: the stored query plus the category path it names. */
    Map<String, Object> searchJson(Alarm a, User viewer) {
        Map<String, List<String>> p = a.param;
        Map<String, Object> param = obj("keyword", list(p, "keyword"), "ignore_keyword", list(p, "ignore_keyword"),
                "tag", list(p, "tag"), "price_min", num(p, "price_min", 0), "price_max", num(p, "price_max", 0),
                "sale_status", num(p, "sale_status", 1));
        long cat = num(p, "category_id", -1);
        param.put("category", categoryPath(cat).stream().map(c -> categoryJson(c, false)).collect(Collectors.toList()));
        if (p.containsKey("quality")) param.put("quality", num(p, "quality", -1));
        if (p.containsKey("delivery_cost_type")) param.put("delivery_cost_type", num(p, "delivery_cost_type", -1));
        long fresh = a.userId == 0 ? 0 : search(p, viewer).stream().filter(i -> i.createdAt > a.createdAt).count();
        return obj("id", a.id, "label", a.label, "created_at", date(a.createdAt), "param", param,
                "enabled", a.enabled, "new_item_count", fresh);
    }

    static List<String> list(Map<String, List<String>> p, String k) {
        return p.getOrDefault(k, Collections.emptyList());
    }

    static long num(Map<String, List<String>> p, String k, long def) {
        List<String> v = p.get(k);
        try {
            return v == null || v.isEmpty() ? def : Long.parseLong(v.get(0).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- search ----
    private boolean textHas(Item it, String word) {
        String w = word.toLowerCase(Locale.ROOT);
        return it.name.toLowerCase(Locale.ROOT).contains(w) || it.description.toLowerCase(Locale.ROOT).contains(w)
                || it.tags.stream().anyMatch(t -> t.toLowerCase(Locale.ROOT).contains(w));
    }

    boolean inGenre(Item it, Genre g) {
        List<String> words = g.keywords.isEmpty() ? Arrays.asList(g.name) : g.keywords;
        return words.stream().anyMatch(w -> textHas(it, w));
    }

    /** Items matching a search query (the app's keys: keyword, tag, category_id, price_min ...). */
    List<Item> search(Map<String, List<String>> p, User viewer) {
        long cat = num(p, "category_id", -1), min = num(p, "price_min", 0), max = num(p, "price_max", 0);
        long quality = num(p, "quality", -1), cost = num(p, "delivery_cost_type", -1), sale = num(p, "sale_status", 0);
        List<Item> found = newestFirst(it -> it.status != -1 && !it.suspended && visibleTo(it, viewer)
                && list(p, "keyword").stream().flatMap(k -> Arrays.stream(k.split("[ \u3000]+")))
                        .filter(k -> !k.isEmpty()).allMatch(k -> textHas(it, k))
                && list(p, "ignore_keyword").stream().filter(k -> !k.isEmpty()).noneMatch(k -> textHas(it, k))
                && it.tags.containsAll(list(p, "tag"))
                && (cat < 0 || categoryPath(it.categoryId).stream().anyMatch(c -> c.id == cat))
                && (quality < 0 || it.quality == quality) && (cost < 0 || it.deliveryCostType == cost)
                && it.price >= min && (max <= 0 || it.price <= max)
                && (sale == 0 || (sale == 1) == onSale(it)));
        return found;
    }
}
