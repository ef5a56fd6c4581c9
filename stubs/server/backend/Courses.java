// Stand-in backend for this project: course home, merchants sorted by orders, rating, distance or brand, merchant
// detail and comments, course search, orders, and online courses (list, detail, comments, like/favourite/subscribe).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static backend.BackendServer.obj;
import static backend.Store.arr;
import static backend.Store.d;
import static backend.Store.i;
import static backend.Store.l;
import static backend.Store.page;
import static backend.Store.plain;
import static backend.Store.s;
import static backend.Store.shape;

/**
 * Builds the JSON responses for the course endpoints from records in Store tables, and register
 * attaches each handler to BackendServer. The merchant lists are filtered by course type and given
 * a distance, which is either the haversine distance from the request's lat/lng or the merchant's
 * stored value. They are then sorted by orders, rating or distance (the brand list keeps only
 * brand "1" merchants and sorts by orders), passed through shape and paged. The course search,
 * course detail and like handlers change stored records in place: they raise hotNum, viewCount and
 * upCount. Per-user like, favourite and subscribe state is kept with Store's mark, unmark and
 * marked.
 */
final class Courses {

    private static final String MERCHANT = "academyId=id,logo,banner,academyName,estimateScore:d,lat,lng,orderCon,distance,notice,"
            + "type=brand,courseType,site";
    private static final String ACADEMY = "id,companyId,academyName,type,banner,logo,courseCon,orderCon,courseType,lng:d,lat:d,tag,city,"
            + "cityNo,site,phone,businessHours,businessLicense,estimate:d,estimateValue:d,estimateScore,sharePic,h5Link,notice,sort,"
            + "recommend:i,status:i,addTime:l,upTime:l,isTale:i,talePic,taleTitle,taleLink";
    private static final String COURSE = "id,academyId,courseName,courseType,picUrl,applyCon,presellCon,price,estimate,estimateValue,"
            + "estimateScore,sort,recommend,status,tagId,addTime,synopsis,isAdded:b";
    private static final String FAVORITE = "courseId,teacherId,coursePic,courseName,courseViewCount,teacherName,teacherAvatar,"
            + "videoUrl,videoId,description";

    private Courses() {
    }

