/*
 * Serves as the home screen. On creation it wires the menu buttons to other screens or dialogs,
 * requests any missing storage, microphone and contacts permissions, and fetches a related-app
 * list over Retrofit, which is shown in a horizontal list only when non-empty. A recorder dialog
 * runs a start/stop cycle. The record button creates a timestamped .m4a file under
 * FileUtils.PATH_FOLDER and starts AudioRecorder, and stopping hands that file's path to
 * RingdroidEditActivity. The fields isRecording, recorder, recordingFile, dialog and chronometer
 * are shared by these callbacks. The activity is registered on EventBus from onCreate to
 * onDestroy, and an "UPDATE_PURCHASE" event rebuilds the native ad and the exit dialog.
 */
package com.music.mp3cutter.ringtone.maker;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.ads.NativeAd;
import com.github.lassana.recorder.AudioRecorder;
import com.github.lassana.recorder.AudioRecorderBuilder;
import com.music.mp3cutter.ringtone.maker.activity.DownloadActivity;
import com.music.mp3cutter.ringtone.maker.activity.Mp3CutterActivity;
import com.music.mp3cutter.ringtone.maker.activity.RingtoneLibraryActivity;
import com.music.mp3cutter.ringtone.maker.adapter.SuggestionHomeAdapter;
import com.music.mp3cutter.ringtone.maker.interfaces.BaseActivity;
import com.music.mp3cutter.ringtone.maker.model.SuggestionAds;
import com.music.mp3cutter.ringtone.maker.service.ApiService;
import com.music.mp3cutter.ringtone.maker.service.RetrofitClient;
import com.music.mp3cutter.ringtone.maker.suggestion.SuggestionActivity;
import com.music.mp3cutter.ringtone.maker.ultis.AdsUtils.AdsListener;
import com.music.mp3cutter.ringtone.maker.ultis.AdsUtils.NativeAdsFbUtils;
import com.music.mp3cutter.ringtone.maker.ultis.CommonUtils;
import com.music.mp3cutter.ringtone.maker.ultis.FileUtils;
import com.music.mp3cutter.ringtone.maker.ultis.Logger;
import com.music.mp3cutter.ringtone.maker.ultis.MessageEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity implements SuggestionHomeAdapter.Suggestion1AdapterLisener {

    /**
     * Request code passed to requestPermissions in initializeData.
     */
    public static final int PERMISSION_REQUEST_CODE = 1023;
    public static final String TAG = MainActivity.class.getName();
    /**
     * Every entry is checked in initializeData, but only those not yet granted are requested.
     */
    public static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS};

    private boolean alreadyShow = false;
    int countRetry = 0;

    View mBtnMp3Cutter;
    View mBtnRingtoneLibrary;
    View mBtnDownload;
    View mBtnRecorder;
    View mBtnRateUs;
    /**
     * Built by createDialog. While it is null, back press finishes the activity directly.
     */
    private Dialog dialogExit;
    private NativeAd nativeAdFb;

    /**
     * Record
     */
    private ImageView btnRecord;
    private TextView tvTime;
    Runnable runnable;
    private Handler handler;
    /**
     * Turns true only when the recorder reports onStarted, and false on pause or cancel. The
     * record button's tap branches on it.
     */
    private boolean isRecording;
    /**
     * A new recorder is built on every start. cancelRecord checks it for null because the user may
     * never have recorded.
     */
    private AudioRecorder recorder;
    /**
     * Target of the current take. Set when recording starts and read again when stopping or
     * closing the dialog.
     */
    private File recordingFile;
    /**
     * The current recorder dialog, replaced on each showDialogRecord. The rate dialog uses its own
     * local variable and leaves this field alone.
     */
    private Dialog dialog;
    private Chronometer chronometer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Paired with the unregister in onDestroy, so events only reach a live activity.
        EventBus.getDefault().register(this);
        addNativeAd();
        // initializeView must run before initializeController, because the controller sets
        // listeners on the button fields that initializeView assigns.
        initializeView(this);
        initializeController(this);
        initializeData(this);
        // The exit dialog is prepared up front so onBackPressed can show it at once.
        createDialog();
        getData();
    }


    /**
     * load data du lieu ke noi dung Related app tu serve ve ng dung
     */
    private void getData() {
        // enqueue runs the request asynchronously. Retrofit on Android delivers these callbacks on
        // the main thread, which lets them touch views directly.
        ApiService apiService = RetrofitClient.getClient().create(ApiService.class);
        apiService.getRelatedApp("moreapp", "com.music.mp3cutter.ringtone.maker").enqueue(new Callback<List<SuggestionAds>>() {
            @Override
            public void onResponse(Call<List<SuggestionAds>> call, Response<List<SuggestionAds>> response) {
                // body() is null for non-2xx responses. An empty list is handled like null,
                // leaving the related-app section untouched.
                List<SuggestionAds> suggestionAds = response.body();

                /**
                 * neu co du lieu tra ve thi hien thi Recyclerview
                 * */
                if (suggestionAds != null && suggestionAds.size() > 0) {
                    ((MyApplication) getApplication()).setListRelatedApp(suggestionAds);
                    // The list was just stored in the application object, where getRelatedApp
                    // returns it. The adapter reports taps back to this activity through
                    // onClickItemSuggerstion1.
                    SuggestionHomeAdapter adapter = new SuggestionHomeAdapter(MainActivity.this,
                            suggestionAds,
                            MainActivity.this);
                    LinearLayoutManager layoutManagerHorizontal = new LinearLayoutManager(MainActivity.this, RecyclerView.HORIZONTAL, false);
                    RecyclerView rvSuggestion = findViewById(R.id.rvSuggestion);
                    rvSuggestion.setLayoutManager(layoutManagerHorizontal);
                    rvSuggestion.setAdapter(adapter);

                    findViewById(R.id.layoutTitleSuggestion).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent suggestionIntent = new Intent(MainActivity.this, SuggestionActivity.class);
                            startActivity(suggestionIntent);
                        }
                    });
                    // This is the only place the related-app section is made visible, so it shows
                    // only after a non-empty response.
                    findViewById(R.id.layoutRelatedApp).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<List<SuggestionAds>> call, Throwable t) {
                // Logs the throwable's cause rather than the throwable itself.
                LogUtils.e(t.getCause());
            }
        });
    }

    @Override
    public void onBackPressed() {

        /**
         * Hien thi dialog thong bao khi an nut back va out ra man hinh chinh
         */
        if (dialogExit != null && !dialogExit.isShowing()) {
            dialogExit.show();
        } else {
            // Reached when dialogExit is null or already on screen. A second back press while the
            // exit dialog is showing therefore closes the activity.
            finish();
        }
    }

    /**
     * add quang cao native facebook
     */
    private void addNativeAd() {
        // The returned ad is kept so onDestroy can destroy it. A purchase event calls this again
        // and replaces the field.
        nativeAdFb = NativeAdsFbUtils.addLargeNativeTemplate(this, findViewById(R.id.layoutNativeAds)
                , "YOUR_FB_NATIVE_PLACEMENT_ID", true, new AdsListener() {

                    @Override
                    public void onAdFailed() {
                        // Failure only falls through to the base listener's behaviour.
                        super.onAdFailed();
                    }
                });
    }

    /**
     * tao dialog exit
     */
    public void createDialog() {
        // Each call builds a fresh dialog and drops the previous instance.
        dialogExit = new Dialog(this);
        dialogExit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogExit.setContentView(R.layout.dialog_exit_app);
        dialogExit.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        RelativeLayout layoutNativeAds = dialogExit.findViewById(R.id.layoutNativeAds);
        // The exit dialog's native ad slot is always hidden.
        layoutNativeAds.setVisibility(View.GONE);
        dialogExit.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogExit.dismiss();
                finish();
            }
        });
        dialogExit.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogExit.dismiss();
            }
        });

    }

    /**
     * bat su kien lang nghe khi click vao cac menu
     *
     * @param context
     */
    @Override
    public void initializeController(Context context) {

        mBtnMp3Cutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Explicit intents carrying ACTION_GET_CONTENT, the same for the cutter and the
                // library.
                Intent intent = new Intent(getApplicationContext(), Mp3CutterActivity.class);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivity(intent);

            }
        });
        mBtnRingtoneLibrary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RingtoneLibraryActivity.class);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivity(intent);

            }
        });
        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
                startActivity(intent);
            }
        });
        mBtnRecorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogRecord();
            }
        });
        mBtnRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogRate();
            }
        });
    }

    /**
     * ham tao dialog record
     */
    private void showDialogRecord() {
        // A new dialog, with new views, is created every time the recorder is opened.
        dialog = new Dialog(this);
        // A new dialog holds no recording yet, so its close button can't delete one that was kept.
        recordingFile = null;
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_recorder);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable, so back or an outside touch cannot dismiss it mid-recording. Only
        // btnClose or a finished recording closes it.
        dialog.setCancelable(false);
        btnRecord = dialog.findViewById(R.id.btnRecord);
        tvTime = dialog.findViewById(R.id.tvTime);
        tvTime.setVisibility(View.VISIBLE);
        chronometer = dialog.findViewById(R.id.chronometer);
        // Stays hidden behind tvTime until onStarted confirms the recorder is running.
        chronometer.setVisibility(View.GONE);
        chronometer.setFormat("00:%s");
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long elapsed = SystemClock.elapsedRealtime() - chronometer.getBase();
                // Below an hour Chronometer renders %s as MM:SS, so "00:%s" gives "00:05:09". From
                // an hour it renders H:MM:SS, so "0%s" turns 3,909,000 ms into "01:05:09".
                if (elapsed > 3600000) {//1 hour = 60 * 60 * 1000 = 3600000 milliseconds
                    chronometer.setFormat("0%s");
                } else {
                    chronometer.setFormat("00:%s");
                }
            }
        });
        dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recording is cancelled before its file is deleted, so the recorder is no
                // longer writing into it.
                cancelRecord();
                FileUtils.deleteFile(recordingFile);
                dialog.dismiss();
            }
        });
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRecording only flips inside the recorder callbacks, so the button's state
                // comes from the recorder, not from the tap.
                if (!isRecording) {
                    btnRecord.setImageResource(R.drawable.ic_stop);
                    // The folder must exist before the recorder opens a file inside it.
                    FileUtils.createOrExistsDir(FileUtils.PATH_FOLDER);
                    // PATH_FOLDER ends with "/", so a start at 123456789 ms gives PATH_FOLDER +
                    // "Record_123456789.m4a".
                    recordingFile = new File(FileUtils.PATH_FOLDER + "Record_" + System.currentTimeMillis() + ".m4a");
                    startRecord();
                } else {
                    stopRecord();
                }
            }
        });
        dialog.show();
    }


    /**
     * methods start record
     */
    private void startRecord() {
        // Writes to the absolute path of recordingFile with the library's default MediaRecorder
        // settings and logging enabled.
        recorder = AudioRecorderBuilder.with(MainActivity.this)
                .fileName(recordingFile.getAbsolutePath())
                .config(AudioRecorder.MediaRecorderConfig.DEFAULT)
                .loggable()
                .build();
        recorder
                .start(new AudioRecorder.OnStartListener() {
                    @Override
                    public void onStarted() {
                        isRecording = true;
                        tvTime.setVisibility(View.GONE);
                        chronometer.setVisibility(View.VISIBLE);
                        btnRecord.setImageResource(R.drawable.ic_stop);
                        // Resetting the base to now makes the displayed time count from the moment
                        // recording actually began.
                        chronometer.setBase(SystemClock.elapsedRealtime());
                        chronometer.start();

                    }

                    @Override
                    public void onException(Exception e) {
                        // The recorder could not start (microphone busy, no permission): the button
                        // shows record again and the user is told.
                        Logger.e(TAG, "Couldn't start recording: " + e.getMessage());
                        btnRecord.setImageResource(R.drawable.ic_play);
                        Toast.makeText(MainActivity.this, R.string.record_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * methods stop Recorder
     */
    private void stopRecord() {
        // The take is ended through the recorder's pause call. Its onPaused callback clears
        // isRecording and hands the file to the editor.
        recorder
                .pause(new AudioRecorder.OnPauseListener() {
                    @Override
                    public void onPaused(String activeRecordFileName) {
                        isRecording = false;
                        chronometer.stop();
                        try {
                            Intent intent =
                                    new Intent(Intent.ACTION_EDIT, Uri.parse(recordingFile.getAbsolutePath()));
                            intent.setClassName(
                                    getApplicationContext(),
                                    RingdroidEditActivity.class.getName());
                            // Request code 1. Launch errors are caught and logged so the dialog
                            // still gets dismissed.
                            startActivityForResult(intent, 1);
                        } catch (Exception e) {
                            Logger.e("Ringdroid", String.format("Couldn't start activity_editor %s", e.getMessage()));
                        }
                        // Dismissed only after the editor launch, and only if it is still on
                        // screen.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }

                    @Override
                    public void onException(Exception e) {

                    }
                });
    }

    /**
     * method cancel Record
     */
    private void cancelRecord() {
        // Cleared unconditionally. The recorder is cancelled only if one exists and reports it is
        // recording.
        isRecording = false;
        if (recorder != null && recorder.isRecording()) {
            recorder.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        NativeAdsFbUtils.destroy(nativeAdFb);
        // Dismissing before the window goes away avoids leaking the dialog window. Any running
        // recording is then cancelled.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        cancelRecord();
    }

    private void showDialogRate() {
        // Local dialog that shadows the field, so opening the rate dialog does not disturb the
        // recorder dialog.
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
        dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btnRate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Any rating below 5 stars, such as 4.5, opens an email. Only a full 5 opens the
                // market.
                if (ratingBar.getRating() < 5) {
                    CommonUtils.sendEmail(MainActivity.this, "feedback@support.example");
                } else {
                    CommonUtils.openMarket(MainActivity.this);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void initializeData(Context context) {

        // Before Android M, permissions are granted at install time, so nothing is requested and
        // initData is not reached either.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> listPermissionsNeeded = new ArrayList<>();
            boolean isGranted = true;
            for (String per : PERMISSIONS) {
                // Each permission that is not granted is collected, and one denial is enough to
                // skip initData.
                if (ActivityCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    listPermissionsNeeded.add(per);
                }
            }
            if (isGranted) {
                initData();

            } else {
                // Only the missing permissions are requested. The answer arrives in
                // onRequestPermissionsResult, which only logs it.
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSION_REQUEST_CODE);

            }
        }
    }

    @Override
    public void initializeView(Context context) {
        mBtnMp3Cutter = findViewById(R.id.btn_mp3_cutter);
        mBtnRingtoneLibrary = findViewById(R.id.btn_mp3_browser);
        mBtnDownload = findViewById(R.id.btnDownload);
        // The recorder menu button is the view with id btn_more_app.
        mBtnRecorder = findViewById(R.id.btn_more_app);
        mBtnRateUs = findViewById(R.id.btn_rate_us);
    }

    public void initData() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.e(TAG, permissions.toString());
    }

    @Override
    public void onClickItemSuggerstion1(String packageName) {
        // A tapped suggestion's package name goes to CommonUtils.likeApp.
        CommonUtils.likeApp(this, packageName);
    }


    /**
     * Called by EventBus while the activity is registered. Without a thread mode it runs on the
     * posting thread.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if (event.action.equals("UPDATE_PURCHASE")) {
            addNativeAd();
            // Both the native ad and the exit dialog are rebuilt, replacing the fields set in
            // onCreate.
            createDialog();
        }
    }
}
