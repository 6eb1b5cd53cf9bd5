/*
 * Stand-in for the maker's API server, the one cn.wandersnail.internal.api.Api talks to: a small HTTP
 * server on the loopback address that answers the app's requests from its own in-memory state (app
 * data, ad data, users and tokens, goods, orders, feedback, benefit packages, device statistics).
 *
 * Base URL setting: start() sets the system property "api.baseUrl" to http://<loopback>:<port>.
 * SimpleApi.defaultBaseUrl reads that property, and Api.initialize takes it when the ApiConfig's
 * baseUrl() is empty. Api keeps the address it got at initialize, so start the server before the
 * Application initializes Api. A later start() in the same JVM binds the port the property already
 * names (when it is free), so an Api initialized earlier still reaches the new server.
 *
 * Wire format (what SimpleApi / Api send and read):
 * - Request headers: Timestamp (milliseconds), Pkg-Name, Channel, Version-Code, App-Key, Token (of the
 *   cached login), Has-Sim, Client-Id.
 * - Transmission key: md5 = lowercase hex MD5 of (package name + timestamp), r = timestamp % 16,
 *   key = md5[r, r + 16), iv = md5[16 - r, 32 - r); AES/CBC/PKCS5Padding, Base64.
 * - Encrypted request bodies (Api.postBySecretBody) are that Base64 text keyed by the request's
 *   Timestamp; a body starting with '{' or '[' is plain JSON (when the app data says encrypted false).
 * - Responses are {"code", "msg", "data"}; code 0 is success, 1001..1004 are token missing, invalid,
 *   expired, illegal (as in Resp). The paths that Api reads through SecretRespBodyCallback are
 *   encrypted while setEncrypted(true) (the default): header Encrypted: true, header Timestamp of the
 *   response, body {"code", "msg", "data": Base64 of the whole response JSON}.
 *   The other paths (token validity, logout, cancel account, feedback, pay count) are plain JSON.
 * - An unknown path answers HTTP 404 with {"code": 404, "msg": "接口不存在"}.
 *
 * For tests: ApiServer server = ApiServer.start(); set state with setUniversal / putUniversal /
 * setVersionInfo / setRecommendApps / setEncrypted / setAdData / setGoods / addUser / setVipExpiration /
 * addBenefitPackage; read it with getOrders / getFeedbacks / getBenefitPackages / getDeviceInfos /
 * getRequests / getUser; markOrderPaid is the only way an order becomes paid; server.stop() at the end.
 */
