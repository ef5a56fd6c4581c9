/*
 * Checks the server for a newer app build and, once the user accepts, downloads the APK and hands
 * it to the system installer. updateVersion stores the activity in a static field and calls
 * checkVersion, which compares the installed versionCode with the fetched one and shows a prompt.
 * downLoadApk streams the file through OkGo and redraws a single progress notification as bytes
 * arrive. On success it stores the file in mDownloadedApk and routes it through
 * setInstallPermission. On Android O and later without install permission, the user is sent to
 * settings, and the host activity must forward its onActivityResult here so installation resumes
 * with the stored activity and file.
 */
package com.lk.xuu.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lk.baselib.application.AppContext;
import com.lk.baselib.net.RxSchedulers;
import com.lk.baselib.util.Utils;
import com.lk.xuu.R;
import com.lk.xuu.bean.UpdateVersionBean;
import com.lk.xuu.rest.RestClient;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

public class UpdateVersionUtils {
    public static final String TYPE = "2";
    public static final String APP_TYPE = "0";
    private static final String CHANNEL_ID = "channel_id_inspection_vehicle";
    /**
     * One id is shared by every progress update and by the cancel on error, so each notify
     * replaces the previous notification instead of stacking a new one.
     */
    private static final int NOTIFICATION_ID = 3;
    /**
     * Set only by updateVersion and read by updateNotification and onActivityResult, so
     * updateVersion must run before either of them.
     */
    private static Activity sActivity;
    private static final int PERMISSION_INSTALL = 3333;
    /**
     * Null from the start of each download until onSuccess; both the notification's install intent
     * and onActivityResult read it.
     */
    private static File mDownloadedApk;

    public static void updateVersion(Activity activity) {
        sActivity = activity;
        checkVersion(activity);
    }

    /**
     * Returns 0 when the package lookup fails, and checkVersion treats that value as a signal to
     * skip the check.
     */
    private static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 检查更新
     */
    @SuppressLint("CheckResult")
    private static void checkVersion(Context context) {
        int versionCode = getAppVersionCode(context);
        // A failed lookup therefore never leads to an update prompt.
        if (versionCode == 0) return;
        // The compose call runs the request on an IO thread and delivers the result on the main
        // thread, which the dialog below needs.
        RestClient.getInstance().Api().updateVersion()
                .compose(RxSchedulers.io_main())
                .subscribe(updateVersionBean -> {
                    // Strict comparison: with installed 5, a server value of 6 shows the dialog,
                    // while 5 or lower shows nothing.
                    if (versionCode < updateVersionBean.getVersionCode()) {
                        //需要更新
                        new AlertDialog.Builder(context)
                                .setTitle("检测到新版本" + updateVersionBean.getVersionName())
                                .setMessage(updateVersionBean.getVersionInfo())
                                .setPositiveButton(R.string.app_cancel, null)
                                .setNegativeButton(R.string.app_confirm, (dialog, which) -> {
                                    // Only the button labelled app_confirm starts the download;
                                    // the other button just dismisses the dialog.
                                    downLoadApk(context, updateVersionBean);
                                })
                                .create()
                                .show();
                    }
                }, throwable -> {
                    // Failures are only logged, with no retry and no message to the user.
                    LogUtils.e("update version error: " + throwable.getMessage());
                });
    }

    /**
     * 检查版本成功,下载apk
     *
     * @param context
     * @param updateVersionBean
     */
    private static void downLoadApk(Context context, UpdateVersionBean updateVersionBean) {
        // With versionCode 12, the file is the app name followed by "12.apk", saved in the temp
        // directory.
        String fileName = context.getString(R.string.app_name) + updateVersionBean.getVersionCode() + ".apk";
        // On Android O and later a notification is only shown if its channel exists, so the
        // channel is created before any progress notify.
        setChannel();
        // Cleared so a file from an earlier download cannot reach the installer.
        mDownloadedApk = null;
        // The tag lets OkGo cancel this request by name.
        OkGo.<File>get(updateVersionBean.getVersionDownurl())
                .tag("updateVersion")
                .execute(new FileCallback(Utils.INSTANCE.getTempFilePath(), fileName) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        //下载成功,更新通知栏提示,跳转安装界面
                        mDownloadedApk = response.body();
                        // This must run after mDownloadedApk is assigned, because isCompleted
                        // makes updateNotification build the install intent from that field.
                        updateNotification(100, true);
                        setInstallPermission(context, response.body());
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // Removes the progress notification left by downloadProgress.
                        NotificationManagerCompat.from(AppContext.getContext()).cancel(NOTIFICATION_ID);
                        ToastUtils.showShort("");
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        // The fraction runs from 0 to 1, and the cast truncates it, so 0.457
                        // becomes 45.
                        updateNotification((int) (progress.fraction * 100), false);
                    }
                });
    }

    //安装权限
    private static void setInstallPermission(Context context, File body) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //大于8.0，需要获取安装位置的权限
            boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
            if (!hasInstallPermission) {
                new AlertDialog.Builder(context)
                        .setTitle("")
                        .setMessage("需要打开允许来自此来源，请去设置中开启此权限")
                        .setPositiveButton(R.string.app_open_setting, (dialog, which) -> {
                            // The package: URI opens the settings page for this app only, and the
                            // result comes back to onActivityResult with PERMISSION_INSTALL. The
                            // cast requires context to be an Activity.
                            Uri packageUri = Uri.parse("package:" + context.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                            ((Activity) context).startActivityForResult(intent, PERMISSION_INSTALL);
                        })
                        .setNegativeButton(R.string.app_cancel, null)
                        .show();
            } else {
                inStall(context, body);
            }
        } else {
            inStall(context, body);
        }
    }

    //安装
    private static void inStall(Context context, File file) {
        // 进行安装Apk文件的操作
        context.startActivity(generateInstallIntent(context, file));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-activity context and from the
     * notification's PendingIntent.
     */
    private static Intent generateInstallIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以上要通过FileProvider将File转化为Uri
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The read grant is what lets the installer open the APK behind the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        return intent;
    }

    private static void updateNotification(int progress, boolean isCompleted) {
        // True while progress is below 100, which keeps the download notification non-clearable
        // until it completes.
        boolean appShow = progress != 100;
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AppContext.getContext(), CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_main_logo_notification)
                .setContentTitle(progress == 100 ? "下载完成，点击安装" : "")
                .setContentText(progress + "%")
                .setProgress(100, progress, false)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(false);
        if (isCompleted) {
            //下载完成，点击安装
            PendingIntent pendingIntent = PendingIntent.getActivity(sActivity, 0, generateInstallIntent(sActivity, mDownloadedApk), PendingIntent.FLAG_CANCEL_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
        }
        Notification notification = mBuilder.build();
        if (appShow) {
            // Assignment replaces any flags the builder set, rather than adding to them.
            notification.flags = Notification.FLAG_NO_CLEAR;
        }
        NotificationManagerCompat.from(AppContext.getContext()).notify(NOTIFICATION_ID, notification);
    }

    private static void setChannel() {
        Utils.INSTANCE.setNotificationChannel("", "", CHANNEL_ID);
    }

    /**
     * The host activity must call this from its own onActivityResult, or the install never resumes
     * after the settings screen.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PERMISSION_INSTALL) {
            // The settings screen returns RESULT_CANCELED even when the user allowed installs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && sActivity.getPackageManager().canRequestPackageInstalls()) {
                // Installs the file recorded by the last successful download.
                inStall(sActivity, mDownloadedApk);
            }
        }
    }
}