    /** Distance in km from the given point, or the merchant's stored distance when no point is given. */
    private static String distance(JsonObject m, String lat, String lng) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(lat));
            double lo1 = Math.toRadians(Double.parseDouble(lng));
            double la2 = Math.toRadians(d(m, "lat"));
            double lo2 = Math.toRadians(d(m, "lng"));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            return String.format(Locale.US, "%.2f", 12742 * Math.asin(Math.sqrt(h)));
        } catch (NumberFormatException e) {
            return s(m, "distance").isEmpty() ? "0" : s(m, "distance");
        }
    }

    /** Course type "" or "0" (the course home's lists) means every type. */
    private static boolean teaches(JsonObject m, String courseType) {
        if (courseType.isEmpty() || courseType.equals("0")) return true;
        for (String t : s(m, "courseType").split(",")) if (t.trim().equals(courseType)) return true;
        return false;
    }

    /** MerchantBeans sorted by: 1 orders, 2 rating, 3 distance, 4 brand. */
    private static List<JsonObject> merchants(Store st, String lat, String lng, String courseType, int sort) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : st.t("merchants")) {
            if (!teaches(m, courseType) || (sort == 4 && !s(m, "brand").equals("1"))) continue;
            JsonObject c = m.deepCopy();
            c.addProperty("distance", distance(m, lat, lng));
            list.add(c);
        }
        Comparator<JsonObject> cmp;
        if (sort == 2) cmp = Comparator.comparingDouble((JsonObject m) -> d(m, "estimateScore")).reversed();
        else if (sort == 3) cmp = Comparator.comparingDouble((JsonObject m) -> d(m, "distance"));
        else cmp = Comparator.comparingInt((JsonObject m) -> i(m, "orderCon")).reversed();
        list.sort(cmp);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : list) out.add(shape(m, MERCHANT));
        return out;
    }

    private static JsonObject onlineVideo(JsonElement v) {
        JsonObject o = v.getAsJsonObject();
        return obj("id", i(o, "id"), "pic", s(o, "pic"), "url", s(o, "url"), "name", s(o, "name"));
    }

    private static JsonArray videosOf(JsonObject course) {
        JsonElement vs = course.get("videos");
        return vs != null && vs.isJsonArray() ? vs.getAsJsonArray() : new JsonArray();
    }

    static JsonObject favoriteCourse(Store st, JsonObject c) {
        JsonObject x = c.deepCopy();
        JsonObject t = st.get("users", s(c, "teacherId"));
        x.addProperty("courseId", s(c, "id"));
        x.addProperty("courseViewCount", s(c, "viewCount"));
        x.addProperty("teacherName", plain(s(t, "nickName")));
        x.addProperty("teacherAvatar", s(t, "avatar"));
        JsonArray vs = videosOf(c);
        if (vs.size() > 0) {
            x.addProperty("videoUrl", s(vs.get(0).getAsJsonObject(), "url"));
            x.addProperty("videoId", s(vs.get(0).getAsJsonObject(), "id"));
        }
        return shape(x, FAVORITE);
    }

    private static JsonObject courseComment(Store st, JsonObject c) {
        JsonObject u = st.get("users", s(c, "userId"));
        return obj("id", s(c, "id"), "userName", plain(s(u, "nickName")), "content", s(c, "content"),
                "addTime", l(c, "addTime"), "avatar", s(u, "avatar"));
    }

    static void register(BackendServer b) {
        Store st = b.store;

        b.api("api/excellentCourse/getHome", q -> {
            String lat = q.s("lat");
            String lng = q.s("lng");
            String type = q.s("courserType");
            List<JsonObject> hot = new ArrayList<>(st.t("courseHot"));
            hot.sort(Comparator.comparingInt((JsonObject h) -> i(h, "hotNum")).reversed());
            List<JsonObject> names = new ArrayList<>();
            for (JsonObject h : hot) names.add(shape(h, "id,searchName,hotNum,isRecommend,createDate:l,updateDate:l,type"));
            List<JsonObject> types = new ArrayList<>();
            for (JsonObject t : st.t("courseTypes")) types.add(shape(t, "id,code,name,pinyin,pic,grade"));
            return obj("courseNameList", arr(names), "topAdList", arr(Videos.banners(st, "6")), "typeList", arr(types),
                    "middleAdList", arr(Videos.banners(st, "7")),
                    "orderSortAcademyList", arr(page(merchants(st, lat, lng, type, 1), q)),
                    "estimateAcademyList", arr(page(merchants(st, lat, lng, type, 2), q)),
                    "brandAcademyList", arr(page(merchants(st, lat, lng, type, 4), q)),
                    "distanceAcademyList", arr(page(merchants(st, lat, lng, type, 3), q)));
        });

        b.api("api/excellentCourse/getTypeList", q -> {
            List<JsonObject> types = new ArrayList<>();
            for (JsonObject t : st.t("courseTypes")) types.add(shape(t, "id,code,name,pinyin,pic,grade"));
            return arr(page(types, q));
        });

        String[] sorts = {"orderSort", "estimateSort", "distanceSort", "brandSort"};
        for (int n = 0; n < sorts.length; n++) {
            int sort = n + 1;
            b.api("api/excellentCourse/" + sorts[n], q -> arr(page(merchants(st, q.s("lat"), q.s("lng"), q.s("courserType"), sort), q)));
        }

        b.api("api/excellentCourse/courseSearch", q -> {
            String kw = plain(q.s("searchTerms")).trim();
            JsonObject tag = st.first("courseHot", h -> kw.equals(s(h, "searchName")));
            if (tag != null) Store.inc(tag, "hotNum", 1);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.t("merchantCourses")) {
                JsonObject m = st.get("merchants", s(c, "academyId"));
                if (m == null || !q.s("cityId").isEmpty() && !q.s("cityId").equals(s(m, "cityNo"))) continue;
                if (Store.matches(kw, s(c, "courseName"), s(m, "academyName"))) {
                    out.add(obj("id", s(c, "id"), "courseName", s(c, "courseName"), "coursePic", s(c, "picUrl"),
                            "academyId", s(m, "id"), "academyName", s(m, "academyName"), "price", s(c, "price")));
                }
            }
            return arr(page(out, q));
        });

        b.api("api/excellentCourse/getDetails", q -> {
            JsonObject m = st.need("merchants", q.need("academyId"), "商家");
            JsonArray tags = new JsonArray();
            for (JsonObject t : st.where("merchantTags", t -> s(t, "academyId").equals(s(m, "id")))) {
                JsonArray courses = new JsonArray();
                for (JsonObject c : st.where("merchantCourses", c -> s(c, "tagId").equals(s(t, "id")))) courses.add(shape(c, COURSE));
                JsonObject x = t.deepCopy();
                x.add("courseList", courses);
                tags.add(shape(x, "id,tagName,academyId,type,status,addTime,goodsCon,courseList:a"));
            }
            return obj("tagList1", tags, "distance", distance(m, q.s("lat"), q.s("lng")), "academy", shape(m, ACADEMY));
        });

        b.api("api/excellentCourse/getByAcademyComList", q -> {
            String id = st.need("merchants", q.need("academyId"), "商家").get("id").getAsString();
            List<JsonObject> list = st.where("merchantComments", c -> id.equals(s(c, "merchantId")));
            list.sort(Comparator.comparingLong((JsonObject c) -> l(c, "addTime")).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : page(list, q)) {
                JsonObject x = c.deepCopy();
                JsonObject u = st.get("users", s(c, "userId"));
                x.addProperty("userName", plain(s(u, "nickName")));
                x.addProperty("userAvatar", s(u, "avatar"));
                x.addProperty("grade", i(u, "grade"));
                out.add(shape(x, "comId=id,orderId,goodsId,merchantId,userId,content,addTime:l,userName,userAvatar,score:i,grade:i,"
                        + "comScore:d,picUrl"));
            }
            return arr(out);
        });

        b.api("api/excellentCourse/myOrder", q -> {
            String uid = Accounts.me(st, q, "userId").get("id").getAsString();
            String teaching = q.s("teachingType");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : st.where("courseOrders", o -> uid.equals(s(o, "userId"))
                    && (teaching.isEmpty() || teaching.equals("0") || teaching.equals(s(o, "teachingType"))))) {
                JsonObject c = st.get("merchantCourses", s(o, "courseId"));
                out.add(obj("id", s(o, "id"), "courseId", s(o, "courseId"), "courseName", s(c, "courseName"), "price", s(c, "price"),
                        "coursePic", s(c, "picUrl"), "academyId", s(c, "academyId"), "addTime", l(o, "addTime")));
            }
            out.sort(Comparator.comparingLong((JsonObject o) -> l(o, "addTime")).reversed());
            return arr(page(out, q));
        });

        // ---------------------------------------------------------------- online courses

        b.api("api/couse/category/list", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.t("onlineCategories")) out.add(obj("id", i(c, "id"), "name", s(c, "name")));
            return arr(page(out, q));
        });

        b.api("api/course/getcourselist", q -> {
            String cat = q.s("categoryid");
            String name = plain(q.s("name"));
            JsonObject byName = cat.isEmpty() && !name.isEmpty() ? st.first("onlineCategories", c -> name.equals(s(c, "name"))) : null;
            String category = byName != null ? s(byName, "id") : cat;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.where("onlineCourses", c -> (category.isEmpty() || category.equals(s(c, "categoryId")))
                    && (q.s("cityId").isEmpty() || s(c, "cityId").isEmpty() || q.s("cityId").equals(s(c, "cityId"))))) {
                out.add(obj("courseId", i(c, "id"), "courseName", s(c, "courseName"), "coursePic", s(c, "coursePic"),
                        "description", s(c, "description"), "videocount", videosOf(c).size()));
            }
            return arr(page(out, q));
        });

        b.api("api/course/getcoursedetail", q -> {
            JsonObject c = st.need("onlineCourses", q.need("courseId"), "课程");
            String viewer = q.s("userId");
            Store.inc(c, "viewCount", 1);
            JsonArray videos = new JsonArray();
            for (JsonElement v : videosOf(c)) videos.add(obj("videoItem", onlineVideo(v)));
            String id = s(c, "id");
            return obj("videos", videos,
                    "course", obj("courseId", i(c, "id"), "courseName", s(c, "courseName"), "description", s(c, "description"),
                            "picurl", s(c, "coursePic"), "videocount", i(c, "viewCount"), "videoCount", videosOf(c).size(),
                            "commentCount", st.count("courseComments", x -> id.equals(s(x, "courseId"))),
                            "upCount", i(c, "upCount"), "viewCount", i(c, "viewCount")),
                    "userStatus", obj("isUp", st.marked("like_course", viewer, id), "isFavorite", st.marked("fav_course", viewer, id),
                            "isSubscribe", st.marked("sub_course", viewer, id)));
        });

        b.api("api/course/getComment", q -> {
            String courseId = q.s("courseId");
            String videoId = q.s("videoId");
            if (courseId.isEmpty() && videoId.isEmpty()) throw new BackendServer.Refused("缺少参数: courseId");
            List<JsonObject> list = st.where("courseComments", c -> (courseId.isEmpty() || courseId.equals(s(c, "courseId")))
                    && (videoId.isEmpty() || videoId.equals(s(c, "videoId"))));
            list.sort(Comparator.comparingLong((JsonObject c) -> l(c, "addTime")).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : page(list, q)) out.add(courseComment(st, c));
            return arr(out);
        });

        b.api("api/course/addComment", q -> {
            JsonObject u = Accounts.me(st, q, "userId");
            JsonObject c = st.need("onlineCourses", q.need("courseId"), "课程");
            JsonObject x = st.add("courseComments", obj("courseId", s(c, "id"), "videoId", q.s("videoId"), "userId", s(u, "id"),
                    "content", q.need("comment"), "addTime", Store.now()));
            return courseComment(st, x);
        });

        b.api("api/course/addoperate", q -> {
            JsonObject u = Accounts.me(st, q, "userId");
            JsonObject c = st.need("onlineCourses", q.need("courseId"), "课程");
            String me = s(u, "id");
            String id = s(c, "id");
            String op = q.need("operate");
            String[] kinds = {"like_course", "fav_course", "sub_course"};
            String[] done = {"已经赞过了", "已经收藏过了", "已经订阅过了"};
            int n;
            try {
                n = Integer.parseInt(op);
            } catch (NumberFormatException e) {
                n = 0;
            }
            if (n < 1 || n > 6) throw new BackendServer.Refused("不支持的操作: " + op);
            String kind = kinds[(n - 1) / 2];
            if (n % 2 == 1) {
                if (st.marked(kind, me, id)) throw new BackendServer.Refused(done[(n - 1) / 2]);
                st.mark(kind, me, id);
                if (n == 1) Store.inc(c, "upCount", 1);
                return "操作成功";
            }
            if (st.unmark(kind, me, id) && n == 2) Store.inc(c, "upCount", -1);
            return "已取消";
        });
    }
}
