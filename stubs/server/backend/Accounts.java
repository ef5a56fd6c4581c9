// Stand-in backend for this project: accounts (register, log in, third-party, passwords, phone binding),
// profiles, follows, check-in, agreements, feedback, cities, app version, gifts, photos, favourites, searches.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static backend.BackendServer.obj;
import static backend.Store.arr;
import static backend.Store.page;
import static backend.Store.s;
import static backend.Store.shape;

/**
 * Installs request handlers on a BackendServer for accounts, profiles, follows, check-in,
 * favourites and search. Each handler is a lambda that reads request fields, reads or changes
 * records in the shared Store, and either returns a value or throws Refused with a message for the
 * app. User records go out through user(), which works on a copy and fills in counts computed from
 * marks. Follows, check-ins and favourites are all marks of a kind between two ids, read back with
 * marked, markedBy and count.
 */
final class Accounts {

    static final String NOT_REGISTERED = "该用户没注册";

    /**
     * These are the fields, in the form shape takes, that user() keeps. Record fields not listed
     * here, such as password, deviceId, dayPicks and addTime, are left out of every reply.
     */
    private static final String USER = "id,phone,nickName,avatar,background,signature,synopsis,gender,fans:i,followCount:i,"
            + "popularity:i,coin:i,grade,result,qq,wechat,weibo,publishingAgreement:i,videoAgreement:i,todyCheckin,"
            + "realname,idcard,birthday";
    /**
     * Also names the user field that holds the open id for each platform, so every entry must be a
     * key that newUser creates.
     */
    private static final List<String> OPEN_TYPES = Arrays.asList("wechat", "qq", "weibo");

    private Accounts() {
    }

    /** UserBean as the app reads it (no password). */
    static JsonObject user(Store st, JsonObject u) {
        // Works on a deep copy, so the computed counts and the check-in flag are never written
        // back into the stored record.
        JsonObject c = u.deepCopy();
        String id = s(u, "id");
        // A follow mark has the follower as userId and the followed user as objId. fans counts
        // marks that point at this user, and followCount counts marks this user made.
        c.addProperty("fans", st.count("marks", m -> s(m, "kind").equals("follow") && s(m, "objId").equals(id)));
        c.addProperty("followCount", st.count("marks", m -> s(m, "kind").equals("follow") && s(m, "userId").equals(id)));
        // The value is "1" only when a checkin mark exists for this user under today's key.
        c.addProperty("todyCheckin", st.marked("checkin", id, Store.today()) ? "1" : "0");
        return shape(c, USER);
    }

    /** The acting user named by the field, or a refusal. */
    static JsonObject me(Store st, BackendServer.Req q, String field) {
        String id = q.s(field);
        // An empty field means nobody is logged in. Otherwise the id must name a stored user.
        if (id.isEmpty()) throw new BackendServer.Refused("请先登录");
        return st.need("users", id, "用户");
    }

    static boolean follows(Store st, String userId, String targetId) {
        // An empty user id gives false before any lookup, so an anonymous caller follows no one.
        return !userId.isEmpty() && st.marked("follow", userId, targetId);
    }

    static String name(Store st, String userId) {
        return s(st.get("users", userId), "nickName");
    }

    static String avatar(Store st, String userId) {
        return s(st.get("users", userId), "avatar");
    }

    private static String phone(BackendServer.Req q, String field) {
        String phone = q.need(field);
        // The whole string must be 11 digits starting with 1, for example 13800138000. Spaces or a
        // leading +86 are refused.
        if (!phone.matches("1\\d{10}")) throw new BackendServer.Refused("手机号格式不正确");
        return phone;
    }

    private static JsonObject byPhone(Store st, String phone) {
        return st.first("users", u -> phone.equals(s(u, "phone")));
    }

    private static String openType(BackendServer.Req q) {
        String type = q.need("opentype");
        if (!OPEN_TYPES.contains(type)) throw new BackendServer.Refused("不支持的第三方平台: " + type);
        return type;
    }

    /**
     * Builds a fresh user record: no third-party bindings, counters at 0, agreements not accepted,
     * grade 1, gender 1, and the avatar taken from the defaults record.
     */
    private static JsonObject newUser(Store st, String phone, String password, String nickName) {
        return obj("phone", phone, "password", password, "nickName", nickName, "avatar", s(st.single("defaults"), "avatar"),
                "background", "", "signature", "", "synopsis", "", "gender", "1", "popularity", 0, "coin", 0, "grade", "1",
                "result", "0", "qq", "", "wechat", "", "weibo", "", "publishingAgreement", 0, "videoAgreement", 0,
                "dayPicks", 5, "addTime", Store.now());
    }

