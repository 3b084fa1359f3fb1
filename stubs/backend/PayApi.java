/*
 * Stand-in for the app's pay service (pay-service.example, api.example, learning.example,
 * sync.example): the fee combos that a course is sold in, the ways to pay, orders, coupons
 * (tickets) and the order list. An order starts unpaid; no payment provider is reachable here, so
 * it stays unpaid unless a test marks it paid (markPaid). PaySuccess confirms a paid order once,
 * recording the purchase with CourseApi.buy, which QueryUserCombo and the course key then honour.
 * A course activation code that the stand-in issued (seeded K7Q2M9P4X and R3T8W5N6Z) pays for
 * one order in its place (VerifyCourseActivateKey).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayApi {

    public static class Combo {
        String id, appId, name;
        int month, comboType;
        double feePrice, discount;
    }

    public static class Order {
        public String id, userId, courseId, comboId, payWay;
        public double money;
        public int months;
        public boolean paid, confirmed;
        public long created, confirmedAt;
    }

    public static class Ticket {
        String id, userId, appId, courseId, name;
        double price;
        long start, end;
        boolean used;
    }

    private final Backend b;
    private final Map<String, Combo> combos = new LinkedHashMap<>();
    public final List<Order> orders = new CopyOnWriteArrayList<>();
    private final List<Ticket> tickets = new CopyOnWriteArrayList<>();
    /** Course activation codes issued and not yet used. */
    private final Set<String> activateKeys = ConcurrentHashMap.newKeySet();

    PayApi(Backend b) {
        this.b = b;
        b.route("/api/Pay/GetComboNew", this::combos);
        b.route("/api/Ticket/GetTicketByCourseId", this::ticketType);
        b.route("/api/Pay/GetPayList", r -> Backend.ok(payWays()));
        b.route("/api/Pay/GetOrderID", this::newOrder);
        b.route("/api/Pay/PaySuccess", this::confirm);
        b.route("/api/Pay/GetOrderList", this::orderList);
        b.route("/api/Ticket/GetUserTicketByUserId", this::userTicket);
        b.route("/api/Ticket/GetUserTicketListByUserId", this::userTickets);
        b.route("/CourseActivateAPI/API/CourseActivate/VerifyCourseActivateKey", this::activate);
        b.route("/xc/purchasenotes.html", r -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>购买须知</title></head>"
                + "<body><h1>购买须知</h1><p>购买后，该册内容在所购期限内可在三台设备上使用。</p></body></html>");
        addCombo(CourseApi.SEED_APP_ID, "12个月", 12, 30, 0);
        addCombo(CourseApi.SEED_APP_ID, "6个月", 6, 20, 18);
        addActivateKey("K7Q2M9P4X");
        addActivateKey("R3T8W5N6Z");
    }

    public synchronized String addCombo(String appId, String name, int month, double feePrice, double discount) {
        return addCombo(appId, name, month, feePrice, discount, 0);
    }

    /** comboType 1 is the share-for-a-coupon activity shown above the combos. */
    public synchronized String addCombo(String appId, String name, int month, double feePrice, double discount, int comboType) {
        Combo c = new Combo();
        c.comboType = comboType;
        c.id = String.valueOf(combos.size() + 1);
        c.appId = appId;
        c.name = name;
        c.month = month;
        c.feePrice = feePrice;
        c.discount = discount;
        combos.put(c.id, c);
        return c.id;
    }

    /** Gives a user a coupon of the given price for a course, good from now for some days. */
    public synchronized String addTicket(String userId, String appId, String courseId, String name, double price, int days) {
        Ticket t = new Ticket();
        t.id = String.valueOf(tickets.size() + 1);
        t.userId = userId;
        t.appId = appId;
        t.courseId = courseId;
        t.name = name;
        t.price = price;
        t.start = System.currentTimeMillis();
        t.end = t.start + days * 86400000L;
        tickets.add(t);
        return t.id;
    }

    /** Issues a course activation code (nine letters or digits), good for one purchase. */
    public void addActivateKey(String code) {
        activateKeys.add(code);
    }

    /** Test only: the payment provider reports the order paid. */
    public void markPaid(String orderId) {
        for (Order o : orders) if (o.id.equals(orderId)) o.paid = true;
    }

    private Object combos(Backend.Request r) {
        String appId = r.get("AppID");
        if (appId == null || r.get("UserID") == null) return Backend.fail("AppID and UserID are required");
        JsonArray list = new JsonArray();
        for (Combo c : combos.values()) {
            if (!c.appId.equals(appId)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("ID", c.id);
            o.addProperty("FeeName", c.name);
            o.addProperty("Month", c.month);
            o.addProperty("FeePrice", c.feePrice);
            o.addProperty("Discount", c.discount);
            o.addProperty("ComboType", c.comboType);
            o.addProperty("State", 1);
            if (c.comboType == 1) o.addProperty("ImageUrl", "http://app.example/images/activity.png");
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("Status", 0);
        data.add("List", list);
        return Backend.ok(data);
    }

    /** Type 1 when the user holds an unused coupon for the course (the coupon pay page), else 0. */
    private Object ticketType(Backend.Request r) {
        String userId = r.get("UserID"), courseId = r.get("CourseID");
        if (userId == null) return Backend.fail("UserID is required");
        JsonObject data = new JsonObject();
        data.addProperty("Type", liveTickets(userId, courseId).isEmpty() ? 0 : 1);
        return Backend.ok(data);
    }

    private List<Ticket> liveTickets(String userId, String courseId) {
        List<Ticket> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Ticket t : tickets) {
            if (t.userId.equals(userId) && !t.used && t.end > now && (courseId == null || t.courseId.equals(courseId))) list.add(t);
        }
        return list;
    }

    /** The user's first unused coupon, for the pay page; none gives an empty answer. */
    private Object userTicket(Backend.Request r) {
        String userId = r.get("UserID");
        if (userId == null) return Backend.fail("UserID is required");
        List<Ticket> live = liveTickets(userId, null);
        return Backend.ok(live.isEmpty() ? null : ticketRow(live.get(0)));
    }

    private Object userTickets(Backend.Request r) {
        String userId = r.get("UserID");
        if (userId == null) return Backend.fail("UserID is required");
        JsonArray list = new JsonArray();
        for (Ticket t : tickets) {
            if (t.userId.equals(userId)) list.add(ticketRow(t));
        }
        return Backend.ok(list);
    }

    private static JsonObject ticketRow(Ticket t) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", t.id);
        o.addProperty("TicketID", t.id);
        o.addProperty("TicketName", t.name);
        o.addProperty("Price", String.valueOf(t.price));
        o.addProperty("CourseID", t.courseId);
        o.addProperty("AppID", t.appId);
        o.addProperty("UserID", t.userId);
        o.addProperty("StartDate", "/Date(" + t.start + ")/");
        o.addProperty("EndDate", "/Date(" + t.end + ")/");
        o.addProperty("Status", t.used ? "1" : "0");
        o.addProperty("TickStatus", t.used ? "1" : "0");
        o.addProperty("IsCoupon", t.end < System.currentTimeMillis() ? "1" : "0");
        return o;
    }

    private static JsonArray payWays() {
        JsonArray list = new JsonArray();
        String[][] ways = {{"1", "微信支付", "WeChat"}, {"2", "支付宝支付", "Alipay"}};
        for (String[] w : ways) {
            JsonObject o = new JsonObject();
            o.addProperty("PayWayID", Integer.parseInt(w[0]));
            o.addProperty("PayWayName", w[1]);
            o.addProperty("Description", w[2]);
            list.add(o);
        }
        return list;
    }

    /** Opens an unpaid order for a combo of a course, at the combo's price, for the chosen way. */
    private Object newOrder(Backend.Request r) throws Exception {
        String userId = r.get("UserID"), courseId = r.get("CourseID"), comboId = r.get("FeeComboID");
        String way = r.get("PayWay"), money = r.get("TotalMoney");
        if (userId == null || courseId == null || comboId == null || way == null || money == null) {
            return Backend.fail("UserID, CourseID, FeeComboID, PayWay and TotalMoney are required");
        }
        Combo c = combos.get(comboId);
        if (c == null) return Backend.fail("无此套餐");
        double price = c.discount == 0 ? c.feePrice : c.discount;
        if (Math.abs(Double.parseDouble(money) - price) > 0.001) return Backend.fail("金额不符");
        Order o = order(userId, courseId, c, way, price, false);
        JsonObject data = new JsonObject();
        if (way.contains("微信")) {
            data.addProperty("orderid", o.id);
            data.addProperty("appid", "wx-app");
            data.addProperty("partnerid", "1000000001");
            data.addProperty("prepayid", "wx" + o.id);
            data.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            data.addProperty("timestamp", String.valueOf(o.created / 1000));
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("sign", Integer.toHexString((o.id + o.created).hashCode()));
        } else {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            data.addProperty("ID", o.id);
            data.addProperty("orderid", o.id);
            data.addProperty("SeqNo", String.valueOf(orders.size()));
            data.addProperty("AccountID", "seller@pay-service.example");
            data.addProperty("PartnerID", "2088000000000001");
            data.addProperty("AppPrivateSecert", Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded()));
            data.addProperty("PayState", "0");
            data.addProperty("PayWayID", 2);
            data.addProperty("TotalMoney", (float) price);
            data.addProperty("NotifyUrl", "http://pay-service.example/api/Pay/AliNotify");
            data.addProperty("ProductName", c.name);
            data.addProperty("ProductCount", 1);
        }
        return Backend.ok(data);
    }

    /** The order's state: a paid order records the purchase (once); an unpaid one fails. */
    private synchronized Object confirm(Backend.Request r) {
        String id = r.get("OrderID");
        for (Order o : orders) {
            if (!o.id.equals(id)) continue;
            if (!o.paid) return Backend.fail("订单未支付");
            if (!o.confirmed) record(o);
            return Backend.ok(o.id);
        }
        return Backend.fail("无此订单");
    }

    /** A new order of a user for a combo of a course, kept in the order list. */
    private Order order(String userId, String courseId, Combo c, String way, double money, boolean paid) {
        Order o = new Order();
        o.id = UUID.randomUUID().toString().replace("-", "");
        o.userId = userId;
        o.courseId = courseId;
        o.comboId = c.id;
        o.payWay = way;
        o.money = money;
        o.months = c.month;
        o.created = System.currentTimeMillis();
        o.paid = paid;
        orders.add(o);
        return o;
    }

    private void record(Order o) {
        o.confirmed = true;
        o.confirmedAt = System.currentTimeMillis();
        b.course.buy(o.userId, o.courseId, o.months);
    }

    /**
     * A course activation code (VerifyCourseActivateKey, in the activation Info): an issued code,
     * used up here, pays for the chosen combo of the user's course as a recorded order; the course's
     * key is then answered as UseVerifyCourseActivateKey answers it. Any other code is refused.
     */
    private synchronized Object activate(Backend.Request r) throws Exception {
        JsonObject q = CourseApi.info(r);
        if (q == null) return Backend.fail("Info 无法解密");
        Combo c = combos.get(CourseApi.text(q, "FeeComboID"));
        if (c == null) return Backend.fail("无此套餐");
        String code = CourseApi.text(q, "Code");
        if (code == null || !activateKeys.remove(code)) return Backend.fail("激活码无效或已使用");
        record(order(CourseApi.text(q, "UID"), CourseApi.text(q, "CourseID"), c, "激活码", c.feePrice, true));
        return b.course.useVerifyKey(r);
    }

    private Object orderList(Backend.Request r) {
        String userId = r.get("UserID");
        if (userId == null) return Backend.fail("UserID is required");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        JsonArray list = new JsonArray();
        for (Order o : orders) {
            if (!o.userId.equals(userId) || !o.confirmed) continue;
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(o.confirmedAt);
            end.add(Calendar.MONTH, o.months);
            JsonObject row = new JsonObject();
            row.addProperty("CourseName", b.course.name(o.courseId));
            row.addProperty("TotalMoney", String.valueOf(o.money));
            row.addProperty("StartDate", f.format(new Date(o.confirmedAt)));
            row.addProperty("EndDate", f.format(end.getTime()));
            row.addProperty("Months", String.valueOf(o.months));
            list.add(row);
        }
        return Backend.ok(list);
    }
}
