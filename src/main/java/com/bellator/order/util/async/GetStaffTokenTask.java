/*
 * Fetches a token on a background thread and, back on the UI thread, stores the outcome under the
 * "token" preference. doInBackground hands the first two parameters to OkHttpUtilRed.getRestToken,
 * and onPostExecute passes any non-empty reply to handleStaffToken. That method writes the real
 * token on success, or "-1" or "-2" for two known error codes.
 */
package com.bellator.order.util.async;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.bellator.order.data.redpacket.RedToken;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.PreferenceUtils;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.okhttp3.OkHttpUtilRed;

public class GetStaffTokenTask extends AsyncTask<String,Void,String> {

    private Context context;
    private String tag = "GetStaffTokenTask";

    public GetStaffTokenTask(Context context){
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        // execute must be given at least two strings, or reading params[1] throws
        // ArrayIndexOutOfBoundsException.
        String result = OkHttpUtilRed.getRestToken(params[0], params[1]);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // the response carries the token, so only its length is logged
        LogUtil.e(tag,"result length:"+(result == null ? 0 : result.length()));
        if(!StringUtils.isEmpty(result)){
            handleStaffToken(result);
        }
    }

    public void handleStaffToken(String result) {
        // The context must be an Activity, or this cast throws ClassCastException; nothing is
        // stored once that activity is finished.
        if(!CommonUtils.isActivityFinished((Activity) context)){
            RedToken mRedToken = FastJsonUtil.model(result,RedToken.class);
            RedToken.DataBean mDataBean = mRedToken.getData();
            if(mRedToken.isResult()){
                if(mDataBean!=null){
                    PreferenceUtils.setPrefString(context,"token",mDataBean.getToken());
                }
            }else{
                // A failure with any other err_no, or with no data, leaves the stored token
                // unchanged.
                if(mDataBean!=null){
                    if("MUST_VALIDATE_MOBILE".equalsIgnoreCase(mDataBean.getErr_no())){
                        // The sentinels "-1" and "-2" let readers of the preference tell these two
                        // failures apart from a real token.
                        PreferenceUtils.setPrefString(context,"token","-1");
                    }else if("NOT_MASTER_ACCOUNT".equalsIgnoreCase(mDataBean.getErr_no())){
                        PreferenceUtils.setPrefString(context,"token","-2");
                    }

                }
            }

        }
    }
}
