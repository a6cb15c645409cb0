/*
 * Checks two things: a tap in the contact chooser sets the ringtone of the tapped contact only,
 * and the Downloads screen's assign-to-contact option opens the chooser with the file's path as
 * its data. Both tests run under Robolectric against the in-memory contacts and media providers
 * from Host.
 */
package com.music.mp3cutter.ringtone.maker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.music.mp3cutter.ringtone.maker.activity.DownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ChooseContactActivityTest {
    /**
     * A file under the external storage ringtones folder. The second test expects the Downloads
     * screen to list it first.
     */
    private final String ringtone = Environment.getExternalStorageDirectory() + "/media/audio/ringtones/RingtoneMaker/Bell.mp3";

    @Test
    public void aTapSetsThatContactsRingtoneOnly() {
        Host.TableProvider contacts = Host.contacts();
        // The names are inserted unsorted; the chooser orders them by name, so row 1 is Bob.
        for (String name : new String[]{"Carol", "Alice", "Bob"}) {
            ContentValues values = new ContentValues();
            values.put("display_name", name);
            contacts.db.insert("t", null, values);
        }
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(ringtone));
        ChooseContactActivity chooser = Robolectric.buildActivity(ChooseContactActivity.class, intent).setup().get();
        shadowOf((ListView) chooser.findViewById(R.id.listview)).performItemClick(1);

        assertEquals(1, contacts.count("display_name = ? AND custom_ringtone = ?", "Bob", ringtone));
        // Shows that the update touched one row only: the other two contacts still have no
        // ringtone.
        assertEquals(2, contacts.count("custom_ringtone IS NULL"));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void downloadsAssignToContactOpensTheChooserWithTheFile() throws Exception {
        Host.mediaLasts(3000);
        RingdroidEditActivityTest.makeMp3(new File(ringtone));
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // Runs queued main-thread work so the list is filled before its first row is clicked.
        shadowOf(getMainLooper()).idle();
        ((ListView) downloads.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.btnOption).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutAssignToContact).performClick();

        Intent started = shadowOf(downloads).getNextStartedActivity();
        assertEquals(ChooseContactActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ringtone, started.getData().toString());
    }
}
