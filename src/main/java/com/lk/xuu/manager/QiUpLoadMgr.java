/*
 * Uploads a local video file to Qiniu cloud storage through one shared instance and reports
 * progress, success or failure to a listener supplied by the caller. upload checks the file and
 * builds an upload token, then hands off to doUpload, which creates a fresh UploadManager on each
 * call and names the remote object. The isCanceled flag is the only state shared between cancel
 * and a running upload; the SDK polls it through the cancellation signal.
 */
package com.lk.xuu.manager;

import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.lk.baselib.util.EncryptUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.util.Auth;

import java.io.File;

/**
 * description：七牛上传管理类
 */
public class QiUpLoadMgr {
    private static final String TAG = "QiUpLoadMgr";
    private static QiUpLoadMgr instance;

    public static synchronized QiUpLoadMgr getInstance() {
        if (instance == null)
            instance = new QiUpLoadMgr();
        return instance;
    }


    private UploadManager mUploadManager;
    private volatile boolean isCanceled = false;

    private QiUpLoadMgr() {
    }

    /**
     * 上传本地视频文件
     *
     * @param filePath 文件
     */
    public void upload(File filePath, OnUploadListener listener) {
        // A missing file ends the call silently, and the listener gets no callback at all.
        if (!filePath.exists()) {
            Log.i(TAG, "upload: file to upload does not exists");
            return;
        }
        Auth auth = Auth.create("YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");
        String token = auth.uploadToken("video");
        doUpload(filePath, token, listener);

    }

    /**
     * 上传
     */
    private void doUpload(File filePath, String token, OnUploadListener listener) {
        // Resetting the flag here means a cancel issued before this upload starts has no effect on
        // it.
        this.isCanceled = false;
        // Files above 1 MB are sent in 512 KB chunks, and smaller files go up in a single request.
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)   // 启用分片上传阀值

                .zone(FixedZone.zone0)
                .build();
        mUploadManager = new UploadManager(config);

        // The key is the MD5 of the current time in ms plus the file name, with .mp4 appended, so
        // uploading the same file twice gives two different keys.
        String fileName = System.currentTimeMillis() + filePath.getName();   //用于生成上传的key
        final String fileKey = EncryptUtils.encryptMD5ToString(fileName).concat(".mp4");

        mUploadManager.put(filePath, fileKey, token,
                (key, info, response) -> {
                    //res包含hash、key等信息，具体字段取决于上传策略的设置
                    if (info.isOK()) {
                        Log.i(TAG, "Upload Success");
                        LogUtils.i(response);
                        LogUtils.i(info);
                        LogUtils.i(key);
                        // On success the listener receives the locally computed key, not the key
                        // the server returns.
                        if (listener != null)
                            listener.onSuccess(fileKey);
                    } else {
                        Log.i(TAG, "Upload Fail");
                        //如果失败，这里可以把info信息上报自己的服务器，便于后面分析上传错误原因
                        if (listener != null)
                            listener.onError(info.error == null ? "上传失败" : info.error);
                    }
                    Log.i(TAG, key + ",\r\n " + info + ",\r\n " + response);
                }, new UploadOptions(null, null, false,
                (key, percent) -> {
                    // percent arrives as a fraction, so multiplying by 100 and truncating turns
                    // 0.456 into 45.
                    if (listener != null)
                        listener.onProgress((int) (percent * 100));
                }, () -> isCanceled));
    }

    /**
     * 取消上传
     */
    public void cancel() {
        this.isCanceled = true;
    }

    public interface OnUploadListener {
        void onSuccess(String key);

        void onProgress(int percent);

        void onError(String error);
    }
}
