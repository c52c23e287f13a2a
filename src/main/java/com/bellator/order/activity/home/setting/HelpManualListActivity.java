/*
 * Offers two help manuals, lunch and snack; tapping either opens WebViewActivity with a fixed
 * title and a URL made by formatting the matching string resource with the user's domain.
 */
package com.bellator.order.activity.home.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.util.LogUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 使用帮助
 */

public class HelpManualListActivity extends BaseActivity {

    @InjectView(click = "onClickLunch", id = R.id.tv_help_lunch)
    TextView tv_help_lunch;
    @InjectView(click = "onClickSnack", id = R.id.tv_help_snack)
    TextView tv_help_snack;
    private Context context;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_help_manual;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Only logs the lunch manual URL, built from the same resource and domain that
        // onClickLunch uses.
        LogUtil.d("HelpManualListActivity", String.format(getString(R.string.help_manual_launch), userinfo.getDomain()));

    }


    public void onClickLunch(View view) {//午餐使用帮助
        // The two handlers differ only in the string resource; String.format puts the domain into
        // it, so each resource needs a format placeholder for that value.
        startActivity(new Intent(context, WebViewActivity.class)
                .putExtra("EXTRA_URL", String.format(getString(R.string.help_manual_launch), userinfo.getDomain()))
                .putExtra("EXTRA_TITLE_NAME", "使用帮助"));
    }

    public void onClickSnack(View view) {//点心使用帮助
        startActivity(new Intent(context, WebViewActivity.class)
                .putExtra("EXTRA_URL", String.format(getString(R.string.help_manual_snack), userinfo.getDomain()))
                .putExtra("EXTRA_TITLE_NAME", "使用帮助"));
    }

}
