/*
 * Stand-in for the game's Parse server, which is not rebuilt here: a small HTTP server on the
 * host, port and path of the app's Parse server setting. It keeps rows per class in memory and
 * answers what the Parse SDK sends for this project's calls: queries with equal and $ne
 * constraints, saves of new objects, updates, and AddUnique on array columns. Requests with
 * another application id are refused.
 */
package parseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class ParseServer implements HttpHandler {

    private final HttpServer mServer;
    private final String mPath;
    private final String mAppId;
    private final Map<String, List<JSONObject>> mRows = new HashMap<String, List<JSONObject>>();

    /**
     * @param url the Parse server setting, e.g. http://127.0.0.1:1337/parse/
     * @param appId the only application id it answers
     * @param rows JSON object of class name to an array of rows
     */
    public static ParseServer start(String url, String appId, String rows) throws IOException, JSONException {
        return new ParseServer(URI.create(url), appId, new JSONObject(rows));
    }

    public static ParseServer start(String url, String appId, File rows) throws IOException, JSONException {
        return start(url, appId, new String(Files.readAllBytes(rows.toPath()), StandardCharsets.UTF_8));
    }

    private ParseServer(URI url, String appId, JSONObject rows) throws IOException, JSONException {
        mPath = url.getPath();
        mAppId = appId;
        for (Iterator<String> it = rows.keys(); it.hasNext();) {
            String className = it.next();
            JSONArray classRows = rows.getJSONArray(className);
            for (int i = 0; i < classRows.length(); i++) {
                create(className, classRows.getJSONObject(i));
            }
        }
        mServer = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        mServer.createContext(mPath, this);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * @return copies of the rows the server holds for the class
     */
    public synchronized List<JSONObject> rows(String className) throws JSONException {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject row : table(className)) {
            result.add(new JSONObject(row.toString()));
        }
        return result;
    }

    private List<JSONObject> table(String className) {
        List<JSONObject> table = mRows.get(className);
        if (table == null) {
            table = new ArrayList<JSONObject>();
            mRows.put(className, table);
        }
        return table;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            // classes/{ClassName} or classes/{ClassName}/{objectId}
            String[] parts = exchange.getRequestURI().getPath().substring(mPath.length()).split("/");
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            String method = (String) body.remove("_method");
            if (method == null) {
                method = exchange.getRequestMethod();
            }
            if (!mAppId.equals(exchange.getRequestHeaders().getFirst("X-Parse-Application-Id"))) {
                status = 403;
                answer = error(119, "unauthorized");
            } else if (parts.length < 2 || parts.length > 3 || !"classes".equals(parts[0])) {
                status = 404;
                answer = error(-1, "unsupported path " + exchange.getRequestURI().getPath());
            } else if ("GET".equals(method)) {
                // Only "where" is read from a query; "order", "limit" and "skip" are ignored, so
                // every match comes back in insertion order, unlike Parse Server, which applies
                // them and limits results to 100 by default.
                String where = body.optString("where", "{}");
                answer = new JSONObject().put("results", find(parts[1], new JSONObject(where)));
            } else if (parts.length == 2) {
                status = 201;
                JSONObject row = create(parts[1], body);
                answer = new JSONObject().put("objectId", row.get("objectId")).put("createdAt", row.get("createdAt"));
            } else {
                JSONObject row = update(parts[1], parts[2], body);
                if (row == null) {
                    status = 404;
                    answer = error(101, "object not found for update");
                } else {
                    answer = new JSONObject().put("updatedAt", row.get("updatedAt"));
                }
            }
        } catch (JSONException e) {
            status = 400;
            answer = error(107, "invalid JSON: " + e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized JSONArray find(String className, JSONObject where) throws JSONException {
        JSONArray results = new JSONArray();
        for (JSONObject row : table(className)) {
            if (matches(row, where)) {
                results.put(new JSONObject(row.toString()));
            }
        }
        return results;
    }

    /**
     * A plain value must equal the column; {"$ne": v} must not.
     */
    private static boolean matches(JSONObject row, JSONObject where) throws JSONException {
        for (Iterator<String> it = where.keys(); it.hasNext();) {
            String key = it.next();
            Object constraint = where.get(key);
            Object value = row.opt(key);
            // Only $ne is understood here; any other operator object, such as $in or $lt, is
            // compared as a plain value, unlike Parse Server, which evaluates it.
            if (constraint instanceof JSONObject && ((JSONObject) constraint).has("$ne")) {
                if (same(value, ((JSONObject) constraint).get("$ne"))) {
                    return false;
                }
            } else if (!same(value, constraint)) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(Object value, Object constraint) {
        // Values are compared by their string form, so the number 1 matches the string "1", which
        // Parse Server would treat as different types.
        return value != null && value.toString().equals(constraint.toString());
    }

    private synchronized JSONObject create(String className, JSONObject fields) throws JSONException {
        String now = now();
        JSONObject row = new JSONObject();
        row.put("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 10));
        row.put("createdAt", now);
        row.put("updatedAt", now);
        apply(row, fields);
        table(className).add(row);
        return row;
    }

    private synchronized JSONObject update(String className, String objectId, JSONObject fields) throws JSONException {
        for (JSONObject row : table(className)) {
            if (objectId.equals(row.optString("objectId"))) {
                apply(row, fields);
                row.put("updatedAt", now());
                return row;
            }
        }
        return null;
    }

    /**
     * Copies the fields into the row; {"__op":"AddUnique","objects":[..]} adds the objects the
     * column's array lacks.
     */
    private static void apply(JSONObject row, JSONObject fields) throws JSONException {
        for (Iterator<String> it = fields.keys(); it.hasNext();) {
            String key = it.next();
            Object value = fields.get(key);
            if (value instanceof JSONObject && ((JSONObject) value).has("__op")) {
                JSONObject op = (JSONObject) value;
                if (!"AddUnique".equals(op.getString("__op"))) {
                    // Parse Server also supports Increment, Add, Remove and Delete; here any
                    // operation other than AddUnique fails, and handle reports it as error 107
                    // with status 400.
                    throw new JSONException("unsupported operation " + op.getString("__op"));
                }
                JSONArray array = row.optJSONArray(key);
                if (array == null) {
                    array = new JSONArray();
                }
                JSONArray objects = op.getJSONArray("objects");
                for (int i = 0; i < objects.length(); i++) {
                    boolean held = false;
                    for (int j = 0; j < array.length() && !held; j++) {
                        held = same(array.get(j), objects.get(i));
                    }
                    if (!held) {
                        array.put(objects.get(i));
                    }
                }
                value = array;
            }
            row.put(key, value);
        }
    }

    private static JSONObject error(int code, String text) {
        try {
            return new JSONObject().put("code", code).put("error", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int count = in.read(buffer); count != -1; count = in.read(buffer)) {
            out.write(buffer, 0, count);
        }
        return out.size() == 0 ? "{}" : out.toString("UTF-8");
    }
}
