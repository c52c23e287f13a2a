/*
 * Holds unrelated static helpers for text checks, MD5 hashing, dp conversion, time formatting,
 * query parsing and looking up the device's IPv4 address. Each method stands alone; date formats
 * are created per call and use the default locale and time zone.
 */
package com.bellator.order.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    private final static Pattern NUMERIC = Pattern.compile("[0-9]+");

    /**
     * 判断字符串是否为空(null、""或全是空白字符)
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty because of trim.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 判断json数据是否为空,如 null、""、"null"、"[]"、"{}"
     */
    public static boolean isJsonNull(String json) {
        if (isEmpty(json)) {
            return true;
        }
        String s = json.trim();
        // The literals are compared after trimming, so " [] " also counts as empty.
        return "null".equals(s) || "[]".equals(s) || "{}".equals(s);
    }

    /**
     * 是否是纯数字(非负整数)
     */
    public static boolean isNumeric(String str) {
        // matches() needs the whole string to be digits, so "", "-1" and "1.5" are all rejected.
        return str != null && NUMERIC.matcher(str).matches();
    }

    /**
     * MD5加密,32位小写
     */
    public static String MD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte into 0..255, so -1 becomes "ff";
                // single-digit values such as 0x0a give "a" and get a leading '0', keeping a
                // successful result at 32 characters.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
            // Failure of the digest or encoding lookup yields an empty string instead of an
            // exception.
            return "";
        }
    }

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 3dp at density 2.75 is 8.25 + 0.5 = 8.75, giving 8px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 当前时间毫秒数
     */
    public static long getCurTimeStr() {
        return System.currentTimeMillis();
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurTimeStr2() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * 支付验证码:当前毫秒数加5位随机数
     */
    public static String getVcode() {
        Random random = new Random();
        // 10000 + nextInt(90000) lies in 10000..99999, so the suffix always has five digits after
        // the millisecond count.
        return System.currentTimeMillis() + "" + (10000 + random.nextInt(90000));
    }

    /**
     * 秒级时间戳转 yyyy-MM-dd HH:mm
     */
    public static String getDateString3(String seconds) {
        if (isEmpty(seconds)) {
            return "";
        }
        try {
            // Input is in seconds, multiplied by 1000 for Date; text that is not a whole number is
            // returned unchanged.
            long time = Long.parseLong(seconds.trim()) * 1000;
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    /**
     * 友好时间显示,参数格式 yyyy-MM-dd HH:mm:ss
     * 今天显示 "今天 HH:mm",昨天显示 "昨天 HH:mm",其它显示 "MM-dd HH:mm"
     */
    public static String friendly_time4(String sdate) {
        if (isEmpty(sdate)) {
            return "";
        }
        Date time;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(sdate);
        } catch (ParseException e) {
            return sdate;
        }
        // Comparison is by calendar year and day of year, so any time in another year falls
        // through to the MM-dd HH:mm form.
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        Calendar now = Calendar.getInstance();
        String hm = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(time);
        if (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                // Within the same day, under one minute gives "刚刚" and under sixty minutes "N分钟前",
                // e.g. 125 seconds ago gives 2 by integer division; older times that day show "今天
                // HH:mm".
                long minutes = (now.getTimeInMillis() - cal.getTimeInMillis()) / 60000;
                if (minutes < 1) {
                    return "刚刚";
                } else if (minutes < 60) {
                    return minutes + "分钟前";
                }
                return "今天 " + hm;
            } else if (days == 1) {
                return "昨天 " + hm;
            }
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(time);
    }

    /**
     * 通知来源
     */
    public static String getOrderFrom(String ticker) {
        // Null or blank tickers become an empty string; anything else is returned as given.
        return isEmpty(ticker) ? "" : ticker;
    }

    /**
     * 解析url中的参数,如 http://a.com/b?title=x&id=1 得到 {title=x, id=1}
     */
    public static Map<String, String> urlSplit(String url) {
        Map<String, String> map = new HashMap<>();
        if (url == null) {
            return map;
        }
        int index = url.indexOf('?');
        if (index < 0) {
            return map;
        }
        // Only the part after the first '?' and before any '#' is split; "x?a=1&b&&c=2#top" yields
        // {a=1, b="", c=2}. Values are not URL-decoded and a repeated key keeps its last value.
        String query = url.substring(index + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /**
     * 本机ip(优先IPv4,非回环地址)
     */
    public static String getPhoneIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en != null && en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> addresses = intf.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Returns the first non-loopback IPv4 address in interface enumeration order;
                    // IPv6 addresses are passed over.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // An empty string means no such address was found or the interfaces could not be listed.
        return "";
    }

    /**
     * 本机局域网ip:wifi连接取wifi地址,否则取网卡地址
     */
    public static String getLocalHostLanIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // A zero address is treated as not connected and falls back to the interface scan.
            if (wifiInfo != null && wifiInfo.getIpAddress() != 0) {
                int ip = wifiInfo.getIpAddress();
                // getIpAddress packs the first octet into the lowest byte, so shifting by 0, 8, 16
                // and 24 prints the octets in dotted order.
                return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
            }
        }
        return getPhoneIp();
    }
}
