// Stand-in for the app's backend (the HTTP API behind NetworkConfig.ApiSettings.host: /zfsserver/v1.0/, /zfspay/v1.0/
// and /serverpro/v1.0/check), which can't be had. Runs on 127.0.0.1 on a free port. Sign-in and billing are plain:
// registration and SMS login hand out a user and token for the phone number sent (the SMS code is printed, not sent);
// VIP status is always "free user"; orders are created but never paid;
// activation and authorization keys are always refused. Feedback, statistics and crash reports are stored; config,
// notices, products, updates, plugins, function URLs and the other lists come from backend-data.json beside this file
// ("{host}" in it stands for this server's URL). The plugins and the PRO package that it names by "apk" are the APK
// files that the build packs from stubs/plugins/ into the directory of the system property backend.apks (default
// target/plugins); they are served under /files/, with the md5, version code and version name read from the file.
// It also stands in for the weather service behind NetworkConfig.ApiSettings.weatherHost (/v3/weather/now.json and
// daily.json answer for the cities of the data file's "weather", other cities get the service's error answer) and for
// the share site behind NetworkConfig.ApiSettings.shareHost (/share/ serves the agent page "share.html" of "pages").
// Start by hand: java -cp <classpath> backend.BackendServer [port] [data file]
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    public static final String DEFAULT_DATA_FILE = "stubs/backend/backend-data.json";

    private final HttpServer server;
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, String> devices = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JsonObject> usersByPhone = new HashMap<>();
    private final Map<Integer, JsonObject> usersById = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> statistics = new ArrayList<>();
    private final List<JsonObject> crashReports = new ArrayList<>();
    private int nextId = 1;

    private BackendServer(int port, File dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8).replace("{host}", url);
        data = JsonParser.parseString(text).getAsJsonObject();
        if (data.has("files")) {
            for (Map.Entry<String, JsonElement> file : data.getAsJsonObject("files").entrySet()) {
                files.put(file.getKey(), Base64.getDecoder().decode(file.getValue().getAsString()));
            }
        }
        for (Map.Entry<String, JsonElement> plugin : data.getAsJsonObject("plugins").entrySet()) {
            if (plugin.getValue().getAsJsonObject().has("apk")) {
                serveApk(plugin.getValue().getAsJsonObject(), url, "pluginv", null);
            }
        }
        if (data.get("proUpdate") instanceof JsonObject) {
            serveApk(data.getAsJsonObject("proUpdate"), url, "code", "versionname");
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** Serves the entry's APK file under /files/ and gives the entry its url, md5 and the version of the file. */
    private void serveApk(JsonObject entry, String url, String codeKey, String nameKey) throws IOException {
        String name = entry.remove("apk").getAsString();
        File file = new File(System.getProperty("backend.apks", "target/plugins"), name);
        byte[] apk = Files.readAllBytes(file.toPath());
        files.put(name, apk);
        entry.addProperty("url", url + "/files/" + name);
        entry.addProperty("md5", md5(apk).toLowerCase());
        String[] version = version(file);
        entry.addProperty(codeKey, Integer.parseInt(version[0]));
        if (nameKey != null) {
            entry.addProperty(nameKey, version[1]);
        }
    }

    /** android:versionCode and android:versionName of the APK, as Debian's aapt (which packed it) reads them. */
    private static String[] version(File apk) throws IOException {
        Process aapt = new ProcessBuilder("aapt", "dump", "badging", apk.getPath()).redirectErrorStream(true).start();
        String out = new String(readAll(aapt.getInputStream()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("versionCode='(\\d+)' versionName='([^']*)'").matcher(out);
        if (!m.find()) {
            throw new IOException("aapt can't read " + apk + ": " + out);
        }
        return new String[]{m.group(1), m.group(2)};
    }

    public static BackendServer start(int port, File dataFile) throws IOException {
        BackendServer backend = new BackendServer(port, dataFile);
        backend.server.start();
        return backend;
    }

    public static BackendServer start() throws IOException {
        return start(0, new File(DEFAULT_DATA_FILE));
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                new File(args.length > 1 ? args[1] : DEFAULT_DATA_FILE));
        System.out.println("backend stand-in listening on " + backend.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code of the last SMS "sent" to a phone, as a user would read it on the phone. */
    public synchronized String smsCodeFor(String phone) {
        return smsCodes.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String[] parts = path.split("/");
            if (path.startsWith("/v3/weather/")) {
                weather(exchange, path.substring("/v3/weather/".length()));
                return;
            }
            if ("GET".equals(exchange.getRequestMethod())) {
                byte[] body = parts.length == 3 && "files".equals(parts[1]) ? files.get(parts[2]) : page(path);
                send(exchange, body == null ? 404 : 200, body == null ? new byte[0] : body);
                return;
            }
            if (parts.length != 4 || !"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 404, new byte[0]);
                return;
            }
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject req = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            JsonObject reply;
            synchronized (this) {
                reply = answer(parts[1], parts[3], req, exchange.getRequestHeaders().getFirst("token"));
            }
            if (reply == null) {
                send(exchange, 404, new byte[0]);
            } else {
                send(exchange, 200, new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
        }
    }

    private byte[] page(String path) {
        JsonObject pages = data.getAsJsonObject("pages");
        String name = path.startsWith("/pages/") ? path.substring("/pages/".length()) : "/share/".equals(path) ? "share.html" : "";
        return pages != null && pages.has(name) ? pages.get(name).getAsString().getBytes(StandardCharsets.UTF_8) : null;
    }

    /** The weather service's answer: "now" or today's "daily" of a city of the data file, else its error answer. */
    private void weather(HttpExchange exchange, String name) throws IOException {
        String city = null;
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("location=")) {
                city = pair.substring("location=".length());
            }
        }
        JsonObject cities = data.getAsJsonObject("weather");
        JsonObject r = new JsonObject();
        if (city == null || !cities.has(city) || !("now.json".equals(name) || "daily.json".equals(name))) {
            r.addProperty("status", "The location can not be found.");
            r.addProperty("status_code", "AP010010");
            send(exchange, 404, new Gson().toJson(r).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject result = new JsonObject();
        JsonObject location = new JsonObject();
        location.addProperty("name", city);
        result.add("location", location);
        if ("now.json".equals(name)) {
            result.add("now", cities.getAsJsonObject(city).get("now"));
        } else {
            JsonObject today = cities.getAsJsonObject(city).getAsJsonObject("daily").deepCopy();
            today.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            JsonArray daily = new JsonArray();
            daily.add(today);
            result.add("daily", daily);
        }
        result.addProperty("last_update", now());
        JsonArray results = new JsonArray();
        results.add(result);
        r.add("results", results);
        send(exchange, 200, new Gson().toJson(r).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(String root, String name, JsonObject req, String token) {
        if ("serverpro".equals(root)) {
            return "check".equals(name) ? check(req, "proUpdate") : null;
        }
        if (!"zfsserver".equals(root) && !"zfspay".equals(root)) {
            return null;
        }
        switch (name) {
            case "register": {
                int id = nextId++;
                String verify = UUID.randomUUID().toString().replace("-", "");
                devices.put(id, verify);
                JsonObject d = new JsonObject();
                d.addProperty("id", id);
                d.addProperty("verify", verify);
                d.add("days", data.get("newUserDays"));
                return reply(1000, d);
            }
            case "config": {
                JsonObject config = data.getAsJsonObject("config");
                return config.get("index").getAsInt() == integer(req, "index") ? reply(1019, null) : reply(1000, config);
            }
            case "check":
                return check(req, "update");
            case "commodity":
                return reply(1000, data.get("products"));
            case "notice":
                return reply(1000, data.get("notices"));
            case "devicemodel":
                return reply(1000, data.get("deviceModels"));
            case "appconfig":
                return reply(1000, data.get("shareText"));
            case "lcodeGoodsQuery": {
                JsonObject d = new JsonObject();
                d.addProperty("total", data.getAsJsonArray("authGoods").size());
                d.add("data", data.get("authGoods"));
                return reply(1000, d);
            }
            case "blackapp": {
                JsonArray list = new JsonArray();
                for (JsonElement pkg : data.getAsJsonArray("blackApps")) {
                    JsonObject item = new JsonObject();
                    item.add("packageName", pkg);
                    list.add(item);
                }
                return reply(1000, list);
            }
            case "function": {
                JsonObject functions = data.getAsJsonObject("functions");
                String function = string(req, "function");
                if (function == null || !functions.has(function)) {
                    return reply(1001, null);
                }
                JsonObject d = new JsonObject();
                d.add("url", functions.get(function));
                return reply(1000, d);
            }
            case "plugin": {
                JsonObject plugin = data.getAsJsonObject("plugins").getAsJsonObject(string(req, "pluginpkg"));
                if (plugin == null || plugin.get("pluginv").getAsInt() <= integer(req, "pluginv")) {
                    return reply(1008, null);
                }
                return reply(1009, plugin);
            }
            case "sendsms": {
                String phone = string(req, "ph");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return reply(1002, null);
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[backend] SMS code for " + phone + ": " + code);
                return reply(1000, null);
            }
            case "smslogin": {
                String phone = string(req, "ph");
                String code = phone == null ? null : smsCodes.get(phone);
                if (code == null) {
                    return reply(1013, null);
                }
                if (!code.equals(string(req, "sms"))) {
                    return reply(1014, null);
                }
                smsCodes.remove(phone);
                JsonObject user = usersByPhone.get(phone);
                if (user == null) {
                    user = new JsonObject();
                    user.addProperty("ud", 10000 + nextId++);
                    user.addProperty("um", phone);
                    user.addProperty("udd", integer(req, "id"));
                    user.addProperty("gift", 0);
                    user.addProperty("days", 0);
                    usersByPhone.put(phone, user);
                    usersById.put(user.get("ud").getAsInt(), user);
                }
                user.addProperty("token", UUID.randomUUID().toString());
                return reply(1000, user);
            }
            case "regettoken": {
                JsonObject user = usersById.get(integer(req, "ud"));
                if (user == null || !user.get("um").getAsString().equals(string(req, "ph"))) {
                    return reply(2001, null);
                }
                user.addProperty("token", UUID.randomUUID().toString());
                return reply(1000, user);
            }
            case "loginstatus":
                return reply(usersById.containsKey(integer(req, "ud")) ? 1000 : 2001, null);
            case "logoff": {
                JsonObject user = usersById.get(integer(req, "ud"));
                if (user == null) {
                    return reply(2002, null);
                }
                user.remove("token");
                return reply(1000, null);
            }
            case "feedback": {
                JsonObject item = new JsonObject();
                int fid = nextId++;
                item.addProperty("fid", fid);
                item.addProperty("ud", integer(req, "ud"));
                item.addProperty("ctime", now());
                item.add("context", req.get("context"));
                for (int i = 1; i <= 3; i++) {
                    String pic = string(req, "picdata" + i);
                    if (pic != null) {
                        files.put("feedback" + fid + "_" + i + ".jpg", Base64.getMimeDecoder().decode(pic));
                        item.addProperty("url" + i, getUrl() + "/files/feedback" + fid + "_" + i + ".jpg");
                    }
                }
                item.addProperty("rbyte", 0);
                item.add("contact", req.get("ph"));
                feedback.add(item);
                return reply(1000, null);
            }
            case "feedbacklist": {
                JsonArray list = new JsonArray();
                for (JsonObject item : feedback) {
                    if (item.get("ud").getAsInt() == integer(req, "ud")) {
                        list.add(item);
                    }
                }
                return reply(1000, list);
            }
            case "statistics":
                statistics.add(req);
                return reply(1000, null);
            case "exception":
                crashReports.add(req);
                return reply(1000, null);
            case "searchVipDay":
            case "lcodeAucodeUse": {
                JsonObject r = reply(1016, new JsonObject());
                r.addProperty("msg", "授权码无效");
                return r;
            }
            case "lcodeAucodeCount": {
                JsonObject d = new JsonObject();
                d.addProperty("authCodeNum", 0);
                d.addProperty("authCodeNumNoActive", 0);
                return reply(1000, d);
            }
            case "lcodeOrderQuery": {
                JsonArray list = new JsonArray();
                for (JsonObject order : orders.values()) {
                    // the user's authorization orders (a VIP order has no authCodeNum)
                    if (order.has("authCodeNum") && string(req, "godinId") != null
                            && string(req, "godinId").equals(order.get("ud").getAsString())) {
                        list.add(order);
                    }
                }
                JsonObject d = new JsonObject();
                d.addProperty("total", list.size());
                d.add("data", list);
                return reply(1000, d);
            }
            case "lcodeOrderMess": {
                for (JsonObject order : orders.values()) {
                    if (order.get("orderId").getAsLong() == req.get("orderId").getAsLong()) {
                        return reply(1000, order);
                    }
                }
                return reply(1023, null);
            }
            default:
                return payment(name, req, token);
        }
    }

    /** The calls that need the user's token: VIP state, orders and keys. */
    private JsonObject payment(String name, JsonObject req, String token) {
        JsonObject user = null;
        for (JsonObject u : usersById.values()) {
            if (u.has("token") && u.get("token").getAsString().equals(token)) {
                user = u;
            }
        }
        switch (name) {
            case "validate": case "keyactivate": case "userconfig": case "orderlist": case "paystatus":
            case "lcodeOrderStatus": case "alipayorder": case "alipayorderLcode": case "wxorder": case "wxorderLcode":
                if (user == null) {
                    return reply(2000, null);
                }
                break;
            default:
                return null;
        }
        switch (name) {
            case "validate":
                return reply(1005, new JsonObject());
            case "keyactivate":
                return reply(1016, null);
            case "userconfig":
                return reply(1000, data.get("customerService"));
            case "orderlist": {
                JsonArray list = new JsonArray();
                for (JsonObject order : orders.values()) {
                    if (order.get("paid").getAsBoolean() && order.get("ud").getAsInt() == user.get("ud").getAsInt()) {
                        // What the VIP history reads: type 1 is a bought order, whose paytype is 1 WeChat or 2 Alipay.
                        JsonObject item = new JsonObject();
                        item.addProperty("type", 1);
                        item.addProperty("paytype", order.get("orderNumber").getAsString().startsWith("WX") ? 1 : 2);
                        item.add("ordernumber", order.get("orderNumber"));
                        item.add("comname", order.get("comname"));
                        item.add("price", order.get("price"));
                        item.add("paytime", order.get("paytime"));
                        list.add(item);
                    }
                }
                return reply(1000, list);
            }
            case "paystatus":
            case "lcodeOrderStatus": {
                JsonObject order = orders.get(string(req, "paystatus".equals(name) ? "number" : "orderNumber"));
                if (order == null) {
                    return reply(1023, null);
                }
                return reply(order.get("paid").getAsBoolean() ? 1000 : 1022, order);
            }
            default: {
                JsonObject order = new JsonObject();
                String number = (name.startsWith("wx") ? "WX" : "ALI") + System.currentTimeMillis() + nextId;
                order.addProperty("orderId", nextId++);
                order.addProperty("order_number", number);
                order.addProperty("orderNumber", number);
                order.addProperty("ud", user.get("ud").getAsInt());
                order.addProperty("paid", false);
                order.addProperty("orderStatus", 0);
                order.add("product", req.has("cmdyid") ? req.get("cmdyid") : req.get("comId"));
                // An unpaid order has no authorization codes issued yet.
                order.add("aucodeList", new JsonArray());
                for (JsonElement goods : data.getAsJsonArray("products")) {
                    if (req.has("cmdyid") && goods.getAsJsonObject().get("cmdid").equals(order.get("product"))) {
                        order.add("comname", goods.getAsJsonObject().get("typename"));
                        order.add("price", goods.getAsJsonObject().get("discount"));
                    }
                }
                for (JsonElement goods : data.getAsJsonArray("authGoods")) {
                    if (!req.has("cmdyid") && goods.getAsJsonObject().get("comId").equals(order.get("product"))) {
                        order.add("comname", goods.getAsJsonObject().get("comDescribe"));
                        order.add("price", goods.getAsJsonObject().get("sellPrice"));
                        order.add("authCodeNum", goods.getAsJsonObject().get("authCodeNum"));
                        order.add("pay", goods.getAsJsonObject().get("sellPrice"));
                        order.add("vipDayRemark", goods.getAsJsonObject().get("vipDayRemark"));
                    }
                }
                orders.put(number, order);
                JsonObject pay = data.getAsJsonObject(name.startsWith("wx") ? "wechatPay" : "alipay");
                JsonObject d = new JsonObject();
                d.addProperty("order_number", number);
                d.add("appid", pay.get("appid"));
                if (name.startsWith("wx")) {
                    long timestamp = System.currentTimeMillis() / 1000;
                    String nonce = UUID.randomUUID().toString().replace("-", "");
                    String prepay = "wx" + nonce.substring(0, 16);
                    d.add("partnerid", pay.get("partnerid"));
                    d.addProperty("prepayid", prepay);
                    d.addProperty("pkg", "Sign=WXPay");
                    d.addProperty("noncestr", nonce);
                    if ("wxorder".equals(name)) {
                        d.addProperty("timestamp", String.valueOf(timestamp));
                    } else {
                        d.addProperty("timestamp", timestamp);
                    }
                    d.addProperty("sign", md5((pay.get("appid").getAsString() + nonce + prepay + timestamp).getBytes(StandardCharsets.UTF_8)));
                } else {
                    d.addProperty("orderString", "app_id=" + pay.get("appid").getAsString() + "&out_trade_no=" + number
                            + "&product=" + order.get("product"));
                }
                return reply(1000, d);
            }
        }
    }

    private JsonObject check(JsonObject req, String key) {
        JsonObject update = data.get(key) instanceof JsonObject ? data.getAsJsonObject(key) : null;
        if (update == null || update.get("code").getAsInt() <= integer(req, "softv")) {
            return reply(1008, null);
        }
        return reply(1009, update);
    }

    private static JsonObject reply(int status, JsonElement d) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.add("data", d == null ? JsonNull.INSTANCE : d);
        return r;
    }

    private static String string(JsonObject req, String key) {
        JsonElement e = req.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int integer(JsonObject req, String key) {
        JsonElement e = req.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", code == 200 && body.length > 0 && body[0] == '{'
                ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
