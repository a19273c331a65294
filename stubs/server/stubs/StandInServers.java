// Stand-in for the two outside servers the app talks to, on 127.0.0.1 (test class path only): the game's
// setting server (string `endpoint`, port 18080: GET app/setting, POST upload) and the login-and-payment
// SDK's server (string `qytx_sdk_host`, port 18081: each URL SdkManager posts to, and the web pages the SDK
// opens, GET /page/...). State is kept in memory; tests read and change the public static members.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServers {
    public static final String SETTING = "http://127.0.0.1:18080", SDK = "http://127.0.0.1:18081", PAGE = SDK + "/page/";
    static final String JSON = "application/json; charset=utf-8";

    /** A request either server received: its path (repeated slashes folded) and its query and form parameters. */
    public static final class Req {
        public final String path;
        public final Map<String, String> params;
        Req(String path, Map<String, String> params) { this.path = path; this.params = params; }
    }
    public static final class Account {
        public final String name, password, uid;
        final long created = System.currentTimeMillis();
        Account(String name, String password, String uid) { this.name = name; this.password = password; this.uid = uid; }
    }
    public static final class Order {
        public final String id, uid, amount, sku;
        public boolean paid;
        Order(String id, String uid, String amount, String sku) { this.id = id; this.uid = uid; this.amount = amount; this.sku = sku; }
    }

    // Setting server: the app id it knows, show_message, the files uploaded (file name -> bytes).
    public static volatile String settingAppId;
    public static volatile boolean showMessage;
    public static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    // SDK server: app key per appid; paths answered with a failure; SdkUpdate's data; pay_entry's is_pay ("0" =
    // Google billing, else the PayPal page) and product prefix; Isshiming's valid (the notice page PaymentManager
    // opens); the page opened after login (login data's valid); ValidateGoogleOrder's data; getLang's texts (a key
    // left out reads as "").
    public static final Map<String, String> appKeys = new ConcurrentHashMap<>();
    public static final Set<String> refuse = ConcurrentHashMap.newKeySet();
    public static final Set<String> garble = ConcurrentHashMap.newKeySet(); // paths answered with a page that is not JSON
    public static volatile boolean newversion;
    public static volatile String updatetype, versionurl, updatecontent, isPay, skuPrefix, payNotice, loginPage;
    public static final Map<String, String> payStats = new ConcurrentHashMap<>(), lang = new ConcurrentHashMap<>();
    // What it keeps: requests, accounts by name, orders by id, uids logged in.
    public static final List<Req> requests = new CopyOnWriteArrayList<>();
    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public static final Map<String, Order> orders = new ConcurrentHashMap<>();
    public static final Set<String> online = ConcurrentHashMap.newKeySet();
    static final Map<String, String> smsCodes = new ConcurrentHashMap<>(), thirdParty = new ConcurrentHashMap<>();
    static final Random random = new Random();
    static int seq;
    static boolean running;

    static { reset(); }

    /** Starts both servers once per class loader; later calls do nothing. */
    public static synchronized void start() {
        if (running) return;
        try {
            listen(18080, false);
            listen(18081, true);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        running = true;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("setting server " + SETTING + "/, SDK server " + SDK);
        Thread.currentThread().join();
    }

    /** Forgets what was kept and puts every setting back. */
    public static synchronized void reset() {
        for (Map<?, ?> m : List.of(uploads, appKeys, payStats, lang, accounts, orders, smsCodes, thirdParty)) m.clear();
        refuse.clear(); garble.clear(); requests.clear(); online.clear();
        settingAppId = "100621"; showMessage = false;
        appKeys.put("100621", "YOUR_APP_KEY");
        newversion = false; updatetype = "2"; versionurl = PAGE + "update"; updatecontent = "";
        isPay = "0"; skuPrefix = "com.mjxy.app."; payNotice = PAGE + "notice"; loginPage = "";
        for (String k : "card rank role online addup dayamount daynum".split(" ")) payStats.put(k, "");
        for (String kv : ("loginTitle=Log in;acountTitle=Account;acountPlaceholder=Account;pwdTitle=Password;pwdPlaceholder=Password;"
                + "fpwdBtnT1=Forgot password;visitorBtnT1=Log in;phoneBtnT1=Register by phone;acountBtnT1=Register an account;"
                + "centerAT2=Register an account;acoAcPl=Account;acoPwdP1=Password;agreementTv=Terms;regBtnT1=Register;"
                + "regProT1=I accept the;phoneT1=Phone;phoneP1=Phone;verT1=Code;verP1=Code;sendB1=Sending;sendB2=Wait ;sendB3=s;"
                + "msgT1=Quit?;msgT2=Request failed;msgT3=Enter your account;msgT4=Enter your password;lgbTitle1=Play as guest;"
                + "lgbTitle2=Account login;lgbTitle3=Twitter;fblogin=Facebook;yahloging=Yahoo;islonginT1=Logging in ;"
                + "cancelb1=Cancel;gameT1=Stay;gameT2=Quit;tipT11=No saved accounts yet;updateT1=Not now;updateT2=Update now").split(";"))
            lang.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
    }

    /** The code RequestSMS last issued for this phone, or null. */
    public static String smsCode(String phone) { return smsCodes.get(phone); }

    /** The parameters of the latest request to this path, or null. */
    public static Map<String, String> last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) if (requests.get(i).path.equals(path)) return requests.get(i).params;
        return null;
    }

    public static Account byUid(String uid) {
        for (Account a : accounts.values()) if (a.uid.equals(uid)) return a;
        return null;
    }

    static void listen(int port, boolean sdk) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", ex -> serve(ex, sdk));
        s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in-" + port); t.setDaemon(true); return t; }));
        s.start();
    }

    static void serve(HttpExchange ex, boolean sdk) throws IOException {
        try {
            // The raw target, since URI would read "//app/setting" (the endpoint ends in '/') as a host.
            String[] uri = ex.getRequestURI().toString().replaceFirst("^\\w+://[^/]+", "").split("\\?", 2);
            String path = URLDecoder.decode(uri[0], UTF_8).replaceAll("/+", "/"), type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            form(uri.length > 1 ? uri[1] : null, p);
            if (type != null && type.startsWith("multipart/form-data")) multipart(body, type, p, files);
            else form(new String(body, UTF_8), p);
            requests.add(new Req(path, p));
            String[] r;
            synchronized (StandInServers.class) { r = sdk ? sdk(path, p) : setting(path, p, files); }
            byte[] out = r[2].getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", r[1]);
            ex.sendResponseHeaders(Integer.parseInt(r[0]), out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    static String[] setting(String path, Map<String, String> p, Map<String, byte[]> files) {
        if (path.equals("/app/setting")) { // an unknown app id gets 403 and a setting without show_message
            boolean known = settingAppId.equals(p.get("app_id")) && "1".equals(p.get("code"));
            String json = (known ? obj("show_message", showMessage, "upload_host", SETTING + "/upload") : obj("error", "unknown app_id")).toString();
            return new String[]{known ? "200" : "403", "text/plain; charset=utf-8", Base64.getEncoder().encodeToString(json.getBytes(UTF_8))};
        }
        if (!path.equals("/upload") || !files.containsKey("key")) return new String[]{"404", JSON, fail("not found")[2]};
        uploads.put(p.get("key"), files.get("key"));
        return json(obj("result", true, "name", p.get("key"), "size", files.get("key").length));
    }

    static String[] sdk(String path, Map<String, String> p) {
        if (path.startsWith("/page/")) {
            String name = path.substring(6);
            return new String[]{"200", "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                    + "</title></head><body><h1>" + name + "</h1><p>" + p.toString().replace("<", "&lt;") + "</p></body></html>"};
        }
        String key = appKeys.get(p.get("appid"));
        if (key == null) return fail("unknown appid");
        TreeMap<String, String> signed = new TreeMap<>(p); // DeviceUtils.sign: the values in key order, then the app key
        String sign = signed.remove("sign");
        if (!md5(String.join("", signed.values()) + key).equals(sign)) return fail("sign error");
        if (refuse.contains(path)) return fail("service unavailable");
        if (garble.contains(path)) return new String[]{"200", "text/html; charset=utf-8", "<html><body>Bad Gateway</body></html>"};
        String uname = p.getOrDefault("uname", ""), pwd = p.getOrDefault("password", ""), uid = p.getOrDefault("uid", "");
        switch (path) {
            case "/Api/Common/SdkInit":
                return ok("ok", obj("token", rnd(), "sessid", rnd(), "qq", "", "phone", "", "fpwd", PAGE + "forget", "dscret", "",
                        "libaofloat", "1", "userfloat", "1", "servicefloat", "1", "tuijianfloat", "1", "libaonew", "0",
                        "servicenew", "0", "agree", PAGE + "agreement", "loginentry", "1"));
            case "/api/app/getLang":
                return ok("ok", obj(lang));
            case "/Api/Common/SdkUpdate":
                return ok("ok", obj("announcemenstatus", false, "announcementurl", PAGE + "announcement", "updatecontent", updatecontent,
                        "newversion", newversion, "versionurl", versionurl, "updatetype", updatetype));
            case "/Api/Member/Isshiming":
                return ok("ok", obj("valid", payNotice));
            case "/Api/Common/RequestSMS": {
                String phone = p.getOrDefault("mobile", "");
                if (!phone.matches("\\+?\\d{5,15}")) return fail("invalid phone number");
                smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return ok("code sent", null);
            }
            case "/Api/Common/Register": { // visitor=1: a made account; a verifycode: by phone (the code is its password)
                if ("1".equals(p.get("visitor"))) return login(register("guest", null), "registered", true, "0");
                String code = p.getOrDefault("verifycode", "");
                if (!code.isEmpty() && !code.equals(smsCodes.get(uname))) return fail("wrong verification code");
                if (uname.isEmpty() || (pwd.isEmpty() && code.isEmpty())) return fail("account and password are required");
                if (accounts.containsKey(uname)) return fail("account already exists");
                smsCodes.remove(uname);
                return login(register(uname, pwd.isEmpty() ? code : pwd), "registered", false, "0");
            }
            case "/Api/Common/Login": {
                Account a = accounts.get(uname);
                if (a == null || !a.password.equals(pwd)) return fail("wrong account or password");
                return login(a, "logged in", false, "1");
            }
            case "/Api/Common/FusionLogin": { // verinfo: [{"userid":..,"log_type":..}]
                String info = p.getOrDefault("verinfo", ""), id = field(info, "userid"), kind = field(info, "log_type");
                if (id == null || id.isEmpty() || kind == null) return fail("no third-party user");
                String name = thirdParty.get(kind + ":" + id);
                if (name != null) return login(accounts.get(name), "logged in", true, "1");
                Account a = register(kind, null);
                thirdParty.put(kind + ":" + id, a.name);
                return login(a, "registered", true, "0");
            }
            case "/Api/Member/Loginout":
                online.remove(p.get("token"));
                return ok("logged out", null);
            case "/Api/Rolemember/Roleinfo":
                return byUid(uid) == null ? fail("unknown user") : ok("saved", null);
            case "/Api/Member/pay_entry": {
                String amount = p.getOrDefault("amount", "");
                if (byUid(uid) == null) return fail("unknown user");
                if (num(amount) <= 0) return fail("invalid amount");
                boolean first = true;
                for (Order o : orders.values()) first &= !(o.paid && o.uid.equals(uid));
                Order o = new Order("SO" + System.currentTimeMillis() + (++seq), uid, amount, skuPrefix + amount.replaceAll("\\.0*$", ""));
                orders.put(o.id, o);
                return ok("ok", obj("billon", o.id, "first_charge", first ? "1" : "0", "google_product", o.sku,
                        "paypal_url", PAGE + "paypal?billno=" + o.id, "is_pay", isPay));
            }
            case "/api/PayBack/ValidateGoogleOrder": { // the purchase must name the order's product and id (its payload)
                Order o = orders.get(p.getOrDefault("billno", ""));
                String data = p.getOrDefault("purchaseData", "");
                if (o == null || !o.uid.equals(uid)) return fail("unknown order");
                if (o.paid) return fail("order already paid");
                if (num(p.getOrDefault("amount", "")) != num(o.amount)) return fail("amount does not match the order");
                if (!data.contains(o.sku) || !data.contains(o.id) || p.getOrDefault("dataSignature", "").isEmpty())
                    return fail("purchase does not match the order");
                o.paid = true;
                return ok("paid", obj(payStats));
            }
            default:
                return new String[]{"404", JSON, fail("unknown api")[2]};
        }
    }

    /** An account by name and password; a null password makes one named prefix + uid with a random password. */
    static Account register(String name, String password) {
        String uid = String.valueOf(100000 + ++seq);
        Account a = password == null ? new Account(name + uid, rnd().substring(0, 8), uid) : new Account(name, password, uid);
        accounts.put(a.name, a);
        return a;
    }

    static String[] login(Account a, String msg, boolean withPwd, String isLogin) {
        online.add(a.uid);
        return ok(msg, obj("gametoken", rnd(), "time", String.valueOf(System.currentTimeMillis() / 1000), "uid", a.uid,
                "userurl", PAGE + "user?uid=" + a.uid, "orderurl", PAGE + "order?uid=" + a.uid, "uname", a.name,
                "pwd", withPwd ? a.password : "", "libaourl", PAGE + "gift", "service", PAGE + "service", "tuijian", PAGE + "recommend",
                "valid", loginPage, "gameurl", PAGE + "game", "fudianurl", PAGE + "points?uid=" + a.uid, "is_login", isLogin,
                "reg_second_login", "", "remain", (System.currentTimeMillis() - a.created) / 86400000L));
    }

    static double num(String s) { return s.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(s) : -1; }

    static String rnd() { return Long.toHexString(random.nextLong() | Long.MIN_VALUE) + Long.toHexString(random.nextLong() | Long.MIN_VALUE); }

    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String[] ok(String msg, StringBuilder data) {
        return json(data == null ? obj("result", true, "msg", msg) : obj("result", true, "msg", msg, "data", data));
    }

    static String[] fail(String msg) { return json(obj("result", false, "msg", msg)); }

    static String[] json(StringBuilder body) { return new String[]{"200", JSON, body.toString()}; }

    static StringBuilder obj(Map<String, String> m) {
        List<Object> kv = new ArrayList<>();
        new TreeMap<>(m).forEach((k, v) -> { kv.add(k); kv.add(v); });
        return obj(kv.toArray());
    }

    /** A JSON object from key, value pairs: a String is quoted, a StringBuilder is JSON already, the rest is written as is. */
    static StringBuilder obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2)
            sb.append(i > 0 ? "," : "").append(quote(kv[i])).append(':').append(kv[i + 1] instanceof String ? quote(kv[i + 1]) : kv[i + 1]);
        return sb.append('}');
    }

    static String quote(Object o) {
        return '"' + o.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t") + '"';
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    /** Minimal multipart/form-data: a file part's bytes go to files under its field, its file name to p. */
    static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = data.getBytes(ISO_8859_1);
            if (file.find()) files.put(name.group(1), bytes);
            p.put(name.group(1), new String(file.find(0) ? file.group(1).getBytes(ISO_8859_1) : bytes, UTF_8));
        }
    }
}
