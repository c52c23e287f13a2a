/*
 * Shows the queue screen, split into one pager tab per queue category plus a leading combined tab.
 * toPaiDuiActivity decides from device role flags whether the screen may open at all. init loads
 * categories through PaiduiEvent, and setQueueBean turns category data into tabs with
 * waiting-count badges. Bus events reload the tab counts or the visible page. Three handlers share
 * the event_receive_message event, and each claims only the response whose pending request in
 * Config.allChannelMap has its URL. A claimed response goes to the current page's fragment or its
 * adapter, and its map entry is then removed.
 */
package com.bellator.order.activity.home.paihao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.Config;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.data.queue.QueueBean;
import com.bellator.order.event.turntable.PaiduiEvent;
import com.bellator.order.util.CollectionUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.view.text.CircleText;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;

/**
 * 排队列表界面
 */
public class PaiDuiActivity extends BaseActivity{

	private String tag = "PaiDuiActivity";

	/**排队事件*/
	private PaiduiEvent mPaiduiEvent;

	/**
	 * Holds the category pages; instantiateItem at the pager's current index is how every handler
	 * below reaches the visible PaiduiFragment.
	 */
	private PaiduiPagerAdapter mPaiduiPagerAdapter;

	@InjectView(id = R.id.title_text)
	TextView title_text;

	@InjectView(id = R.id.tv_button_right)
	TextView tv_button_right;//取号

	@InjectView(id = R.id.empty_text)
	TextView empty_text;

	@InjectView(id = R.id.viewpager_paidui)
	ViewPager viewpager_paidui;

