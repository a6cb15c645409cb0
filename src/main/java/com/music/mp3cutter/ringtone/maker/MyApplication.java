/*
 * Sets up process-wide services when the app starts. In the Audience Network ad process it stops
 * right away. Otherwise it gives WebView a per-process data directory on Android P and later,
 * initializes the preferences library, and sets FileUtils.PATH_FOLDER, the folder the recorder
 * writes into. It then starts ads, the file downloader and logging. Lifecycle callbacks keep a
 * count of started-but-not-stopped activities in the "app" preferences along with an is_running
 * flag. The related-app list that MainActivity fetches is also held here.
 */
package com.music.mp3cutter.ringtone.maker;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.ads.AudienceNetworkAds;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.music.mp3cutter.ringtone.maker.model.SuggestionAds;
import com.music.mp3cutter.ringtone.maker.ultis.AdsUtils.BannerFbUtils;
import com.music.mp3cutter.ringtone.maker.ultis.AdsUtils.InterstitialFbUtils;
import com.music.mp3cutter.ringtone.maker.ultis.FileUtils;
import com.music.mp3cutter.ringtone.maker.ultis.Logger;

import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    String TAG = MyApplication.class.getName();
    /**
     * Activities started minus activities stopped. It starts at 0 in each new process.
     */
    int currentCount = 0;
    public boolean isShowRewardAds = true;
    private List<SuggestionAds> relatedApp;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes from secondary dex files can be
        // loaded later.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Nothing below runs in the ad process.
        if (AudienceNetworkAds.isInAdsProcess(this)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P, separate processes of one app may not share a WebView data
            // directory. Any process other than the main one gets its own suffix.
            String processName = getProcessName(this);
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        SharedPreferencesManager.init(this, true);
        // Static path set here before any activity uses it. It ends with "/" so callers can append
        // file names directly.
        FileUtils.PATH_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/media/audio/ringtones/"
                + getString(R.string.app_folder_name_download) + "/";
        initAds();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        sharedPreferences = this.getSharedPreferences("app", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Writing 0 at startup overwrites a count left by an earlier process.
        editor.putInt("count_activity", currentCount);
        editor.apply();
        registerActivityLifecycleCallbacks(this);
        Logger.e(TAG, "true");
        initDownloader();
        initLog();
    }

    /**
     * init quang cao
     */
    private void initAds() {
        BannerFbUtils.init(this);
        InterstitialFbUtils.getInstance().init(this);
    }

    private String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process by matching its pid and returns null if none matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * config logutils
     */
    public void initLog() {
        final LogUtils.Config config =
                LogUtils.getConfig()
                        .setLogSwitch(true)
                        .setConsoleSwitch(true)
                        .setGlobalTag(null)
                        .setLogHeadSwitch(true)
                        .setLog2FileSwitch(false)
                        .setDir("")
                        .setFilePrefix("")
                        .setBorderSwitch(true)
                        .setConsoleFilter(LogUtils.V)
                        .setFileFilter(LogUtils.V)
                        .setStackDeep(1);
        LogUtils.d(config.toString());
    }

    private void initDownloader() {
        FileDownloadLog.NEED_LOG = true;
        FileDownloader.init(getApplicationContext(), new FileDownloadHelper.OkHttpClientCustomMaker() {
            @Override
            public OkHttpClient customMake() {
                final OkHttpClient.Builder builder = new OkHttpClient.Builder();

                // 15-second connect timeout. NO_PROXY makes downloads ignore any system proxy.
                builder.connectTimeout(15_000, TimeUnit.MILLISECONDS);
                builder.proxy(Proxy.NO_PROXY);
                return builder.build();
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        editor.putBoolean("is_running", true);
        // Example: A starts (1), B starts (2), A stops (1), so is_running stays true. commit
        // writes synchronously.
        currentCount = currentCount + 1;
        editor.putInt("count_activity", currentCount);
        editor.commit();
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Paired with the increment in onActivityStarted. When every started activity has stopped,
        // the count is 0 and is_running is false.
        currentCount = currentCount -1;
        // Another activity may have started before this one stopped; only the counter knows.
        editor.putBoolean("is_running", currentCount > 0);
        editor.putInt("count_activity", currentCount);
        editor.commit();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * luu tru list du lieu cac app lien quan tu server tra ve
     */
    public void setListRelatedApp(List<SuggestionAds> suggestionAds) {
        // Keeps the list as given. getRelatedApp returns null until a non-empty response arrives.
        relatedApp = suggestionAds;
    }

    /**
     * lay ve du lieu cac app lien quan
     */
    public List<SuggestionAds> getRelatedApp() {
        return relatedApp;
    }
}
