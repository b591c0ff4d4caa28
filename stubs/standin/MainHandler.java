/*
 * STAND-IN (part of the app-server stand-in): the paths of log in, the service-address list, the
 * function rights, the version check, registration (trial) and password reset. It keeps what it is
 * sent in memory and answers from it:
 *   s.accounts                  the accounts; a password is kept in the form the login sends
 *                               (Base64 of password + salt, see loginForm) or plain; both compare
 *   s.state("main.trials")      Map tempToken -> Trial (captcha text, SMS code sent for a mobile)
 *   s.state("main.registTokens")Map registration token -> mobile (after the SMS code was verified)
 *   s.state("main.enterprises") Map enterprise name -> domain (registered ones; plus the accounts')
 *   s.state("main.functions")   Map domain -> (function index -> state); a missing index is on
 *   s.state("main.resetCodes")  Map userId -> SMS code of a password reset by phone
 *   s.state("main.outbox")      List of the SMS and mails the server "sent" ({to, text})
 *   s.state("main.versions")    Map clientType -> Version (the newest version the server holds)
 *   s.state("main.downloads")   Map path -> bytes, served under /download/
 *   s.state("setting.photos")   (kept by SettingHandler) served at /resources/headimg/<domain>/<id>.jpg
 * Nothing is sent anywhere: SMS and mails only land in the outbox.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * A registration must go through getTempToken, then generateRemoteCode with the captcha text (a
 * wrong text drops the trial), then validateRemoteCode, whose token register uses once. A password
 * reset by phone likewise needs the code that verificationPasswordReset stored before
 * passwordReset accepts a new password.
 */
public final class MainHandler {

    /** The salt the app appends to a password before it Base64-encodes it for the login. */
    private static final String PASSWORD_SALT = "YOUR_PASSWORD_SALT";
    /** The functions of the rights list: voice meeting, video meeting, data share, call, notice, task. */
    private static final int FUNCTION_COUNT = 6;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** One registration in progress, from the captcha on. */
    public static class Trial {
        public String captcha;
        public String mobile;
        public String remoteCode;
    }

    /** The newest version of the app that the server holds. */
    public static class Version {
        public String version;
        public String url;
        public String description;
        public boolean force;
    }

    private MainHandler() {
    }

    /** The password as the app sends it at login: Base64 of the UTF-8 of password + salt. */
    public static String loginForm(String plain) {
        return Base64.getEncoder().encodeToString((plain + PASSWORD_SALT).getBytes(StandardCharsets.UTF_8));
    }

    public static Map<String, Trial> trials(AppServer s) {
        return s.state("main.trials", ConcurrentHashMap::new);
    }

    public static Map<String, String> registTokens(AppServer s) {
        return s.state("main.registTokens", ConcurrentHashMap::new);
    }

    public static Map<String, String> enterprises(AppServer s) {
        return s.state("main.enterprises", ConcurrentHashMap::new);
    }

    public static Map<String, Map<Integer, Integer>> functions(AppServer s) {
        return s.state("main.functions", ConcurrentHashMap::new);
    }

    public static Map<String, String> resetCodes(AppServer s) {
        return s.state("main.resetCodes", ConcurrentHashMap::new);
    }

    public static List<Map<String, String>> outbox(AppServer s) {
        return s.state("main.outbox", () -> Collections.synchronizedList(new ArrayList<>()));
    }

    public static Map<String, Version> versions(AppServer s) {
        return s.state("main.versions", ConcurrentHashMap::new);
    }

    public static Map<String, byte[]> downloads(AppServer s) {
        return s.state("main.downloads", ConcurrentHashMap::new);
    }

    /** The last SMS or mail the server "sent" to this address, or null. */
    public static String lastMessageTo(AppServer s, String to) {
        List<Map<String, String>> box = outbox(s);
        synchronized (box) {
            for (int i = box.size() - 1; i >= 0; i--) {
                if (to.equals(box.get(i).get("to"))) {
                    return box.get(i).get("text");
                }
            }
        }
        return null;
    }

    /**
     * Makes the server hold a version of the app for this client type ("apk"): the version check
     * then offers it to older versions, and the file is served under /download/.
     */
    public static Version publishVersion(AppServer s, String clientType, String version, String description,
                                         boolean force, byte[] file) {
        String path = "/download/vcall_" + version + ".apk";
        downloads(s).put(path, file);
        Version v = new Version();
        v.version = version;
        v.url = s.url() + path;
        v.description = description;
        v.force = force;
        versions(s).put(clientType, v);
        return v;
    }

