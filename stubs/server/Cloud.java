package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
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

import javax.imageio.ImageIO;

/**
 * The state of the cloud stand-in (see CloudServer) and its endpoint handlers: merchants with
 * staff and passwords, login and session tokens it issues and checks, rewards, WeChat cards,
 * recommendations, vouchers, red packets, wallets, withdrawals, bank/city lists, bound cards,
 * members with records and marks, table QR codes, e-invoices, pay orders, the app version and
 * the XMPP presence list. Everything starts from cloud-data.json and changes with the calls.
 *
 * <p>Three reply styles, as the app reads them: REST calls use the dhroid envelope
 * {"result": true|false, "msg", "data"}; the JSON gateway (/Gateway/api, body {method, token,
 * version, ...}) answers {"result": "success"|error code, "result_msg", "data"}; the update
 * check, the XMPP presence check, the office and help pages answer plain text / HTML, the
 * ticket's QR code a PNG.
 */
public class Cloud {

    /** One HTTP reply. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JSONObject o) {
            return new Reply(status, "application/json; charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String type, String s) {
            return new Reply(status, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Reply status(int status, String msg) {
            return text(status, "text/plain", msg);
        }
    }

    interface Rest {
        JSONObject handle(P r);
    }

    interface Raw {
        Reply handle(P r, String path);
    }

    /** Request parameters. */
    static final class P {
        final Map<String, String> p;

