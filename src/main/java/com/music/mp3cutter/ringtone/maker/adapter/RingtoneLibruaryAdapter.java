/*
 * Lists ringtones that stream from URLs. It plays them on the shared MyMusicPlayer and lets the
 * listener download them. Each item carries a state (STOP, PLAYING or PAUSE) that sets its icon,
 * highlight and progress bar. A play tap moves the item through these states: from STOP it resets
 * the player, sets the URL and prepares asynchronously, and onPrepared starts playback and a
 * one-second loop that updates that row's progress and elapsed time. The completion listener set
 * in the constructor ends the loop and resets every item to STOP. A load error resets only the
 * tapped item.
 */
package com.music.mp3cutter.ringtone.maker.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.music.mp3cutter.ringtone.maker.R;
import com.music.mp3cutter.ringtone.maker.activity.RingtoneLibraryActivity;
import com.music.mp3cutter.ringtone.maker.model.RingtoneLibraryItem;
import com.music.mp3cutter.ringtone.maker.ultis.Logger;
import com.music.mp3cutter.ringtone.maker.ultis.MyMusicPlayer;
import com.music.mp3cutter.ringtone.maker.ultis.MyUltis;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RingtoneLibruaryAdapter extends ArrayAdapter<RingtoneLibraryItem> {
    private final String TAG = RingtoneLibruaryAdapter.class.getName();
    private Context mCtx;
    /**
     * getCount, getItem and getView read this list rather than the ArrayAdapter's storage, since
     * super is given no list.
     */
    private List<RingtoneLibraryItem> mList;
    /**
     * The one progress loop in use. Completion, a load error and each new prepare remove it.
     */
    private Runnable runnable;
    Handler mHandler;
    private RingtoneLibraryActivity.RingtoneSelectedListener ringtoneSelectedListener;

    /**
     * Starts with no rows; they appear after updateData.
     */
    public RingtoneLibruaryAdapter(Context context, int resource) {
        this(context, resource, new ArrayList<RingtoneLibraryItem>());
    }

    public RingtoneLibruaryAdapter(Context context, int resource, List<RingtoneLibraryItem> mList) {
        super(context, resource);
        this.mCtx = context;
        this.mList = mList;
        // When any playback ends, the loop stops and all rows return to STOP, so each shows the
        // play icon again.
        MyMusicPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mHandler.removeCallbacks(runnable);
                changeAllPlayState();
            }
        });
        mHandler = new Handler();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public View getView(final int position, @NonNull View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.library_item, parent, false);
            holder.layoutParent = convertView.findViewById(R.id.layoutParent);
            holder.txtTitle = convertView.findViewById(R.id.tvTitle);
            holder.btnPlay = convertView.findViewById(R.id.btnPlay);
            holder.btnDownload = convertView.findViewById(R.id.btnDownload);
            holder.progressBar = convertView.findViewById(R.id.progressBar);
            holder.tvCurrentTime = convertView.findViewById(R.id.tvCurrentTime);
            holder.tvDuration = convertView.findViewById(R.id.tvDuration);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RingtoneLibraryItem item = mList.get(position);
        // A playing item is highlighted; any other item gets the alternating stripe.
        if (item.state == RingtoneLibraryItem.State.PLAYING)
            holder.layoutParent.setBackgroundResource(R.drawable.bg_row_select);
        else {
            if ((position + 2) % 2 == 0)
                holder.layoutParent.setBackgroundResource(R.drawable.bg_row_1);
            else
                holder.layoutParent.setBackgroundResource(R.drawable.bg_row_2);
        }

        holder.txtTitle.setText(item.getTitle());
        holder.btnPlay.setBackgroundResource(item.state == RingtoneLibraryItem.State.PLAYING ? R.drawable.ic_pause : R.drawable.ic_play);

        // Every bind resets the elapsed time to 0. While the file plays, the progress loop
        // overwrites it in the holder that was captured when the file was prepared.
        holder.tvCurrentTime.setText(MyUltis.formatSecondValue(0));
        holder.tvDuration.setText(MyUltis.formatSecondValue(item.getDuration()));
        String folderName = mCtx.getString(R.string.app_folder_name_download);
        // The path is <external storage>/media/audio/ringtones/<folder name>/<title>.mp3, so a
        // title "Bell" maps to Bell.mp3. If that file exists, the button shows done and is
        // disabled.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/media/audio/ringtones/" + folderName + "/" + item.getTitle() + ".mp3";
        File file = new File(filePath);
        if (file.exists()) {
            holder.btnDownload.setBackgroundResource(R.drawable.ic_done);
            holder.btnDownload.setEnabled(false);
        } else {
            holder.btnDownload.setBackgroundResource(R.drawable.ic_download);
            holder.btnDownload.setEnabled(true);
        }
        holder.progressBar.setVisibility(item.state == RingtoneLibraryItem.State.PLAYING ? View.VISIBLE : View.INVISIBLE);
        // This final copy lets the listeners and the runnable below reach this row's views.
        final ViewHolder finalHolder = holder;
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ringtoneSelectedListener.onDownloadButtonClick(item);
            }
        });
        holder.btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayer player = MyMusicPlayer.getPlayer();
                if (item.state == RingtoneLibraryItem.State.PLAYING && !player.isPlaying()) {
                    // Still preparing: the tap waits for the start.
                    return;
                }
                // PLAYING pauses and PAUSE resumes on the same player; STOP loads the item's URL
                // anew.
                if (item.state == RingtoneLibraryItem.State.PLAYING) {
                    item.state = RingtoneLibraryItem.State.PAUSE;
                    player.pause();
                } else if (item.state == RingtoneLibraryItem.State.PAUSE) {
                    item.state = RingtoneLibraryItem.State.PLAYING;
                    player.start();
                } else {
                    ringtoneSelectedListener.onPLayButtonClick(item.getUrl(), true);
                    // The state is set to PLAYING before preparing, so the row shows the pause
                    // icon while loading, and the guard above ignores taps during that time.
                    item.state = RingtoneLibraryItem.State.PLAYING;
                    try {
                        // Stopping and resetting returns the player to the idle state that
                        // setDataSource needs. An IllegalStateException from these calls is
                        // ignored so the load goes on.
                        try {
                            if (player != null && player.isPlaying()) {
                                player.stop();
                            }
                            player.reset();
                        } catch (IllegalStateException e) {
                        }
                        player.setDataSource(item.getUrl());
                        // A load that fails puts the row back to STOP.
                        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer player, int what, int extra) {
                                mHandler.removeCallbacks(runnable);
                                item.state = RingtoneLibraryItem.State.STOP;
                                notifyDataSetChanged();
                                return true;
                            }
                        });
                        // prepareAsync() returns at once, so a slow connection does not hold up the
                        // screen; start() follows in onPrepared, once the source is ready.
                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                // finalTime and startTime are in milliseconds. The bar's max uses
                                // item.getDuration, which is in seconds like the progress.
                                finalTime = player.getDuration();
                                player.start();
                                Logger.e(TAG, "Duration: " + finalTime);
                                startTime = player.getCurrentPosition();
                                finalHolder.progressBar.setMax(item.getDuration());
                                finalHolder.progressBar.setProgress(0);
                                finalHolder.progressBar.setClickable(false);
                                mHandler.removeCallbacks(runnable);
                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (finalHolder.progressBar != null && MyMusicPlayer.getPlayer() != null) {
                                                int currentTime = MyMusicPlayer.getPlayer().getCurrentPosition() / 1000;
                                                Logger.e(TAG, "SeekBar = " + currentTime + " " + finalHolder.progressBar.getMax());
                                                finalHolder.progressBar.setProgress(currentTime);
                                                finalHolder.tvCurrentTime.setText(MyUltis.formatSecondValue(currentTime));
                                            } else {
                                                Logger.e(TAG, "SeekBar = null");
                                            }
                                            // The loop reposts every second with no check. Only
                                            // removeCallbacks ends it, or an
                                            // IllegalStateException, since the catch does not
                                            // repost.
                                            mHandler.postDelayed(this, 1000);
                                        } catch (IllegalStateException e) {
                                        }
                                    }
                                };
                                mHandler.postDelayed(runnable, 1000);
                            }
                        });
                        player.prepareAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                        item.state = RingtoneLibraryItem.State.STOP;
                        MyMusicPlayer.reinit();
                    }
                }
                // Runs after every tap except the early return while a file is still preparing.
                ringtoneSelectedListener.DataChange();
            }
        });
        return convertView;
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach this adapter. The item
     * objects are shared, though, so their state changes are seen in both.
     */
    public void updateData(ArrayList<RingtoneLibraryItem> mList) {
        this.mList = new ArrayList<>(mList);
        this.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public RingtoneLibraryItem getItem(int position) {
        return mList.get(position);
    }

    /**
     * Set in onPrepared to the start position and the total length, both in milliseconds.
     */
    int startTime,
            finalTime;

    public void setRingtoneSelectedListener(RingtoneLibraryActivity.RingtoneSelectedListener ringtoneSelectedListener) {
        this.ringtoneSelectedListener = ringtoneSelectedListener;
    }


    /**
     * Resets every item to STOP and asks for a redraw on each pass of the loop.
     */
    public void changeAllPlayState() {
        for (RingtoneLibraryItem item : mList) {
            item.state = RingtoneLibraryItem.State.STOP;
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        View layoutParent;
        TextView txtTitle, tvCurrentTime, tvDuration;
        ImageView btnPlay, btnDownload;
        ProgressBar progressBar;
    }


}
