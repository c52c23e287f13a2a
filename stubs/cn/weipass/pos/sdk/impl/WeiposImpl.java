// Stand-in for the Weipos POS SDK (cn.weipass.pos.sdk), a vendor jar no registry serves: only the members this app calls.
package cn.weipass.pos.sdk.impl;

import cn.weipass.pos.sdk.LatticePrinter;
import cn.weipass.pos.sdk.Weipos;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK entry point. The device is a Weipos only when the system property
 * {@value #MODEL_PROPERTY} names a model (e.g. "WPOS-3"); then the device info is
 * {"model": that value, "en": the property {@value #EN_PROPERTY} or ""}. Otherwise it is "{}",
 * i.e. no POS device.
 */
public class WeiposImpl implements Weipos {
    public static final String MODEL_PROPERTY = "weipos.model";
    public static final String EN_PROPERTY = "weipos.en";

    private static final WeiposImpl INSTANCE = new WeiposImpl();
    private LatticePrinter printer;

    private WeiposImpl() {
    }

    public static Weipos as() {
        return INSTANCE;
    }

    @Override
    public String getDeviceInfo() {
        String model = System.getProperty(MODEL_PROPERTY);
        JSONObject info = new JSONObject();
        if (model != null && !model.isEmpty()) {
            try {
                info.put("model", model);
                info.put("en", System.getProperty(EN_PROPERTY, ""));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return info.toString();
    }

    @Override
    public synchronized LatticePrinter openLatticePrinter() {
        if (printer == null) {
            printer = new LatticePrinter();
        }
        return printer;
    }

    @Override
    public synchronized void destroy() {
        printer = null;
    }
}
