/*
 * Shows one member's header details (level, name, phone, balance, card number, points) above three
 * fragment tabs: remarks, expense records and top expenses. Each onResume runs MemberDetailTask,
 * which shows a loading dialog, fetches the detail by member id and master id off the main thread,
 * and passes any non-empty JSON to handleMemberDetail. handleMemberDetail fills the header and
 * keeps the name and balance for the recharge screen. The recharge link shows only under the
 * config checks in initView, and tapping it opens MemberRechargeActivity with request code 22.
 * initTabMarkData and initTabExpenseData write counts into the custom tab views.
 */
package com.bellator.order.activity.home.member;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.bellator.order.R;
import com.bellator.order.activity.home.member.fragment.ExpenseFragment;
import com.bellator.order.activity.home.member.fragment.RemarkFragment;
import com.bellator.order.activity.home.member.fragment.TopExpenseFragment;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.member.MemberDetail;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilMember;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 功能：会员详情 备注，消费记录，top消费
 **/
public class MemBerDetailActivity extends BaseActivity {

	@InjectView(id = R.id.tv_member_level)
	TextView tv_member_level;
	@InjectView(id = R.id.tv_member_name)
	TextView tv_member_name;
	@InjectView(id = R.id.tv_member_phone)
	TextView tv_member_phone;
	@InjectView(id = R.id.tv_member_balance)
	TextView tv_member_balance;
	@InjectView(id = R.id.tv_member_cardno)
	TextView tv_member_cardno;
	@InjectView(id = R.id.tv_member_integral)
	TextView tv_member_integral;
	@InjectView(id = R.id.tv_member_recharge)
	TextView tv_member_recharge;

	/** 下面是tab中的信息 */
	@InjectView(id = R.id.member_viewpagertab)
	SmartTabLayout mSmartTabLayout;
	@InjectView(id = R.id.member_viewpager)
	ViewPager mViewPager;
	private LayoutInflater inflater;
	private String tag = "MemBerDetailActivity";
	private Resources res;
	/**
	 * Tab positions, which must match the order pages are added in initView. createTabView and
	 * getTabAt both index by them.
	 */
	public static final int MEMBER_REMARK = 0x00;
	public static final int MEMBER_EXPENSE = 0x01;
	public static final int MEMBER_TOPEXPENSE = 0x02;
	private String member_id;
	private String master_id;
	private Context context;
	private String member_name;
	private String member_remain;


	/**
	 * Returns the id read from the EXTRA_MEMBER_ID intent extra in initView.
	 */
	public String getMember_id() {
		return member_id;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_member_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}


	/**
	 * 会员充值
	 */
	public void toMemberRechargeActivity() {
		// Name and balance come from the last handleMemberDetail, so they are null if no detail
		// response has been handled yet.
		startActivityForResult(new Intent(mContext, MemberRechargeActivity.class).putExtra("EXTRA_MEMBER_ID", member_id)
				.putExtra("EXTRA_MEMBER_NAME", member_name).putExtra("EXTRA_MEMBER_REMAIN", member_remain), 22);
	}