    static void register(BackendServer b) {
        Store st = b.store;

        b.api("api/user/account/register", q -> {
            String phone = phone(q, "phone");
            String pwd = q.need("pwd");
            q.need("verifyCode");
            if (byPhone(st, phone) != null) throw new BackendServer.Refused("该手机号已注册");
            // The default nickname is 用户 plus the last four digits. For example, 13800138000 gives
            // 用户8000.
            JsonObject u = newUser(st, phone, pwd, "用户" + phone.substring(7));
            u.addProperty("deviceId", q.s("deviceId"));
            return user(st, st.add("users", u));
        });

        b.api("api/user/account/login", q -> {
            String phone = q.need("phone");
            String pwd = q.need("pwd");
            JsonObject u = byPhone(st, phone);
            if (u == null) throw new BackendServer.Refused(NOT_REGISTERED);
            if (!pwd.equals(s(u, "password"))) throw new BackendServer.Refused("密码错误");
            return user(st, u);
        });

        b.api("api/user/account/setNewPwd", q -> {
            String phone = q.need("phone");
            String pwd = q.need("newPwd");
            q.need("verifyCode");
            JsonObject u = byPhone(st, phone);
            if (u == null) throw new BackendServer.Refused(NOT_REGISTERED);
            u.addProperty("password", pwd);
            return user(st, u);
        });

        b.api("api/user/account/bindingPhone", q -> {
            JsonObject u = me(st, q, "userId");
            String phone = phone(q, "phone");
            q.need("verifyCode");
            JsonObject other = byPhone(st, phone);
            // other != u compares record objects. Rebinding the user's own phone therefore passes
            // only because byPhone and me hand back the same stored instance.
            if (other != null && other != u) throw new BackendServer.Refused("该手机号已被其他账号绑定");
            u.addProperty("phone", phone);
            // The password changes only when a non-empty pwd is sent.
            if (!q.s("pwd").isEmpty()) u.addProperty("password", q.s("pwd"));
            return "绑定成功";
        });

        b.api("api/account/openconnect/getVersionInformation", q ->
                shape(st.single("version"), "versionCode:i,versionName,versionInfo,versionDownurl"));

        b.api("api/account/openconnect/getAccountInfo", q -> {
            String openId = q.need("openid");
            String type = openType(q);
            // type is used as the field name. For example, opentype qq looks for a user whose qq
            // field equals the open id.
            JsonObject u = st.first("users", x -> openId.equals(s(x, type)));
            if (u == null) throw new BackendServer.Refused(NOT_REGISTERED);
            return user(st, u);
        });

        b.api("api/account/openconnect/regByOpenconnect", q -> {
            String openId = q.need("openid");
            String type = openType(q);
            if (st.first("users", x -> openId.equals(s(x, type))) != null) throw new BackendServer.Refused("登录账户已存在");
            JsonObject memo = memo(q.s("memo"));
            // memo may carry JSON with username, picture and gender. Without a username the
            // nickname falls back to the platform, for example "qq用户". Phone and password are left
            // empty.
            String nick = s(memo, "username").isEmpty() ? type + "用户" : s(memo, "username");
            JsonObject u = newUser(st, "", "", nick);
            u.addProperty(type, openId);
            if (!s(memo, "picture").isEmpty()) u.addProperty("avatar", s(memo, "picture"));
            u.addProperty("gender", gender(s(memo, "gender")));
            return user(st, st.add("users", u));
        });

        b.api("api/account/openconnect/binding", q -> {
            // The acting user is read from lower-case userid here, as in the profile paths, while
            // most other paths read userId.
            JsonObject u = me(st, q, "userid");
            String openId = q.need("openid");
            String type = openType(q);
            JsonObject other = st.first("users", x -> openId.equals(s(x, type)));
            if (other != null && other != u) throw new BackendServer.Refused("该账号已绑定其他用户");
            u.addProperty(type, openId);
            return "绑定成功";
        });

        b.api("api/user/center/profile/get", q -> user(st, me(st, q, "userid")));

        b.api("api/user/center/profile/update", q -> {
            JsonObject u = me(st, q, "userid");
            for (String[] f : new String[][] {{"realname", "realname"},
                    {"idcard", "idcard"}, {"signature", "signature"}, {"synopsis", "synopsis"}, {"birthday", "birthday"}}) {
                // Only fields sent non-empty are copied, so this path cannot clear a field.
                if (!q.s(f[0]).isEmpty()) u.addProperty(f[1], q.s(f[0]));
            }
            // the app URL-encodes the nickname but shows it undecoded on most screens: keep it plain
            if (!q.s("nickname").isEmpty()) u.addProperty("nickName", Store.plain(q.s("nickname")));
            if (!q.s("avatar").isEmpty()) u.addProperty("avatar", Store.url(q.s("avatar")));
            // Any gender value other than exactly "0" or "1" is ignored.
            if (q.s("gender").equals("0") || q.s("gender").equals("1")) u.addProperty("gender", q.s("gender"));
            if (!q.s("photo").isEmpty()) {
                String id = s(u, "id");
                // photo is a comma-separated list of urls. Each non-blank one is added as a new
                // photos record with picType 1 and status 0, so earlier photos are kept rather
                // than replaced.
                for (String url : q.s("photo").split(",")) {
                    if (!url.trim().isEmpty()) {
                        st.add("photos", obj("userId", id, "picurl", Store.url(url), "picType", "1", "status", "0",
                                "addTime", String.valueOf(Store.now())));
                    }
                }
            }
            return user(st, u);
        });

        b.api("api/home/libsCityList", q -> {
            // The TreeMap sorts the keys. Because JsonObject keeps insertion order, the letters
            // come out alphabetically, and cities with letter b or B share key B.
            Map<String, JsonArray> byLetter = new TreeMap<>();
            for (JsonObject c : st.t("cities")) {
                byLetter.computeIfAbsent(s(c, "letter").toUpperCase(), k -> new JsonArray())
                        .add(shape(c, "id,name,cityNo,provinceNo,letter,isHot"));
            }
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonArray> e : byLetter.entrySet()) out.add(e.getKey(), e.getValue());
            return out;
        });

