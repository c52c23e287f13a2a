/*
 * Lists the cities of the province passed in the arguments under "province_data" and reports the
 * tapped one to the host activity. onCreate casts the host to BankProvinceFragment.AddressCallBack
 * and, when the network is available, starts CityRestfulAsync. That task fetches the city JSON for
 * the province code on a background thread and passes it to handleCityData on the main thread.
 * handleCityData turns each value of the "data" object into an AddressBean, appends it to
 * mAddressBeans and pushes the list to the adapter. A tap then sends both the province and the
 * city to setResultData.
 */
package com.bellator.order.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bellator.order.R;
import com.bellator.order.activity.BaseFragment;
import com.bellator.order.adapter.withdraw.AddressAdapter;
import com.bellator.order.data.withdraw.AddressBean;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilRed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.duohuo.dhroid.util.NetworkUtils;

public class BankCityFragment extends BaseFragment {

    private String tag = "BankCityFragment";
    private AddressAdapter mAddressAdapter;
    /**
     * Holds the loaded cities; click positions index into it, so it must stay the same list the
     * adapter shows.
     */
    private List<AddressBean> mAddressBeans = new ArrayList<AddressBean>();

    private AddressBean province_data;
    /**
     * The host activity must implement this interface, or the cast in onCreate throws
     * ClassCastException.
     */
    private BankProvinceFragment.AddressCallBack mAddressCallBack;
    private AddressBean city_data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(tag, "onCreate");
        // getArguments() must be non-null and hold an AddressBean under "province_data"; its code
        // selects the cities fetched.
        province_data = (AddressBean) getArguments().getSerializable("province_data");
        mAddressCallBack = (BankProvinceFragment.AddressCallBack) getActivity();
        // When offline, only a toast is shown: no fetch runs and there is no retry, so the list
        // stays empty.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        } else {
            // onPostExecute later uses mAddressAdapter, which is created in onCreateView.
            new CityRestfulAsync().execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView");
        View v = inflater.inflate(R.layout.dialog_bank_addr, container, false);
        ListView lv_bank_address  = (ListView) v.findViewById(R.id.lv_bank_address);
        // The adapter starts with no data here, and rows appear only once handleCityData sets the
        // list.
        mAddressAdapter = new AddressAdapter(mContext);
        lv_bank_address.setAdapter(mAddressAdapter);
        lv_bank_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Reads from mAddressBeans, the same list handed to the adapter, so positions line
                // up.
                city_data = mAddressBeans.get(position);
                mAddressCallBack.setResultData(province_data, city_data);
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    class CityRestfulAsync extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {
               // Runs off the main thread, passing the province code as the query argument.
               return OkHttpUtilRed.getBanktCities("liquidation.PubPayCities.getCityList", province_data.getCode());
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed whatever the response.
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "CityRestfulAsync:" + s);
            // A response that StringUtils.isEmpty rejects leaves the list as it was, without a
            // toast.
            if (!StringUtils.isEmpty(s))
                handleCityData(s);
        }
    }

    /**
     * Keys of "data" are ignored and each value is parsed as a [code, name] array. Example:
     * {"k":"[\"0101\",\"North\"]"} yields code "0101" and name "North". TreeMap orders entries by
     * key string, so key "10" comes before "9".
     */
    public void handleCityData(String result) {
        // The response can arrive after the host has finished, so nothing is touched then.
        if (!CommonUtils.isActivityFinished(getActivity())) {
            com.alibaba.fastjson.JSONObject json = JSON.parseObject(result);
            JSONObject dataJson = json.getJSONObject("data");
            if (dataJson == null) {
                ToastUtil.showToast(mContext, R.string.data_null);
            } else {
                TreeMap<String, String> jsonDataMap = JSON.parseObject(dataJson.toJSONString(),
                        new TypeReference<TreeMap<String, String>>() {});
                Iterator iterator = jsonDataMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String value = (String) entry.getValue();
                    // each value is an array: [code, name]
                    JSONArray jsonArray = JSON.parseArray(value);
                    AddressBean mCityBean = new AddressBean();
                    // An array with fewer than two elements throws here.
                    mCityBean.setCode(jsonArray.getString(0));
                    mCityBean.setName(jsonArray.getString(1));
                    // Appends without clearing, so a second response adds its rows after the
                    // first.
                    mAddressBeans.add(mCityBean);
                }
                mAddressAdapter.setData(mAddressBeans);
                mAddressAdapter.notifyDataSetChanged();
            }
        }
    }
}
