/*
 * Downloads a URL to a local file with OkHttp and reports progress, success or failure through
 * OnDownloadListener. get() lazily creates one shared instance whose client is reused for each
 * call. download enqueues the request and returns at once, and the listener calls run on OkHttp's
 * callback thread, so callers must post any UI work themselves.
 */
package com.welrevel.znitproject.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url             下载连接
     * @param destFileDir     下载的文件储存目录
     * @param destFileName    下载文件名称
     * @param listener        下载监听
     */
    public void download(final String url, String destFileDir, String destFileName, final OnDownloadListener listener) {
        final Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept-Encoding", "identity")
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录

                File dir = new File(destFileDir);
                // Creates any missing parent folders; an existing file with the same name is
                // overwritten.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, destFileName);

                try {
                    is = response.body().byteStream();
                    // A non-2xx status becomes an exception, so it reaches onDownloadFailed
                    // instead of an error page being written to disk.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response.code());
                    }
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Progress is reported only when the length is known, after each read of
                        // up to 2048 bytes; for example, 1024 of 4096 bytes gives 25, and the same
                        // value may repeat.
                        if (total > 0) {
                            int progress = (int) (sum * 1.0f / total * 100);
                            Log.e("TAG", progress + "");
                            //下载中
                            listener.onDownloading(progress);
                        }
                    }
                    // Flushed before onDownloadSuccess because the streams are only closed in
                    // finally, after the listener returns.
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    // This also catches exceptions thrown inside onDownloadSuccess, so a listener
                    // error is reported as a download failure.
                    listener.onDownloadFailed(e);
                } finally {
                    // Close errors are ignored because the result has already been delivered.
                    try {
                        if (is != null)
                            is.close();;
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }


                }

            }
        });
    }


    /**
     * Callbacks arrive on OkHttp's thread; onDownloading may be called many times before success
     * or failure.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress
         * 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);
    }
}
