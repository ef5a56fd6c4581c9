// Stand-in backend for this project: programs and their videos (lists, search, detail, comments, like/collect/browse),
// brand-activity types and videos, and activities (home, lists, detail, sign-up, publish, my sign-ups).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static backend.BackendServer.obj;
import static backend.Store.arr;
import static backend.Store.i;
import static backend.Store.l;
import static backend.Store.page;
import static backend.Store.plain;
import static backend.Store.s;
import static backend.Store.shape;

final class Programs {

    private static final String TYPE = "id,title,picUrl,companyName,tag,videoCon,isRecomend,type,status,addTime";
    private static final String FULL = "id,cityid,companyId,picurl=picUrl,title,content,begindate:l,enddate:l,address,status:l,sort:l,"
            + "addtime=addTime:l,updateDate:l,upCount:i,willnum:i,share:i,viewCount:i,expense,claim,userId,isRecomend,type,price,"
            + "city,tag,result,videoCon,highlightsVideoCon:i,spoilerVideoCon:i,correlationVideoCon:i,banner,bannerVideo:o,h5Share";
    private static final String PVIDEO_FIELDS = "id,pic,url,name,activityId,companyId,isRecomand,time:l,viewCon:i,likeCon:i,"
            + "enshrineCon:i,commentCon:i,sort:i,collectedWorksCon:i,type,unique:i,videoType,status:i,%s,title,preview:i,"
            + "viewTime:l,activityType:i,city,hot:i,isVideo:i,annunciateId:l,huodongPic,companyName,result";
    private static final String PVIDEO = String.format(PVIDEO_FIELDS, "addTime:l");
    private static final String PVIDEO_DETAIL = String.format(PVIDEO_FIELDS, "addTime") + ",isUp,list:a,like,view,enshrine";
    private static final String VCOMMENT = "comId=id,objId,userId,content,addTime:l,userName,userAvatar,score,grade,isUp,type";
    private static final String ACTIVITY = "id,cityid,pics,title,content,begindate,enddate,address,status,sort,addtime,updateDate,"
            + "upCount,willnum,share,claim,userId,isRecomend,type,price,city,result,promulgator,isApply,sponsor,entryFee,vipMember,"
            + "maxAge,minAge,videoUrl,videoPic,details,surfacePlot";
    private static final String AVIDEO = "id,pic,url,name,activityId,companyId,isRecomand,time,viewCon,likeCon,enshrineCon,commentCon,"
            + "sort,collectedWorksCon,type,status,addTime,title,preview,viewTime,activityType,city,hot,isVideo,annunciateId,"
            + "huodongPic,result";
    private static final String SIGNED = "activityid,pics,title,content,begindate,enddate,address,username,contactphone,isowner,status,"
            + "appointtime,appointAddress,recommender,price,type";

    private Programs() {
    }

    private static List<JsonObject> programVideos(Store st, String programId, String videoType) {
        List<JsonObject> vs = st.where("programVideos", v -> (programId == null || programId.equals(s(v, "activityId")))
                && (videoType == null || videoType.equals(s(v, "videoType"))));
        vs.sort(Comparator.comparingInt((JsonObject v) -> i(v, "sort")).thenComparing(v -> -l(v, "addTime")));
        return vs;
    }

    /** ProgramVideoBean, with the name of its program's company. */
    private static JsonObject pvideo(Store st, JsonObject v, String spec) {
        JsonObject c = v.deepCopy();
        c.addProperty("companyName", s(st.get("programs", s(v, "activityId")), "companyName"));
        return shape(c, spec);
    }

