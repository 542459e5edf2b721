// Stand-in for the app's API server (not the product's): users, the session, the sign-in stand-in, profile and settings.
package stubserver;

import static stubserver.Store.obj;
import static stubserver.Store.success;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Part;
import stubserver.ApiServer.Resp;
import stubserver.Store.Estimate;
import stubserver.Store.User;

final class AccountRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ApiServer s) {
        Store st = s.store;

        // -- sign-in stand-in: a plain form; success sets the session cookie and hands back to the app --
        s.on("GET", "/users/(signup|login)\\.html", r -> ApiServer.html(form(null)));
        // A fixed page that stands in for the service's terms; it carries none of the real terms
        // text.
        s.on("GET", "/terms", r -> ApiServer.html("<h3>利用規約</h3><p>このサーバーは試験用の代わりです。実際の取引は行われません。</p>"));
        s.on("POST", "/users/signup", r -> {
            try {
                r.setCookie = signIn(st, r.p("name"), r.p("email"), r.p("password"));
            } catch (ApiError e) {
                return ApiServer.html(form(e.getMessage()));
            }
            return new Resp(302, "text/html; charset=utf-8",
                    "<a href=\"otamart://login_finish\">OK</a>".getBytes(StandardCharsets.UTF_8))
                    .header("Location", "otamart://login_finish");
        });
        s.on("POST", "/users/me/logout", r -> {
            st.sessions.remove(r.cookies.get(ApiServer.SESSION));
            return success();
        });