        b.api("api/user/center/publishingAgreement", q -> {
            JsonObject u = me(st, q, "userId");
            u.addProperty("publishingAgreement", q.i("publishingAgreement", 1));
            return "已同意发布协议";
        });

        b.api("api/user/center/videoAgreement", q -> {
            JsonObject u = me(st, q, "userId");
            u.addProperty("videoAgreement", q.i("videoAgreement", 1));
            return "已同意视频协议";
        });

        b.api("api/user/center/feedback/add", q -> {
            String content = q.need("content");
            // Login is not required: userid may be empty, and it is stored as it is.
            st.add("feedback", obj("userId", q.s("userid"), "deviceinfo", q.s("deviceinfo"), "content", content,
                    "contractphone", q.s("contractphone"), "addType", q.s("addType"), "addTime", Store.now()));
            return "感谢您的反馈";
        });

        b.api("api/user/center/checkin", q -> {
            JsonObject u = me(st, q, "userid");
            // The check-in is keyed by today's value, so a second call on the same day is refused
            // until the key changes. A successful check-in adds 5 coins.
            if (st.marked("checkin", s(u, "id"), Store.today())) throw new BackendServer.Refused("今天已经签到过了");
            st.mark("checkin", s(u, "id"), Store.today());
            Store.inc(u, "coin", 5);
            return "签到成功，金币+5";
        });

        b.api("api/user/center/myattention", q -> {
            JsonObject u = me(st, q, "userId");
            List<JsonObject> out = new ArrayList<>();
            // Follow marks whose user record no longer exists are skipped. Paging runs only after
            // the whole list is built.
            for (String id : st.markedBy("follow", s(u, "id"))) {
                JsonObject f = st.get("users", id);
                if (f != null) out.add(user(st, f));
            }
            return arr(page(out, q));
        });