    private static JsonArray pvideos(Store st, List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : list) out.add(pvideo(st, v, PVIDEO));
        return arr(out);
    }

    private static JsonObject programType(Store st, JsonObject p) {
        JsonObject c = p.deepCopy();
        c.addProperty("videoCon", String.valueOf(programVideos(st, s(p, "id"), null).size()));
        return shape(c, TYPE);
    }

    private static JsonObject programFull(Store st, JsonObject p) {
        JsonObject c = p.deepCopy();
        String id = s(p, "id");
        List<JsonObject> all = programVideos(st, id, null);
        c.addProperty("videoCon", String.valueOf(all.size()));
        c.addProperty("highlightsVideoCon", programVideos(st, id, "1").isEmpty() ? 0 : 1);
        c.addProperty("spoilerVideoCon", programVideos(st, id, "2").isEmpty() ? 0 : 1);
        c.addProperty("correlationVideoCon", programVideos(st, id, "3").isEmpty() ? 0 : 1);
        if (!all.isEmpty()) c.add("bannerVideo", pvideo(st, all.get(0), PVIDEO));
        return shape(c, FULL);
    }

    private static JsonObject programComment(Store st, JsonObject c, String viewer) {
        JsonObject x = c.deepCopy();
        JsonObject u = st.get("users", s(c, "userId"));
        x.addProperty("userName", plain(s(u, "nickName")));
        x.addProperty("userAvatar", s(u, "avatar"));
        x.addProperty("grade", s(u, "grade"));
        x.addProperty("isUp", st.marked("like_pcomment", viewer, s(c, "id")) ? "1" : "0");
        return shape(x, VCOMMENT);
    }

    private static List<JsonObject> programComments(Store st, String videoId, String viewer) {
        List<JsonObject> cs = st.where("programComments", c -> videoId.equals(s(c, "objId")));
        cs.sort(Comparator.comparingLong((JsonObject c) -> l(c, "addTime")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : cs) out.add(programComment(st, c, viewer));
        return out;
    }

    // ---------------------------------------------------------------- activities

    private static String activityStatus(JsonObject a) {
        String end = s(a, "enddate");
        return !end.isEmpty() && end.compareTo(Store.today()) < 0 ? "1" : "0";
    }

    static JsonObject activity(Store st, JsonObject a, String viewer) {
        JsonObject c = a.deepCopy();
        c.addProperty("status", activityStatus(a));
        boolean applied = st.first("signups", x -> s(x, "activityId").equals(s(a, "id")) && s(x, "userId").equals(viewer)) != null;
        c.addProperty("isApply", applied ? "1" : "0");
        if (s(a, "promulgator").isEmpty()) c.addProperty("promulgator", plain(Accounts.name(st, s(a, "userId"))));
        return shape(c, ACTIVITY);
    }

    private static JsonArray activities(Store st, List<JsonObject> list, String viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : list) out.add(activity(st, a, viewer));
        return arr(out);
    }

    private static List<JsonObject> newestActivities(Store st, java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> list = st.where("activities", p);
        list.sort(Comparator.comparingLong((JsonObject a) -> l(a, "addtime")).reversed());
        return list;
    }

    private static JsonArray activityVideos(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : list) out.add(shape(v, AVIDEO));
        return arr(out);
    }

    static void register(BackendServer b) {
        Store st = b.store;

        b.api("api/barndActivity/getProgramList", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : st.where("programs", p -> Store.matches(q.s("title"), s(p, "title"), s(p, "companyName")))) {
                out.add(programType(st, p));
            }
            return arr(page(out, q));
        });

        b.api("api/barndActivity/getProgramSearch", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : st.where("programs", p -> Store.matches(q.s("title"), s(p, "title"), s(p, "content")))) {
                out.add(programFull(st, p));
            }
            return arr(page(out, q));
        });

        b.api("api/barndActivity/getByProgramByVideoTypeList", q -> {
            String type = q.s("videoType");
            return pvideos(st, page(programVideos(st, q.need("id"), type.isEmpty() ? null : type), q));
        });

        b.api("api/barndActivity/getVideoSearch", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : programVideos(st, null, null)) {
                JsonObject p = st.get("programs", s(v, "activityId"));
                if (Store.matches(q.s("keyword"), s(v, "name"), s(v, "title"), s(p, "title"))) out.add(pvideo(st, v, PVIDEO));
            }
            return arr(page(out, q));
        });

        b.api("api/barndActivity/getByVideoDetails", q -> {
            JsonObject v = st.need("programVideos", q.need("id"), "视频");
            String viewer = q.s("userId");
            JsonObject c = pvideo(st, v, PVIDEO);
            c.addProperty("like", st.marked("like_pvideo", viewer, s(v, "id")) ? "1" : "0");
            c.addProperty("isUp", s(c, "like"));
            c.addProperty("enshrine", st.marked("collect_pvideo", viewer, s(v, "id")) ? "1" : "0");
            c.addProperty("view", st.marked("view_pvideo", viewer, s(v, "id")) ? "1" : "0");
            c.add("list", arr(page(programComments(st, s(v, "id"), viewer), 1, 10)));
            return shape(c, PVIDEO_DETAIL);
        });

        b.api("api/barndActivity/getByVideoCom", q -> {
            JsonObject v = st.need("programVideos", q.need("id"), "视频");
            return arr(page(programComments(st, s(v, "id"), q.s("userId")), q));
        });

        b.api("api/barndActivity/addHistory", q -> {
            JsonObject u = Accounts.me(st, q, "userId");
            String me = s(u, "id");
            String type = q.need("type");
            String objId = q.need("objId");
            if (type.equals("7")) {
                JsonObject c = st.need("programComments", objId, "评论");
                if (st.marked("like_pcomment", me, objId)) throw new BackendServer.Refused("已经赞过了");
                st.mark("like_pcomment", me, objId);
                Store.inc(c, "upCon", 1);
                return "点赞成功";
            }
            JsonObject v = st.need("programVideos", objId, "视频");
            switch (type) {
                case "1":
                    Store.inc(v, "viewCon", 1);
                    st.unmark("view_pvideo", me, objId);
                    st.mark("view_pvideo", me, objId);
                    return "已记录浏览";
                case "2":
                    if (st.marked("like_pvideo", me, objId)) throw new BackendServer.Refused("已经赞过了");
                    st.mark("like_pvideo", me, objId);
                    Store.inc(v, "likeCon", 1);
                    return "点赞成功";
                case "5":
                    st.add("programComments", obj("objId", objId, "userId", me, "content", q.need("content"),
                            "addTime", Store.now(), "score", "0", "type", "5", "upCon", 0));
                    Store.inc(v, "commentCon", 1);
                    return "评论成功";
                case "6":
                    if (st.marked("collect_pvideo", me, objId)) throw new BackendServer.Refused("已经收藏过了");
                    st.mark("collect_pvideo", me, objId);
                    Store.inc(v, "enshrineCon", 1);
                    return "收藏成功";
                default:
                    throw new BackendServer.Refused("不支持的类型: " + type);
            }
        });

        b.api("api/barndActivity/getByRecomandTypeVideo", q -> {
            String type = q.s("type");
            List<JsonObject> vs = programVideos(st, null, null);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : vs) {
                if (type.equals("3") ? i(v, "unique") == 1 : type.equals("2") ? s(v, "isRecomand").equals("1") : true) out.add(v);
            }
            if (type.equals("1")) out.sort(Comparator.comparingInt((JsonObject v) -> i(v, "hot") + i(v, "viewCon")).reversed());
            return pvideos(st, page(out, q));
        });

        b.api("api/barndActivity/getProginamDetails", q -> {
            JsonObject p = st.need("programs", q.need("id"), "节目");
            return obj("brandActivity", programFull(st, p), "correlation", pvideos(st, programVideos(st, s(p, "id"), "3")));
        });

        b.api("api/barndActivity/getVideoDetails", q -> {
            JsonObject v = st.need("programVideos", q.need("id"), "视频");
            JsonObject p = st.need("programs", s(v, "activityId"), "节目");
            return obj("correlation", pvideos(st, programVideos(st, s(p, "id"), null)), "brandActivity", programFull(st, p));
        });

        // ---------------------------------------------------------------- activities

        b.api("api/activity/getActivityHome", q -> obj(
                "topAdList", arr(page(Videos.banners(st, "1"), 1, 5)),
                "recommendAdList", arr(page(Videos.banners(st, "2"), 1, 3)),
                "recommendActivityList", activities(st, page(newestActivities(st, a -> s(a, "isRecomend").equals("1")), 1, 6), ""),
                "nearbyActivityList", activities(st, page(newestActivities(st, a -> activityStatus(a).equals("0")), 1, 6), "")));

        b.api("api/activity/getByCityIdActivityList", q -> {
            String cityId = q.s("cityId");
            String city = plain(q.s("city"));
            String type = q.s("type");
            boolean recommended = q.s("isRecomend").equals("1");
            boolean vip = q.s("vipMember").equals("1");
            List<JsonObject> list = newestActivities(st, a -> (cityId.isEmpty() || cityId.equals(s(a, "cityid")))
                    && (!cityId.isEmpty() || city.isEmpty() || city.equals(s(a, "city")))
                    && (!recommended || s(a, "isRecomend").equals("1")) && (!vip || s(a, "vipMember").equals("1"))
                    && (type.isEmpty() || type.equals("4") || type.equals(s(a, "type")))
                    && Store.matches(q.s("title"), s(a, "title"), s(a, "address"), s(a, "city")));
            return activities(st, page(list, q), "");
        });

        b.api("api/activity/get/details", q -> activity(st, st.need("activities", q.need("id"), "活动"), q.s("userId")));

        b.api("api/activity/appoint", q -> {
            JsonObject u = Accounts.me(st, q, "userid");
            JsonObject a = st.need("activities", q.need("activityid"), "活动");
            if (activityStatus(a).equals("1")) throw new BackendServer.Refused("活动已结束");
            if (st.first("signups", x -> s(x, "activityId").equals(s(a, "id")) && s(x, "userId").equals(s(u, "id"))) != null) {
                throw new BackendServer.Refused("您已报名该活动");
            }
            JsonObject sign = obj("userId", s(u, "id"), "activityId", s(a, "id"), "username", q.need("username"),
                    "contactphone", q.need("contactphone"), "appointtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            for (String k : new String[] {"address", "isOwner", "recommender", "school", "height", "weight", "age", "intro", "picUrl",
                    "gender"}) {
                sign.addProperty(k, q.s(k));
            }
            st.add("signups", sign);
            Store.inc(a, "willnum", 1);
            return activity(st, a, s(u, "id"));
        });

        b.api("api/activity/add", q -> {
            JsonObject u = Accounts.me(st, q, "userId");
            String type = q.need("type");
            if (!type.equals("1") && !type.equals("2") && !type.equals("3")) throw new BackendServer.Refused("活动类型不正确");
            String city = plain(q.s("city"));
            String price = q.s("price");
            JsonObject a = st.add("activities", obj("cityid", s(st.first("cities", c -> city.equals(s(c, "name"))), "cityNo"),
                    "pics", Store.url(q.s("picurl")), "title", q.need("title"), "content", q.s("desc"), "begindate", q.need("begindate"),
                    "enddate", q.need("enddate"), "address", q.s("address"), "sort", "0", "addtime", String.valueOf(Store.now()),
                    "updateDate", String.valueOf(Store.now()), "upCount", "0", "willnum", 0, "share", "0", "claim", q.s("claim"),
                    "userId", s(u, "id"), "isRecomend", "0", "type", type, "price", price, "city", city, "result", "",
                    "sponsor", q.s("sponsor"), "entryFee", price.isEmpty() ? "0" : price, "vipMember", "0"));
            return s(a, "id");
        });

        b.api("api/user/center/myactivity", q -> {
            String uid = Accounts.me(st, q, "userid").get("id").getAsString();
            List<JsonObject> signs = st.where("signups", x -> uid.equals(s(x, "userId")));
            signs.sort(Comparator.comparing((JsonObject x) -> s(x, "appointtime")).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : page(signs, q)) {
                JsonObject a = st.get("activities", s(x, "activityId"));
                if (a == null) continue;
                JsonObject c = a.deepCopy();
                c.addProperty("activityid", s(a, "id"));
                c.addProperty("status", activityStatus(a));
                for (String k : new String[] {"username", "contactphone", "appointtime", "recommender"}) c.addProperty(k, s(x, k));
                c.addProperty("isowner", s(x, "isOwner"));
                c.addProperty("appointAddress", s(x, "address"));
                out.add(shape(c, SIGNED));
            }
            return arr(out);
        });

        b.api("api/barndActivity/getByTypeActivity", q -> {
            String type = q.s("type");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : st.where("activityTypes", t -> type.isEmpty() || type.equals(s(t, "type")))) {
                out.add(shape(t, "id,picurl,title,type"));
            }
            return arr(page(out, q));
        });

        b.api("api/barndActivity/details", q -> {
            JsonObject t = st.need("activityTypes", q.need("id"), "分类");
            List<JsonObject> vs = st.where("activityVideos", v -> s(v, "activityId").equals(s(t, "id")));
            vs.sort(Comparator.comparingInt((JsonObject v) -> i(v, "sort")));
            JsonObject out = shape(t, "id,picurl,title,type");
            out.add("videoList", activityVideos(vs));
            return out;
        });

        b.api("api/barndActivity/getHomeVideo", q -> {
            String city = plain(q.s("city"));
            Comparator<JsonObject> newest = Comparator.comparingLong((JsonObject v) -> l(v, "addTime")).reversed();
            List<JsonObject> inCity = st.where("activityVideos", v -> city.equals(s(v, "city")));
            inCity.sort(newest);
            List<JsonObject> hot = new ArrayList<>(st.t("activityVideos"));
            hot.sort(Comparator.comparingInt((JsonObject v) -> i(v, "hot") + i(v, "viewCon")).reversed());
            List<JsonObject> latest = new ArrayList<>(st.t("activityVideos"));
            latest.sort(newest);
            List<JsonObject> sorted = new ArrayList<>(st.t("activityVideos"));
            sorted.sort(Comparator.comparingInt((JsonObject v) -> i(v, "sort")));
            return obj("city", activityVideos(page(inCity, q)), "hot", activityVideos(page(hot, q)),
                    "latest", activityVideos(page(latest, q)), "sort", activityVideos(page(sorted, q)));
        });
    }
}
