/*
 * Shows one member's consumption records in a list under a header giving their summed price.
 * onCreate starts MemberExpenseTask right away, passing the member id from the hosting
 * MemBerDetailActivity and the master id. The task fetches a JSON string off the main thread and
 * hands it to handleMemberExpense on the main thread. That method parses it, reports the paging
 * count back to the activity, fills the header, and then either shows the empty text or loads the
 * adapter, using the views that onActivityCreated looked up.
 */
package com.bellator.order.activity.home.member.fragment;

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
import com.bellator.order.adapter.member.MemberExpenseAdapter;
import com.bellator.order.data.member.MemberExpense;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.MathUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.okhttp3.OkHttpUtilMember;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ExpenseFragment extends BaseFragment {
    private String tag = "ExpenseFragment";
    private ListView lv_member_expense;
    private MemBerDetailActivity mMemBerDetailActivity;
    private MemberExpenseAdapter mExpenseAdapter;
    private TextView empty_text;
    private TextView headerText;
    /**
     * Sent as the page size together with page 1; neither field changes anywhere here, so every
     * request asks for page 1 with the largest int as its limit.
     */
    private int pageLimit = Integer.MAX_VALUE;
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(tag, "onCreate");
        // The cast assumes the host is MemBerDetailActivity; any other host throws
        // ClassCastException here.
        mMemBerDetailActivity = (MemBerDetailActivity) getActivity();
        mExpenseAdapter = new MemberExpenseAdapter(mMemBerDetailActivity);
        // Started before any view exists; the adapter is created just above so it is ready when
        // onActivityCreated attaches it.
        new MemberExpenseTask().execute(mMemBerDetailActivity.getMember_id(), userInfo.getMaster_id());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView");
        return inflater.inflate(R.layout.fragment_member_expense, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d(tag, "onActivityCreated");
        empty_text = (TextView) getView().findViewById(R.id.empty_text);
        lv_member_expense = (ListView) getView().findViewById(R.id.lv_member_expense);
        // Inflating with a null root means the header's root layout parameters from XML are not
        // applied.
        View header = LayoutInflater.from(mMemBerDetailActivity).inflate(R.layout.member_expense_header, null);
        headerText = (TextView) header.findViewById(R.id.tv_expsense_header);
        // The header is added before setAdapter, which older Android versions require for header
        // views; it also shifts adapter rows down by one ListView position.
        lv_member_expense.addHeaderView(header);
        lv_member_expense.setAdapter(mExpenseAdapter);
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

    class MemberExpenseTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread; page and pageLimit are read here and turned into
            // strings for the request.
            return OkHttpUtilMember.getMemberRecordList(params[0], params[1], page + "", pageLimit + "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "MemberExpenseTask:" + result);
            // An empty result is ignored, leaving the list and header as they were.
            if (!StringUtils.isEmpty(result)) {
                handleMemberExpense(result);
            }
        }
    }

    public void handleMemberExpense(String result) {
        // Nothing is touched once the host activity is finishing, since the views and the activity
        // callback below belong to it.
        if (!CommonUtils.isActivityFinished(getActivity())) {
            MemberExpense mMemberExpense = FastJsonUtil.model(result, MemberExpense.class);
            MemberExpense.DataBean mDataBean = mMemberExpense.getData();
            if (mDataBean != null) {
                MemberExpense.DataBean.PagingBean mPagingBean = mDataBean.getPaging();
                // The activity's expense tab gets the paging count, not the size of the returned
                // list.
                mMemBerDetailActivity.initTabExpenseData(mPagingBean.getCount());
                // The total is computed from the same list shown below, so it covers only the
                // records in this one response.
                headerText.setText("合计消费:" + dealTotalCost(mDataBean.getList()) + "元");
                List<MemberExpense.DataBean.ListBean> list = mDataBean.getList();
                // On an empty list the adapter is left as it was and only the empty text is shown.
                if (CollectionUtils.isEmpty(list)) {
                    empty_text.setVisibility(View.VISIBLE);
                } else {
                    empty_text.setVisibility(View.GONE);
                    mExpenseAdapter.setList(list);
                    mExpenseAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Sums final_price across the list and passes the sum with scale 2 to
     * MathUtil.getBigDecimalScale; for prices "12.5" and "7.25" the sum is 19.75. An empty or null
     * list gives 0, while a null or non-numeric price makes parseDouble throw out of this method.
     */
    private double dealTotalCost(List<MemberExpense.DataBean.ListBean> list) {
        double total = 0;
        if (!CollectionUtils.isEmpty(list)) {
            for (MemberExpense.DataBean.ListBean mListBean : list) {
                double p = Double.parseDouble(mListBean.getFinal_price());
                total += p;
            }
        }

        return MathUtil.getBigDecimalScale(total, 2);
    }
}
