/*
 * Checks a server for a newer app build and installs it. checkUpdate downloads version.xml from a
 * folder on the configured server, reads the version name, APK file name and change notes from it,
 * and compares that version with the installed one. When the server version is higher it shows a
 * dialog listing the notes, and confirming calls downloadApk, which fetches the APK from the same
 * folder and launches the system installer. Both downloads report back on DownloadUtil's callback
 * thread, so the dialog and result toasts are posted to the UI thread. downloadApk reads the
 * static context and base URL that checkUpdate sets, so checkUpdate must run first.
 */
package com.welrevel.znitproject.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.jaydenxiao.common.commonutils.ToastUitl;
import com.welrevel.znitproject.R;
import com.welrevel.znitproject.setting.view.SettingView;
import com.welrevel.znitproject.widget.UpdateAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 自动更新版本
 */

public class AutoUpdate {

    public static final String TAG = "AutoUpdate";

    /**
     * Activity from the latest checkUpdate call; the download callbacks and downloadApk use it for
     * strings, storage paths, dialogs and starting the installer.
     */
    private static Activity mContext;

    /**
     * Server folder URL built by checkUpdate; downloadApk appends the APK name to it, so it stays
     * null until checkUpdate has passed its network and IP checks.
     */
    private static String versionFileUrl;

    private static final String VERSION_FILE_NAME = "version.xml";


    /**
     * Receives onStartLoading when the APK download begins and onStopLoading when that download
     * ends, whether it succeeds or fails.
     */
    private SettingView initView;

    public AutoUpdate(SettingView initView) {
        this.initView = initView;
    }

