// Stand-in backend for this project: short videos and competitions - lists, likes, comments, view/share records,
// release, periods, votes (picks) with their daily allowance, rankings, music, materials and banners.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static backend.BackendServer.obj;
import static backend.Store.arr;
import static backend.Store.i;
import static backend.Store.l;
import static backend.Store.page;
import static backend.Store.plain;
import static backend.Store.s;
import static backend.Store.shape;

final class Videos {

    private static final String VIDEO = "id,userId,userName,userAvatar,picUrl,videoUrl,title,desc,periodsId,contestId:i,contestName,"
            + "topic,ranking,pickCon:i,upCount,up,commentCount,shareCount,viewCount,attention,cityId,city,addTime:l,status";
    private static final String COMPETITION = "id,userId,position,contestTag,contestName,desc,banner,rule,pickCon:i,sharePickCon:i,"
            + "dayShareCon:i,allow:i,shareCon:i,notice,cooperation,award,status:i,sort:i,startTime:l,endTime:l,addTime:l,joinCon:i,"
            + "productionCon:i,playerCon:i,userShareCon:i,userPickCon:i,userSurplusPickCon:i,periodicalList:a,videoList:a,"
            + "positionName,positionAvatar,positionDesc,isAttention,periodsId";
    private static final String PERIOD = "id,contestId:i,topic,videoUrl,periods:i,status:i,startTime:l,endTime:l,addTime:l";
    private static final String COMMENT = "id,userId,content,addTime,userName,userAvatar,score,grade,isUp:i,upCon:i";
    private static final String RANK = "id,avatar,nickName,signature,grade,sar:i,fans:i,followcount:i,isFollow:i,popularity:i,"
            + "dayPickCon,objId,ranks";
    private static final String BANNER = "id,cityId,title,content,picUrl,forwardTo,type,sort,status,addTime,adType,objId,videoId,videoPic";

    private Videos() {
    }

    static boolean visible(JsonObject v) {
        return !s(v, "status").equals("d");
    }

    static boolean isEntry(JsonObject v) {
        return i(v, "contestId") > 0;
    }

    /** HomeVideoBean as seen by the viewer. */
    static JsonObject video(Store st, JsonObject v, String viewer) {
        JsonObject c = v.deepCopy();
        JsonObject u = st.get("users", s(v, "userId"));
        c.addProperty("userName", plain(s(u, "nickName")));
        c.addProperty("userAvatar", s(u, "avatar"));
        c.addProperty("up", st.marked("like_video", viewer, s(v, "id")) ? "1" : "0");
        c.addProperty("attention", Accounts.follows(st, viewer, s(v, "userId")) ? "1" : "0");
        if (isEntry(v)) {
            c.addProperty("contestName", s(st.get("competitions", s(v, "contestId")), "contestName"));
            c.addProperty("topic", s(st.get("periods", s(v, "periodsId")), "topic"));
            int better = st.count("videos", o -> visible(o) && s(o, "periodsId").equals(s(v, "periodsId"))
                    && i(o, "pickCon") > i(v, "pickCon"));
            c.addProperty("ranking", String.valueOf(better + 1));
        } else {
            c.addProperty("periodsId", "-1");
        }
        return shape(c, VIDEO);
    }

