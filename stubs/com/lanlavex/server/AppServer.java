// Stand-in for the app's own API server (not reachable here): serves the api/* paths of
// com.lanlavex.location.api.*ServiceApi on loopback (JDK HttpServer + Gson), all state in memory.
package com.lanlavex.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class AppServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"; // the id VipActivity registers
    private static final String WECHAT_PARTNER_ID = "lanlavex-standin";

    private interface Route { Object run(JsonObject body); }

    private static final class Refused extends RuntimeException {
        Refused(String msg) { super(msg); }
    }

    private static final class User {
        int id; String phone, name; long terminalId;
        final Set<Integer> friends = new LinkedHashSet<>();
        String address = "", locateTime = ""; double lat, lng;
        int vipId; LocalDateTime vipEnd;
    }

    private static final class Msg {
        int id, owner, from, to, type, isAgree; String content, time; boolean proposer; Msg twin;
    }

    private static final class Sos { int id, userId; String phone, name; }

    private static final class Order { String id; int userId, vipId; double price; boolean paid; }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final JsonArray plans;
    private boolean freeConfig;
    private long amapServerId = 1000001L;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    private final List<Sos> sos = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> ideas = new ArrayList<>(), refunds = new ArrayList<>();
    private int lastUser, lastMsg, lastSos, lastOrder;

    private AppServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(AppServer.class.getResourceAsStream("vip_plans.json"),
                StandardCharsets.UTF_8)) {
            plans = gson.fromJson(r, JsonArray.class);
        }
        routes.put("user/sendSms", this::sendSms);
        routes.put("user/login/sms", this::loginSms);
        routes.put("user/login/one", this::loginOne);
        routes.put("user/info", this::userInfo);
        routes.put("user/deleteUser", this::deleteUser);
        routes.put("home/list", this::homeList);
        routes.put("location/update", this::locationUpdate);
        routes.put("location/info", b -> location(user(b)));
        routes.put("userFriend/addFriend", this::addFriend);
        routes.put("userFriend/delete", this::deleteFriend);
        routes.put("message/list", this::messageList);
        routes.put("message/isAgree", this::isAgree);
        routes.put("sos/list", this::sosList);
        routes.put("sos/insert", this::sosInsert);
        routes.put("sos/delete", this::sosDelete);
        routes.put("sos/sendSos", this::sendSos);
        routes.put("vip/list", this::vipList);
        routes.put("pay/aliPay", this::aliPay);
        routes.put("pay/wechatPay", this::wechatPay);
        routes.put("idea/insert", b -> store(b, "ideaDesc", ideas));
        routes.put("refundAppeal/insert", b -> store(b, "refundDesc", refunds));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public static AppServer start(int port) {
        try {
            AppServer server = new AppServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() { http.stop(0); }

    public int port() { return http.getAddress().getPort(); }

    public static void main(String[] args) {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("AppServer listening on http://127.0.0.1:" + server.port() + "/");
    }

    // ---- test hooks ----

    public synchronized String lastSmsCode(String phone) { return smsCodes.get(phone); }

    public synchronized void setFreeConfig(boolean free) { freeConfig = free; }

    public synchronized void setAmapServerId(long id) { amapServerId = id; }

    /** Marks an unpaid order paid: its user gets the plan's VIP id, the end date moves by the plan's days. */
    public synchronized boolean payOrder(String orderId) {
        Order o = orders.get(orderId);
        User u = o == null ? null : users.get(o.userId);
        if (u == null || o.paid) return false;
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime from = u.vipEnd != null && u.vipEnd.isAfter(now) ? u.vipEnd : now;
        u.vipEnd = from.plusDays(plan(o.vipId).get("days").getAsLong());
        u.vipId = o.vipId;
        o.paid = true;
        return true;
    }

    public synchronized void payLatestOrder(String userId) {
        String latest = null;
        for (Order o : orders.values()) if (!o.paid && String.valueOf(o.userId).equals(userId)) latest = o.id;
        if (latest == null) throw new IllegalStateException("no unpaid order for user " + userId);
        payOrder(latest);
    }

    public synchronized List<Map<String, String>> ideas() { return new ArrayList<>(ideas); }

    public synchronized List<Map<String, String>> refunds() { return new ArrayList<>(refunds); }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Route route = path.startsWith("/api/") ? routes.get(path.substring(5)) : null;
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> reply;
        if (route == null) {
            reply = envelope(0, "接口不存在", null);
        } else {
            try {
                JsonObject b = body.isBlank() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
                synchronized (this) {
                    reply = envelope(1, "", route.run(b));
                }
            } catch (Refused r) {
                reply = envelope(0, r.getMessage(), null);
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                     | NumberFormatException e) {
                reply = envelope(0, "参数错误", null);
            }
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(route == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static <T> List<T> page(JsonObject b, List<T> all) {
        int page = Math.max(1, num(str(b, "page"), 1)), limit = num(str(b, "limit"), 20);
        if (limit <= 0) limit = 20;
        int from = (int) Math.min(all.size(), (long) (page - 1) * limit);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    private static String now() { return LocalDateTime.now().format(TIME); }

    private User user(JsonObject b) {
        User u = users.get(num(str(b, "userId"), -1));
        if (u == null) throw new Refused("用户不存在，请重新登录");
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    private JsonObject plan(int vipId) {
        for (JsonElement e : plans) if (e.getAsJsonObject().get("vipId").getAsInt() == vipId) return e.getAsJsonObject();
        throw new Refused("会员套餐不存在");
    }

    private Msg addMsg(int owner, int from, int to, int type, String content, boolean proposer) {
        Msg m = new Msg();
        m.id = ++lastMsg; m.owner = owner; m.from = from; m.to = to; m.type = type;
        m.content = content; m.time = now(); m.proposer = proposer;
        messages.add(m);
        return m;
    }

    // ---- user ----

    private Object sendSms(JsonObject b) {
        String mobile = str(b, "mobile");
        if (!mobile.matches("1\\d{10}")) throw new Refused("手机号格式不正确");
        // The code only goes to standard output here, where a caller can also read it back through
        // lastSmsCode; no text message is sent to the phone.
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        System.out.println("[AppServer] SMS to " + mobile + ": 验证码 " + code);
        return null;
    }

    private Object loginSms(JsonObject b) {
        String phone = str(b, "phone"), code = str(b, "code");
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) throw new Refused("验证码错误");
        return login(phone);
    }

    private Object loginOne(JsonObject b) {
        String token = str(b, "loginToken");
        // The phone number is read straight from a token of the form jverify- followed by the
        // number, while a real one-click login token carries no readable number and has to be
        // exchanged with the login provider's server.
        if (!token.startsWith("jverify-") || token.length() == 8) throw new Refused("一键登录失败，请使用验证码登录");
        return login(token.substring(8));
    }

    private Object login(String phone) {
        User u = byPhone(phone);
        if (u == null) {
            u = new User();
            u.id = ++lastUser;
            u.phone = phone;
            u.name = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            u.terminalId = 100000000L + u.id;
            users.put(u.id, u);
        }
        return obj("user", obj("userId", u.id, "userName", u.name, "phone", u.phone));
    }

    private Object userInfo(JsonObject b) {
        User u = user(b);
        boolean vip = u.vipEnd != null && u.vipEnd.isAfter(LocalDateTime.now());
        return obj("userId", u.id, "userName", u.name, "phone", u.phone,
                "vipId", vip ? u.vipId : 0, "vipEndTime", vip ? u.vipEnd.format(TIME) : "");
    }

    private Object deleteUser(JsonObject b) {
        User u = user(b);
        int id = u.id;
        users.remove(id);
        for (User other : users.values()) other.friends.remove(id);
        messages.removeIf(m -> m.owner == id || m.from == id || m.to == id);
        sos.removeIf(s -> s.userId == id);
        orders.values().removeIf(o -> o.userId == id);
        ideas.removeIf(r -> r.get("userId").equals(String.valueOf(id)));
        refunds.removeIf(r -> r.get("userId").equals(String.valueOf(id)));
        smsCodes.remove(u.phone);
        return null;
    }

    private Object store(JsonObject b, String key, List<Map<String, String>> into) {
        User u = user(b);
        String text = str(b, key);
        if (text.isEmpty()) throw new Refused("内容不能为空");
        Map<String, String> r = new LinkedHashMap<>();
        r.put("userId", String.valueOf(u.id));
        r.put(key, text);
        r.put("createTime", now());
        into.add(r);
        return null;
    }

    // ---- home and location ----

    private Map<String, Object> location(User u) {
        return obj("address", u.address, "locateTime", u.locateTime, "latitude", u.lat, "longitude", u.lng,
                "amapServerId", amapServerId, "amapTerminalId", u.terminalId);
    }

    private Object homeList(JsonObject b) {
        User me = user(b);
        List<Object> all = new ArrayList<>();
        all.add(obj("userId", me.id, "userName", me.name, "locationInfo", location(me)));
        for (int id : me.friends) {
            User f = users.get(id);
            all.add(obj("userId", f.id, "userName", f.name, "locationInfo", location(f)));
        }
        return page(b, all);
    }

    private Object locationUpdate(JsonObject b) {
        User u = user(b);
        double lat = Double.parseDouble(str(b, "latitude")), lng = Double.parseDouble(str(b, "longitude"));
        String time = str(b, "locateTime");
        u.lat = lat;
        u.lng = lng;
        u.address = str(b, "address");
        u.locateTime = time.isEmpty() ? now() : time;
        return obj("config", freeConfig);
    }

    // ---- friends and messages ----

    private Object addFriend(JsonObject b) {
        User me = user(b);
        String phone = str(b, "phone");
        User other = byPhone(phone);
        if (other == null) throw new Refused("该手机号还未注册");
        if (other == me) throw new Refused("不能添加自己为好友");
        if (me.friends.contains(other.id)) throw new Refused("对方已经是您的好友");
        Msg mine = addMsg(me.id, me.id, other.id, 2, "您向" + other.name + "（" + other.phone + "）发送了好友申请", true);
        Msg theirs = addMsg(other.id, me.id, other.id, 2, me.name + "（" + me.phone + "）请求添加您为好友", false);
        mine.twin = theirs;
        theirs.twin = mine;
        return null;
    }

    private Object isAgree(JsonObject b) {
        String flag = str(b, "isAgree");
        if (!flag.equals("1") && !flag.equals("2")) throw new Refused("参数错误");
        int id = num(str(b, "messageId"), -1);
        Msg m = null;
        for (Msg x : messages) if (x.id == id && x.type == 2) m = x;
        if (m == null) throw new Refused("消息不存在");
        if (m.isAgree != 0) throw new Refused("该申请已处理");
        if (m.proposer && flag.equals("1")) throw new Refused("请等待对方同意");
        m.isAgree = m.twin.isAgree = Integer.parseInt(flag);
        if (m.isAgree == 1) {
            users.get(m.from).friends.add(m.to);
            users.get(m.to).friends.add(m.from);
        }
        return null;
    }

    private Object messageList(JsonObject b) {
        User me = user(b);
        List<Object> all = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            if (m.owner == me.id) {
                all.add(obj("messageId", m.id, "content", m.content, "createTime", m.time, "messageType", m.type,
                        "isProposer", m.proposer, "isAgree", m.isAgree));
            }
        }
        return page(b, all);
    }

    private Object deleteFriend(JsonObject b) {
        User me = user(b);
        int friendId = num(str(b, "friendId"), -1);
        if (!me.friends.remove(friendId)) throw new Refused("对方不是您的好友");
        users.get(friendId).friends.remove(me.id);
        return null;
    }

    // ---- SOS ----

    private Object sosList(JsonObject b) {
        User me = user(b);
        List<Object> out = new ArrayList<>();
        for (Sos s : sos) {
            if (s.userId == me.id) out.add(obj("sosId", s.id, "contactPhone", s.phone, "contactName", s.name));
        }
        return out;
    }

    private Object sosInsert(JsonObject b) {
        User me = user(b);
        String phone = str(b, "contactPhone");
        if (phone.isEmpty()) throw new Refused("请输入手机号");
        for (Sos s : sos) if (s.userId == me.id && s.phone.equals(phone)) throw new Refused("该号码已是紧急联系人");
        Sos s = new Sos();
        s.id = ++lastSos; s.userId = me.id; s.phone = phone; s.name = str(b, "contactName");
        sos.add(s);
        return null;
    }

    private Object sosDelete(JsonObject b) {
        int id = num(str(b, "sosId"), -1);
        if (!sos.removeIf(s -> s.id == id)) throw new Refused("联系人不存在");
        return null;
    }

    private Object sendSos(JsonObject b) {
        User me = user(b);
        List<Sos> mine = new ArrayList<>();
        for (Sos s : sos) if (s.userId == me.id) mine.add(s);
        if (mine.isEmpty()) throw new Refused("请先添加紧急联系人");
        String where = me.address.isEmpty() ? "暂无位置信息" : me.address + "（" + me.locateTime + "）";
        String content = me.name + "（" + me.phone + "）向您发出紧急求助，最后位置：" + where;
        for (Sos s : mine) {
            // A contact who is not a registered user gets the alert only as a line on standard
            // output; no text message leaves this server.
            User to = byPhone(s.phone);
            if (to != null) addMsg(to.id, me.id, to.id, 3, content, false);
            else System.out.println("[AppServer] SOS SMS to " + s.phone + ": " + content);
        }
        return null;
    }

    // ---- VIP and payment ----

    private Object vipList(JsonObject b) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : plans) {
            JsonObject p = e.getAsJsonObject();
            out.add(obj("vipId", p.get("vipId").getAsInt(), "vipName", p.get("vipName").getAsString(),
                    "originalPrice", p.get("originalPrice").getAsDouble(),
                    "specialPrice", p.get("specialPrice").getAsDouble()));
        }
        return out;
    }

    private Order newOrder(JsonObject b) {
        User u = user(b);
        JsonObject plan = plan(num(str(b, "vipId"), -1));
        double price = plan.get("specialPrice").getAsDouble();
        if (Math.abs(Double.parseDouble(str(b, "price")) - price) > 0.001) throw new Refused("价格有误，请刷新后重试");
        Order o = new Order();
        o.id = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++lastOrder);
        o.userId = u.id;
        o.vipId = plan.get("vipId").getAsInt();
        o.price = price;
        // An order stays unpaid until payOrder or payLatestOrder is called, because nothing in
        // this server receives a payment service's confirmation.
        orders.put(o.id, o);
        return o;
    }

    private Object aliPay(JsonObject b) {
        Order o = newOrder(b);
        // The reply is an unsigned query string, while the Alipay SDK expects an order string
        // signed with the merchant's key, so it cannot start a real payment with this reply.
        return "out_trade_no=" + o.id + "&subject=" + plan(o.vipId).get("vipName").getAsString()
                + "&total_amount=" + String.format("%.2f", o.price) + "&user_id=" + o.userId + "&timestamp=" + now();
    }

    private Object wechatPay(JsonObject b) {
        Order o = newOrder(b);
        String nonce = Long.toHexString(random.nextLong()), time = String.valueOf(System.currentTimeMillis() / 1000);
        String prepayId = "wx" + o.id;
        // The sign is SHA-256 over the joined fields with no merchant key, while WeChat Pay signs
        // the sorted key=value pairs together with the merchant key, so WeChat's servers would not
        // accept these parameters.
        return obj("appId", WECHAT_APP_ID, "partnerId", WECHAT_PARTNER_ID, "prepayId", prepayId,
                "packageValue", "Sign=WXPay", "nonceStr", nonce, "timeStamp", time,
                "sign", sha256(WECHAT_APP_ID + WECHAT_PARTNER_ID + prepayId + nonce + time));
    }

    private static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", x));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
