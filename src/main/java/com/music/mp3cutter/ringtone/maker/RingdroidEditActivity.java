/*
 * Lets the user pick a start and an end in one audio file, preview that span and save it as a new
 * ringtone file registered in the media store. onCreate first calls readFile, which sets the
 * duration and, for MP3, the frame offsets and frame time that writeMp3 later relies on; if
 * reading fails, the activity ends before any bar is set up. Two seek bars in milliseconds hold
 * the selection. onPlay previews it with one reused MediaPlayer, and onSave writes the file with
 * writeMp3 or writeM4a before inserting its media row.
 */
package com.music.mp3cutter.ringtone.maker;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.music.mp3cutter.ringtone.maker.ultis.FileUtils;
import com.music.mp3cutter.ringtone.maker.ultis.Logger;
import com.music.mp3cutter.ringtone.maker.ultis.MyUltis;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a part out of the audio file it is handed (the intent's data is the file's path) and saves
 * it as a new ringtone in the app's ringtones folder. MP3 files are cut at frame boundaries and
 * their frames copied as they are; other files (the recorder's .m4a) go through MediaExtractor and
 * MediaMuxer.
 */
public class RingdroidEditActivity extends AppCompatActivity {
    private static final String TAG = RingdroidEditActivity.class.getName();

    // Bitrates in kbps, by [MPEG-1 ? 0 : 1][layer - 1][bitrate index].
    private static final int[][][] BITRATES = {
            {{0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
                    {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
                    {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}},
            {{0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
                    {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},
                    {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}}};
    // Sample rates by [version bits][rate index]; version bits 1 are reserved.
    private static final int[][] SAMPLE_RATES = {{11025, 12000, 8000}, null, {22050, 24000, 16000}, {44100, 48000, 32000}};

    /**
     * The intent's data as a string. It is empty when there is no data, and readFile then rejects
     * it as a missing file.
     */
    private String filePath;
    private boolean isMp3;
    /**
     * The whole MP3 file in memory, read once by readFile; writeMp3 copies byte ranges out of it.
     */
    private byte[] mp3Data;
    /**
     * Start offset of each MPEG frame in mp3Data, in file order, plus one final entry for the end
     * of the last frame. Frame i spans entries i to i+1, and the frame count is size minus one.
     */
    private final List<Integer> frameOffsets = new ArrayList<>();
    /**
     * Milliseconds per frame, taken from the last header frameLength parsed. Every frame is taken
     * to last this long when times are turned into frame indexes.
     */
    private double frameMs;
    private int durationMs;
    /**
     * Index of the audio track chosen by openAudioTrack; readFile and writeM4a use it to read that
     * track's format.
     */
    private int audioTrack;

    private SeekBar seekStart;
    private SeekBar seekEnd;
    private TextView tvStart;
    private TextView tvEnd;
    private ImageView btnPlay;
    private EditText etName;
    private MediaPlayer player;
    private final Handler handler = new Handler();
    /**
     * Posted by onPlay to pause playback when the chosen end is reached. pausePlayer removes it,
     * so an old post cannot cut a later preview short.
     */
    private final Runnable stopAtEnd = this::pausePlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        Uri data = getIntent().getData();
        filePath = data == null ? "" : data.toString();
        try {
            readFile(new File(filePath));
        } catch (IOException e) {
            Logger.e(TAG, "Couldn't read " + filePath + ": " + e.getMessage());
            Toast.makeText(this, R.string.read_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        ((TextView) findViewById(R.id.tvFileName)).setText(new File(filePath).getName());
        tvStart = findViewById(R.id.tvStart);
        tvEnd = findViewById(R.id.tvEnd);
        seekStart = findViewById(R.id.seekStart);
        seekEnd = findViewById(R.id.seekEnd);
        btnPlay = findViewById(R.id.btnPlay);
        etName = findViewById(R.id.etName);
        // Both bars count milliseconds from 0 to durationMs. The end bar starts at the full
        // length, so the first selection is the whole file.
        seekStart.setMax(durationMs);
        seekEnd.setMax(durationMs);
        seekEnd.setProgress(durationMs);
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The start may not pass the end, nor the end come before the start.
                if (seekBar == seekStart && progress > seekEnd.getProgress()) {
                    // Snapping a bar back calls this listener again with the corrected value,
                    // which passes both checks and only refreshes the labels.
                    seekStart.setProgress(seekEnd.getProgress());
                } else if (seekBar == seekEnd && progress < seekStart.getProgress()) {
                    seekEnd.setProgress(seekStart.getProgress());
                }
                showTimes();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        seekStart.setOnSeekBarChangeListener(listener);
        seekEnd.setOnSeekBarChangeListener(listener);
        showTimes();
        btnPlay.setOnClickListener(v -> onPlay());
        findViewById(R.id.btnSave).setOnClickListener(v -> onSave());
    }

    private void showTimes() {
        // Integer division truncates to whole seconds: 2612 ms shows as 2 s.
        tvStart.setText(getString(R.string.start) + " " + MyUltis.formatSecondValue(seekStart.getProgress() / 1000));
        tvEnd.setText(getString(R.string.end) + " " + MyUltis.formatSecondValue(seekEnd.getProgress() / 1000));
    }

    /**
     * Finds the duration and, for MP3, where each frame starts. Throws when the file is missing,
     * empty, or holds no MPEG audio frame or audio track.
     */
    private void readFile(File file) throws IOException {
        // An empty filePath fails isFile, so missing intent data also ends here.
        if (!file.isFile() || file.length() == 0) {
            throw new IOException("missing or empty file");
        }
        // The type is chosen by extension alone; anything not ending in .mp3 is read through
        // MediaExtractor.
        isMp3 = file.getName().toLowerCase().endsWith(".mp3");
        if (!isMp3) {
            MediaExtractor extractor = openAudioTrack();
            // KEY_DURATION is in microseconds, so dividing by 1000 gives milliseconds. The
            // extractor is needed only for this and is released at once.
            durationMs = (int) (extractor.getTrackFormat(audioTrack).getLong(MediaFormat.KEY_DURATION) / 1000);
            extractor.release();
            return;
        }
        mp3Data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(mp3Data);
        }
        int pos = 0;
        // An ID3v2 tag: "ID3", version, flags, then its size as four 7-bit bytes; a footer adds 10.
        if (mp3Data.length > 10 && mp3Data[0] == 'I' && mp3Data[1] == 'D' && mp3Data[2] == '3') {
            // Each size byte gives seven bits, high byte first. Size bytes 00 00 02 01 give 2 *
            // 128 + 1 = 257, so the frame search starts at offset 267, or at 277 with a footer.
            pos = 10 + ((mp3Data[6] & 0x7F) << 21 | (mp3Data[7] & 0x7F) << 14 | (mp3Data[8] & 0x7F) << 7 | (mp3Data[9] & 0x7F))
                    + ((mp3Data[5] & 0x10) != 0 ? 10 : 0);
        }
        // frameLength reads the three bytes from pos, so this bound keeps those reads inside the
        // array.
        while (pos + 4 <= mp3Data.length) {
            int length = frameLength(pos);
            if (length <= 0 || pos + length > mp3Data.length) {
                // Bytes that hold no header, and frames that would run past the end of the file,
                // are skipped one byte at a time until a valid header turns up.
                pos++;
                continue;
            }
            frameOffsets.add(pos);
            pos += length;
        }
        if (frameOffsets.isEmpty()) {
            throw new IOException("no MPEG audio frames");
        }
        // Adding the end offset of the last frame lets writeMp3 measure any run of frames as the
        // difference of two entries.
        frameOffsets.add(pos);
        // Example: 100 frames of 1152 samples at 44100 Hz last 100 * 26.122 = 2612 ms.
        durationMs = (int) Math.round((frameOffsets.size() - 1) * frameMs);
    }

    /**
     * The length in bytes of the MPEG audio frame whose header starts at pos, or 0 when no valid
     * header is there. Sets frameMs from the header's samples and sample rate.
     */
    private int frameLength(int pos) {
        int b1 = mp3Data[pos + 1] & 0xFF;
        int b2 = mp3Data[pos + 2] & 0xFF;
        int version = (b1 >> 3) & 3;
        int layer = 4 - ((b1 >> 1) & 3);
        int bitrateIndex = b2 >> 4;
        int rateIndex = (b2 >> 2) & 3;
        // Rejects a missing 11-bit sync, the reserved version, the reserved layer value, bitrate
        // indexes 0 and 15, and the reserved sample-rate index. This also keeps the table lookups
        // below in range.
        if ((mp3Data[pos] & 0xFF) != 0xFF || (b1 & 0xE0) != 0xE0 || version == 1 || layer == 4
                || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        // Version bits 3 mean MPEG-1 and use the first table; MPEG-2 and MPEG-2.5 share the
        // second.
        int bitrate = BITRATES[version == 3 ? 0 : 1][layer - 1][bitrateIndex] * 1000;
        int sampleRate = SAMPLE_RATES[version][rateIndex];
        int padding = (b2 >> 1) & 1;
        int samples = layer == 1 ? 384 : (layer == 3 && version != 3 ? 576 : 1152);
        frameMs = samples * 1000.0 / sampleRate;
        if (layer == 1) {
            return (12 * bitrate / sampleRate + padding) * 4;
        }
        // Example: MPEG-1 Layer III at 128 kbps and 44100 Hz gives 144 * 128000 / 44100 = 417
        // bytes with integer division, or 418 with padding. frameMs is then 26.122.
        return samples / 8 * bitrate / sampleRate + padding;
    }

    private MediaExtractor openAudioTrack() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(filePath);
        // The first track whose MIME type starts with audio/ is selected. The extractor is
        // returned open, and the caller must release it.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                audioTrack = i;
                return extractor;
            }
        }
        extractor.release();
        throw new IOException("no audio track");
    }

    private void onPlay() {
        // A tap while playing pauses. Otherwise the single player, created and prepared on the
        // first tap and kept until onDestroy, plays from the start mark.
        if (player != null && player.isPlaying()) {
            pausePlayer();
            return;
        }
        try {
            if (player == null) {
                player = new MediaPlayer();
                player.setDataSource(filePath);
                player.prepare();
            }
            player.seekTo(seekStart.getProgress());
            player.start();
            btnPlay.setImageResource(R.drawable.ic_pause);
            // Playback is stopped by elapsed time, not by position: after end minus start
            // milliseconds, stopAtEnd pauses it.
            handler.postDelayed(stopAtEnd, seekEnd.getProgress() - seekStart.getProgress());
        } catch (IOException | IllegalStateException e) {
            Logger.e(TAG, "Couldn't play " + filePath + ": " + e.getMessage());
        }
    }

    private void pausePlayer() {
        handler.removeCallbacks(stopAtEnd);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        btnPlay.setImageResource(R.drawable.ic_play);
    }

    private void onSave() {
        String name = etName.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, R.string.empty_name, Toast.LENGTH_SHORT).show();
            return;
        }
        // pausePlayer also clears any pending stop and resets the play icon.
        pausePlayer();
        FileUtils.createOrExistsDir(FileUtils.PATH_FOLDER);
        // PATH_FOLDER ends with a separator, so the name is appended directly. The extension
        // follows the input type: MP3 input is copied frame by frame, and other input is written
        // as MPEG-4.
        File out = new File(FileUtils.PATH_FOLDER + name + (isMp3 ? ".mp3" : ".m4a"));
        int startMs = seekStart.getProgress();
        int endMs = seekEnd.getProgress();
        try {
            if (isMp3) {
                writeMp3(out, startMs, endMs);
            } else {
                writeM4a(out, startMs, endMs);
            }
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, "Couldn't write " + out + ": " + e.getMessage());
            Toast.makeText(this, R.string.read_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // The new file is registered in the media store as a ringtone. The stored duration is the
        // selected span, end minus start, not the length of the frames actually copied.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, out.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.Audio.AudioColumns.ARTIST, getString(R.string.artist_name));
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
        values.put(MediaStore.Audio.AudioColumns.DURATION, endMs - startMs);
        Uri uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(out.getAbsolutePath()), values);
        Toast.makeText(this, getString(R.string.saved_ringtone, out.getName()), Toast.LENGTH_SHORT).show();
        // The new media URI is returned as the result only when the caller sets this extra.
        if (getIntent().getBooleanExtra("was_get_content_intent", false)) {
            setResult(RESULT_OK, new Intent().setData(uri));
        }
        finish();
    }

    /**
     * Copies, as they are, the frames that overlap the range from startMs to endMs.
     */
    private void writeMp3(File out, int startMs, int endMs) throws IOException {
        int frames = frameOffsets.size() - 1;
        // Times become frame indexes by dividing by frameMs, with the start rounded down and the
        // end rounded up, so partly covered frames are kept. Both indexes are capped at the frame
        // count, which is the index of the final end offset. Example with 26.122 ms frames: 1000
        // to 2000 ms gives indexes 38 and 77, which is 39 frames. Equal indexes write nothing.
        int first = Math.min((int) (startMs / frameMs), frames);
        int last = Math.min((int) Math.ceil(endMs / frameMs), frames);
        try (OutputStream stream = new FileOutputStream(out)) {
            stream.write(mp3Data, frameOffsets.get(first), frameOffsets.get(last) - frameOffsets.get(first));
        }
    }

    /**
     * Copies the samples from startMs to endMs into a new MPEG-4 file.
     */
    private void writeM4a(File out, int startMs, int endMs) throws IOException {
        MediaExtractor extractor = openAudioTrack();
        MediaMuxer muxer = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // The output track copies the source track's format; MediaMuxer needs addTrack before
        // start.
        int track = muxer.addTrack(extractor.getTrackFormat(audioTrack));
        muxer.start();
        long startUs = startMs * 1000L;
        // Seeking to the previous sync sample makes the copy begin with a sample that can be
        // decoded alone, which may lie a little before the start mark.
        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Reading stops at the end of the stream, when readSampleData returns a negative size, or
        // at the first sample later than the end mark.
        for (int size; (size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() <= endMs * 1000L; ) {
            // Times are shifted so the output starts near zero; samples before the start mark,
            // read because of the sync seek, are clamped to 0.
            info.set(0, size, Math.max(extractor.getSampleTime() - startUs, 0), extractor.getSampleFlags());
            muxer.writeSampleData(track, buffer, info);
            extractor.advance();
        }
        // stop finalizes the file and must come before release.
        muxer.stop();
        muxer.release();
        extractor.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending stop keeps it from touching the player after the player is
        // released.
        handler.removeCallbacks(stopAtEnd);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
