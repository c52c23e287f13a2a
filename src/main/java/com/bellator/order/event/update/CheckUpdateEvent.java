/*
 * Checks a server for a newer app version, then downloads and installs it. checkAppVersion fetches
 * a version string and compares it with the installed one, storing the outcome in
 * BooleanConfig.HAS_NEW_VERSION, and it may prompt the user. If storage permission is missing, the
 * offered version is parked in newVersion and downloadNewVersion resumes once the permission is
 * granted. downloadApk records the file name and DownloadManager id that CompleteReceiver later
 * uses to find the finished file, check its signature and start the installer. The receiver is
 * registered in the constructor and stays registered until onDestory runs.
 */
package com.bellator.order.event.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.bellator.order.R;
import com.bellator.order.data.BooleanConfig;
import com.bellator.order.data.UrlConfig;
import com.bellator.order.event.BaseEvent;
import com.bellator.order.util.DialogUtil;
import com.bellator.order.util.MiscUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.dialog.DialogCallBack;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class CheckUpdateEvent extends BaseEvent {
    /**
     * Relative to the public external storage root. Both the download destination and the
     * receiver's rebuilt path use it, so the two stay in agreement.
     */
    public static final String DOWNLOAD_FOLDER_NAME = "haoxiaoer/download";
    //文件保存名字
    public String DOWNLOAD_FILE_NAME;
    private String TAG = "CheckUpdateEvent";
    private DownloadManager downloadManager;
    /**
     * Only the latest enqueued download is tracked, so a second downloadApk call replaces it. It
     * stays 0 until a download starts.
     */
    private long downloadId;
    private CompleteReceiver completeReceiver;

    /**
     * Registering here means every instance needs a matching onDestory call to unregister the
     * receiver.
     */
    public CheckUpdateEvent(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        completeReceiver = new CompleteReceiver();
        //注册广播监听系统的下载完成事件。
        activity.registerReceiver(completeReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * The version the prompt offered while the storage permission was asked for; it is downloaded
     * once the permission is granted.
     */
    private String newVersion;

    /**
     * Request code 3 ties this method to the permission request in checkAppVersion, which stores
     * newVersion first.
     */
    @AfterPermissionGranted(3)
    private void downloadNewVersion() {
        downloadApk(newVersion);
    }

    /**
     * 开始下载
     *
     * @param version 新版本号
     */
    public void downloadApk(String version) {
        // For example, version "2.1.0" gives "dianyuan2.1.0.apk". The receiver reads this field
        // back, so it must be set before enqueueing.
        DOWNLOAD_FILE_NAME = "dianyuan"+version+".apk";
        File dirFile = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
        // Creates the folder, with any parent folders, before it is named as the download target.
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            dirFile.mkdirs();
        }
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The source URL is fixed, and the version only shapes the local file name.
        DownloadManager.Request req = new DownloadManager.Request(
                Uri.parse(UrlConfig.UPDATE_DOWNLOAD_URL));
        // The notification stays after completion so the user can tap it to open the file.
        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        req.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_FILE_NAME);
        req.setTitle(DOWNLOAD_FILE_NAME);
        req.setDescription("下载完后请点击打开");
        req.setMimeType("application/vnd.android.package-archive");
        // The receiver compares completion broadcasts against this id.
        downloadId = downloadManager.enqueue(req);
    }

    /**
     * 安装
     *
     * @param path apk文件路径
     */
    public static void install(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // 判断是否是AndroidN以及更高的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces any earlier flags. Read permission lets the installer open the
            // content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // From Android N, passing a file URI to another app throws, so FileProvider supplies a
            // content URI. The authority must match a provider declared in the manifest, and the
            // file must lie under its configured paths.
            Uri contentUri = FileProvider.getUriForFile(context, "com.bellator.order.fileProvider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

            // The flag lets the installer start even when the context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 更新操作
     *
     * @param url      更新文件的服务器描述路径
     * @param isDialog 是否显示正在检测的等待框
     * @param isForce  是否强制更新
     * @param hint     是否提示检查结果
     */
    public void checkAppVersion(String url, boolean isDialog, boolean isForce, final boolean hint) {
        // With no network nothing is requested. Forced checks stay silent, and the others show a
        // toast.
        if (!NetworkUtils.isNetworkAvailable()) {
            if (!isForce) {
                Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            }
            return;

        }
        // The random query value, from 0 to Integer.MAX_VALUE - 1, changes the URL on each check
        // so cached replies are not reused.
        setUrl(url + "?rand=" + new Random().nextInt(Integer.MAX_VALUE));
        setProgressMsg("正在检查更新");
        onEventOccuredGet(new NetTask(activity) {
            @Override
            public void doInUI(final Response response, Integer transfer) {
                // The waiting dialog is closed first, whatever the outcome.
                DialogUtil.dismissDialog();
                // On a non-200 reply, only a hinted check tells the user, with the body appended.
                if (response.getHttpCode() != 200) {
                    if (hint) {
                        Toast.makeText(CheckUpdateEvent.this.activity, "服务器异常:" + response.result, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Versions are compared part by part between dots, as numbers. Any reply that
                    // sorts after the installed version counts as newer.
                    if (MiscUtils.compareVersion(response.result, MiscUtils.getAppVersion(CheckUpdateEvent.this.activity))> 0) {
                        // A static, app-wide flag. It is only updated after a 200 reply and is
                        // left unchanged when the network is unavailable or the request fails.
                        BooleanConfig.HAS_NEW_VERSION =true;
                        // Silent background checks only set the flag. Forced or hinted checks show
                        // the prompt.
                        if (isForce || hint) {
                            showDialogPrompt(CheckUpdateEvent.this.activity, "好小二有新版本" + response.result
                                    + "发布",  "是否需要升级", new DialogCallBack() {

                                @Override
                                public void onClick(int which) {
                                    DialogUtil.dismissDialog();
                                    // Only the positive button leads to a download; any other
                                    // choice just closes the dialog.
                                    if (DialogInterface.BUTTON_POSITIVE == which) {
                                        // The APK is written to public external storage, which
                                        // needs this permission.
                                        if (EasyPermissions.hasPermissions(CheckUpdateEvent.this.activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                            downloadApk(response.result);
                                        } else {
                                            // Request code 3 matches the @AfterPermissionGranted
                                            // value on downloadNewVersion.
                                            newVersion = response.result;
                                            EasyPermissions.requestPermissions(CheckUpdateEvent.this.activity, CheckUpdateEvent.this.activity.getResources().getString(R.string.str_request_storage_message),
                                                    3, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                        }
                                    }
                                }
                            });
                        }

                    } else {
                        // At or below the installed version, the flag is cleared.
                        BooleanConfig.HAS_NEW_VERSION =false;
                        // A forced check stays quiet when already current.
                        if (!isForce && hint) {
                            Toast.makeText(CheckUpdateEvent.this.activity, "当前是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onErray(Response response) {
                super.onErray(response);
                DialogUtil.dismissDialog();
            }
        }, isDialog);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        if (activity != null) {
            // Pairs with the registration in the constructor.
            activity.unregisterReceiver(completeReceiver);
        }
    }

    /**
     * An inner class, so it can read downloadId and DOWNLOAD_FILE_NAME from the enclosing event.
     */
    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which never equals a real id or the initial 0.
            long id = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id == downloadId) {
                // Rebuilds the destination as root + folder + name, for example
                // "<root>/haoxiaoer/download/dianyuan2.1.0.apk", matching the public directory
                // used when enqueueing.
                StringBuilder sf = new StringBuilder(
                        Environment.getExternalStorageDirectory().getAbsolutePath());
                sf.append(File.separator).append(DOWNLOAD_FOLDER_NAME);
                sf.append(File.separator).append(DOWNLOAD_FILE_NAME);
                String path = sf.toString();
                // A mismatch leaves the file in place and skips the installer.
                if (!hasSameSignature(context, path)) {
                    Toast.makeText(context, "安装包校验失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                install(context, path);
            }
        }
    }

    /**
     * Accepts the archive only when it parses, has signatures and declares this app's package
     * name. Its signature set must then equal the running app's. Any missing data or lookup
     * failure returns false.
     */
    private static boolean hasSameSignature(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same length and the same order, element by element.
            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
