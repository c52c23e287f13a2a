/*
 * Searches members over HTTP on a background AsyncTask and announces the raw result as
 * TaskEvent.MEMBER_LIST_DATA. The result is fired only when it is non-empty and the Activity
 * passed as context has not finished, so mContext must be an Activity.
 */
package com.bellator.order.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.TaskUtils;
import com.bellator.order.util.okhttp3.OkHttpUtilMember;

/**
 * @Description 获取会员数据管理
 * 
 */
public class MemberTask extends BaseTask {
	private String tag = MemberTask.class.getSimpleName();

	public MemberTask(Context mContext) {
		super(mContext);
	}

	/*******************************************************************************************************************************************/
	/**** 会员数据获取及监听 *****/
	/********************************************************************************************/

	/**
	 * 获取会员列表（用于会员搜索）
	 */
	public void getMemberIdFromList(String keyword) {
		String[] params = new String[] { keyword };
		// Always shows the searching dialog, since the task is built with true.
		TaskUtils.executeAsyncTask(new MemberSearchTask(true), params);
	}

	private void handleMemberSearchList(String result) {
		if (!CommonUtils.isActivityFinished((Activity) mContext)) {
			LogUtil.d(tag, "handleMemberSearchList:" + result);
			eventBus.fireEvent(TaskEvent.MEMBER_LIST_DATA, result);
		}
	}

	class MemberSearchTask extends AsyncTask<String, Void, String> {
		private boolean showDialog;

		public MemberSearchTask(boolean showDialog) {
			this.showDialog = showDialog;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (showDialog) {
				DialogUtil.showDialog(mContext, "搜索中...");
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Asks for page "1" with a page size of Integer.MAX_VALUE ("2147483647"), so a single
			// request covers every match.
			return OkHttpUtilMember.searchMemberList(params[0], userInfo.getMaster_id(), "1", Integer.MAX_VALUE + "");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtil.d(tag, "MemberSearchTask:" + result);
			DialogUtil.dismissDialog();
			// The dialog is closed first, so it goes away even when the result is empty and no
			// event fires.
			if (!StringUtils.isEmpty(result)) {
				handleMemberSearchList(result);
			}
		}
	}
}
