/*
 * Entry screen for member search that lists recent local search records kept by
 * SearchSQLiteOpenHelper. Records are filtered by worker number, by a category tag that differs
 * between fast-food and other modes, and by a 30-day cutoff. Tapping a record or the search box
 * opens MemBerSearchActivity with request code 8. Scanning opens CaptureActivity with code 10, and
 * a returned sid starts a search. Records are deleted one at a time by left swipe or all at once
 * from a footer, and after each change the shared cursor is requeried and the adapter notified.
 * onDestroy closes the cursor and then the helper's database.
 */
package com.bellator.order.activity.home.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bellator.order.OrderApplication;
import com.bellator.order.R;
import com.bellator.order.activity.home.barcode.CaptureActivity;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.login.UserInfo;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.db.SearchSQLiteOpenHelper;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 功能：会员列表 搜索会员name或phone
 **/
public class MemBerListActivity extends BaseActivity implements View.OnClickListener {
	@InjectView(id = R.id.member_search_text)
	TextView member_search_text;/* 跳转搜索页 */
	@InjectView(id = R.id.lv_localsearch_list)
	SwipeMenuListView lv_localsearch_list;
	private SearchSQLiteOpenHelper mSearchOpenHelper;
	private SimpleCursorAdapter mSimpleCursorAdapter;
	private LayoutInflater mLayoutInflater;
	private Context context;
	private String tag = "MemBerListActivity";
	private Cursor cursor;
	private OrderApplication mOrderApplication;
	@InjectView(id = R.id.member_search_scan)
	ImageView member_search_scan;/* 扫一扫 */

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_member_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public static void toMemBerListActivity(Activity mContext, UserInfo mUserInfo) {
		// Request code 7 is what the calling activity receives back. mUserInfo is not passed to
		// the new screen.
		mContext.startActivityForResult(new Intent(mContext, MemBerListActivity.class), 7);
	}

	/**
	 * 初始化页面
	 */
	private void init() {
		context = this;
		mLayoutInflater = LayoutInflater.from(this);
		mOrderApplication = (OrderApplication) getApplication();
		mSearchOpenHelper = mOrderApplication.getmSearchHelper();
		member_search_text.setOnClickListener(this);
		member_search_scan.setOnClickListener(this);
		// The cutoff is in seconds: 3600 * 24 * 30 = 2,592,000, or 30 days before now, passed to
		// queryData as a string.
		long month_ago = System.currentTimeMillis() / 1000 - 3600 * 24 * 30;
		// "member_fast" and "member" keep the two modes' records apart. The clear footer picks the
		// tag the same way.
		if (BooleanConfig.isFastFood(this)) {
			cursor = mSearchOpenHelper.queryData(month_ago + "", userinfo.getWorker_num(), "member_fast");
		} else {
			cursor = mSearchOpenHelper.queryData(month_ago + "", userinfo.getWorker_num(), "member");
		}

		TextView footer1 = (TextView) mLayoutInflater.inflate(R.layout.view_search_tip, null);
		TextView footer2 = (TextView) mLayoutInflater.inflate(R.layout.view_search_clear, null);
		// Footers sit after the data rows and are not counted by the adapter's getCount, which the
		// item click check relies on.
		lv_localsearch_list.addFooterView(footer1);
		lv_localsearch_list.addFooterView(footer2);

		footer2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (BooleanConfig.isFastFood(context)) {
					mSearchOpenHelper.clearRecord(userinfo.getWorker_num(), "member_fast");
				} else {
					mSearchOpenHelper.clearRecord(userinfo.getWorker_num(), "member");
				}

				// Requery reruns the cursor's original query, so the emptied list shows without
				// building a new adapter.
				cursor.requery();
				mSimpleCursorAdapter.notifyDataSetChanged();
			}
		});

		// Shows the record_name column in each row. As a CursorAdapter, it needs the query to
		// return an _id column.
		mSimpleCursorAdapter = new SimpleCursorAdapter(
				this,
				R.layout.adapter_search_mem,
				cursor,
				new String[]{"record_name"},
				new int[]{R.id.tv_search_member}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

		lv_localsearch_list.setAdapter(mSimpleCursorAdapter);
		// 只能向左滑
		lv_localsearch_list.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(StringUtils.dp2px(context, 90));
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		lv_localsearch_list.setMenuCreator(creator);

		//设置menu点击事件
		lv_localsearch_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// getItem returns the shared cursor; the record's _id is read from it and that row
				// is deleted.
				Cursor cur = (Cursor) mSimpleCursorAdapter.getItem(position);
				LogUtil.d(tag, "cur:" + cur.getCount());
				cur.moveToPosition(position);
				String id = cur.getString(cur.getColumnIndexOrThrow("_id"));
				LogUtil.d(tag, "id:" + id);
				mSearchOpenHelper.deleteRecord(id);
				cursor.requery();
				mSimpleCursorAdapter.notifyDataSetChanged();
				return false;
			}
		});

		lv_localsearch_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Footer taps have positions at or past the data count and are ignored.
				if (position < mSimpleCursorAdapter.getCount()) {
					Cursor cur = (Cursor) mSimpleCursorAdapter.getItem(position);
					cur.moveToPosition(position);
					String searchContent = cur.getString(cur.getColumnIndexOrThrow("record_name"));
					LogUtil.d(tag, "" + "searchContent:" + searchContent);
					//启动搜索
					startActivityForResult(new Intent(context, MemBerSearchActivity.class).putExtra("EXTRA_SEARCHA_CONTENT", searchContent)
							, 8);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After any return from the search screen the records are reloaded, whatever its
		// resultCode.
		if (requestCode == 8) {
			cursor.requery();
			mSimpleCursorAdapter.notifyDataSetChanged();
		} else if(requestCode==10 && resultCode==15){
			String sid=data.getStringExtra("sid");
			if(StringUtils.isEmpty(sid)){
				ToastUtil.showToast(context, "无法识别的二维码，请重新扫描正确的二维码！");
			}else {
				startActivityForResult(new Intent(context, MemBerSearchActivity.class).putExtra("EXTRA_SEARCHA_CONTENT", sid)
						, 8);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.member_search_text:
				//启动会员搜索
				startActivityForResult(new Intent(context, MemBerSearchActivity.class), 8);
				break;
			case R.id.member_search_scan:
				//扫一扫
				startActivityForResult(new Intent(context, CaptureActivity.class).putExtra("seat_type", 9), 10);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor is closed before the helper's database is closed.
		if (cursor != null) {
			cursor.close();
		}
		mSearchOpenHelper.closeSearchDB();
	}
}
