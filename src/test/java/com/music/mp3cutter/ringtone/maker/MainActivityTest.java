package com.music.mp3cutter.ringtone.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void homeShowsItsButtonsAndBackAsksBeforeClosing() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("MP3 Cutter", ((Button) activity.findViewById(R.id.btn_mp3_cutter)).getText().toString());
        assertEquals("Rate us", ((Button) activity.findViewById(R.id.btn_rate_us)).getText().toString());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
        ViewGroup adSlot = activity.findViewById(R.id.layoutNativeAds);
        TestServer.waitFor(() -> adSlot.getChildCount() == 1);

        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btnCancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        exit.findViewById(R.id.btnConfirm).performClick();
        assertTrue(activity.isFinishing());
    }
}
