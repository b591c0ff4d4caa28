/*
 * STAND-IN (part of the app-server stand-in): the settings paths of the portal (photo, password,
 * log off, feedback, share texts) and the bill server's paths (balance, orders, invoices, month
 * bills). It keeps what it is sent in memory:
 *   s.state("setting.photos")   Map "<domain>/<userId without @domain>" -> uploaded photo bytes
 *                               (MainHandler serves them at /resources/headimg/<domain>/<id>.jpg)
 *   s.state("setting.feedback") List of the feedback sent
 *   s.state("setting.orders")   Map orderNumber -> Order (charge orders and invoice-mailing orders)
 * The bill server checks the app's signature rule (PayHelper): the sum, over the fields sent
 * (signature, token and _ excepted) whose URL-encoded value is not blank, of the ASCII sum of the
 * md5 hex of the URL-encoded value, plus the ASCII sum of the md5 hex of the token.
 * An order is created unpaid and the balance counts paid orders only. Nothing in the app tells this
 * server that an order is paid (the payment stand-ins always answer unpaid); only a test may, by
 * its own call to markPaidForTest.
 */
package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Registers on an AppServer the handlers for the portal's settings paths and the bill server's
 * paths, and keeps photos, feedback and orders in the AppServer's state maps in memory. Each
 * account route first turns away callers without an account. The bill-server routes also turn away
 * requests whose signature field does not equal the sum that signature computes over the other
 * parameters and the token. Orders start unpaid and only markPaidForTest marks them paid, so the
 * balance, the order lists and the month bills count only orders that a test has marked. An
 * invoice request either marks the selected paid orders invoiced at once or, when ifNeedAddOrder
 * is 0, creates a mailing order whose payment later completes them.
 */
public final class SettingHandler {

    static final int ORDER_STATE_UNPAID = 1;
    static final int ORDER_STATE_PAID = 2;

    static final String INVOICE_NONE = "1";
    static final String INVOICE_WAIT_MAILING_FEE = "2";
    static final String INVOICE_DONE = "3";

    /** Minutes of calls per yuan of balance (the charge screen shows 5 minutes per yuan). */
    private static final int MINUTES_PER_YUAN = 5;

    private static final AtomicLong SEQ = new AtomicLong();

    /** One order of the bill server. */
    public static class Order {
        public String orderNumber;
        public String owner;        // "ent:<domain>" or "user:<userId>"
        public boolean mailing;     // an invoice-mailing order, not a charge
        public double amount;
        public int orderState = ORDER_STATE_UNPAID;
        public long createTime;
        public boolean invoiceChecked;
        public String invoiceState = INVOICE_NONE;
        public String invoiceFlowNumber;
        public String title;
        public String address;
        public String addressee;
        public String telNumber;
        public final List<String> invoiceFor = new ArrayList<>();
    }

    private SettingHandler() {
    }

    public static Map<String, byte[]> photos(AppServer s) {
        return s.state("setting.photos", ConcurrentHashMap::new);
    }

    public static List<Map<String, String>> feedback(AppServer s) {
        return s.state("setting.feedback", () -> Collections.synchronizedList(new ArrayList<>()));
    }

