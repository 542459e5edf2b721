// Stand-in for the app's API server (not the product's): items, pictures, genres, categories, tags, comments and watches.
package stubserver;

import static stubserver.Store.obj;
import static stubserver.Store.success;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Part;
import stubserver.ApiServer.Req;
import stubserver.Store.Comment;
import stubserver.Store.Genre;
import stubserver.Store.Item;
import stubserver.Store.Picture;
import stubserver.Store.User;

final class ItemRoutes {

    static void register(ApiServer s) {
        Store st = s.store;

        // -- timeline, genre lists and search --
        s.on("GET", "/v2/items", r -> {
            User v = r.viewer();
            List<Genre> genres = st.seed.genres.stream().filter(g -> r.all("genre_id").contains(String.valueOf(g.id)))
                    .collect(Collectors.toList());
            List<Item> list = st.newestFirst(it -> it.status != -1 && !it.suspended && st.visibleTo(it, v)
                    && (genres.isEmpty() || genres.stream().anyMatch(g -> st.inGenre(it, g))));
            return Store.page(list, r.start(), r.limit(30), it -> st.itemJson(it, v));
        });
        s.on("GET", "/v2/items/search", r -> {
            User v = r.viewer();
            List<Item> list = st.search(r.params, v);
            Comparator<Item> order = null;
            switch (r.p("order_by", "new")) {
                case "old": order = Comparator.comparingLong(it -> it.createdAt); break;
                case "low_price": order = Comparator.comparingLong(it -> it.price); break;
                case "high_price": order = Comparator.comparingLong((Item it) -> it.price).reversed(); break;
                case "risen": order = Comparator.comparingLong((Item it) -> popularity(st, it)).reversed(); break;
                default: break;
            }
            if (order != null) list.sort(order);
            Map<String, Object> page = Store.page(list, r.start(), r.limit(30), it -> st.itemJson(it, v));
            // Sold items matching the other conditions, also for a search of items on sale only.
            Map<String, List<String>> anyStatus = new LinkedHashMap<>(r.params);
            anyStatus.remove("sale_status");
            page.put("total_sold_out_count", st.search(anyStatus, v).stream().filter(it -> !st.onSale(it)).count());
            return page;
        });
        s.on("GET", "/items/(\\d+)", r -> {
            User v = r.viewer();
            Item it = visible(st, r.id(1), v);
            if (v == null || v.id != it.sellerId) it.viewCount++;
            return st.itemJson(it, v);
        });
        s.on("GET", "/items/(\\d+)/recommend", r -> {
            User v = r.viewer();
            Item it = visible(st, r.id(1), v);
            List<Store.Category> path = st.categoryPath(it.categoryId);
            long top = path.isEmpty() ? -1 : path.get(0).id;
            List<Item> list = st.newestFirst(o -> o.id != it.id && st.onSale(o) && !o.suspended && st.visibleTo(o, v)
                    && st.categoryPath(o.categoryId).stream().anyMatch(c -> c.id == top));
            return Store.page(list, 0, 10, o -> st.itemJson(o, v));
        });

        // -- listing: draft, edit, pictures, commit, suspend, delete --
        s.on("POST", "/items", r -> {
            User me = r.me();
            Item it = new Item();
            it.id = st.id();
            it.sellerId = me.id;
            it.createdAt = System.currentTimeMillis();
            apply(it, r);
            st.items.put(it.id, it);
            return st.itemJson(it, me);
        });
        s.on("PUT", "/items/(\\d+)", r -> {
            User me = r.me();
            Item it = own(st, r.id(1), me);
            if (it.status > 1) throw new ApiError(400, 2401, "取引中の商品は変更できません。");
            long before = it.price;
            apply(it, r);
            if (it.status != -1 && it.price < before) {
                for (User w : st.users.values()) {
                    if (w.watches.containsKey(it.id)) st.notify(w.id, 4, it, me, "値下げ", "ウォッチ中の「" + it.name + "」が値下げされました。");
                }
            }
            return st.itemJson(it, me);
        });
        s.on("POST", "/items/(\\d+)/pictures", r -> {
            Item it = own(st, r.id(1), r.me());
            Part file = r.files.get("picture");
            if (file == null || file.bytes.length == 0) throw new ApiError(400, 2230, "画像がありません。");
            Picture p = st.newPicture(it.id, (int) r.num("order", st.picturesOf(it.id).size() + 1));
            st.images.get(p.id).bytes = file.bytes;
            if (file.type != null) st.images.get(p.id).type = file.type;
            return st.pictureJson(p);
        });
        s.on("DELETE", "/items/(\\d+)/pictures", r -> {
            Item it = own(st, r.id(1), r.me());
            for (String id : r.all("picture_id")) {
                Picture p = st.pictures.get(Long.parseLong(id));
                if (p != null && p.itemId == it.id) st.pictures.remove(p.id);
            }
            return success();
        });
        s.on("PUT", "/items/(\\d+)/pictures-order", r -> {
            Item it = own(st, r.id(1), r.me());
            for (JsonElement e : JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonArray()) {
                Picture p = st.pictures.get(e.getAsJsonObject().get("id").getAsLong());
                if (p != null && p.itemId == it.id) p.order = e.getAsJsonObject().get("order").getAsInt();
            }
            return success();
        });
        s.on("POST", "/items/(\\d+)/commit", r -> {
            User me = r.me();
            Item it = own(st, r.id(1), me);
            if (it.status != -1) throw new ApiError(400, 2401, "出品済みの商品です。");
            if (it.name.trim().isEmpty()) throw new ApiError(400, 2231, "商品名を入力してください。");
            if (it.price < 100 || it.price > 100000) throw new ApiError(400, 2232, "価格は100円以上100,000円以下にしてください。");
            if (st.category(it.categoryId) == null) throw new ApiError(400, 2233, "カテゴリーを選んでください。");
            if (st.picturesOf(it.id).isEmpty()) throw new ApiError(400, 2234, "画像を1枚以上登録してください。");
            it.status = 0;
            it.createdAt = System.currentTimeMillis();
            return st.itemJson(it, me);
        });
        s.on("POST", "/items/(\\d+)/suspend", r -> suspend(st, r, true));
        s.on("DELETE", "/items/(\\d+)/suspend", r -> suspend(st, r, false));
        s.on("DELETE", "/items/(\\d+)", r -> {
            Item it = own(st, r.id(1), r.me());
            if (it.status > 0) throw new ApiError(400, 2401, "取引中の商品は削除できません。");
            st.items.remove(it.id);
            st.pictures.values().removeIf(p -> p.itemId == it.id);
            return success();
        });

        // -- genres, categories, tags, suggestions --
        s.on("GET", "/genres", r -> ApiServer.withEtag(r, Store.page(st.seed.genres, 0, -1,
                g -> obj("id", g.id, "name", g.name, "icon_url", st.base + "/images/genre-" + g.id + ".png"))));
        s.on("GET", "/genres/mylist_select", r -> ApiServer.html("<h3>ジャンルを選ぶ</h3>" + st.seed.genres.stream()
                .map(g -> "<p><label><input type=\"checkbox\" value=\"" + g.id + "\"> " + g.name + "</label></p>")
                .collect(Collectors.joining())
                + "<p><button onclick=\"var q=[].map.call(document.querySelectorAll('input:checked'),function(c){"
                + "return 'genre_id='+c.value}).join('&');location.href='otamart://genre_select?'+q\">決定</button>"
                + " <a href=\"otamart://genre_select_close\">閉じる</a></p>"));
        s.on("GET", "/categories", r -> ApiServer.withEtag(r,
                st.seed.categories.stream().map(c -> st.categoryJson(c, true)).collect(Collectors.toList())));
        s.on("GET", "/tags", r -> {
            String k = r.p("keyword", "").toLowerCase(Locale.ROOT);
            List<String> tags = tags(st).stream().filter(t -> t.toLowerCase(Locale.ROOT).contains(k)).collect(Collectors.toList());
            return Store.page(tags, r.start(), r.limit(20), t -> t);
        });
        s.on("POST", "/tags/recommend", r -> {
            String text = r.p("text", "").toLowerCase(Locale.ROOT);
            Set<String> found = new LinkedHashSet<>();
            for (String t : tags(st)) if (!text.isEmpty() && text.contains(t.toLowerCase(Locale.ROOT))) found.add(t);
            for (Genre g : st.seed.genres) if (!text.isEmpty() && text.contains(g.name.toLowerCase(Locale.ROOT))) found.add(g.name);
            // No text (the tag search screen): the tags most items carry.
            if (text.isEmpty()) tags(st).stream().limit(10).forEach(found::add);
            return Store.page(new ArrayList<>(found), 0, -1, t -> t);
        });
        s.on("GET", "/search_keyword_suggest", r -> {
            String k = r.p("inputting_keyword", "").toLowerCase(Locale.ROOT);
            Set<String> words = new LinkedHashSet<>();
            st.seed.genres.forEach(g -> words.add(g.name));
            words.addAll(tags(st));
            List<String> hits = words.stream().filter(w -> !k.isEmpty() && w.toLowerCase(Locale.ROOT).startsWith(k))
                    .limit(10).collect(Collectors.toList());
            return Store.page(hits, 0, -1, t -> t);
        });

        // -- comments --
        s.on("GET", "/items/(\\d+)/comments", r -> {
            User v = r.viewer();
            Item it = visible(st, r.id(1), v);
            List<Comment> list = st.comments.stream().filter(c -> c.itemId == it.id).collect(Collectors.toList());
            if ("new".equals(r.p("order_by"))) list.sort(Comparator.comparingLong((Comment c) -> c.id).reversed());
            if (v != null && v.id == it.sellerId) it.seenComments = (int) list.stream().filter(c -> c.deleted == 0).count();
            return Store.page(list, r.start(), r.limit(30), st::commentJson);
        });
        s.on("POST", "/items/(\\d+)/comments", r -> {
            User me = r.me();
            Item it = visible(st, r.id(1), me);
            User seller = st.users.get(it.sellerId);
            if (me.blocking.contains(seller.id)) throw new ApiError(403, 2214, "ブロック中のユーザーの商品にはコメントできません。");
            if (seller.blocking.contains(me.id)) throw new ApiError(403, 2215, "この商品にはコメントできません。");
            String text = r.p("comment", "").trim();
            if (text.isEmpty()) throw new ApiError(400, 2235, "コメントを入力してください。");
            Set<Long> earlier = st.comments.stream().filter(c -> c.itemId == it.id).map(c -> c.userId).collect(Collectors.toSet());
            Comment c = new Comment();
            c.id = st.id(); c.itemId = it.id; c.userId = me.id; c.message = text;
            c.inReplyTo = r.num("in_reply_to", 0); c.createdAt = System.currentTimeMillis();
            st.comments.add(c);
            if (me.id != seller.id && seller.commentNotify.getOrDefault(it.id, true)) {
                st.notify(seller.id, 0, it, me, "コメント", me.name + "さんが「" + it.name + "」にコメントしました。").commentId = c.id;
            }
            if (me.id == seller.id) {
                for (Long uid : earlier) {
                    User u = st.users.get(uid);
                    if (uid != me.id && u != null && u.commentNotify.getOrDefault(it.id, true)) {
                        st.notify(uid, 1, it, me, "返信", "「" + it.name + "」に出品者からコメントがありました。").commentId = c.id;
                    }
                }
            }
            return st.commentJson(c);
        });
        s.on("DELETE", "/comments/(\\d+)", r -> {
            User me = r.me();
            Comment c = st.comments.stream().filter(x -> x.id == r.id(1) && x.deleted == 0).findFirst()
                    .orElseThrow(() -> new ApiError(404, 2236, "コメントが見つかりません。"));
            Item it = st.items.get(c.itemId);
            if (c.userId != me.id && (it == null || it.sellerId != me.id)) throw new ApiError(403, 2237, "このコメントは削除できません。");
            c.deleted = 1;
            c.deletedAt = System.currentTimeMillis();
            return success();
        });
        s.on("GET", "/users/me/item_comment_notify_setting", r -> {
            // The item page asks this for visitors too: they get no button, not the "not registered" error.
            User me = r.viewer();
            Item it = st.item(r.num("item_id", 0));
            boolean involved = me != null && (me.watches.containsKey(it.id)
                    || st.comments.stream().anyMatch(c -> c.itemId == it.id && c.userId == me.id));
            return obj("id", it.id, "user_id", me == null ? 0 : me.id, "item_id", it.id, "show_button", involved && it.sellerId != me.id,
                    "enable", me != null && me.commentNotify.getOrDefault(it.id, true));
        });
        s.on("PUT", "/users/me/item_comment_notify_setting", r -> {
            User me = r.me();
            me.commentNotify.put(st.item(r.num("item_id", 0)).id, r.bool("enable"));
            return success();
        });

        // -- watches --
        s.on("GET", "/users/me/watches", r -> {
            User me = r.me();
            List<Item> list = new ArrayList<>();
            for (Long id : me.watches.keySet()) {
                Item it = st.items.get(id);
                if (it != null && saleStatus(st, it, r.num("status", 0))) list.add(0, it);
            }
            return Store.page(list, r.start(), r.limit(30), it -> st.itemJson(it, me));
        });
        s.on("POST", "/users/me/watches", r -> {
            User me = r.me();
            Item it = visible(st, r.num("item_id", 0), me);
            User seller = st.users.get(it.sellerId);
            if (me.blocking.contains(seller.id)) throw new ApiError(403, 2218, "ブロック中のユーザーの商品はウォッチできません。");
            if (seller.blocking.contains(me.id)) throw new ApiError(403, 2219, "この商品はウォッチできません。");
            if (me.watches.containsKey(it.id)) throw new ApiError(400, 2202, "ウォッチ済みです。");
            me.watches.put(it.id, it.price);
            if (seller.id != me.id) st.notify(seller.id, 2, it, me, "ウォッチ", me.name + "さんが「" + it.name + "」をウォッチしました。");
            return success();
        });
        s.on("DELETE", "/users/me/watches", r -> {
            User me = r.me();
            for (String id : r.all("item_id")) me.watches.remove(Long.parseLong(id));
            return success();
        });

        // -- a user's lists: sells, buys, commented --
        s.on("GET", "/users/me/sells", r -> {
            User me = r.me();
            return Store.page(st.newestFirst(it -> it.sellerId == me.id && status(r, it)), r.start(), r.limit(30),
                    it -> st.itemJson(it, me));
        });
        s.on("GET", "/users/(\\d+)/sells", r -> {
            User v = r.viewer(), u = st.user(r.id(1));
            List<Item> list = st.newestFirst(it -> it.sellerId == u.id && it.status != -1 && st.visibleTo(it, v) && status(r, it));
            Map<String, Object> page = Store.page(list, r.start(), r.limit(30), it -> st.itemJson(it, v));
            page.put("total_sold_out_count", list.stream().filter(it -> !st.onSale(it)).count());
            return page;
        });
        s.on("GET", "/users/me/buys", r -> {
            User me = r.me();
            return Store.page(st.newestFirst(it -> (it.buyerId == me.id || it.requesters.contains(me.id)) && status(r, it)),
                    r.start(), r.limit(30), it -> st.itemJson(it, me));
        });
        s.on("GET", "/users/me/commented_items", r -> {
            User me = r.me();
            return Store.page(st.newestFirst(it -> st.comments.stream().anyMatch(c -> c.itemId == it.id && c.userId == me.id)
                    && saleStatus(st, it, r.num("status", 0))), r.start(), r.limit(30), it -> st.itemJson(it, me));
        });

        // -- share text and reports --
        s.on("GET", "/share_message", r -> {
            Item it = st.item(r.num("item_id", 0));
            String url = st.base + "/items/" + it.id;
            return obj("defaults", "「" + it.name + "」" + it.price + "円 " + url,
                    "after_selling", "「" + it.name + "」を出品しました！ " + url, "url", url);
        });
        s.on("POST", "/reports", r -> {
            User me = r.me();
            if (r.num("target_id", 0) <= 0) throw new ApiError(400, 2238, "通報の対象がありません。");
            st.reports.add(obj("user_id", me.id, "type", r.num("type", -1), "target_id", r.num("target_id", 0), "text", r.p("text", "")));
            return success();
        });
    }

