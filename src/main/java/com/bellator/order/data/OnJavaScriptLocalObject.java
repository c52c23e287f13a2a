/*
 * Exposes one method, scanClick, to page JavaScript. It opens CaptureActivity with seat_type 18
 * and request code 26, so the result returns to the held activity's onActivityResult.
 */
package com.bellator.order.data;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.bellator.order.activity.home.barcode.CaptureActivity;

public class OnJavaScriptLocalObject {
    private Activity baseActivity;

    public OnJavaScriptLocalObject(Activity activity){
        this.baseActivity = activity;
    }

    @JavascriptInterface
    public void scanClick(){
        baseActivity.startActivityForResult(new Intent(baseActivity, CaptureActivity.class).putExtra("seat_type",18),26);
    }
}