	@InjectView(id = R.id.sliding_tabs)
	TabLayout sliding_tabs;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_paidui;
	}

	/**
	 * 启动排队界面
	 */
	public static void toPaiDuiActivity(Context mContext){

		// Checks run in this order and the first matching role decides. Admins are refused.
		// isWindows clients and isYiTiJi devices open the screen only when their own support flag
		// is set. isHaoDianBao devices are refused.
		if(BooleanConfig.isAdmin(mContext)){
			ToastUtil.showToast(mContext, R.string.order_admin_tip1);
			return ;
		}

		if(BooleanConfig.isWindows(mContext)){
			if(BooleanConfig.isPaiDuiSupport(mContext)){
				mContext.startActivity(new Intent(mContext, PaiDuiActivity.class));
			}else{
				ToastUtil.showToast(mContext, R.string.client4_not_support);
			}
			return ;
		}

		if(BooleanConfig.isHaoDianBao(mContext)){
			ToastUtil.showToast(mContext, R.string.android0_not_support);
			return ;
		}

		if(BooleanConfig.isYiTiJi(mContext)){
			if(BooleanConfig.isAndroidPaiduiSupport(mContext)){
				mContext.startActivity(new Intent(mContext, PaiDuiActivity.class));
			}else{
				ToastUtil.showToast(mContext, R.string.android3_not_support);
			}

			return;
		}

		// Reached only when none of the role checks above matched.
		ToastUtil.showToast(mContext, R.string.android3_not_support);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 24: 取号界面的请求码
		if(requestCode == 24){
			if (resultCode == RESULT_OK){
				// Only a successful result from the take-number screen reloads counts and the
				// visible page; a cancelled result leaves the list as it is.
				refreshCurrentPage();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new PaiduiEvent bound to this activity replaces the previous one on every resume,
		// including the first one right after init.
		mPaiduiEvent = new PaiduiEvent(this);
	}

	private void init() {
		title_text.setText("排队");
		tv_button_right.setVisibility(View.VISIBLE);
		tv_button_right.setText("取号");
		tv_button_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, QuHaoActivity.class);
				startActivityForResult(intent, 24);
			}
		});

		mPaiduiPagerAdapter = new PaiduiPagerAdapter(this, getSupportFragmentManager());
		viewpager_paidui.setAdapter(mPaiduiPagerAdapter);
		// setupWithViewPager builds the tabs from the adapter, so the tab count follows the
		// adapter's page count.
		sliding_tabs.setupWithViewPager(viewpager_paidui);

		mPaiduiEvent = new PaiduiEvent(this);
		try {
			// The first load passes true; the later reloads in this class pass false.
			mPaiduiEvent.getQueueCategory(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 设置排队类别列表数据
	 * @param mQueueBean
	 */
	public void setQueueBean(QueueBean mQueueBean) {

		// A null data block leaves the existing tabs and pages untouched.
		QueueBean.DataBean data = mQueueBean.getData();
		if (data != null){
			List<QueueBean.DataBean.ListBean> listbean = data.getList();
			// An empty list hides the tabs and shows the empty text, and returns before the
			// adapter is given new data, so the pager keeps its previous pages.
			if(CollectionUtils.isEmpty(listbean)){
				sliding_tabs.setVisibility(View.GONE);
				empty_text.setVisibility(View.VISIBLE);
				return ;
			}else{
				sliding_tabs.setVisibility(View.VISIBLE);
				empty_text.setVisibility(View.GONE);
			}

			// A combined entry with id -1 is inserted at index 0 of the received list itself, so
			// page 0 is the combined view and category i sits at page i. For example, categories A
			// and B become [all, A, B], giving three tabs.
			QueueBean.DataBean.ListBean all = new QueueBean.DataBean.ListBean();
			all.setName("全部");
			all.setId("-1");
			listbean.add(0,all);

			mPaiduiPagerAdapter.setListbeans(listbean);
			// Notifying the adapter makes the TabLayout rebuild its tabs from the pager, which
			// must happen before custom views are attached in the loop below.
			mPaiduiPagerAdapter.notifyDataSetChanged();

			// Tab i is paired with listbean entry i, which relies on the tab count equalling the
			// list size.
			for (int i = 0; i < sliding_tabs.getTabCount(); i++) {
				TabLayout.Tab tab = sliding_tabs.getTabAt(i);
				tab.setCustomView(getTabView(i, listbean.get(i), listbean));
			}
		}
	}

	public View getTabView(int position, QueueBean.DataBean.ListBean bean, List<QueueBean.DataBean.ListBean> listbean) {
		View v = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
		TextView tv_seat_room = (TextView) v.findViewById(R.id.tv_seat_room);
		TextView tv_seat_people = (TextView) v.findViewById(R.id.tv_seat_people);
		CircleText tv_paidui_num = (CircleText) v.findViewById(R.id.tv_paidui_num);

		tv_seat_room.setText(bean.getName());
		// The people range is hidden when empty and otherwise shown in parentheses after the
		// category name.
		tv_seat_people.setVisibility(StringUtils.isEmpty(bean.getNumber_range()) ? View.GONE : View.VISIBLE);
		tv_seat_people.setText("("+bean.getNumber_range()+")");
		tv_paidui_num.setBackgroundColor(getResources().getColor(R.color.no5_green)); //换颜色
		// Tab 0 sums unpass over every entry, the inserted combined entry included, while other
		// tabs show their own count. For example, with categories holding 2 and 3 and the combined
		// entry holding 0, tab 0 shows 5.
		int unpass = 0;
		if (position == 0){
			for (QueueBean.DataBean.ListBean lb : listbean){
				unpass += lb.getUnpass();
			}
		} else {
			unpass = bean.getUnpass();
		}
		// The badge appears only for a positive count.
		tv_paidui_num.setVisibility(unpass > 0 ? View.VISIBLE : View.GONE);
		tv_paidui_num.setNotifiText(unpass);

		return v;
	}

	/**
	 * Reloads the category counts only, so the tab badges update without touching page content.
	 */
	@OnEvent(name = "event_refresh_paidui_number", onBefore = false, ui = true)
	public void handleTabNumberRefresh(){
		try {
			mPaiduiEvent.getQueueCategory(false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads both the category counts and the visible page.
	 */
	@OnEvent(name = "event_refresh_paidui_page", onBefore = false, ui = true)
	public void handleCurrentPageRefresh(){
		refreshCurrentPage();
	}

	public void refreshCurrentPage(){
		try {
			LogUtil.d(tag, "currentPage:"+viewpager_paidui.getCurrentItem());
			// The fragment for the current index is fetched first, then the counts reload, and
			// then that page reloads.
			PaiduiFragment currenrFragment = (PaiduiFragment)mPaiduiPagerAdapter.instantiateItem(viewpager_paidui, viewpager_paidui.getCurrentItem());
			mPaiduiEvent.getQueueCategory(false);
			currenrFragment.refresh(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * All three handlers receive every event_receive_message. Only this one shows responses that
	 * have no task id. Each handler claims a response only when the request stored under its task
	 * id has the URL that handler owns.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui=true)
	public void handleQueueListOut(Response response) {
		if (StringUtils.isEmpty(response.getTaskId())) {
			DialogUtil.dismissDialog();
			ToastUtil.showToast(mContext, response.getMsg());
		} else {
			// The pending request is looked up by task id. Its bundle supplies the queue_id which,
			// appended to URL_PAIDUI_ITEM, must equal the stored URL; this tells list responses
			// apart from cancel and call responses.
			ResultInfo info = Config.allChannelMap.get(response.getTaskId());
			if (info != null) {
				Bundle bd = info.getBundle();
				if (bd != null) {
					String queue_id = bd.getString("queue_id");
					LogUtil.e(tag, "queue_id:"+queue_id);
					if (Config.allChannelMap.containsKey(response.getTaskId()) && (UrlConfig.URL_PAIDUI_ITEM + queue_id).equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
						LogUtil.d(tag, "handleQueueListOut:"+response.result);
						DialogUtil.dismissDialog();
						PaiduiFragment currenrFragment = (PaiduiFragment)mPaiduiPagerAdapter.instantiateItem(viewpager_paidui, viewpager_paidui.getCurrentItem());
						if (response.success) {
							currenrFragment.handleQueueList(response.result);
						} else {
							ToastUtil.showToast(mContext, response.getMsg());
							// On failure the page is told as well, not only toasted.
							currenrFragment.handleQueueListFailed();
						}
						// After removal the same task id finds no entry, so a repeated delivery is
						// ignored by all three handlers.
						Config.allChannelMap.remove(response.getTaskId());
					}
				}
			}
		}
	}

	/**
	 * Claims responses to the URL_PAIDUI_CANCELITEM request for one item; the bundle's position
	 * tells the page adapter which row to update.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui=true)
	public void handlePassPaiHaoNumberOut(Response response) {
		if (StringUtils.isEmpty(response.getTaskId())) {
			// Messages without a task id are shown by handleQueueListOut only.
			return;
		} else {
			ResultInfo info = Config.allChannelMap.get(response.getTaskId());
			if (info != null) {
				Bundle bd = info.getBundle();
				if (bd != null) {
					String item_id = bd.getString("item_id");
					String position = bd.getString("position");
					if (Config.allChannelMap.containsKey(response.getTaskId()) && (UrlConfig.URL_PAIDUI_CANCELITEM + item_id).equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
						LogUtil.d(tag, "handlePassPaiHaoNumberOut:"+response.result);
						DialogUtil.dismissDialog();
						if (response.success) {
							PaiduiFragment currenrFragment = (PaiduiFragment)mPaiduiPagerAdapter.instantiateItem(viewpager_paidui, viewpager_paidui.getCurrentItem());
							currenrFragment.getmPaiduiAdapter().handlePassPaiHaoNumber(response.result, position);
						} else {
							// Unlike the list handler, a failure here only toasts and leaves the
							// page as it is.
							ToastUtil.showToast(mContext, response.getMsg());
						}
						Config.allChannelMap.remove(response.getTaskId());
					}
				}
			}
		}
	}

	/**
	 * Uses the same matching for the URL_PAIDUI_CALLITEM request of one item, with position again
	 * naming the row.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui=true)
	public void handleCallPaiHaoOut(Response response) {
		if (StringUtils.isEmpty(response.getTaskId())) {
			// Messages without a task id are shown by handleQueueListOut only.
			return;
		} else {
			ResultInfo info = Config.allChannelMap.get(response.getTaskId());
			if (info != null) {
				Bundle bd = info.getBundle();
				if (bd != null) {
					String item_id = bd.getString("item_id");
					String position = bd.getString("position");
					if (Config.allChannelMap.containsKey(response.getTaskId()) && (UrlConfig.URL_PAIDUI_CALLITEM + item_id).equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
						LogUtil.d(tag, "handleCallPaiHaoOut:"+response.result);
						DialogUtil.dismissDialog();
						if (response.success) {
							PaiduiFragment currenrFragment = (PaiduiFragment)mPaiduiPagerAdapter.instantiateItem(viewpager_paidui, viewpager_paidui.getCurrentItem());
							currenrFragment.getmPaiduiAdapter().handleCallPaiHao(response.result, position);
						} else {
							ToastUtil.showToast(mContext, response.getMsg());
						}
						Config.allChannelMap.remove(response.getTaskId());
					}
				}
			}
		}
	}
}