    public static void register(AppServer s) {
        s.route("/helper/login/vcall", req -> {
            AppServer.Account a = findAccount(s, req.param("userId"));
            if (a == null || !passwordMatches(a, req.param("password"))) {
                return AppServer.fail("Wrong account or password");
            }
            String token = s.newToken(a);
            a.extra.put("clientType", String.valueOf(req.param("clientType")));
            a.extra.put("version", String.valueOf(req.param("version")));
            Map<String, Object> param = new LinkedHashMap<>();
            param.put("entName", a.entName);
            Map<String, Object> userInfo = new LinkedHashMap<>();
            userInfo.put("id", a.userId);
            userInfo.put("domain", a.domain);
            userInfo.put("param", param);
            Map<String, Object> reply = AppServer.ok(null);
            reply.put("token", token);
            reply.put("userInfo", userInfo);
            return reply;
        });

        s.route("/out/interface/getAllServiceAddressList", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, String> e : s.services.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("sid", e.getKey());
                item.put("state", 1);
                item.put("value", e.getValue());
                list.add(item);
            }
            return AppServer.ok(list);
        });

        s.route("/caashelper/caasAbility/getCaasfuntion", req -> {
            AppServer.Account a = req.account();
            if (a == null) {
                return AppServer.fail("Please log in again");
            }
            Map<Integer, Integer> rights = functions(s).get(a.domain);
            List<Map<String, Object>> items = new ArrayList<>();
            for (int index = 1; index <= FUNCTION_COUNT; index++) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("index", index);
                item.put("state", rights == null ? 1 : rights.getOrDefault(index, 1));
                items.add(item);
            }
            return AppServer.ok(AppServer.page(items, items.size()));
        });

        s.route("/helper/login/recordDeviceInfo", req -> {
            AppServer.Account a = req.account();
            if (a == null) {
                return AppServer.fail("Please log in again");
            }
            for (String k : new String[] {"clientType", "appProdType", "version"}) {
                if (req.param(k) != null) {
                    a.extra.put(k, req.param(k));
                }
            }
            return AppServer.ok(null);
        });

        s.route("/init/initAppleDevice", req -> {
            AppServer.Account a = req.account();
            if (a == null) {
                return AppServer.fail("Please log in again");
            }
            a.extra.remove("deviceToken");
            return AppServer.ok(null);
        });

        s.route("/init/lastVersion", req -> {
            Version v = versions(s).get(String.valueOf(req.param("clientType")));
            Map<String, Object> reply = AppServer.ok(null);
            boolean newer = v != null && compareVersions(v.version, req.param("nowVersion")) > 0;
            reply.put("version", newer ? v.version : "");
            reply.put("url", newer ? v.url : "");
            reply.put("description", newer ? v.description : "");
            reply.put("force", newer && v.force);
            return reply;
        });

        s.routePrefix("/download/", req -> {
            byte[] file = downloads(s).get(req.path);
            return file == null ? notFound(req.path)
                    : new AppServer.Raw(200, "application/vnd.android.package-archive", file);
        });

        // ---- registration ----
        s.route("/out/trial/getTempToken", req -> {
            Trial t = new Trial();
            t.captcha = digits(4);
            String tempToken = UUID.randomUUID().toString().replace("-", "");
            trials(s).put(tempToken, t);
            return AppServer.ok(tempToken);
        });

        s.route("/out/trial/getKaptchaImage", req -> {
            Trial t = trials(s).get(String.valueOf(req.param("tempToken")));
            if (t == null) {
                return notFound(req.path);
            }
            return new AppServer.Raw(200, "image/png", captchaPng(t.captcha));
        });

        s.route("/out/trial/generateRemoteCode", req -> {
            Trial t = trials(s).get(String.valueOf(req.param("tempToken")));
            String mobile = req.param("mobile");
            if (t == null) {
                return AppServer.fail("The picture code has expired, get a new one");
            }
            if (!t.captcha.equalsIgnoreCase(String.valueOf(req.param("imgCode")).trim())) {
                trials(s).remove(req.param("tempToken"));
                return AppServer.fail("The code in the picture is wrong");
            }
            if (mobile == null || mobile.isEmpty()) {
                return AppServer.fail("Enter the mobile number");
            }
            if (findAccount(s, mobile) != null) {
                return AppServer.fail("This mobile number is already registered");
            }
            t.mobile = mobile;
            t.remoteCode = digits(6);
            send(s, mobile, "Your registration code is " + t.remoteCode);
            return AppServer.ok(null);
        });

        s.route("/out/trial/validateRemoteCode", req -> {
            String mobile = req.param("mobile");
            String code = req.param("remoteCode");
            for (Map.Entry<String, Trial> e : trials(s).entrySet()) {
                Trial t = e.getValue();
                if (t.mobile != null && t.mobile.equals(mobile) && t.remoteCode != null && t.remoteCode.equals(code)) {
                    trials(s).remove(e.getKey());
                    String token = UUID.randomUUID().toString().replace("-", "");
                    registTokens(s).put(token, mobile);
                    return AppServer.ok(token);
                }
            }
            return AppServer.fail("The SMS code is wrong");
        });

        s.route("/out/trial/getEntNames", req -> {
            String key = req.param("key") == null ? "" : req.param("key").trim().toLowerCase(Locale.ROOT);
            List<Map<String, Object>> list = new ArrayList<>();
            if (!key.isEmpty()) {
                for (String name : allEnterprises(s).keySet()) {
                    if (name.toLowerCase(Locale.ROOT).contains(key)) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("name", name);
                        list.add(item);
                    }
                }
            }
            return AppServer.ok(list);
        });

        s.route("/out/trial/register", req -> {
            String mobile = registTokens(s).get(String.valueOf(req.param("token")));
            if (mobile == null) {
                return AppServer.fail("The registration has expired, start again");
            }
            String entName = req.param("entName") == null ? "" : req.param("entName").trim();
            String password = req.param("password");
            if (entName.length() < 3 || password == null || password.isEmpty()) {
                return AppServer.fail("Fill in every field");
            }
            synchronized (s.accounts) {
                if (findAccount(s, mobile) != null) {
                    return AppServer.fail("This mobile number is already registered");
                }
                String domain = null;
                for (Map.Entry<String, String> e : allEnterprises(s).entrySet()) {
                    if (e.getKey().equalsIgnoreCase(entName)) {
                        domain = e.getValue();
                        entName = e.getKey();
                    }
                }
                boolean newDomain = domain == null;
                if (newDomain) {
                    domain = newDomain(s);
                    enterprises(s).put(entName, domain);
                }
                String name = req.param("userName");
                AppServer.Account a = s.addAccount(mobile + "@" + domain, loginForm(password),
                        name == null || name.isEmpty() ? mobile : name);
                a.mobile = mobile;
                a.entName = entName;
                if (newDomain) {
                    a.extra.put("admin", Boolean.TRUE);
                }
                registTokens(s).remove(req.param("token"));
                return AppServer.ok(newDomain ? 1 : 0);
            }
        });

        // ---- password reset ----
        s.route("/helper/password/verificationPasswordReset", req -> {
            AppServer.Account a = findAccount(s, req.param("userId"));
            if (a == null) {
                return AppServer.fail("No such account");
            }
            if (req.intParam("resetType", 0) == 1) {
                if (a.email == null || a.email.isEmpty()) {
                    return AppServer.fail("The account has no mail address");
                }
                String newPassword = digits(8);
                synchronized (a) {
                    a.password = loginForm(newPassword);
                }
                PushServer.passwordChanged(s, a.userId);
                send(s, a.email, "Your new password is " + newPassword);
                return AppServer.ok(null);
            }
            if (a.mobile == null || a.mobile.isEmpty()) {
                return AppServer.fail("The account has no mobile number");
            }
            String code = digits(6);
            resetCodes(s).put(a.userId, code);
            send(s, a.mobile, "Your password reset code is " + code);
            return AppServer.ok(null);
        });

        s.route("/helper/password/passwordReset", req -> {
            AppServer.Account a = findAccount(s, req.param("userId"));
            if (a == null) {
                return AppServer.fail("No such account");
            }
            String code = resetCodes(s).get(a.userId);
            if (code == null || !code.equals(req.param("phoneUnique"))) {
                return AppServer.fail("The SMS code is wrong");
            }
            String password = req.param("password");
            if (password == null || password.isEmpty()) {
                return AppServer.fail("Enter the new password");
            }
            synchronized (a) {
                a.password = loginForm(password);
            }
            resetCodes(s).remove(a.userId);
            PushServer.passwordChanged(s, a.userId);
            return AppServer.ok(null);
        });

        // ---- head photos ----
        s.routePrefix("/resources/headimg/", req -> {
            String rest = req.path.substring("/resources/headimg/".length());
            String key = rest.replaceAll("(\\.big)?\\.jpg$", "");
            Map<String, byte[]> photos = s.state("setting.photos", ConcurrentHashMap::new);
            byte[] photo = photos.get(key);
            return photo == null ? notFound(req.path) : new AppServer.Raw(200, "image/jpeg", photo);
        });
    }

    /** The account with this user id, or else with this mobile number or mail address. */
    static AppServer.Account findAccount(AppServer s, String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        AppServer.Account a = s.accounts.get(id);
        if (a != null) {
            return a;
        }
        for (AppServer.Account other : s.accounts.values()) {
            if (id.equals(other.mobile) || id.equalsIgnoreCase(String.valueOf(other.email))) {
                return other;
            }
        }
        return null;
    }

    private static boolean passwordMatches(AppServer.Account a, String sent) {
        String stored;
        synchronized (a) {
            stored = a.password;
        }
        return stored != null && sent != null && (stored.equals(sent) || loginForm(stored).equals(sent));
    }

    /** The registered enterprises and those of the accounts: name -> domain. */
    private static Map<String, String> allEnterprises(AppServer s) {
        Map<String, String> all = new LinkedHashMap<>();
        for (AppServer.Account a : s.accounts.values()) {
            if (a.entName != null && !a.entName.isEmpty()) {
                all.put(a.entName, a.domain);
            }
        }
        all.putAll(enterprises(s));
        return all;
    }

    private static String newDomain(AppServer s) {
        List<String> used = new ArrayList<>(allEnterprises(s).values());
        for (AppServer.Account a : s.accounts.values()) {
            used.add(a.domain);
        }
        int n = 1;
        while (used.contains("ent" + n)) {
            n++;
        }
        return "ent" + n;
    }

    private static void send(AppServer s, String to, String text) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("to", to);
        m.put("text", text);
        outbox(s).add(m);
    }

    private static String digits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /** Compares dotted version numbers ("1.2.10" > "1.2.9"); a missing one is the oldest. */
    static int compareVersions(String a, String b) {
        if (a == null || a.isEmpty()) {
            return b == null || b.isEmpty() ? 0 : -1;
        }
        if (b == null || b.isEmpty()) {
            return 1;
        }
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? number(pa[i]) : 0;
            int vb = i < pb.length ? number(pb[i]) : 0;
            if (va != vb) {
                return Integer.compare(va, vb);
            }
        }
        return 0;
    }

    private static int number(String part) {
        String d = part.replaceAll("[^0-9].*$", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    private static AppServer.Raw notFound(String path) {
        return new AppServer.Raw(404, "text/plain", ("not found " + path).getBytes(StandardCharsets.UTF_8));
    }

    // ---- the captcha picture: the digits drawn as seven-segment figures in a small PNG ----

    /** Segments a..g (top, top right, bottom right, bottom, bottom left, top left, middle) per digit. */
    private static final int[] SEGMENTS = {
        0b0111111, 0b0000110, 0b1011011, 0b1001111, 0b1100110,
        0b1101101, 0b1111101, 0b0000111, 0b1111111, 0b1101111,
    };

    static byte[] captchaPng(String text) throws IOException {
        int cellW = 22;
        BufferedImage img = new BufferedImage(cellW * text.length() + 12, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xECEFF1));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0x1A237E));
        for (int i = 0; i < text.length(); i++) {
            int digit = text.charAt(i) - '0';
            drawDigit(g, digit < 0 || digit > 9 ? 8 : digit, 8 + i * cellW, 6 + (i % 2) * 2, 12, 12, 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void drawDigit(Graphics2D g, int digit, int x, int y, int sw, int sh, int t) {
        int seg = SEGMENTS[digit];
        if ((seg & 1) != 0) g.fillRect(x, y, sw + t, t);                       // a
        if ((seg & 2) != 0) g.fillRect(x + sw, y, t, sh + t);                  // b
        if ((seg & 4) != 0) g.fillRect(x + sw, y + sh, t, sh + t);             // c
        if ((seg & 8) != 0) g.fillRect(x, y + 2 * sh, sw + t, t);              // d
        if ((seg & 16) != 0) g.fillRect(x, y + sh, t, sh + t);                 // e
        if ((seg & 32) != 0) g.fillRect(x, y, t, sh + t);                      // f
        if ((seg & 64) != 0) g.fillRect(x, y + sh, sw + t, t);                 // g
    }
}
