package com.valrovan.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the official and fusion servers, which can't be had here: a sign-in and billing
 * service on this machine, in memory. It keeps a registry of apps (id, secret, settings, pay
 * channels), checks each request's sign against the app's secret, and does the work of every
 * path the SDK posts to: accounts and passwords, login tokens, SMS codes (printed, not sent),
 * bind status, role records, error logs, orders (recorded and left unpaid), union accounts of
 * channel users and redirect urls. Answers have the {ret, msg, data} shape the SDK reads.
 * Run alone: java com.valrovan.stub.StubServer [port].
 */
public class StubServer {
    /** An app of the registry. settings are the init answer's flags, fusion ones included. */
    public static class App {
        public final String id;
        public final String secret;
        public final Map<String, String> settings = new HashMap<>();
        public final List<String> channels = new ArrayList<>();

        public App(String id, String secret) {
            this.id = id;
            this.secret = secret;
            String[][] defaults = {{"name", "Demo"}, {"is_log", "1"}, {"is_user", "1"}, {"is_customer", "1"},
                    {"is_bbs", "1"}, {"is_float", "1"}, {"is_pay", "1"}, {"is_autologin", "1"}, {"is_autoreg", "1"},
                    {"reg_type", "1"}, {"login_sec", "3"}, {"is_red", "10000"}, {"qq", "800-000"},
                    {"pay_notice", "充值暂停"}, {"open_login", "0"}, {"open_pay", "0"}, {"alive", "1"},
                    {"check_pay", "0"}};
            for (String[] setting : defaults) {
                settings.put(setting[0], setting[1]);
            }
            channels.add("alipay");
            channels.add("heepay_wap");
            channels.add("upacp");
        }
    }

    static class User {
        String account;
        String password;
        String uid;
        String loginToken;
        boolean mobileBound;
    }

    private static final Map<Integer, StubServer> RUNNING = new HashMap<>();

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, App> apps = new ConcurrentHashMap<>();
    private final Map<String, App> tokens = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    public final List<Map<String, String>> roles = new ArrayList<>();
    public final List<Map<String, String>> bugs = new ArrayList<>();
    private HttpServer server;
    private String base;

    /** The server on this port, started once per JVM. */
    public static synchronized StubServer start(int port) throws IOException {
        StubServer stub = RUNNING.get(port);
        if (stub == null) {
            stub = new StubServer();
            stub.addApp(new App("1001", "demo-secret"));
            stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            stub.base = "http://127.0.0.1:" + port;
            stub.server.createContext("/", stub::handle);
            stub.server.start();
            RUNNING.put(port, stub);
        }
        return stub;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stub server on 127.0.0.1, app 1001 / demo-secret");
    }

