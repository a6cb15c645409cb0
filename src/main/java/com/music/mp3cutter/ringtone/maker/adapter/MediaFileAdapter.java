/*
 * Shows audio files as list rows and plays them through the shared MyMediaPlayer singleton. Each
 * row shows title, artist and album, plus a duration read from the file's metadata on every bind.
 * The fields currentPath and isPause record which file was last started and whether it is paused,
 * and getView compares each row's path against currentPath to pick its icon, highlight, elapsed
 * time and progress bar. A play tap starts, pauses or resumes playback, then posts a Handler
 * runnable that redraws the list every second while the player is playing.
 */
package com.music.mp3cutter.ringtone.maker.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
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
import com.music.mp3cutter.ringtone.maker.activity.Mp3CutterActivity;
import com.music.mp3cutter.ringtone.maker.model.Mp3File;
import com.music.mp3cutter.ringtone.maker.ultis.MyMediaPlayer;
import com.music.mp3cutter.ringtone.maker.ultis.MyUltis;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class MediaFileAdapter extends ArrayAdapter<Mp3File> {
    private final String TAG = MediaFileAdapter.class.getName();
    ArrayList<Mp3File> mList;
    /**
     * Position of the row last tapped for play; setCurrentPlay also asks the list to redraw.
     */
    int currentPlay = -1;
    Mp3CutterActivity.EditListener editListener;
    /**
     * Path of the file the player was last asked to play; it stays null until the first play tap
     * or setCurrentPath, so no row matches it before then.
     */
    String currentPath;
    /**
     * True after a pause tap on the current file; a resume tap or a new file sets it back to
     * false.
     */
    private boolean isPause;
    Handler mHandler;
    /**
     * The one pending redraw loop, kept so a new tap can cancel it before posting another.
     */
    Runnable runnable;

    public MediaFileAdapter(@NonNull Context context, int resource, @NonNull ArrayList<Mp3File> objects) {
        super(context, resource, objects);
        mList = objects;
        mHandler = new Handler();
    }

    public void setCurrentPlay(int currentPlay) {
        this.currentPlay = currentPlay;
        notifyDataSetChanged();
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * Does not redraw; the rows only show the new path on the next notifyDataSetChanged.
     */
    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void setEditListener(Mp3CutterActivity.EditListener editListener) {
        this.editListener = editListener;
    }

    @Nullable
    @Override
    public Mp3File getItem(int position) {
        return super.getItem(position);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.media_item, parent, false);
            holder.layoutParent = convertView.findViewById(R.id.layoutParent);
            holder.tvTitle = convertView.findViewById(R.id.tvTitle);
            holder.btnPlay = convertView.findViewById(R.id.btnPlay);
            holder.btnOption = convertView.findViewById(R.id.btnOption);
            holder.txtArtist = convertView.findViewById(R.id.row_artist);
            holder.txtAlbum = convertView.findViewById(R.id.row_album);
            holder.tvCurrentTime = convertView.findViewById(R.id.tvCurrentTime);
            holder.txtDuration = convertView.findViewById(R.id.tvDuration);
            holder.progressBar = convertView.findViewById(R.id.progressBar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Mp3File item = mList.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.txtArtist.setText(item.getArtist());
        holder.txtAlbum.setText(item.getAlbum());
        // For a non-negative position this equals position % 2, so rows alternate. For example,
        // position 3 gives 5 % 2 = 1 and bg_row_2.
        if ((position + 2) % 2 == 0)
            holder.layoutParent.setBackgroundResource(R.drawable.bg_row_1);
        else
            holder.layoutParent.setBackgroundResource(R.drawable.bg_row_2);
        // Only the current file with a live player can show the pause icon, and only while not
        // paused. In that case the highlight replaces the stripe set just above.
        if (!item.getPath().equals(currentPath) || MyMediaPlayer.getInstance(getContext()).getMediaPlayer() == null) {
            holder.btnPlay.setBackgroundResource(R.drawable.ic_play);
        } else {
            if (isPause)
                holder.btnPlay.setBackgroundResource(R.drawable.ic_play);
            else {
                holder.btnPlay.setBackgroundResource(R.drawable.ic_pause);
                holder.layoutParent.setBackgroundResource(R.drawable.bg_row_select);
            }
        }

        // Elapsed time comes from the player position in milliseconds divided by 1000. For
        // example, 65400 gives 65 seconds. The test uses the path alone, so a paused current row
        // keeps its time.
        if (item.getPath().equals(currentPath)) {
            int currentTime = MyMediaPlayer.getInstance(getContext()).getCurrentPosition() / 1000;
            holder.tvCurrentTime.setText(MyUltis.formatSecondValue(currentTime));
        } else {
            holder.tvCurrentTime.setText(MyUltis.formatSecondValue(0));
        }
        Uri uri = Uri.parse(item.getPath());
        String time = "";
        MediaMetadataRetriever metaRetriver = null;
        FileInputStream inputStream = null;
        // The file is opened and its descriptor handed to MediaMetadataRetriever on every bind,
        // and so on each one-second redraw as well.
        try {
            metaRetriver = new MediaMetadataRetriever();
            inputStream = new FileInputStream(item.getPath());
            metaRetriver.setDataSource(inputStream.getFD());
            time = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike; a null here means that construction had
            // already failed before the object existed.
            if (metaRetriver != null) {
                try {
                    metaRetriver.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // METADATA_KEY_DURATION is a millisecond count held as text. For example, "183500" becomes
        // 183 seconds. A file that is gone or has no duration shows 0.
        int duration = TextUtils.isEmpty(time) ? 0 : Integer.parseInt(time) / 1000;
        holder.txtDuration.setText(MyUltis.formatSecondValue(duration));
        // The bar shows only for the current, unpaused file with a live player. Both progress and
        // max are in seconds, for example 30 of 183.
        if (!item.getPath().equals(currentPath) || MyMediaPlayer.getInstance(getContext()).getMediaPlayer() == null || isPause) {
            holder.progressBar.setProgress(0);
            holder.progressBar.setVisibility(View.INVISIBLE);
        } else {
            int currentTime = MyMediaPlayer.getInstance(getContext()).getCurrentPosition() / 1000;
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(currentTime);
            holder.progressBar.setMax(duration);
        }
        // A new listener is set on each bind because a recycled view may now show another item.
        // editListener must be set before any tap.
        holder.btnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editListener.onClickOption(item);
            }
        });

        holder.btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the same file with a live player toggles pause and resume. Any other
                // tap starts the tapped file from the beginning.
                if (item.getPath().equals(currentPath) && MyMediaPlayer.getInstance(getContext()).getMediaPlayer() != null) {
                    if (isPause) {
                        isPause = false;
                        MyMediaPlayer.getInstance(getContext()).restartSound();
                    } else {
                        isPause = true;
                        MyMediaPlayer.getInstance(getContext()).pauseSound();
                    }
                } else {
                    isPause = false;
                    currentPath = item.getPath();
                    MyMediaPlayer.getInstance(getContext()).playFileMusic(item.path);
                }
                currentPlay = position;
                // Cancelling the old loop first keeps only one redraw loop running at a time.
                if (runnable != null)
                    mHandler.removeCallbacks(runnable);
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                        // The runnable reposts itself while the file plays; a pause, the end or a
                        // stop ends the redrawing.
                        MediaPlayer player = MyMediaPlayer.getInstance(getContext()).getMediaPlayer();
                        if (player != null && player.isPlaying()) {
                            mHandler.postDelayed(this, 1000);
                        }
                    }
                };
                mHandler.postDelayed(runnable, 1000);
                // This immediate redraw switches the icons at once; the first timed redraw comes
                // one second later.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * clear() empties the ArrayAdapter's own storage, while getCount and getView read mList. No
     * redraw is requested here when the new list is empty.
     */
    public void setmList(ArrayList<Mp3File> mList) {
        this.clear();
        this.mList = mList;
        if (mList.size() > 0) {
            this.notifyDataSetChanged();
        }
    }

    public void setStatePreviousFile() {

    }

    /**
     * Holds each row's child views, found once when the row is inflated and kept as the view's
     * tag.
     */
    private class ViewHolder {
        View layoutParent;
        TextView tvCurrentTime, tvTitle, txtArtist, txtAlbum, txtDuration;
        ImageView btnPlay, btnOption;
        ProgressBar progressBar;

    }
}
