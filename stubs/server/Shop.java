package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The state of the stand-in cashier-PC server (see LanServer) and its endpoint handlers: a table
 * of path to handler, each computing its reply from the state and changing it. The catalogue
 * (staff, rooms/seats, categories, goods, privileges, members, vouchers, queues, takeaway orders,
 * messages, reservations, reasons) comes from the data file; orders are created by the calls.
 *
 * <p>Seat "active" states as the app reads them: 0 free, 1 reserved, 2 open (has an order),
 * 3 paid but not yet cleared.
 */
public class Shop {

    /** One endpoint. */
    public interface Handler {
        JSONObject handle(Req r);
    }

    /** Request parameters. */
    public static class Req {
        final Map<String, String> p;

        public Req(Map<String, String> p) {
            this.p = p;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        String s(String k, String alt) {
            String v = s(k);
            return v.isEmpty() ? s(alt) : v;
        }

        double d(String k, double def) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int i(String k, int def) {
            return (int) d(k, def);
        }
    }

    // ------------------------------------------------------------------ state

    static class Seat {
        String id, no, roomId;
        int maximum;
        String active = "0";
        String combineId = "";
        Order order;
        String reservationId;
    }

    static class Line {
        String id, goodsId, kindsId, name, unit, attrName = "", categoryName = "", goodsType = "normal";
        String remark = "", mark = "", operateRemark = "", detailGoods = "";
        double sellPrice, price, num, weight;
        boolean give, huacai;
        int hurry;
        String created;

        double total() {
            return give ? 0 : round(price * num);
        }
    }

    static class Order {
        String id, sn, seatId, staffId, mark = "", created, status = "open", checkType = "", checkTime = "";
        int persons;
        List<Line> lines = new ArrayList<>();
        List<Line> returned = new ArrayList<>();
        List<Line> given = new ArrayList<>();
        JSONObject member;
        JSONObject voucher;
        List<JSONObject> privileges = new ArrayList<>();
        double wipe, paid;
        int hurry;
        JSONArray pendingAudit = new JSONArray();
    }

    private final JSONObject data;
    private final Map<String, Seat> seats = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    /** Online (WeChat / Alipay QR) pay orders by the app's vcode; see the payment routes. */
    private final Map<String, JSONObject> payments = new LinkedHashMap<>();
    private String address = "127.0.0.1:6380";
    private int seq = 1000;
    private int snackSerial = 0;
    private final long dataTime = System.currentTimeMillis() / 1000;

    Shop(JSONObject data) {
        this.data = data;
        for (Object ro : arr(data, "rooms")) {
            JSONObject room = (JSONObject) ro;
            for (Object so : arr(room, "seats")) {
                JSONObject sj = (JSONObject) so;
                Seat s = new Seat();
                s.id = sj.getString("id");
                s.no = sj.getString("no");
                s.roomId = room.getString("id");
                s.maximum = sj.getIntValue("maximum");
                seats.put(s.id, s);
            }
        }
        for (Object o : arr(data, "reservations")) {
            JSONObject rv = (JSONObject) o;
            Seat s = seats.get(rv.getString("seat_id"));
            if (s != null && "0".equals(rv.getString("active"))) {
                s.active = "1";
                s.reservationId = rv.getString("id");
            }
        }
        registerRoutes();
    }

    public static Shop load(String file) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        return new Shop(JSON.parseObject(text));
    }

    void setAddress(String hostPort) {
        this.address = hostPort;
    }

    Handler route(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        while (p.endsWith("/") && p.length() > 1) {
            p = p.substring(0, p.length() - 1);
        }
        return routes.get(p);
    }

    private void on(String path, Handler h) {
        routes.put(path.toLowerCase(Locale.ROOT), h);
    }

    // ------------------------------------------------------------------ helpers

    static JSONObject ok(Object data, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("result", true);
        o.put("msg", msg);
        o.put("data", data == null ? new JSONObject() : data);
        return o;
    }

    static JSONObject ok(Object data) {
        return ok(data, "操作成功");
    }

    static JSONObject fail(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("result", false);
        o.put("msg", msg);
        o.put("data", new JSONObject());
        return o;
    }

    static JSONObject fail(String msg, Object data) {
        JSONObject o = fail(msg);
        o.put("data", data);
        return o;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JSONArray arr(JSONObject o, String key) {
        JSONArray a = o == null ? null : o.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            if (o != null) {
                o.put(key, a);
            }
        }
        return a;
    }

