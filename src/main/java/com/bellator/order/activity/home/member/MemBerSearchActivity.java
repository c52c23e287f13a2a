/*
 * Searches members by text and lists the matches, opening a member's detail screen when a row is
 * tapped. Typed text is debounced through delayRun on the handler. Each new query is stored once
 * in the search-history database under the worker number, then sent to the server by a
 * MemberSearchTask. handleMemberSearchList parses the task's JSON reply into the adapter. Only one
 * task is kept in mMemberSearchTask, and a running one is cancelled before a new one starts or
 * when the box is cleared.
 */
package com.bellator.order.activity.home.member;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bellator.order.OrderApplication;
import com.bellator.order.R;
import com.bellator.order.activity.home.market.MarketQRCodeActivity;
import com.bellator.order.adapter.member.MemberSearchAdapter;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.member.MemberSearchList;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.db.SearchSQLiteOpenHelper;
import com.bellator.order.util.okhttp3.OkHttpUtilMember;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class MemBerSearchActivity extends BaseActivity implements View.OnClickListener {
    private MemberSearchAdapter mMemberSearchAdapter;
    private Context context;
    private OrderApplication application;
    private String tag = "MemBerSearchActivity";

    private SearchSQLiteOpenHelper helper;
    @InjectView(id = R.id.member_search_cancel)
    Button member_search_cancel;
    @InjectView(id = R.id.et_member_search)
    EditText et_member_search;

    @InjectView(id = R.id.empty_ll)
    LinearLayout empty_ll;
    @InjectView(id = R.id.lv_membersearch_list)
    ListView lv_membersearch_list;
    /**
     * The latest search task, checked for RUNNING and cancelled before it is replaced, so only the
     * newest query's reply reaches the list.
     */
    private MemberSearchTask mMemberSearchTask;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_member_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        empty_ll.setVisibility(View.GONE);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        context = this;
        application = (OrderApplication) getApplication();
        // Optional prefilled query from the caller. When it is present, a search runs at once with
        // a progress dialog; otherwise the soft keyboard is raised.
        String search_content = getIntent().getStringExtra("EXTRA_SEARCHA_CONTENT");

        // This is set before the TextWatcher is attached, so it does not schedule delayRun. The
        // explicit search at the end of init handles it instead.
        et_member_search.setText(search_content);

        helper = application.getmSearchHelper();
        mMemberSearchAdapter = new MemberSearchAdapter(context);
        lv_membersearch_list.setAdapter(mMemberSearchAdapter);
        lv_membersearch_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read from the adapter's list by position, and its member id is sent
                // to MemBerDetailActivity with request code 9.
                MemberSearchList.DataBean.ListBean mListBean = (MemberSearchList.DataBean.ListBean) mMemberSearchAdapter.getLists().get(position);
                if (mListBean != null) {
                    startActivityForResult(new Intent(context, MemBerDetailActivity.class).putExtra("EXTRA_MEMBER_ID", mListBean.getId()), 9);
                }
            }
        });
        et_member_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box cancels any running search and empties the list instead of
                // searching for an empty string.
                if (StringUtils.isEmpty(s.toString())) {
                    if (mMemberSearchTask != null && mMemberSearchTask.getStatus() == AsyncTask.Status.RUNNING) {
                        mMemberSearchTask.cancel(true);
                    }
                    mMemberSearchAdapter.clearData();
                    empty_ll.setVisibility(View.VISIBLE);
                } else {
                    empty_ll.setVisibility(View.GONE);
                    // Each edit removes the pending delayRun and reposts it for 1000 ms. Typing
                    // "abc" quickly therefore fires a single search for "abc", one second after
                    // the last key.
                    if (delayRun != null) {
                        handler.removeCallbacks(delayRun);
                    }
                    handler.postDelayed(delayRun, 1000);
                }
            }
        });
        member_search_cancel.setOnClickListener(this);
        if (StringUtils.isEmpty(search_content)) {
            // With no prefilled query, the soft keyboard is toggled 100 ms after setup.
            handler.postDelayed(new Runnable() {
                public void run() {
                    mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//调用系统输入法
                }
            }, 100);
        } else {
            searchContentMethod(true);

        }


    }

    /**
     * Posted by the TextWatcher. It searches the current box text without a progress dialog.
     */
    private Runnable delayRun = new Runnable() {

        @Override
        public void run() {
            searchContentMethod(false);
        }

    };
    private InputMethodManager mInputMethodManager;

    /**
     * Reads the box at call time rather than the edit that scheduled it, so a delayed run searches
     * the latest text. showDialog decides whether the task shows the progress dialog.
     */
    protected void searchContentMethod(boolean showDialog) {
        String searchContent = et_member_search.getText().toString();
        if (StringUtils.isEmpty(searchContent)) {
            empty_ll.setVisibility(View.VISIBLE);

        } else {
            empty_ll.setVisibility(View.GONE);
            boolean hasData = false;
            // History is kept per worker number in separate categories: "member_fast" in fast-food
            // mode and "member" otherwise.
            if (BooleanConfig.isFastFood(this)) {

                hasData = helper.hasRecord(searchContent, userinfo.getWorker_num(), "member_fast");
            } else {
                hasData = helper.hasRecord(searchContent, userinfo.getWorker_num(), "member");
            }
            // A query is recorded only once. The stored time is whole seconds, e.g. 12345678 ms
            // becomes "12345".
            if (!hasData) {
                if (BooleanConfig.isFastFood(this)) {
                    helper.addRecord(searchContent, "member_fast", (System.currentTimeMillis() / 1000) + "", userinfo.getWorker_num());

                } else {
                    helper.addRecord(searchContent, "member", (System.currentTimeMillis() / 1000) + "", userinfo.getWorker_num());
                }
            }
            // A still-running task is cancelled; AsyncTask then calls onCancelled instead of
            // onPostExecute, so its reply is dropped.
            if (mMemberSearchTask != null && mMemberSearchTask.getStatus() == AsyncTask.Status.RUNNING) {
                mMemberSearchTask.cancel(true);
            }
            mMemberSearchTask = new MemberSearchTask(showDialog);
            mMemberSearchTask.execute(searchContent);
        }

    }

    public void recommendcard(View v) {
        Intent intent = new Intent(this, MarketQRCodeActivity.class);
        intent.putExtra("market_type", 1);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        et_member_search.setText("");
        mMemberSearchAdapter.clearData();
    }

    /**
     * 会员搜索
     */
    class MemberSearchTask extends AsyncTask<String, Void, String> {
        private boolean showDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the prefilled search passes true; debounced searches run without the dialog.
            if (showDialog) {
                DialogUtil.showDialog(context, "搜索中...");
            }
        }

        public MemberSearchTask(boolean showDialog) {

            this.showDialog = showDialog;
        }

        @Override
        protected String doInBackground(String... params) {
            LogUtil.d(tag, "doInBackground");
            // Runs off the UI thread. It sends the query, the master id, "1" and the largest int
            // value as text, and returns the raw reply string.
            return OkHttpUtilMember.searchMemberList(params[0], userinfo.getMaster_id(), "1", "2147483647");
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "onPostExecute:" + result);
            // The dialog is dismissed whether or not it was shown. An empty reply leaves the
            // current list unchanged.
            DialogUtil.dismissDialog();
            if (!StringUtils.isEmpty(result)) {
                handleMemberSearchList(result);
            }
        }
    }

    public void handleMemberSearchList(String result) {
        // A reply arriving after the activity has finished is ignored, so no views or adapter are
        // touched.
        if (CommonUtils.isActivityFinished(this))
            return;
        MemberSearchList mMemberSearchList = FastJsonUtil.model(result, MemberSearchList.class);
        MemberSearchList.DataBean mDataBean = mMemberSearchList == null ? null : mMemberSearchList.getData();
        // If parsing fails or the list is missing, the previous rows and empty_ll stay as they
        // were. An empty list clears the rows and shows empty_ll.
        if (mDataBean != null && mDataBean.getList() != null) {
            List<MemberSearchList.DataBean.ListBean> lists = mDataBean.getList();
            mMemberSearchAdapter.setLists(lists);
            mMemberSearchAdapter.notifyDataSetChanged();
            if (lists.size() > 0) {
                empty_ll.setVisibility(View.GONE);
            } else {
                empty_ll.setVisibility(View.VISIBLE);

            }
        }
    }
}
