// Stand-in backend for this project: the small web pages the app opens or shares (agreements, about,
// competition rules and share pages, program video and post pages), built from the data.
package backend;

import com.google.gson.JsonObject;

import static backend.Store.plain;
import static backend.Store.s;

final class Pages {

    private Pages() {
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String text(JsonObject texts, String key) {
        StringBuilder b = new StringBuilder();
        for (String para : s(texts, key).split("\n")) b.append("<p>").append(esc(para)).append("</p>");
        return b.toString();
    }

    static void register(BackendServer b) {
        Store st = b.store;
        JsonObject texts = st.single("texts");

        b.page("h5/xieyi/registre.jsp", q -> page("用户协议", text(texts, "userAgreement")));
        b.page("h5/xieyi/video.jsp", q -> page("发布协议", text(texts, "publishAgreement")));
        b.page("api/contest/share/grev", q -> page("赛道规则", text(texts, "contestRules")));

        b.page("contest_share/contest_list.jsp", q -> {
            StringBuilder list = new StringBuilder("<ul>");
            for (JsonObject c : st.t("competitions")) list.append("<li>").append(esc(s(c, "contestName"))).append("</li>");
            return page("赛道榜", list.append("</ul>").toString());
        });

        b.page("contest_share/contest_details.jsp", q -> {
            JsonObject c = st.get("competitions", q.s("contestId"));
            if (c == null) return page("赛事不存在", "");
            return page(s(c, "contestName"), "<p>" + esc(s(c, "desc")) + "</p><p>" + esc(s(c, "award")) + "</p>");
        });

        b.page("api/contest/getByContestRule", q -> {
            JsonObject c = st.get("competitions", q.s("contestId"));
            if (c == null) return page("赛事不存在", "");
            return page(s(c, "contestName") + " 规则", "<p>" + esc(s(c, "rule")) + "</p>");
        });

        b.page("contest_share/contest_videoShare.jsp", q -> {
            JsonObject v = st.get("videos", q.s("videoId"));
            if (v == null) return page("视频不存在", "");
            return page(s(v, "title"), "<p>" + esc(plain(Accounts.name(st, s(v, "userId")))) + "</p><p>" + esc(plain(s(v, "desc")))
                    + "</p><video controls src=\"" + esc(s(v, "videoUrl")) + "\"></video>");
        });

        b.page("index/jiemu/jiemu_video/id/", q -> {
            String id = q.path.substring(q.path.lastIndexOf('/') + 1);
            JsonObject v = st.get("programVideos", id);
            if (v == null) return page("视频不存在", "");
            return page(s(v, "name"), "<p>" + esc(s(v, "title")) + "</p><video controls src=\"" + esc(s(v, "url")) + "\"></video>");
        });

        b.page("h5/article/details", q -> {
            JsonObject a = st.get("articles", q.s("id"));
            if (a == null || !Discover.visible(a)) return page("动态不存在", "");
            StringBuilder body = new StringBuilder("<p>" + esc(plain(s(a, "topic"))) + "</p><p>" + esc(plain(s(a, "content"))) + "</p>");
            for (String pic : s(a, "commentUrl").split(",")) {
                if (!pic.isEmpty()) body.append("<img src=\"").append(esc(pic)).append("\">");
            }
            return page(plain(Accounts.name(st, s(a, "userId"))) + "的动态", body.toString());
        });
    }
}
