/*
 * Shows the card-binding form for a merchant account and switches between a company form and a
 * personal form. The two forms are fragments tagged "public" and "personal" in one container.
 * onCreate reads the account type and bind state from the Intent, builds the fragments, then
 * starts a background request whose reply pre-fills the form matching the saved account type.
 * acountType follows the tab the user picks and decides in nextStep which fragment submits and to
 * which endpoint. acountTypeInit keeps the launch value so a bind state of "2" can stop a changed
 * type. Fragments are not held in fields, so each method looks them up by tag.
 */
package com.bellator.order.activity.home.clearsys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.home.clearsys.data.MechantBindInit;
import com.bellator.order.activity.home.clearsys.fragment.BindCardLeft;
import com.bellator.order.activity.home.clearsys.fragment.BindCardRight;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 绑定卡界面
 *
 */

public class MerchantBindCardActivity extends BaseActivity {

    @InjectView(id = R.id.id_rb_fst)
    RadioButton id_rb_fst;

    @InjectView(id = R.id.id_rb_thd)
    RadioButton id_rb_thd;

    /**
     * Bind state from the Intent: "2" disables both tabs and restricts nextStep, and the value is
     * also handed to the personal fragment when it is created.
     */
    private String bindCardStatus;

    @InjectView(id = R.id.rg_tab)
    RadioGroup rg_tab;


    @InjectView(id = R.id.next_step, click = "nextStep")
    TextView next_step;

    @InjectView(id = R.id.title_text)
    TextView title_text;

    /**
     * Currently selected account type: set from the Intent, then overwritten with "1" or "2" by
     * the radio listener, and read by nextStep and toFragment1.
     */
    private String acountType;
    //进入到卡绑定界面，最初的账户类型。不能由于用户的点击而改变
    private String acountTypeInit;