    public static Map<String, Order> orders(AppServer s) {
        return s.state("setting.orders", () -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /**
     * FOR TESTS ONLY: tells the bill server that an order was paid (what the payment provider's
     * notice would do). A paid mailing order completes the invoices it was made for. No class of
     * the app calls this. Returns false when there is no such order.
     */
    public static boolean markPaidForTest(AppServer s, String orderNumber) {
        Map<String, Order> orders = orders(s);
        synchronized (orders) {
            Order o = orders.get(orderNumber);
            if (o == null) {
                return false;
            }
            o.orderState = ORDER_STATE_PAID;
            if (o.mailing) {
                for (String n : o.invoiceFor) {
                    Order inv = orders.get(n);
                    if (inv != null) {
                        invoiced(inv);
                    }
                }
            } else if (o.invoiceChecked) {
                invoiced(o);
            }
            return true;
        }
    }

    /** A path that a logged-in caller asks; the bill server's paths also check the signature. */
    private interface AccountRoute {
        Object handle(AppServer.Request req, AppServer.Account a) throws Exception;
    }

    private static void route(AppServer s, String path, boolean signed, AccountRoute r) {
        s.route(path, req -> {
            AppServer.Account a = req.account();
            if (a == null) {
                return AppServer.fail("not logged in");
            }
            if (signed && !signatureOk(req)) {
                return AppServer.fail("signature error");
            }
            return r.handle(req, a);
        });
    }

    public static void register(AppServer s) {
        // ---- portal ----
        route(s, "/helper/client/changePhoto", false, (req, a) -> {
            byte[] photo = req.files.get("fileUpload");
            if (photo == null || photo.length == 0) {
                return AppServer.fail("no photo");
            }
            photos(s).put(a.domain + "/" + localId(a.userId), photo);
            return AppServer.ok(null);
        });

        route(s, "/helper/client/updatePwd", false, (req, a) -> {
            if (!"POST".equals(req.method)) {
                return AppServer.fail("passwords are taken in a POST body only");
            }
            String oldPwd = req.param("oldPassword");
            String newPwd = req.param("newPassword");
            if (newPwd == null || newPwd.isEmpty()) {
                return AppServer.fail("the new password is empty");
            }
            synchronized (a) {
                String stored = a.password;
                if (stored != null && oldPwd != null && stored.equals(oldPwd)) {
                    a.password = newPwd;
                } else if (stored != null && oldPwd != null && stored.equals(MainHandler.loginForm(oldPwd))) {
                    // kept in the form the login sends
                    a.password = MainHandler.loginForm(newPwd);
                } else {
                    return AppServer.fail("the current password is wrong");
                }
            }
            PushServer.passwordChanged(s, a.userId);
            return AppServer.ok(null);
        });

        s.route("/helper/devToken/logout", req -> {
            AppServer.Account a = req.account();
            if (a != null) {
                s.tokens.remove(req.token());
                if (req.token().equals(a.token)) {
                    a.token = null;
                }
            }
            return AppServer.ok(null);
        });

        route(s, "/helper/feedback/saveFeedback", false, (req, a) -> {
            String content = req.param("content");
            if (content == null || content.trim().isEmpty()) {
                return AppServer.fail("the feedback is empty");
            }
            Map<String, String> f = new LinkedHashMap<>();
            f.put("userId", a.userId);
            f.put("time", String.valueOf(System.currentTimeMillis()));
            for (String k : new String[] {"typeId", "content", "terminalCompany", "terminalProduct",
                    "terminalSystem", "terminalVersion"}) {
                f.put(k, req.param(k));
            }
            feedback(s).add(f);
            return AppServer.ok(null);
        });

        for (String kind : new String[] {"recommend", "Invited", "recommendLink", "InvitedLink"}) {
            route(s, "/helper/share/" + kind, false, (req, a) -> share(s, a, kind));
        }

        // ---- bill server ----
        route(s, "/AccountDataController/getAccountBalanceById", true, (req, a) -> {
            double balance = 0;
            for (Order o : charges(s, owner(a, req.param("accountType")), ORDER_STATE_PAID)) {
                balance += o.amount;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("accountBalance", balance);
            data.put("remainTime", (long) (balance * MINUTES_PER_YUAN));
            return AppServer.ok(data);
        });

        route(s, "/AccountOperation/addChargeOrder", true, (req, a) -> {
            double amount = doubleParam(req, "rechargeAmount");
            if (amount <= 0) {
                return AppServer.fail("the amount is not valid");
            }
            Order o = newOrder(owner(a, req.param("accountType")), amount);
            o.invoiceChecked = "true".equals(req.param("invoiceChecked"));
            o.title = req.param("title");
            o.address = req.param("address");
            o.addressee = req.param("addressee");
            o.telNumber = req.param("telNumber");
            orders(s).put(o.orderNumber, o);
            return AppServer.ok(orderInfo(s, o));
        });

        route(s, "/AccountDataController/getOrderRecordList", true, (req, a) -> {
            List<Order> all = charges(s, owner(a, req.param("accountType")), req.intParam("orderState", ORDER_STATE_PAID));
            Collections.reverse(all);
            int limit = req.intParam("limit", Integer.MAX_VALUE);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Order o : all.subList(0, Math.min(limit, all.size()))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("orderNumber", o.orderNumber);
                row.put("createTime", o.createTime);
                row.put("orderAmount", o.amount);
                row.put("invoiceState", o.invoiceState);
                row.put("invoiceFlowNumber", o.invoiceFlowNumber);
                rows.add(row);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rows", rows);
            data.put("total", rows.size());
            return AppServer.ok(data);
        });

        route(s, "/InvoiceController/addStayInvoice", true, (req, a) -> {
            String batch = req.param("batchOrderNumbers");
            if (batch == null || batch.trim().isEmpty()) {
                return AppServer.fail("no order selected");
            }
            String owner = owner(a, "1");
            Map<String, Order> orders = orders(s);
            synchronized (orders) {
                List<Order> selected = new ArrayList<>();
                for (String n : batch.split(",")) {
                    Order o = orders.get(n.trim());
                    if (o == null || o.mailing || !owner.equals(o.owner) || o.orderState != ORDER_STATE_PAID) {
                        return AppServer.fail("no such paid order: " + n.trim());
                    }
                    if (INVOICE_DONE.equals(o.invoiceState)) {
                        return AppServer.fail("the order already has an invoice: " + o.orderNumber);
                    }
                    selected.add(o);
                }
                for (Order o : selected) {
                    o.title = req.param("title");
                    o.address = req.param("address");
                    o.addressee = req.param("addressee");
                    o.telNumber = req.param("telNumber");
                }
                // ifNeedAddOrder: 0 = a mailing-cost order is needed, 1 = not
                if (req.intParam("ifNeedAddOrder", 1) == 0) {
                    Order mail = newOrder(owner, doubleParam(req, "mailingCost"));
                    mail.mailing = true;
                    for (Order o : selected) {
                        o.invoiceState = INVOICE_WAIT_MAILING_FEE;
                        mail.invoiceFor.add(o.orderNumber);
                    }
                    orders.put(mail.orderNumber, mail);
                    return AppServer.ok(orderInfo(s, mail));
                }
                for (Order o : selected) {
                    invoiced(o);
                }
            }
            return AppServer.ok(null);
        });

        route(s, "/MonthBill/admin/findOtherMonthBill", true, (req, a) -> {
            SimpleDateFormat month = new SimpleDateFormat("yyyy-MM", Locale.US);
            Map<String, double[]> byMonth = new TreeMap<>(Collections.reverseOrder());
            for (Order o : charges(s, owner(a, "1"), ORDER_STATE_PAID)) {
                double[] m = byMonth.computeIfAbsent(month.format(o.createTime), k -> new double[2]);
                m[0]++;
                m[1] += o.amount;
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, double[]> e : byMonth.entrySet()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("billMonth", e.getKey());
                row.put("orderCount", (int) e.getValue()[0]);
                row.put("billAmount", e.getValue()[1]);
                rows.add(row);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rows", rows);
            data.put("total", rows.size());
            return AppServer.ok(data);
        });
    }

    // ---- share ----

    private static Object share(AppServer s, AppServer.Account a, String kind) throws Exception {
        String name = a.name == null ? localId(a.userId) : a.name;
        String ent = a.entName == null ? a.domain : a.entName;
        String from = URLEncoder.encode(a.userId, "UTF-8");
        String link = s.url() + "/share/" + ("Invited".equals(kind) || "InvitedLink".equals(kind)
                ? "invite?domain=" + URLEncoder.encode(a.domain, "UTF-8") + "&from=" + from
                : "download?from=" + from);
        String text;
        switch (kind) {
            case "recommend":
                text = name + " recommends VCall for phone and video meetings: " + link;
                break;
            case "Invited":
                text = name + " invites you to join " + ent + " on VCall: " + link;
                break;
            default:
                text = link;
                break;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("resObj", text);
        return AppServer.ok(data);
    }

    // ---- orders ----

    private static Order newOrder(String owner, double amount) {
        Order o = new Order();
        o.createTime = System.currentTimeMillis();
        o.orderNumber = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(o.createTime)
                + String.format(Locale.US, "%04d", SEQ.incrementAndGet() % 10000);
        o.owner = owner;
        o.amount = amount;
        return o;
    }

    private static Map<String, Object> orderInfo(AppServer s, Order o) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("orderNumber", o.orderNumber);
        info.put("orderAmount", o.amount);
        info.put("alipayNotifyUrl", s.url() + "/AccountOperation/alipayNotify");
        info.put("weixinNotifyUrl", s.url() + "/AccountOperation/weixinNotify");
        return info;
    }

    /** The charge orders (not mailing orders) of an owner in a state, oldest first. */
    private static List<Order> charges(AppServer s, String owner, int state) {
        List<Order> found = new ArrayList<>();
        Map<String, Order> orders = orders(s);
        synchronized (orders) {
            for (Order o : orders.values()) {
                if (!o.mailing && o.orderState == state && owner.equals(o.owner)) {
                    found.add(o);
                }
            }
        }
        return found;
    }

    private static void invoiced(Order o) {
        o.invoiceState = INVOICE_DONE;
        if (o.invoiceFlowNumber == null) {
            o.invoiceFlowNumber = "FP" + o.orderNumber;
        }
    }

    /** accountType 2 is a personal account; anything else the enterprise (domain) account. */
    private static String owner(AppServer.Account a, String accountType) {
        return "2".equals(accountType) ? "user:" + a.userId : "ent:" + a.domain;
    }

    // ---- signature (PayHelper's rule) ----

    static boolean signatureOk(AppServer.Request req) throws Exception {
        String sent = req.param("signature");
        return sent != null && sent.equals(String.valueOf(signature(req.params, req.token())));
    }

    /** The signature of the given fields and token, as PayHelper computes it. */
    private static long signature(Map<String, String> fields, String token) throws Exception {
        long sum = 0;
        for (Map.Entry<String, String> e : fields.entrySet()) {
            String k = e.getKey();
            if ("signature".equals(k) || "token".equals(k) || "_".equals(k)) {
                continue;
            }
            String v = URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8");
            if (!v.trim().isEmpty()) {
                sum += asciiSum(md5(v));
            }
        }
        if (token != null) {
            sum += asciiSum(md5(token));
        }
        return sum;
    }

    private static String md5(String plain) throws Exception {
        byte[] bytes = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b & 0xFF));
        }
        return sb.toString();
    }

    private static int asciiSum(String s) {
        int sum = 0;
        for (int i = 0; i < s.length(); i++) {
            sum += s.charAt(i);
        }
        return sum;
    }

    // ---- helpers ----

    private static String localId(String userId) {
        int at = userId.indexOf('@');
        return at < 0 ? userId : userId.substring(0, at);
    }

    private static double doubleParam(AppServer.Request req, String name) {
        try {
            return Double.parseDouble(req.param(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