        // -- the account --
        s.on("GET", "/users/me", r -> st.accountJson(r.me()));
        s.on("PUT", "/users/me", r -> {
            User u = r.me();
            if (r.p("name") != null) {
                if (r.p("name").trim().isEmpty()) throw new ApiError(400, 1003, "ニックネームを入力してください。");
                u.name = r.p("name");
            }
            if (r.p("description") != null) u.description = r.p("description");
            if (r.p("gender") != null) u.gender = (int) r.num("gender", 0);
            if (r.p("show_gender") != null) u.showGender = r.bool("show_gender");
            Part icon = r.files.get("icon"), bg = r.files.get("bg_image");
            if (icon != null) u.iconImage = st.storeImage(icon.bytes, icon.type);
            if (bg != null) u.bgImage = st.storeImage(bg.bytes, bg.type);
            return st.accountJson(u);
        });
        s.on("DELETE", "/users/me", r -> {
            User u = r.me();
            u.deleted = 1;
            st.sessions.values().removeIf(id -> id == u.id);
            return success();
        });
        s.on("PUT", "/v2/users/me/email", r -> {
            User u = r.me();
            String email = r.p("email", "").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, 1004, "メールアドレスが正しくありません。");
            if (st.users.values().stream().anyMatch(o -> o != u && email.equalsIgnoreCase(o.email))) {
                throw new ApiError(400, 1005, "このメールアドレスは使われています。");
            }
            u.newEmail = email;
            u.emailStatus = u.email == null || u.email.isEmpty() ? 1 : 4;
            return st.accountJson(u);
        });
        s.on("PUT", "/users/me/password", r -> {
            User u = r.me();
            String next = r.p("new_password", "");
            if (!next.equals(r.p("password_confirmation"))) throw new ApiError(400, 1006, "確認用パスワードが一致しません。");
            if (!String.valueOf(u.password).equals(r.p("old_password"))) throw new ApiError(400, 1007, "現在のパスワードが違います。");
            if (next.length() < 6) throw new ApiError(400, 1008, "パスワードは6文字以上にしてください。");
            u.password = next;
            return success();
        });
        // Requires only a non-empty email; unlike a real password reset, it sends no mail and
        // changes no password.
        s.on("POST", "/users/me/reset_password", r -> {
            if (r.p("email", "").isEmpty()) throw new ApiError(400, 1004, "メールアドレスを入力してください。");
            return success();
        });
        s.on("PUT", "/users/me/delivery_info", r -> {
            User u = r.me();
            Map<String, Object> d = obj();
            for (String k : new String[] {"first_name", "family_name", "zip_code", "address1", "address2", "phone_number"}) {
                d.put(k, r.p(k, ""));
            }
            d.put("prefecture_code", (int) r.num("prefecture_code", -1));
            for (String k : new String[] {"first_name", "family_name", "zip_code", "address1", "phone_number"}) {
                if (d.get(k).toString().trim().isEmpty()) throw new ApiError(400, 1009, "配送先を入力してください。");
            }
            u.delivery = d;
            return d;
        });
        s.on("GET", "/users/addresses", r -> {
            String zip = r.p("zip_code", "").replace("-", "");
            List<Map<String, Object>> found = st.seed.addresses.stream()
                    .filter(a -> zip.equals(String.valueOf(a.get("zip_code")).replace("-", "")))
                    .map(a -> obj("zip_code", zip, "prefecture_code", ((Number) a.get("prefecture_code")).intValue(),
                            "address1", a.get("address1"), "address2", "", "first_name", "", "family_name", "", "phone_number", ""))
                    .collect(Collectors.toList());
            return Store.page(found, 0, -1, a -> a);
        });

        // -- SMS verification (the code is what the SMS service would send; a test reads it with smsCode) --
        s.on("GET", "/sms/send_verification_code", r -> {
            User u = r.me();
            String phone = r.p("phone_number", "").replace("-", "");
            if (!phone.matches("0\\d{9,10}")) throw new ApiError(400, 1010, "電話番号が正しくありません。");
            u.phone = phone;
            u.smsCode = String.format("%06d", RANDOM.nextInt(1000000));
            u.smsStatus = 1;
            return st.accountJson(u);
        });
        s.on("GET", "/sms/verify", r -> {
            User u = r.me();
            if (u.smsCode == null || !u.smsCode.equals(r.p("code")) || !u.phone.equals(r.p("phone_number", "").replace("-", ""))) {
                throw new ApiError(400, 1011, "認証コードが正しくありません。");
            }
            u.smsCode = null;
            u.smsStatus = 3;
            return st.accountJson(u);
        });

        // -- mail and push settings --
        s.on("GET", "/users/me/email/settings", r -> mail(r.me()));
        s.on("PUT", "/users/me/email/settings", r -> {
            User u = r.me();
            u.mail.put("payment", r.bool("payment"));
            u.mail.put("trade", r.bool("trade"));
            return mail(u);
        });
        s.on("GET", "/mobile_push/settings", r -> push(r.me()));
        s.on("PUT", "/mobile_push/settings", r -> {
            User u = r.me();
            for (String k : new String[] {"comment", "trade", "admin", "reward", "shop", "watch_price_down"}) {
                if (r.p(k) != null) u.push.put(k, r.bool(k));
            }
            return success();
        });
        s.on("POST", "/mobile_push/token", r -> {
            // Sent for visitors too (the app sends it again after each logout); kept for a signed-in user.
            User u = r.viewer();
            if (u != null) u.pushToken = r.p("token");
            return success();
        });

        // -- other users: profile, follow, block, ratings --
        s.on("GET", "/users/(\\d+)", r -> st.userJson(st.user(r.id(1)), r.viewer()));
        s.on("POST", "/users/(\\d+)/block", r -> {
            User me = r.me(), other = st.user(r.id(1));
            if (other == me) throw new ApiError(400, 1012, "自分はブロックできません。");
            me.blocking.add(other.id);
            me.following.remove(other.id);
            other.following.remove(me.id);
            return st.userJson(other, me);
        });
        s.on("DELETE", "/users/(\\d+)/block", r -> {
            User me = r.me(), other = st.user(r.id(1));
            me.blocking.remove(other.id);
            return st.userJson(other, me);
        });
        s.on("POST", "/users/me/follow", r -> {
            User me = r.me(), other = st.user(r.num("user_id", 0));
            if (other == me) throw new ApiError(400, 1013, "自分はフォローできません。");
            if (other.blocking.contains(me.id) || me.blocking.contains(other.id)) throw new ApiError(403, 1014, "フォローできません。");
            me.following.add(other.id);
            return success();
        });
        s.on("DELETE", "/users/me/follow", r -> {
            User me = r.me();
            for (String id : r.all("user_id")) me.following.remove(Long.parseLong(id));
            return success();
        });
        s.on("GET", "/users/me/following", r -> {
            User me = r.me();
            List<User> list = new ArrayList<>();
            for (Long id : me.following) {
                User u = st.users.get(id);
                if (u != null && u.deleted == 0) list.add(0, u);
            }
            return Store.page(list, r.start(), r.limit(30), u -> st.userJson(u, me));
        });
        s.on("GET", "/users/(\\d+)/estimates", r -> {
            User u = st.user(r.id(1));
            long receiver = r.num("receiver", -1), value = r.num("value", -1);
            List<Estimate> list = st.estimates.stream().filter(e -> e.receiverId == u.id
                    && (receiver < 0 || e.receiverPosition == receiver) && (value < 0 || e.value == value))
                    .sorted(Comparator.comparingLong((Estimate e) -> e.createdAt).reversed()).collect(Collectors.toList());
            return Store.page(list, r.start(), r.limit(30), e -> obj("sender", st.userJson(st.users.get(e.senderId), null),
                    "sender_position", 3 - e.receiverPosition, "value", e.value, "message", e.message,
                    "created_at", Store.date(e.createdAt)));
        });
    }

    /** Signs up a new user for an unknown email, or logs in a known one; returns the new session token. */
    static String signIn(Store st, String name, String email, String password) {
        if (email == null || !email.contains("@") || password == null || password.length() < 6) {
            throw new ApiError(400, 1001, "メールアドレスと6文字以上のパスワードを入力してください。");
        }
        User u = st.users.values().stream().filter(x -> x.deleted == 0 && email.equalsIgnoreCase(x.email)).findFirst().orElse(null);
        if (u == null) {
            u = new User();
            u.id = st.id();
            u.name = name == null || name.trim().isEmpty() ? email.substring(0, email.indexOf('@')) : name.trim();
            u.email = email;
            u.password = password;
            u.createdAt = System.currentTimeMillis();
            st.users.put(u.id, u);
        } else if (!u.password.equals(password)) {
            throw new ApiError(400, 1002, "メールアドレスかパスワードが違います。");
        }
        u.accessedAt = System.currentTimeMillis();
        String token = ApiServer.newToken();
        st.sessions.put(token, u.id);
        return token;
    }

    private static String form(String error) {
        return "<h3>会員登録・ログイン</h3>" + (error == null ? "" : "<p style=\"color:red\">" + error + "</p>")
                + "<form method=\"post\" action=\"/users/signup\">"
                + "<p>ニックネーム<br><input name=\"name\"></p><p>メールアドレス<br><input name=\"email\" type=\"email\"></p>"
                + "<p>パスワード<br><input name=\"password\" type=\"password\"></p><p><button>送信</button></p></form>";
    }

    private static Map<String, Object> mail(User u) {
        return obj("payment", u.mail.getOrDefault("payment", true), "trade", u.mail.getOrDefault("trade", true),
                "admin_for_me", u.mail.getOrDefault("admin_for_me", true));
    }

    private static Map<String, Object> push(User u) {
        Map<String, Object> m = obj();
        for (String k : new String[] {"comment", "trade", "payment", "watched", "admin", "reward", "shop", "watch_price_down"}) {
            m.put(k, u.push.getOrDefault(k, !k.equals("reward")));
        }
        return m;
    }
}