        P(Map<String, String> p) {
            this.p = p;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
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

    /** A gateway failure: result code + message. */
    static final class GwError extends RuntimeException {
        final String code;

        GwError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A token issued by ApiLiquidation: the merchant it belongs to and whether it is the master's. */
    static final class Session {
        String token, masterId;
        boolean master;
    }

    private final JSONObject data;
    private final Map<String, Rest> rest = new HashMap<>();
    private final Map<String, Raw> raw = new HashMap<>();
    private final Map<String, Rest> gateway = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, JSONObject> loginTokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JSONObject> qrAuth = new LinkedHashMap<>();
    private final Map<String, JSONObject> invoices = new LinkedHashMap<>();
    private final Map<String, JSONObject> payOrders = new LinkedHashMap<>();
    private final Map<String, JSONObject> pendingBinds = new LinkedHashMap<>();
    private final Map<String, JSONObject> deviceBinds = new LinkedHashMap<>();
    private final Map<String, String> youzhiUsed = new HashMap<>();
    private final Map<String, JSONObject> uploads = new LinkedHashMap<>();
    private String httpBase = "", httpsBase = "";
    private int seq = 5000;

    Cloud(JSONObject data) {
        this.data = data;
        registerRoutes();
    }

    public static Cloud load(String file) throws IOException {
        return new Cloud(JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
    }

    void setBase(String http, String https) {
        this.httpBase = http;
        this.httpsBase = https;
    }

    /** The raw state (merchants, members, ...), for tests. */
    public JSONObject data() {
        return data;
    }

    public List<String> hostNames() {
        List<String> l = new ArrayList<>();
        for (Object o : arr(data, "hosts")) {
            l.add(String.valueOf(o));
        }
        return l;
    }

    /** Marks a device as online (or not) for the XMPP presence check. */
    public synchronized void setXmppOnline(String deviceSn, boolean online) {
        JSONArray a = arr(data, "xmpp_online");
        a.remove(deviceSn);
        if (online) {
            a.add(deviceSn);
        }
    }

    /** The device of an XMPP session key, "ejabberd:sm:<device>@<domain>". */
    private static String sessionDevice(String key) {
        return key.replaceFirst("^ejabberd:sm:", "").replaceFirst("@.*$", "");
    }

    /** The last SMS code "sent" to a mobile (there is no SMS here; tests and testers read it). */
    public synchronized String lastSmsCode(String key) {
        return smsCodes.get(key);
    }

    // ------------------------------------------------------------------ helpers

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return o;
    }

    static JSONArray arr(JSONObject o, String k) {
        JSONArray a = o.getJSONArray(k);
        if (a == null) {
            a = new JSONArray();
            o.put(k, a);
        }
        return a;
    }

    static JSONObject sub(JSONObject o, String k) {
        JSONObject a = o.getJSONObject(k);
        if (a == null) {
            a = new JSONObject(true);
            o.put(k, a);
        }
        return a;
    }

    static JSONObject ok(Object data, String msg) {
        return obj("result", true, "msg", msg, "data", data == null ? new JSONObject() : data);
    }

    static JSONObject ok(Object data) {
        return ok(data, "操作成功");
    }

    static JSONObject fail(String msg) {
        return obj("result", false, "msg", msg, "data", new JSONObject());
    }

    static JSONObject gwOk(Object data, String msg) {
        return obj("result", "success", "result_msg", msg, "data", data == null ? new JSONObject() : data);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** Seconds since 1970, as the record readers take `created` (RedPacketAdapter, WithDrawRecordDetail). */
    static String seconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static String money(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static double num(Object o) {
        try {
            return o == null ? 0 : Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    /** Deterministic 6-digit code per key and counter (no SMS here; see lastSmsCode). */
    String newCode(String key) {
        String code = String.valueOf(100000 + Math.abs((key + ":" + (++seq)).hashCode()) % 900000);
        smsCodes.put(key, code);
        return code;
    }

    static JSONObject page(List<?> all, int page, int limit) {
        int lim = limit <= 0 ? 20 : limit;
        int pg = page <= 0 ? 1 : page;
        long from = (long) (pg - 1) * lim;
        JSONArray out = new JSONArray();
        for (long i = from; i < all.size() && i < from + lim; i++) {
            out.add(all.get((int) i));
        }
        return obj("list", out, "paging", obj("page", pg, "pageCount", (all.size() + lim - 1) / lim, "count", all.size()));
    }

    JSONObject merchant(String masterId) {
        for (Object o : arr(data, "merchants")) {
            JSONObject m = (JSONObject) o;
            if (m.getString("master_id").equals(masterId)) {
                return m;
            }
        }
        return null;
    }

    JSONObject merchantByKey(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        for (Object o : arr(data, "merchants")) {
            JSONObject m = (JSONObject) o;
            if (key.equals(m.getString("master_key"))) {
                return m;
            }
        }
        return null;
    }

    static JSONObject staff(JSONObject m, String workerNum) {
        if (m == null) {
            return null;
        }
        for (Object o : arr(m, "staff")) {
            JSONObject s = (JSONObject) o;
            if (s.getString("worker_num").equals(workerNum)) {
                return s;
            }
        }
        return null;
    }

    static JSONObject staffById(JSONObject m, String id) {
        for (Object o : arr(m, "staff")) {
            JSONObject s = (JSONObject) o;
            if (s.getString("id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** Merchant + staff of a REST call that sends master_id and worker_num; null = failure reply in out[0]. */
    private JSONObject[] who(P r, JSONObject[] err) {
        JSONObject m = merchant(r.s("master_id"));
        if (m == null) {
            err[0] = fail("商家不存在");
            return null;
        }
        JSONObject s = staff(m, r.s("worker_num"));
        if (s == null) {
            err[0] = fail("工号不存在");
            return null;
        }
        return new JSONObject[]{m, s};
    }

    // ------------------------------------------------------------------ dispatch

    Reply dispatch(String scheme, String host, String method, String path, Map<String, String> params) {
        P r = new P(params);
        String key = path.toLowerCase(Locale.ROOT).replaceAll("/+$", "");
        if (key.isEmpty()) {
            key = "/";
        }
        for (Map.Entry<String, Raw> e : raw.entrySet()) {
            if (key.equals(e.getKey()) || (e.getKey().endsWith("/") && key.startsWith(e.getKey()))) {
                return e.getValue().handle(r, path);
            }
        }
        if (key.equals("/gateway/api")) {
            return Reply.json(200, gateway(r));
        }
        Rest h = rest.get(key);
        if (h == null) {
            return Reply.json(404, fail("接口不存在: " + path));
        }
        JSONObject reply = h.handle(r);
        if (params.containsKey("task_id")) {
            reply.put("task_id", params.get("task_id"));
        }
        return Reply.json(200, reply);
    }

    private void on(String path, Rest h) {
        rest.put(path.toLowerCase(Locale.ROOT), h);
    }

    private void onRaw(String path, Raw h) {
        raw.put(path.toLowerCase(Locale.ROOT), h);
    }

    private void gw(String method, Rest h) {
        gateway.put(method.toLowerCase(Locale.ROOT), h);
    }

    // ------------------------------------------------------------------ routes

    private void registerRoutes() {
        // ---- cloud login, merchant lookup (api.shop.example, rest.order-service.example)
        on("/rest/AndroidApp/login", this::login);
        on("/rest/AndroidApp/searchMerchant", r -> {
            if (r.s("master_id").isEmpty()) {
                return fail("请输入商家号");
            }
            JSONObject m = merchant(r.s("master_id"));
            return m == null ? fail("商家不存在") : ok(obj("master_id", m.getString("master_id"), "name", m.getString("name")), "查询成功");
        });

        // ---- session token and merchant phone validation (api.example, api.merchant-service.example)
        on("/rest/ApiLiquidation/masterGetToken", r -> getToken(r, true));
        on("/rest/ApiLiquidation/staffGetToken", r -> getToken(r, false));
        on("/rest/ApiLiquidationHXE/masterGetToken", r -> getToken(r, true));
        on("/rest/ApiLiquidationHXE/staffGetToken", r -> getToken(r, false));
        on("/rest/ApiLiquidationHXE/isMasterBoundMobile", r -> {
            JSONObject m = merchantByKey(r.s("master_key"));
            if (m == null) {
                return fail("商家密钥无效");
            }
            return ok(obj("validate", m.getBooleanValue("mobile_validated"), "mobile", mask(m.getString("mobile"))));
        });
        Rest sendCode = r -> {
            JSONObject m = merchantByKey(r.s("master_key"));
            if (m == null) {
                return fail("商家密钥无效");
            }
            String mobile = r.s("mobile");
            if (!mobile.matches("1\\d{10}")) {
                return fail("手机号格式不正确");
            }
            if (!mobile.equals(m.getString("mobile"))) {
                return fail("该手机号不是商家预留手机号");
            }
            newCode("master:" + m.getString("master_id") + ":" + mobile);
            return ok(obj(), "验证码已发送");
        };
        on("/rest/ApiLiquidation/masterGetMsgCode", sendCode);
        on("/rest/ApiLiquidationHXE/masterGetMsgCode", sendCode);
        Rest validate = r -> {
            JSONObject m = merchantByKey(r.s("master_key"));
            if (m == null) {
                return fail("商家密钥无效");
            }
            String k = "master:" + m.getString("master_id") + ":" + r.s("mobile");
            String code = smsCodes.get(k);
            if (code == null) {
                return fail("请先获取验证码");
            }
            if (!code.equals(r.s("code"))) {
                return fail("验证码错误");
            }
            smsCodes.remove(k);
            m.put("mobile_validated", true);
            return ok(obj("validate", true), "验证成功");
        };
        on("/rest/ApiLiquidation/masterValidateMobile", validate);
        on("/rest/ApiLiquidationHXE/masterValidateMobile", validate);

        // ---- staff rewards and WeChat cards (QR + lists)
        on("/rest/AndroidApp/staffRewardSend", r -> ticket(r, "reward"));
        on("/rest/AndroidApp/staffWexinCardSend", r -> ticket(r, "card"));
        on("/rest/AndroidApp/staffRewardList", r -> logList(r, "rewards"));
        onRaw("/cgi-bin/showqrcode", (r, path) -> qrPng(r.s("ticket"))); // the ticket's QR image (MarketQRCodeActivity)
        on("/rest/AndroidApp/staffWexinCardList", r -> logList(r, "cards"));

        // ---- recommend a customer
        on("/rest/CCustomerRecommend/recommend_list", r -> {
            JSONObject[] e = new JSONObject[1];
            JSONObject[] w = who(r, e);
            if (w == null) {
                return e[0];
            }
            JSONArray recs = arr(w[1], "recommends");
            JSONArray list = new JSONArray();
            double total = 0;
            for (Object o : recs) {
                JSONObject rc = (JSONObject) o;
                total += num(rc.get("reward"));
                list.add(obj("CCustomerRecommend", rc, "CStaffRewardLog",
                        obj("created", rc.getString("created"), "content", "推荐商户 " + rc.getString("m_name"),
                                "price", money(num(rc.get("reward")))),
                        "CWeixinUser", obj("nickname", rc.getString("re_name"))));
            }
            JSONObject inner = obj("members", recs.size(), "total_price", money(total), "list", list);
            return ok(obj("result", true, "msg", "", "data", inner));
        });
        on("/rest/CCustomerRecommend/send_verify_mobile", r -> {
            JSONObject[] e = new JSONObject[1];
            if (who(r, e) == null) {
                return e[0];
            }
            if (!r.s("mobile").matches("1\\d{10}")) {
                return fail("手机号格式不正确");
            }
            if (recommendedMobile(r.s("mobile"))) {
                return fail("该手机号已被推荐");
            }
            newCode("recommend:" + r.s("mobile"));
            return ok(obj("msg", "验证码已发送至" + mask(r.s("mobile"))), "发送成功");
        });
        on("/rest/CCustomerRecommend/verify_mobile", r -> {
            JSONObject[] e = new JSONObject[1];
            JSONObject[] w = who(r, e);
            if (w == null) {
                return e[0];
            }
            String code = smsCodes.get("recommend:" + r.s("mobile"));
            if (code == null) {
                return fail("请先获取验证码");
            }
            if (!code.equals(r.s("code"))) {
                return fail("验证码错误");
            }
            smsCodes.remove("recommend:" + r.s("mobile"));
            sub(data, "verified_mobiles").put(r.s("mobile"), w[1].getString("worker_num"));
            w[1].put("verified_mobile", r.s("mobile")); // the staff's own verified number ("0" until then), see login
            return ok(obj("mobile", r.s("mobile")), "验证成功");
        });
        on("/rest/CCustomerRecommend/post_recommend", r -> {
            JSONObject[] e = new JSONObject[1];
            JSONObject[] w = who(r, e);
            if (w == null) {
                return e[0];
            }
            JSONObject d;
            try {
                d = JSON.parseObject(r.s("data"));
            } catch (RuntimeException ex) {
                d = null;
            }
            if (d == null || d.getString("re_name") == null || d.getString("re_name").isEmpty()) {
                return fail("请填写推荐人姓名");
            }
            String mobile = d.getString("re_mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return fail("手机号格式不正确");
            }
            if (recommendedMobile(mobile)) {
                return fail("该手机号已被推荐");
            }
            if (!sub(data, "verified_mobiles").containsKey(mobile)) {
                return fail("请先验证手机号");
            }
            JSONObject rc = obj("id", nextId(), "re_name", d.getString("re_name"), "re_mobile", mobile,
                    "m_name", d.getString("m_name"), "m_person", d.getString("m_person"), "status", "0",
                    "status_text", "待审核", "reward", 0, "created", now());
            for (String k : d.keySet()) {
                rc.putIfAbsent(k, d.get(k));
            }
            arr(w[1], "recommends").add(rc);
            return ok(obj("id", rc.getString("id")), "提交成功");
        });

        // ---- voucher list (rest.order-service.example/rest/CVouchers/list)
        on("/rest/CVouchers/list", r -> {
            JSONObject m = merchantOfLoginToken(r.s("token"));
            if (m == null) {
                return fail("登录已失效,请重新登录");
            }
            List<Object> items = new ArrayList<>();
            for (Object o : arr(m, "vouchers")) {
                JSONObject v = (JSONObject) o;
                items.add(obj("CAction", obj("action_name", v.getString("action_name"), "action_content", v.getString("action_content")),
                        "CVoucher", obj("type", v.getString("type"), "url", v.getString("url"), "count", String.valueOf(v.getIntValue("count")),
                                "start_time", v.getString("start_time"), "end_time", v.getString("end_time"),
                                "coupon_rule_type", v.getString("coupon_rule_type"),
                                "coupon_discount_value", v.getString("coupon_discount_value"),
                                "coupon_cash_value", v.getString("coupon_cash_value"))));
            }
            JSONObject pg = page(items, r.i("page", 1), r.i("limit", 20));
            return ok(obj("item", pg.get("list"), "paging", pg.get("paging")));
        });

        // ---- QR login approval and scan authorisation
        Rest authCheck = r -> {
            JSONObject m = merchantOfStaffAuth(r.s("operate_user_id"), r.s("auth_code"));
            if (m == null) {
                return fail("授权人信息无效");
            }
            if (r.s("device_sid").isEmpty()) {
                return fail("二维码无效");
            }
            JSONObject req = qrAuth.get(r.s("device_sid"));
            if (req != null && "yes".equals(req.getString("state"))) {
                return fail("该设备已授权登录");
            }
            qrAuth.put(r.s("device_sid"), obj("device_sid", r.s("device_sid"), "operate_user_id", r.s("operate_user_id"),
                    "master_id", m.getString("master_id"), "state", "wait", "created", now()));
            return ok(obj("device_sid", r.s("device_sid"), "merchant_name", m.getString("name")), "请确认是否授权登录");
        };
        on("/rest/ApiQrAuth/AuthCheck", authCheck);
        Rest authResult = r -> {
            JSONObject req = qrAuth.get(r.s("device_sid"));
            if (req == null || !"wait".equals(req.getString("state"))) {
                return fail("二维码已失效,请重新扫码");
            }
            if (!req.getString("operate_user_id").equals(r.s("operate_user_id"))
                    || merchantOfStaffAuth(r.s("operate_user_id"), r.s("auth_code")) == null) {
                return fail("授权人信息无效");
            }
            boolean yes = "yes".equalsIgnoreCase(r.s("auth_pass"));
            req.put("state", yes ? "yes" : "no");
            req.put("done", now());
            return ok(obj("state", req.getString("state")), yes ? "授权成功" : "已取消授权");
        };
        on("/rest/ApiQrAuth/AuthResult", authResult);
        on("/rest/CYouzhi/scanJudge", r -> {
            JSONObject m = merchantOfLoginToken(r.s("token"));
            if (m == null) {
                return fail("登录已失效,请重新登录");
            }
            if (r.s("key").isEmpty()) {
                return fail("二维码无效");
            }
            if (youzhiUsed.containsKey(r.s("key"))) {
                return fail("二维码已使用");
            }
            youzhiUsed.put(r.s("key"), r.s("device_sid"));
            return ok(obj("key", r.s("key"), "master_id", m.getString("master_id"), "device_sid", r.s("device_sid")), "授权成功");
        });

        // ---- mobile office
        on("/rest/CMobileOffice/bindDevice", r -> {
            JSONObject m = merchantOfLoginToken(r.s("token"));
            if (m == null) {
                return fail("登录已失效,请重新登录");
            }
            if (!r.s("validateCode").equals(m.getString("office_code"))) {
                return fail("验证码错误");
            }
            JSONObject b = obj("user_id", r.s("user_id"), "device_sn", r.s("device_sn"), "device_sid", r.s("device_sid"),
                    "device_name", r.s("device_name"), "master_id", m.getString("master_id"), "created", now());
            deviceBinds.put(r.s("device_sid"), b);
            return ok(b, "绑定成功");
        });
        on("/rest/AndroidApp/mobLogin", r -> {
            JSONObject[] e = new JSONObject[1];
            JSONObject[] w = who(r, e);
            if (w == null) {
                return e[0];
            }
            if (!w[1].getBooleanValue("office")) {
                return fail("该员工未开通移动办公");
            }
            return ok(obj("url", officeUrl(w[0], w[1])), "登录成功");
        });
        onRaw("/rest/AndroidApp/browser", (r, path) -> {
            JSONObject m = merchant(r.s("master_id"));
            JSONObject s = staff(m, r.s("worker_num"));
            if (r.p.containsKey("task_id") || !r.s("json").isEmpty()) {
                JSONObject reply = m == null ? fail("商家不存在") : s == null ? fail("工号不存在")
                        : ok(obj("url", officeUrl(m, s)), "ok");
                return Reply.json(200, reply);
            }
            return officePage(m, s, "移动办公", null);
        });
        for (String pg : new String[]{"/CMobileOffice/index", "/CMobFinancial/main", "/CMobSellInfo/sales_records",
                "/CMobUser/staff_info", "/CMobPurchase/reserve", "/CMobUser/user_auth"}) {
            onRaw(pg, (r, path) -> {
                JSONObject m = merchant(r.s("master_id"));
                if (m == null) {
                    m = (JSONObject) arr(data, "merchants").get(0);
                }
                return officePage(m, staff(m, r.s("worker_num")), pageTitle(path), path);
            });
        }

        // ---- table QR codes
        Rest seatByEncode = r -> {
            JSONObject q = qr(r.s("encode"));
            if (q == null) {
                return fail("无效的二维码");
            }
            if (!r.s("master_id").isEmpty() && !r.s("master_id").equals(q.getString("master_id"))) {
                return fail("该二维码不属于本店");
            }
            if (q.getString("seat_id") == null || q.getString("seat_id").isEmpty()) {
                return fail("该二维码未绑定桌位");
            }
            JSONObject m = merchant(q.getString("master_id"));
            JSONObject[] rs = seat(m, q.getString("seat_id"));
            if (rs == null) {
                return fail("桌位不存在");
            }
            return ok(obj("CRoom", obj("id", rs[0].getString("id"), "name", rs[0].getString("name"), "minimum", rs[0].get("minimum")),
                    "CSeat", obj("id", rs[1].getString("id"), "no", rs[1].getString("no"), "maximum", rs[1].get("maximum"),
                            "room_id", rs[0].getString("id"))));
        };
        on("/rest/AndroidApp/qrGetSeat", seatByEncode);
        on("/rest/CSeatShortUrls/getSeatInfoByEncode", seatByEncode);
        on("/rest/AndroidApp/qrGetVirtualSeat", r -> {
            JSONObject q = qr(r.s("encode"));
            if (q == null || !"virtual".equals(q.getString("type"))) {
                return fail("无效的二维码");
            }
            if (!r.s("master_id").isEmpty() && !r.s("master_id").equals(q.getString("master_id"))) {
                return fail("该二维码不属于本店");
            }
            return ok(obj("CVirtualSeat", obj("id", q.getString("id"), "no", q.getString("no"), "encode", q.getString("encode"))));
        });
        on("/rest/CSeatShortUrls/getSeatList", r -> {
            JSONObject m = merchant(r.s("master_id"));
            if (m == null) {
                return fail("商家不存在");
            }
            JSONArray list = new JSONArray();
            for (Object ro : arr(m, "rooms")) {
                JSONObject room = (JSONObject) ro;
                JSONArray seats = new JSONArray();
                for (Object so : arr(room, "seats")) {
                    JSONObject st = (JSONObject) so;
                    seats.add(obj("id", st.getString("id"), "no", st.getString("no"), "maximum", st.get("maximum"),
                            "is_bind", boundEncode(m, st.getString("id")) != null));
                }
                list.add(obj("CRoom", obj("id", room.getString("id"), "name", room.getString("name")), "CSeat", seats));
            }
            return ok(obj("list", list));
        });
        on("/rest/CSeatShortUrls/bind", r -> {
            JSONObject m = merchant(r.s("master_id"));
            if (m == null) {
                return fail("商家不存在");
            }
            JSONObject q = qr(r.s("encode"));
            if (q == null) {
                return fail("无效的二维码");
            }
            if (q.getString("master_id") != null && !q.getString("master_id").isEmpty()
                    && !q.getString("master_id").equals(m.getString("master_id"))) {
                return fail("该二维码已被其他商家使用");
            }
            if (seat(m, r.s("seat_id")) == null) {
                return fail("桌位不存在");
            }
            for (Object o : arr(data, "qrcodes")) {
                JSONObject other = (JSONObject) o;
                if (other != q && r.s("seat_id").equals(other.getString("seat_id"))
                        && m.getString("master_id").equals(other.getString("master_id"))) {
                    other.put("seat_id", "");
                }
            }
            q.put("master_id", m.getString("master_id"));
            q.put("seat_id", r.s("seat_id"));
            q.put("type", "seat");
            return ok(obj("encode", q.getString("encode"), "seat_id", r.s("seat_id")), "绑定成功");
        });

        // ---- cloud goods list (old PC clients / HaoDianBao)
        on("/rest/AndroidApp/getGoods", r -> {
            JSONObject m = merchant(r.s("master_id"));
            if (m == null) {
                m = merchantByKey(r.s("master_key"));
            }
            if (m == null) {
                return fail("商家不存在");
            }
            JSONArray cats = new JSONArray();
            for (Object o : arr(m, "categories")) {
                JSONObject c = (JSONObject) o;
                if (!r.s("category_id").isEmpty() && !r.s("category_id").equals(c.getString("id"))) {
                    continue;
                }
                JSONArray goods = new JSONArray();
                for (Object g : arr(m, "goods")) {
                    JSONObject gj = (JSONObject) g;
                    if (c.getString("id").equals(gj.getString("category_id"))
                            && (r.s("keyword").isEmpty() || gj.getString("name").contains(r.s("keyword")))) {
                        goods.add(obj("CGood", gj));
                    }
                }
                cats.add(obj("CCategory", c, "CGood", goods));
            }
            return ok(obj("list", cats, "time", System.currentTimeMillis() / 1000));
        });

        // ---- members (cloud.restaurant.example/HXEM/*)
        on("/HXEM/getList", r -> {
            JSONObject m = merchant(r.s("master_id"));
            if (m == null) {
                return fail("商家不存在");
            }
            String kw = r.s("keyword");
            List<Object> found = new ArrayList<>();
            for (Object o : arr(m, "members")) {
                JSONObject mb = (JSONObject) o;
                if (kw.isEmpty() || mb.getString("name").contains(kw) || mb.getString("mobile").contains(kw)
                        || mb.getString("sid").equals(kw) || mb.getString("id").equals(kw)) {
                    found.add(obj("id", mb.getString("id"), "name", mb.getString("name"), "sid", mb.getString("sid"),
                            "mobile", mb.getString("mobile"), "member_level_name", mb.getString("member_level_name"),
                            "last_cost", lastCost(mb)));
                }
            }
            return ok(page(found, r.i("page", 1), r.i("limit", 20)));
        });
        on("/HXEM/getMemberDetail", r -> member(r, (m, mb) -> ok(obj("id", mb.getString("id"), "name", mb.getString("name"),
                "mobile", mb.getString("mobile"), "sid", mb.getString("sid"), "member_level_name", mb.getString("member_level_name"),
                "account_amount", money(num(mb.get("account_amount"))), "total_point", String.valueOf(mb.getIntValue("total_point")),
                "total_cost", money(totalCost(mb)), "cost_times", arr(mb, "records").size(), "last_cost", lastCost(mb)))));
        // the balance a LAN recharge or member-card payment left (the LAN stand-in's Shop.setAccount)
        on("/HXEM/setMemberAccount", r -> member(r, (m, mb) -> {
            mb.put("account_amount", r.d("account_amount", 0));
            return ok(obj("account_amount", money(num(mb.get("account_amount")))));
        }));
        on("/HXEM/getMemberTotalCost", r -> member(r, (m, mb) -> ok(obj("total_cost", money(totalCost(mb)),
                "cost_times", arr(mb, "records").size()))));
        on("/HXEM/getMemberRecordList", r -> member(r, (m, mb) -> {
            List<Object> l = new ArrayList<>();
            JSONArray recs = arr(mb, "records");
            for (int i = recs.size() - 1; i >= 0; i--) {
                JSONObject rc = recs.getJSONObject(i);
                l.add(obj("id", rc.getString("id"), "check_time", rc.getString("check_time"),
                        "total_price", money(num(rc.get("total_price"))), "final_price", money(num(rc.get("final_price")))));
            }
            return ok(page(l, r.i("page", 1), r.i("limit", 20)));
        }));
        on("/HXEM/getMemberTopGoodsList", r -> member(r, (m, mb) -> {
            Map<String, Double> totals = new LinkedHashMap<>();
            for (Object o : arr(mb, "records")) {
                for (Object g : arr((JSONObject) o, "goods")) {
                    JSONObject gj = (JSONObject) g;
                    totals.merge(gj.getString("name"), num(gj.get("num")), Double::sum);
                }
            }
            List<Map.Entry<String, Double>> es = new ArrayList<>(totals.entrySet());
            es.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
            JSONArray out = new JSONArray();
            for (int i = 0; i < es.size() && i < 10; i++) {
                double v = es.get(i).getValue();
                out.add(obj("name", es.get(i).getKey(), "total", v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v)));
            }
            return ok(out);
        }));
        on("/HXEM/getMemberMarkList", r -> member(r, (m, mb) -> {
            List<Object> l = new ArrayList<>();
            JSONArray marks = arr(mb, "marks");
            for (int i = marks.size() - 1; i >= 0; i--) {
                l.add(marks.get(i));
            }
            return ok(page(l, r.i("page", 1), r.i("limit", 20)));
        }));
        on("/HXEM/addMemberMark", r -> member(r, (m, mb) -> {
            String content = r.s("content");
            if (content.isEmpty()) {
                return fail("请输入备注内容");
            }
            if (content.length() > 200) {
                return fail("备注内容不能超过200字");
            }
            JSONObject mk = obj("id", nextId(), "mark_id", r.s("mark_id"), "content", content, "created", now());
            arr(mb, "marks").add(mk);
            return ok(mk, "添加成功");
        }));

        // ---- WangPOS pay order
        on("/HXEWangPos/addPayOrder", r -> {
            JSONObject m = merchantByKey(r.s("master_key"));
            if (m == null || (!r.s("master_id").isEmpty() && !r.s("master_id").equals(m.getString("master_id")))) {
                return fail("商家信息无效");
            }
            if (r.s("out_trade_no").isEmpty()) {
                return fail("缺少订单号");
            }
            if (payOrders.containsKey(r.s("out_trade_no"))) {
                return fail("订单已存在");
            }
            JSONObject po = obj("id", nextId(), "out_trade_no", r.s("out_trade_no"), "master_id", m.getString("master_id"),
                    "device_sid", r.s("device_sid"), "device_sn", r.s("device_sn"), "platform", r.s("platform"),
                    "vcode", r.s("vcode"), "created", now());
            payOrders.put(r.s("out_trade_no"), po);
            return ok(po, "下单成功");
        });

        // ---- e-invoice (test.invoice.example/ApiKunTeng/*) and the invoice page
        on("/ApiKunTeng/dInvoice", r -> {
            String vcode = r.s("vcode");
            double price = r.d("price", 0);
            if (vcode.isEmpty()) {
                return fail("缺少开票码");
            }
            if (price <= 0) {
                return fail("开票金额必须大于0");
            }
            double max = data.getDoubleValue("invoice_max_amount");
            if (max > 0 && price > max) {
                return fail("开票金额超过上限" + money(max));
            }
            if (invoices.containsKey(vcode)) {
                return fail("该订单已开具发票");
            }
            JSONObject inv = obj("vcode", vcode, "price", money(price), "title", r.s("title"),
                    "invoice_no", String.format("%08d", 10000000 + invoices.size() + 1), "created", now(),
                    "pdf_URL", "http://mall.invoice-host.example/market/invoice/" + vcode + ".pdf");
            invoices.put(vcode, inv);
            return ok(obj("vcode", vcode, "invoice_no", inv.getString("invoice_no")), "开票成功");
        });
        on("/ApiKunTeng/dQuery", r -> {
            JSONObject inv = invoices.get(r.s("vcode"));
            return inv == null ? fail("未查询到发票") : ok(inv, "查询成功");
        });
        // The link ends in .pdf, yet this stub answers it with a small HTML page built from the
        // stored invoice, not a PDF document; a vcode that was never invoiced gives 404.
        onRaw("/market/invoice/", (r, path) -> {
            String v = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.pdf$", "");
            JSONObject inv = invoices.get(v);
            if (inv == null) {
                return Reply.status(404, "invoice not found");
            }
            return Reply.text(200, "text/html", "<html><body><h3>电子发票 " + inv.getString("invoice_no") + "</h3><p>金额 "
                    + inv.getString("price") + "</p><p>开票时间 " + inv.getString("created") + "</p></body></html>");
        });

        // ---- help pages of the merchant's domain (HelpManualListActivity: http://<domain>/help/...)
        onRaw("/help/launch.html", (r, path) -> Reply.text(200, "text/html", helpPage("午餐使用帮助")));
        onRaw("/help/snack.html", (r, path) -> Reply.text(200, "text/html", helpPage("点心使用帮助")));

        // ---- update check
        onRaw("/download/haoxiaoer/android.txt", (r, path) -> Reply.text(200, "text/plain", data.getString("app_version")));
        onRaw("/download/haoxiaoer/android_force.txt", (r, path) ->
                Reply.text(200, "text/plain", data.getString("app_force_version")));

        // ---- XMPP presence (im-redis.example/get, chat.restaurant.example/get); the XMPP cashier stand-in
        // sets and deletes its session key as it logs in and out
        onRaw("/get", (r, path) -> {
            String dev = sessionDevice(r.s("key"));
            boolean on = !dev.isEmpty() && (arr(data, "xmpp_online").contains(dev) || arr(data, "xmpp_online").contains("*"));
            return Reply.text(200, "text/plain", on ? "1" : "-1");
        });
        onRaw("/set", (r, path) -> {
            setXmppOnline(sessionDevice(r.s("key")), true);
            return Reply.text(200, "text/plain", "OK");
        });
        onRaw("/del", (r, path) -> {
            setXmppOnline(sessionDevice(r.s("key")), false);
            return Reply.text(200, "text/plain", "1");
        });

        // ---- file upload of the gateway (api.cloud-service.example, gateway.partnercloud.example)
        onRaw("/FileUpload/upload", (r, path) -> {
            Session s = sessions.get(r.s("token"));
            if (s == null) {
                return Reply.json(200, obj("result", "TOKEN_INVALID", "result_msg", "登录已过期,请重新登录", "data", obj()));
            }
            String f = r.s("file");
            if (!f.startsWith("@")) {
                return Reply.json(200, obj("result", "FILE_EMPTY", "result_msg", "请选择要上传的文件", "data", obj()));
            }
            String id = nextId();
            String name = f.substring(1, f.lastIndexOf(':'));
            String src = "https://api.cloud-service.example/upload/" + s.masterId + "/" + id + "_" + name;
            uploads.put(src, obj("src", src, "name", name, "size", f.substring(f.lastIndexOf(':') + 1), "created", now()));
            return Reply.json(200, gwOk(obj("src", src, "name", name), "上传成功"));
        });
        // Only the name and size of an upload are recorded, never its bytes, so any stored path
        // answers the same fixed text, unlike a real file host, which returns the file that was
        // uploaded.
        onRaw("/upload/", (r, path) -> uploads.keySet().stream().anyMatch(k -> k.endsWith(path))
                ? Reply.text(200, "application/octet-stream", "uploaded file")
                : Reply.status(404, "not found"));

        registerGateway();
    }

    // ------------------------------------------------------------------ login and tokens

    private JSONObject login(P r) {
        String mid = r.s("master_id");
        if (mid.isEmpty()) {
            return fail("请输入商家号");
        }
        JSONObject m = merchant(mid);
        if (m == null) {
            return fail("商家不存在");
        }
        if ("0".equals(m.getString("status"))) {
            return fail("商家已停用");
        }
        JSONObject st = staff(m, r.s("worker_num"));
        if (st == null) {
            return fail("工号不存在");
        }
        String pwd = r.s("pwd");
        String real = st.getString("pwd");
        if (!pwd.equals(real) && !pwd.equalsIgnoreCase(md5(real))) {
            return fail("密码错误");
        }
        if ("0".equals(st.getString("status"))) {
            return fail("该员工已停用");
        }
        String token = md5(m.getString("master_id") + ":" + st.getString("id") + ":" + (++seq) + ":" + System.nanoTime());
        loginTokens.put(token, obj("master_id", m.getString("master_id"), "staff_id", st.getString("id"),
                "device_sn", r.s("device_sn"), "device_type", r.s("device_type"), "device_version", r.s("device_version"),
                "created", now()));
        JSONObject c = obj("id", st.getString("id"), "master_id", m.getString("master_id"),
                "master_key", m.getString("master_key"), "merchant_user_id", m.getString("master_id"),
                "operate_user_id", st.getString("operate_user_id"), "worker_num", st.getString("worker_num"),
                "user_name", st.getString("user_name"), "token", token, "auth_code", st.getString("auth_code"),
                "device_sn", m.containsKey("device_sn") ? m.getString("device_sn") : r.s("device_sn"),
                "intranet_ip", m.getString("intranet_ip"), "domain", m.getString("domain"),
                "platform", m.getString("platform"), "version", m.getString("version"), "kernel", m.getString("kernel"),
                "engine_id", m.getString("engine_id"), "role_flag", st.getString("role_flag"),
                "order_audit", m.getString("order_audit"), "is_auto_sn", "0", "is_new", "0",
                "site_name", m.getString("name"), "merchantName", m.getString("name"), "merchant_tel", m.getString("tel"),
                "tel", st.getString("tel"), "phone_num", st.getString("tel"),
                "verified_mobile", st.getString("verified_mobile") == null ? "0" : st.getString("verified_mobile"));
        return ok(obj("CStaff", c), "登录成功");
    }

    JSONObject merchantOfLoginToken(String token) {
        JSONObject t = loginTokens.get(token);
        if (t != null) {
            return merchant(t.getString("master_id"));
        }
        Session s = sessions.get(token);
        if (s != null) {
            return merchant(s.masterId);
        }
        // the token of a LAN login (the LAN stand-in's rule for the merchant's staff)
        for (Object o : arr(data, "merchants")) {
            JSONObject m = (JSONObject) o;
            for (Object so : arr(m, "staff")) {
                if (Shop.staffToken(m.getString("master_id"), ((JSONObject) so).getString("id")).equals(token)) {
                    return m;
                }
            }
        }
        return null;
    }

    private JSONObject merchantOfStaffAuth(String operateUserId, String authCode) {
        for (Object o : arr(data, "merchants")) {
            JSONObject m = (JSONObject) o;
            for (Object so : arr(m, "staff")) {
                JSONObject s = (JSONObject) so;
                if (operateUserId.equals(s.getString("operate_user_id")) && !authCode.isEmpty()
                        && authCode.equals(s.getString("auth_code"))) {
                    return m;
                }
            }
        }
        return null;
    }

    /** ApiLiquidation: {result, msg, data: {token} | {err_no}} (RedToken). */
    private JSONObject getToken(P r, boolean master) {
        JSONObject m = merchantByKey(r.s("master_key"));
        if (m == null) {
            return obj("result", false, "msg", "商家密钥无效", "data", obj("err_no", "MASTER_KEY_INVALID"));
        }
        if (master && !m.getBooleanValue("is_master")) {
            return obj("result", false, "msg", "当前账号不是主账号", "data", obj("err_no", "NOT_MASTER_ACCOUNT"));
        }
        if (master && !m.getBooleanValue("mobile_validated")) {
            return obj("result", false, "msg", "请先验证商家手机号", "data", obj("err_no", "MUST_VALIDATE_MOBILE"));
        }
        Session s = new Session();
        s.masterId = m.getString("master_id");
        s.master = master;
        s.token = (master ? "m" : "s") + md5(s.masterId + ":" + (++seq) + ":" + System.nanoTime());
        sessions.put(s.token, s);
        return obj("result", true, "msg", "获取成功", "data", obj("token", s.token, "err_no", ""));
    }

    // ------------------------------------------------------------------ rewards / cards

    private JSONObject ticket(P r, String kind) {
        JSONObject[] e = new JSONObject[1];
        JSONObject[] w = who(r, e);
        if (w == null) {
            return e[0];
        }
        if ("card".equals(kind) && arr(w[0], "vouchers").isEmpty()) {
            return fail("商家暂无可发放的卡券");
        }
        String t = md5(kind + ":" + w[0].getString("master_id") + ":" + w[1].getString("worker_num") + ":" + (++seq));
        JSONObject tk = obj("ticket", "https://api.shop.example/cgi-bin/showqrcode?ticket=" + t, "kind", kind,
                "worker_num", w[1].getString("worker_num"), "created", now());
        arr(w[1], "tickets").add(tk);
        return ok(obj("ticket", tk.getString("ticket"), "expire_seconds", 600), "获取成功");
    }

    /** A PNG of the QR code of a ticket, drawn with zxing. */
    static Reply qrPng(String ticket) {
        try {
            BitMatrix qr = new QRCodeWriter().encode(ticket, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(qr.getWidth(), qr.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < qr.getHeight(); y++) {
                for (int x = 0; x < qr.getWidth(); x++) {
                    img.setRGB(x, y, qr.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return new Reply(200, "image/png", png.toByteArray());
        } catch (WriterException | IllegalArgumentException | IOException e) {
            return Reply.status(404, "no such ticket");
        }
    }

    private JSONObject logList(P r, String kind) {
        JSONObject[] e = new JSONObject[1];
        JSONObject[] w = who(r, e);
        if (w == null) {
            return e[0];
        }
        JSONArray logs = arr(w[1], kind);
        List<Object> all = new ArrayList<>();
        double total = 0;
        java.util.Set<String> people = new java.util.HashSet<>();
        for (int i = logs.size() - 1; i >= 0; i--) {
            JSONObject l = logs.getJSONObject(i);
            total += num(l.get("price"));
            people.add(l.getString("nickname"));
            all.add(obj("CStaffRewardLog", obj("created", l.getString("created"), "content", l.getString("content"),
                    "price", money(num(l.get("price")))), "CWeixinUser", obj("nickname", l.getString("nickname"))));
        }
        JSONObject pg = page(all, r.i("page", 1) <= 0 ? 1 : r.i("page", 1), r.i("limit", 20));
        return ok(obj("members", people.size(), "total_price", money(total), "list", pg.get("list"), "paging", pg.get("paging")));
    }

    private boolean recommendedMobile(String mobile) {
        for (Object o : arr(data, "merchants")) {
            for (Object so : arr((JSONObject) o, "staff")) {
                for (Object rc : arr((JSONObject) so, "recommends")) {
                    if (mobile.equals(((JSONObject) rc).getString("re_mobile"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    static String mask(String mobile) {
        return mobile == null || mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    // ------------------------------------------------------------------ office pages

    private String officeUrl(JSONObject m, JSONObject s) {
        return "https://api.office.example/CMobileOffice/index?master_id=" + m.getString("master_id") + "&worker_num="
                + s.getString("worker_num");
    }

    private static String helpPage(String title) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>使用中如有疑问,请联系门店管理员。</p></body></html>";
    }

    private static String pageTitle(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.contains("financial")) {
            return "财务报表";
        } else if (p.contains("sales_records")) {
            return "销售记录";
        } else if (p.contains("staff_info")) {
            return "员工信息";
        } else if (p.contains("reserve")) {
            return "采购预订";
        } else if (p.contains("user_auth")) {
            return "授权管理";
        }
        return "移动办公";
    }

    private Reply officePage(JSONObject m, JSONObject s, String title, String path) {
        if (m == null) {
            return Reply.text(404, "text/html", "<html><body>商家不存在</body></html>");
        }
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h3>").append(m.getString("name")).append(" · ").append(title).append("</h3>");
        String p = path == null ? "" : path.toLowerCase(Locale.ROOT);
        if (p.contains("staff_info") || p.contains("user_auth")) {
            sb.append("<ul>");
            for (Object o : arr(m, "staff")) {
                JSONObject st = (JSONObject) o;
                sb.append("<li>").append(st.getString("worker_num")).append(' ').append(st.getString("user_name"))
                        .append(p.contains("user_auth") ? (st.getString("auth_code") == null ? " 无授权" : " 可授权") : "")
                        .append("</li>");
            }
            sb.append("</ul>");
        } else if (p.contains("financial") || p.contains("sales_records")) {
            double total = 0;
            int n = 0;
            for (Object o : arr(m, "members")) {
                for (Object rc : arr((JSONObject) o, "records")) {
                    total += num(((JSONObject) rc).get("final_price"));
                    n++;
                }
            }
            sb.append("<p>会员消费 ").append(n).append(" 笔, 合计 ").append(money(total)).append("</p>");
            sb.append("<p>发票 ").append(invoices.size()).append(" 张, 收款单 ").append(payOrders.size()).append(" 笔</p>");
        } else {
            sb.append("<ul>");
            for (String[] l : new String[][]{{"CMobFinancial/main", "财务报表"}, {"CMobSellInfo/sales_records", "销售记录"},
                    {"CMobUser/staff_info", "员工信息"}, {"CMobPurchase/reserve", "采购预订"}, {"CMobUser/user_auth", "授权管理"}}) {
                sb.append("<li><a href=\"https://api.office.example/").append(l[0]).append("?master_id=")
                        .append(m.getString("master_id")).append("&title=").append(l[1]).append("\">").append(l[1]).append("</a></li>");
            }
            sb.append("</ul>");
        }
        if (s != null) {
            sb.append("<p>当前员工: ").append(s.getString("user_name")).append("</p>");
        }
        return Reply.text(200, "text/html", sb.append("</body></html>").toString());
    }

    // ------------------------------------------------------------------ table QR

    JSONObject qr(String encode) {
        if (encode == null || encode.isEmpty()) {
            return null;
        }
        for (Object o : arr(data, "qrcodes")) {
            JSONObject q = (JSONObject) o;
            if (encode.equals(q.getString("encode"))) {
                return q;
            }
        }
        return null;
    }

    String boundEncode(JSONObject m, String seatId) {
        for (Object o : arr(data, "qrcodes")) {
            JSONObject q = (JSONObject) o;
            if (seatId.equals(q.getString("seat_id")) && m.getString("master_id").equals(q.getString("master_id"))) {
                return q.getString("encode");
            }
        }
        return null;
    }

    static JSONObject[] seat(JSONObject m, String seatId) {
        if (m == null) {
            return null;
        }
        for (Object ro : arr(m, "rooms")) {
            for (Object so : arr((JSONObject) ro, "seats")) {
                if (((JSONObject) so).getString("id").equals(seatId)) {
                    return new JSONObject[]{(JSONObject) ro, (JSONObject) so};
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ members

    interface MemberOp {
        JSONObject apply(JSONObject merchant, JSONObject member);
    }

    private JSONObject member(P r, MemberOp op) {
        JSONObject m = merchant(r.s("master_id"));
        if (m == null) {
            return fail("商家不存在");
        }
        for (Object o : arr(m, "members")) {
            JSONObject mb = (JSONObject) o;
            if (mb.getString("id").equals(r.s("member_id"))) {
                return op.apply(m, mb);
            }
        }
        return fail("会员不存在");
    }

    static double totalCost(JSONObject mb) {
        double t = 0;
        for (Object o : arr(mb, "records")) {
            t += num(((JSONObject) o).get("final_price"));
        }
        return t;
    }

    static String lastCost(JSONObject mb) {
        JSONArray recs = arr(mb, "records");
        return recs.isEmpty() ? "" : recs.getJSONObject(recs.size() - 1).getString("check_time");
    }

    // ------------------------------------------------------------------ gateway

    private JSONObject gateway(P r) {
        String method = r.s("method");
        Rest h = gateway.get(method.toLowerCase(Locale.ROOT));
        if (h == null) {
            return obj("result", "METHOD_NOT_FOUND", "result_msg", "接口不存在: " + method, "data", obj());
        }
        try {
            return h.handle(r);
        } catch (GwError e) {
            // a refusal carries no data: the app takes data as the sign of success (e.g. WithdrawActivity)
            return obj("result", e.code, "result_msg", e.getMessage());
        }
    }

    private Session session(P r, boolean needMaster) {
        Session s = sessions.get(r.s("token"));
        if (s == null) {
            throw new GwError("TOKEN_INVALID", "登录已过期,请重新登录");
        }
        if (needMaster && !s.master) {
            throw new GwError("NOT_MASTER_ACCOUNT", "当前账号不是主账号");
        }
        return s;
    }

    /** The wallet of a session: "merchant" (master tokens, HXEMerchant*) or "staff" (HXEStaff*). */
    private JSONObject wallet(Session s, String kind) {
        JSONObject m = merchant(s.masterId);
        return sub(sub(m, "wallets"), kind);
    }

    private static void gwRequire(boolean cond, String code, String msg) {
        if (!cond) {
            throw new GwError(code, msg);
        }
    }

    private void registerGateway() {
        // bank and city lists (no token needed)
        gw("liquidation.PubPayBankCodes.getCommonList", r -> {
            JSONObject out = new JSONObject(true);
            for (Object o : arr(data, "banks")) {
                JSONObject b = (JSONObject) o;
                out.put(b.getString("code"), JSON.toJSONString(new String[]{b.getString("code"), b.getString("name")}));
            }
            return gwOk(out, "");
        });
        gw("liquidation.PubPayBankInfos.getBankDotList", r -> {
            JSONArray out = new JSONArray();
            for (Object o : arr(data, "bank_branches")) {
                JSONObject b = (JSONObject) o;
                if ((r.s("bank_code").isEmpty() || r.s("bank_code").equals(b.getString("bank")))
                        && (r.s("city_oraareacode").isEmpty() || r.s("city_oraareacode").equals(b.getString("city")))
                        && (r.s("keyword").isEmpty() || b.getString("bank_name").contains(r.s("keyword")))) {
                    out.add(obj("bank_code", b.getString("bank_code"), "bank_name", b.getString("bank_name")));
                }
            }
            return gwOk(out, "");
        });
        gw("liquidation.PubPayNodes.getAllList", r -> {
            JSONObject out = new JSONObject(true);
            for (Object o : arr(data, "provinces")) {
                JSONObject p = (JSONObject) o;
                out.put(p.getString("code"), p.getString("name")); // BankProvinceFragment reads the values as names
            }
            return gwOk(out, "");
        });
        gw("liquidation.PubPayCities.getCityList", r -> {
            JSONObject out = new JSONObject(true);
            for (Object o : arr(data, "provinces")) {
                JSONObject p = (JSONObject) o;
                if (p.getString("code").equals(r.s("node_nodecode"))) {
                    for (Object c : arr(p, "cities")) {
                        JSONObject cj = (JSONObject) c;
                        out.put(cj.getString("code"), JSON.toJSONString(new String[]{cj.getString("code"), cj.getString("name")}));
                    }
                }
            }
            gwRequire(!out.isEmpty(), "NOT_FOUND", "没有该省份的城市");
            return gwOk(out, "");
        });

        // red packets (staff)
        gw("liquidation.HXEStaffActivityRedPacketController.redPacketStatus", r -> {
            Session s = session(r, false);
            JSONObject rp = openRedPacket(merchant(s.masterId));
            JSONObject d = obj("has_red_packet", rp != null, "no_red_packet_reason", rp == null ? "暂无红包活动" : "");
            if (rp != null) {
                d.put("red_packet_info", obj("id", rp.getString("id"), "total_amount", money(num(rp.get("total_amount"))),
                        "total_share", String.valueOf(rp.getIntValue("total_share")), "expiration_time",
                        rp.getString("expiration_time"), "created", rp.getString("created"),
                        "left_share", String.valueOf(arr(rp, "shares").size())));
            }
            JSONArray rec = arr(merchant(s.masterId), "red_packet_records");
            if (!rec.isEmpty()) {
                JSONObject last = rec.getJSONObject(rec.size() - 1);
                d.put("receive_info", obj("amount", last.getString("amount"), "receiver_work_num", last.getString("work_num")));
            }
            return gwOk(d, "");
        });
        gw("liquidation.HXEStaffActivityRedPacketController.getRedPacket", r -> {
            Session s = session(r, false);
            JSONObject m = merchant(s.masterId);
            gwRequire(staff(m, r.s("work_num")) != null, "STAFF_NOT_FOUND", "工号不存在");
            JSONObject rp = openRedPacket(m);
            gwRequire(rp != null, "NO_RED_PACKET", "红包已抢完或已过期");
            for (Object o : arr(m, "red_packet_records")) {
                JSONObject rc = (JSONObject) o;
                gwRequire(!(rp.getString("id").equals(rc.getString("red_packet_id")) && r.s("work_num").equals(rc.getString("work_num"))),
                        "ALREADY_RECEIVED", "您已领取过该红包");
            }
            JSONArray shares = arr(rp, "shares");
            double amount = num(shares.remove(0));
            JSONObject rec = obj("red_packet_id", rp.getString("id"), "work_num", r.s("work_num"), "amount", money(amount), "created", seconds());
            arr(m, "red_packet_records").add(rec);
            JSONObject w = wallet(s, "staff");
            w.put("balance", money(num(w.get("balance")) + amount));
            return gwOk(obj("amount", money(amount)), "领取成功");
        });
        gw("liquidation.HXEStaffActivityRedPacketController.getList", r -> {
            Session s = session(r, false);
            JSONArray out = new JSONArray();
            JSONArray rec = arr(merchant(s.masterId), "red_packet_records");
            for (int i = rec.size() - 1; i >= 0; i--) {
                JSONObject rc = rec.getJSONObject(i);
                if (r.s("work_num").isEmpty() || r.s("work_num").equals(rc.getString("work_num"))) {
                    out.add(obj("created", rc.getString("created"), "amount", rc.getString("amount"), "work_num", rc.getString("work_num")));
                }
            }
            return gwOk(obj("list", out), "");
        });
        gw("liquidation.HXEStaffCustomerInfoController.getAccountBalance", r -> {
            Session s = session(r, false);
            JSONObject w = wallet(s, "staff");
            return gwOk(obj("balance", money(num(w.get("balance"))), "can_cash_amount", money(num(w.get("balance")))), "");
        });

        for (String kind : new String[]{"Staff", "Merchant"}) {
            boolean master = kind.equals("Merchant");
            String wk = master ? "merchant" : "staff";
            String pre = "liquidation.HXE" + kind;
            gw(pre + "CashController.getCountCanWithdrawCash", r -> {
                JSONObject w = wallet(session(r, master), wk);
                return gwOk(obj("can_cash_amount", money(num(w.get("balance")))), "");
            });
            gw(pre + "CustomerSettlementInfoController.getCustomerSettlementInfo", r -> {
                Session s = session(r, master);
                JSONObject st = sub(merchant(s.masterId), "settlement");
                JSONObject out = obj("id", s.masterId, "customer_id", s.masterId);
                out.putAll(st);
                return gwOk(out, "");
            });
            gw(pre + "CashController.cashRequest", r -> {
                Session s = session(r, master);
                JSONObject m = merchant(s.masterId);
                JSONObject w = wallet(s, wk);
                JSONObject st = sub(m, "settlement");
                double amt = r.d("request_amount", -1);
                gwRequire(amt > 0, "AMOUNT_INVALID", "请输入正确的提现金额");
                gwRequire(amt >= num(st.get("min_cash_money")), "AMOUNT_TOO_SMALL", "提现金额不能少于" + money(num(st.get("min_cash_money"))) + "元");
                gwRequire(amt <= num(w.get("balance")) + 1e-9, "BALANCE_NOT_ENOUGH", "可提现余额不足");
                JSONObject card = usableCard(w);
                gwRequire(card != null, "NO_BANK_CARD", "请先绑定银行卡");
                double fee = Math.max(num(st.get("min_hand_fee")), amt * num(st.get("cash_hand_fee")) / 100.0);
                fee = Math.min(fee, amt);
                w.put("balance", money(num(w.get("balance")) - amt));
                JSONObject cash = obj("id", nextId(), "created", seconds(), "request_amount", money(amt), "request_note", r.s("request_note"),
                        "hand_fee_rate", money(num(st.get("cash_hand_fee"))), "hand_fee", money(fee), "tran_amount", money(amt - fee),
                        "flag", "2", "flag_text", "待验证", "customer_account_id", card.getString("id"));
                arr(w, "cash").add(cash);
                return gwOk(obj("id", cash.getString("id")), "提现申请已提交");
            });
            gw(pre + "CashController.getCashList", r -> {
                JSONObject w = wallet(session(r, master), wk);
                List<Object> l = new ArrayList<>();
                JSONArray cash = arr(w, "cash");
                for (int i = cash.size() - 1; i >= 0; i--) {
                    l.add(obj("Cash", cash.get(i)));
                }
                JSONObject pg = page(l, r.i("page", 1), r.i("limit", 20));
                return gwOk(pg, "");
            });
            gw(pre + "CashController.getCashRecordDetail", r -> {
                JSONObject w = wallet(session(r, master), wk);
                JSONObject c = cash(w, r.s("id"));
                JSONObject card = card(w, c.getString("customer_account_id"));
                return gwOk(obj("Cash", c, "CustomerAccount", card == null ? obj() : obj("acct_name", card.getString("third_name"),
                        "acct_no", card.getString("acct_no"), "bank_name", card.getString("bank_name"))), "");
            });
            gw(pre + "CashController.getMessageCode", r -> {
                Session s = session(r, master);
                JSONObject c = cash(wallet(s, wk), r.s("id"));
                gwRequire("2".equals(c.getString("flag")), "CASH_STATE", "该提现记录已处理");
                newCode("cash:" + c.getString("id"));
                return gwOk(obj("id", c.getString("id"), "mobile", mask(merchant(s.masterId).getString("mobile"))), "验证码已发送");
            });
            gw(pre + "CashController.cashToAccount", r -> {
                JSONObject w = wallet(session(r, master), wk);
                JSONObject c = cash(w, r.s("id"));
                gwRequire("2".equals(c.getString("flag")), "CASH_STATE", "该提现记录已处理");
                String code = smsCodes.get("cash:" + c.getString("id"));
                gwRequire(code != null, "CODE_NOT_SENT", "请先获取验证码");
                gwRequire(code.equals(r.s("message_code")), "CODE_ERROR", "验证码错误");
                smsCodes.remove("cash:" + c.getString("id"));
                c.put("flag", "1");
                c.put("flag_text", "已提现");
                return gwOk(obj("id", c.getString("id")), "提现成功");
            });
            gw(pre + "CustomerAccountController.getUsableCard", r -> {
                JSONObject w = wallet(session(r, master), wk);
                JSONArray out = new JSONArray();
                for (Object o : arr(w, "cards")) {
                    JSONObject cd = (JSONObject) o;
                    if ("1".equals(cd.getString("status"))) {
                        out.add(obj("id", cd.getString("id"), "bank_name", cd.getString("bank_name"), "acct_no", cd.getString("acct_no")));
                    }
                }
                return gwOk(out, "");
            });
            gw(pre + "CustomerAccountController.bindInit", r -> {
                Session s = session(r, master);
                JSONObject w = wallet(s, wk);
                JSONObject card = usableCard(w);
                JSONObject info = master ? customerInfo(merchant(s.masterId)) : obj();
                if (card != null) {
                    info.put("third_name", card.getString("third_name"));
                    info.put("third_idcard_no", card.getString("third_idcard_no"));
                    info.put("third_idcard_img_front", card.getString("third_idcard_img_front"));
                    info.put("third_idcard_img_end", card.getString("third_idcard_img_end"));
                    info.put("account_type", card.getString("account_type"));
                }
                return gwOk(obj("account_status", card == null ? "0" : "1", "isBankValidate", card != null, "customer_info", info), "");
            });
            Rest bind = r -> {
                Session s = session(r, master);
                JSONObject w = wallet(s, wk);
                gwRequire(r.s("acct_no").matches("\\d{12,19}"), "ACCT_NO_INVALID", "银行卡号格式不正确");
                gwRequire(!r.s("bank_code").isEmpty(), "BANK_INVALID", "请选择开户银行");
                gwRequire(r.s("mobile_phone").matches("1\\d{10}"), "MOBILE_INVALID", "手机号格式不正确");
                boolean company = r.s("method").toLowerCase(Locale.ROOT).endsWith("companyboundcard");
                if (!company && !master) { // a merchant's personal card is in its legal person's name, on record
                    gwRequire(!r.s("third_name").isEmpty(), "NAME_EMPTY", "请填写持卡人姓名");
                    gwRequire(r.s("third_idcard_no").matches("\\d{17}[\\dXx]"), "IDCARD_INVALID", "身份证号格式不正确");
                }
                for (Object o : arr(w, "cards")) {
                    gwRequire(!(r.s("acct_no").equals(((JSONObject) o).getString("acct_no"))
                            && "1".equals(((JSONObject) o).getString("status"))), "CARD_BOUND", "该银行卡已绑定");
                }
                String logNo = "L" + nextId();
                JSONObject pb = new JSONObject(true);
                pb.putAll(r.p);
                pb.remove("token");
                pb.put("wallet", wk);
                pb.put("master_id", s.masterId);
                pb.put("account_type", company ? "1" : r.s("account_type").isEmpty() ? "2" : r.s("account_type"));
                if (company) { // held in the merchant's name, the 开户名 the company form shows
                    pb.put("third_name", customerInfo(merchant(s.masterId)).getString("name"));
                }
                pb.put("log_no", logNo);
                pb.put("created", now());
                pendingBinds.put(logNo, pb);
                if (company) {
                    payIn(s, pb); // "已提交，银行将向对公账户打款验证" (PubBindResultActivity)
                } else {
                    newCode("bind:" + logNo); // the app's screens take the bind as the first code sent
                    bindFlag(pb, "6");
                }
                return gwOk(obj("log_no", logNo), "提交成功,请完成验证");
            };
            gw(pre + "CustomerAccountController.personalBoundCard", bind);
            gw(pre + "CustomerAccountController.companyBoundCard", bind);
            gw(pre + "CustomerAccountController.sendAuthMessageCode", r -> {
                Session s = session(r, master);
                JSONObject pb = pending(s, r.s("log_no"));
                newCode("bind:" + pb.getString("log_no"));
                bindFlag(pb, "6");
                return gwOk(obj("log_no", pb.getString("log_no"), "mobile", mask(pb.getString("mobile_phone"))), "验证码已发送");
            });
            gw(pre + "CustomerAccountController.checkAuthByUnionPay", r -> {
                Session s = session(r, master);
                JSONObject pb = pending(s, r.s("log_no"));
                String code = smsCodes.get("bind:" + pb.getString("log_no"));
                gwRequire(code != null, "CODE_NOT_SENT", "请先获取验证码");
                gwRequire(code.equals(r.s("message_code")), "CODE_ERROR", "验证码错误");
                smsCodes.remove("bind:" + pb.getString("log_no"));
                JSONObject ok = gwOk(finishBind(s, pb), "绑定成功");
                ok.put("card_no", pb.getString("acct_no")); // BankBindSureActivity reads it at the top level
                return ok;
            });
            gw(pre + "CustomerAccountController.sendAuthMoney", r -> {
                Session s = session(r, master);
                JSONObject pb = pending(s, r.s("log_no"));
                payIn(s, pb);
                return gwOk(obj("log_no", pb.getString("log_no")), "已向该账户打款,请查询到账金额");
            });
            gw(pre + "CustomerAccountController.checkAuthByMoney", r -> {
                Session s = session(r, master);
                JSONObject pb = pending(s, r.s("log_no"));
                gwRequire(pb.getString("auth_money") != null, "MONEY_NOT_SENT", "请先发起打款验证");
                gwRequire(Math.abs(num(pb.get("auth_money")) - r.d("tran_amount", -1)) < 0.001, "AMOUNT_ERROR", "打款金额不正确");
                return gwOk(finishBind(s, pb), "验证成功");
            });
            gw(pre + "CustomerAccountController.getLastAuthData", r -> {
                Session s = session(r, master);
                JSONObject last = null;
                for (JSONObject pb : pendingBinds.values()) {
                    if (pb.getString("master_id").equals(s.masterId) && wk.equals(pb.getString("wallet"))) {
                        last = pb;
                    }
                }
                gwRequire(last != null, "NOT_FOUND", "暂无验证记录");
                return gwOk(obj("log_no", last.getString("log_no"), "acct_no", last.getString("acct_no"),
                        "bank_name", last.getString("bank_name"), "mobile_phone", last.getString("mobile_phone"),
                        "auth_money_sent", last.getString("auth_money") != null), "");
            });
        }

        // merchant data (master only)
        gw("liquidation.HXEMerchantCustomerController.getBaseInfo", r -> {
            Session s = session(r, true);
            JSONObject m = merchant(s.masterId);
            JSONObject ci = customerInfo(m);
            return gwOk(obj("merchant_info", obj("name", m.getString("name"), "cust_property", ci.getString("account_type"),
                            "cust_property_text", ci.getString("account_type_text"), "validate", m.getBooleanValue("mobile_validated"),
                            "examine_flag", ci.getString("examine_flag")),
                    "customer_info", obj("name", ci.getString("name"), "account_flag", ci.getString("account_flag"),
                            "examine_flag", ci.getString("examine_flag"), "account_flag_text", ci.getString("account_flag_text")),
                    "withdraw_cash", money(num(wallet(s, "merchant").get("balance")))), "");
        });
        gw("liquidation.HXEMerchantCustomerInfoController.getCustomerInfo", r -> {
            Session s = session(r, true);
            return gwOk(obj("customer_info", customerInfo(merchant(s.masterId))), "");
        });
        gw("liquidation.HXEMerchantCustomerInfoController.submitData", r -> {
            Session s = session(r, true);
            gwRequire(!r.s("name").isEmpty(), "NAME_EMPTY", "请填写商户名称");
            gwRequire(!r.s("business_license_no").isEmpty(), "LICENSE_EMPTY", "请填写营业执照号");
            gwRequire(!r.s("legal_person").isEmpty(), "LEGAL_EMPTY", "请填写法人姓名");
            gwRequire(r.s("legal_person_idcard_no").matches("\\d{17}[\\dXx]"), "IDCARD_INVALID", "身份证号格式不正确");
            JSONObject ci = sub(merchant(s.masterId), "customer");
            for (String k : new String[]{"name", "business_license_no", "legal_person", "legal_person_idcard_no",
                    "legal_person_idcard_img_front", "legal_person_idcard_img_end", "business_license_img"}) {
                ci.put(k, r.s(k));
            }
            ci.put("examine_flag", "1");
            ci.put("examine_fail_reason", "");
            ci.put("modified", now());
            return gwOk(obj("customer_info", customerInfo(merchant(s.masterId))), "提交成功,等待审核");
        });
    }

    private JSONObject openRedPacket(JSONObject m) {
        String t = now();
        for (Object o : arr(m, "red_packets")) {
            JSONObject rp = (JSONObject) o;
            if (!arr(rp, "shares").isEmpty() && t.compareTo(rp.getString("expiration_time")) < 0) {
                return rp;
            }
        }
        return null;
    }

    private static JSONObject usableCard(JSONObject w) {
        for (Object o : arr(w, "cards")) {
            if ("1".equals(((JSONObject) o).getString("status"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject card(JSONObject w, String id) {
        for (Object o : arr(w, "cards")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject cash(JSONObject w, String id) {
        for (Object o : arr(w, "cash")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        throw new GwError("NOT_FOUND", "提现记录不存在");
    }

    private JSONObject pending(Session s, String logNo) {
        // the app's sendAuthMessageCode / sendAuthMoney carry no log_no: the session's open bind is meant
        for (JSONObject p : logNo.isEmpty() ? pendingBinds.values() : new ArrayList<JSONObject>()) {
            if (p.getString("master_id").equals(s.masterId) && !"1".equals(p.getString("done"))) {
                logNo = p.getString("log_no");
            }
        }
        JSONObject pb = pendingBinds.get(logNo);
        gwRequire(pb != null && pb.getString("master_id").equals(s.masterId), "LOG_NO_INVALID", "验证流水号无效");
        gwRequire(!"1".equals(pb.getString("done")), "LOG_NO_USED", "该绑卡申请已完成");
        return pb;
    }

    /** The bank pays a small amount into the bind's account; the amount is what its statement shows. */
    private void payIn(Session s, JSONObject pb) {
        // No money moves in this stub: the amount is 0.01 times a number from 1 to 99 taken from
        // the log number's hash (a remainder of 0 gives 0.01, 98 gives 0.99). Besides the bind
        // record, it is also put in smsCodes under money:<master id>, so lastSmsCode shows testers
        // what a bank statement would.
        double amt = 0.01 * (1 + Math.abs(pb.getString("log_no").hashCode()) % 99);
        pb.put("auth_money", money(amt));
        smsCodes.put("money:" + s.masterId, money(amt));
        bindFlag(pb, "5");
    }

    /** The merchant's account_flag follows its open bind (ClearSysActivity): "5" paid in, "6" code sent, "1" bound. */
    private void bindFlag(JSONObject pb, String flag) {
        if ("merchant".equals(pb.getString("wallet"))) {
            sub(merchant(pb.getString("master_id")), "customer").put("account_flag", flag);
        }
    }

    private JSONObject finishBind(Session s, JSONObject pb) {
        JSONObject w = wallet(s, pb.getString("wallet"));
        for (Object o : arr(w, "cards")) {
            ((JSONObject) o).put("status", "0");
        }
        JSONObject card = obj("id", nextId(), "acct_no", pb.getString("acct_no"), "bank_name", pb.getString("bank_name"),
                "bank_code", pb.getString("bank_code"), "mobile_phone", pb.getString("mobile_phone"),
                "third_name", pb.getString("third_name"), "third_idcard_no", pb.getString("third_idcard_no"),
                "third_idcard_img_front", pb.getString("third_idcard_img_front"),
                "third_idcard_img_end", pb.getString("third_idcard_img_end"), "account_type", pb.getString("account_type"),
                "status", "1", "created", now());
        arr(w, "cards").add(card);
        pb.put("done", "1");
        if ("merchant".equals(pb.getString("wallet"))) {
            JSONObject ci = sub(merchant(s.masterId), "customer");
            ci.put("account_flag", "1");
            ci.put("account_type", pb.getString("account_type"));
        }
        return obj("log_no", pb.getString("log_no"), "id", card.getString("id"));
    }

    private JSONObject customerInfo(JSONObject m) {
        JSONObject c = sub(m, "customer");
        JSONObject out = obj("id", m.getString("master_id"), "customer_id", m.getString("master_id"));
        out.putAll(c);
        out.putIfAbsent("name", m.getString("name"));
        String at = c.getString("account_type") == null ? "" : c.getString("account_type");
        String ef = c.getString("examine_flag") == null ? "0" : c.getString("examine_flag");
        String af = c.getString("account_flag") == null ? "0" : c.getString("account_flag");
        out.put("account_type", at);
        out.put("examine_flag", ef);
        out.put("account_flag", af);
        out.put("account_type_text", "1".equals(at) ? "对公账户" : "2".equals(at) ? "对私账户" : "未设置");
        out.put("examine_flag_text", "2".equals(ef) ? "审核通过" : "1".equals(ef) ? "审核中" : "3".equals(ef) ? "审核未通过" : "未提交");
        out.put("account_flag_text", "1".equals(af) ? "已绑卡" : "未绑卡");
        out.put("settlement_type_text", "1".equals(c.getString("settlement_type")) ? "自动结算" : "手动提现");
        out.put("balance", money(num(sub(sub(m, "wallets"), "merchant").get("balance"))));
        return out;
    }
}
