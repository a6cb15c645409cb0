/*
 * Checks the screen that scans external storage for MP3 files, plays them row by row and offers
 * edit, delete, ringtone and contact actions for each file. setUp writes test MP3s into several
 * folders, next to files that must not be listed. It tells Host each media file lasts 5000 ms,
 * then builds the activity and idles the main looper so the scan is done before any test reads the
 * list. Tests find rows by title through rowOf, and chooseOption drives a row's option dialog and
 * returns whatever activity it started.
 */
package com.music.mp3cutter.ringtone.maker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Environment;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.music.mp3cutter.ringtone.maker.activity.Mp3CutterActivity;
import com.music.mp3cutter.ringtone.maker.ultis.MyMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class Mp3CutterActivityTest {
    private final File root = Environment.getExternalStorageDirectory();
    private Mp3CutterActivity cutter;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Host.mediaLasts(5000);
        // The same MP3 content goes to the root, a subfolder and a folder two levels down;
        // notes.txt holds MP3 bytes under a .txt name and d.Mp3 has a mixed-case extension, and
        // the listing test expects neither to appear.
        for (String name : new String[]{"a.mp3", "Music/B.MP3", "Music/sub/c.mp3", "notes.txt", "d.Mp3"}) {
            RingdroidEditActivityTest.makeMp3(new File(root, name));
        }
        // A directory whose name ends in .mp3, which must not show up as a song.
        new File(root, "folder.mp3").mkdirs();
        cutter = Robolectric.buildActivity(Mp3CutterActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        list = cutter.findViewById(R.id.listview);
    }

    /**
     * Returns the index of the laid-out child whose tvTitle equals the title, failing the test
     * with that title when none matches; it assumes every adapter item has a laid-out child.
     */
    private int rowOf(String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString().equals(title)) {
                return i;
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void listsTheMp3FilesOfEveryFolderAndPlaysPausesAndResumes() {
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        // Titles are file names without extension, so exactly a, B and c must appear, with B.MP3
        // listed despite its upper-case extension.
        assertEquals(Set.of("a", "B", "c"), titles);
        // The 5000 ms media length formats as 00:05.
        assertEquals("00:05", ((TextView) list.getChildAt(0).findViewById(R.id.tvDuration)).getText().toString());

        int row = rowOf("B");
        list.getChildAt(row).findViewById(R.id.btnPlay).performClick();
        MyMediaPlayer player = MyMediaPlayer.getInstance(cutter);
        assertTrue(player.getMediaPlayer().isPlaying());
        // After 2.1 s of looper time the row's current time must read 00:02, counting whole
        // seconds only.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("00:02", ((TextView) list.getChildAt(row).findViewById(R.id.tvCurrentTime)).getText().toString());
        list.getChildAt(row).findViewById(R.id.btnPlay).performClick();
        assertFalse(player.getMediaPlayer().isPlaying());
        // After the pause, 1.1 s is allowed to pass before the observer is attached, so updates
        // queued before the pause can drain; three more seconds must then bring no onChanged,
        // showing the progress ticker stopped.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        int[] redraws = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, redraws[0]);
        // A third click resumes playback from the paused state.
        list.getChildAt(row).findViewById(R.id.btnPlay).performClick();
        assertTrue(player.getMediaPlayer().isPlaying());
    }

    /**
     * Opens the row's option dialog, clicks the item at index option, idles the looper and returns
     * the next started intent, or null when the option started nothing.
     */
    private Intent chooseOption(String title, int option) {
        list.getChildAt(rowOf(title)).findViewById(R.id.btnOption).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, option, option);
        shadowOf(getMainLooper()).idle();
        return shadowOf(cutter).getNextStartedActivity();
    }

    @Test
    public void eachOptionDoesWhatItsLabelSays() {
        String path = new File(root, "a.mp3").getAbsolutePath();
        // Option 0 opens the editor with the file's absolute path as the intent data.
        Intent edit = chooseOption("a", 0);
        assertEquals(RingdroidEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(path, edit.getData().toString());

        // Option 1 starts no activity but asks for confirmation; the positive button deletes the
        // file and drops its row, leaving two of the three.
        assertEquals(null, chooseOption("a", 1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(new File(path).exists());
        assertEquals(2, list.getAdapter().getCount());

        // With writing system settings refused, option 2 must send the user to the screen that
        // grants that permission.
        Host.allowWriteSettings(false);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, chooseOption("c", 2).getAction());

        // Option 3 opens ChooseContactActivity with the absolute path of the file in Music/sub.
        Intent contact = chooseOption("c", 3);
        assertEquals(ChooseContactActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(new File(root, "Music/sub/c.mp3").getAbsolutePath(), contact.getData().toString());
    }
}