    static double round(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String nextId() {
        return String.valueOf(++seq);
    }

    private static JSONObject find(JSONArray a, String key, String value) {
        for (Object o : a) {
            JSONObject j = (JSONObject) o;
            if (value != null && value.equals(j.getString(key))) {
                return j;
            }
        }
        return null;
    }

    private JSONObject room(String id) {
        return find(arr(data, "rooms"), "id", id);
    }

    private JSONObject goods(String id) {
        return find(arr(data, "goods"), "id", id);
    }

    private JSONObject category(String id) {
        return find(arr(data, "categories"), "id", id);
    }

    /**
     * The token a login hands a merchant's staff member: one rule for the LAN and cloud stand-ins
     * (Cloud.merchantOfLoginToken), so the cloud takes the token of a LAN login.
     */
    static String staffToken(String masterId, String staffId) {
        return md5("staff:" + masterId + ":" + staffId);
    }

    /**
     * Sets a member's balance. The members are one record with the cloud's: the balance goes to the
     * cloud stand-in too (setting lan.cloud, http://127.0.0.1), whose member detail answers it; a
     * cloud that is not running is passed over.
     */
    private void setAccount(JSONObject member, double account) {
        member.put("account", round(account));
        try {
            LanServer.relay(System.getProperty("lan.cloud", "http://127.0.0.1"), "/HXEM/setMemberAccount",
                    obj("master_id", data.getJSONObject("merchant").getString("master_id"), "member_id", member.getString("id"),
                            "account_amount", fmt(member.getDoubleValue("account"))), "");
        } catch (IOException e) {
            System.err.println("the cloud stand-in did not take the member balance: " + e);
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return s;
        }
    }

    private static List<String> ids(String s) {
        List<String> out = new ArrayList<>();
        if (s == null || s.isEmpty()) {
            return out;
        }
        if (s.startsWith("[")) {
            for (Object o : JSON.parseArray(s)) {
                if (o instanceof JSONObject) {
                    JSONObject j = (JSONObject) o;
                    out.add(j.containsKey("id") ? j.getString("id") : j.getString("seat_id"));
                } else {
                    out.add(String.valueOf(o));
                }
            }
        } else {
            for (String x : s.split(",")) {
                if (!x.trim().isEmpty()) {
                    out.add(x.trim());
                }
            }
        }
        return out;
    }

    /** The open (or paid-not-cleared) order on a seat, or by id. */
    private Order order(Req r) {
        String oid = r.s("order_id");
        if (!oid.isEmpty() && orders.containsKey(oid)) {
            return orders.get(oid);
        }
        Seat s = seats.get(r.s("seat_id"));
        return s == null ? null : s.order;
    }

    private Line line(String lineId) {
        for (Order o : orders.values()) {
            for (Line l : o.lines) {
                if (l.id.equals(lineId)) {
                    return l;
                }
            }
        }
        return null;
    }

    private Order orderOfLine(Line l) {
        for (Order o : orders.values()) {
            if (o.lines.contains(l)) {
                return o;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ money

    double goodsTotal(Order o) {
        double t = 0;
        for (Line l : o.lines) {
            t += l.total();
        }
        return round(t);
    }

    double giveTotal(Order o) {
        double t = 0;
        for (Line l : o.lines) {
            if (l.give) {
                t += l.price * l.num;
            }
        }
        return round(t);
    }

    /** The bill as the app's DiscountBean reads it. */
    JSONObject discount(Order o) {
        double total = goodsTotal(o);
        double member = 0;
        if (o.member != null) {
            double rate = o.member.getDoubleValue("discount");
            if (rate > 0 && rate < 1) {
                member = round(total * (1 - rate));
            }
        }
        double priv = 0;
        for (JSONObject p : o.privileges) {
            double base = total - member - priv;
            if ("rate".equals(p.getString("type"))) {
                priv += round(base * (1 - p.getDoubleValue("value")));
            } else if (base >= p.getDoubleValue("threshold")) {
                priv += Math.min(base, p.getDoubleValue("value"));
            }
        }
        priv = round(priv);
        double voucher = 0;
        if (o.voucher != null) {
            voucher = Math.min(Math.max(0, total - member - priv), o.voucher.getDoubleValue("value"));
        }
        double beforeWipe = Math.max(0, round(total - member - priv - voucher));
        double wipe = Math.min(o.wipe, beforeWipe);
        return obj("memberDiscount", member, "privilegePrice", priv, "voucherDiscount", round(voucher),
                "wipePrice", round(wipe), "realPrice", round(beforeWipe - wipe), "totalPrice", total);
    }

    // ------------------------------------------------------------------ JSON views

    JSONObject seatJson(Seat s) {
        JSONObject j = obj("id", s.id, "no", s.no, "room_id", s.roomId, "active", s.active,
                "combine_id", s.combineId, "maximum", s.maximum, "has_paid", "3".equals(s.active));
        if (s.order != null) {
            j.put("COrder", obj("id", s.order.id, "persons", String.valueOf(s.order.persons),
                    "total_price", goodsTotal(s.order), "mark", s.order.mark, "order_sn", s.order.sn,
                    "created", s.order.created));
        }
        JSONObject rv = s.reservationId == null ? null : find(arr(data, "reservations"), "id", s.reservationId);
        if (rv != null) {
            j.put("has_reservation", true);
            j.put("reservation", obj("c_reservation_id", rv.getString("id"), "name", rv.getString("name"), "mobile", rv.getString("tel"),
                    "ontime", rv.getString("arrive_time"), "current_number", rv.getString("persons"), "earnest", rv.getDoubleValue("earnest")));
        }
        return j;
    }

    JSONObject seatList(java.util.function.Predicate<Seat> keep) {
        JSONArray list = new JSONArray();
        for (Object ro : arr(data, "rooms")) {
            JSONObject room = (JSONObject) ro;
            JSONArray cs = new JSONArray();
            for (Seat s : seats.values()) {
                if (s.roomId.equals(room.getString("id")) && keep.test(s)) {
                    cs.add(seatJson(s));
                }
            }
            list.add(obj("CRoom", roomJson(room), "CSeat", cs));
        }
        return obj("seat_list", list);
    }

    static JSONObject roomJson(JSONObject room) {
        return obj("id", room.getString("id"), "name", room.getString("name"), "minimum", room.getDoubleValue("minimum"));
    }

    private static boolean activeMatches(String filter, Seat s) {
        if (filter == null || filter.isEmpty() || "all".equals(filter) || "-1".equals(filter)) {
            return true;
        }
        for (String f : filter.split(",")) {
            if (f.trim().equals(s.active)) {
                return true;
            }
        }
        return false;
    }

    JSONObject goodsJson(JSONObject g) {
        JSONObject cat = category(g.getString("category_id"));
        JSONArray kinds = new JSONArray();
        JSONArray attr1 = new JSONArray();
        for (Object ko : arr(g, "kinds")) {
            JSONObject k = (JSONObject) ko;
            kinds.add(obj("id", k.getString("id"), "goods_id", g.getString("id"), "attr_name", k.getString("attr_name"),
                    "price", k.getDoubleValue("price")));
            attr1.add(k.getString("attr_name"));
        }
        JSONArray remarks = new JSONArray();
        for (Object ro : arr(data, "remarks")) {
            remarks.add(ro);
        }
        JSONObject j = obj("CGood", obj("id", g.getString("id"), "category_id", g.getString("category_id"),
                        "name", g.getString("name"), "sell_price", g.getDoubleValue("sell_price"),
                        "goods_type", g.getString("goods_type") == null ? "normal" : g.getString("goods_type"),
                        "is_recommend", g.getIntValue("is_recommend"), "has_component", false,
                        "unit", g.getString("unit")),
                "CMerchantUnit", obj("name", g.getString("unit")),
                "CGoodsCategory", obj("id", cat == null ? "" : cat.getString("id"), "name", cat == null ? "" : cat.getString("name")),
                "CGoodsResource", obj("url", ""),
                "CGoodsKind", kinds, "CGoodsRemark", remarks, "CGoodsComponent", new JSONArray(),
                "attr1", attr1, "attr2", new JSONArray());
        if (g.containsKey("stock")) {
            double remain = g.getDoubleValue("stock");
            j.put("CGoodsDisabled", obj("is_done", remain <= 0, "state", remain <= 0 ? 1 : 0,
                    "number", g.getString("stock_total"), "remain_number", String.valueOf((int) remain), "sale_type", "limit"));
        }
        return j;
    }

    JSONObject lineJson(Line l) {
        JSONObject cat = obj("name", l.categoryName);
        return obj("CGood", obj("id", l.goodsId, "name", l.name, "unit", l.unit),
                "CGoodsKind", obj("id", "0".equals(l.kindsId) ? "" : l.kindsId, "attr_name", l.attrName, "price", l.price), // no kind, no kind id
                "CGoodsCategory", cat,
                "COrderGood", obj("id", l.id, "goods_id", l.goodsId, "kinds_id", l.kindsId, "is_give", l.give,
                        "sell_price", l.sellPrice, "price", String.valueOf(l.price), "weight", l.weight,
                        "goods_num", l.num, "total_price", l.total(), "is_temp_change_price", false,
                        "remark", l.remark, "mark", l.mark, "goods_type", l.goodsType, "is_huacai", l.huacai,
                        "reminder_status", l.hurry, "operate_remark", l.operateRemark, "created", l.created,
                        "detail_goods", l.detailGoods));
    }

    JSONObject orderJson(Order o, List<Line> lines) {
        Seat s = seats.get(o.seatId);
        JSONObject room = s == null ? null : room(s.roomId);
        JSONArray goods = new JSONArray();
        for (Line l : lines) {
            goods.add(lineJson(l));
        }
        JSONObject j = obj("order_id", o.id, "order_sn", o.sn, "seat_id", o.seatId, "seat_no", s == null ? "" : s.no,
                "seatTypeName", room == null ? "" : room.getString("name"),
                "minimum", room == null ? 0 : room.getDoubleValue("minimum"), "service_price", 0,
                "created", o.created, "check_time", "open".equals(o.status) ? now() : o.checkTime,  // an open bill is as of now
                "vcode", "V" + o.id, "persons", o.persons,
                "mark", o.mark, "status", o.status, "total_price", goodsTotal(o),
                "give_discount", String.valueOf(giveTotal(o)), "has_activity", false,
                "discount", discount(o), "privilege", obj("list", o.privileges), "order_goods", goods);
        if (o.member != null) {
            j.put("member", memberJson(o.member));
        }
        if (o.voucher != null) {
            j.put("voucher", o.voucher);
        }
        return j;
    }

    static JSONObject memberJson(JSONObject m) {
        return obj("id", m.getString("id"), "sid", m.getString("sid"), "name", m.getString("name"),
                "level", m.getString("level"), "mobile", m.getString("mobile"), "account", m.getDoubleValue("account"),
                "password", "", "open_member_password", false, "discount", m.getDoubleValue("discount"));
    }

    String receipt(Order o) {
        Seat s = seats.get(o.seatId);
        StringBuilder sb = new StringBuilder();
        sb.append(data.getJSONObject("merchant").getString("name")).append("\n");
        sb.append("桌号: ").append(s == null ? "" : s.no).append("  人数: ").append(o.persons).append("\n");
        sb.append("单号: ").append(o.sn).append("\n");
        sb.append("--------------------------------\n");
        for (Line l : o.lines) {
            sb.append(l.name).append(l.attrName.isEmpty() ? "" : "(" + l.attrName + ")").append(l.give ? "[赠]" : "")
                    .append("  x").append(fmt(l.num)).append("  ").append(fmt(l.total())).append("\n");
        }
        JSONObject d = discount(o);
        sb.append("--------------------------------\n");
        sb.append("合计: ").append(fmt(goodsTotal(o))).append("\n");
        double off = d.getDoubleValue("memberDiscount") + d.getDoubleValue("privilegePrice") + d.getDoubleValue("voucherDiscount");
        if (off > 0) {
            sb.append("优惠: ").append(fmt(off)).append("\n");
        }
        if (d.getDoubleValue("wipePrice") > 0) {
            sb.append("抹零: ").append(fmt(d.getDoubleValue("wipePrice"))).append("\n");
        }
        sb.append("应收: ").append(fmt(d.getDoubleValue("realPrice"))).append("\n");
        if ("paid".equals(o.status)) {
            sb.append("实收: ").append(fmt(o.paid)).append(" (").append(o.checkType).append(")\n");
            sb.append("结账时间: ").append(o.checkTime).append("\n");
        }
        // the merchant's cashier is a Windows client: its print text has "\r\n" line ends (TextParser)
        return sb.toString().replace("\n", "\r\n");
    }

    static String fmt(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    JSONObject staffById(String id) {
        return find(arr(data, "staff"), "id", id);
    }

    JSONObject staffByNum(String num) {
        return find(arr(data, "staff"), "worker_num", num);
    }

    Order openOrder(Seat s, int persons, String mark, String staffId) {
        Order o = new Order();
        o.id = nextId();
        o.sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id;
        o.seatId = s.id;
        o.persons = persons;
        o.mark = mark == null ? "" : mark;
        o.staffId = staffId;
        o.created = now();
        orders.put(o.id, o);
        s.order = o;
        s.active = "2";
        s.reservationId = null;
        return o;
    }

    /** Why a seat can't be opened, or null. */
    static String openBlock(Seat s) {
        if ("2".equals(s.active)) {
            return "该桌位已开台,请选择其他桌位";
        }
        if ("1".equals(s.active)) {
            return "该桌位已被预定";
        }
        return null;
    }

    private static final String[] FEATURES = {"16", "17", "19", "20", "21", "22", "23", "24", "25", "30", "46", "48",
            "50", "52", "202", "208", "212", "324", "325", "326"};

    // ------------------------------------------------------------------ routes

    private void registerRoutes() {
        // ---- login, role features, LAN probe
        on("/", r -> ok(obj("name", data.getJSONObject("merchant").getString("name"), "time", now()), "ok"));
        on("/android_app/User/login", r -> {
            JSONObject st = staffByNum(r.s("worker_num", "username"));
            if (st == null) {
                return fail("工号不存在");
            }
            String pwd = r.s("pwd", "password");
            String real = st.getString("pwd");
            if (!pwd.equals(real) && !pwd.equalsIgnoreCase(md5(real))) {
                return fail("密码错误");
            }
            String mid = r.s("master_id");
            JSONObject m = data.getJSONObject("merchant");
            if (!mid.isEmpty() && !mid.equals(m.getString("master_id"))) {
                return fail("商户号不正确");
            }
            JSONObject c = obj("id", st.getString("id"), "master_id", m.getString("master_id"),
                    "master_key", m.getString("master_key"), "merchant_user_id", m.getString("master_id"),
                    "operate_user_id", st.getString("operate_user_id"), "worker_num", st.getString("worker_num"),
                    "user_name", st.getString("user_name"), "token", staffToken(m.getString("master_id"), st.getString("id")),
                    "auth_code", st.getString("auth_code"),
                    "device_sn", r.s("device_sn", "device_sid"), "intranet_ip", address, "domain", m.getString("domain"),
                    "platform", m.getString("platform"), "version", m.getString("version"),
                    "kernel", m.getString("kernel"), "engine_id", m.getString("engine_id"), "role_flag", st.getString("role_flag"),
                    "order_audit", m.getString("order_audit"), "is_auto_sn", "0", "is_new", "0",
                    "site_name", m.getString("name"), "merchantName", m.getString("name"),
                    "merchant_tel", m.getString("tel"), "tel", st.getString("tel"), "phone_num", st.getString("tel"),
                    "verified_mobile", st.getString("tel"));
            return ok(obj("CStaff", c), "登录成功");
        });
        on("/android_app/Staff/staffFeature", r -> {
            JSONObject st = staffById(r.s("staff_id", "operate_staff_id"));
            if (st == null) {
                st = staffByNum(r.s("worker_num"));
            }
            if (st == null) {
                return fail("员工不存在");
            }
            JSONObject f = st.getJSONObject("features");
            // As the app reads role_flag: "-1" has no feature at all; staff without a feature map have all.
            boolean none = "-1".equals(st.getString("role_flag"));
            JSONArray list = new JSONArray();
            for (String id : FEATURES) {
                boolean open = !none && (f == null || "1".equals(f.getString(id)));
                String d = "";
                if ("24".equals(id)) {
                    JSONObject pd = new JSONObject(true);
                    for (Object po : arr(data, "privileges")) {
                        pd.put(((JSONObject) po).getString("id"), open ? "1" : "0");
                    }
                    d = pd.toJSONString();
                }
                list.add(obj("feature_id", id, "open", open ? "1" : "0", "data", d));
            }
            return ok(obj("list", list));
        });
        on("/android_app/User/getDataUpdateTime", r -> ok(obj("goods_time", dataTime, "category_time", dataTime,
                "seat_time", dataTime, "room_time", dataTime, "goods_mark_time", dataTime)));
        // ---- V2 base-data sync (the app stores these replies in its local cache)
        on("/android_app/Seat/roomV2", r -> {
            JSONArray list = new JSONArray();
            for (Object ro : arr(data, "rooms")) {
                list.add(obj("CRoom", roomJson((JSONObject) ro)));
            }
            return ok(list);
        });
        on("/android_app/Seat/roomSeatV2", r -> {
            List<Seat> all = new ArrayList<>(seats.values());
            int page = Math.max(1, r.i("page", 1));
            int limit = Math.max(1, r.i("limit", 100));
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
                Seat s = all.get(i);
                list.add(obj("id", s.id, "no", s.no, "c_room_type_id", s.roomId, "maximum", s.maximum));
            }
            return ok(obj("seat", list, "paging", obj("page", page, "pageCount", Math.max(1, (all.size() + limit - 1) / limit),
                    "count", all.size())));
        });
        on("/android_app/Seat/seatActiveV2", r -> {
            String room = r.s("room_id");
            String seat = r.s("seat_id");
            JSONArray list = new JSONArray();
            for (Seat s : seats.values()) {
                if ((room.isEmpty() || room.equals(s.roomId)) && (seat.isEmpty() || seat.equals(s.id))) {
                    list.add(seatJson(s));
                }
            }
            return ok(obj("CSeat", list, "paging", obj("page", 1, "pageCount", 1, "count", list.size())));
        });
        on("/android_app/Goods/categoryV2", r -> ok(arr(data, "categories")));
        on("/android_app/Goods/getGoodsV2", r -> {
            JSONArray all = arr(data, "goods");
            int page = Math.max(1, r.i("page", 1));
            int limit = Math.max(1, r.i("limit", 100));
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
                list.add(goodsJson(all.getJSONObject(i)));
            }
            return ok(obj("goods", list, "paging", obj("page", page, "pageCount", Math.max(1, (all.size() + limit - 1) / limit),
                    "count", all.size())));
        });
        on("/android_app/Staff/reasonList", r -> ok(obj("list", arr(data, "reasons"))));

        // ---- seats
        on("/android_app/Seat/roomSeat", r -> {
            String active = r.s("active");
            String worker = r.s("worker_num");
            JSONObject st = worker.isEmpty() ? null : staffByNum(worker);
            return ok(seatList(s -> activeMatches(active, s)
                    && (st == null || (s.order != null && st.getString("id").equals(s.order.staffId)))));
        });
        on("/android_app/Seat/search", r -> {
            // one element per seat: {CRoom, CSeat, COrder when open}; key "id" looks the keyword up as a seat id
            String kw = r.s("keyword");
            String active = r.s("active");
            boolean byId = "id".equals(r.s("key"));
            JSONArray list = new JSONArray();
            for (Seat s : seats.values()) {
                if (activeMatches(active, s) && (byId ? s.id.equals(kw) : kw.isEmpty() || s.no.contains(kw)
                        || (s.order != null && s.order.sn.contains(kw)))) {
                    JSONObject seat = seatJson(s);
                    list.add(obj("CRoom", roomJson(room(s.roomId)), "CSeat", seat, "COrder", seat.remove("COrder")));
                }
            }
            return ok(obj("seat_list", list));
        });
        on("/android_app/Seat/createOrder", r -> {
            Seat s = seats.get(r.s("seat_id"));
            if (s == null) {
                return fail("桌位不存在");
            }
            String why = openBlock(s);
            if (why != null) {
                return fail(why);
            }
            int n = r.i("number", 0);
            if (n <= 0) {
                return fail("请输入就餐人数");
            }
            JSONObject st = staffByNum(r.s("worker_num"));
            Order o = openOrder(s, n, r.s("mark"), st != null ? st.getString("id") : r.s("staff_id"));
            return ok(obj("order_id", o.id, "order_sn", o.sn, "seat_id", s.id), "开台成功");
        });
        on("/android_app/Seat/changeSeat", r -> {
            Seat from = seats.get(r.s("from_seat_id"));
            Seat to = seats.get(r.s("to_seat_id"));
            if (from == null || to == null) {
                return fail("桌位不存在");
            }
            if (from.order == null || !"2".equals(from.active)) {
                return fail("原桌位未开台");
            }
            String why = openBlock(to);
            if (why != null) {
                return fail("目标" + why);
            }
            to.order = from.order;
            to.order.seatId = to.id;
            to.active = "2";
            from.order = null;
            from.active = "0";
            from.combineId = "";
            return ok(obj("order_id", to.order.id, "seat_id", to.id), "换台成功");
        });
        on("/android_app/Seat/seatCombine", r -> {
            List<String> ids = ids(r.s("seats"));
            if (ids.size() < 2) {
                return fail("请至少选择两个桌位");
            }
            for (String id : ids) {
                Seat s = seats.get(id);
                if (s == null || !"2".equals(s.active)) {
                    return fail("只能合并已开台的桌位");
                }
            }
            for (String id : ids) {
                seats.get(id).combineId = ids.get(0);
            }
            return ok(obj("combine_id", ids.get(0)), "并台成功");
        });
        on("/android_app/Seat/createReservationOrder", r -> {
            JSONObject rv = find(arr(data, "reservations"), "id", r.s("reservation_id"));
            if (rv == null) {
                return fail("预定不存在");
            }
            if (!"0".equals(rv.getString("active"))) {
                return fail("该预定已处理");
            }
            Seat s = seats.get(r.s("seat_id").isEmpty() ? rv.getString("seat_id") : r.s("seat_id"));
            if (s == null) {
                return fail("桌位不存在");
            }
            if ("2".equals(s.active) || ("1".equals(s.active) && !rv.getString("id").equals(s.reservationId))) {
                return fail(openBlock(s));
            }
            JSONObject st = staffByNum(r.s("worker_num"));
            Order o = openOrder(s, rv.getIntValue("persons"), rv.getString("mark"), st != null ? st.getString("id") : r.s("staff_id"));
            rv.put("active", "2");
            return ok(obj("order_id", o.id, "seat_id", s.id), "开台成功");
        });

        // ---- goods
        on("/android_app/Goods/category", r -> ok(arr(data, "categories")));
        on("/android_app/Goods/get_goods", r -> {
            JSONArray groups = new JSONArray();
            for (Object co : arr(data, "categories")) {
                JSONArray g = new JSONArray();
                for (Object go : arr(data, "goods")) {
                    if (((JSONObject) co).getString("id").equals(((JSONObject) go).getString("category_id"))) {
                        g.add(goodsJson((JSONObject) go));
                    }
                }
                if (!g.isEmpty()) {
                    groups.add(g);
                }
            }
            return ok(obj("goods_list", groups));
        });
        on("/android_app/Goods/get_category_goods", r -> {
            String cid = r.s("category_id");
            List<JSONObject> all = new ArrayList<>();
            for (Object go : arr(data, "goods")) {
                JSONObject g = (JSONObject) go;
                if (cid.isEmpty() || "-1".equals(cid) || cid.equals(g.getString("category_id"))) {
                    all.add(g);
                }
            }
            int page = Math.max(1, r.i("page", 1));
            int limit = Math.max(1, r.i("limit", 20));
            JSONArray inner = new JSONArray();
            for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
                inner.add(goodsJson(all.get(i)));
            }
            JSONArray groups = new JSONArray();
            groups.add(inner);
            int pages = (all.size() + limit - 1) / limit;
            return ok(obj("goods_list", groups, "paging", obj("page", page, "current", page, "pageCount", pages,
                    "count", all.size())));
        });
        on("/android_app/Goods/goodsDisabledV2", r -> {
            String cid = r.s("category_id");
            List<String> gids = ids(r.s("goods_id"));
            JSONArray list = new JSONArray();
            for (Object go : arr(data, "goods")) {
                JSONObject g = (JSONObject) go;
                if (g.containsKey("stock") && (cid.isEmpty() || cid.equals(g.getString("category_id")))
                        && (gids.isEmpty() || gids.contains(g.getString("id")))) {
                    list.add(obj("CGood", obj("id", g.getString("id")), "CGoodsDisabled", goodsJson(g).getJSONObject("CGoodsDisabled")));
                }
            }
            return ok(obj("goods", list, "paging", obj("page", 1, "pageCount", 1, "count", list.size())));
        });

        // ---- orders
        on("/android_app/Order/changeOrderGoods", this::changeOrderGoods);
        on("/android_app/Order/seatOrderView", r -> {
            Order o = order(r);
            if (o == null || !"open".equals(o.status)) {
                return fail("该桌位没有未结账的订单");
            }
            JSONArray a = new JSONArray();
            a.add(orderJson(o, o.lines));
            if ("cate".equals(r.s("goods_format"))) {
                // grouped by category: [{CGoodsCategory, CGoodList: [line, ...]}, ...]
                Map<String, JSONObject> groups = new LinkedHashMap<>();
                for (Object lo : a.getJSONObject(0).getJSONArray("order_goods")) {
                    JSONObject cat = ((JSONObject) lo).getJSONObject("CGoodsCategory");
                    groups.computeIfAbsent(cat.getString("name"), k -> obj("CGoodsCategory", cat, "CGoodList", new JSONArray()))
                            .getJSONArray("CGoodList").add(lo);
                }
                a.getJSONObject(0).put("order_goods", new JSONArray(new ArrayList<>(groups.values())));
            }
            return ok(a);
        });
        on("/android_app/Order/seatOrderSpecialView", r -> {
            Order o = order(r);
            if (o == null) {
                return fail("该桌位没有订单");
            }
            JSONArray a = new JSONArray();
            a.add(orderJson(o, "GIVE".equalsIgnoreCase(r.s("type")) ? o.given : o.returned));
            return ok(a);
        });
        on("/android_app/Order/upOrderPersons", r -> {
            Order o = order(r);
            if (o == null || !"open".equals(o.status)) {
                return fail("订单不存在");
            }
            int n = r.i("number", r.i("persons", 0));
            if (n <= 0) {
                return fail("人数不正确");
            }
            o.persons = n;
            return ok(obj("order_id", o.id, "persons", n), "修改成功");
        });
        on("/android_app/Order/seatHurryDishes", r -> {
            Order o = order(r);
            if (o == null || !"open".equals(o.status)) {
                return fail("该桌位未开台");
            }
            if (o.lines.isEmpty()) {
                return fail("该桌位还没有点菜");
            }
            o.hurry++;
            for (Line l : o.lines) {
                if (!l.huacai) {
                    l.hurry++;
                }
            }
            return ok(obj("order_id", o.id, "hurry", o.hurry), "催菜成功");
        });
        on("/android_app/Order/onSeatGoods", r -> cross(r, true));
        on("/android_app/Order/unSeatGoods", r -> cross(r, false));
        on("/android_app/Order/get_seat_goods", r -> {
            Order o = order(r);
            if (o == null || !"open".equals(o.status)) {
                return fail("该桌位未开台");
            }
            JSONArray goods = new JSONArray();
            for (Line l : o.lines) {
                goods.add(obj("id", l.id, "goods_id", l.goodsId, "name", l.name, "goods_type", l.goodsType, "mark", l.mark,
                        "number", l.num, "max_number", (int) Math.ceil(l.num), "weight", l.weight, "is_give", l.give,
                        "is_huacai", l.huacai, "price", l.price, "attr_name", l.attrName, "detail_goods", new JSONArray()));
            }
            return ok(obj("order_id", o.id, "goods", goods));
        });
        on("/android_app/Order/changeSeatGoods", r -> {
            Seat from = seats.get(r.s("from_seat_id"));
            Seat to = seats.get(r.s("to_seat_id"));
            if (from == null || to == null || from.order == null || to.order == null) {
                return fail("转台的两个桌位都必须已开台");
            }
            if (from == to) {
                return fail("不能转到同一桌位");
            }
            String raw = r.s("order_goods_id");
            List<String[]> moves = new ArrayList<>();
            if (raw.startsWith("[")) {
                for (Object x : JSON.parseArray(raw)) {
                    if (x instanceof JSONObject) {
                        JSONObject j = (JSONObject) x;
                        moves.add(new String[]{j.getString("id"), j.getString("number")});
                    } else {
                        moves.add(new String[]{String.valueOf(x), null});
                    }
                }
            } else {
                for (String id : ids(raw)) {
                    moves.add(new String[]{id, null});
                }
            }
            int moved = 0;
            for (String[] m : moves) {
                Line l = line(m[0]);
                if (l == null || !from.order.lines.contains(l)) {
                    return fail("菜品不在原桌位: " + m[0]);
                }
                double n = m[1] == null ? l.num : Double.parseDouble(m[1]);
                if (n <= 0 || n > l.num) {
                    return fail("转台数量不正确");
                }
                Line c = copy(l, n);
                l.num = round(l.num - n);
                if (l.num <= 0) {
                    from.order.lines.remove(l);
                }
                to.order.lines.add(c);
                moved++;
            }
            return ok(obj("count", moved, "from_total", goodsTotal(from.order), "to_total", goodsTotal(to.order)), "转台成功");
        });
        on("/android_app/OrderCheckout/updateCOrderGoodsWeight", r -> {
            JSONArray a = JSON.parseArray(r.s("order_data").isEmpty() ? "[]" : r.s("order_data"));
            for (Object x : a) {
                JSONObject j = (JSONObject) x;
                Line l = line(j.getString("id"));
                if (l == null) {
                    return fail("菜品不存在");
                }
                l.weight = j.getDoubleValue("weight");
                if (l.weight > 0) {
                    l.price = round(l.sellPrice * l.weight);
                }
            }
            return ok(obj("count", a.size()), "修改成功");
        });

        // ---- checkout
        for (String pre : new String[]{"/android_app/OrderCheckout/", "/android_app/SnackCheckout/"}) {
            on(pre + "privilegeList", r -> {
                JSONArray list = new JSONArray();
                for (Object po : arr(data, "privileges")) {
                    JSONObject p = (JSONObject) po;
                    list.add(obj("id", p.getString("id"), "name", p.getString("name"), "type", p.getString("type"),
                            "value", p.getDoubleValue("value"), "threshold", p.getDoubleValue("threshold")));
                }
                return ok(obj("list", list));
            });
            on(pre + "usePrivilege", r -> {
                Order o = order(r);
                if (o == null || !"open".equals(o.status)) {
                    return fail("订单不存在或已结账");
                }
                List<JSONObject> ps = new ArrayList<>();
                for (String id : ids(r.s("keyword"))) {
                    JSONObject p = find(arr(data, "privileges"), "id", id);
                    if (p == null) {
                        return fail("优惠不存在: " + id);
                    }
                    ps.add(p);
                }
                o.privileges = ps;
                return ok(obj("discount", discount(o)), ps.isEmpty() ? "已取消优惠" : "优惠已使用");
            });
            on(pre + "getSearchMember", r -> {
                Order o = order(r);
                String kw = r.s("keyword");
                JSONObject m = find(arr(data, "members"), "sid", kw);
                if (m == null) {
                    m = find(arr(data, "members"), "mobile", kw);
                }
                if (m == null) {
                    return fail("会员不存在");
                }
                if (o != null && "open".equals(o.status)) {
                    o.member = m;
                }
                return ok(obj("ret", memberJson(m), "discount", o == null ? null : discount(o)), "查询成功");
            });
            on(pre + "getSearchVoucher", r -> {
                Order o = order(r);
                if (o == null || !"open".equals(o.status)) {
                    return fail("订单不存在或已结账");
                }
                JSONObject v = find(arr(data, "vouchers"), "code", r.s("keyword"));
                if (v == null) {
                    return fail("优惠券不存在");
                }
                if (v.getBooleanValue("used")) {
                    return fail("该优惠券已使用");
                }
                if (goodsTotal(o) < v.getDoubleValue("threshold")) {
                    return fail("未满足优惠券使用条件: " + v.getString("rule"));
                }
                o.voucher = v;
                return ok(obj("rule", v.getString("rule"), "discount", discount(o)), "优惠券可用");
            });
            on(pre + "cancelDiscount", r -> {
                Order o = order(r);
                if (o == null || !"open".equals(o.status)) {
                    return fail("订单不存在或已结账");
                }
                switch (r.s("type")) {
                    case "member": o.member = null; break;
                    case "voucher": o.voucher = null; break;
                    case "privilege": o.privileges.clear(); break;
                    case "wipe": o.wipe = 0; break;
                    default: return fail("未知的优惠类型");
                }
                return ok(obj("discount", discount(o)), "已取消");
            });
            on(pre + "userOtherDiscount", r -> {
                Order o = order(r);
                if (o == null || !"open".equals(o.status)) {
                    return fail("订单不存在或已结账");
                }
                double v = r.d("value", -1);
                o.wipe = 0;
                double max = discount(o).getDoubleValue("realPrice");
                if (v < 0 || v > max) {
                    return fail("抹零金额不正确");
                }
                o.wipe = round(v);
                return ok(obj("discount", discount(o)), "抹零成功");
            });
            on(pre + "cashCouponList", r -> {
                JSONArray list = new JSONArray();
                for (Object vo : arr(data, "vouchers")) {
                    JSONObject v = (JSONObject) vo;
                    if (!v.getBooleanValue("used")) {
                        list.add(obj("id", v.getString("code"), "event_id", v.getString("code"), "name", v.getString("rule"),
                                "value", v.getDoubleValue("value"), "threshold", v.getDoubleValue("threshold")));
                    }
                }
                return ok(list);
            });
            on(pre + "cashCouponUse", r -> {
                Order o = order(r);
                if (o == null || !"open".equals(o.status)) {
                    return fail("订单不存在或已结账");
                }
                List<String> ids = ids(r.s("event_ids"));
                JSONObject v = ids.isEmpty() ? null : find(arr(data, "vouchers"), "code", ids.get(0));
                if (v == null || v.getBooleanValue("used")) {
                    return fail("优惠券不可用");
                }
                o.voucher = v;
                return ok(obj("discount", discount(o)), "使用成功");
            });
        }
        on("/android_app/Order/seatCheckout", this::checkout);
        // ---- snack (fast-food) mode: an order per submit, no seat needed
        on("/android_app/Seat/get_serial", r -> ok(obj("max_serial", String.valueOf(snackSerial + 1))));
        on("/android_app/Order/snackSubmit", r -> {
            JSONArray goods = JSON.parseArray(r.s("goods").isEmpty() ? "[]" : r.s("goods"));
            if (goods.isEmpty()) {
                return fail("请先点菜");
            }
            Order o = new Order();
            o.id = nextId();
            o.sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id;
            o.seatId = r.s("seat_id");
            o.persons = 1;
            o.mark = r.s("mark");
            o.staffId = r.s("staff_id");
            o.created = now();
            for (Object x : goods) {
                ((JSONObject) x).put("action", "ADD");
            }
            JSONObject res = applyGoods(o, goods);
            if (res != null) {
                return res;
            }
            orders.put(o.id, o);
            snackSerial = Math.max(snackSerial + 1, r.i("serial", 0));
            return ok(obj("order_id", o.id, "order_sn", o.sn, "serial", snackSerial, "total_price", goodsTotal(o),
                    "discount", discount(o)), "下单成功");
        });
        on("/android_app/Order/snackCheckOut", this::checkout);
        on("/ClientPrint/getCheckInfo", r -> {
            Order o = orders.get(r.s("order_id"));
            if (o == null) {
                return fail("订单不存在");
            }
            return ok(obj("order_id", o.id, "printContent", receipt(o)));
        });
        on("/android_app/Member/rechargeType", r -> ok(arr(data, "pay_types")));
        on("/android_app/Member/rechargePar", r -> {
            JSONObject m = find(arr(data, "members"), "id", r.s("member_id"));
            if (m == null) {
                return fail("会员不存在", null);  // no data block: the app takes any as the recharge order
            }
            return ok(obj("CMemberRechargeRecord", obj("id", nextId(), "member_id", m.getString("id"))));
        });
        Handler recharge = r -> {
            JSONObject m = find(arr(data, "members"), "id", r.s("member_id"));
            if (m == null) {
                return fail("会员不存在");
            }
            double v = r.d("value", 0);
            if (v <= 0) {
                return fail("充值金额不正确");
            }
            double bonus = 0;
            JSONObject act = find(arr(data, "recharge_activities"), "id", r.s("activity_id"));
            if (act != null && v >= act.getDoubleValue("value")) {
                bonus = act.getDoubleValue("give");
            }
            setAccount(m, m.getDoubleValue("account") + v + bonus);
            return ok(obj("name", m.getString("name"), "actual_amount", fmt(v), "credited_amount", fmt(v + bonus),
                    "account_amount", fmt(m.getDoubleValue("account"))), "充值成功");
        };
        on("/android_app/Member/recharge", recharge);
        on("/android_app/Member/activityRecharge", recharge);
        on("/android_app/Member/getActivityRecharge", r -> ok(obj("list", arr(data, "recharge_activities"))));

        // ---- queue
        on("/android_app/Queue/queue", r -> {
            JSONArray list = new JSONArray();
            for (Object qo : arr(data, "queues")) {
                JSONObject q = (JSONObject) qo;
                int unpass = 0;
                for (Object io : arr(q, "items")) {
                    if ("0".equals(((JSONObject) io).getString("state"))) {
                        unpass++;
                    }
                }
                list.add(obj("id", q.getString("id"), "name", q.getString("name"), "number_range", q.getString("number_range"),
                        "unpass", unpass));
            }
            return ok(obj("list", list));
        });
        on("/android_app/Queue/item", r -> {
            // is_all "1" is the app's "全部" tab (queue_id -1): the waiting numbers of every queue.
            boolean all = "1".equals(r.s("is_all"));
            JSONObject q = find(arr(data, "queues"), "id", r.s("queue_id"));
            if (q == null && !all) {
                return fail("队列不存在");
            }
            List<JSONObject> items = new ArrayList<>();
            for (Object qo : all ? arr(data, "queues") : new JSONArray(java.util.Collections.singletonList(q))) {
                for (Object io : arr((JSONObject) qo, "items")) {
                    JSONObject it = (JSONObject) io;
                    if ("0".equals(it.getString("state"))) {
                        items.add(it);
                    }
                }
            }
            int page = Math.max(1, r.i("page", 1));
            int limit = Math.max(1, r.i("limit", 20));
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * limit; i < Math.min(items.size(), page * limit); i++) {
                list.add(items.get(i));
            }
            return ok(obj("list", list, "paging", obj("current", page, "pageCount", (items.size() + limit - 1) / limit,
                    "count", items.size())));
        });
        on("/android_app/Queue/push_item", r -> {
            int n = r.i("person_number", 0);
            if (n <= 0) {
                return fail("请输入就餐人数");
            }
            JSONObject q = null;
            for (Object qo : arr(data, "queues")) {
                String[] range = ((JSONObject) qo).getString("number_range").split("-");
                if (n >= Integer.parseInt(range[0].trim()) && n <= Integer.parseInt(range[range.length - 1].trim())) {
                    q = (JSONObject) qo;
                }
            }
            if (q == null) {
                return fail("没有适合" + n + "人的队列");
            }
            JSONArray items = arr(q, "items");
            int next = q.getIntValue("next_no") + 1;
            q.put("next_no", next);
            String index = q.getString("prefix") + String.format("%03d", next);
            items.add(obj("id", nextId(), "index", index, "person_number", String.valueOf(n), "tel", r.s("tel"),
                    "wait_time", "0", "call_number", "0", "state", "0", "created", now()));
            int unpass = 0;
            for (Object io : items) {
                if ("0".equals(((JSONObject) io).getString("state"))) {
                    unpass++;
                }
            }
            return ok(obj("item", obj("value", obj("index", index, "code_url", "")),
                    "queue", obj("value", obj("unpass", unpass))), "取号成功");
        });
        on("/android_app/Queue/call_item", r -> {
            JSONObject it = queueItem(r.s("item_id"));
            if (it == null || !"0".equals(it.getString("state"))) {
                return fail("排号不存在或已处理");
            }
            int c = it.getIntValue("call_number") + 1;
            it.put("call_number", String.valueOf(c));
            return ok(obj("item", obj("value", obj("index", it.getString("index"), "call_number", c,
                    "description", "请" + it.getString("index") + "号顾客就餐", "callTime", "1"))), "叫号成功");
        });
        on("/android_app/Queue/cancel_item", r -> {
            JSONObject it = queueItem(r.s("item_id"));
            if (it == null || !"0".equals(it.getString("state"))) {
                return fail("排号不存在或已处理");
            }
            it.put("state", "2");
            return ok(obj("id", it.getString("id")), "已过号");
        });
        on("/android_app/Queue/order_item", r -> {
            JSONObject it = queueItem(r.s("item_id"));
            if (it == null || !"0".equals(it.getString("state"))) {
                return fail("排号不存在或已处理");
            }
            // the seat was opened first (Seat/createOrder); the number is seated on its open order
            Seat s = seats.get(r.s("seat_id"));
            if (s == null) {
                return fail("桌位不存在");
            }
            if (s.order == null || !"2".equals(s.active)) {
                return fail("该桌位未开台,请先开台");
            }
            it.put("state", "1");
            return ok(obj("order_id", s.order.id, "seat_id", s.id), "开台成功");
        });

        // ---- takeaway
        on("/android_app/Takeaway/takeawayCount", r -> {
            int[] c = new int[4];
            for (Object to : arr(data, "takeaways")) {
                String a = ((JSONObject) to).getString("active");
                int i = "audit".equals(a) ? 0 : "con".equals(a) ? 1 : "dis".equals(a) ? 2 : "done".equals(a) ? 3 : -1;
                if (i >= 0) {
                    c[i]++;
                }
            }
            return ok(obj("audit", c[0], "con", c[1], "dis", c[2], "done", c[3]));
        });
        on("/android_app/Takeaway/takeawayList", r -> {
            String active = r.s("active");
            List<JSONObject> all = new ArrayList<>();
            for (Object to : arr(data, "takeaways")) {
                JSONObject t = (JSONObject) to;
                if (active.isEmpty() || active.equals(t.getString("active"))) {
                    all.add(t);
                }
            }
            int page = Math.max(1, r.i("page", 1));
            int limit = Math.max(1, r.i("limit", 20));
            JSONArray items = new JSONArray();
            for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
                items.add(obj("TakeawayOrder", takeawayJson(all.get(i))));
            }
            return ok(obj("item", items, "paging", obj("current", page, "pageCount", (all.size() + limit - 1) / limit,
                    "count", all.size())));
        });
        on("/android_app/Takeaway/takeawayView", r -> {
            JSONObject t = takeaway(r);
            if (t == null) {
                return fail("外卖订单不存在");
            }
            JSONArray goods = new JSONArray();
            for (Object go : arr(t, "goods")) {
                JSONObject g = (JSONObject) go;
                goods.add(obj("COrderGood", obj("goods_num", g.getString("num"), "price", g.getString("price")),
                        "CGood", obj("name", g.getString("name"), "unit", g.getString("unit"))));
            }
            return ok(obj("TakeawayOrder", takeawayJson(t), "COrderGood", goods));
        });
        on("/android_app/Takeaway/takeawayActivChange", r -> {
            JSONObject t = takeaway(r);
            if (t == null) {
                return fail("外卖订单不存在");
            }
            String cur = t.getString("active");
            String next = "audit".equals(cur) ? "con" : "con".equals(cur) ? "dis" : "dis".equals(cur) ? "done" : null;
            if (next == null) {
                return fail("订单状态不能再变更");
            }
            t.put("active", next);
            return ok(obj("id", t.getString("id"), "active", next), "操作成功");
        });
        on("/android_app/Takeaway/takeawayActivCancel", r -> {
            JSONObject t = takeaway(r);
            if (t == null) {
                return fail("外卖订单不存在");
            }
            if ("done".equals(t.getString("active")) || "cancel".equals(t.getString("active"))) {
                return fail("订单已完成或已取消");
            }
            t.put("active", "cancel");
            t.put("cancel_reason", r.s("cancel_reason"));
            return ok(obj("id", t.getString("id"), "active", "cancel"), "已取消");
        });
        on("/android_app/Takeaway/takeawayCheckOut", r -> {
            JSONObject t = takeaway(r);
            if (t == null) {
                return fail("外卖订单不存在");
            }
            if (t.getBooleanValue("is_paid")) {
                return fail("订单已结账", obj("status", "-1"));
            }
            t.put("is_paid", true);
            t.put("check_type", r.s("checkType"));
            return ok(obj("id", t.getString("id"), "status", "1", "printContent", "外卖单 " + t.getString("order_sn")
                    + "\n合计: " + fmt(t.getDoubleValue("total_price")) + "\n"), "结账成功");
        });
        on("/android_app/takeaway/getDriverPosition", r -> {
            JSONObject t = takeaway(r);
            if (t == null) {
                return fail("外卖订单不存在");
            }
            // TakeOutActivity reads the rider's distance as data.info.distance (TakeOutDistance).
            return ok(obj("info", obj("distance", t.getJSONObject("distribute_info") == null ? 0
                    : t.getJSONObject("distribute_info").getIntValue("riding_distance"))));
        });
        on("/android_app/takeaway/addFnDistribute", r -> {
            JSONObject t = takeaway(r);
            if (t == null) {
                return fail("外卖订单不存在");
            }
            t.put("distribute_info", obj("state", "1", "riding_distance", "1200"));
            return ok(obj("id", t.getString("id")), "已呼叫骑手");
        });
        on("/android_app/takeaway/cancelFnDistribute", r -> {
            JSONObject t = takeaway(r);
            if (t == null || t.getJSONObject("distribute_info") == null) {
                return fail("该订单没有配送");
            }
            t.remove("distribute_info");
            return ok(obj("id", t.getString("id")), "已取消配送");
        });

        // ---- online payments (WeChat / Alipay QR). Nobody pays here: a pay order stays unpaid
        // until a test calls markPaid(vcode); the app then settles the bill itself (seatCheckout,
        // snackCheckOut, takeawayCheckOut or the recharge, with checkType wxpay / alipay).
        on("/android_app/CApiPay/weiXinPay", r -> createPay(r, "weixin"));
        on("/android_app/CApiPay/aliPay", r -> createPay(r, "alipay"));
        on("/android_app/CApiPay/weiXinOrderQuery", r -> queryPay(r, "weixin"));
        on("/android_app/CApiPay/aliOrderQuery", r -> queryPay(r, "alipay"));
        // the customer's pay code scanned by the waiter: nothing can charge it here
        on("/android_app/CApiPay/aliMicroPay", r -> r.s("auth_code").isEmpty() ? fail("请扫描顾客的付款码")
                : fail("付款码支付失败: 本店服务器未开通付款码收款,请使用其他支付方式", obj("trade_state", "PAYERROR")));
        // free seat numbers for fast food: free seats not held by an unpaid fast-food order
        on("/android_app/Seat/get_snacks_seat", r -> {
            JSONArray list = new JSONArray();
            for (Seat s : seats.values()) {
                boolean held = false;
                for (Order o : orders.values()) {
                    held |= s.id.equals(o.seatId) && "open".equals(o.status);
                }
                if ("0".equals(s.active) && !held) {
                    list.add(obj("id", s.id, "no", s.no));
                }
            }
            return ok(obj("seat_list", list));
        });

        // ---- call-center messages
        on("/android_app/User/getCustomerCount", r -> {
            int n = 0;
            for (Object mo : arr(data, "messages")) {
                if (!((JSONObject) mo).getBooleanValue("is_done")) {
                    n++;
                }
            }
            return ok(obj("count", n));
        });
        on("/android_app/User/getCustomerList", r -> {
            JSONArray all = arr(data, "messages");
            int page = Math.max(1, r.i("page", 1));
            int limit = Math.max(1, r.i("limit", 20));
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
                list.add(all.get(i));
            }
            return ok(obj("list", list, "paging", obj("current", page, "pageCount", (all.size() + limit - 1) / limit,
                    "count", all.size())));
        });
        on("/android_app/User/doneMsg", r -> {
            int n = 0;
            for (String id : ids(r.s("ids"))) {
                JSONObject m = find(arr(data, "messages"), "id", id);
                if (m != null) {
                    m.put("is_done", true);
                    n++;
                }
            }
            return n == 0 ? fail("消息不存在") : ok(obj("count", n), "已处理");
        });
        on("/android_app/User/delMsg", r -> {
            int n = 0;
            for (String id : ids(r.s("ids"))) {
                JSONObject m = find(arr(data, "messages"), "id", id);
                if (m != null) {
                    arr(data, "messages").remove(m);
                    n++;
                }
            }
            return n == 0 ? fail("消息不存在") : ok(obj("count", n), "已删除");
        });

