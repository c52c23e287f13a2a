/*
 * Issues an invoice for the checkout-success screen, then fetches the issued invoice and hands it
 * to the activity. openInvoice posts the price and vcode to the dInvoice endpoint, and its handler
 * setOpenInvoiceResult calls getInvoice. getInvoice waits fifteen seconds on a background thread,
 * then requests dQuery with the application's stored vcode, and setInvoiceResult passes that
 * response to activity.showInvoice. Each request registers a random task id with its URL in the
 * activity's channel map. A handler acts only while that id is still mapped to its own URL, and it
 * removes the entry, so each result is handled once.
 */
package com.bellator.order.event.checkout;

import android.os.Bundle;
import android.widget.Toast;

import com.bellator.order.OrderApplication;
import com.bellator.order.activity.home.checkout.CheckSucActivity;
import com.bellator.order.data.ResultInfo;
import com.bellator.order.data.checkout.InvoiceInfo;
import com.bellator.order.event.BaseEvent;

import java.util.UUID;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

public class CheckSucEvent extends BaseEvent {
	public static final String TAG = "CheckSucEvent";

	CheckSucActivity activity;

	public CheckSucEvent(CheckSucActivity activity) {
		super(activity);
		this.activity = activity;
		// Binds the @OnEvent handlers below to "event_receive_message", so they can also be
		// reached through the event bus as well as from the NetTask callbacks.
		EventInjectUtil.inject(this);
	}
	
	public void openInvoice(InvoiceInfo mInvoiceInfo) {

		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {

			// A fresh random id pairs this request with its channel map entry, so the handler can
			// tell its own response apart from other messages on the same event.
			final String taskId = UUID.randomUUID().toString();

			Bundle bundle = new Bundle();
			bundle.putDouble("price",
					mInvoiceInfo.getInvoiceMoney());
			bundle.putString("vcode", mInvoiceInfo.getVcode());

			setParams(bundle);

			// 添加回调
			ResultInfo info = new ResultInfo();
			info.setUrl("http://test.invoice.example/ApiKunTeng/dInvoice");
			info.setBundle(bundle);
			// The entry is stored before the request is sent, so it is already present when the
			// response arrives.
			activity.getChannelMap().put(taskId, info);

			setUrl("http://test.invoice.example/ApiKunTeng/dInvoice");
			setProgressMsg("正在等待开票方返回结果，请稍等...");
			showDialog(activity);
			onEventOccured(new NetTask(activity) {

				@Override
				public void doInUI(Response response, Integer transfer) {
					// Stamping the task id on the response is what lets the guard in
					// setOpenInvoiceResult find the matching channel entry.
					response.setTaskId(taskId);
					setOpenInvoiceResult(response);
				}

				@Override
				public void onErray(Response response) {
					super.onErray(response);
					CheckSucEvent.this.dismissDialog();
					Toast.makeText(activity, response.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public synchronized void setOpenInvoiceResult(Response response) {
		// Responses whose task id is unknown, or is registered under another URL such as dQuery,
		// are ignored here.
		if (activity.getChannelMap().containsKey(response.getTaskId())
				&& "http://test.invoice.example/ApiKunTeng/dInvoice".equals(activity.getChannelMap()
						.get(response.getTaskId()).getUrl())) {
			// Removing the entry first means a second delivery with the same task id fails the
			// guard and does nothing.
			activity.getChannelMap().remove(response.getTaskId());
			dismissDialog();
			if (response.isSuccess()) {
				Toast.makeText(activity, "开票成功", Toast.LENGTH_SHORT).show();
				// The invoice is queried after a success.
				getInvoice();
			} else {
				dismissDialog();
				Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT)
						.show();
				// The invoice is also queried after a failed issue, so the activity still receives
				// a query result.
				getInvoice();
			}
		}

	}
	
	public void getInvoice() {

		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {

			final String taskId = UUID.randomUUID().toString();

			// The query uses the vcode held by the application, not the one from the InvoiceInfo
			// passed to openInvoice.
			String vcode=((OrderApplication)activity.getApplication()).getInvoceVcode();

			Bundle bundle = new Bundle();
			bundle.putString("vcode", vcode);

			setParams(bundle);

			// 添加回调
			ResultInfo info = new ResultInfo();
			info.setUrl("http://test.invoice.example/ApiKunTeng/dQuery");
			info.setBundle(bundle);
			activity.getChannelMap().put(taskId, info);

			setUrl("http://test.invoice.example/ApiKunTeng/dQuery");
			setProgressMsg("正在等待开票方返回结果，请稍等...");
			showDialog(activity);
			// wait for the invoice issuer before querying the result
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// Sleeps 15 × 1000 ms = 15 s on this worker thread, so the UI thread is
						// not blocked while the progress dialog stays up.
						Thread.sleep(15*1000);
						onEventOccured(new NetTask(activity) {

							@Override
							public void doInUI(Response response, Integer transfer) {
								response.setTaskId(taskId);
								setInvoiceResult(response);
							}


							@Override
							public void onErray(Response response) {
								super.onErray(response);
								Toast.makeText(activity, response.getMsg(),
										Toast.LENGTH_SHORT).show();
								// Errors are routed through setInvoiceResult as well, so the
								// channel entry is removed, the dialog is dismissed and the
								// activity is still shown the response.
								response.setTaskId(taskId);
								setInvoiceResult(response);
							}

						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
	
		}
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public synchronized void setInvoiceResult(Response response) {
		// The same guard as setOpenInvoiceResult, keyed to the dQuery URL.
		if (activity.getChannelMap().containsKey(response.getTaskId())
				&& "http://test.invoice.example/ApiKunTeng/dQuery".equals(activity.getChannelMap()
						.get(response.getTaskId()).getUrl())) {
			activity.getChannelMap().remove(response.getTaskId());
			dismissDialog();
			if (response.isSuccess()) {
				Toast.makeText(activity, "获取发票成功", Toast.LENGTH_SHORT).show();
				activity.showInvoice(response);
			} else {
				Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT)
						.show();
				// showInvoice is called on failure too, with the failed response.
				activity.showInvoice(response);
			}
		}
	}

	
}