    /**
     * 检查版本更新
     *
     * @param context 当前上下文
     */
    public void checkUpdate(Activity context) {
        // Stored statically so the asynchronous callbacks below can still reach the activity after
        // this method returns.
        mContext = context;

        // 网络已经断开
        if (BitWangUtils.networkIsConnectError(mContext)) {
            // networkIsConnectError has already shown its own dialog, so this returns without
            // another message.
            return;
        }

        // 没有配置IP
        if (TextUtils.isEmpty(Util.getServerIp())) {
            Util.toast(mContext, "请先进行系统初始化");
            return;
        }

        // 组装下载URL
        versionFileUrl = "http://" + Util.getServerIp() + "/ZniUIAS/userfiles/files/UpdatedFilesAndroid/UpdateFilesKF/";

        if (!DeviceUtils.existsSdcard()) {
            Util.toast(mContext, "没有找到存储，无法下载，这可能是您的设备连接电脑造成的！");
            return;
        }

        String downloadurl = versionFileUrl + VERSION_FILE_NAME;
        // Files go under the app-specific external directory AutoUpdate, which needs no storage
        // permission on current Android versions.
        String fileDirPath = mContext.getExternalFilesDir("AutoUpdate").getAbsolutePath() + File.separator + VERSION_FILE_NAME;

        // This listener runs on OkHttp's worker thread, and only after the whole file has been
        // written.
        DownloadUtil.get().download(downloadurl, fileDirPath, VERSION_FILE_NAME, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {

                // If the file cannot be opened, the stream stays null and the read below throws,
                // which leads to the parse-failure branch.
                FileInputStream is = null;
                try {
                    is = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    ToastUitl.showShort(R.string.check_version_failed_hint);
                    Log.e(TAG, "onFinish: " + e.getMessage());
                }
                // 解析xml文件
                SAXReader reader = new SAXReader();
                // 不解析外部实体
                reader.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                Document document;
                try {
                    document = reader.read(is);
                    is.close();

                    Element root = document.getRootElement();

                    // The expected layout is a root holding version_name, file_name and an
                    // update_infos element with info children.
                    final String version = root.elementText("version_name");
                    final String fileName = root.elementText("file_name");
                    // Without an update_infos element the next call throws, which ends in the
                    // catch below with the parse-failure toast.
                    Element updateInfos = root.element("update_infos");
                    List updateInfo = updateInfos.elements("info");
                    final List<String> infos = new ArrayList<String>();
                    String infostr = "";
                    if (updateInfo != null && updateInfo.size() > 0) {
                        // Each info text is trimmed and blank ones are dropped, so the numbering
                        // below counts only real notes.
                        for (Iterator iter = updateInfo.iterator(); iter.hasNext(); ) {
                            Element element = (Element) iter.next();
                            infostr = element.getTextTrim();
                            if (!TextUtils.isEmpty(infostr)) {
                                infos.add(infostr);
                            }
                        }
                    }
                    String currentversionname = Util.getVersionName(mContext);
                    // A positive result means the server's version is newer; an equal or older
                    // version falls through to the latest-version toast.
                    if (compareVersion(version, currentversionname) > 0) {
                        final String title = mContext.getString(R.string.whether_to_update_hint);
                        // Notes are appended as numbered lines before the question; for example,
                        // notes A and B give the header, then 1、A and 2、B each on its own line,
                        // then the title.
                        String content = mContext.getString(R.string.find_new_version_hint_title, version, currentversionname);
                        if (infos.size() == 0) {
                            content += title;
                        } else {
                            for (int i = 0; i < infos.size(); i++) {
                                content = content + (i + 1) + "、" + infos.get(i) + "\n";
                            }
                            content += title;
                        }
                        final String finalContent = content;
                        // The dialog must be built on the UI thread because this callback runs on
                        // the download thread.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UpdateAlertDialog dialog = new UpdateAlertDialog(mContext);
                                dialog.setTitle(R.string.update_hint_title);
                                dialog.setContent(finalContent);
                                dialog.setIngnoreVerHide();
                                // Only confirming starts the APK download; the other two callbacks
                                // do nothing.
                                dialog.setMakeSureClickListener(new UpdateAlertDialog.MakeSureClickListener() {
                                    @Override
                                    public void SureClick() {
                                        downloadApk(fileName);
                                    }

                                    @Override
                                    public void CancelClick() {
                                    }

                                    @Override
                                    public void IngnoreVer() {
                                    }
                                });
                                dialog.show();
                            }
                        });
                    } else {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUitl.showShort(R.string.currently_the_latest_version_hint);
                            }
                        });
                    }

                } catch (Exception e) {
                    // Any parse or lookup failure ends here, including a missing version_name,
                    // which makes compareVersion throw.
                    e.printStackTrace();
                    Log.e(TAG, "onFinish: " + e.getMessage());
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUitl.showShort(R.string.failed_parse_upgrade_file_hint);
                        }
                    });

                } finally {
                    // Runs on every path; closing a FileInputStream that is already closed has no
                    // effect.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed(final Exception ex) {
                // Network errors and non-success HTTP codes both arrive here, and the exception
                // message is shown as it is.
                Log.e(TAG, "onFailure: " + ex.getMessage());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.toast(mContext, ex.getMessage());
                    }
                });
            }
        });
    }

    /**
     * 从服务器下载最新的APK_KF并安装
     *
     * @param downloadFileName 下载的文件名
     */
    private void downloadApk(final String downloadFileName) {
        // Starts the progress UI on the view given to the constructor; both download outcomes
        // below stop it.
        initView.onStartLoading("正在下载更新文件…");
        // versionFileUrl must already have been set by checkUpdate.
        String downloadUrl = versionFileUrl + downloadFileName;
        if (!DeviceUtils.existsSdcard()) {
            ToastUitl.showShort(R.string.not_find_stroge_download_error_hint);
            return;
        }
        String fileDirPath = mContext.getExternalFilesDir("AutoUpdate").getAbsolutePath();
        // The local file keeps only the name's last part, so it stays inside fileDirPath.
        DownloadUtil.get().download(downloadUrl, fileDirPath, new File(downloadFileName).getName(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                Log.e(TAG, "onFinish: " + file);
                initView.onStopLoading();

                Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK is required because the installer is started from the
                // application context, not from an activity.
                installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//判读版本是否在8.0及以上
                    installApkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    installApkIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // getUriForFile throws unless the manifest declares a FileProvider with the
                    // authority packageName + ".fileprovider" whose paths cover the AutoUpdate
                    // external files folder.
                    Uri contentUri = FileProvider.getUriForFile(
                            mContext, mContext.getPackageName() + ".fileprovider", file);

                    installApkIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    mContext.getApplicationContext().startActivity(installApkIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                    installApkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    installApkIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(
                            mContext, mContext.getPackageName() + ".fileprovider", file);

                    installApkIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    mContext.getApplicationContext().startActivity(installApkIntent);
                } else {
                    installApkIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    mContext.getApplicationContext().startActivity(installApkIntent);
                }
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed(final Exception ex) {
                Log.e(TAG, "onFinish: " + ex.getMessage());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the UI thread, together with the error toast.
                        initView.onStopLoading();
                        ToastUitl.showShort(ex.getMessage());
                    }
                });
            }
        });



    }

    /**
     * Compares dotted versions part by part and pads the shorter one with 0. Numeric parts compare
     * as numbers and others as strings, and the result is negative, zero or positive like
     * compareTo. For example, 1.10 vs 1.9 is positive because 10 > 9, 1.0 vs 1 gives 0, and 1.2a
     * vs 1.2b falls back to text and is negative.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int r;
            try {
                // If either part is not a number, both compare as text, so 10 vs 9b puts 10 lower.
                r = Long.valueOf(sa).compareTo(Long.valueOf(sb));
            } catch (NumberFormatException e) {
                r = sa.compareTo(sb);
            }
            if (r != 0) {
                return r;
            }
        }
        return 0;
    }

}
