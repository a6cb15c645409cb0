/*
 * Shows a ringtone library as a RecyclerView that mixes Facebook native banner ads with
 * downloadable ringtone rows. Each row can play, pause and resume its track through the single
 * player shared via MyMusicPlayer. A tap on play moves the item between STOP, PLAYING and PAUSE. A
 * first play prepares the track on a worker thread, from the downloaded file if it exists and
 * otherwise from the remote URL, while a repeating handler task re-binds all rows every second so
 * the playing row's progress advances. The RingtoneLibraryActivity listener is told about plays,
 * downloads, dialog changes and data changes, and both stopMusic and track completion return every
 * row to STOP.
 */
package com.music.mp3cutter.ringtone.maker.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.music.mp3cutter.ringtone.maker.R;
import com.music.mp3cutter.ringtone.maker.activity.RingtoneLibraryActivity;
import com.music.mp3cutter.ringtone.maker.model.RingtoneLibraryItem;
import com.music.mp3cutter.ringtone.maker.ultis.AdsUtils.NativeBannerAdsFbUtils;
import com.music.mp3cutter.ringtone.maker.ultis.Logger;
import com.music.mp3cutter.ringtone.maker.ultis.MyMusicPlayer;
import com.music.mp3cutter.ringtone.maker.ultis.MyUltis;

import java.io.File;
import java.util.List;

public class LibraryAdapter extends BaseRecyclerViewAdapter<Object> {

    private final String TAG = RingtoneLibruaryAdapter.class.getName();
    private RingtoneLibraryActivity.RingtoneSelectedListener ringtoneSelectedListener;
    /**
     * Refers to the same list as mObjects. updateData sets both fields, so changeAllPlayState
     * always walks the rows actually shown.
     */
    private List<Object> mList;
    /**
     * Show music info
     */
    Handler mHandler;
    int startTime;
    /**
     * Track length in milliseconds, written by the worker thread; in this code it is only logged.
     */
    int finalTime;
    /**
     * Holds the single repeating refresh task. Each new play or resume replaces it, and
     * removeCallbacks on this field stops the current one.
     */
    private Runnable runnable;

    public LibraryAdapter(
        Context context, List<Object> dataSet, RingtoneLibraryActivity.RingtoneSelectedListener ringtoneSelectedListener
    ) {
        super(context, dataSet);
        mList = dataSet;
        this.ringtoneSelectedListener = ringtoneSelectedListener;
        // Built with no arguments, this handler uses the constructing thread's looper. Tasks the
        // worker thread posts to it therefore run their notifyDataSetChanged on that thread.
        mHandler = new Handler();
    }

    /**
     * Ad entries are skipped, since only ringtone rows carry a play state.
     */
    public void changeAllPlayState() {
        for (Object item : mList) {
            if (item instanceof RingtoneLibraryItem) {
                ((RingtoneLibraryItem) item).state = RingtoneLibraryItem.State.STOP;
            }
        }
        notifyDataSetChanged();
    }

    public void updateData(List<Object> listData) {
        mList = listData;
        mObjects = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any NativeBannerAd gets the ad layout. Every other entry is treated as a ringtone row
        // and cast to RingtoneLibraryItem when it is bound.
        Object item = mObjects.get(position);
        if (item instanceof NativeBannerAd) {
            return TYPE_FB_ADS;
        } else {
            return TYPE_MUSIC;
        }
    }

