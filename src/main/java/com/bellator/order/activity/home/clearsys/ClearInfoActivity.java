/*
 * Displays a help text from a string resource as formatted HTML and links to a web page with more
 * detail.
 */
package com.bellator.order.activity.home.clearsys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.setting.WebViewActivity;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class ClearInfoActivity extends BaseActivity{

    @InjectView(id = R.id.tv_clear_info_more, click = "showMoreInfo")
    TextView tv_clear_info_more;

    @InjectView(id = R.id.tv_clear_info)
    TextView tv_clear_info;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_clearsys_infomation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String str = getResources().getString(R.string.clear_sys_infomation);
        // Html.fromHtml collapses plain line breaks, so each newline becomes a <br /> tag to keep
        // the resource's line layout.
        str = str.replace("\n","<br />");
        str = str.replace(" "," ");
        // getString with no format arguments leaves a doubled percent sign as written, so it is
        // reduced to one percent sign here by hand.
        str = str.replace("%%","%");
        tv_clear_info.setText(Html.fromHtml(str));
    }

    public void showMoreInfo(){
        // The URL comes from a string resource; the title extra is the fixed page heading shown by
        // WebViewActivity.
        startActivity(new Intent(mContext,WebViewActivity.class).putExtra("EXTRA_MARGIN_TOP",false)
                .putExtra("EXTRA_URL",getString(R.string.more_info_detail))
                .putExtra("EXTRA_TITLE_NAME","更多详情"));
    }
}