    static Item visible(Store st, long id, User v) {
        Item it = st.item(id);
        boolean party = v != null && (it.buyerId == v.id || it.requesters.contains(v.id));
        if (!st.visibleTo(it, v) && !party) throw new ApiError(404, 2201, "商品が見つかりません。");
        return it;
    }

    static Item own(Store st, long id, User me) {
        Item it = st.item(id);
        if (it.sellerId != me.id) throw new ApiError(403, 2239, "自分の商品ではありません。");
        return it;
    }

    private static Object suspend(Store st, Req r, boolean on) {
        Item it = own(st, r.id(1), r.me());
        if (it.status != 0 && it.status != 1) throw new ApiError(400, 2401, "この商品は停止できません。");
        it.suspended = on;
        return success();
    }

    /** Copies the listing form's fields (those sent) onto the item. */
    private static void apply(Item it, Req r) {
        if (r.p("name") != null) it.name = r.p("name");
        if (r.p("description") != null) it.description = r.p("description");
        if (r.params.containsKey("tag") || r.p("name") != null) it.tags = new ArrayList<>(r.all("tag"));
        it.sellerPrefecture = (int) r.num("seller_prefecture", it.sellerPrefecture);
        if (r.p("can_negotiate") != null) it.canNegotiate = r.bool("can_negotiate");
        it.categoryId = r.num("category_id", it.categoryId);
        it.price = r.num("price", it.price);
        it.deliveryMethod = (int) r.num("delivery_method", it.deliveryMethod);
        it.deliveryCostType = (int) r.num("delivery_cost_type", it.deliveryCostType);
        it.deliveryDelayType = (int) r.num("delivery_delay_type", it.deliveryDelayType);
        it.quality = (int) r.num("quality", it.quality);
    }

    private static boolean status(Req r, Item it) {
        List<String> wanted = r.all("status");
        return wanted.isEmpty() ? it.status != -1 || r.path.startsWith("/users/me/sells") : wanted.contains(String.valueOf(it.status));
    }

    private static boolean saleStatus(Store st, Item it, long status) {
        return status == 0 || (status == 1) == st.onSale(it);
    }

    private static long popularity(Store st, Item it) {
        return it.viewCount + 5 * st.users.values().stream().filter(u -> u.watches.containsKey(it.id)).count()
                + 3 * st.comments.stream().filter(c -> c.itemId == it.id).count();
    }

    /** Every tag on listed items, most used first. */
    private static List<String> tags(Store st) {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (Item it : st.items.values()) {
            if (it.status != -1) it.tags.forEach(t -> count.merge(t, 1, Integer::sum));
        }
        return count.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }
}