        // ---- reservations
        on("/android_app/Reservation/reservationOrderLlist", r -> {
            String active = r.s("active");
            String kw = r.s("keyword");
            JSONArray list = new JSONArray();
            for (Object o : arr(data, "reservations")) {
                JSONObject rv = (JSONObject) o;
                if ((active.isEmpty() || active.equals(rv.getString("active")))
                        && (kw.isEmpty() || rv.getString("name").contains(kw) || rv.getString("tel").contains(kw))) {
                    Seat s = seats.get(rv.getString("seat_id"));
                    list.add(obj("CReservation", rv, "CSeat", s == null ? null : seatJson(s)));
                }
            }
            return ok(obj("list", list, "paging", obj("current", 1, "pageCount", 1, "count", list.size())));
        });
        on("/android_app/Reservation/cancelReservationOrder", r -> {
            JSONObject rv = find(arr(data, "reservations"), "id", r.s("id", "reservation_id"));
            if (rv == null) {
                return fail("预定不存在");
            }
            if (!"0".equals(rv.getString("active"))) {
                return fail("该预定已处理");
            }
            rv.put("active", "3");
            rv.put("cancel_reason", r.s("cancel_reason"));
            Seat s = seats.get(rv.getString("seat_id"));
            if (s != null && rv.getString("id").equals(s.reservationId)) {
                s.reservationId = null;
                s.active = "0";
            }
            return ok(obj("id", rv.getString("id")), "已取消预定");
        });