        b.api("api/user/center/nameKeywordSearch", q -> {
            String kw = q.s("keyword");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : st.t("users")) {
                if (Store.matches(kw, s(u, "nickName"), s(u, "signature"))) out.add(user(st, u));
            }
            // Sorts by popularity, highest first, before paging, so each page continues the same
            // ranking.
            out.sort(Comparator.comparingInt((JsonObject u) -> Store.i(u, "popularity")).reversed());
            return arr(page(out, q));
        });

        b.api("api/bblvideo/addattention", q -> {
            JsonObject u = me(st, q, "userId");
            JsonObject target = st.need("users", q.need("attentionUserId"), "用户");
            // Self-follow is detected by record identity. A repeated follow adds no second mark
            // yet still answers success.
            if (u == target) throw new BackendServer.Refused("不能关注自己");
            if (!follows(st, s(u, "id"), s(target, "id"))) st.mark("follow", s(u, "id"), s(target, "id"));
            return "关注成功";
        });

        b.api("api/bblvideo/cancelAttention", q -> {
            JsonObject u = me(st, q, "userId");
            // The target id is not looked up, so unfollowing an unknown id also succeeds.
            st.unmark("follow", s(u, "id"), q.need("attentionUserId"));
            return "已取消关注";
        });

        // Answers 1 or 0. An empty userId gives 0 through follows().
        b.api("api/bblvideo/isattention", q -> follows(st, q.s("userId"), q.need("attentionUserId")) ? 1 : 0);

        b.api("api/userphoto/get", q -> {
            String id = me(st, q, "userId").get("id").getAsString();
            List<JsonObject> out = new ArrayList<>();
            // Returns every photo of the user, without paging.
            for (JsonObject p : st.where("photos", p -> id.equals(s(p, "userId")))) {
                out.add(shape(p, "id,userId,picurl,picType,status,addTime"));
            }
            return arr(out);
        });

        b.api("api/gift/showGift", q -> {
            String id = me(st, q, "userId").get("id").getAsString();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : st.where("gifts", g -> id.equals(s(g, "userId")))) out.add(shape(g, "giftId,giftName,sum:i"));
            return arr(out);
        });

        // one path for both favourite lists: type "2" = courses, anything else = videos
        b.api("api/user/center/myenshrine", q -> {
            JsonObject u = me(st, q, "userId");
            List<JsonObject> out = new ArrayList<>();
            if (q.s("type").equals("2")) {
                for (String id : st.markedBy("fav_course", s(u, "id"))) {
                    JsonObject c = st.get("onlineCourses", id);
                    // Favourites whose course or video record is gone are left out. Paging applies
                    // to what remains.
                    if (c != null) out.add(Courses.favoriteCourse(st, c));
                }
            } else {
                for (String id : st.markedBy("fav_video", s(u, "id"))) {
                    JsonObject v = st.get("videos", id);
                    if (v != null) out.add(Videos.video(st, v, s(u, "id")));
                }
            }
            return arr(page(out, q));
        });

        b.api("api/search/entire", q -> {
            String type = q.need("type");
            String kw = q.s("keyword");
            List<JsonObject> out = new ArrayList<>();
            // Type 1 searches visible videos, 2 users and 3 visible articles. Each hit has the
            // same shape: type, id, title, pic and userId.
            if (type.equals("1")) {
                for (JsonObject v : st.t("videos")) {
                    if (Videos.visible(v) && Store.matches(kw, s(v, "title"), s(v, "desc"))) {
                        out.add(obj("type", "1", "id", s(v, "id"), "title", s(v, "title"), "pic", s(v, "picUrl"),
                                "userId", s(v, "userId")));
                    }
                }
            } else if (type.equals("2")) {
                for (JsonObject u : st.t("users")) {
                    if (Store.matches(kw, s(u, "nickName"))) {
                        out.add(obj("type", "2", "id", s(u, "id"), "title", s(u, "nickName"), "pic", s(u, "avatar"),
                                "userId", s(u, "id")));
                    }
                }
            } else if (type.equals("3")) {
                for (JsonObject a : st.t("articles")) {
                    if (Discover.visible(a) && Store.matches(kw, s(a, "content"), s(a, "topic"))) {
                        // pic is the first entry of the comma-separated commentUrl. An empty
                        // commentUrl gives "", since split returns one empty element.
                        out.add(obj("type", "3", "id", s(a, "id"), "title", s(a, "content"), "pic", s(a, "commentUrl").split(",")[0],
                                "userId", s(a, "userId")));
                    }
                }
            } else {
                throw new BackendServer.Refused("type 只能是 1、2、3");
            }
            return arr(page(out, q));
        });
    }

    private static JsonObject memo(String text) {
        // The raw text is tried first and the Store.plain form second. A syntax error and a
        // non-object value such as an array both throw RuntimeException and move on to the next
        // form.
        for (String t : new String[] {text, Store.plain(text)}) {
            try {
                return JsonParser.parseString(t).getAsJsonObject();
            } catch (RuntimeException e) {
                // try the decoded text next
            }
        }
        // When neither form parses, every memo field reads as empty and the caller's defaults
        // apply.
        return new JsonObject();
    }

    private static String gender(String g) {
        String v = g.trim().toLowerCase();
        // The input is trimmed and lower-cased first. "0", "f", "female" and "女" give "0", so "
        // Female " gives "0"; anything else, including an empty string, gives "1".
        return v.equals("0") || v.equals("f") || v.equals("female") || v.equals("女") ? "0" : "1";
    }
}
