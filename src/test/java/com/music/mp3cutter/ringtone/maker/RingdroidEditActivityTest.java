/*
 * Checks the editor that cuts an MP3 by time range and saves the cut as a new ringtone. makeMp3
 * builds files whose frames carry their own index, so the saved bytes show exactly which frames
 * the cut kept; Mp3CutterActivityTest uses the same helper for its files. open starts the editor
 * with the file path as the intent data.
 */
package com.music.mp3cutter.ringtone.maker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.music.mp3cutter.ringtone.maker.activity.DownloadActivity;

import com.music.mp3cutter.ringtone.maker.ultis.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RingdroidEditActivityTest {
    // MPEG-1 layer III, 128 kbps, 48 kHz, no padding: 384-byte frames of 24 ms.
    private static final int FRAME = 384;
    /**
     * A 10-byte ID3v2 header followed by a 20-byte tag body, so the first audio frame starts at
     * byte 30.
     */
    private static final int TAG = 10 + 20;

    /** An ID3v2 tag of 20 bytes, then 5 s of silent frames, each marked with its index. */
    static byte[] makeMp3(File file) throws Exception {
        // 209 frames of 24 ms give 5016 ms, the full length the end seek bar must report.
        byte[] data = new byte[TAG + 209 * FRAME];
        // The last header byte is the ID3v2 size field, giving a tag body of 20 bytes after the
        // header.
        System.arraycopy(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20}, 0, data, 0, 10);
        for (int i = 0; i < 209; i++) {
            int at = TAG + i * FRAME;
            data[at] = (byte) 0xFF;
            data[at + 1] = (byte) 0xFB;
            data[at + 2] = (byte) 0x94;
            // The frame's last byte holds its index, 0 to 208, so no two frames are equal and a
            // cut taken from the wrong frame boundary fails the byte comparison.
            data[at + FRAME - 1] = (byte) i;
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return data;
    }

    private static RingdroidEditActivity open(String path) {
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(path)).putExtra("was_get_content_intent", true);
        return Robolectric.buildActivity(RingdroidEditActivity.class, intent).setup().get();
    }

    @Test
    public void savesTheFramesOfTheChosenRangeAsANewRingtone() throws Exception {
        Host.TableProvider media = Host.media();
        File song = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3");
        byte[] data = makeMp3(song);
        RingdroidEditActivity editor = open(song.getPath());
        SeekBar start = editor.findViewById(R.id.seekStart);
        SeekBar end = editor.findViewById(R.id.seekEnd);
        assertEquals(5016, end.getProgress());
        // A start of 1000 ms and an end of 3000 ms select a 2000 ms range.
        start.setProgress(1000);
        end.setProgress(3000);
        ((EditText) editor.findViewById(R.id.etName)).setText("cut");
        editor.findViewById(R.id.btnSave).performClick();

        File cut = new File(FileUtils.PATH_FOLDER + "cut.mp3");
        // Frames 41 (0.984 s to 1.008 s) to 124 (2.976 s to 3 s) overlap the range.
        assertArrayEquals(Arrays.copyOfRange(data, TAG + 41 * FRAME, TAG + 125 * FRAME), Files.readAllBytes(cut.toPath()));
        // The media store must get exactly one row for the cut file, with its name as the title
        // and a duration of 3000 - 1000 = 2000 ms.
        assertEquals(1, media.count("_data = ? AND title = ? AND duration = ?", cut.getAbsolutePath(), "cut", "2000"));
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // 2016 ms is the length of the 84 kept frames, 41 to 124, at 24 ms each; the download list
        // must then show the cut as its first row.
        Host.mediaLasts(2016);
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        ListView list = downloads.findViewById(R.id.listview);
        assertEquals("cut", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void refusesAnEmptyNameAndAFileItCannotRead() throws Exception {
        File song = new File(Environment.getExternalStorageDirectory(), "song.mp3");
        makeMp3(song);
        RingdroidEditActivity editor = open(song.getPath());
        // Saving with an empty name must only show a toast: nothing is written, not even the
        // output folder, and the editor stays open.
        editor.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(FileUtils.PATH_FOLDER).exists());
        assertFalse(editor.isFinishing());

        // A path with no file behind it must be rejected as soon as the editor opens, with a
        // toast, and the editor must close.
        RingdroidEditActivity missing = open(new File(Environment.getExternalStorageDirectory(), "gone.mp3").getPath());
        assertEquals("This file can't be read", ShadowToast.getTextOfLatestToast());
        assertTrue(missing.isFinishing());
    }
}
