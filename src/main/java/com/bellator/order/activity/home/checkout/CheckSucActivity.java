/*
 * Post-checkout screen where the user can ask for an invoice and then see the result.
 * toCheckSucActivity starts it with the amount as an extra, and initView reads that amount back.
 * initView also wires a checkbox that shows or hides the invoice form, and a radio group that
 * changes the title hint. onClick either sends the InvoiceInfo built by getVoiceParam through
 * CheckSucEvent or closes the screen. showInvoice turns a Response into a QR image and swaps the
 * form frame for the result frame. The CheckSucEvent created in initView is released in onDestroy,
 * so initView must run before destruction.
 */
package com.bellator.order.activity.home.checkout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bellator.order.OrderApplication;
import com.bellator.order.R;
import com.bellator.order.data.checkout.InvoiceInfo;
import com.bellator.order.event.checkout.CheckSucEvent;
import com.bellator.order.util.LogUtil;
import com.bellator.order.view.ProgressWebView;
import com.bellator.order.view.dialog.CustomDialog;
import com.zbar.lib.encoding.EncodingHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class CheckSucActivity extends BaseActivity {

	@InjectView(id = R.id.btn_invoice)
	Button btn_invoice;

	@InjectView(id = R.id.invoice_cb)
	CheckBox invoice_cb;
	@InjectView(id = R.id.invoice_ll)
	LinearLayout invoice_ll;

	@InjectView(id = R.id.invoice_rg)
	RadioGroup invoice_rg;
	@InjectView(id = R.id.invoice_person_rb)
	RadioButton invoice_person_rb;
	@InjectView(id = R.id.invoice_company_rb)
	RadioButton invoice_company_rb;

	@InjectView(id = R.id.tv_invoic_money)
	TextView tv_invoic_money;
	@InjectView(id = R.id.invoice_content_et)
	EditText invoice_content_et;

	@InjectView(id = R.id.invoice_img)
	ImageView invoice_img;

	@InjectView(id = R.id.tv_invoce_title)
	TextView tv_invoce_title;
	@InjectView(id = R.id.tv_invoice)
	TextView tv_invoice;
	@InjectView(id = R.id.invoice_content_fl)
	FrameLayout invoice_content_fl;
	@InjectView(id = R.id.invoice_result_fl)
	FrameLayout invoice_result_fl;

	@InjectView(id = R.id.pwv_invoice)
	ProgressWebView pwv_invoice;

	/**
	 * Stores the amount under "paymoney", the key initView reads, and the pay type under "cash".
	 */
	public static void toCheckSucActivity(Activity context, double invoiceMoney,
			String payType) {
		Intent intent = new Intent(context, CheckSucActivity.class);
		intent.putExtra("paymoney", invoiceMoney);
		intent.putExtra("cash", payType);
		context.startActivity(intent);
	}

	CheckSucEvent checkSucEvent;

	/**
	 * Holds 0.00 until initView replaces it with the intent extra.
	 */
	double invoiceMoney = 0.00;
	String taskId = "";

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_check_suc;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initWebSettings();
	}

	private void initView() {
		checkSucEvent = new CheckSucEvent(this);
		// A missing extra gives 0.0. The label uses string concatenation, so 12.5 shows as "12.5"
		// and 0.0 as "0.0".
		invoiceMoney = getIntent().getDoubleExtra("paymoney", 0.00);
		// getStringExtra returns null when no "taskId" extra is present, so this field can end up
		// null instead of "".
		taskId = getIntent().getStringExtra("taskId");
		tv_invoic_money.setText(invoiceMoney + "");

		// The form stays hidden unless the box is checked, and onClick relies on that visibility.
		invoice_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					invoice_ll.setVisibility(View.VISIBLE);
				} else {
					invoice_ll.setVisibility(View.GONE);
				}
			}
		});

		invoice_rg.setOnCheckedChangeListener(mChangeRadio);
	}

	RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Clears the text on every switch so a name typed for one title type does not carry
			// over to the other.
			invoice_content_et.setText("");

			if (checkedId == invoice_person_rb.getId()) {// 单选钮1
				invoice_content_et.setHint("请填写个人信息");
			} else if (checkedId == invoice_company_rb.getId()) {// 单选钮2
				invoice_content_et.setHint("请填写单位名称");
			}
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_invoice:
			// Both the checkbox and the visible form must hold to submit. Otherwise the button
			// just closes the screen.
			if (invoice_cb.isChecked() && invoice_ll.getVisibility() == View.VISIBLE) {
				checkSucEvent.openInvoice(getVoiceParam());
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	public static String getVcode() {
		// Appends a random integer from 0 to 9999 to the current millisecond time with no padding.
		// A random value of 0.0042 adds "42", so code lengths vary.
		return String.valueOf(System.currentTimeMillis()) + ((int) (Math.random() * 10000));
	}

	public InvoiceInfo getVoiceParam() {
		InvoiceInfo invoiceInfo = new InvoiceInfo();
		invoiceInfo.setInvoiceMoney(invoiceMoney);
		invoiceInfo.setInvoiceTitle(invoice_content_et.getText().toString()
				.trim());
		// The same code is kept on the application object and sent with the request, so later code
		// can match them.
		String Vcode = getVcode();
		((OrderApplication) getApplication()).setInvoceVcode(Vcode);
		invoiceInfo.setVcode(Vcode);
		return invoiceInfo;
	}

	/**
	 * Sets the title and image from the response outcome, then always shows the result frame and
	 * hides the form.
	 */
	public void showInvoice(Response respone) {
		if (respone.isSuccess()) {
			tv_invoce_title.setText("开票成功");

			try {// 生成二维码图片
				// Encodes the "pdf_URL" string from the response data as a 300-pixel QR code. If
				// that field is absent, an empty string is encoded.
				Bitmap mBitmap = EncodingHandler.createQRCode(parasJson(respone),
						300);
				if (mBitmap != null) {
					invoice_img.setImageBitmap(mBitmap);
				}else{
					invoice_img.setImageDrawable(getResources().getDrawable(R.drawable.dx2_pic_cp));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			tv_invoce_title.setText("开票失败");
			invoice_img.setImageDrawable(getResources().getDrawable(R.drawable.dx2_pic_cp));
		}

		invoice_result_fl.setVisibility(View.VISIBLE);
		invoice_content_fl.setVisibility(View.GONE);
	}

	/**
	 * Downloads and decodes an image. It returns null on a malformed URL, an IO failure or
	 * undecodable data. The finally block closes the stream and disconnects whether or not
	 * decoding succeeded.
	 */
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * Returns "" for a null response or a missing "data" object, otherwise the "pdf_URL" value.
	 */
	public String parasJson(Response respone) {
		String result = "";
		if (respone != null) {
			JSONObject data = respone.jSON().optJSONObject("data");
			if (data != null) {
				result = data.optString("pdf_URL");
			}
		}
		return result;
	}

	/**
	 * Builds an invoice-notice dialog whose single button only dismisses it.
	 */
	public void showAlertDialog(View v) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		StringBuilder strBulider = new StringBuilder();
		strBulider.append("\n发票须知\n");
		strBulider
				.append("1.发票金额不含会员卡，优惠券，代金券，权限打折等优惠的部分;\n");
		SpannableStringBuilder style = new SpannableStringBuilder(
				strBulider.toString());

		// The span covers characters 1 to 4, the title after the leading newline. setMessage
		// receives style.toString(), which carries the text but not the span.
		style.setSpan(new ForegroundColorSpan(Color.RED), 1, 4,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		builder.setMessage(style.toString());
		builder.setTitle("提示");

		builder.setPositiveButton("我知道了",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the event helper after the base class finishes its own teardown.
		checkSucEvent.onDestory();
	}

	public void loadUrl(String url) {
		// Points the invoice web view at a fixed PDF, shown through an embedded document-viewer
		// page.
		pwv_invoice.loadUrl("http://docs.google.com/gviewembedded=true&url="
                + "http://mall.invoice-host.example/market/invoice/"
                + "1460687222042" + ".pdf");
	}

	protected void initWebSettings() {
		WebSettings localWebSettings = this.pwv_invoice.getSettings();
		localWebSettings.setSupportZoom(false);
		localWebSettings.setBuiltInZoomControls(true);
		// JavaScript and DOM storage are switched on for pages shown in the invoice web view.
		localWebSettings.setJavaScriptEnabled(true);
		localWebSettings.setDomStorageEnabled(true);
		localWebSettings.setBlockNetworkImage(false);
		localWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		localWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		pwv_invoice.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps link navigation inside this view
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				LogUtil.d("shouldInterceptRequest", url);
				// Only logs each request. The super call leaves loading to the WebView's normal
				// handling.
				return super.shouldInterceptRequest(view, url);
			}

			public void onPageFinished(WebView view,
					String url) {
				super.onPageFinished(view, url);
				LogUtil.d("onPageFinished", url);
			}
		});
	}
}
