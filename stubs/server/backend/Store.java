// Stand-in backend for this project: the in-memory data (loaded from seed.json) and small helpers for
// records, user marks (likes, favourites...), paging, keyword matching and bean-shaped JSON.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

    private static final Pattern FILE_LINK = Pattern.compile("/files/([^,\\s]+)");
    private static final Pattern REL_TIME = Pattern.compile("@(date)?([+-]\\d+)([dhm])");

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, JsonObject> singles = new HashMap<>();
    /** The names of the files the seed links to ("/files/<name>"). */
    final Set<String> files = new HashSet<>();

    Store(JsonObject seed) {
        long now = now();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            JsonElement v = resolve(e.getValue(), now);
            collectFiles(v);
            if (v.isJsonArray()) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement x : v.getAsJsonArray()) list.add(x.getAsJsonObject());
                tables.put(e.getKey(), list);
            } else if (v.isJsonObject()) {
                singles.put(e.getKey(), v.getAsJsonObject());
            }
        }
    }

    /** Loads the seed from -Dbackend.seed, else stubs/server/seed.json under the working directory. */
    static Store load() throws IOException {
        String path = System.getProperty("backend.seed", "stubs/server/seed.json");
        try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    private void collectFiles(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) collectFiles(en.getValue());
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) collectFiles(x);
        } else if (e.isJsonPrimitive()) {
            Matcher m = FILE_LINK.matcher(e.getAsString());
            while (m.find()) files.add(m.group(1));
        }
    }

    /** Seed times may be relative to start-up: "@-3d" (epoch ms), "@date+5d" (yyyy-MM-dd); units d, h, m. */
    private static JsonElement resolve(JsonElement e, long now) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(resolve(en.getValue(), now));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i), now));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = REL_TIME.matcher(e.getAsString());
            if (m.matches()) {
                long unit = m.group(3).equals("d") ? 86400000L : m.group(3).equals("h") ? 3600000L : 60000L;
                long t = now + Long.parseLong(m.group(2)) * unit;
                return m.group(1) != null ? new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)))
                        : new JsonPrimitive(t);
            }
        }
        return e;
    }

    // ---------------------------------------------------------------- tables

    List<JsonObject> t(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    JsonObject single(String name) {
        return singles.computeIfAbsent(name, k -> new JsonObject());
    }

    JsonObject get(String table, String id) {
        if (id == null || id.isEmpty()) return null;
        for (JsonObject o : t(table)) if (id.equals(s(o, "id"))) return o;
        return null;
    }

    /** The record, or a refusal naming what is missing. */
    JsonObject need(String table, String id, String what) {
        JsonObject o = get(table, id);
        if (o == null) throw new BackendServer.Refused(what + "不存在");
        return o;
    }

    JsonObject add(String table, JsonObject o) {
        if (!o.has("id")) {
            long max = 0;
            for (JsonObject x : t(table)) {
                try {
                    max = Math.max(max, Long.parseLong(s(x, "id")));
                } catch (NumberFormatException ignored) {
                    // ids that are not numbers don't take part
                }
            }
            o.addProperty("id", String.valueOf(max + 1));
        }
        t(table).add(o);
        return o;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : t(table)) if (p.test(o)) out.add(o);
        return out;
    }

    JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject o : t(table)) if (p.test(o)) return o;
        return null;
    }

    int count(String table, Predicate<JsonObject> p) {
        return where(table, p).size();
    }

    // ---------------------------------------------------------------- marks: user -> object relations

    boolean marked(String kind, String userId, String objId) {
        return first("marks", m -> kind.equals(s(m, "kind")) && userId.equals(s(m, "userId")) && objId.equals(s(m, "objId"))) != null;
    }

    void mark(String kind, String userId, String objId) {
        add("marks", BackendServer.obj("kind", kind, "userId", userId, "objId", objId, "time", now()));
    }

    boolean unmark(String kind, String userId, String objId) {
        return t("marks").removeIf(m -> kind.equals(s(m, "kind")) && userId.equals(s(m, "userId")) && objId.equals(s(m, "objId")));
    }

    /** Object ids the user marked with this kind, newest first. */
    List<String> markedBy(String kind, String userId) {
        List<JsonObject> ms = where("marks", m -> kind.equals(s(m, "kind")) && userId.equals(s(m, "userId")));
        ms.sort(Comparator.comparingLong((JsonObject m) -> l(m, "time")).reversed());
        List<String> ids = new ArrayList<>();
        for (JsonObject m : ms) ids.add(s(m, "objId"));
        return ids;
    }

    // ---------------------------------------------------------------- value helpers

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int i(JsonObject o, String k) {
        return (int) d(o, k);
    }

    static long l(JsonObject o, String k) {
        try {
            return Long.parseLong(s(o, k));
        } catch (NumberFormatException e) {
            return (long) d(o, k);
        }
    }

    /** Adds to a counter. */
    static void inc(JsonObject o, String k, int by) {
        o.addProperty(k, i(o, k) + by);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Wall-clock time, read through Date so that a test framework's fake System clock doesn't apply. */
    static long now() {
        return new Date().getTime();
    }

    /** The text with the app's URL-encoding removed (values may arrive encoded once more). */
    static String plain(String s) {
        String out = s;
        for (int n = 0; n < 2 && out.indexOf('%') >= 0; n++) out = BackendServer.decode(out);
        return out;
    }

    /** True when the keyword is empty or one of the fields contains it (case-insensitive, decoded). */
    static boolean matches(String keyword, String... fields) {
        String kw = plain(keyword).trim().toLowerCase();
        if (kw.isEmpty()) return true;
        for (String f : fields) if (plain(f).toLowerCase().contains(kw)) return true;
        return false;
    }

    /** Links sent by the app, comma-separated; a bare upload key becomes this server's /files/<key>. */
    static String url(String v) {
        StringBuilder b = new StringBuilder();
        for (String part : v.split(",")) {
            String p = part.trim();
            if (p.isEmpty()) continue;
            if (b.length() > 0) b.append(',');
            b.append(p.contains("://") || p.startsWith("/") ? p : "/files/" + p);
        }
        return b.toString();
    }

    /** One page (from 1) of the list; size <= 0 means the whole list. */
    static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) return all;
        int from = (page - 1) * size;
        if (from >= all.size()) return Collections.emptyList();
        return all.subList(from, Math.min(all.size(), from + size));
    }

    static <T> List<T> page(List<T> all, BackendServer.Req q) {
        return page(all, q.page(), q.size());
    }

    static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    /**
     * A new object with exactly the fields of a bean. spec: comma-separated "key[=source][:type]", type s
     * (String, default), i (Int), l (Long), d (Double), b (Boolean), a (list), o (object). Missing values
     * become "", 0, false or [].
     */
    static JsonObject shape(JsonObject src, String spec) {
        JsonObject out = new JsonObject();
        for (String tok : spec.split(",")) {
            tok = tok.trim();
            String type = "s";
            int c = tok.indexOf(':');
            if (c >= 0) {
                type = tok.substring(c + 1);
                tok = tok.substring(0, c);
            }
            int eq = tok.indexOf('=');
            String key = eq >= 0 ? tok.substring(0, eq) : tok;
            String from = eq >= 0 ? tok.substring(eq + 1) : tok;
            JsonElement v = src.get(from);
            switch (type) {
                case "i":
                    out.addProperty(key, i(src, from));
                    break;
                case "l":
                    out.addProperty(key, l(src, from));
                    break;
                case "d":
                    out.addProperty(key, d(src, from));
                    break;
                case "b":
                    out.addProperty(key, v != null && !v.isJsonNull() && (s(src, from).equals("true") || s(src, from).equals("1")));
                    break;
                case "a":
                    out.add(key, v != null && v.isJsonArray() ? v : new JsonArray());
                    break;
                case "o":
                    out.add(key, v != null ? v : JsonNull.INSTANCE);
                    break;
                default:
                    out.addProperty(key, s(src, from));
            }
        }
        return out;
    }
}
