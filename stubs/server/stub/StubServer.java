package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the servers the app talks to, which cannot be had here: the app's own server
 * (accounts, news, notices, bus lines, cards, orders, reviews), the bus-position WebSocket server and the
 * bus-code gateway (/qrcode/gateway.do). It keeps its state in memory, starting from seed.json, and
 * opens the app's AES+RSA envelopes with the private half of AppConfig.publicKey.
 */
public class StubServer {
    static final String GATEWAY_ACCESS_ID = "fenlazo";
    static final String AES_KEY = "fenlazo123456789";
    static final int[] AMOUNTS = {10, 30, 50, 100, 150, 200};

    final HttpServer http;
    final BusSocketServer socket;
    final JSONObject seed;
    final List<JSONObject> users = new ArrayList<>();
    final List<JSONObject> news = new ArrayList<>();
    final List<JSONObject> oaNotices = new ArrayList<>();
    final List<JSONObject> lines = new ArrayList<>();
    final List<JSONObject> stations = new ArrayList<>();
    final List<JSONObject> orders = new ArrayList<>();
    final List<JSONObject> agedReviews = new ArrayList<>();
    final List<JSONObject> applications = new ArrayList<>();
    final Map<String, JSONObject> codes = new HashMap<>();
    final Map<String, JSONObject> sessions = new HashMap<>();
    final Map<String, JSONObject> tokens = new HashMap<>();
    final Map<String, Long> tokenTimes = new HashMap<>();
    final Map<Integer, String> smsCodes = new HashMap<>();
    final Set<String> readMarks = new HashSet<>();
    /** 乘车码 token 有效期 */
    public long tokenLifetimeMillis = 2 * 3600 * 1000L;
    int nextId = 100;

    public StubServer(int httpPort, int socketPort) throws IOException, JSONException {
        seed = new JSONObject(read(StubServer.class.getResourceAsStream("/seed.json")));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        loadSeed();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        socket = new BusSocketServer(new InetSocketAddress("127.0.0.1", socketPort));
        socket.setReuseAddr(true);
        socket.start();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        socket.stop(1000);
    }

