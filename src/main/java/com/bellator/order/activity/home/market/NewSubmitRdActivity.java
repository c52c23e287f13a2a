package com.bellator.order.activity.home.market;

import android.content.Intent;
import android.os.Bundle;

import com.bellator.order.R;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * Entry of the new recommend page's two buttons. Extra "Tag": "Record" opens the list of people
 * already recommended (RdRewardActivity), "Recommend" the recommend form (RdSubmitActivity).
 * RecommendRewardEvent answers only those two screens, so this one hands over and closes.
 */
public class NewSubmitRdActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_submit_rd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag = getIntent().getStringExtra("Tag");
        if ("Record".equals(tag)) {
            startActivity(new Intent(mContext, RdRewardActivity.class));
        } else if ("Recommend".equals(tag)) {
            startActivity(new Intent(mContext, RdSubmitActivity.class));
        }
        finish();
    }
}
