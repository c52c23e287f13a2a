/*
 * Lists the people this user has recommended. onCreate creates RecommendRewardEvent and requests
 * the list, and setData fills the count and the list from a MarketDetailBean. When
 * RdSubmitActivity, opened for a result, returns RESULT_OK, the list is requested again.
 */
package com.bellator.order.activity.home.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.adapter.market.RecommendPeopleAdapter;
import com.bellator.order.data.market.MarketDetailBean;
import com.bellator.order.event.market.RecommendRewardEvent;
import com.bellator.order.view.CustomListView;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 *
 * 推荐有奖
 */
public class RdRewardActivity extends BaseActivity{
    @InjectView(id = R.id.lv_recommend_list)
    CustomListView lv_recommend_list;
    @InjectView(id = R.id.scoll_view)
    ScrollView scollView;
    @InjectView(id = R.id.recommend_people_num)
    TextView recommend_people_num;
    private RecommendRewardEvent event;
    private RecommendPeopleAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recommend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        event=new RecommendRewardEvent(this);
        event.getRecommendList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK){
            // Only the result code is checked, so any request code triggers a reload.
            event.getRecommendList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventInjectUtil.inject(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventInjectUtil.unInject(this);
    }
    public void clickToRecommend(View view){
        // Request code 1 is used; onActivityResult does not compare it.
        startActivityForResult(new Intent(this,RdSubmitActivity.class),1);
    }

    public void back(View view){
        finish();
    }


    public void setData(MarketDetailBean bean) {
        // Concatenation makes a String so setText shows the number itself rather than using an int
        // overload.
        recommend_people_num.setText(""+bean.getData().getMembers());
        // Each reload replaces the adapter with a new one built from the latest list.
        adapter=new RecommendPeopleAdapter(bean.getData().getList() , this);
        lv_recommend_list.setAdapter(adapter);
        // Scrolls to y=20 after the list is set, near the top of the page.
        scollView.smoothScrollTo(0,20);
    }

    public void toShare(View view) {
    }
}