    private static JsonArray videos(Store st, List<JsonObject> list, BackendServer.Req q, String viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : page(list, q)) out.add(video(st, v, viewer));
        return arr(out);
    }

    private static boolean about(Store st, JsonObject v, String keyword) {
        return Store.matches(keyword, s(v, "title"), s(v, "desc"), Accounts.name(st, s(v, "userId")));
    }

    private static final Comparator<JsonObject> NEWEST = Comparator.comparingLong((JsonObject v) -> l(v, "addTime")).reversed();
    private static final Comparator<JsonObject> POPULAR = Comparator.comparingInt((JsonObject v) -> s(v, "recommend").equals("1") ? 1 : 0)
            .thenComparingInt(v -> i(v, "upCount") + i(v, "pickCon")).reversed().thenComparing(NEWEST);

    // ---------------------------------------------------------------- competitions and picks

    static int periodStatus(JsonObject p) {
        long now = Store.now();
        return now < l(p, "startTime") ? 2 : now > l(p, "endTime") ? 1 : 0;
    }

    private static List<JsonObject> periods(Store st, String contestId) {
        List<JsonObject> ps = st.where("periods", p -> s(p, "contestId").equals(contestId));
        ps.sort(Comparator.comparingInt((JsonObject p) -> periodStatus(p) == 0 ? 0 : 1).thenComparing(p -> -i(p, "periods")));
        return ps;
    }

    /** The running period, else the latest one. */
    private static JsonObject currentPeriod(Store st, String contestId) {
        List<JsonObject> ps = periods(st, contestId);
        return ps.isEmpty() ? null : ps.get(0);
    }

    private static JsonObject period(JsonObject p) {
        JsonObject c = p.deepCopy();
        c.addProperty("status", periodStatus(p));
        return shape(c, PERIOD);
    }

    private static List<JsonObject> entries(Store st, String contestId) {
        return st.where("videos", v -> visible(v) && isEntry(v) && s(v, "contestId").equals(contestId));
    }

    private static int sharesToday(Store st, String userId, String contestId) {
        String today = Store.today();
        return st.count("records", r -> s(r, "type").equals("16") && s(r, "userId").equals(userId)
                && s(r, "contestId").equals(contestId) && s(r, "date").equals(today));
    }

    private static int picksToday(Store st, Predicate<JsonObject> which) {
        String today = Store.today();
        int n = 0;
        for (JsonObject p : st.where("picks", p -> s(p, "date").equals(today) && which.test(p))) n += i(p, "num");
        return n;
    }

    private static int dayShareCon(JsonObject c) {
        return i(c, "dayShareCon") > 0 ? i(c, "dayShareCon") : 4;
    }

    private static int sharePickCon(JsonObject c) {
        return i(c, "sharePickCon") > 0 ? i(c, "sharePickCon") : 1;
    }

    /** Picks left today: the user's daily picks plus one per share (up to the daily share limit), less those used. */
    static int surplus(Store st, JsonObject user, JsonObject contest) {
        String uid = s(user, "id");
        String cid = s(contest, "id");
        int earned = Math.min(sharesToday(st, uid, cid), dayShareCon(contest)) * sharePickCon(contest);
        int used = picksToday(st, p -> s(p, "userId").equals(uid) && s(p, "contestId").equals(cid));
        return Math.max(0, i(user, "dayPicks") + earned - used);
    }

    static JsonObject competition(Store st, JsonObject c, String viewer) {
        JsonObject x = c.deepCopy();
        String id = s(c, "id");
        List<JsonObject> es = entries(st, id);
        int picks = 0;
        int shares = 0;
        Set<String> players = new HashSet<>();
        for (JsonObject v : es) {
            picks += i(v, "pickCon");
            shares += i(v, "shareCount");
            players.add(s(v, "userId"));
        }
        boolean ended = Store.now() > l(c, "endTime");
        x.addProperty("pickCon", picks);
        x.addProperty("joinCon", picks);
        x.addProperty("shareCon", shares);
        x.addProperty("productionCon", es.size());
        x.addProperty("playerCon", players.size());
        x.addProperty("status", ended ? 1 : 0);
        if (ended) x.addProperty("allow", 0);
        x.addProperty("sharePickCon", sharePickCon(c));
        x.addProperty("dayShareCon", dayShareCon(c));
        JsonArray ps = new JsonArray();
        for (JsonObject p : periods(st, id)) ps.add(period(p));
        x.add("periodicalList", ps);
        JsonObject cur = currentPeriod(st, id);
        x.addProperty("periodsId", s(cur, "id"));
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject v : es) if (cur != null && s(v, "periodsId").equals(s(cur, "id"))) top.add(v);
        top.sort(Comparator.comparingInt((JsonObject v) -> i(v, "pickCon")).reversed());
        JsonArray vs = new JsonArray();
        for (JsonObject v : page(top, 1, 6)) vs.add(video(st, v, viewer));
        x.add("videoList", vs);
        JsonObject sponsor = st.get("users", s(c, "userId"));
        if (s(c, "positionName").isEmpty()) x.addProperty("positionName", plain(s(sponsor, "nickName")));
        if (s(c, "positionAvatar").isEmpty()) x.addProperty("positionAvatar", s(sponsor, "avatar"));
        if (s(c, "positionDesc").isEmpty()) x.addProperty("positionDesc", plain(s(sponsor, "signature")));
        x.addProperty("isAttention", Accounts.follows(st, viewer, s(c, "userId")) ? "1" : "0");
        JsonObject me = st.get("users", viewer);
        if (me != null) {
            x.addProperty("userShareCon", Math.min(sharesToday(st, viewer, id), dayShareCon(c)));
            x.addProperty("userPickCon", picksToday(st, p -> s(p, "userId").equals(viewer) && s(p, "contestId").equals(id)));
            x.addProperty("userSurplusPickCon", surplus(st, me, c));
        }
        return shape(x, COMPETITION);
    }

    /** The app's check value for a vote: MD5 of (yyyyMMdd * phone * 3) without its first and last 3 digits. */
    static String verify(String phone, Date day) {
        long date = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(day));
        String n = String.valueOf(date * Long.parseLong(phone) * 3);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(n.substring(3, n.length() - 3).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean verifies(String phone, String value) {
        long now = Store.now();
        for (long shift : new long[] {0, -86400000L, 86400000L}) { // around midnight the app's day may differ
            if (verify(phone, new Date(now + shift)).equalsIgnoreCase(value)) return true;
        }
        return false;
    }

    /** CompetitionUserRankBean rows: the authors of the entries, ranked by all picks (type 1) or today's (type 2). */
    private static List<JsonObject> ranking(Store st, List<JsonObject> es, String viewer, boolean byDay) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject v : es) {
            String uid = s(v, "userId");
            JsonObject r = rows.get(uid);
            if (r == null) {
                JsonObject u = st.get("users", uid);
                if (u == null) continue;
                JsonObject bean = Accounts.user(st, u);
                r = obj("id", uid, "avatar", s(u, "avatar"), "nickName", plain(s(u, "nickName")),
                        "signature", plain(s(u, "signature")), "grade", s(u, "grade"), "sar", 0, "fans", bean.get("fans"),
                        "followcount", bean.get("followCount"), "isFollow", Accounts.follows(st, viewer, uid) ? 1 : 0,
                        "popularity", 0, "day", 0, "objId", s(v, "id"), "best", -1);
                rows.put(uid, r);
            }
            String vid = s(v, "id");
            Store.inc(r, "sar", 1);
            Store.inc(r, "popularity", i(v, "pickCon"));
            Store.inc(r, "day", picksToday(st, p -> s(p, "videoId").equals(vid)));
            if (i(v, "pickCon") > i(r, "best")) {
                r.addProperty("best", i(v, "pickCon"));
                r.addProperty("objId", vid);
            }
        }
        List<JsonObject> list = new ArrayList<>(rows.values());
        list.sort(Comparator.comparingInt((JsonObject r) -> i(r, byDay ? "day" : "popularity")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (int n = 0; n < list.size(); n++) {
            JsonObject r = list.get(n);
            r.addProperty("dayPickCon", s(r, "day"));
            r.addProperty("ranks", String.valueOf(n + 1));
            out.add(shape(r, RANK));
        }
        return out;
    }

    /** Users the viewer voted for, most recent vote first. */
    private static List<String> pickedUsers(Store st, String viewer) {
        List<JsonObject> ps = st.where("picks", p -> s(p, "userId").equals(viewer));
        ps.sort(Comparator.comparingLong((JsonObject p) -> l(p, "time")).reversed());
        List<String> users = new ArrayList<>();
        for (JsonObject p : ps) {
            String owner = s(st.get("videos", s(p, "videoId")), "userId");
            if (!owner.isEmpty() && !users.contains(owner)) users.add(owner);
        }
        return users;
    }

    // ---------------------------------------------------------------- endpoints

    static void register(BackendServer b) {
        Store st = b.store;

        b.api("api/contest/getVShowList", q -> {
            String cityId = q.s("cityId");
            boolean plainOnly = q.s("contest").equals("0");
            List<JsonObject> list = st.where("videos", v -> visible(v) && (!plainOnly || !isEntry(v))
                    && (cityId.isEmpty() || cityId.equals(s(v, "cityId"))) && about(st, v, q.s("content")));
            list.sort(q.s("type").equals("1") ? POPULAR : NEWEST);
            return videos(st, list, q, q.s("userId"));
        });

        b.api("api/bblvideo/getRecommendList", q -> {
            boolean onlyRecommended = q.s("recommend").equals("1");
            List<JsonObject> list = st.where("videos", v -> visible(v) && (!onlyRecommended || s(v, "recommend").equals("1")));
            list.sort(POPULAR);
            return videos(st, list, q, q.s("userId"));
        });

        b.api("api/bblvideo/newList", q -> {
            List<JsonObject> list = st.where("videos", v -> visible(v) && !isEntry(v));
            list.sort(NEWEST);
            return videos(st, list, q, q.s("userId"));
        });

        b.api("api/bblvideo/city", q -> {
            String city = plain(q.need("city"));
            List<JsonObject> list = st.where("videos", v -> visible(v) && !isEntry(v) && city.equals(s(v, "city")));
            list.sort(NEWEST);
            return videos(st, list, q, q.s("userId"));
        });

        b.api("api/contest/myVideo", q -> {
            String owner = Accounts.me(st, q, "userId").get("id").getAsString();
            String status = q.s("type").equals("d") ? "d" : "s";
            List<JsonObject> list = st.where("videos", v -> owner.equals(s(v, "userId"))
                    && (status.equals("d") ? s(v, "status").equals("d") : visible(v)));
            list.sort(NEWEST);
            return videos(st, list, q, owner);
        });

        b.api("api/bblvideo/getByVideoDetails", q -> {
            JsonObject v = st.need("videos", q.need("id"), "视频");
            return video(st, v, q.s("userId"));
        });

        b.api("api/bblvideo/up", q -> {
            JsonObject u = Accounts.me(st, q, "userId");
            JsonObject v = st.need("videos", q.need("videoId"), "视频");
            if (st.marked("like_video", s(u, "id"), s(v, "id"))) throw new BackendServer.Refused("已经赞过了");
            st.mark("like_video", s(u, "id"), s(v, "id"));
            Store.inc(v, "upCount", 1);
            return "点赞成功";
        });

        b.api("api/bblvideo/cmmt/add", q -> {
            JsonObject u = Accounts.me(st, q, "userId");
            JsonObject v = st.need("videos", q.need("videoId"), "视频");
            JsonObject c = st.add("videoComments", obj("videoId", s(v, "id"), "userId", s(u, "id"), "content", q.need("content"),
                    "addTime", String.valueOf(Store.now()), "upCon", 0));
            Store.inc(v, "commentCount", 1);
            return comment(st, c, s(u, "id"));
        });

        b.api("api/bblvideo/cmmt/list", q -> {
            String videoId = q.need("videoId");
            List<JsonObject> list = st.where("videoComments", c -> videoId.equals(s(c, "videoId")));
            list.sort(Comparator.comparingLong((JsonObject c) -> l(c, "addTime")).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : page(list, q)) out.add(comment(st, c, q.s("userId")));
            return arr(out);
        });

        b.api("api/bblvideo/myViewRecord", q -> {
            String uid = Accounts.me(st, q, "userId").get("id").getAsString();
            List<JsonObject> recs = st.where("records", r -> s(r, "type").equals("15") && s(r, "userId").equals(uid));
            recs.sort(Comparator.comparingLong((JsonObject r) -> l(r, "time")).reversed());
            List<JsonObject> seen = new ArrayList<>();
            Set<String> ids = new HashSet<>();
            for (JsonObject r : recs) {
                JsonObject v = st.get("videos", s(r, "objId"));
                if (v != null && visible(v) && ids.add(s(v, "id"))) {
                    JsonObject hv = video(st, v, uid);
                    hv.addProperty("picurl", s(v, "picUrl"));
                    seen.add(hv);
                }
            }
            return arr(page(seen, q));
        });

        b.api("api/bblvideo/add", q -> {
            JsonObject u = Accounts.me(st, q, "userId");
            JsonObject v = newVideo(st, u, q, "s");
            return obj("id", s(v, "id"), "videoUrl", s(v, "videoUrl"), "picUrl", s(v, "picUrl"));
        });

        b.api("api/contest/addVideo", q -> {
            JsonObject u = Accounts.me(st, q, "userId");
            String contestId = q.s("contestId");
            JsonObject period = null;
            if (!contestId.isEmpty() && !contestId.equals("0") && !contestId.equals("-1")) {
                JsonObject c = st.need("competitions", contestId, "赛事");
                if (Store.now() > l(c, "endTime")) throw new BackendServer.Refused("赛事已结束");
                if (i(c, "allow") != 1) throw new BackendServer.Refused("该赛事暂不接受投稿");
                period = currentPeriod(st, contestId);
                if (period == null || periodStatus(period) != 0) throw new BackendServer.Refused("当前没有进行中的期刊");
            }
            JsonObject v = newVideo(st, u, q, q.s("status").equals("d") ? "d" : "s");
            if (period != null) {
                v.addProperty("contestId", Integer.parseInt(contestId));
                v.addProperty("periodsId", s(period, "id"));
            }
            return s(v, "id");
        });

        BackendServer.Api record = q -> {
            JsonObject u = Accounts.me(st, q, "userId");
            String type = q.need("type");
            String objId = q.need("objId");
            if (type.equals("26")) {
                JsonObject c = st.need("videoComments", objId, "评论");
                if (st.marked("like_vcomment", s(u, "id"), objId)) throw new BackendServer.Refused("已经赞过了");
                st.mark("like_vcomment", s(u, "id"), objId);
                Store.inc(c, "upCon", 1);
                return "点赞成功";
            }
            if (!type.equals("12") && !type.equals("15") && !type.equals("16")) {
                throw new BackendServer.Refused("不支持的记录类型: " + type);
            }
            JsonObject v = st.need("videos", objId, "视频");
            Store.inc(v, type.equals("15") ? "viewCount" : "shareCount", 1);
            String contestId = isEntry(v) ? s(v, "contestId") : "";
            String text = type.equals("15") ? "已记录浏览" : "分享成功";
            if (type.equals("16") && !contestId.isEmpty()) {
                JsonObject c = st.get("competitions", contestId);
                if (c != null && sharesToday(st, s(u, "id"), contestId) >= dayShareCon(c)) text = "今日分享获得的pick已达上限";
                else if (c != null) text = "分享成功，获得" + sharePickCon(c) + "次pick";
            }
            st.add("records", obj("userId", s(u, "id"), "objId", objId, "type", type, "contestId", contestId,
                    "date", Store.today(), "time", Store.now()));
            return text;
        };
        b.api("api/contest/addVShowRecord", record);

        b.api("api/contest/getContestList", q -> {
            String cityId = q.s("cityId");
            List<JsonObject> list = st.where("competitions", c -> Store.matches(q.s("content"), s(c, "contestName"), s(c, "contestTag"),
                    s(c, "desc"))
                    && (cityId.isEmpty() || s(c, "cityId").isEmpty() || cityId.equals(s(c, "cityId"))));
            list.sort(Comparator.comparingInt((JsonObject c) -> Store.now() > l(c, "endTime") ? 1 : 0).thenComparingInt(c -> i(c, "sort")));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : page(list, q)) out.add(competition(st, c, q.s("userId")));
            return arr(out);
        });

        b.api("api/contest/getByContestData", q ->
                competition(st, st.need("competitions", q.need("contestId"), "赛事"), q.s("userId")));

        b.api("api/contest/periodsObj", q -> period(st.need("periods", q.need("periodsId"), "期刊")));

        b.api("api/contest/getByContestVideoList", q -> {
            String contestId = q.need("contestId");
            String periodsId = q.s("periodsId");
            String cityId = q.s("cityId");
            List<JsonObject> list = st.where("videos", v -> visible(v) && isEntry(v) && s(v, "contestId").equals(contestId)
                    && (periodsId.isEmpty() || periodsId.equals(s(v, "periodsId")))
                    && (cityId.isEmpty() || cityId.equals(s(v, "cityId"))) && about(st, v, q.s("content")));
            if (q.s("type").equals("dayUp") || q.s("type").equals("dayPlayUp")) {
                list.sort(Comparator.comparingInt((JsonObject v) -> picksToday(st, p -> s(p, "videoId").equals(s(v, "id")))).reversed());
            } else {
                list.sort(Comparator.comparingInt((JsonObject v) -> i(v, "pickCon")).reversed().thenComparing(NEWEST));
            }
            return videos(st, list, q, q.s("userId"));
        });

        b.api("api/contest/addPick", q -> {
            JsonObject u = Accounts.me(st, q, "userId");
            JsonObject v = st.need("videos", q.need("objId"), "视频");
            int num = q.i("num", 0);
            if (num < 1) throw new BackendServer.Refused("pick次数不正确");
            String phone = s(u, "phone");
            if (phone.isEmpty()) throw new BackendServer.Refused("请先绑定手机号");
            if (!verifies(phone, q.need("verify"))) throw new BackendServer.Refused("校验失败，请重新登录后再试");
            if (!isEntry(v) || !visible(v)) throw new BackendServer.Refused("该视频不是参赛作品");
            JsonObject c = st.need("competitions", s(v, "contestId"), "赛事");
            JsonObject p = st.get("periods", s(v, "periodsId"));
            if (Store.now() > l(c, "endTime") || p == null || periodStatus(p) != 0) {
                throw new BackendServer.Refused("本期投票未开始或已结束");
            }
            int left = surplus(st, u, c);
            if (left <= 0) throw new BackendServer.Refused("今天的pick已用完，分享可获得更多pick");
            if (num > left) throw new BackendServer.Refused("pick次数不足，剩余" + left + "次");
            st.add("picks", obj("userId", s(u, "id"), "videoId", s(v, "id"), "contestId", s(c, "id"), "periodsId", s(p, "id"),
                    "num", num, "date", Store.today(), "time", Store.now()));
            Store.inc(v, "pickCon", num);
            return "pick成功，剩余" + (left - num) + "次";
        });

        b.api("api/contest/getByContestRanking", q -> {
            String contestId = q.need("contestId");
            String periodsId = q.s("periodsId");
            List<JsonObject> es = new ArrayList<>();
            for (JsonObject v : entries(st, contestId)) if (periodsId.isEmpty() || periodsId.equals(s(v, "periodsId"))) es.add(v);
            return arr(page(ranking(st, es, q.s("userId"), q.s("type").equals("2")), q));
        });

        b.api("api/contest/getMyPickUser", q -> {
            String viewer = Accounts.me(st, q, "userId").get("id").getAsString();
            List<JsonObject> out = new ArrayList<>();
            for (String owner : pickedUsers(st, viewer)) {
                out.addAll(ranking(st, st.where("videos", v -> visible(v) && isEntry(v) && owner.equals(s(v, "userId"))), viewer, false));
            }
            return arr(page(out, q));
        });

        b.api("api/contest/getUserPickRecord", q -> {
            String viewer = Accounts.me(st, q, "userId").get("id").getAsString();
            List<JsonObject> out = new ArrayList<>();
            for (String owner : page(pickedUsers(st, viewer), q)) {
                JsonObject u = st.get("users", owner);
                JsonArray list = new JsonArray();
                Set<String> done = new HashSet<>();
                for (JsonObject p : st.where("picks", p -> s(p, "userId").equals(viewer))) {
                    JsonObject v = st.get("videos", s(p, "videoId"));
                    if (v == null || !owner.equals(s(v, "userId")) || !done.add(s(v, "id"))) continue;
                    JsonObject hv = video(st, v, viewer);
                    list.add(obj("contestId", s(v, "contestId"), "periodsId", s(v, "periodsId"), "topic", s(hv, "topic"),
                            "videoId", s(v, "id"), "picUrl", s(v, "picUrl"), "pickCon", s(v, "pickCon"),
                            "contestName", s(hv, "contestName"), "ranks", s(hv, "ranking")));
                }
                out.add(obj("userId", owner, "userName", plain(s(u, "nickName")), "avatar", s(u, "avatar"),
                        "attention", Accounts.follows(st, viewer, owner) ? "1" : "0", "list", list));
            }
            return arr(out);
        });

        b.api("api/contest/getMusicTypeList", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : page(st.t("musicTypes"), q)) out.add(shape(t, "id,typeName,picUrl"));
            return arr(out);
        });

        b.api("api/contest/getByTypeMusic", q -> {
            String typeId = q.s("typeId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : page(st.where("music", m -> typeId.isEmpty() || typeId.equals(s(m, "typeId"))), q)) {
                out.add(shape(m, "id,typeId,time:i,musicPic,musicName,p3Url,author"));
            }
            return arr(out);
        });

        b.api("api/contest/getVideoMaterial", q -> {
            String type = q.s("type");
            boolean all = !type.equals("1") && !type.equals("2");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : page(st.where("materials", m -> all || type.equals(s(m, "type"))), q)) {
                out.add(shape(m, "id,type,content,fontColor"));
            }
            return arr(out);
        });

        b.api("api/home/getByTypeAd", q -> arr(page(banners(st, q.s("adtype")), q)));
    }

    static List<JsonObject> banners(Store st, String adType) {
        List<JsonObject> list = st.where("banners", x -> adType.equals(s(x, "adType")));
        list.sort(Comparator.comparingInt((JsonObject x) -> i(x, "sort")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : list) out.add(shape(x, BANNER));
        return out;
    }

    private static JsonObject comment(Store st, JsonObject c, String viewer) {
        JsonObject x = c.deepCopy();
        JsonObject u = st.get("users", s(c, "userId"));
        x.addProperty("userName", s(u, "nickName"));
        x.addProperty("userAvatar", s(u, "avatar"));
        x.addProperty("grade", s(u, "grade"));
        x.addProperty("isUp", st.marked("like_vcomment", viewer, s(c, "id")) ? 1 : 0);
        return shape(x, COMMENT);
    }

    private static JsonObject newVideo(Store st, JsonObject u, BackendServer.Req q, String status) {
        String url = Store.url(q.need("videoUrl"));
        String pic = Store.url(q.s("picUrl"));
        String city = plain(q.s("city"));
        String cityId = q.s("cityId");
        if (cityId.isEmpty() && !city.isEmpty()) cityId = s(st.first("cities", c -> city.equals(s(c, "name"))), "cityNo");
        return st.add("videos", obj("userId", s(u, "id"), "picUrl", pic.isEmpty() ? url + "?vframe/jpg/offset/0.5" : pic,
                "videoUrl", url, "title", q.s("title"), "desc", q.s("desdrition"), "periodsId", "-1", "contestId", 0,
                "cityId", cityId, "city", city, "upCount", 0, "commentCount", 0, "shareCount", 0, "viewCount", 0,
                "pickCon", 0, "addTime", Store.now(), "recommend", "0", "status", status, "type", q.s("type")));
    }
}