    public void addApp(App app) {
        apps.put(app.id, app);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/page/")) {
            // The web pages the SDK opens: a plain page naming what it stands for.
            byte[] page = ("<html><body><h3>" + path.substring(6) + "</h3><p>" + exchange.getRequestURI().getQuery()
                    + "</p><p>stand-in page; orders stay unpaid</p></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
            return;
        }
        Map<String, Object> answer;
        try {
            answer = answer(path, readForm(exchange));
        } catch (Exception e) {
            answer = fail(500, "服务器错误: " + e);
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(String path, Map<String, String> p) throws Exception {
        App app = p.containsKey("appid") ? apps.get(p.get("appid")) : tokens.get(String.valueOf(p.get("access_token")));
        if (app == null) {
            return fail(1002, p.containsKey("appid") ? "应用不存在" : "access_token无效");
        }
        String sign = p.remove("sign");
        if (!sign(p, app.secret).equals(sign)) {
            return fail(1001, "签名错误");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        switch (path) {
            case "/V3/app/initialize": {
                data.putAll(app.settings);
                data.put("access_token", token(app));
                data.put("customer_url", base + "/page/customer");
                data.put("user_url", base + "/page/user");
                data.put("bbs_url", base + "/page/bbs");
                data.put("protocal_url", base + "/page/protocol");
                if ("1".equals(app.settings.get("is_autoreg"))) {
                    User guest = users.computeIfAbsent("guest_" + p.get("uuid"), this::newUser);
                    guest.loginToken = newToken();
                    data.put("account", guest.account);
                    data.put("login_token", guest.loginToken);
                }
                return ok("初始化成功", data);
            }
            case "/V3/sms/send": {
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(p.get("mobile"), code);
                System.out.println("[stub] SMS to " + p.get("mobile") + " (type " + p.get("type") + "): code " + code);
                return ok("发送成功", data);
            }
            case "/V3/user/register_account":
                return register(p.get("uname"), p.get("upass"), false);
            case "/V3/user/register_mobile":
                if (!useCode(p.get("mobile"), p.get("code"))) {
                    return fail(2003, "验证码错误");
                }
                return register(p.get("mobile"), p.get("upass"), true);
            case "/V3/user/login_account": {
                User user = users.get(String.valueOf(p.get("uname")));
                if (user == null || !user.password.equals(p.get("upass"))) {
                    return fail(2002, "账号或密码错误");
                }
                return login(user);
            }
            case "/V3/user/login_mobile": {
                User user = users.get(String.valueOf(p.get("mobile")));
                if (user == null || !(user.password.equals(p.get("code")) || useCode(p.get("mobile"), p.get("code")))) {
                    return fail(2002, "手机号或密码错误");
                }
                return login(user);
            }
            case "/V3/user/login_auto":
                for (User user : users.values()) {
                    if (user.loginToken != null && user.loginToken.equals(p.get("login_token"))) {
                        return login(user);
                    }
                }
                return fail(2004, "登录已失效，请重新登录");
            case "/V3/user/forget": {
                User user = users.get(String.valueOf(p.get("mobile")));
                if (user == null || !useCode(p.get("mobile"), p.get("code"))) {
                    return fail(2003, user == null ? "手机号未注册" : "验证码错误");
                }
                user.password = p.get("upass");
                user.loginToken = null;
                return ok("密码已重置", data);
            }
            case "/V3/user/isbind": {
                User user = users.get(String.valueOf(p.get("account")));
                data.put("is_bind", user != null && user.mobileBound ? "1" : "0");
                return ok("查询成功", data);
            }
            case "/V3/role/collect":
            case "/sdk/role/submit":
                synchronized (roles) {
                    roles.add(p);
                }
                return ok("提交成功", data);
            case "/V3/report/bug":
                synchronized (bugs) {
                    bugs.add(p);
                }
                return ok("上报成功", data);
            case "/V3/order/payment": {
                List<Map<String, String>> payment = new ArrayList<>();
                for (String channel : app.channels) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("identify", channel);
                    item.put("name", channel);
                    item.put("is_sdk", channel.endsWith("_wap") ? "0" : "1");
                    item.put("remarks", "");
                    payment.add(item);
                }
                data.put("ln_coin", 0);
                data.put("ln_give", 0);
                data.put("ln_coin_text", "余额：0");
                data.put("ln_tips", "充值金额 " + Long.parseLong(p.get("amount")) / 100.0 + " 元");
                data.put("payment", payment);
                return ok("获取成功", data);
            }
            case "/V3/order/webpay": {
                String orderId = order(p);
                data.put("url", base + "/page/pay?order_id=" + orderId);
                return ok("下单成功", data);
            }
            case "/V3/order/sdkpay": {
                String orderId = order(p);
                data.put("order_id", orderId);
                if ("upacp".equals(p.get("paytype"))) {
                    data.put("tn", orderId);
                    data.put("server_mode", "01");
                } else {
                    data.put("partner", encrypt("2088" + app.id, app.secret));
                    data.put("seller_email", encrypt("pay@" + app.id + ".example", app.secret));
                    data.put("private_key", encrypt("key-" + app.id, app.secret));
                    data.put("notify_url", base + "/notify/" + orderId);
                    data.put("callback_url", base + "/page/pay?order_id=" + orderId);
                }
                return ok("下单成功", data);
            }
            case "/sdk/app/init":
                data.put("open_login", app.settings.get("open_login"));
                data.put("open_pay", app.settings.get("open_pay"));
                data.put("alive", app.settings.get("alive"));
                data.put("access_token", token(app));
                return ok("初始化成功", data);
            case "/sdk/user/login": {
                Map<?, ?> info = gson.fromJson(p.get("info"), Map.class);
                if (info == null || info.get("uid") == null) {
                    return fail(2002, "渠道登录信息无效");
                }
                User user = users.computeIfAbsent("ch_" + info.get("channel") + "_" + info.get("uid"), this::newUser);
                data.put("account", user.account);
                data.put("union_uid", user.uid);
                data.put("login_token", user.loginToken = newToken());
                return ok("登录成功", data);
            }
            case "/sdk/order/create": {
                data.put("order_id", order(p));
                data.put("check_pay", app.settings.get("check_pay"));
                data.put("amount", p.get("amount"));
                return ok("下单成功", data);
            }
            case "/sdk/user/redirect":
                data.put("url", p.get("url") + (p.get("url").contains("?") ? "&" : "?") + "ticket=" + newToken());
                return ok("获取成功", data);
            default:
                return fail(404, "没有这个接口: " + path);
        }
    }

    private Map<String, Object> register(String account, String password, boolean mobile) {
        if (account == null || password == null || users.containsKey(account)) {
            return fail(2001, "账号已存在");
        }
        User user = newUser(account);
        user.password = password;
        user.mobileBound = mobile;
        users.put(account, user);
        return ok("注册成功", new LinkedHashMap<String, Object>());
    }

    private Map<String, Object> login(User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        user.loginToken = newToken();
        data.put("account", user.account);
        data.put("app_uid", user.uid);
        data.put("union_uid", user.uid);
        data.put("login_token", user.loginToken);
        return ok("登录成功", data);
    }

    private User newUser(String account) {
        User user = new User();
        user.account = account;
        user.password = "";
        user.uid = String.valueOf(100000 + users.size());
        return user;
    }

    private boolean useCode(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(String.valueOf(mobile))) && smsCodes.remove(mobile) != null;
    }

    private String order(Map<String, String> p) {
        String orderId = "O" + System.currentTimeMillis() + random.nextInt(1000);
        Map<String, String> order = new HashMap<>(p);
        order.put("status", "unpaid");
        orders.put(orderId, order);
        return orderId;
    }

    /** The SMS code last "sent" to this mobile, as printed. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The order recorded under this id, or null. */
    public Map<String, String> getOrder(String orderId) {
        return orders.get(orderId);
    }

    private String token(App app) {
        String token = newToken();
        tokens.put(token, app);
        return token;
    }

    private String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private static Map<String, Object> ok(String msg, Map<String, Object> data) {
        Map<String, Object> answer = fail(0, msg);
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> fail(int ret, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ret", ret);
        answer.put("msg", msg);
        return answer;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        Map<String, String> form = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String text : new String[]{body.toString(StandardCharsets.UTF_8), query == null ? "" : query}) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return form;
    }

    /** MD5 over the sorted fields and the secret, as the SDK signs them. */
    static String sign(Map<String, String> fields, String secret) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : md5(text.append("key=").append(secret).toString())) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** AES under the MD5 of the app secret, Base64, as the SDK decrypts order secrets. */
    static String encrypt(String text, String secret) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(secret), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
