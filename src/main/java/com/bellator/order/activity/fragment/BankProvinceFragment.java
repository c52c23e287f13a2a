/*
 * Lists provinces fetched from the server and passes the tapped one to the host activity so it can
 * open that province's cities. onCreate casts the host to the nested AddressCallBack and, when
 * online, starts ProvinceRestfulAsync. Its result goes to handleProvinceData, which makes one
 * AddressBean per key-value pair of "data", using the key as code and the value as name, then
 * refreshes the adapter. AddressCallBack is the contract the host implements for this fragment and
 * for BankCityFragment.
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

public class BankProvinceFragment extends BaseFragment {

    private String tag = "BankAddressFragment";

    private AddressAdapter mAddressAdapter;

    /**
     * This one list is given to the adapter in onCreateView and again after loading; it lives as
     * long as the fragment, not just its view.
     */
    private List<AddressBean> mProvinceBeans = new ArrayList<AddressBean>();

    /**
     * The host activity must implement AddressCallBack, or the cast in onCreate throws
     * ClassCastException.
     */
    private AddressCallBack mAddressCallBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(tag, "onCreate");
        mAddressCallBack = (AddressCallBack) getActivity();
        // When offline, a toast is shown and no fetch runs, so the list stays empty.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        } else {
            new ProvinceRestfulAsync().execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView");
        View v = inflater.inflate(R.layout.dialog_bank_addr, container, false);
        ListView lv_bank_address = (ListView) v.findViewById(R.id.lv_bank_address);
        mAddressAdapter = new AddressAdapter(mContext);
        // Because the list outlives the view, a recreated view shows the rows already loaded.
        mAddressAdapter.setData(mProvinceBeans);
        lv_bank_address.setAdapter(mAddressAdapter);
        lv_bank_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Reads the row from the adapter, which here wraps mProvinceBeans.
                AddressBean mproviceBean = (AddressBean) mAddressAdapter.getItem(position);
                // The host opens the city step; BankCityFragment expects the province under the
                // "province_data" argument.
                mAddressCallBack.addCityFragmentToStack(mproviceBean);
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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

    class ProvinceRestfulAsync extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {

               // Runs off the main thread; this request takes no province or city argument.
               return OkHttpUtilRed.getBankProvinces("liquidation.PubPayNodes.getAllList");

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "ProvinceRestfulAsync:" + s);
            // An empty response is dropped without a toast.
            if (!StringUtils.isEmpty(s))
                handleProvinceData(s);
        }
    }

    /**
     * Example: data {"32":"East","11":"North"} gives beans in key order, first code "11" with name
     * "North", then code "32" with name "East". A response without a "data" object only shows
     * data_null.
     */
    public void handleProvinceData(String result) {
        // Skips the update when the host has already finished.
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
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    AddressBean mProvinceBean = new AddressBean();
                    mProvinceBean.setCode(key);
                    mProvinceBean.setName(value);
                    // Appends, so a repeated response adds its rows after the existing ones.
                    mProvinceBeans.add(mProvinceBean);
                }
                mAddressAdapter.setData(mProvinceBeans);
                mAddressAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The host activity implements this to drive both steps of the province-then-city picker.
     */
    public interface AddressCallBack {
        /**
         * Called when a province row is tapped.
         */
        void addCityFragmentToStack(AddressBean province);

        /**
         * Called from BankCityFragment once a city is tapped, with the province it was opened for.
         */
        void setResultData(AddressBean province_data, AddressBean city_data);
    }
}
