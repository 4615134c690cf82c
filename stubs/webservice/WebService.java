/*
 * Stand-in for the app's JSON web service (GlobalVariables.WS_URL, ".../services/src/public/"), which
 * cannot be had here. A small HTTP server on 127.0.0.1 (free port) that does the service's work in memory,
 * loaded from a JSON data file (default: stubs/webservice/data.json). It answers the app's calls in the
 * shapes the app reads: the catalogue lists (get_*_list.php), masterfile tables, product, top destinations
 * and places, and adding, listing and updating bookings and their scooters (see answer() below); repeated
 * slashes in a path count as one.
 * Run: java -cp <classes>:<android-all or org.json> webservice.WebService [data.json]
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService {
    private final HttpServer server;
    private final JSONObject db;

    private WebService(JSONObject db) throws IOException {
        this.db = db;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    /** Loads dataFile (null or "" = stubs/webservice/data.json) and starts serving. */
    public static WebService start(String dataFile) {
        String f = dataFile == null || dataFile.isEmpty() ? "stubs/webservice/data.json" : dataFile;
        try {
            return new WebService(new JSONObject(new String(Files.readAllBytes(Paths.get(f)), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new RuntimeException("web service: " + f, e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        WebService ws = start(args.length > 0 ? args[0] : null);
        System.out.println(ws.url());
    }

    private void serve(HttpExchange ex) throws IOException {
        URI u = ex.getRequestURI();
        // "//booking/x" parses as authority "booking" + path "/x": put the authority back in the path
        String path = (u.getRawAuthority() == null ? "" : "/" + u.getRawAuthority()) + u.getRawPath();
        path = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String reply;
        try {
            reply = answer(path, new String(buf.toByteArray(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            reply = "{\"status\":false}";
        }
        int code = reply == null ? 404 : 200;
        byte[] out = (reply == null ? "{\"status\":false}" : reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** The reply's JSON text for a call, or null for an unknown path. */
    private synchronized String answer(String path, String body) throws JSONException {
        if (path.startsWith("get_") && path.endsWith("_list.php")) { // multipart form (uid): nothing to read
            JSONArray rows = db.optJSONArray(path);
            return rows == null ? null : ok().put("arrays", rows).toString();
        }
        JSONObject q = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
        JSONArray bookings = db.getJSONArray("booking"), scooters = db.getJSONArray("booking_scooter");
        JSONObject r;
        switch (path) {
            case "masterfile":
                JSONArray t = q.optString("table").startsWith("tab_") ? db.optJSONArray(q.optString("table")) : null;
                return (t == null ? no() : ok().put("data", t)).toString();
            case "product/getproduct":
                r = find(db.getJSONArray("product"), "product_id", q.optString("product_id"));
                return (r == null ? no() : ok().put("data", r)).toString();
            case "topdestination/getlist":
                JSONArray ids = db.getJSONArray("topdestination"), top = new JSONArray();
                for (int i = 0; i < ids.length(); i++) top.put(find(db.getJSONArray("place"), "place_id", ids.getString(i)));
                return page(top, q);
            case "place/getlist":
                JSONObject s = q.optJSONObject("search");
                if (s == null || !s.has("place_id")) return page(db.getJSONArray("place"), q);
                r = find(db.getJSONArray("place"), "place_id", s.getString("place_id"));
                return r == null ? no().toString() : page(new JSONArray().put(r), q);
            case "booking/add":
                String bid = nextId(bookings, "bid");
                bookings.put(q.put("bid", bid).put("create_date", now()));
                return ok().put("data", bid).toString();
            case "bookingscooter/add":
                if (find(bookings, "bid", q.optString("bid")) == null) return no().toString();
                String id = nextId(scooters, "booking_scooter_id");
                scooters.put(q.put("booking_scooter_id", id).put("create_date", now())
                        .put("pin_lock", String.format("%04d", Integer.parseInt(id) * 7919 % 10000)));
                return ok().put("data", id).toString();
            case "scooterbooking/getlist":
                return page(filter(scooters, "booking_date", q.optString("booking_date")), q);
            case "scooterbookingbyid/getlist":
                if (find(bookings, "bid", q.optString("bid")) == null) return no().toString();
                return page(filter(scooters, "bid", q.optString("bid")), q);
            case "booking/getlistbyid":
                return page(filter(bookings, "pid", q.optString("pid")), q);
            case "booking/updatestatus":
                r = find(bookings, "bid", q.optString("bid"));
                if (r != null) r.put("booking_status", q.getString("booking_status"));
                return (r == null ? no() : ok()).toString();
            case "booking/updatebookingscooterstatus":
                r = find(scooters, "booking_scooter_id", q.optString("booking_scooter_id"));
                if (r != null) r.put("booking_scooter_status", q.getString("booking_scooter_status"));
                return (r == null ? no() : ok()).toString();
            default:
                return null;
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", true);
    }

    private static JSONObject no() throws JSONException {
        return new JSONObject().put("status", false);
    }

    /** Dates compare as the app writes them: "2030-01-05" and "2030-1-5" are the same day. */
    private static String norm(String key, String v) {
        return key.endsWith("date") ? v.replaceAll("(^|-)0+(?=\\d)", "$1") : v;
    }

    private static JSONArray filter(JSONArray rows, String key, String value) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (norm(key, rows.getJSONObject(i).optString(key)).equals(norm(key, value))) out.put(rows.getJSONObject(i));
        }
        return out;
    }

    private static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
        JSONArray f = filter(rows, key, value);
        return f.length() == 0 ? null : f.getJSONObject(0);
    }

    private static String nextId(JSONArray rows, String key) throws JSONException {
        int max = 0;
        for (int i = 0; i < rows.length(); i++) max = Math.max(max, rows.getJSONObject(i).getInt(key));
        return String.valueOf(max + 1);
    }

    /** {"status":true,"data":{"data":[page pageNum (0-based) of pageSize rows]}} */
    private static String page(JSONArray rows, JSONObject q) throws JSONException {
        long size = q.optInt("pageSize", Integer.MAX_VALUE), from = q.optInt("pageNum", 0) * size;
        JSONArray out = new JSONArray();
        for (long i = from; i < rows.length() && i < from + size; i++) out.put(rows.get((int) i));
        return ok().put("data", new JSONObject().put("data", out)).toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
