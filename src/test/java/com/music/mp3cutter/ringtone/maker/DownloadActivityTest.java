/*
 * Checks the Downloads screen through its per-row options dialog: setting the default ringtone,
 * which needs the write-settings permission, listing files from subfolders, and deleting. setUp
 * makes Bell.mp3 in the ringtones folder with a 5016 ms duration and opens the screen. choose and
 * confirm then drive the dialog for row 0.
 */
package com.music.mp3cutter.ringtone.maker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.music.mp3cutter.ringtone.maker.activity.DownloadActivity;
import com.music.mp3cutter.ringtone.maker.model.Mp3File;
import com.music.mp3cutter.ringtone.maker.ultis.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    private File bell;
    private DownloadActivity downloads;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Host.mediaLasts(5016);
        bell = new File(FileUtils.PATH_FOLDER, "Bell.mp3");
        RingdroidEditActivityTest.makeMp3(bell);
        // Registers the duration for reads by path as well; Host.mediaLasts covers reads by file
        // descriptor.
        ShadowMediaMetadataRetriever.addMetadata(bell.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5016");
        downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // Runs queued main-thread work so the list has its rows before tests touch it.
        shadowOf(getMainLooper()).idle();
        list = downloads.findViewById(R.id.listview);
    }

    private void choose(int option) {
        list.getChildAt(0).findViewById(R.id.btnOption).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    /**
     * Taps the positive button of the latest alert dialog, then runs any work that tap posts.
     */
    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void setsTheDefaultRingtoneOnlyWithTheWriteSettingsPermission() {
        Host.TableProvider media = Host.media();
        Host.allowWriteSettings(false);
        choose(R.id.layoutSetDefaultRingtone);
        confirm();
        // Without the permission, the app sends the user to the system settings screen and inserts
        // no media row.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(downloads).getNextStartedActivity().getAction());
        assertEquals(0, media.count(null));

        Host.allowWriteSettings(true);
        // No confirm follows here; the assertions below expect the row and the setting to be
        // written by the option tap alone.
        choose(R.id.layoutSetDefaultRingtone);
        assertEquals(1, media.count("_data = ? AND is_ringtone = ? AND duration = ?", bell.getAbsolutePath(), "1", "5016"));
        String ringtone = Settings.System.getString(downloads.getContentResolver(), Settings.System.RINGTONE);
        // The media table is fresh, so the inserted row has id 1, and the default ringtone URI
        // ends with it.
        assertTrue(ringtone, ringtone.endsWith("/audio/media/1"));
    }

    @Test
    public void listsTheFilesOfSubfoldersButNotTheFoldersAndShowsAFileGoneSinceWithoutDuration() throws Exception {
        File chime = new File(FileUtils.PATH_FOLDER, "Saved/Chime.mp3");
        RingdroidEditActivityTest.makeMp3(chime);
        ListView rows = Robolectric.buildActivity(DownloadActivity.class).setup().get().findViewById(R.id.listview);
        // Two rows, Bell then Chime: the file in the Saved subfolder is listed, but the folder
        // itself is not.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(chime.getAbsolutePath(), ((Mp3File) rows.getAdapter().getItem(1)).getPath());
        assertTrue(chime.delete());
        // The row view is built after Chime is deleted, so its duration cannot be read and shows
        // as 00:00.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("00:00", ((TextView) row.findViewById(R.id.tvDuration)).getText().toString());
    }

    @Test
    public void deleteRemovesTheFileAndReadsTheListAgain() {
        assertEquals(1, list.getAdapter().getCount());
        choose(R.id.layoutDelete);
        confirm();
        assertFalse(bell.exists());
        // Deleting also reloads the list, which leaves it empty.
        assertEquals(0, list.getAdapter().getCount());
    }
}