    private static final int TYPE_MUSIC = 0;
    private static final int TYPE_FB_ADS = 1;
    private static final int TYPE_ADMOB_ADS = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FB_ADS) {
            View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_native_ads, parent, false);
            return new ViewHolderFbAds(view);
        } else {
            View view = LayoutInflater.from(context)
                .inflate(R.layout.library_item, parent, false);
            return new ViewHolder(view);
        }
    }

    /**
     * Neither of these hooks is reached, because onCreateViewHolder is overridden above and picks
     * the layout and holder from the view type itself.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BaseViewHolder getViewHolder(View view) {
        return null;
    }

    /**
     * One ringtone row: a title, play/pause and download buttons, and a progress bar with elapsed
     * and total time.
     */
    class ViewHolder extends BaseViewHolder {

        View layoutParent;
        TextView txtTitle;
        ImageView btnPlay;
        ImageView btnDownload;
        ProgressBar progressBar;
        TextView tvCurrentTime;
        TextView tvDuration;

        public ViewHolder(View view) {
            super(view);
            layoutParent = view.findViewById(R.id.layoutParent);
            txtTitle = view.findViewById(R.id.tvTitle);
            btnPlay = view.findViewById(R.id.btnPlay);
            btnDownload = view.findViewById(R.id.btnDownload);
            progressBar = view.findViewById(R.id.progressBar);
            tvCurrentTime = view.findViewById(R.id.tvCurrentTime);
            tvDuration = view.findViewById(R.id.tvDuration);
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The completion listener is set again on the shared player at each tap. When
                    // a track ends, it stops the ticker and marks every row stopped.
                    MediaPlayer mediaPlayer = MyMusicPlayer.getPlayer();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            mHandler.removeCallbacks(runnable);
                            changeAllPlayState();
                        }
                    });
                    // The layout position is read at click time, so the item matches the row as it
                    // is currently laid out.
                    RingtoneLibraryItem item = (RingtoneLibraryItem) getItem(getLayoutPosition());
                    MediaPlayer mp = MyMusicPlayer.getPlayer();
                    String downloadDir = context.getString(R.string.app_folder_name_download);
                    // Builds the local copy's path the same way setData does; if that file exists,
                    // it plays instead of the URL.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/media/audio/ringtones/" + downloadDir + "/" + item.getTitle() + ".mp3";
                    File file = new File(path);
                    String url = (file.exists()) ? path : item.getUrl();

                    if (item.state == RingtoneLibraryItem.State.PLAYING && !mp.isPlaying()) {
                        // Still preparing on the worker thread: the tap waits for the start.
                        return;
                    }
                    // Pausing keeps the prepared player, so a later tap on a PAUSE row only has to
                    // restart it.
                    if (item.state == RingtoneLibraryItem.State.PLAYING) {
                        mHandler.removeCallbacks(runnable);
                        item.state = RingtoneLibraryItem.State.PAUSE;
                        mp.pause();
                    } else if (item.state == RingtoneLibraryItem.State.PAUSE) {
                        // The ticker re-binds every row each 1000 ms and reposts itself until
                        // removed, which is what moves the progress bar.
                        runnable = new Runnable() {
                            public void run() {
                                notifyDataSetChanged();
                                mHandler.postDelayed(this, 1000);
                            }
                        };
                        mHandler.postDelayed(runnable, 1000);

                        item.state = RingtoneLibraryItem.State.PLAYING;
                        mp.start();
                    } else {
                        // Any other state, such as STOP, starts the track from the beginning. The
                        // loading dialog is shown only when streaming, because a local file needs
                        // no fetch.
                        if (!file.exists()) {
                            ringtoneSelectedListener.showDialog(true);
                        }
                        ringtoneSelectedListener.onPLayButtonClick(url, true);
                        // The row is marked PLAYING before preparation finishes, which is why a
                        // tap while the player is not yet playing is ignored above.
                        item.state = RingtoneLibraryItem.State.PLAYING;

                        // prepare() blocks until the source is ready, so the whole setup runs on
                        // its own thread rather than in the click handler.
                        Thread t = new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // Stopping and resetting clear whatever track the shared
                                    // player held; MediaPlayer accepts setDataSource only after a
                                    // reset.
                                    if (mp != null && mp.isPlaying()) {
                                        mp.stop();
                                    }
                                    mp.reset();
                                    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mediaPlayer) {
                                            LogUtils.e("Play");
                                            item.state = RingtoneLibraryItem.State.PLAYING;
                                            ringtoneSelectedListener.showDialog(false);
                                        }
                                    });
                                    mp.setDataSource(url);
                                    mp.prepare();

                                    finalTime = mp.getDuration();
                                    mp.start();
                                    Logger.e(TAG, "Duration: " + finalTime);

                                    startTime = mp.getCurrentPosition();

                                    // Drops any ticker left from an earlier play before posting
                                    // the new one, so only one ticker runs.
                                    mHandler.removeCallbacks(runnable);
                                    runnable = new Runnable() {
                                        public void run() {
                                            notifyDataSetChanged();
                                            mHandler.postDelayed(this, 1000);
                                        }
                                    };
                                    mHandler.postDelayed(runnable, 1000);
                                } catch (Exception e) {
                                    LogUtils.e(e.getMessage());
                                    e.printStackTrace();
                                    MyMusicPlayer.reinit();
                                    // Nothing plays: the row goes back to stopped and the loading
                                    // dialog closes.
                                    item.state = RingtoneLibraryItem.State.STOP;
                                    // The row state is changed on this worker thread, but hiding
                                    // the dialog and re-binding go through runOnUIThread because
                                    // they touch views.
                                    ringtoneSelectedListener.runOnUIThread(() -> {
                                        ringtoneSelectedListener.showDialog(false);
                                        notifyDataSetChanged();
                                    });
                                }
                            }
                        });
                        t.start();
                    }
                    // Sent after every handled tap, whichever branch ran; only the early return
                    // for a row that is still preparing skips it.
                    ringtoneSelectedListener.DataChange();

                }
            });
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The download itself is left to the listener; setData disables this button
                    // once the file exists.
                    RingtoneLibraryItem item = (RingtoneLibraryItem) getItem(getLayoutPosition());
                    ringtoneSelectedListener.onDownloadButtonClick(item);
                }
            });
        }

        @Override
        public void setData(Object object) {
            RingtoneLibraryItem item = (RingtoneLibraryItem) object;

            // The playing row gets the highlight and the others alternate. Adding 2 keeps the
            // parity: position 0 gives 2, which is even, so bg_row_1; position 1 gives 3, so
            // bg_row_2.
            if (item.state == RingtoneLibraryItem.State.PLAYING) {
                layoutParent.setBackgroundResource(R.drawable.bg_row_select);
            } else {
                int pos = getLayoutPosition() + 2;
                if (pos % 2 == 0) {
                    layoutParent.setBackgroundResource(R.drawable.bg_row_1);
                } else {
                    layoutParent.setBackgroundResource(R.drawable.bg_row_2);
                }
            }

            txtTitle.setText(item.getTitle());

            int img = (item.state == RingtoneLibraryItem.State.PLAYING) ? R.drawable.ic_pause : R.drawable.ic_play;
            btnPlay.setBackgroundResource(img);
            // Elapsed time starts at zero and is overwritten below only for the playing row.
            tvCurrentTime.setText(MyUltis.formatSecondValue(0));
            tvDuration.setText(MyUltis.formatSecondValue(item.getDuration()));

            String downloadDir = context.getString(R.string.app_folder_name_download);
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/media/audio/ringtones/" + downloadDir + "/" + item.getTitle() + ".mp3";
            File file = new File(path);

            // An existing local file shows the done icon and disables the button, which stops a
            // second download of that ringtone from this row.
            if (file.exists()) {
                btnDownload.setBackgroundResource(R.drawable.ic_done);
                btnDownload.setEnabled(false);
            } else {
                btnDownload.setBackgroundResource(R.drawable.ic_download);
                btnDownload.setEnabled(true);
            }

            // The bar's maximum is the item's duration, the same value tvDuration formats as
            // seconds.
            progressBar.setMax(item.getDuration());
            progressBar.setVisibility((item.state == RingtoneLibraryItem.State.PLAYING) ? View.VISIBLE : View.INVISIBLE);
            if (item.state == RingtoneLibraryItem.State.PLAYING) {
                try {
                    if (progressBar != null && MyMusicPlayer.getPlayer() != null) {
                        // The player position is in milliseconds; dividing by 1000 puts it on the
                        // bar's seconds scale, so 45300 ms becomes 45.
                        int pos = MyMusicPlayer.getPlayer().getCurrentPosition() / 1000;
                        progressBar.setProgress(pos);
                        tvCurrentTime.setText(MyUltis.formatSecondValue(pos));
                    } else {
                        Logger.e(TAG, "SeekBar = null");
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
            }
        }
    }

    public void stopMusic() {
        // Ends the ticker, releases the shared player instance, then marks every row stopped.
        mHandler.removeCallbacks(runnable);
        MyMusicPlayer.getInstance().release();
        changeAllPlayState();
    }

    /**
     * Ad row: the inflated root view is itself the NativeAdLayout the ad is drawn into.
     */
    class ViewHolderFbAds extends BaseViewHolder {
        NativeAdLayout nativeAdLayout;
        FrameLayout mAdChoicesContainer;

        public ViewHolderFbAds(View view) {
            super(view);
            nativeAdLayout = (NativeAdLayout) view;
            mAdChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);
        }

        @Override
        public void setData(Object object) {
            NativeBannerAd nativeBannerAd = (NativeBannerAd) object;
            AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeAdLayout, AdOptionsView.Orientation.HORIZONTAL, 20);
            // The old choices view is removed first, because a recycled row still holds the one
            // from its previous bind.
            mAdChoicesContainer.removeAllViews();
            mAdChoicesContainer.addView(adOptionsView);
            nativeAdLayout.setVisibility(View.VISIBLE);
            NativeBannerAdsFbUtils.inflateAd(nativeBannerAd, nativeAdLayout);
        }
    }
}