        // ---- order audit (dishes added by customers wait for staff approval)
        on("/android_app/order/auditOrderCount", r -> {
            int n = 0;
            for (Order o : orders.values()) {
                if (!o.pendingAudit.isEmpty()) {
                    n++;
                }
            }
            return ok(obj("number", n));
        });
        on("/android_app/Order/auditSeatList", r -> {
            String kw = r.s("keyword");
            JSONObject l = seatList(s -> s.order != null && !s.order.pendingAudit.isEmpty() && (kw.isEmpty() || s.no.contains(kw)));
            for (Object so : l.getJSONArray("seat_list")) {
                JSONObject room = ((JSONObject) so).getJSONObject("CRoom");
                for (Object co : ((JSONObject) so).getJSONArray("CSeat")) {
                    ((JSONObject) co).put("c_room_type_name", room.getString("name"));
                }
            }
            return ok(l);
        });
        on("/android_app/Order/auditOrderView", r -> {
            Order o = orders.get(r.s("order_id"));
            if (o == null) {
                return fail("订单不存在");
            }
            Seat s = seats.get(o.seatId);
            JSONArray a = new JSONArray();
            for (Object x : o.pendingAudit) {
                JSONObject j = (JSONObject) x;
                JSONObject g = goods(j.getString("goods_id"));
                JSONObject gj = g == null ? obj("CGoodsCategory", obj("id", "", "name", ""), "CGoodsKind", new JSONArray()) : goodsJson(g);
                a.add(obj("COrderGood", obj("id", j.getString("audit_id"), "goods_id", j.getString("goods_id"),
                                "kinds_id", j.getString("kinds_id"), "goods_num", j.getDoubleValue("number"),
                                "weight", j.getDoubleValue("weight"), "remark", j.getString("remark"),
                                "name", g == null ? "" : g.getString("name"),
                                "total_price", round(j.getDoubleValue("price") * j.getDoubleValue("number"))),
                        "CGoodsCategory", gj.get("CGoodsCategory"),
                        "CGoodsKind", gj.get("CGoodsKind"), "CGoodsComponent", new JSONArray()));
            }
            return ok(obj("COrderInfo", obj("seat_id", o.seatId, "no", s == null ? "" : s.no,
                    "room_type_name", s == null ? "" : room(s.roomId).getString("name"),
                    "persons", String.valueOf(o.persons), "mark", o.mark), "COrderGoodAudit", a));
        });
        on("/android_app/Order/auditOrder", r -> {
            Order o = orders.get(r.s("order_id"));
            if (o == null || o.pendingAudit.isEmpty()) {
                return fail("没有待审核的菜品");
            }
            // OrderCheckDetailActivity sends state "2" to approve and "3" to refuse
            boolean pass = "2".equals(r.s("state"));
            int n = o.pendingAudit.size();
            if (pass) {
                JSONObject res = applyGoods(o, o.pendingAudit);
                if (res != null) {
                    return res;
                }
            }
            o.pendingAudit = new JSONArray();
            return ok(obj("order_id", o.id, "count", n, "total_price", goodsTotal(o)), pass ? "审核通过" : "已拒绝");
        });
    }

    // ------------------------------------------------------------------ bigger handlers

    private JSONObject queueItem(String id) {
        for (Object qo : arr(data, "queues")) {
            JSONObject it = find(arr((JSONObject) qo, "items"), "id", id);
            if (it != null) {
                return it;
            }
        }
        return null;
    }

    private JSONObject takeaway(Req r) {
        return find(arr(data, "takeaways"), "id", r.s("id", "order_id"));
    }

    private static JSONObject takeawayJson(JSONObject t) {
        JSONObject j = new JSONObject(true);
        for (String k : t.keySet()) {
            if (!"goods".equals(k)) {
                j.put(k, t.get(k));
            }
        }
        if (!j.containsKey("distribute_info")) {
            j.put("distribute_info", obj("riding_distance", "0"));
        }
        return j;
    }

    private JSONObject cross(Req r, boolean on) {
        List<String> ids = ids(r.s("c_order_goods_id"));
        if (ids.isEmpty()) {
            return fail("请选择菜品");
        }
        for (String id : ids) {
            Line l = line(id);
            if (l == null) {
                return fail("菜品不存在: " + id);
            }
            if (l.huacai == on) {
                return fail(l.name + (on ? " 已划菜" : " 未划菜"));
            }
        }
        for (String id : ids) {
            line(id).huacai = on;
        }
        return ok(obj("count", ids.size()), on ? "划菜成功" : "已取消划菜");
    }

    private Line copy(Line l, double num) {
        Line c = new Line();
        c.id = nextId();
        c.goodsId = l.goodsId;
        c.kindsId = l.kindsId;
        c.name = l.name;
        c.unit = l.unit;
        c.attrName = l.attrName;
        c.categoryName = l.categoryName;
        c.goodsType = l.goodsType;
        c.remark = l.remark;
        c.mark = l.mark;
        c.detailGoods = l.detailGoods;
        c.sellPrice = l.sellPrice;
        c.price = l.price;
        c.weight = l.weight;
        c.give = l.give;
        c.huacai = l.huacai;
        c.num = num;
        c.created = now();
        return c;
    }

    private JSONObject changeOrderGoods(Req r) {
        JSONArray goods;
        try {
            goods = JSON.parseArray(r.s("goods").isEmpty() ? "[]" : r.s("goods"));
        } catch (RuntimeException e) {
            return fail("菜品数据格式不正确");
        }
        String seatId = r.s("seat_id");
        if (seatId.isEmpty() && !goods.isEmpty()) {
            seatId = goods.getJSONObject(0).getString("seat_id");
        }
        Seat s = seats.get(seatId);
        if (s == null) {
            return fail("桌位不存在");
        }
        if (s.order == null || !"2".equals(s.active)) {
            return fail("该桌位未开台,请先开台");
        }
        Order o = s.order;
        if (!r.s("mark").isEmpty()) {
            o.mark = r.s("mark");
        }
        String audit = r.s("audit_goods");
        if (!audit.isEmpty() && audit.startsWith("[")) {
            for (Object x : JSON.parseArray(audit)) {
                JSONObject j = (JSONObject) x;
                j.put("audit_id", nextId());
                o.pendingAudit.add(j);
            }
        }
        if (goods.isEmpty()) {
            return audit.isEmpty() ? fail("没有要提交的菜品") : ok(obj("order_id", o.id, "total_price", goodsTotal(o)), "已提交审核");
        }
        String action = goods.getJSONObject(0).getString("action");
        JSONObject res = applyGoods(o, goods);
        if (res != null) {
            return res;
        }
        String msg = "GIVE".equalsIgnoreCase(action) ? "赠菜成功" : "SUB".equalsIgnoreCase(action) ? "退菜成功" : "下单成功";
        return ok(obj("order_id", o.id, "order_sn", o.sn, "total_price", goodsTotal(o), "discount", discount(o)), msg);
    }

    /** Validates all items first, then applies them; returns an error reply or null. */
    private JSONObject applyGoods(Order o, JSONArray goods) {
        Map<String, Double> need = new HashMap<>();
        for (Object x : goods) {
            JSONObject j = (JSONObject) x;
            String action = j.getString("action") == null ? "ADD" : j.getString("action").toUpperCase(Locale.ROOT);
            double n = j.getDoubleValue("number");
            if (n <= 0) {
                return fail("菜品数量不正确");
            }
            if ("ADD".equals(action)) {
                JSONObject g = goods(j.getString("goods_id"));
                if (g == null) {
                    return fail("菜品不存在: " + j.getString("goods_id"));
                }
                String kid = j.getString("kinds_id");
                if (kid != null && !kid.isEmpty() && !"0".equals(kid) && find(arr(g, "kinds"), "id", kid) == null) {
                    return fail(g.getString("name") + " 规格不存在");
                }
                need.merge(g.getString("id"), n, Double::sum);
                if (g.containsKey("stock") && need.get(g.getString("id")) > g.getDoubleValue("stock")) {
                    return fail(g.getString("name") + " 已售罄或库存不足(剩余" + (int) g.getDoubleValue("stock") + ")");
                }
            } else if ("SUB".equals(action) || "GIVE".equals(action)) {
                Line l = line(j.getString("id"));
                if (l == null || !o.lines.contains(l)) {
                    return fail("该菜品不在本桌订单中");
                }
                if (n > l.num + 1e-9) {
                    return fail(l.name + " 数量不足,最多" + fmt(l.num));
                }
                if ("GIVE".equals(action) && l.give) {
                    return fail(l.name + " 已是赠菜");
                }
            } else {
                return fail("未知操作: " + action);
            }
        }
        for (Object x : goods) {
            JSONObject j = (JSONObject) x;
            String action = j.getString("action") == null ? "ADD" : j.getString("action").toUpperCase(Locale.ROOT);
            double n = j.getDoubleValue("number");
            if ("ADD".equals(action)) {
                JSONObject g = goods(j.getString("goods_id"));
                JSONObject cat = category(g.getString("category_id"));
                JSONObject kind = find(arr(g, "kinds"), "id", j.getString("kinds_id"));
                Line l = new Line();
                l.id = nextId();
                l.goodsId = g.getString("id");
                l.kindsId = kind == null ? "0" : kind.getString("id");
                l.attrName = kind == null ? "" : kind.getString("attr_name");
                l.name = g.getString("name");
                l.unit = g.getString("unit");
                l.categoryName = cat == null ? "" : cat.getString("name");
                l.goodsType = g.getString("goods_type") == null ? "normal" : g.getString("goods_type");
                l.sellPrice = kind == null ? g.getDoubleValue("sell_price") : kind.getDoubleValue("price");
                l.weight = j.getDoubleValue("weight");
                l.price = "is_weight".equals(l.goodsType) && l.weight > 0 ? round(l.sellPrice * l.weight) : l.sellPrice;
                l.num = n;
                l.give = j.getIntValue("is_give") == 1;
                l.remark = j.getString("remark") == null ? "" : j.getString("remark");
                l.mark = j.getString("mark") == null ? "" : j.getString("mark");
                l.detailGoods = j.getString("detail_goods") == null ? "" : j.getString("detail_goods");
                l.created = now();
                o.lines.add(l);
                if (g.containsKey("stock")) {
                    g.put("stock", g.getDoubleValue("stock") - n);
                }
            } else {
                Line l = line(j.getString("id"));
                Line part = copy(l, n);
                part.operateRemark = j.getString("operate_remark") == null ? j.getString("mark") : j.getString("operate_remark");
                l.num = round(l.num - n);
                if ("SUB".equals(action)) {
                    o.returned.add(part);
                    if (l.num <= 0) {
                        o.lines.remove(l);
                    }
                } else {
                    part.give = true;
                    o.given.add(copy(part, n));
                    if (l.num <= 0) {
                        o.lines.set(o.lines.indexOf(l), part);
                    } else {
                        o.lines.add(o.lines.indexOf(l) + 1, part);
                    }
                }
            }
        }
        return null;
    }

    private JSONObject checkout(Req r) {
        Order o = order(r);
        if (o == null) {
            return fail("订单不存在");
        }
        if ("paid".equals(o.status)) {
            return fail("该订单已结账", obj("status", "-1", "order_id", o.id));
        }
        if (o.lines.isEmpty()) {
            return fail("该桌位还没有点菜,不能结账");
        }
        String type = r.s("checkType").isEmpty() ? "cash" : r.s("checkType");
        if (!r.s("wipePrice").isEmpty()) {
            o.wipe = 0;
            double w = r.d("wipePrice", 0);
            if (w < 0 || w > discount(o).getDoubleValue("realPrice")) {
                return fail("抹零金额不正确");
            }
            o.wipe = round(w);
        }
        double due = discount(o).getDoubleValue("realPrice");
        double paid = r.s("realPrice").isEmpty() ? due : r.d("realPrice", -1);
        if (paid < 0 || paid + 0.005 < due) {
            return fail("支付金额不足,应收" + fmt(due) + "元");
        }
        if ("card".equals(type) || "member".equals(type)) {
            if (o.member == null) {
                return fail("请先输入会员卡号");
            }
            double acc = o.member.getDoubleValue("account");
            if (acc + 0.005 < paid) {
                return fail("会员余额不足,余额" + fmt(acc) + "元");
            }
            setAccount(o.member, acc - paid);
        }
        if (o.voucher != null) {
            o.voucher.put("used", true);
        }
        o.status = "paid";
        o.paid = round(paid);
        o.checkType = type;
        o.checkTime = now();
        Seat s = seats.get(o.seatId);
        if (s != null && s.order == o) {
            if ("0".equals(r.s("clearSeat"))) {
                s.active = "3";
            } else {
                s.active = "0";
                s.order = null;
                s.combineId = "";
            }
        }
        JSONObject d = discount(o);
        return ok(obj("status", "1", "order_id", o.id, "order_sn", o.sn, "total_price", goodsTotal(o),
                "realPrice", o.paid, "change", round(o.paid - d.getDoubleValue("realPrice")), "discount", d,
                "member", o.member == null ? null : memberJson(o.member), "printContent", receipt(o)), "结账成功");
    }

    /**
     * A QR pay order for platform_id (an order or takeaway for client_scan_seat, the recharge
     * record for client_scan_recharge), under the app's vcode; data.code_url is the QR content.
     */
    private JSONObject createPay(Req r, String way) {
        String vcode = r.s("vcode");
        double fee = r.d("total_fee", 0);
        if (vcode.isEmpty()) {
            return fail("缺少支付单号");
        }
        if (payments.containsKey(vcode)) {
            return fail("支付单号重复");
        }
        if (fee <= 0) {
            return fail("支付金额不正确");
        }
        String pid = r.s("platform_id");
        if ("client_scan_seat".equals(r.s("platform"))) {
            Order o = orders.get(pid);
            JSONObject t = find(arr(data, "takeaways"), "id", pid);
            if (o == null && t == null) {
                return fail("订单不存在");
            }
            if (o != null ? !"open".equals(o.status) : t.getBooleanValue("is_paid")) {
                return fail("该订单已结账");
            }
        } else if (pid.isEmpty()) {
            return fail("订单不存在");
        }
        String url = ("weixin".equals(way) ? "weixin://wxpay/bizpayurl?pr=" : "https://qr.alipay.example/") + vcode;
        payments.put(vcode, obj("vcode", vcode, "pay_way", way, "platform", r.s("platform"), "platform_id", pid,
                "subject", r.s("subject"), "total_fee", round(fee), "code_url", url, "paid", false, "created", now()));
        return ok(obj("code_url", url, "out_trade_no", vcode, "total_fee", round(fee)), "下单成功");
    }

    /** The state of a pay order: result true only once it is paid (markPaid). */
    private JSONObject queryPay(Req r, String way) {
        JSONObject p = payments.get(r.s("vcode"));
        if (p == null || !way.equals(p.getString("pay_way"))) {
            return fail("支付单不存在", obj("trade_state", "NOTEXIST"));
        }
        p.put("queries", p.getIntValue("queries") + 1);
        if (!p.getBooleanValue("paid")) {
            return fail("等待顾客支付", obj("out_trade_no", p.getString("vcode"), "trade_state", "NOTPAY"));
        }
        return ok(obj("out_trade_no", p.getString("vcode"), "trade_state", "SUCCESS", "total_fee",
                p.getDoubleValue("total_fee"), "platform_id", p.getString("platform_id")), "支付成功");
    }

    // ------------------------------------------------------------------ test access

    /** checkType of a settled order ("" while open), or null for no such order. */
    public String orderCheckType(String orderId) {
        Order o = orders.get(orderId);
        return o == null ? null : o.checkType;
    }

    /**
     * The latest QR pay order made for an order / takeaway / recharge id (vcode, pay_way, platform,
     * total_fee, code_url, paid, queries: the result queries answered so far), or null.
     */
    public synchronized JSONObject payOrder(String platformId) {
        JSONObject last = null;
        for (JSONObject p : payments.values()) {
            if (platformId.equals(p.getString("platform_id"))) {
                last = p;
            }
        }
        return last;
    }

    /** Marks a QR pay order paid, as if the customer had paid it; false when there is none. */
    public synchronized boolean markPaid(String vcode) {
        JSONObject p = payments.get(vcode);
        if (p == null) {
            return false;
        }
        p.put("paid", true);
        return true;
    }

    /** The live data (as loaded from lan-data.json and changed by the calls since). */
    public JSONObject getData() {
        return data;
    }

    /** Seat state ("0" free, "1" reserved, "2" open, "3" paid) or null. */
    public String seatActive(String seatId) {
        Seat s = seats.get(seatId);
        return s == null ? null : s.active;
    }

    /** Id of the order currently on the seat, or null. */
    public String seatOrderId(String seatId) {
        Seat s = seats.get(seatId);
        return s == null || s.order == null ? null : s.order.id;
    }
}
