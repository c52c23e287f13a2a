// Stand-in for the WangPOS open SDK (com.wangpos.wopensdk.tools), a vendor jar no registry serves: only the members this app calls.
package com.wangpos.wopensdk.tools;

import android.util.Log;

import java.util.HashMap;

/**
 * A request to the WangPOS open API (used here to push a notice to the POS). There is no WangPOS
 * service outside the device, so the request is only logged and null (no reply) is returned.
 */
public class WPosOpenRequest {
    private static final String TAG = "WPosOpenRequest";
    private final String mchId;

    public WPosOpenRequest(String mchId, String keyIndex, String merchantKey) {
        this.mchId = mchId;
    }

    public String requestOpenApi(String serviceKey, HashMap<String, Object> params) {
        Log.i(TAG, "no WangPOS service: " + serviceKey + " for " + mchId + " " + params);
        return null;
    }
}
