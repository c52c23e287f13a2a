/*
 * Scans a QR code from the camera preview and routes the text by the seat_type extra. Once the
 * surface exists and the CAMERA permission is held, the camera gives one frame per one-shot
 * preview callback; each frame is decoded on a HandlerThread and the outcome posted back through
 * handler. A miss asks for the next frame. A hit closes the camera and goes to handleDecode, which
 * either finishes with a result or starts a CaptureEvent seat lookup or an AuthCheckTask login
 * check. When those fail, restartScan reopens the camera.
 */
package com.bellator.order.activity.home.barcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.bellator.order.R;
import com.bellator.order.activity.login.ScanLoginResult;
import com.bellator.order.data.BaseBean;
import com.bellator.order.data.seat.SeatInfo;
import com.bellator.order.event.barcode.CaptureEvent;
import com.bellator.order.util.FastJsonUtil;
import com.bellator.order.util.LogUtil;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.okhttp3.OkHttpUtilUsage;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 扫一扫：从相机预览帧中解析二维码，按 seat_type 处理扫描结果
 * <p>
 * seat_type：0 开台 1 换台 2 加菜 4 结账 5 退菜 13 转菜 14 划菜 16 催菜（桌位码，返回 resultCode 1 和 seatInfo）；
 * 8 快餐桌位码；9 会员码（resultCode 15，sid）；10 优惠券（resultCode 16，discount）；11 付款码（resultCode 17，auth_code）；
 * 12 扫码登录；15 首页扫码（桌位码、会员码、有知授权码 resultCode 20、登录码）；18 网页扫码（RESULT_OK，result）；
 * 19 推拉码绑定（resultCode 1 和 seatInfo）
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final String TAG = "CaptureActivity";
    private static final int REQUEST_CAMERA = 1;

    @InjectView(id = R.id.capture_preview)
    SurfaceView capture_preview;

    @InjectView(id = R.id.capture_hint)
    TextView capture_hint;

    //返回
    @InjectView(id = R.id.back, click = "onClickBack")
    TextView back;

    private CaptureEvent captureEvent;
    private int seat_type;
    private String seat_active;

    /**
     * Non-null only between a successful open and closeCamera; openCamera returns early while it
     * is set, so surfaceCreated and onResume cannot open it twice.
     */
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; the camera is only opened while the
     * preview surface exists.
     */
    private boolean hasSurface;
    /**
     * Set while a frame is on the decode thread, so any frame that arrives meanwhile is ignored.
     */
    private boolean decoding;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private MultiFormatReader reader;
    /**
     * Once set, openCamera stops requesting the permission; the request dialog pauses and resumes
     * the activity, and onResume would otherwise ask again after each denial.
     */
    private boolean permissionDenied;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        seat_type = getIntent().getIntExtra("seat_type", 0);
        seat_active = getIntent().getStringExtra("seat_active");
        captureEvent = new CaptureEvent(this);

        // The reader only looks for QR codes and reads their text as UTF-8; it is used only on
        // decodeThread.
        reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);

        // Decoding runs on its own looper thread so the main thread stays free for the preview and
        // the UI.
        decodeThread = new HandlerThread("capture_decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());

        capture_preview.getHolder().addCallback(this);
    }

    public void onClickBack(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start the surface does not exist yet and surfaceCreated opens the camera; after
        // a pause the surface may still be there, so it is reopened here.
        if (hasSurface) {
            openCamera(capture_preview.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on each pause; onResume or surfaceCreated opens it again.
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the decode looper; frames still queued there are dropped.
        decodeThread.quit();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant opens the camera if the surface is ready; a denial, or an empty result when the
        // request was interrupted, marks the permission denied and shows the hint.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (hasSurface) {
                openCamera(capture_preview.getHolder());
            }
        } else if (requestCode == REQUEST_CAMERA) {
            permissionDenied = true;
            capture_hint.setText("没有相机权限，无法扫码");
        }
    }

    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!permissionDenied) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
            return;
        }
        // Camera.open() takes the first back-facing camera and returns null if there is none, so a
        // zero count and a null result show the same hint.
        if (Camera.getNumberOfCameras() == 0) {
            capture_hint.setText("未检测到摄像头");
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                capture_hint.setText("未检测到摄像头");
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is set only when the device lists it; otherwise the default
            // focus mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Rotates only the on-screen preview for portrait; the frames passed to onPreviewFrame
            // keep the sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // decoding is cleared so the first frame is accepted; the one-shot callback fires for
            // a single frame and has to be armed again by requestNextFrame.
            decoding = false;
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            // Any failure after open releases the camera, so a later onResume or restartScan can
            // try again.
            closeCamera();
            capture_hint.setText("相机打开失败");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is removed before stopping so no frame arrives for a released camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 请求下一帧
     */
    private void requestNextFrame() {
        decoding = false;
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (decoding || data == null) {
            return;
        }
        decoding = true;
        // The preview size is captured before posting, so the decode task needs only the byte
        // array and its dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                // The outcome comes back through handler; isFinishing stops any further work once
                // the activity is closing.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (text == null) {
                            requestNextFrame();
                        } else {
                            // Closing before handling stops more frames from being decoded while
                            // the result is processed or a lookup is pending.
                            closeCamera();
                            handleDecode(text);
                        }
                    }
                });
            }
        });
    }

    private String decode(byte[] data, int width, int height) {
        try {
            // Only the first width*height bytes are read, which is the luminance plane of the
            // default NV21 preview format; the crop covers the whole frame.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    0, 0, width, height, false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            // No code in this frame gives null, which makes the caller request the next frame.
            return null;
        } finally {
            // Clears the state kept by decodeWithState before the next frame.
            reader.reset();
        }
    }

    /**
     * 重新开始扫码
     */
    private void restartScan() {
        // The camera was closed when the code was decoded; openCamera also arms the one-shot
        // callback again, so decoding resumes.
        if (hasSurface) {
            openCamera(capture_preview.getHolder());
        }
    }

    /**
     * 处理扫描结果
     */
    public void handleDecode(String text) {
        LogUtil.d(TAG, "seat_type:" + seat_type + " result:" + text);
        switch (seat_type) {
            case 8://快餐桌位
                // The encode query value is sent to a fixed fast-food seat endpoint, or the whole
                // text if the code has no such value.
                captureEvent.scanSeatInfo(getQueryValue(text, "encode"),
                        "http://ecodeapi.shop.example/rest/AndroidApp/qrGetVirtualSeat");
                break;
            case 9://会员
                finishWithResult(15, "sid", text);
                break;
            case 10://优惠券
                finishWithResult(16, "discount", text);
                break;
            case 11://付款码
                finishWithResult(17, "auth_code", text);
                break;
            case 12://扫码登录
                // A login code is checked with the server first; nothing is returned to the caller
                // from this branch.
                new AuthCheckTask().execute(getQueryValue(text, "device_sid"));
                break;
            case 15://首页扫一扫
                handleHomeScan(text);
                break;
            case 18://网页扫码
                finishWithResult(RESULT_OK, "result", text);
                break;
            case 19://推拉码绑定
                captureEvent.scanSeatInfo(getQueryValue(text, "encode"),
                        "http://ecodeapi.shop.example/rest/CSeatShortUrls/getSeatInfoByEncode");
                break;
            default://桌位码
                captureEvent.scanSeatInfo(getQueryValue(text, "encode"), seat_type, seat_active);
                break;
        }
    }

    /**
     * 首页扫码：登录码、有知授权码、桌位码，其余按会员码处理
     */
    private void handleHomeScan(String text) {
        Uri uri = Uri.parse(text);
        // Checks run in order, so a code with both device_sid and encode counts as a login code;
        // the youzhi test is a case-insensitive substring match on the whole text, and its key
        // falls back to the full text.
        if (uri.isHierarchical() && !StringUtils.isEmpty(uri.getQueryParameter("device_sid"))) {
            new AuthCheckTask().execute(uri.getQueryParameter("device_sid"));
        } else if (text.toLowerCase().contains("youzhi")) {
            finishWithResult(20, "youzhikey", getQueryValue(text, "key"));
        } else if (uri.isHierarchical() && !StringUtils.isEmpty(uri.getQueryParameter("encode"))) {
            captureEvent.scanSeatInfo(uri.getQueryParameter("encode"), seat_type, seat_active);
        } else {
            // Anything else, plain text included, is returned as a member code.
            finishWithResult(15, "sid", text);
        }
    }

    /**
     * 链接中的参数值；不是链接或没有该参数时返回原文
     */
    private String getQueryValue(String text, String key) {
        Uri uri = Uri.parse(text);
        // getQueryParameter throws for opaque URIs such as mailto:, hence the check; a link ending
        // in ?encode=A1 gives A1, while plain text abc comes back as abc.
        if (uri.isHierarchical()) {
            String value = uri.getQueryParameter(key);
            if (!StringUtils.isEmpty(value)) {
                return value;
            }
        }
        return text;
    }

    private void finishWithResult(int resultCode, String key, String value) {
        setResult(resultCode, new Intent().putExtra(key, value));
        finish();
    }

    /**
     * 桌位码查询结果（CaptureEvent 回调）
     */
    public void handResult(boolean success, String msg, SeatInfo seatInfo) {
        // A found seat finishes with result code 1 and the SeatInfo extra.
        if (success) {
            setResult(1, new Intent().putExtra("seatInfo", seatInfo));
            finish();
        } else {
            // On a failed lookup the message is shown and scanning resumes, since the camera was
            // closed when the code was decoded.
            ToastUtil.showToast(this, msg);
            restartScan();
        }
    }

    /**
     * 推拉码桌位查询结果（CaptureEvent 回调）
     */
    public void handResult2(boolean success, String msg, SeatInfo seatInfo) {
        // A bind-code lookup reports success and failure the same way as a seat lookup.
        handResult(success, msg, seatInfo);
    }

    /**
     * 扫码登录：校验登录码后打开确认页
     */
    class AuthCheckTask extends AsyncTask<String, Void, String> {
        private String deviceId;

        @Override
        protected String doInBackground(String... params) {
            // deviceId is kept on the task so onPostExecute can pass it to the confirm screen.
            deviceId = params[0];
            try {
                // The request runs synchronously on the AsyncTask worker thread; any exception, or
                // a reply with no body, becomes null.
                okhttp3.Response response = OkHttpUtilUsage.getAuthCheck(deviceId, userinfo.getOperate_user_id(), userinfo.getAuth_code());
                return response.body() == null ? null : response.body().string();
            } catch (Exception e) {
                LogUtil.e(TAG, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The activity may have been closed while the request ran.
            if (isFinishing()) {
                return;
            }
            // An empty reply, or JSON that does not parse into BaseBean, shows a toast and resumes
            // scanning.
            if (StringUtils.isEmpty(result)) {
                ToastUtil.showToast(CaptureActivity.this, "网络请求失败");
                restartScan();
                return;
            }
            BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
            if (bean == null) {
                ToastUtil.showToast(CaptureActivity.this, R.string.tip_json_error);
                restartScan();
                return;
            }
            // The parsed reply and the device id go to ScanLoginResult, and this screen finishes
            // without setting a result.
            startActivity(new Intent(CaptureActivity.this, ScanLoginResult.class)
                    .putExtra("EXTRA_LOGIN_SCAN", bean)
                    .putExtra("EXTRA_LOGIN_DEVICEID", deviceId));
            finish();
        }
    }
}