    void loadSeed() throws JSONException {
        JSONArray array = seed.getJSONArray("users");
        for (int i = 0; i < array.length(); i++) {
            users.add(array.getJSONObject(i));
        }
        long now = System.currentTimeMillis();
        array = seed.getJSONArray("news");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            item.put("id", "" + (i + 1)).put("type", "1").put("imageUrl", "http://127.0.0.1:" + httpPort() + "/static/news" + (i + 1) + ".png")
                    .put("newstime", now - i * 86400000L);
            news.add(item);
        }
        array = seed.getJSONArray("oaNotices");
        for (int i = 0; i < array.length(); i++) {
            oaNotices.add(array.getJSONObject(i).put("id", "" + (i + 1))
                    .put("createDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - i * 86400000L))));
        }
        JSONObject positions = seed.getJSONObject("stationPositions");
        array = seed.getJSONArray("lines");
        int stationId = 1;
        for (int i = 0; i < array.length(); i++) {
            JSONObject line = array.getJSONObject(i);
            JSONArray names = line.getJSONArray("stations");
            line.put("startStationName", names.getString(0)).put("stopStationName", names.getString(names.length() - 1));
            for (int index = 0; index < names.length(); index++) {
                JSONArray position = positions.getJSONArray(names.getString(index));
                stations.add(new JSONObject().put("id", stationId++).put("lineId", line.getInt("id"))
                        .put("stationName", names.getString(index)).put("stationIndex", index)
                        .put("latitude", position.getDouble(0)).put("longitude", position.getDouble(1))
                        .put("tengxunLatitude", position.getDouble(0)).put("tengxunLongitude", position.getDouble(1)));
            }
            lines.add(line);
        }
    }

    // ------------------------------------------------------------------ HTTP

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String session = null;
        int semicolon = path.indexOf(';');
        if (semicolon >= 0) {
            String matrix = path.substring(semicolon + 1);
            session = matrix.startsWith("JSESSIONID=") ? matrix.substring("JSESSIONID=".length()) : null;
            path = path.substring(0, semicolon);
        }
        String body = read(exchange.getRequestBody());
        Object answer;
        try {
            if (path.startsWith("static/")) {
                send(exchange, 200, "image/png", Base64.getDecoder().decode(PNG));
                return;
            }
            if (path.equals("qrcode/gateway.do")) {
                answer = gateway(new JSONObject(body));
            } else {
                Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                params.putAll(parse(body));
                answer = route(path, params, session);
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = fail("服务器错误: " + e.getMessage());
        }
        if (answer == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    Object route(String path, Map<String, String> p, String session) throws Exception {
        switch (path) {
            case "a/sys/register/appRegister":
                return register(p);
            case "a/sys/login/appLogin":
                return login(p);
            case "a/sys/user/appModifyPwd":
                return modifyPassword(sessions.get(session), p);
            case "a/sys/user/infoEdit":
                return infoEdit(sessions.get(session), p);
            case "app/news/news_list.do":
                return ok(page(filter(news, "msgType", p.get("msgType")), p.get("page"), p.get("rows")));
            case "app/banner/banner_list.do":
                return ok(banners(p.get("model")));
            case "a/oa/oaNotify/appGetList":
                return page(filter(oaNotices, "userId", p.get("currentUser.id")), p.get("pageNo"), p.get("pageSize"));
            case "a/oa/oaNotify/appViewOa":
                return viewOa(p);
            case "app/version/latest.do":
                return ok(seed.getJSONObject("version"));
            case "app/busLine/busLine_list.do":
                return ok(busLines(p.get("lineName")));
            case "app/busLineStation/query_busLineStations.do":
                return ok(nearbyStations(p));
            case "app/busLine/query_busLinesByStation.do":
                return ok(linesByIds(p.get("ids")));
            case "app/busLineStation/query_stationsByLine.do":
                return ok(stationsOfLine(Integer.parseInt(p.get("lineId"))));
            case "app/busLine/get_bus_plan.do":
                return ok(busPlan(line(Integer.parseInt(p.get("lineId")))));
            case "app/entityCard/query_cardInfo.do":
                return cardInfo(p.get("cardNo"));
            default:
                return userRoute(path, p);
        }
    }

    /** Requests on behalf of the logged-in user, named by its code. */
    Object userRoute(String path, Map<String, String> p) throws Exception {
        JSONObject envelope = null;
        if (p.containsKey("key") && p.containsKey("data")) {
            envelope = openEnvelope(p.get("key"), p.get("data"));
            p = toMap(envelope);
        }
        JSONObject user = codes.get(p.get("code"));
        if (user == null) {
            return fail("未登录, 请登录!");
        }
        switch (path) {
            case "app/dtdream/getQrCodeToken.do":
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, user);
                tokenTimes.put(token, System.currentTimeMillis());
                return ok(token);
            case "app/login/getUserIdentity.do":
                return ok(new JSONObject().put("name", user.getString("name"))
                        .put("idNumber", user.opt("idNumber")).put("photoUrl", photoUrl(user)));
            case "app/login/getSmsAuthCode.do":
                String sms = String.format("%06d", (int) (Math.random() * 1000000));
                smsCodes.put(user.getInt("id"), sms);
                System.out.println("短信验证码 " + sms + " 已发送到 " + user.getString("phone"));
                return ok(null);
            case "app/login/authentication.do":
                return authenticate(user, p);
            case "app/card/save.do":
                user.getJSONObject("busCard").put("saved", true);
                return ok(null);
            case "app/card/getCards.do":
                JSONArray cards = new JSONArray();
                if (user.getJSONObject("busCard").optBoolean("saved")) {
                    cards.put(new JSONObject().put("cardNum", user.getJSONObject("busCard").getString("cardNo")));
                }
                return ok(cards);
            case "app/order/wxPay.do":
            case "app/order/makeOrder.do":
                return recharge(user, p, path.endsWith("wxPay.do"));
            case "app/order/queryOrders.do":
                return ok(new JSONArray(filter(orders, "userId", user.getString("id"))));
            case "app/agedManCard/submit.do":
                return agedReview(user, p);
            case "app/agedManCard/queryProgress.do":
                return ok(page(filter(agedReviews, "userId", user.getString("id")), p.get("page"), p.get("rows")));
            case "app/newCard/apply.do":
                return applyCard(user, p);
            case "app/newCard/queryProgress.do":
                return ok(page(filter(applications, "userId", user.getString("id")), p.get("page"), p.get("rows")));
            case "app/login/getAliAuth.do":
                return ok("apiname=com.alipay.account.auth&app_id=2021000000000000&biz_type=openservice&pid=2088000000000000"
                        + "&product_id=APP_FAST_LOGIN&scope=kuaijie&target_id=" + user.getString("id") + "&auth_type=AUTHACCOUNT");
            case "app/login/getAliUserInfo.do":
            case "app/login/getWxUserInfo.do":
                // the sign-in hosts of Alipay and WeChat are not rebuilt: the account is never authorised
                return fail("授权未通过");
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ accounts

    JSONObject register(Map<String, String> p) throws JSONException {
        for (JSONObject user : users) {
            if (user.getString("phone").equals(p.get("phone"))) {
                return fail("该手机号已注册");
            }
            if (user.getString("loginName").equals(p.get("loginName"))) {
                return fail("登录名已存在");
            }
        }
        users.add(new JSONObject().put("id", nextId++).put("loginName", p.get("loginName")).put("phone", p.get("phone"))
                .put("password", p.get("password")).put("name", p.get("name")).put("nickname", p.get("loginName"))
                .put("email", "").put("busCard", new JSONObject().put("cardNo", "33010000" + nextId)
                        .put("claimed", false).put("balance", 0).put("authorized", false)));
        return ok(null).put("msg", "注册成功");
    }

    JSONObject login(Map<String, String> p) throws JSONException {
        for (JSONObject user : users) {
            if ((user.getString("phone").equals(p.get("username")) || user.getString("loginName").equals(p.get("username")))
                    && user.getString("password").equals(p.get("password"))) {
                String code = UUID.randomUUID().toString().replace("-", "");
                String session = UUID.randomUUID().toString().replace("-", "");
                codes.put(code, user);
                sessions.put(session, user);
                return ok(new JSONObject().put("code", code).put("sessionId", session).put("userid", user.getString("id"))
                        .put("name", user.getString("name")).put("nickname", user.getString("nickname"))
                        .put("phone", user.getString("phone")).put("email", user.getString("email"))
                        .put("photo", photoUrl(user)).put("v", "1.0"));
            }
        }
        return fail("用户名或密码错误");
    }

    /** Every account's avatar is a picture of this server. */
    String photoUrl(JSONObject user) {
        return "http://127.0.0.1:" + httpPort() + "/static/avatar" + user.optString("id") + ".png";
    }

    JSONObject modifyPassword(JSONObject user, Map<String, String> p) throws JSONException {
        if (user == null) {
            return fail("登录已过期, 请重新登录");
        }
        if (!user.getString("password").equals(p.get("oldPassword"))) {
            return fail("原密码错误");
        }
        user.put("password", p.get("newPassword"));
        return ok(null).put("msg", "修改密码成功");
    }

    JSONObject infoEdit(JSONObject user, Map<String, String> p) throws JSONException {
        if (user == null) {
            return fail("登录已过期, 请重新登录");
        }
        for (String property : new String[]{"email", "phone"}) {
            if (p.containsKey(property)) {
                user.put(property, p.get(property));
            }
        }
        return ok(null).put("msg", "保存成功");
    }

    JSONObject authenticate(JSONObject user, Map<String, String> p) throws JSONException {
        String sms = smsCodes.get(user.getInt("id"));
        if (sms == null || !sms.equals(p.get("smsCode"))) {
            return fail("验证码错误");
        }
        if (!isIdNumber(p.get("idNo"))) {
            return fail("身份证号不正确");
        }
        user.put("name", p.get("name")).put("idNumber", p.get("idNo"));
        smsCodes.remove(user.getInt("id"));
        return ok(null).put("msg", "实名认证成功");
    }

    // ------------------------------------------------------------------ news and notices

    JSONArray banners(String model) throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray banners = seed.getJSONArray("banners");
        for (int i = 0; i < banners.length(); i++) {
            JSONObject banner = banners.getJSONObject(i);
            if (model == null || model.equals(banner.getString("model"))) {
                result.put(new JSONObject(banner.toString()).put("id", "" + (i + 1)));
            }
        }
        return result;
    }

    JSONObject viewOa(Map<String, String> p) throws JSONException {
        for (JSONObject notice : oaNotices) {
            if (notice.getString("id").equals(p.get("oaId")) && notice.getString("userId").equals(p.get("userId"))) {
                readMarks.add(p.get("userId") + ":" + p.get("oaId"));
                return ok(null).put("msg", "已读");
            }
        }
        return fail("没有该通知");
    }

    /** The account of a login name, for tests that set up its state. */
    public JSONObject user(String loginName) {
        for (JSONObject user : users) {
            if (user.optString("loginName").equals(loginName)) {
                return user;
            }
        }
        return null;
    }

    /** The latest version the server offers, for tests that publish a new one. */
    public JSONObject version() {
        return seed.optJSONObject("version");
    }

    /** The SMS code last sent to a user (the stand-in prints it instead of sending it). */
    public String smsCode(int userId) {
        return smsCodes.get(userId);
    }

    public boolean isRead(String userId, String oaId) {
        return readMarks.contains(userId + ":" + oaId);
    }

    // ------------------------------------------------------------------ buses

    JSONObject line(int id) throws JSONException {
        for (JSONObject line : lines) {
            if (line.getInt("id") == id) {
                return line;
            }
        }
        throw new IllegalArgumentException("no line " + id);
    }

    JSONObject lineBean(JSONObject line) throws JSONException {
        JSONObject bean = new JSONObject(line.toString());
        bean.remove("stations");
        bean.remove("buses");
        return bean;
    }

    JSONArray busLines(String name) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject line : lines) {
            if (name == null || line.getString("lineName").contains(name)) {
                result.put(lineBean(line));
            }
        }
        return result;
    }

    JSONArray linesByIds(String ids) throws JSONException {
        JSONArray result = new JSONArray();
        for (String id : ids.split(",")) {
            result.put(lineBean(line(Integer.parseInt(id))));
        }
        return result;
    }

    /** Stations whose name holds the text, one per name with the lines through it, nearest first. */
    JSONArray nearbyStations(Map<String, String> p) throws JSONException {
        double lat = Double.parseDouble(p.get("lat"));
        double lon = Double.parseDouble(p.get("lon"));
        String name = p.containsKey("stationName") ? p.get("stationName") : "";
        Map<String, JSONObject> byName = new LinkedHashMap<>();
        for (JSONObject station : stations) {
            String stationName = station.getString("stationName");
            if (!stationName.contains(name)) {
                continue;
            }
            JSONObject first = byName.get(stationName);
            if (first == null) {
                byName.put(stationName, new JSONObject(station.toString()).put("localLineIds", "" + station.getInt("lineId"))
                        .put("distance", distance(lat, lon, station.getDouble("latitude"), station.getDouble("longitude"))));
            } else {
                first.put("localLineIds", first.getString("localLineIds") + "," + station.getInt("lineId"));
            }
        }
        List<JSONObject> result = new ArrayList<>(byName.values());
        result.sort((a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
        return page(result, p.get("page"), p.get("rows"));
    }

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    JSONArray stationsOfLine(int lineId) throws JSONException {
        JSONArray cars = busCars(line(lineId), false);
        JSONArray result = new JSONArray();
        for (JSONObject station : stations) {
            if (station.getInt("lineId") != lineId) {
                continue;
            }
            JSONArray atStation = new JSONArray();
            for (int i = 0; i < cars.length(); i++) {
                if (cars.getJSONObject(i).getInt("stationIndex") == station.getInt("stationIndex")) {
                    atStation.put(cars.getJSONObject(i));
                }
            }
            result.put(new JSONObject(station.toString()).put("busCars", atStation));
        }
        return result;
    }

    /** The buses of a line at their stations; advancing moves each one station on (back to the start after the end). */
    synchronized JSONArray busCars(JSONObject line, boolean advance) throws JSONException {
        JSONArray buses = line.getJSONArray("buses");
        int count = line.getJSONArray("stations").length();
        JSONArray result = new JSONArray();
        for (int i = 0; i < buses.length(); i++) {
            JSONObject bus = buses.getJSONObject(i);
            if (advance) {
                bus.put("stationIndex", (bus.getInt("stationIndex") + 1) % count);
            }
            JSONObject station = null;
            for (JSONObject s : stations) {
                if (s.getInt("lineId") == line.getInt("id") && s.getInt("stationIndex") == bus.getInt("stationIndex")) {
                    station = s;
                }
            }
            result.put(new JSONObject().put("busId", bus.getString("busPlate")).put("lineId", "" + line.getInt("id"))
                    .put("busPlate", bus.getString("busPlate")).put("stationIndex", bus.getInt("stationIndex"))
                    .put("latitude", station.getDouble("latitude")).put("longitude", station.getDouble("longitude"))
                    .put("gpsTime", System.currentTimeMillis()).put("arriveState", 1));
        }
        return result;
    }

    static JSONArray busPlan(JSONObject line) throws JSONException {
        String[] hours = line.getString("operationTime").split("-");
        int start = minutes(hours[0]);
        int end = minutes(hours[1]);
        JSONArray times = new JSONArray();
        for (int t = start; t <= end; t += line.getInt("interval")) {
            times.put(String.format("%02d:%02d", t / 60, t % 60));
        }
        return times;
    }

    static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    class BusSocketServer extends WebSocketServer {
        BusSocketServer(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            try {
                JSONObject request = new JSONObject(message);
                if ("1".equals(request.getString("key"))) {
                    conn.send(new JSONObject().put("obj", busCars(line(Integer.parseInt(request.getString("lineId"))), true)).toString());
                }
            } catch (Exception e) {
                conn.send(fail("请求错误").toString());
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
        }
    }

    // ------------------------------------------------------------------ cards, orders, reviews

    JSONObject entityCard(String cardNo) throws JSONException {
        JSONArray cards = seed.getJSONArray("entityCards");
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("cardNo").equals(cardNo)) {
                return cards.getJSONObject(i);
            }
        }
        return null;
    }

    JSONObject cardInfo(String cardNo) throws JSONException {
        JSONObject card = entityCard(cardNo);
        if (card == null) {
            return fail("卡号不存在");
        }
        return ok(new JSONObject().put("name", card.getString("name")).put("idcard", card.getString("idcard")));
    }

    JSONObject recharge(JSONObject user, Map<String, String> p, boolean weixin) throws JSONException {
        if (entityCard(p.get("cardNum")) == null) {
            return fail("卡号不存在");
        }
        int price;
        try {
            price = Integer.parseInt(p.get("price"));
        } catch (NumberFormatException e) {
            return fail("充值金额不正确");
        }
        boolean allowed = false;
        for (int amount : AMOUNTS) {
            allowed |= amount == price;
        }
        if (!allowed) {
            return fail("充值金额不正确");
        }
        JSONObject order = new JSONObject().put("id", "" + nextId++).put("userId", user.getString("id"))
                .put("cardNum", p.get("cardNum")).put("price", "" + price).put("createTime", System.currentTimeMillis())
                .put("status", "0").put("payType", weixin ? "1" : "2");
        orders.add(0, order);
        return ok(payAnswer(order, weixin));
    }

    /** What the app hands to the WeChat or Alipay SDK for an order; the order stays unpaid here. */
    static Object payAnswer(JSONObject order, boolean weixin) throws JSONException {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        if (weixin) {
            String timestamp = "" + System.currentTimeMillis() / 1000;
            return new JSONObject().put("partnerid", "1900000109").put("prepayid", "wx" + order.getString("id"))
                    .put("package", "Sign=WXPay").put("noncestr", nonce).put("timestamp", timestamp)
                    .put("sign", hmac(order.getString("id") + nonce + timestamp, GATEWAY_ACCESS_ID));
        }
        String content = "app_id=2021000000000000&biz_content={\"out_trade_no\":\"" + order.getString("id")
                + "\",\"total_amount\":\"" + order.getString("price") + "\",\"subject\":\"公交卡充值\"}"
                + "&charset=utf-8&method=alipay.trade.app.pay&version=1.0";
        return content + "&sign=" + hmac(content, GATEWAY_ACCESS_ID);
    }

    /** Annual review: a valid ID number of a holder aged 60 or more, on a card issued to that ID number. */
    JSONObject agedReview(JSONObject user, Map<String, String> p) throws JSONException {
        String idNo = p.get("idNo");
        JSONObject card = entityCard(p.get("cardNo"));
        String msg;
        if (!isIdNumber(idNo)) {
            msg = "身份证号不正确";
        } else if (age(idNo) < 60) {
            msg = "持卡人未满60周岁";
        } else if (card == null || !card.getString("idNumber").equalsIgnoreCase(idNo)) {
            msg = "卡号与身份证不符";
        } else if (p.get("photo") == null || p.get("photo").isEmpty()) {
            msg = "缺少身份证照片";
        } else {
            msg = null;
        }
        agedReviews.add(0, new JSONObject().put("id", "" + nextId++).put("userId", user.getString("id"))
                .put("cardNum", p.get("cardNo")).put("createTime", System.currentTimeMillis()).put("status", msg == null ? "1" : "3"));
        return msg == null ? ok(null).put("msg", "年审通过") : fail(msg);
    }

    static int age(String idNo) {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(idNo.substring(6, 10));
        int birthday = Integer.parseInt(idNo.substring(10, 14));
        return (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < birthday ? age - 1 : age;
    }

    JSONObject applyCard(JSONObject user, Map<String, String> p) throws JSONException {
        for (String field : new String[]{"name", "phone", "idNo", "site", "cardType", "photo1", "photo2", "payType"}) {
            if (p.get(field) == null || p.get(field).isEmpty()) {
                return fail("申请信息不完整");
            }
        }
        if (!isIdNumber(p.get("idNo"))) {
            return fail("身份证号不正确");
        }
        long now = System.currentTimeMillis();
        JSONObject application = new JSONObject().put("id", "" + nextId++).put("userId", user.getString("id"))
                .put("name", p.get("name")).put("createTime", now).put("status", "0")
                .put("statusTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now))).put("payFlag", "0")
                .put("address", p.get("site")).put("remark", p.get("cardType"));
        applications.add(0, application);
        JSONObject order = new JSONObject().put("id", application.getString("id")).put("price", "20");
        return ok(payAnswer(order, "1".equals(p.get("payType"))));
    }

    // ------------------------------------------------------------------ bus-code gateway

    JSONObject gateway(JSONObject body) throws Exception {
        Map<String, String> params = new TreeMap<>();
        for (java.util.Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("signature")) {
                params.put(key, body.getString(key));
            }
        }
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            content.append(content.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        if (!GATEWAY_ACCESS_ID.equals(params.get("access_id"))
                || !hmac(content.toString(), GATEWAY_ACCESS_ID).equals(body.optString("signature"))) {
            return gatewayAnswer("200001", "签名错误", null, null);
        }
        String token = params.get("token");
        JSONObject user = tokens.get(token);
        if (user == null || System.currentTimeMillis() - tokenTimes.get(token) > tokenLifetimeMillis) {
            return gatewayAnswer("200016", "token已失效", null, null);
        }
        JSONObject biz = new JSONObject(params.get("biz_content"));
        if (!user.getString("id").equals(biz.optString("channel"))) {
            return gatewayAnswer("200006", "参数错误", "10004", null);
        }
        JSONObject card = user.getJSONObject("busCard");
        switch (params.get("method")) {
            case "QrCardService.refreshCode":
                if (!card.getBoolean("authorized")) {
                    return gatewayAnswer("200006", "未实名认证", "100026", null);
                }
                int status = !card.getBoolean("claimed") ? 1 : card.optBoolean("blacklisted") ? 3
                        : card.optBoolean("pending") ? 4 : card.getDouble("balance") <= 0 ? 2 : 0;
                String code = (card.getString("cardNo") + UUID.randomUUID().toString().replace("-", "")).toUpperCase();
                return gatewayAnswer("0000", "成功", "0000", new JSONObject().put("card_no", card.getString("cardNo"))
                        .put("name", user.getString("name")).put("logo_img_url", "").put("card_code", code)
                        .put("status", status).put("state", status == 3 ? 4 : 0).toString());
            case "QrCardService.list":
                return gatewayAnswer("0000", "成功", "0000", new JSONArray().put(new JSONObject()
                        .put("card_no", card.getString("cardNo")).put("title", "公交电子卡").put("logo_img_url", "")
                        .put("card_type_id", "1").put("account_type", 1).put("card_type_list_img_url", "")).toString());
            case "OperateService.scrollMessage":
                JSONArray items = new JSONArray();
                for (JSONObject item : filter(news, "msgType", "1")) {
                    items.put(new JSONObject().put("id", item.getString("id")).put("content", item.getString("title"))
                            .put("jump_url", item.getString("jumpUrl")));
                }
                return gatewayAnswer("0000", "成功", "0000", items.toString());
            case "IdSafeService.idCardAuth":
                String idNo = aes(Cipher.DECRYPT_MODE, AES_KEY, biz.optString("extra_info"));
                if (!isIdNumber(idNo) || !biz.optString("extra_data").equals(user.getString("name"))) {
                    return gatewayAnswer("200006", "认证失败", "100027", null).put("sub_message", "姓名与身份证号不符");
                }
                card.put("authorized", true);
                return gatewayAnswer("0000", "成功", "0000", new JSONObject().put("real_user_id", user.getString("id"))
                        .put("id_number", idNo).put("id_name", user.getString("name")).toString());
            default:
                return gatewayAnswer("200006", "未知接口", "10004", null);
        }
    }

    static JSONObject gatewayAnswer(String result, String message, String subResult, String bizContent) throws JSONException {
        JSONObject answer = new JSONObject().put("request_id", UUID.randomUUID().toString()).put("result", result)
                .put("message", message).put("sub_result", subResult == null ? "" : subResult)
                .put("sub_message", message).put("retry_flag", 0);
        return bizContent == null ? answer : answer.put("biz_content", bizContent);
    }

    // ------------------------------------------------------------------ helpers

    public JSONObject openEnvelope(String key, String data) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        String privateKey = read(StubServer.class.getResourceAsStream("/server-private-key.txt")).trim();
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
        String aesKey = new String(rsa.doFinal(Base64.getDecoder().decode(key)), StandardCharsets.UTF_8);
        return new JSONObject(aes(Cipher.DECRYPT_MODE, aesKey, data));
    }

    static String aes(int mode, String key, String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] raw = key.getBytes(StandardCharsets.UTF_8);
        cipher.init(mode, new SecretKeySpec(raw, "AES"), new IvParameterSpec(raw));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    static String hmac(String content, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The resident ID rule: 17 digits, a real birth date, the check character. */
    static boolean isIdNumber(String idNo) {
        if (idNo == null || !idNo.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            format.parse(idNo.substring(6, 14));
        } catch (java.text.ParseException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * weights[i];
        }
        return Character.toUpperCase(idNo.charAt(17)) == "10X98765432".charAt(sum % 11);
    }

    static List<JSONObject> filter(List<JSONObject> items, String field, String value) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject item : items) {
            if (value == null || value.equals(item.optString(field))) {
                result.add(item);
            }
        }
        return result;
    }

    static JSONArray page(List<JSONObject> items, String page, String rows) {
        int size = rows == null ? items.size() : Integer.parseInt(rows);
        int from = page == null ? 0 : (Integer.parseInt(page) - 1) * size;
        JSONArray result = new JSONArray();
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            result.put(items.get(i));
        }
        return result;
    }

    static Map<String, String> toMap(JSONObject json) throws JSONException {
        Map<String, String> map = new HashMap<>();
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        return map;
    }

    static JSONObject ok(Object obj) throws JSONException {
        return new JSONObject().put("success", true).put("msg", "成功").put("obj", obj == null ? JSONObject.NULL : obj);
    }

    static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("success", false).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** A plain teal 64x64 PNG for every picture the app asks for. */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAIAAAAlC+aJAAAAe0lEQVRo3u3PQQ3AIADAQEAMohGAzongcVnSKrjOfc/4c0sDGtCABjSgAQ1oQAMa0IAGNKABDWhAAxrQgAY0oAENaEADGtCABjSgAQ1oQAMa0IAGNKABDWhAAxrQgAY0oAENaEADGtCABjSgAQ1oQAMa0IAGNKABDXjtA7shAeYHzdTBAAAAAElFTkSuQmCC";
}
