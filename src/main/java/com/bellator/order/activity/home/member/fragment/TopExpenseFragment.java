/*
 * Shows a list of goods records for one member, loaded once when the fragment is created. onCreate
 * starts TopExpenseTask with the member id from MemBerDetailActivity and the master id. The task
 * shows a loading dialog and fetches the list off the main thread without paging. Back on the main
 * thread it dismisses the dialog and passes the JSON to handleMemberTopExpense. That method puts
 * the parsed data array straight into the adapter or shows the empty text, using the views found
 * in onActivityCreated.
 */
package com.bellator.order.activity.home.member.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.BaseFragment;
import com.bellator.order.activity.home.member.MemBerDetailActivity;
import com.bellator.order.adapter.member.MemTopExpenseAdapter;
import com.bellator.order.data.member.MemberTopExpense;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.okhttp3.OkHttpUtilMember;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class TopExpenseFragment extends BaseFragment {
    private String tag = "TopExpenseFragment";
    private ListView lv_member_topexpense;
    private MemBerDetailActivity mMemBerDetailActivity;
    private MemTopExpenseAdapter mTopExpenseAdapter;
    private TextView empty_text;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(tag, "onCreate");
        mMemBerDetailActivity = (MemBerDetailActivity) getActivity();
        mTopExpenseAdapter = new MemTopExpenseAdapter(mMemBerDetailActivity);
        // Started before the views exist; the adapter created above is what onActivityCreated
        // later attaches.
        new TopExpenseTask().execute(mMemBerDetailActivity.getMember_id(), userInfo.getMaster_id());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView");
        return inflater.inflate(R.layout.fragment_member_topexpense, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d(tag, "onActivityCreated");
        empty_text = (TextView) getView().findViewById(R.id.empty_text);
        lv_member_topexpense = (ListView) getView().findViewById(R.id.lv_member_topexpense);
        // This header is static; no code here writes into it.
        View header = LayoutInflater.from(mMemBerDetailActivity).inflate(R.layout.member_topexpense_header, null);
        // Added before setAdapter, which older Android versions require for header views.
        lv_member_topexpense.addHeaderView(header);
        lv_member_topexpense.setAdapter(mTopExpenseAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(tag, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(tag, "onDestroy");
    }

    class TopExpenseTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown through DialogUtil and dismissed in onPostExecute only while the activity is
            // still running.
            DialogUtil.showDialog(mMemBerDetailActivity, "加载中...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the member and master ids are sent; this request has no page or limit.
            return OkHttpUtilMember.getMemberTopGoodsList(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Once the activity is finishing, the result is dropped and the dialog is left to the
            // activity's teardown.
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                DialogUtil.dismissDialog();
                LogUtil.d(tag, "TopExpenseTask:" + result);
                if (!StringUtils.isEmpty(result)) {
                    handleMemberTopExpense(result);
                }
            }
        }
    }


    public void handleMemberTopExpense(String result) {
        MemberTopExpense mMemberTopExpense = FastJsonUtil.model(result, MemberTopExpense.class);
        // Here data is the list itself with no paging wrapper, so no count is reported back to the
        // activity.
        List<MemberTopExpense.DataBean> list = mMemberTopExpense.getData();
        // Empty or missing data shows the empty text and leaves the adapter unchanged.
        if (CollectionUtils.isEmpty(list)) {
            empty_text.setVisibility(View.VISIBLE);
        } else {
            empty_text.setVisibility(View.GONE);
            mTopExpenseAdapter.setList(list);
            mTopExpenseAdapter.notifyDataSetChanged();
        }
    }
}
