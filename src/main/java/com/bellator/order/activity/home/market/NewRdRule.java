/*
 * Shows the recommendation rules from a static layout; onBack closes the screen with finish().
 */
package com.bellator.order.activity.home.market;

import android.view.View;

import com.bellator.order.R;

import net.duohuo.dhroid.activity.BaseActivity;

public class NewRdRule extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recommend_rule;
    }

    @Override
    public void onBack(View v) {
        finish();
    }
}
