// Stand-in backend for this project: discover posts (articles) - publish, lists (mine, follow, all, hot,
// search), likes, comments and replies, forwards, share counts, deletion, hot users and hot search names.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static backend.BackendServer.obj;
import static backend.Store.arr;
import static backend.Store.i;
import static backend.Store.l;
import static backend.Store.page;
import static backend.Store.plain;
import static backend.Store.s;
import static backend.Store.shape;

/**
 * Serves discover posts from the Store's articles table, and register attaches each handler to
 * BackendServer. Post lists go through posts, which drops posts whose status is "3", sorts them
 * newest first or by likes plus comments plus shares, pages them, and renders each one with post
 * to set the viewer's follow and like flags. A forward copies the forwarded post's source when
 * that source is still visible, and raises the copyCon of the post it copies. A type 1 comment is
 * attached to its top-level comment, so replies stay one level deep; type 2 is a like. Searching
 * from the hot list raises that word's count in hotSearchNames through countSearch.
 */
final class Discover {

    private static final String POST = "articleId=id,createDate:l,grade,userId,userName,avatar,content,commentUrl,likeCount,"
            + "cmmtCount,shareCount,type,followFlag,thumbsFlag,remark,sourceId,copyCon,sourceUserName,sourceUserId,videoUrl,topic";
    private static final String COMMENT = "commentId=id,commentName,commentUId,commentAvatar,commentGrade:i,content,type,"
            + "createDate:l,comeFrom,addr,commentLike,thumbsFlag,replyCommentVoList:a";

    private Discover() {
    }

    static boolean visible(JsonObject a) {
        return !s(a, "status").equals("3");
    }

    /** DiscoverListBean as seen by the viewer. */
    static JsonObject post(Store st, JsonObject a, String viewer) {
        JsonObject c = a.deepCopy();
        JsonObject u = st.get("users", s(a, "userId"));
        c.addProperty("userName", plain(s(u, "nickName")));
        c.addProperty("avatar", s(u, "avatar"));
        c.addProperty("grade", s(u, "grade"));
        c.addProperty("followFlag", Accounts.follows(st, viewer, s(a, "userId")) ? "1" : "0");
        c.addProperty("thumbsFlag", st.marked("like_article", viewer, s(a, "id")) ? "1" : "0");
        if (s(a, "sourceId").isEmpty()) c.addProperty("sourceId", "-1");
        if (!s(a, "sourceUserId").isEmpty()) c.addProperty("sourceUserName", plain(Accounts.name(st, s(a, "sourceUserId"))));
        return shape(c, POST);
    }

    private static JsonArray posts(Store st, BackendServer.Req q, String viewer, Predicate<JsonObject> filter, boolean hot) {
        List<JsonObject> list = st.where("articles", a -> visible(a) && filter.test(a));
        Comparator<JsonObject> newest = Comparator.comparingLong((JsonObject a) -> l(a, "createDate")).reversed();
        if (hot) {
            list.sort(Comparator.comparingInt((JsonObject a) -> i(a, "likeCount") + i(a, "cmmtCount") + i(a, "shareCount"))
                    .reversed().thenComparing(newest));
        } else {
            list.sort(newest);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : page(list, q)) out.add(post(st, a, viewer));
        return arr(out);
    }

    private static boolean about(Store st, JsonObject a, String keyword) {
        return Store.matches(keyword, s(a, "content"), s(a, "topic"), Accounts.name(st, s(a, "userId")));
    }

    private static JsonObject reply(Store st, JsonObject r) {
        JsonObject u = st.get("users", s(r, "userId"));
        return obj("replyName", s(u, "nickName"), "replyUId", s(r, "userId"), "replyAvatar", s(u, "avatar"),
                "replyContent", s(r, "content"), "replyGrade", i(u, "grade"), "replyId", s(r, "id"));
    }

