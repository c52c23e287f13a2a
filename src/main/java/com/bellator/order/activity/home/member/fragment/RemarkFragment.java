/*
 * Lists the remarks recorded for one member and lets the user add a new one. onCreate starts
 * MemberRemarkTask for the member held by MemBerDetailActivity, and its result goes through
 * handleMemberMark, which reports the paging count to the activity and either fills the adapter or
 * shows the empty text. Tapping the image button opens an edit dialog through the activity.
 * Confirming with text runs MemberRemarkSubmitTask, which shows a progress dialog, posts the
 * remark, toasts the server message and then reruns MemberRemarkTask so the list reloads.
 */
package com.bellator.order.activity.home.member.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.BaseFragment;
import com.bellator.order.activity.home.member.MemBerDetailActivity;
import com.bellator.order.adapter.member.MemberMarkAdapter;
import com.bellator.order.data.BaseBean;
import com.bellator.order.data.member.MemberMark;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.RandomUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilMember;

import java.util.List;

import net.duohuo.dhroid.dialog.DialogCallBack;

import org.apache.commons.collections4.CollectionUtils;

public class RemarkFragment extends BaseFragment implements View.OnClickListener {
    private String tag = "RemarkFragment";
    private ListView lv_member_mark;
    private ImageView bt_member_mark;
    private MemBerDetailActivity mMemBerDetailActivity;
    private MemberMarkAdapter mMemberMarkAdapter;
    private LayoutInflater mLayoutInflater;
    private TextView empty_text;
    /**
     * Fixed request paging: page 1 with the largest int as the limit, unchanged by any code here.
     */
    private int pageLimit = Integer.MAX_VALUE;
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(tag, "onCreate");
        mMemBerDetailActivity = (MemBerDetailActivity) getActivity();
        mMemberMarkAdapter = new MemberMarkAdapter(mMemBerDetailActivity);
        // Kept for inflating a new dialog body each time the add button is pressed.
        mLayoutInflater = LayoutInflater.from(mMemBerDetailActivity);
        // Fetched as soon as the fragment is created; the adapter above exists first so
        // onActivityCreated can attach it.
        new MemberRemarkTask().execute(mMemBerDetailActivity.getMember_id(), userInfo.getMaster_id());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView");
        return inflater.inflate(R.layout.fragment_member_remark, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d(tag, "onActivityCreated");
        empty_text = (TextView) getView().findViewById(R.id.empty_text);
        lv_member_mark = (ListView) getView().findViewById(R.id.lv_member_mark);
        bt_member_mark = (ImageView) getView().findViewById(R.id.bt_member_mark);
        // The fragment itself is the listener, and onClick ignores which view fired, so any view
        // registered here opens the remark dialog.
        bt_member_mark.setOnClickListener(this);
        lv_member_mark.setAdapter(mMemberMarkAdapter);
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

    class MemberRemarkTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Background thread; sends the member and master ids passed to execute plus the fixed
            // page values.
            return OkHttpUtilMember.getMemberMarkList(params[0], params[1], page + "", pageLimit + "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Results arriving after the activity is finishing are dropped, including the dialog
            // dismissal.
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                DialogUtil.dismissDialog();
                LogUtil.d(tag, "MemberDetailTask:" + result);
                if (!StringUtils.isEmpty(result)) {
                    handleMemberMark(result);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The two strings become the dialog title and the input field's hint.
        showDialogMemberMarkEdit("备注", "填写你的备注");
    }

    public void handleMemberMark(String result) {
        MemberMark mMemberMark = FastJsonUtil.model(result, MemberMark.class);
        // A response without a data object leaves the list and the activity's count untouched.
        MemberMark.DataBean mDataBean = mMemberMark.getData();
        if (mDataBean != null) {
            MemberMark.DataBean.PagingBean mPagingBean = mDataBean.getPaging();
            mMemBerDetailActivity.initTabMarkData(mPagingBean.getCount());
            List<MemberMark.DataBean.ListBean> list = mDataBean.getList();
            // An empty list only reveals the empty text; rows already in the adapter stay.
            if (CollectionUtils.isEmpty(list)) {
                empty_text.setVisibility(View.VISIBLE);
            } else {
                empty_text.setVisibility(View.GONE);
                mMemberMarkAdapter.setList(list);
                mMemberMarkAdapter.notifyDataSetChanged();
            }
        }
    }

    public void showDialogMemberMarkEdit(String title, String message) {
        // A new layout is inflated for every dialog, so the input field always starts blank.
        LinearLayout dialog_lv = (LinearLayout) mLayoutInflater.inflate(R.layout.dialog_edit, null);
        final EditText dialog_et = (EditText) dialog_lv.findViewById(R.id.dialog_edittext);
        // Plain text class without the multi-line flag, so the field takes a single line.
        dialog_et.setInputType(InputType.TYPE_CLASS_TEXT);
        dialog_et.setHint(message);
        mMemBerDetailActivity.showDialogCustom(mMemBerDetailActivity, title, "", dialog_lv, new DialogCallBack() {
            @Override
            public void onClick(int what) {
                // -1 is the value this callback gets for the confirming button; any other value
                // does nothing here.
                if (-1 == what) { //点击了是
                    // Empty input shows a toast and submits nothing; the text is read again below,
                    // so what was checked is what gets sent.
                    if (StringUtils.isEmpty(dialog_et.getEditableText().toString())) {
                        ToastUtil.showToast(mMemBerDetailActivity, R.string.mark_empty);
                        return;
                    }
                    // Arguments in order: member id, master id, the value
                    // RandomUtil.generateString(18) returns, and the remark text; doInBackground
                    // forwards them to addMemberMark in that same order.
                    new MemberRemarkSubmitTask().execute(mMemBerDetailActivity.getMember_id(), userInfo.getMaster_id(),
                            RandomUtil.generateString(18), dialog_et.getEditableText().toString());
                }
            }
        });
    }

    class MemberRemarkSubmitTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute dismisses it, which only happens
            // while the activity is still running.
            DialogUtil.showDialog(mMemBerDetailActivity, "提交中");
        }

        @Override
        protected String doInBackground(String... params) {
            return OkHttpUtilMember.addMemberMark(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                DialogUtil.dismissDialog();
                LogUtil.d(tag, "MemberRemarkSubmitTask:" + result);
                if (!StringUtils.isEmpty(result)) {
                    // Any non-empty reply has its message toasted and triggers a reload, whatever
                    // the reply says about success.
                    BaseBean mBaseBean = FastJsonUtil.model(result, BaseBean.class);
                    ToastUtil.showToast(mMemBerDetailActivity, mBaseBean.getMsg());
                    // Reloading refreshes both the remark list and the activity's remark count.
                    new MemberRemarkTask().execute(mMemBerDetailActivity.getMember_id(), userInfo.getMaster_id());
                }
            }
        }
    }
}
