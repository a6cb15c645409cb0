/*
 * Checks the screen that lists other apps and, separately, the time formatting in MyUltis. The
 * list must hold nine entries, and each entry's row and download button open a Play Store address
 * with ACTION_VIEW. setUp installs a Picasso whose downloader fails every request, so icon loads
 * end in an IOException instead of reaching the network.
 */
package com.music.mp3cutter.ringtone.maker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.music.mp3cutter.ringtone.maker.activity.MoreAppActivity;
import com.music.mp3cutter.ringtone.maker.ultis.MyUltis;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MoreAppActivityTest {
    /**
     * Static so the Picasso singleton is set only once per JVM: Picasso.setSingletonInstance
     * throws if an instance is already set, and setUp runs before each test.
     */
    private static boolean offline;

    /** The icons' addresses are outside hosts: Picasso gets a downloader that reaches none. */
    @Before
    public void setUp() {
        if (!offline) {
            offline = true;
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).downloader(new Downloader() {
                @Override
                public Response load(Uri uri, int networkPolicy) throws IOException {
                    throw new IOException("no network in tests: " + uri);
                }

                @Override
                public void shutdown() {
                }
            }).build());
        }
    }

    @Test
    public void showsNineAppsAndARowOrItsButtonOpensTheRowsUrl() {
        MoreAppActivity activity = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        // Runs pending main-looper tasks so that the list is filled and laid out before any rows
        // are read.
        shadowOf(getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(9, list.getAdapter().getCount());
        View row = list.getChildAt(1);
        assertEquals("Instagram", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Instagram is a simple way to capture and share the world’s moments",
                ((TextView) row.findViewById(R.id.tvDescription)).getText().toString());

        // The row click and the row's download button must both open the row's store address; rows
        // 1 and 2 hold different apps, so each check sees its own URL.
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.instagram.android", open.getData().toString());
        list.getChildAt(2).findViewById(R.id.btnDownload).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=vStudio.Android.Camera360",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void timesShowMinutesAndSecondsWithHoursPastAnHour() {
        // Worked cases: 65 s is 1 min 5 s, giving 01:05. 3599 s stays under an hour and shows only
        // minutes and seconds. 3665 s is 1 h 1 min 5 s, giving 1:01:05 with the hour unpadded.
        assertEquals("00:00", MyUltis.formatSecondValue(0));
        assertEquals("01:05", MyUltis.formatSecondValue(65));
        assertEquals("59:59", MyUltis.formatSecondValue(3599));
        assertEquals("1:01:05", MyUltis.formatSecondValue(3665));
    }
}