    static void register(BackendServer b) {
        Store st = b.store;

        b.api("api/article/add", q -> {
            JsonObject u = Accounts.me(st, q, "userid");
            String video = Store.url(q.s("videoUrls"));
            String pics = Store.url(q.s("picurls"));
            if (q.s("content").isEmpty() && video.isEmpty() && pics.isEmpty()) throw new BackendServer.Refused("发布内容不能为空");
            String type = !video.isEmpty() ? "0" : q.s("type").isEmpty() || q.s("type").equals("0") ? "1" : q.s("type");
            JsonObject a = st.add("articles", obj("createDate", Store.now(), "userId", s(u, "id"), "content", q.s("content"),
                    "commentUrl", pics, "videoUrl", video, "likeCount", 0, "cmmtCount", 0, "shareCount", 0, "type", type,
                    "remark", q.s("remark"), "sourceId", "-1", "copyCon", "0", "topic", q.s("topic"), "status", "1",
                    "cityid", q.s("cityid"), "label", q.s("label"), "location", q.s("location")));
            return s(a, "id");
        });

        b.api("api/article/getByUserArticle", q -> {
            String owner = q.need("userId");
            return posts(st, q, q.s("usersId"), a -> owner.equals(s(a, "userId")), false);
        });

        BackendServer.Api follow = q -> {
            String viewer = Accounts.me(st, q, "userId").get("id").getAsString();
            return posts(st, q, viewer, a -> Accounts.follows(st, viewer, s(a, "userId")) && about(st, a, q.s("content")), false);
        };
        b.api("api/article/showFollowArticleList", follow);
        b.api("api/article/getFollowUserArticle", follow);

        b.api("api/article/showArticleList", q -> posts(st, q, q.s("userId"), a -> about(st, a, q.s("content")), false));

        BackendServer.Api hot = q -> {
            String kw = q.s("content");
            if (!plain(kw).trim().isEmpty()) countSearch(st, plain(kw).trim());
            return posts(st, q, q.s("userId"), a -> about(st, a, kw), true);
        };
        b.api("api/article/showHotArticleList", hot);
        b.api("api/article/getHotArticle", hot);

        b.api("api/article/getHotUser", q -> {
            List<JsonObject> users = new ArrayList<>(st.t("users"));
            users.sort(Comparator.comparingInt((JsonObject u) -> i(u, "popularity")
                    + st.count("marks", m -> s(m, "kind").equals("follow") && s(m, "objId").equals(s(u, "id")))).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : page(users, 1, 10)) {
                out.add(obj("id", s(u, "id"), "avatar", s(u, "avatar"), "nickName", plain(s(u, "nickName"))));
            }
            return arr(out);
        });

        b.api("api/article/showHotNameList", q -> {
            List<JsonObject> names = new ArrayList<>(st.t("hotSearchNames"));
            names.sort(Comparator.comparingInt((JsonObject n) -> i(n, "hotNum")).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : page(names, q)) {
                out.add(shape(n, "id,searchName,hotNum,isRecommend,createDate:l,updateDate:l,type"));
            }
            return arr(out);
        });

        b.api("api/article/forwarding", q -> {
            JsonObject u = Accounts.me(st, q, "userid");
            JsonObject src = st.need("articles", q.need("articleId"), "动态");
            if (!visible(src)) throw new BackendServer.Refused("动态已删除");
            if (!s(src, "sourceId").isEmpty() && !s(src, "sourceId").equals("-1")) {
                JsonObject original = st.get("articles", s(src, "sourceId"));
                if (original != null && visible(original)) src = original;
            }
            src.addProperty("copyCon", i(src, "copyCon") + 1);
            st.add("articles", obj("createDate", Store.now(), "userId", s(u, "id"), "content", s(src, "content"),
                    "commentUrl", s(src, "commentUrl"), "videoUrl", s(src, "videoUrl"), "likeCount", 0, "cmmtCount", 0,
                    "shareCount", 0, "type", s(src, "type"), "remark", q.s("remark"), "sourceId", s(src, "id"),
                    "copyCon", s(src, "copyCon"), "sourceUserId", s(src, "userId"), "topic", q.s("topic"), "status", "1"));
            return "转发成功";
        });

        b.api("api/article/share", q -> {
            JsonObject a = st.need("articles", q.need("articleid"), "动态");
            Store.inc(a, "shareCount", 1);
            return "分享成功";
        });

        b.api("api/article/addArticleCommentById", q -> {
            JsonObject a = st.need("articles", q.need("articleId"), "动态");
            if (!visible(a)) throw new BackendServer.Refused("动态已删除");
            JsonObject u = Accounts.me(st, q, "replyId");
            String me = s(u, "id");
            String type = q.need("type");
            if (type.equals("2")) {
                if (st.marked("like_article", me, s(a, "id"))) throw new BackendServer.Refused("已经赞过了");
                st.mark("like_article", me, s(a, "id"));
                Store.inc(a, "likeCount", 1);
                return "点赞成功";
            }
            if (!type.equals("0") && !type.equals("1")) throw new BackendServer.Refused("不支持的评论类型: " + type);
            String content = q.need("content");
            String parent = "";
            if (type.equals("1")) {
                JsonObject c = st.need("articleComments", q.need("commentId"), "评论");
                if (!s(c, "articleId").equals(s(a, "id"))) throw new BackendServer.Refused("评论不属于该动态");
                parent = s(c, "commentId").isEmpty() ? s(c, "id") : s(c, "commentId");
            }
            st.add("articleComments", obj("articleId", s(a, "id"), "userId", me, "content", content, "type", type,
                    "commentId", parent, "comeFrom", q.s("comeFrom"), "addr", q.s("addr"), "createDate", Store.now()));
            Store.inc(a, "cmmtCount", 1);
            return type.equals("0") ? "评论成功" : "回复成功";
        });

        b.api("api/article/showArticleCommentById", q -> {
            String articleId = q.need("articleId");
            List<JsonObject> top = st.where("articleComments", c -> articleId.equals(s(c, "articleId")) && s(c, "type").equals("0"));
            top.sort(Comparator.comparingLong((JsonObject c) -> l(c, "createDate")).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : page(top, q)) {
                JsonObject u = st.get("users", s(c, "userId"));
                List<JsonObject> replies = st.where("articleComments", r -> s(c, "id").equals(s(r, "commentId")));
                replies.sort(Comparator.comparingLong((JsonObject r) -> l(r, "createDate")));
                JsonArray rs = new JsonArray();
                for (JsonObject r : replies) rs.add(reply(st, r));
                JsonObject x = c.deepCopy();
                x.addProperty("commentName", plain(s(u, "nickName")));
                x.addProperty("commentUId", s(c, "userId"));
                x.addProperty("commentAvatar", s(u, "avatar"));
                x.addProperty("commentGrade", i(u, "grade"));
                x.addProperty("commentLike", "0");
                x.addProperty("thumbsFlag", "0");
                x.add("replyCommentVoList", rs);
                out.add(shape(x, COMMENT));
            }
            return arr(out);
        });

        b.api("api/article/revampArticleStatus", q -> {
            JsonObject a = st.need("articles", q.need("id"), "动态");
            if (!s(a, "userId").equals(q.need("userId"))) throw new BackendServer.Refused("只能操作自己的动态");
            a.addProperty("status", q.s("status").isEmpty() ? "3" : q.s("status"));
            return "操作成功";
        });
    }

    /** A search raises the hot count of its word (or adds the word). */
    private static void countSearch(Store st, String word) {
        JsonObject n = st.first("hotSearchNames", x -> word.equals(s(x, "searchName")));
        if (n == null) {
            st.add("hotSearchNames", obj("searchName", word, "hotNum", 1, "isRecommend", "0", "createDate", Store.now(),
                    "updateDate", Store.now(), "type", "1"));
        }
        else {
            Store.inc(n, "hotNum", 1);
            n.addProperty("updateDate", Store.now());
        }
    }
}
