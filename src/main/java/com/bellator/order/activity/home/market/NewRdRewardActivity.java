/*
 * Landing page for recommendation rewards. Its buttons open the submit screen in record or
 * recommend mode, or open the rules screen. The title bar darkens as the page scrolls. On API 19
 * and later the status and navigation bars are made translucent so content draws behind them. The
 * listener and underline setup run from onResume, so they repeat on each resume, and event
 * injection is undone in onPause.
 */
package com.bellator.order.activity.home.market;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.view.CommonScrollView;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 *
 * 推荐有奖
 */
public class NewRdRewardActivity extends BaseActivity implements CommonScrollView.ScrollViewListener{

    @InjectView(id = R.id.scoll_view)
    CommonScrollView scoll_view;
    @InjectView(id = R.id.rule)
    TextView rule;
    @InjectView(id = R.id.title_rl)
    RelativeLayout title_rl;



    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_recommend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION flags exist from API 19,
        // hence the version check.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_NAVIGATION);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        EventInjectUtil.inject(this);
        initView();
    }


    private void initView() {
        scoll_view.setScrollViewListener(this);
        // Flag 8 is Paint.UNDERLINE_TEXT_FLAG. setFlags replaces all flags, so anti-aliasing is
        // turned back on in the next line.
        rule.getPaint().setFlags(8);
        rule.getPaint().setAntiAlias(true);

    }

    public void back(View view){
        finish();
    }

    public void getRecord(View view){
        Intent intent=new Intent(this,NewSubmitRdActivity.class);
        // The Tag extra tells NewSubmitRdActivity which mode to open: "Record" here and
        // "Recommend" in clickToRecommend.
        intent.putExtra("Tag","Record");
        startActivity(intent);
    }

    public void clickToRecommend(View view){
        Intent intent=new Intent(this,NewSubmitRdActivity.class);
        intent.putExtra("Tag","Recommend");
        startActivity(intent);
    }

    public void recommendRule(View view){
        Intent intent=new Intent(this,NewRdRule.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventInjectUtil.unInject(this);
    }



    @Override
    public void onScrollChanged(CommonScrollView scrollView, int x, int y, int oldx, int oldy) {
        // At the top, or on overscroll, the title background is fully transparent.
        if(y<=0) {   //设置标题的背景颜色
            title_rl.setBackgroundColor(Color.argb((int) 0, 0, 0, 0));
        } else if(y>0&&y<300) {  // 滑动距离小于banner图的高度时，设置背景和字体颜色颜色透明度渐变
            // Alpha is y/500 of 255: y=150 gives 0.3 and alpha 76, and y=299 gives alpha 152. From
            // y=300 on, the last color set is kept.
            float scale = (float) y / (float) (500);
            float alpha = (255 * scale);
            title_rl.setBackgroundColor(Color.argb((int) alpha, 0, 0, 0));
        }
    }
}
