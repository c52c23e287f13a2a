/*
 * Result screen whose only action, the submit button bound to validSure, reports RESULT_OK to its
 * caller and closes.
 */
package com.bellator.order.activity.home.clearsys;

import android.os.Bundle;
import android.widget.Button;

import com.bellator.order.R;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class PubBindResultActivity extends BaseActivity {

    @InjectView(click = "validSure", id = R.id.bt_submit_valid)
    Button bt_submit_valid;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pubvalid_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void validSure() {
        // The caller gets RESULT_OK without any result data.
        setResult(RESULT_OK);
        finish();
    }
}
