/*
 * Download manager screen. A server page in the WebView draws the list, while this fragment keeps
 * each task in three places: the tasks list, the SQLite table down_list and files under saveDir.
 * When the page finishes loading, each stored row is added back idle, and the page then drives
 * pause, start, delete and open through DownloadJsBridge. Downloads run through xUtils.
 * DownloadCallback reports back through the static helpers, which write progress to the database
 * and push status, speed and progress to the page as javascript: URLs.
 */
package com.ralnezo.ui.downloads;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.core.DownloadDbHelper;
import app.core.DownloadTaskInfo;
import app.downloads.ProgressUpdateRunnable;

import com.baidu.mobstat.StatService;
import com.ralnezo.MainActivity;
import com.ralnezo.MainActivity2;
import com.ralnezo.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class downloadsFragment extends Fragment {

    private ArrayList<HashMap<String,String>> list = new ArrayList<>();
    public WebView webView;
    public DownloadDbHelper dbHelper;
    public String saveDir;
    /**
     * Tasks in insertion order; addTask, findTask and deleteTask are synchronized on the fragment
     * because bridge calls arrive off the WebView thread.
     */
    public ArrayList<DownloadTaskInfo> tasks = new ArrayList<>();

    /**
     * Linear search that returns the first task with the id, or null when there is none.
     */
    public final synchronized DownloadTaskInfo findTask(String taskId) {
        for (int i = 0; i < this.tasks.size(); i++) {
            if (this.tasks.get(i).taskId.equals(taskId)) {
                return this.tasks.get(i);
            }
        }
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(
            LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root =  inflater.inflate(R.layout.fragment_downloads, container, false);
        saveDir = Environment.getExternalStorageDirectory() + "/client/";
        // mkdirs does nothing when the folder already exists, and its result is not checked.
        new File(saveDir).mkdirs();
        dbHelper = new DownloadDbHelper(getContext());
        webView = root.findViewById(R.id.down_webview);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled both for evaluateJs's javascript: URLs and for the page's
        // calls into the bridge.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString("client_android_" + MainActivity.appVersion);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                // 加载数据库原有数据
                downloadsFragment fragment = downloadsFragment.this;
                Cursor cursor = fragment.dbHelper.getReadableDatabase().query("down_list", new String[]{"*"}, null, null, null, null, null);
                if (cursor.moveToFirst()) {
                    do {
                        // 添加任务
                        String taskId = fragment.addTask(cursor.getString(cursor.getColumnIndex("task_id")),
                                cursor.getString(cursor.getColumnIndex("filename")),
                                cursor.getString(cursor.getColumnIndex("url")),
                                cursor.getString(cursor.getColumnIndex("cookie")),
                                cursor.getLong(cursor.getColumnIndex("filesize")),
                                false,
                                false);
                        // 更新任务状态
                        if (cursor.getInt(cursor.getColumnIndex("progress")) < 100) {
                            fragment.updateStatusText(taskId, 2);
                        } else {
                            fragment.updateStatusText(taskId, 3);
                        }
                        // 更新进度
                        String progress = "" + cursor.getInt(cursor.getColumnIndex("progress"));
                        // addTask has just added this id, so findTask finds it; the stored
                        // progress later tells deleteTask which file to remove.
                        fragment.findTask(taskId).progress = cursor.getInt(cursor.getColumnIndex("progress"));
                        fragment.webView.post(new ProgressUpdateRunnable(fragment, taskId, progress));
                    } while(cursor.moveToNext());
                }
                cursor.close();
                // 显示下载目录
                evaluateJs("$('.moveApi').append('<h5 style=\"margin-left:5px;color:#15c377\">下载目录：" + saveDir + "</h5>')");
            }
        });

        // 注册一个js接口
        webView.addJavascriptInterface(new DownloadJsBridge(), "android");
        webView.loadUrl(MainActivity.serverUrl + "/download_home");

        return root;
    }





    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reports the page's start and end to StatService as the fragment is shown and hidden.
        if (!hidden) {
            StatService.onPageStart(getContext(), "下载");
        } else {
            StatService.onPageEnd(getContext(), "下载");
        }
    }


    /**
     * Registers one task. It gives the task an id if none was passed, optionally inserts a fresh
     * database row, adds it to the page and optionally starts the download. It then records the
     * task in tasks together with its cancelable.
     */
    public synchronized String addTask(String taskId, String fileName, String url, String cookie, long fileSize, boolean addIntoDb, boolean autoStart) {
        if (taskId.equals("")) {
            try {
                // A new id is the MD5 of the current time, the file name and a fixed suffix,
                // written as 32 lowercase hex digits; if hashing throws, the id stays empty and
                // the task is still added.
                String raw = System.currentTimeMillis() + fileName + "SALT_PLACEHOLDER";
                MessageDigest md = MessageDigest.getInstance("MD5");// 使用MD5创建安全码对象
                md.update(raw.getBytes("UTF8"));
                byte[] digest = md.digest();// 计算MD5函数
                String tmp = "";
                for (int i = 0; i < digest.length; i++) {
                    // OR-ing with 0xffffff00 forces eight hex digits, so substring(6) keeps two,
                    // zero-padded: byte 0x0a gives ffffff0a, then 0a.
                    String b = Integer.toHexString(digest[i] & 0xff | 0xffffff00).substring(6);
                    tmp = tmp + b;
                }

                taskId = tmp;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 写入数据库
        if (addIntoDb) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("task_id", taskId);
            values.put("filename", fileName);
            values.put("url", url);
            values.put("cookie",cookie);
            values.put("filesize", fileSize);
            // A new row starts at status 0 and progress 0.
            values.put("status",0);
            values.put("progress",0);
            db.insert("down_list",null,values);
        }

        // 添加UI
        evaluateJs("download_home.add_list('" + taskId + "','" + escapeJs(fileName) + "','" + formatBytes(fileSize) + "')");

        // Stays null unless the download is started here; pauseTask skips tasks with no
        // cancelable.
        Callback.Cancelable cancelable = null;
        if (autoStart) {
            // 启动下载
            cancelable = startDownload(taskId, fileName, url, cookie, fileSize);
            Toast.makeText(getContext(), fileName + "，已添加到下载任务", Toast.LENGTH_SHORT).show();
        }

        this.tasks.add(new DownloadTaskInfo(taskId, fileName, url, cookie, fileSize, cancelable));
        return taskId;
    }

    // Escapes a value for use inside a single-quoted JavaScript string run as a javascript: link
    public static String escapeJs(String value) {
        // Backslashes are doubled first, so the escapes added for quotes are not escaped again;
        // "%" is escaped because a javascript: link is URL-decoded before it runs.
        if (value == null) {
            // A null name stays null, which later concatenation writes as null.
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25");
    }

    // Checks that a file lies inside the download folder
    private boolean isInSaveDir(File file) {
        try {
            String base = new File(saveDir).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Cancels any running request, drops the task from tasks, the database and the page, and
     * optionally deletes its file. An unknown id still removes the row and the page item; with
     * fileName empty and progress 0, a file delete then targets saveDir + ".tmp".
     */
    public synchronized void deleteTask(String taskId, boolean deleteFile) {
        int progress = 0;
        String fileName = "";

        for (int i = 0; i < this.tasks.size(); i++) {
            if (this.tasks.get(i).taskId.equals(taskId)) {
                if(this.tasks.get(i).cancelable != null) {
                    this.tasks.get(i).cancelable.cancel();
                }
                fileName = this.tasks.get(i).fileName;
                progress = this.tasks.get(i).progress;

                // Removing shifts the later entries, so the loop stops at the first match.
                this.tasks.remove(i);
                break;
            }
        }

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        db.delete("down_list", "task_id = ?", new String[]{taskId});

        // Posted because the bridge calls this method off the WebView thread.
        this.webView.post(new Runnable() {
            @Override
            public void run() {
                downloadsFragment.removeTaskItem(downloadsFragment.this, taskId);
            }
        });

        if (deleteFile) {
            // Until progress reaches 100 the data is in name.tmp, the same file that startDownload
            // checks for resuming.
            if (progress < 100) {
                fileName = fileName + ".tmp";
            }
            File target = new File(saveDir + fileName);
            // Only files that resolve inside saveDir are deleted, so a name holding .. can't reach
            // anywhere else.
            if (isInSaveDir(target)) {
                target.delete();
            }
        }
    }

    public static String formatSizeFor(downloadsFragment fragment, long size) {
        return fragment.formatBytes(size);
    }

    public static void runJs(downloadsFragment fragment, String script) {
        fragment.evaluateJs(script);
    }

    public static void removeTaskItem(downloadsFragment fragment, String who) {
        fragment.evaluateJs("download_home.remove_item('" + who + "')");
    }

    /**
     * Cancelling makes xUtils call onCancelled, which marks the task paused; the spent cancelable
     * stays until resumeTask replaces it.
     */
    public static void pauseTask(downloadsFragment fragment, String taskId) {
        DownloadTaskInfo task = fragment.findTask(taskId);
        if (task != null && task.cancelable != null) {
            Log.d("pause", taskId);
            task.cancelable.cancel();
        }
    }

    /**
     * Starts a new request for the same file; with auto-resume it continues from the .tmp data. A
     * rejected path stores null here.
     */
    public static void resumeTask(downloadsFragment fragment, String taskId) {
        DownloadTaskInfo task = fragment.findTask(taskId);
        if (task != null) {
            task.cancelable = fragment.startDownload(taskId, task.fileName, task.url, task.cookie, task.fileSize);
        }
    }

    public static void setSpeed(downloadsFragment fragment, String taskId, String speed) {
        fragment.evaluateJs("download_home.set_speed('" + taskId + "','" + speed + "')");
    }

    public static void setStatus(downloadsFragment fragment, String taskId, int status) {
        fragment.updateStatusText(taskId, status);
    }

    public final Callback.Cancelable startDownload(String taskId, String fileName, String url, String cookie, long fileSize) {
        // Both the final name and the .tmp name must resolve inside saveDir; otherwise the task
        // shows error (4), nothing is started and null is returned.
        if (!isInSaveDir(new File(saveDir + fileName)) || !isInSaveDir(new File(saveDir + fileName + ".tmp"))) {
            // The page may be updated only from the WebView thread, and the bridge calls this from
            // another one.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    updateStatusText(taskId, 4);
                }
            });
            return null;
        }
        RequestParams param = new RequestParams(url);
        // Read before the request starts, so DownloadCallback knows whether partial data already
        // existed.
        boolean fileExists = new File(saveDir + fileName + ".tmp").exists();
        param.setSaveFilePath(saveDir + fileName);
        param.setAutoResume(true); //断点下载
        param.setAutoRename(true); //服务器文件名为新
        // The xUtils cookie store is off, and the stored cookie string is sent as the Cookie
        // header as it stands.
        param.setUseCookie(false); //不使用xutil cookie
        param.addHeader("Cookie", cookie + ";"); //使用原始cookie
        param.setLoadingUpdateMaxTimeSpan(1000);
        return x.http().get(param, new DownloadCallback(this, taskId, fileExists, fileSize));
    }

    public static void updateProgress(downloadsFragment fragment, String taskId, String progress) {
        // The page update is posted to the WebView thread. A negative value such as -1 skips the
        // database and in-memory progress. A non-numeric string makes parseInt throw after the
        // page update has already been posted.
        fragment.webView.post(new ProgressUpdateRunnable(fragment, taskId, progress));

        // 更新数据库任务进度
        int progressNumber = Integer.parseInt(progress);
        SQLiteDatabase db = fragment.dbHelper.getWritableDatabase();
        String[] values = {taskId};
        ContentValues cv = new ContentValues();
        if (progressNumber > -1) {
            cv.put("progress", progressNumber);
            DownloadTaskInfo task = fragment.findTask(taskId);
            if (task != null) {
                task.progress = progressNumber;
            }
            db.update("down_list",cv,"task_id = ?",values);
        }
    }

    public final void  updateStatusText(String taskId, int status) {
        // Any code outside 0 to 4 gets a fallback label; the number itself is sent to the page
        // unchanged.
        String statusStr = "" + status;
        // 0=等待、1=下载、2=暂停、3=完成、4=出错 ——文字
        String statusText = "未知";
        switch (status) {
            case 0:
                statusText = "等待";
                break;
            case 1:
                statusText = "下载";
                break;
            case 2:
                statusText = "暂停";
                break;
            case 3:
                statusText = "完成";
                break;
            case 4:
                statusText = "出错";
                break;
        }
        evaluateJs("download_home.set_status('" + taskId + "','" + statusStr + "','" + statusText + "')");
    }

    public final void evaluateJs(String script) {
        // Loading a javascript: URL runs the script in the current page, so calls should come from
        // the WebView thread, as startDownload notes.
        this.webView.loadUrl("javascript:" + script);
    }

    @SuppressLint("DefaultLocale")
    public final String formatBytes(long size) {
        String newSize;
        if (size < 1024) {
            return size + "B";
        } else {
            if (size < 1048576) {
                long n = size / 1024;
                return n + "K";
            } else {
                String str;
                if (size < 1073741824) {
                    double d = size / 1024;
                    d /= 1024.0d;
                    newSize = String.format("%.2f", d);
                    str = "M";
                } else {
                    double d2 = size / 1024 / 1024;
                    d2 /= 1024.0d;
                    newSize = String.format("%.2f", d2);
                    str = "G";
                }
                newSize += str;
                return newSize;
            }
        }
    }
    /**
     * Reached from the page as android.file_menu with an operation name and a task id.
     */
    public final class DownloadJsBridge {

        DownloadJsBridge() {
        }

        /**
         * 下载接口
         */
        @JavascriptInterface
        public void file_menu(String op_type, String taskId, int status){
            Log.d("file_menu",op_type + "|" + taskId);
            // An op_type matching none of the cases does nothing.
            switch (op_type){
                case "pause"://暂停
                    pauseTask(downloadsFragment.this, taskId);
                    break;
                case "start"://开始
                    resumeTask(downloadsFragment.this, taskId);
                    break;
                case "del_list"://移除任务
                    deleteTask(taskId,false);
                    break;
                case "delete"://移除任务和删除文件
                    deleteTask(taskId,true);
                    break;
                case "open_file":
                    downloadsFragment fragment = downloadsFragment.this;
                    DownloadTaskInfo task = fragment.findTask(taskId);
                    if (task != null) {
                        // The extension is the text after the last dot, lowercased, and a name
                        // without a dot is used whole. Only the listed video extensions open
                        // MainActivity2; other files do nothing.
                        String[] fnExtSplit = task.fileName.split("\\.");
                        String fileExt = fnExtSplit[fnExtSplit.length - 1].toLowerCase();
                        if (fileExt.equals("mp4") || fileExt.equals("rm") || fileExt.equals("avi")
                                || fileExt.equals("mov") || fileExt.equals("flv") || fileExt.equals("mkv") || fileExt.equals("wmv")){
                            String play = task.fileName + "||a||" + fragment.saveDir + task.fileName + "||feiniao=1";
                            Intent intent = new Intent(fragment.getContext(), MainActivity2.class);
                            intent.putExtra("play", play);
                            fragment.getContext().startActivity(intent);
                        }
                    }
                    break;
            }
        }
    }
}
