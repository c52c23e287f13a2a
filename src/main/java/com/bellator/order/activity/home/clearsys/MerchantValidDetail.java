/*
 * A form for verifying a merchant, with company name, licence registration number, legal
 * representative, that person's ID number and three certificate photos. On create it loads the
 * saved customer info and fills the form. Tapping a photo slot sets imageShow and offers camera or
 * gallery. Either result goes to the system crop (request codes 1 or 2, then 0), and the cropped
 * file is uploaded; the returned URL is stored in the slot chosen by imageShow. "Next" checks the
 * inputs, asks for confirmation, then submits all seven values. imageShow, mOrigUri and
 * mPortraitFile carry state across these separate activity results.
 */
package com.bellator.order.activity.home.clearsys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.order.R;
import com.bellator.order.activity.home.clearsys.data.CustomerInfo;
import com.bellator.order.data.RestBean;
import com.bellator.order.util.CommonUtils;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.FileUtil;
import com.bellator.order.util.ImageLoaderUtil;
import com.bellator.order.util.ImageUtils;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilMerchant;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;

import java.io.File;
import java.io.IOException;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

import okhttp3.Response;
import okhttp3.ResponseBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MerchantValidDetail extends BaseActivity {

    /**
     * mAlertViewPic is the camera/gallery action sheet and mSubmitConfirm is the final
     * confirmation; both are built once in initView. mErrorTip is rebuilt on every
     * showErrorAlertTip call.
     */
    private AlertView mAlertViewPic;
    private AlertView mErrorTip;
    private AlertView mSubmitConfirm;

    /*已绑卡状态*/
    public static final String BIND_CARD_OK = "1";
    public static final int CAMERA_PERM = 1;
    public static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 2;

    /**
     * Values for imageShow; handleIdentityUpload switches on them to choose which URL field and
     * ImageView receive an uploaded image.
     */
    public static final int ImageShowFront = 0;
    public static final int ImageShowBack = 1;
    public static final int ImageShowBusiness = 2;

    private String tag = MerchantValidDetail.class.getSimpleName();

    /**
     * Filled from the server in initValidData or by a successful upload; checkInputData requires
     * all three, and they are sent as the last three submit parameters.
     */
    private String url_front, url_back, url_buiness;//证件照片URL

    /**
     * Camera output Uri, saved by startTakePhoto and read back when request code 1 returns, so
     * that the captured file can be cropped.
     */
    private Uri mOrigUri;
    /**
     * Set by getUploadTempFile just before cropping; the crop writes here and uploadNewPhoto
     * uploads this file.
     */
    private File mPortraitFile;
    private String mPortraitPath;
    /**
     * Which slot the current pick/crop/upload chain belongs to; it defaults to 0, the ID front.
     */
    private int imageShow;

    @InjectView(id = R.id.et_bind_name)
    EditText et_bind_name;//公司名称

    @InjectView(id = R.id.et_bind_register)
    EditText et_bind_register;//营业执照注册号

    @InjectView(id = R.id.et_bind_legal)
    EditText et_bind_legal;//法人代表

    @InjectView(id = R.id.et_bind_idcard)
    EditText et_bind_idcard;//法人身份证号码

    @InjectView(click = "onIdFront", id = R.id.iv_id_front)
    ImageView iv_id_front;//证件正面

    @InjectView(click = "onIdBack", id = R.id.iv_id_back)
    ImageView iv_id_back;//证件背面

    @InjectView(click = "onBusiness", id = R.id.iv_id_business)
    ImageView iv_id_business;//企业营业执照

    @InjectView(click = "onNext", id = R.id.next_step)
    TextView next_step;

    /*保存文件的路径*/
    private static final String FILE_SAVE_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "haoxiaoer" + File.separator + "merchant_identities" + File.separator;

    /**
     * Bind state from the launching Intent; BIND_CARD_OK relabels the button and skips the
     * settlement screen after a successful submit.
     */
    private String bindCardStatus;

    /*获取UI布局文件*/
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_merchant_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView builds the dialogs before initData starts the fetch whose result fills the
        // form.
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera, gallery or crop results are ignored. Codes: 1 is camera, 2 is gallery,
        // both then cropped; 0 is crop done, then upload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    uploadNewPhoto();
                    break;
                case 1://拍照调用系统相机
                    // The camera was given an output Uri, so the photo is read from mOrigUri
                    // rather than from the returned Intent.
                    startActionCrop(mOrigUri, true);// 拍照后裁减图片
                    break;
                case 2://图库选择
                    startActionCrop(data.getData(), false);
                    break;
            }
        }
    }

    /**
     * Builds the crop output target next to earlier uploads, named after the source's extension.
     * For example, a source ending ".png" gives "portrait.png", and a source with no extension
     * gives "portrait.jpg". The name is fixed, so each crop overwrites the last. Returns null and
     * shows a toast when external storage is not mounted.
     */
    private Uri getUploadTempFile(Uri uri, boolean takePic) {
        String thePath;
        String ext;
        String cropFileName;
        Uri notifyUri = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File savePath = new File(FILE_SAVE_PATH);
            if (!savePath.exists()) {
                savePath.mkdirs();
            }
            // Only the extension of this path is used, to name the output file.
            thePath = ImageUtils.getRealFilePath(mContext, uri);
            LogUtil.d(tag, "thePath:" + thePath);
            ext = FileUtil.getFileFormat(thePath);
            ext = TextUtils.isEmpty(ext) ? "jpg" : ext;
            // 照片命名
            cropFileName = "portrait." + ext;
            mPortraitPath = FILE_SAVE_PATH + cropFileName;
            // 裁剪后保存到文件中
            mPortraitFile = new File(mPortraitPath);
            // After a camera shot on API 24+, the target is a FileProvider content Uri. Its
            // authority must match the provider declared for the app, or getUriForFile throws.
            // Gallery picks always get a file Uri.
            if (takePic) {
                if (Build.VERSION.SDK_INT >= 24) {
                    notifyUri = FileProvider.getUriForFile(mContext, "com.bellator.order.fileProvider", mPortraitFile);
                } else {
                    notifyUri = Uri.fromFile(mPortraitFile);
                }
            } else {
                notifyUri = Uri.fromFile(mPortraitFile);
            }
            // Asks the media scanner to index the output location.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, notifyUri);
            sendBroadcast(scanIntent);
        } else {
            ToastUtil.showToast(mContext, "无法保存上传的图片，请检查SD卡是否挂载");
        }
        return notifyUri;
    }

    /****
     * 裁剪图片方法实现
     *
     * @param uri
     * @param takePic
     */
    private void startActionCrop(Uri uri, boolean takePic) {
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Source image for the crop: the camera file or the gallery Uri.
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        //--这是上传图片时，重新定义Uri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(uri, takePic));//该处适配拍照问题
        // The extras ask for an 8:5 (1.6:1) crop scaled to 640x400 (640 / 400 = 1.6). The crop
        // activity reads the aspect as ints. Changing one pair without the other distorts the card
        // image.
        intent.putExtra("crop", "true");
        // aspectX , aspectY :影像的比列 这里是为了加大裁剪图片后的清晰度
        intent.putExtra("aspectX", 8);
        intent.putExtra("aspectY", 5);
        // outputX , outputY : 裁剪图片的宽高
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // Request code 0 sends the finished crop to uploadNewPhoto through onActivityResult.
        startActivityForResult(intent, 0);
    }

    //初始Ui-照片上传dialog
    private void initView() {
        // May be null, and then the button keeps its default text.
        bindCardStatus = getIntent().getStringExtra("EXTRA_BIND_STATE");

        /*控件的显示方式*/
        if (BIND_CARD_OK.equalsIgnoreCase(bindCardStatus)) {
            next_step.setText("完成");
        }

        initAlertViewPic();
        initConfirmAlert();
    }

    //提交数据前提示-警告
    private void initConfirmAlert() {


        // Confirmation before submitting; the message warns that merchant details cannot be
        // changed once confirmed.
        mSubmitConfirm = new AlertView("重要提示！",
                "商户信息将直接影响存管资金的绑卡、提现等操作，一经确认不能修改！确认进入【下一步】？",
                "取消",
                new String[]{"确定"},
                null,
                this,
                AlertView.Style.Alert,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Only the first button, "确定", submits; cancelling does nothing.
                        if (position == 0) {
                            // The field values are read at confirm time. Their order is the
                            // parameter order that MerchantValidAsync passes on: name,
                            // registration number, legal person, ID number, front, back and
                            // licence URLs.
                            new MerchantValidAsync().execute(new String[]{
                                    et_bind_name.getText().toString(),
                                    et_bind_register.getText().toString(),
                                    et_bind_legal.getText().toString(),
                                    et_bind_idcard.getText().toString(),
                                    url_front,
                                    url_back,
                                    url_buiness
                            });
                        }
                    }
                }).setCancelable(true);
    }


    /**
     * 展示错误信息提示
     */
    public void showErrorAlertTip(String content) {
        mErrorTip = new AlertView("提示",
                content, null, new String[]{"确认"}, null, mContext,
                AlertView.Style.Alert, null);
        mErrorTip.show();
    }


    private void initData() {
        // Without a network only a toast is shown; the form stays empty and is not fetched again.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        } else {
            new getCustomerInfoTask().execute();
        }
    }

    //图片上传方式选择
    private void initAlertViewPic() {

        // imageShow is already set by the tapped slot's handler; position 0 is the camera and
        // position 1 the gallery.
        mAlertViewPic = new AlertView(null, null, "取消", null, new String[]{"拍照", "从相册中选择"}, this,
                AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        //拍照
                        startTakePhotoByPermissions();
                        break;
                    case 1:
                        //图库选择
                        showImagePick();
                        break;

                }
            }
        }).setCancelable(true);
    }

    //初始显示商户认证数据
    public void initValidData(CustomerInfo.DataBean.CustomerInfoBean mCustomerInfoBean) {

        et_bind_name.setText(mCustomerInfoBean.getName());//公司名称
        et_bind_register.setText(mCustomerInfoBean.getBusiness_license_no());//营业执照注册号
        et_bind_legal.setText(mCustomerInfoBean.getLegal_person());//法人代表
        et_bind_idcard.setText(mCustomerInfoBean.getLegal_person_idcard_no());//法人身份证号码

        // Storing the server URLs lets images saved earlier pass checkInputData without being
        // uploaded again.
        url_front = mCustomerInfoBean.getLegal_person_idcard_img_front();//证件正面
        url_back = mCustomerInfoBean.getLegal_person_idcard_img_end();//证件反面
        url_buiness = mCustomerInfoBean.getBusiness_license_img();//企业营业执照

        // upload_icon_bg is the placeholder shown while loading or when a URL is empty.
        ImageLoaderUtil.disPlay(url_front, iv_id_front, R.drawable.upload_icon_bg, null);
        ImageLoaderUtil.disPlay(url_back, iv_id_back, R.drawable.upload_icon_bg, null);
        ImageLoaderUtil.disPlay(url_buiness, iv_id_business, R.drawable.upload_icon_bg, null);

    }

    /**
     * 展示图片选择
     */
    private void showImagePick() {
        /*使用系统的方法获取【相册】中的图片*/
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent,
                    getString(R.string.action_select_picture)), 2);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent,
                    getString(R.string.action_select_picture)), 2);
        }
    }

    //拍照权限申请以及回调
    @AfterPermissionGranted(CAMERA_PERM)
    private void startTakePhotoByPermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        //拍照权限
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            LogUtil.d(tag, "获取权限后");
            // Any exception while launching the camera becomes the camera-error toast.
            try {
                //有权限，直接运行代码
                startTakePhoto();

            } catch (Exception e) {
                ToastUtil.showToast(mContext, R.string.permissions_camera_error);
            }
        } else {
            //申请权限
            LogUtil.d(tag, "请求权限");
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.str_request_camera_message),
                    CAMERA_PERM, perms);
        }
    }

    //证件照片上传
    private void uploadNewPhoto() {
        // Runs after a crop. It needs a network, a crop path set by getUploadTempFile and a file
        // object before starting the upload.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        } else if (TextUtils.isEmpty(mPortraitPath)) {
            ToastUtil.showToast(mContext, getString(R.string.title_icon_null));
        } else if (mPortraitFile != null) {
            //存在裁剪后的图片，开始上传图像图片
            new ImageUploadTask().execute(mPortraitFile);
        }
    }

    /*更新相应的图片上传*/
    public void handleIdentityUpload(String s) {

        // Expects JSON with "result", "result_msg" and "data.src". A case-insensitive "success"
        // stores src in the slot given by imageShow; for example, imageShow 1 updates url_back and
        // iv_id_back. Any other result shows result_msg.
        JSONObject jsonObject = JSON.parseObject(s);
        String result = jsonObject.getString("result");
        String result_msg = jsonObject.getString("result_msg");
        JSONObject data = jsonObject.getJSONObject("data");

        if ("success".equalsIgnoreCase(result)) {
            String url = data.getString("src");
            LogUtil.d(tag, "url:" + url);
            switch (imageShow) {
                case ImageShowFront:
                    url_front = url;
                    ImageLoaderUtil.disPlay(url, iv_id_front, R.drawable.upload_icon_bg, null);
                    break;
                case ImageShowBack:
                    url_back = url;
                    ImageLoaderUtil.disPlay(url, iv_id_back, R.drawable.upload_icon_bg, null);
                    break;
                case ImageShowBusiness:
                    url_buiness = url;
                    ImageLoaderUtil.disPlay(url, iv_id_business, R.drawable.upload_icon_bg, null);
                    break;
            }
        } else {
            ToastUtil.showToast(mContext, result_msg);
        }
    }

    /****
     * 调用系统相机拍照
     */
    private void startTakePhoto() {

        // Stays empty unless external storage is mounted, which the check below relies on.
        String thePath = "";
        // 判断SD卡是否正常
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            thePath = FILE_SAVE_PATH;// 如果SD卡存在,缓存路径
            File pathFile = new File(thePath);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
        }
        // 空表示SD卡不可用
        if (TextUtils.isEmpty(thePath)) {
            ToastUtil.showToast(mContext, R.string.title_error_photo);
        } else {
            // 照片命名
            String fileName = "portrait.jpg";
            // 拍照照片的绝对路径
            File mTmpFile = new File(thePath, fileName);

            //适配Android 7.0文件权限，通过FileProvider创建一个content类型的Uri
            Uri uri;
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            LogUtil.d("currentapiVersion", "currentapiVersion====>" + currentapiVersion);
            Intent startCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, "com.bellator.order.fileProvider", mTmpFile);
            } else {
                uri = Uri.fromFile(mTmpFile);
            }
            startCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(startCamera, 1);
            // Saved for the request code 1 branch of onActivityResult.
            mOrigUri = uri;
        }
    }

    //上传证件正面照片
    public void onIdFront() {
        // imageShow must be set before the sheet opens; it stays set through camera, crop and
        // upload, so the URL lands in the tapped slot.
        imageShow = ImageShowFront;
        mAlertViewPic.show();
    }

    //上传证件背面照片
    public void onIdBack() {
        imageShow = ImageShowBack;
        mAlertViewPic.show();
    }

    //上传营业执照照片
    public void onBusiness() {
        imageShow = ImageShowBusiness;
        mAlertViewPic.show();
    }

    //下一步-提交数据
    public void onNext() {
        submitValidData();
    }

    /*提交更改的数据*/
    private void submitValidData() {
        //先判断网络情况
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        } else if (checkInputData()) {
            mSubmitConfirm.show();
        }
    }

    //检测输入是否合法
    public boolean checkInputData() {

        // Checks stop at the first failure, which shows a dialog and returns false. Each of the
        // four text fields uses the merchant_text5 message, and a missing photo URL uses
        // bank_image_empty.
        boolean valid = false;
        if (StringUtils.isEmpty(et_bind_name.getText().toString())) {
            showErrorAlertTip(getString(R.string.merchant_text5));
        } else if (StringUtils.isEmpty(et_bind_register.getText().toString())) {
            showErrorAlertTip(getString(R.string.merchant_text5));
        } else if (StringUtils.isEmpty(et_bind_legal.getText().toString())) {
            showErrorAlertTip(getString(R.string.merchant_text5));
        } else if (StringUtils.isEmpty(et_bind_idcard.getText().toString())) {
            showErrorAlertTip(getString(R.string.merchant_text5));
        } else if (StringUtils.isEmpty(url_front)
                || StringUtils.isEmpty(url_back)
                || StringUtils.isEmpty(url_buiness)) {
            showErrorAlertTip(getString(R.string.bank_image_empty));
        } else {
            valid = true;
        }
        return valid;
    }

    //获取商户信息
    class getCustomerInfoTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is dismissed in onPostExecute.
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {
            return OkHttpUtilUsage.getDataCustom(mContext,
                    "liquidation.HXEMerchantCustomerInfoController.getCustomerInfo");
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // Returns early if the activity has finished.
            if (CommonUtils.isActivityFinished((Activity) mContext)) {
                return;
            }
            LogUtil.d(tag, "getCustomerInfoTask:" + json);
            DialogUtil.dismissDialog();
            if (!StringUtils.isEmpty(json)) {

                // A response without data or customer_info leaves the form empty.
                CustomerInfo mCustomerInfo = FastJsonUtil.model(json, CustomerInfo.class);

                CustomerInfo.DataBean mDataBean = mCustomerInfo.getData();
                if (mDataBean != null) {
                    CustomerInfo.DataBean.CustomerInfoBean mCustomerInfoBean = mDataBean.getCustomer_info();
                    if (mCustomerInfoBean != null) {
                        initValidData(mCustomerInfoBean);
                    }
                }
            }
        }
    }

    //照片上传
    class ImageUploadTask extends AsyncTask<File, Void, Response> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "图像上传中...");
        }

        @Override
        protected Response doInBackground(File... params) {
            // A null response from the upload helper is passed on as null and then ignored in
            // onPostExecute.
            Response response = OkHttpUtilUsage.UploadIdentityFile(mContext, params[0]);
            if (response == null) {
                return null;
            }
            // The body is read here, off the main thread, and the response is closed; the copy
            // handed on holds the body in memory.
            try {
                return response.newBuilder().body(ResponseBody.create(response.body().contentType(),
                        response.body().bytes())).build();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                response.close();
            }
        }

        @Override
        protected void onPostExecute(Response s) {
            super.onPostExecute(s);
            if (CommonUtils.isActivityFinished((Activity) mContext)) {
                return;
            }
            DialogUtil.dismissDialog();
            // A null response, such as a failed request or a failed body read, shows nothing after
            // the dialog closes.
            if (s != null) {
                try {
                    String bodyStr = s.body().string();
                    int statusCode = s.code();
                    // Only HTTP 200 is parsed as an upload result; other codes show the raw body
                    // in a toast.
                    if (statusCode == 200) {
                        LogUtil.d(tag, "IdentityAsynC:" + bodyStr);
                        handleIdentityUpload(bodyStr);
                    } else {
                        ToastUtil.showToast(mContext, bodyStr);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the in-memory copy built in doInBackground.
                    s.close();
                }
            }
        }
    }

    //商户认证信息提交
    class MerchantValidAsync extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "商户认证中...");
        }

        @Override
        protected String doInBackground(String... params) {
            // params arrive in the order built in initConfirmAlert, so indexes 4 to 6 are the
            // front, back and licence URLs.
            return OkHttpUtilMerchant.merchantValid(mContext,
                    "liquidation.HXEMerchantCustomerInfoController.submitData",
                    params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            if (CommonUtils.isActivityFinished((Activity) mContext)) {
                return;
            }
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "MerchantValidAsync:" + json);
            // Any non-empty response shows result_msg; only a "success" result closes this
            // screen. A refused submission or an empty response keeps the form open for another try.
            if (!StringUtils.isEmpty(json)) {
                RestBean mRestBean = FastJsonUtil.model(json, RestBean.class);
                ToastUtil.showToast(mContext, mRestBean.getResult_msg());
                if (!"success".equalsIgnoreCase(mRestBean.getResult())) {
                    return;
                }

                /*判断跳转*/
                if (!BIND_CARD_OK.equalsIgnoreCase(bindCardStatus)) {
                    startActivity(new Intent(mContext, SettlementActivity.class)
                            .putExtra("EXTRA_BIND_STATE", bindCardStatus));
                }
                finish();
            }
        }
    }
}