package cn.wandersnail.internal.api.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {
    public static final String BASE_URL_PROPERTY = "api.baseUrl";

    public static final int SUCCESS = 0;
    public static final int TOKEN_MISSING = 1001;
    public static final int TOKEN_INVALID = 1002;
    public static final int TOKEN_EXPIRED = 1003;
    public static final int TOKEN_ILLEGAL = 1004;
    public static final int BAD_REQUEST = 400;
    public static final int NOT_FOUND = 404;

    /** How long a token of addUser stays valid. */
    public static final long TOKEN_VALIDITY_MILLIS = 30L * 24 * 3600 * 1000;
    private static final long DAY_MILLIS = 24L * 3600 * 1000;

    public static class User {
        public final long uid;
        /** Null once the user logged out. */
        public String token;
        public final long expires;
        public final String nickname;
        public final String figureUrl;
        /** VIP end in milliseconds; 0 is never VIP. */
        public long vipExpiration;

        User(long uid, String token, long expires, String nickname, String figureUrl) {
            this.uid = uid;
            this.token = token;
            this.expires = expires;
            this.nickname = nickname;
            this.figureUrl = figureUrl;
        }
    }

    public static class Order {
        public final String orderId;
        public final long uid;
        public final int goodsId;
        public final int quantity;
        public final String payMethod;
        public final long createTime;
        public boolean paid;

        Order(String orderId, long uid, int goodsId, int quantity, String payMethod, long createTime) {
            this.orderId = orderId;
            this.uid = uid;
            this.goodsId = goodsId;
            this.quantity = quantity;
            this.payMethod = payMethod;
            this.createTime = createTime;
        }
    }

    public static class Feedback {
        /** Null when sent without a login. */
        public final Long uid;
        public final String content;
        public final long createTime;

        Feedback(Long uid, String content, long createTime) {
            this.uid = uid;
            this.content = content;
            this.createTime = createTime;
        }
    }

    public static class BenefitPackage {
        public final long id;
        /** The user holding it; a transfer changes it. */
        public long uid;
        public final int type;
        public final long createTime;
        public final long expireTime;
        /** VIP time its use gives. */
        public final int vipDays;
        public boolean used;

        BenefitPackage(long id, long uid, int type, long createTime, long expireTime, int vipDays) {
            this.id = id;
            this.uid = uid;
            this.type = type;
            this.createTime = createTime;
            this.expireTime = expireTime;
            this.vipDays = vipDays;
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final String baseUrl;

    private JsonObject universal = new JsonObject();
    private boolean encrypted = true;
    private JsonObject adData = new JsonObject();
    private JsonArray goods = new JsonArray();
    private final List<User> users = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private final List<BenefitPackage> benefitPackages = new ArrayList<>();
    private final List<JsonObject> deviceInfos = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private long nextUid = 10001;
    private long nextOrder = 1;
    private long nextBenefitPackage = 1;

    private ApiServer(HttpServer http) {
        this.http = http;
        InetSocketAddress address = http.getAddress();
        String host = address.getAddress().getHostAddress();
        if (host.contains(":")) {
            host = "[" + host + "]";
        }
        baseUrl = "http://" + host + ":" + address.getPort();
        http.createContext("/", this::handle);
    }

    /**
     * Starts a server on the loopback address and points the system property api.baseUrl at it.
     */
    public static ApiServer start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        int port = 0;
        String current = System.getProperty(BASE_URL_PROPERTY);
        if (current != null && !current.isEmpty()) {
            try {
                port = Math.max(URI.create(current).getPort(), 0);
            } catch (IllegalArgumentException ignored) {
            }
        }
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        } catch (BindException e) {
            http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        }
        ApiServer server = new ApiServer(http);
        http.start();
        System.setProperty(BASE_URL_PROPERTY, server.baseUrl);
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    // ---- state set by tests ----

    /** The app data (AppUniversal) served by /appinitdata/v2, as any object Gson can write. */
    public synchronized void setUniversal(Object universal) {
        this.universal = universal == null ? new JsonObject() : gson.toJsonTree(universal).getAsJsonObject();
    }

    /** One field of the app data, e.g. putUniversal("canShowAd", true). */
    public synchronized void putUniversal(String name, Object value) {
        universal.add(name, value == null ? JsonNull.INSTANCE : gson.toJsonTree(value));
    }

    /** The newest version (VersionInfo: versionCode, force) of the app data. */
    public void setVersionInfo(Object versionInfo) {
        putUniversal("updateInfo", versionInfo);
    }

    /** The apps recommended on exit (list of RecommendApp) of the app data. */
    public void setRecommendApps(List<?> recommendApps) {
        putUniversal("recommendApps", recommendApps);
    }

    /**
     * Whether responses of the secret paths are encrypted; also served to the app as
     * httpTransConfig.encrypted, which decides whether it encrypts its request bodies.
     */
    public synchronized void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    /** The ad data (the map that /ad/query/v2 answers). */
    public synchronized void setAdData(Object adData) {
        this.adData = adData == null ? new JsonObject() : gson.toJsonTree(adData).getAsJsonObject();
    }

    /**
     * The goods list (AppGoods objects or maps with goodsId, name, nowPrice ...). A number member
     * "vipDays" (read by this server only) is the VIP time one unit of the goods gives once paid.
     */
    public synchronized void setGoods(List<?> goods) {
        this.goods = goods == null ? new JsonArray() : gson.toJsonTree(goods).getAsJsonArray();
    }

    /**
     * A user with a token valid for TOKEN_VALIDITY_MILLIS. The app is signed in as that user once
     * its Api cache holds the LoginVO of loginJson(user).
     */
    public synchronized User addUser(String nickname, String figureUrl) {
        User user = new User(nextUid++, UUID.randomUUID().toString().replace("-", ""),
                System.currentTimeMillis() + TOKEN_VALIDITY_MILLIS, nickname, figureUrl);
        users.add(user);
        return user;
    }

    /** The LoginVO JSON of a user (token, expires, userInfo). */
    public String loginJson(User user) {
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("nickname", user.nickname);
        userInfo.addProperty("figureUrl", user.figureUrl);
        JsonObject login = new JsonObject();
        login.addProperty("token", user.token);
        login.addProperty("expires", user.expires);
        login.add("userInfo", userInfo);
        return login.toString();
    }

    public synchronized void setVipExpiration(User user, long millis) {
        user.vipExpiration = millis;
    }

    /**
     * Marks an order paid (the only way one becomes paid) and extends its user's VIP by the goods'
     * vipDays times the quantity. False for an unknown or already paid order.
     */
    public synchronized boolean markOrderPaid(String orderId) {
        Order order = findOrder(orderId);
        if (order == null || order.paid) {
            return false;
        }
        order.paid = true;
        User user = findUser(order.uid);
        JsonObject item = findGoods(order.goodsId);
        if (user != null && item != null && item.has("vipDays") && item.get("vipDays").isJsonPrimitive()) {
            long days = item.get("vipDays").getAsLong() * order.quantity;
            user.vipExpiration = Math.max(user.vipExpiration, System.currentTimeMillis()) + days * DAY_MILLIS;
        }
        return true;
    }

    /**
     * A benefit package sent to a user now, valid until expireTime (milliseconds); using it extends the
     * holder's VIP by vipDays.
     */
    public synchronized BenefitPackage addBenefitPackage(User user, int type, long expireTime, int vipDays) {
        BenefitPackage item = new BenefitPackage(nextBenefitPackage++, user.uid, type, System.currentTimeMillis(),
                expireTime, vipDays);
        benefitPackages.add(item);
        return item;
    }

    // ---- state read by tests ----

    public synchronized User getUser(long uid) {
        return findUser(uid);
    }

    public synchronized List<Order> getOrders() {
        return new ArrayList<>(orders);
    }

    public synchronized List<Feedback> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized List<BenefitPackage> getBenefitPackages() {
        return new ArrayList<>(benefitPackages);
    }

    /** The device statistics the app uploaded (/user/statistics/v2), decrypted. */
    public synchronized List<JsonObject> getDeviceInfos() {
        return new ArrayList<>(deviceInfos);
    }

    /** "METHOD /path" of every request received, in order. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    // ---- HTTP ----

    private static class Request {
        String method;
        String path;
        Map<String, String> query;
        Headers headers;
        String body;
    }

    /** An answer: HTTP status, the response JSON, and whether it goes out encrypted. */
    private static class Answer {
        final int status;
        final JsonObject json;
        final boolean secret;

        Answer(int status, JsonObject json, boolean secret) {
            this.status = status;
            this.json = json;
            this.secret = secret;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            request.path = uri.getPath();
            request.query = parseParams(uri.getRawQuery());
            request.headers = exchange.getRequestHeaders();
            request.body = readAll(exchange.getRequestBody());
            Answer answer;
            synchronized (this) {
                requests.add(request.method + " " + request.path);
                answer = answer(request);
            }
            if (answer == null) {
                sendH5PayPage(exchange, request);
            } else {
                send(exchange, request, answer);
            }
        } catch (Exception e) {
            byte[] bytes = resp(500, "服务器错误：" + e, null).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(500, bytes.length);
            exchange.getResponseBody().write(bytes);
        } finally {
            exchange.close();
        }
    }

    /** Null for the H5 payment page. */
    private Answer answer(Request request) throws Exception {
        String path = request.path;
        switch (request.method + " " + path) {
            case "POST /appinitdata/v2":
                return secret(ok(appUniversal(request)));
            case "GET /ad/query/v2":
                return secret(ok(adData.deepCopy()));
            case "GET /token/validity": {
                int code = tokenCode(request);
                return plain(code == SUCCESS ? ok(null) : resp(code, tokenMessage(code), null));
            }
            case "GET /user/info/v2":
                return secret(userInfo(request));
            case "GET /goods/list/v2":
                return secret(ok(goods.deepCopy()));
            case "GET /goods/v2/one": {
                JsonObject item = findGoods(parseInt(request.query.get("id")));
                return secret(item == null ? resp(NOT_FOUND, "商品不存在", null) : ok(item.deepCopy()));
            }
            case "POST /trade/wxpay/placeorder/app":
                return secret(placeOrder(request, "wxpay", false));
            case "POST /trade/alipay/placeorder/app":
                return secret(placeOrder(request, "alipay", false));
            case "POST /trade/yungouos/wxpay/placeorder/h5":
                return secret(placeOrder(request, "yungouos_wxpay", true));
            case "POST /trade/yungouos/alipay/placeorder/app":
                return secret(placeOrder(request, "yungouos_alipay", false));
            case "POST /trade/xunhupay/placeorder/alipay/h5":
                return secret(placeOrder(request, "xunhupay_alipay", true));
            case "GET /trade/h5pay":
                return null;
            case "GET /trade/orderstatus/v2":
                return secret(orderStatus(request));
            case "GET /trade/paycount": {
                Set<Long> payers = new HashSet<>();
                for (Order order : orders) {
                    if (order.paid) {
                        payers.add(order.uid);
                    }
                }
                return plain(ok(new JsonPrimitive(payers.size())));
            }
            case "POST /feedback/submit":
                return plain(submitFeedback(request));
            case "GET /feedback/list":
                return plain(feedbackList(request));
            case "GET /benefitpackage/list":
                return secret(benefitPackageList(request));
            case "POST /benefitpackage/consume":
                return secret(consumeBenefitPackage(request));
            case "POST /benefitpackage/transfer":
                return secret(transferBenefitPackage(request));
            case "GET /logout": {
                // The account stays; only its login ends.
                User user = findUser(request.headers.getFirst("Token"));
                if (user != null) {
                    user.token = null;
                }
                return plain(ok(null));
            }
            case "DELETE /user/cancelaccount": {
                int code = tokenCode(request);
                if (code != SUCCESS) {
                    return plain(resp(code, tokenMessage(code), null));
                }
                User user = findUser(request.headers.getFirst("Token"));
                users.remove(user);
                return plain(ok(null));
            }
            case "POST /user/statistics/v2":
                deviceInfos.add(parseBody(request).getAsJsonObject());
                return secret(ok(null));
            default:
                return new Answer(404, resp(NOT_FOUND, "接口不存在", null), false);
        }
    }

    private JsonObject appUniversal(Request request) {
        JsonObject data = universal.deepCopy();
        if (!data.has("channel")) {
            String channel = request.headers.getFirst("Channel");
            data.addProperty("channel", channel == null ? "" : channel);
        }
        JsonObject transConfig = new JsonObject();
        transConfig.addProperty("encrypted", encrypted);
        data.add("httpTransConfig", transConfig);
        return data;
    }

    private JsonObject userInfo(Request request) {
        int code = tokenCode(request);
        if (code != SUCCESS) {
            return resp(code, tokenMessage(code), null);
        }
        User user = findUser(request.headers.getFirst("Token"));
        JsonObject vipInfo = new JsonObject();
        if (user.vipExpiration > 0) {
            vipInfo.addProperty("expirationTime", user.vipExpiration);
        }
        JsonObject data = new JsonObject();
        data.add("vipInfo", vipInfo);
        return ok(data);
    }

    /** Creates an unpaid order; it stays unpaid until a test calls markOrderPaid. */
    private JsonObject placeOrder(Request request, String payMethod, boolean h5) throws Exception {
        int code = tokenCode(request);
        if (code != SUCCESS) {
            return resp(code, tokenMessage(code), null);
        }
        JsonObject body = parseBody(request).getAsJsonObject();
        int goodsId = body.has("goodsId") ? body.get("goodsId").getAsInt() : -1;
        int quantity = body.has("quantity") ? body.get("quantity").getAsInt() : 1;
        if (findGoods(goodsId) == null) {
            return resp(NOT_FOUND, "商品不存在", null);
        }
        if (quantity <= 0) {
            return resp(BAD_REQUEST, "购买数量无效", null);
        }
        User user = findUser(request.headers.getFirst("Token"));
        long now = System.currentTimeMillis();
        Order order = new Order(now + String.format("%04d", nextOrder++), user.uid, goodsId, quantity, payMethod, now);
        orders.add(order);
        JsonObject data = new JsonObject();
        data.addProperty("orderId", order.orderId);
        data.addProperty("payMethod", payMethod);
        data.addProperty("isH5", h5);
        if (h5) {
            String page = baseUrl + "/trade/h5pay?orderId=" + order.orderId;
            data.addProperty("paymentData", page);
            data.addProperty("qrCodeUrl", page);
        } else {
            data.addProperty("paymentData", "orderId=" + order.orderId);
        }
        return ok(data);
    }

    /** data is "PAID" or "UNPAID". */
    private JsonObject orderStatus(Request request) {
        int code = tokenCode(request);
        if (code != SUCCESS) {
            return resp(code, tokenMessage(code), null);
        }
        User user = findUser(request.headers.getFirst("Token"));
        Order order = findOrder(request.query.get("orderId"));
        if (order == null || order.uid != user.uid) {
            return resp(NOT_FOUND, "订单不存在", null);
        }
        return ok(new JsonPrimitive(order.paid ? "PAID" : "UNPAID"));
    }

    private JsonObject submitFeedback(Request request) {
        String content = parseParams(request.body).get("content");
        if (content == null || content.trim().isEmpty()) {
            return resp(BAD_REQUEST, "反馈内容不能为空", null);
        }
        User user = tokenCode(request) == SUCCESS ? findUser(request.headers.getFirst("Token")) : null;
        feedbacks.add(new Feedback(user == null ? null : user.uid, content, System.currentTimeMillis()));
        return ok(null);
    }

    private JsonObject feedbackList(Request request) {
        int code = tokenCode(request);
        if (code != SUCCESS) {
            return resp(code, tokenMessage(code), null);
        }
        User user = findUser(request.headers.getFirst("Token"));
        JsonArray list = new JsonArray();
        for (Feedback feedback : feedbacks) {
            if (feedback.uid != null && feedback.uid == user.uid) {
                JsonObject item = new JsonObject();
                item.addProperty("content", feedback.content);
                item.addProperty("createTime", feedback.createTime);
                list.add(item);
            }
        }
        return ok(list);
    }

    /** The user's unused benefit packages that have not expired. */
    private JsonObject benefitPackageList(Request request) {
        int code = tokenCode(request);
        if (code != SUCCESS) {
            return resp(code, tokenMessage(code), null);
        }
        User user = findUser(request.headers.getFirst("Token"));
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (BenefitPackage item : benefitPackages) {
            if (item.uid == user.uid && !item.used && item.expireTime > now) {
                JsonObject json = new JsonObject();
                json.addProperty("id", item.id);
                json.addProperty("type", item.type);
                json.addProperty("createTime", item.createTime);
                json.addProperty("expireTime", item.expireTime);
                list.add(json);
            }
        }
        return ok(list);
    }

    /** Uses one of the user's packages: it is spent and the user's VIP grows by its vipDays. */
    private JsonObject consumeBenefitPackage(Request request) throws Exception {
        int code = tokenCode(request);
        if (code != SUCCESS) {
            return resp(code, tokenMessage(code), null);
        }
        User user = findUser(request.headers.getFirst("Token"));
        JsonObject body = parseBody(request).getAsJsonObject();
        BenefitPackage item = findBenefitPackage(body.has("id") ? body.get("id").getAsLong() : -1);
        if (item == null || item.uid != user.uid || item.used) {
            return resp(NOT_FOUND, "权益包不存在", null);
        }
        if (item.expireTime <= System.currentTimeMillis()) {
            return resp(BAD_REQUEST, "权益包已过期", null);
        }
        item.used = true;
        user.vipExpiration = Math.max(user.vipExpiration, System.currentTimeMillis()) + item.vipDays * DAY_MILLIS;
        return ok(null);
    }

    /** Gives one of the user's packages to the user with the body's uid. */
    private JsonObject transferBenefitPackage(Request request) throws Exception {
        int code = tokenCode(request);
        if (code != SUCCESS) {
            return resp(code, tokenMessage(code), null);
        }
        User user = findUser(request.headers.getFirst("Token"));
        JsonObject body = parseBody(request).getAsJsonObject();
        BenefitPackage item = findBenefitPackage(body.has("id") ? body.get("id").getAsLong() : -1);
        if (item == null || item.uid != user.uid || item.used) {
            return resp(NOT_FOUND, "权益包不存在", null);
        }
        if (item.expireTime <= System.currentTimeMillis()) {
            return resp(BAD_REQUEST, "权益包已过期", null);
        }
        User target = findUser(parseLong(body.has("uid") ? body.get("uid").getAsString() : null));
        if (target == null) {
            return resp(NOT_FOUND, "接收用户不存在", null);
        }
        if (target.uid == user.uid) {
            return resp(BAD_REQUEST, "不能赠送给自己", null);
        }
        item.uid = target.uid;
        return ok(null);
    }

    /** The page of an H5 payment: this stand-in takes no payment, so the order stays unpaid. */
    private void sendH5PayPage(HttpExchange exchange, Request request) throws IOException {
        String orderId = request.query.get("orderId");
        Order order;
        synchronized (this) {
            order = findOrder(orderId);
        }
        String text = order == null ? "订单不存在" : "订单" + order.orderId + (order.paid ? "已支付" : "未支付");
        byte[] bytes = ("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(order == null ? 404 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private void send(HttpExchange exchange, Request request, Answer answer) throws Exception {
        String text = answer.json.toString();
        String pkg = request.headers.getFirst("Pkg-Name");
        boolean encrypt;
        synchronized (this) {
            encrypt = answer.secret && encrypted && pkg != null;
        }
        if (encrypt) {
            String timestamp = String.valueOf(System.currentTimeMillis());
            JsonObject envelope = resp(answer.json.get("code").getAsInt(), answer.json.get("msg").getAsString(),
                    new JsonPrimitive(aes(Cipher.ENCRYPT_MODE, text, pkg, timestamp)));
            text = envelope.toString();
            exchange.getResponseHeaders().set("Encrypted", "true");
            exchange.getResponseHeaders().set("Timestamp", timestamp);
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
    }

    // ---- helpers ----

    private static Answer secret(JsonObject json) {
        return new Answer(200, json, true);
    }

    private static Answer plain(JsonObject json) {
        return new Answer(200, json, false);
    }

    private static JsonObject ok(JsonElement data) {
        return resp(SUCCESS, "ok", data);
    }

    private static JsonObject resp(int code, String msg, JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        if (data != null) {
            json.add("data", data);
        }
        return json;
    }

    private int tokenCode(Request request) {
        String token = request.headers.getFirst("Token");
        if (token == null || token.isEmpty()) {
            return TOKEN_MISSING;
        }
        if (!token.matches("[0-9a-f]{32}")) {
            return TOKEN_ILLEGAL;
        }
        User user = findUser(token);
        if (user == null) {
            return TOKEN_INVALID;
        }
        return user.expires < System.currentTimeMillis() ? TOKEN_EXPIRED : SUCCESS;
    }

    private static String tokenMessage(int code) {
        switch (code) {
            case TOKEN_MISSING:
                return "请先登录";
            case TOKEN_ILLEGAL:
                return "token不合法";
            case TOKEN_EXPIRED:
                return "登录已过期";
            default:
                return "登录已失效";
        }
    }

    private User findUser(String token) {
        for (User user : users) {
            if (token != null && token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    private User findUser(long uid) {
        for (User user : users) {
            if (user.uid == uid) {
                return user;
            }
        }
        return null;
    }

    private Order findOrder(String orderId) {
        for (Order order : orders) {
            if (order.orderId.equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    private BenefitPackage findBenefitPackage(long id) {
        for (BenefitPackage item : benefitPackages) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    private JsonObject findGoods(int goodsId) {
        for (JsonElement element : goods) {
            JsonObject item = element.getAsJsonObject();
            if (item.has("goodsId") && item.get("goodsId").getAsInt() == goodsId) {
                return item;
            }
        }
        return null;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The JSON of a secret request body: plain JSON, or Base64 ciphertext keyed by its Timestamp. */
    private JsonElement parseBody(Request request) throws Exception {
        String body = request.body.trim();
        if (body.startsWith("{") || body.startsWith("[")) {
            return JsonParser.parseString(body);
        }
        String pkg = request.headers.getFirst("Pkg-Name");
        String timestamp = request.headers.getFirst("Timestamp");
        return JsonParser.parseString(aes(Cipher.DECRYPT_MODE, body, pkg, timestamp));
    }

    private static String aes(int mode, String text, String pkg, String timestamp) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((pkg + timestamp).getBytes(StandardCharsets.UTF_8));
        StringBuilder md5 = new StringBuilder();
        for (byte b : digest) {
            md5.append(String.format("%02x", b));
        }
        int r = (int) (Long.parseLong(timestamp) % 16);
        String key = md5.substring(r, 16 + r);
        String iv = md5.substring(16 - r, 32 - r);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseParams(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String name = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