    private String tag = "BindCardActivity";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mechant_cardbind;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        initData();
    }

    private void initData() {
        new BindCardInitTask().execute();
    }

    private void initView() {
        acountType = getIntent().getStringExtra("EXTRA_MERCHANT_BINDTYPE");
        // Copied before the radio listener is installed, so it keeps the launch value however
        // often the user switches tabs.
        acountTypeInit = acountType;
        bindCardStatus = getIntent().getStringExtra("EXTRA_BIND_STATE");

        // Only "0" hides the tab group, which keeps the user on the company form; any other value,
        // including null, shows the personal title and both tabs.
        if ("0".equalsIgnoreCase(acountType)) {
            rg_tab.setVisibility(View.GONE);
            title_text.setText("对公账户");
        } else {
            title_text.setText("个人账户");
            rg_tab.setVisibility(View.VISIBLE);
        }

        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                LogUtil.d(tag, "onCheckedChanged:"+checkedId);
                switch (checkedId) {
                    case R.id.id_rb_fst:
                        acountType = "1";
                        toFragment1();
                        break;
                    case R.id.id_rb_thd:
                        acountType = "2";
                        toFragment2();
                        break;
                }
            }
        });

        // The left fragment is always built first, with the launch type. Example: a launch with
        // type "1" adds the left fragment, then toFragment2 hides it and adds the right one. Both
        // now exist for later lookups by tag, and the right one is shown.
        toFragment1();

        if (!"0".equalsIgnoreCase(acountType)) {
            toFragment2();
        }

        //绑定状态为 2 时不能切换账户类型
        if ("2".equalsIgnoreCase(bindCardStatus)) {
            id_rb_fst.setEnabled(false);
            id_rb_thd.setEnabled(false);
        }

    }

    /**
     * 处理绑定卡初始化数据
     *
     * @param result 接口返回的完整内容
     */
    public void handleBindCardInit(String result) {

        // The reply is dropped if the screen closed while the request ran.
        if (!CommonUtils.isActivityFinished(this)) {
            MechantBindInit mMechantBindInit = FastJsonUtil.model(result, MechantBindInit.class);
            MechantBindInit.DataBean mDataBean = mMechantBindInit.getData();
            if (mDataBean != null) {
                MechantBindInit.DataBean.CustomerInfoBean mCustomerInfoBean = mDataBean.getCustomer_info();
                if (mCustomerInfoBean != null)
                    initBindCardData(mCustomerInfoBean);
            }

        }
    }

    //显示初始化值
    private void initBindCardData(MechantBindInit.DataBean.CustomerInfoBean mCustomerInfoBean) {
        String account_type = mCustomerInfoBean.getAccount_type();
        BindCardLeft tab1 = (BindCardLeft) getSupportFragmentManager().findFragmentByTag("public");
        BindCardRight tab2 = (BindCardRight) getSupportFragmentManager().findFragmentByTag("personal");
        // A missing or empty account_type falls back to "0", which fills the left form without
        // touching the radio buttons; values other than "0", "1" and "2" fill nothing.
        if (StringUtils.isEmpty(account_type)) account_type = "0";
        if ("0".equals(account_type)) {
            tab1.initBindCardData(mCustomerInfoBean);
        } else if ("1".equals(account_type)) {
            // Checking the radio fires the listener, which sets acountType and shows the matching
            // fragment before it is filled.
            id_rb_fst.setChecked(true);
            tab1.initBindCardData(mCustomerInfoBean);

        } else if ("2".equals(account_type)) {
            id_rb_thd.setChecked(true);
            // Looked up again because checking the radio can just have created the personal
            // fragment: after a launch with type "0" the lookup at the top returns null.
            tab2 = (BindCardRight) getSupportFragmentManager().findFragmentByTag("personal");
            tab2.initBindCardData(mCustomerInfoBean);

        }
    }

    /**
     * Runs the bindInit request off the main thread behind a loading dialog; a non-empty body goes
     * to handleBindCardInit, while an empty one only closes the dialog.
     */
    class BindCardInitTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... voids) {

            String resultStr3 = OkHttpUtilUsage.getDataCustom(mContext, "liquidation.HXEMerchantCustomerAccountController.bindInit");

            return resultStr3;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "BindCardInitTask:" + result);


            if (!StringUtils.isEmpty(result)) {

                handleBindCardInit(result);
            }


        }
    }

    /**
     * Hides the personal fragment and shows the company one, creating it with the current
     * acountType on first use; each hide and show commits its own transaction.
     */
    private void toFragment1() {
        Fragment tab1 = getSupportFragmentManager().findFragmentByTag("public");
        Fragment tab2 = getSupportFragmentManager().findFragmentByTag("personal");
        hideFragment(tab2);
        if (tab1 == null) {
            tab1 = BindCardLeft.newInstance(acountType);
            addFragmentToStack(tab1, "public");
        } else {
            showFragment(tab1);
        }
    }

    private void toFragment2() {
        Fragment tab1 = getSupportFragmentManager().findFragmentByTag("public");
        Fragment tab2 = getSupportFragmentManager().findFragmentByTag("personal");
        hideFragment(tab1);
        if (tab2 == null) {
            // The personal fragment is always created with type "2" plus the bind state, whatever
            // acountType holds.
            tab2 = BindCardRight.newInstance("2", bindCardStatus);
            addFragmentToStack(tab2, "personal");
        } else {
            showFragment(tab2);
        }
    }

    public void showFragment(Fragment show) {
        if (show != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.show(show);
            ft.commit();
        }
    }

    public void hideFragment(Fragment hide) {
        if (hide != null) {

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(hide);

            ft.commit();
        }
    }

    void addFragmentToStack(Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.tab_fragment, fragment, tag);
        ft.commit();
        // Runs the add at once so a findFragmentByTag right after this call finds the new fragment
        // instead of null.
        getSupportFragmentManager().executePendingTransactions();
    }


    /**
     * Bound to the next_step click by the injection annotation. Types "0" and "1" submit the left
     * form to the company or personal endpoint. Any other type submits the right form, except when
     * the bind state is "2" and the type differs from the launch type: then only a toast is shown.
     * The bind-state check is reached only for types other than "0" and "1".
     */
    public void nextStep() {
        BindCardLeft tab1 = (BindCardLeft) getSupportFragmentManager().findFragmentByTag("public");
        BindCardRight tab2 = (BindCardRight) getSupportFragmentManager().findFragmentByTag("personal");

        if ("0".equalsIgnoreCase(acountType)) { //对公
            if (tab1 != null) {
                tab1.submitBindData("liquidation.HXEMerchantCustomerAccountController.companyBoundCard", acountType);
            }
        } else if ("1".equalsIgnoreCase(acountType)) {
            if (tab1 != null) {
                tab1.submitBindData("liquidation.HXEMerchantCustomerAccountController.personalBoundCard", acountType);
            }

        } else if ("2".equalsIgnoreCase(bindCardStatus) && acountType != null && !acountType.equalsIgnoreCase(acountTypeInit)) {

            //绑定状态为 2 时只能提交最初的账户类型
            ToastUtil.showToast(mContext, "解绑账号只能提交以前绑定的模式");

        } else {

            if (tab2 != null) {
                tab2.submitPersonElegalData(acountType);
            }
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