	private void initView() {
		context = this;
		inflater = LayoutInflater.from(this);
		res = this.getResources();
		// member_id comes from the intent and master_id from the logged-in user; MemberDetailTask
		// sends both.
		member_id = getIntent().getStringExtra("EXTRA_MEMBER_ID");
		master_id = userinfo.getMaster_id();
		tv_member_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If either config check fails, the tap does nothing and shows no message. Only
				// the role check has a toast.
				if(BooleanConfig.isWindows(mContext) && BooleanConfig.isMemberChargePremissionSupport(mContext)){
					if(checkRolePrivilege("30")){
						toMemberRechargeActivity();
					}else{
						ToastUtil.showToast(mContext, R.string.no_permission);
					}
				}
			}
		});

		mSmartTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
			@Override
			public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
				View tab = inflater.inflate(R.layout.tab_circle, container, false);
				TextView tv_check_pending = (TextView) tab.findViewById(R.id.tv_check_pending);
				// Any position outside 0 to 2 keeps the label text from the tab layout.
				switch (position) {
					case MEMBER_REMARK:
						tv_check_pending.setText("备注");
						break;
					case MEMBER_EXPENSE:
						tv_check_pending.setText("消费记录");
						break;
					case MEMBER_TOPEXPENSE:
						tv_check_pending.setText("top消费");
						break;
				}

				return tab;
			}
		});

		// Added in the same order as MEMBER_REMARK, MEMBER_EXPENSE and MEMBER_TOPEXPENSE, so tab
		// labels and counts land on the right fragment.
		FragmentPagerItems pages = new FragmentPagerItems(this);
		pages.add(FragmentPagerItem.of(getString(R.string.demo_tab_no_title), RemarkFragment.class));
		pages.add(FragmentPagerItem.of(getString(R.string.demo_tab_no_title), ExpenseFragment.class));
		pages.add(FragmentPagerItem.of(getString(R.string.demo_tab_no_title), TopExpenseFragment.class));

		FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);

		mViewPager.setAdapter(adapter);

		mSmartTabLayout.setViewPager(mViewPager);

		//收银员能会员卡充值
		if (!(BooleanConfig.isAdmin(this))) {
			// When these checks fail the link keeps whatever visibility the layout gives it.
			if (BooleanConfig.isWindows(this) && BooleanConfig.isMemberChargeSupport(this)) {
				tv_member_recharge.setVisibility(View.VISIBLE);
			}
		}

	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the header is reloaded after returning from recharge or any
		// other screen.
		new MemberDetailTask().execute(member_id, master_id);
	}

	public void initTabMarkData(int markMum) {
		TextView tv_check_pending_num = (TextView) mSmartTabLayout.getTabAt(MEMBER_REMARK).findViewById(R.id.tv_check_pending_num);
		// A count of zero or less leaves the label unchanged, so an earlier count stays visible.
		if (markMum > 0) {
			tv_check_pending_num.setText("(" + markMum + ")");
		}
	}

	public void initTabExpenseData(int expenseMum) {
		TextView tv_check_pending_num = (TextView) mSmartTabLayout.getTabAt(MEMBER_EXPENSE).findViewById(R.id.tv_check_pending_num);
		if (expenseMum > 0) {
			tv_check_pending_num.setText("(" + expenseMum + ")");
		}
	}

	public void handleMemberDetail(String result) {
		// The task result can arrive after the screen has closed, so views are not touched then.
		if (CommonUtils.isActivityFinished(this)) {
			return;
		}
		// If the data part is missing, the header is left as it was.
		MemberDetail mMemberDetail = FastJsonUtil.model(result, MemberDetail.class);
		MemberDetail.DataBean mDataBean = mMemberDetail.getData();
		if (mDataBean != null) {
			String levelName = mDataBean.getMember_level_name();
			if (StringUtils.isEmpty(levelName)) {
				tv_member_level.setBackgroundResource(R.drawable.level_empty);
			} else {
				// Names longer than two characters wrap after the second: "ABCD" shows as "AB"
				// over "CD". An empty name sets the empty-level background and leaves the text as
				// it was.
				if (levelName.length() > 2) {
					String top = levelName.substring(0, 2);
					String bottom = levelName.substring(2);
					tv_member_level.setText(top + "\n" + bottom);
				} else {
					tv_member_level.setText(levelName);
				}
			}
			// Kept for the extras passed by toMemberRechargeActivity.
			member_name = mDataBean.getName();
			member_remain = mDataBean.getAccount_amount();
			tv_member_name.setText(mDataBean.getName());
			tv_member_phone.setText(mDataBean.getMobile());
			tv_member_balance.setText(mDataBean.getAccount_amount());
			tv_member_cardno.setText(mDataBean.getSid());
			tv_member_integral.setText(mDataBean.getTotal_point());
		}
	}

	class MemberDetailTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showDialog(context, "加载中...");
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is member_id and params[1] is master_id, the order used by execute in
			// onResume.
			return OkHttpUtilMember.getMemberDetail(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.dismissDialog();
			LogUtil.d(tag, "MemberDetailTask:" + result);
			// On an empty result the dialog is still dismissed, but the header is not updated.
			if (!StringUtils.isEmpty(result)) {
				handleMemberDetail(result);
			}
		}

	}

}
