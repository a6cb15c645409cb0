/*
 * Drives the home screen through Robolectric against the local test server that setUp starts
 * before each test. It covers the home buttons and exit dialog, the audio recorder dialog, the
 * rating dialog, and the related-apps strip with the suggestion screen it leads to. Each test
 * builds a fresh MainActivity and clicks views. It then reads dialogs through ShadowDialog and
 * launched intents through getNextStartedActivity, which hands each started intent back once, so a
 * later call sees the next one. Anything filled in from the server, such as the ad slot and the
 * suggestion lists, is awaited through TestServer.waitFor.
 */
package com.music.mp3cutter.ringtone.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.music.mp3cutter.ringtone.maker.suggestion.SuggestionActivity;
import com.music.mp3cutter.ringtone.maker.ultis.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        // Started before every test so that content the screen loads once it is set up, such as
        // the ad slot and the related apps, has a server to come from.
        TestServer.start();
    }

    @Test
    public void homeShowsItsButtonsAndBackAsksBeforeClosing() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("MP3 Cutter", ((Button) activity.findViewById(R.id.btn_mp3_cutter)).getText().toString());
        assertEquals("Rate us", ((Button) activity.findViewById(R.id.btn_rate_us)).getText().toString());
        // The check uses contains rather than equals, so the latest permission request may ask for
        // other permissions along with RECORD_AUDIO.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
        ViewGroup adSlot = activity.findViewById(R.id.layoutNativeAds);
        // The ad slot fills asynchronously, so the test waits until exactly one child view has
        // been added instead of checking right after setup.
        TestServer.waitFor(() -> adSlot.getChildCount() == 1);

        // The first back press must show the exit dialog instead of finishing; Cancel then
        // dismisses it and leaves the activity running.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btnCancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        // The second press is answered through the dialog captured after the first press; Confirm
        // must finish the activity.
        activity.onBackPressed();
        exit.findViewById(R.id.btnConfirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recorderRecordsThenOpensTheEditorAndCloseDiscards() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The button with id btn_more_app opens the recording dialog, whose btnRecord toggles
        // between starting and stopping a recording.
        activity.findViewById(R.id.btn_more_app).performClick();
        Dialog recorder = ShadowDialog.getLatestDialog();
        // The first click starts recording, which must create the FileUtils.PATH_FOLDER directory
        // and reveal the chronometer.
        recorder.findViewById(R.id.btnRecord).performClick();
        assertTrue(new File(FileUtils.PATH_FOLDER).isDirectory());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.chronometer).getVisibility());
        // The second click stops recording, dismisses the dialog and opens RingdroidEditActivity
        // with the recording path as data, named Record_ plus digits with an .m4a extension.
        recorder.findViewById(R.id.btnRecord).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingdroidEditActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getData().toString().matches(FileUtils.PATH_FOLDER + "Record_\\d+\\.m4a"));
        assertFalse(recorder.isShowing());
        // The shadowed recorder writes no file, so the test creates one at that path itself;
        // reopening the dialog and closing it without recording must leave this earlier recording
        // on disk.
        File kept = new File(editor.getData().toString());
        assertTrue(kept.createNewFile());
        activity.findViewById(R.id.btn_more_app).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        assertTrue(kept.exists());

        activity.findViewById(R.id.btn_more_app).performClick();
        recorder = ShadowDialog.getLatestDialog();
        recorder.findViewById(R.id.btnRecord).performClick();
        // recordingFile is private, so reflection reads the path of the recording now in progress;
        // closing the dialog mid-recording must delete that partial file and dismiss the dialog.
        Field field = MainActivity.class.getDeclaredField("recordingFile");
        field.setAccessible(true);
        File partial = (File) field.get(activity);
        assertTrue(partial.createNewFile());
        recorder.findViewById(R.id.btnClose).performClick();
        assertFalse(partial.exists());
        assertFalse(recorder.isShowing());
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aRecorderThatCannotStartShowsRecordAgainAndSaysSo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_more_app).performClick();
        ImageView record = ShadowDialog.getLatestDialog().findViewById(R.id.btnRecord);
        // With BusyMicrophone installed, the click hits a failing start, and the button must fall
        // back to its ic_play image while a toast shows record_error.
        record.performClick();
        assertEquals(R.drawable.ic_play, shadowOf(record.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.record_error), ShadowToast.getTextOfLatestToast());
    }

    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            throw new IllegalStateException("start failed: microphone busy");
        }
    }

    @Test
    public void theAppStaysMarkedRunningWhileAnyActivityIsStarted() {
        // Two MainActivity instances are started and only the first is paused and stopped;
        // is_running in the "app" preferences must stay true because the second is still started.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        home.pause().stop();
        assertTrue(home.get().getSharedPreferences("app", Context.MODE_PRIVATE).getBoolean("is_running", false));
    }

    @Test
    public void rateSendsFeedbackBelowFiveStarsAndOpensTheStoreAtFive() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Expected intent data indexed by stars - 4: four stars selects the first entry, a mailto
        // link sent with ACTION_SENDTO, and five stars selects the second, a market page opened
        // with ACTION_VIEW.
        String[] opened = {"mailto:feedback@support.example", "market://details?id=com.music.mp3cutter.ringtone.maker"};
        for (int stars = 4; stars <= 5; stars++) {
            activity.findViewById(R.id.btn_rate_us).performClick();
            Dialog rate = ShadowDialog.getLatestDialog();
            ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(stars);
            rate.findViewById(R.id.btnRate).performClick();
            assertFalse(rate.isShowing());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(stars == 4 ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, intent.getAction());
            assertEquals(opened[stars - 4], intent.getData().toString());
        }

        activity.findViewById(R.id.btn_rate_us).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void relatedAppsShowATileForEachOtherAppThatOpensItsStorePage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = activity.findViewById(R.id.rvSuggestion);
        // Waits until three tiles are laid out; then the strip must be visible, tile 0 shows its
        // name, and a click on tile 1 opens that app's market page.
        TestServer.waitFor(() -> tiles.getChildCount() == 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutRelatedApp).getVisibility());
        assertEquals("Voice Recorder", ((TextView) tiles.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        tiles.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.music.player", shadowOf(activity).getNextStartedActivity().getData().toString());

        // The title opens SuggestionActivity; Robolectric does not launch started activities, so
        // the test checks the intent and then builds that screen itself.
        activity.findViewById(R.id.layoutTitleSuggestion).performClick();
        assertEquals(SuggestionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SuggestionActivity suggestions = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        RecyclerView list = suggestions.findViewById(R.id.rvSuggestion2);
        TestServer.waitFor(() -> list.getChildCount() == 4);
        // Child 2 of the suggestion list has no tvName view, unlike the app rows, while child 3 is
        // an app that opens its store page when clicked.
        assertEquals(null, list.getChildAt(2).findViewById(R.id.tvName));
        list.getChildAt(3).performClick();
        assertEquals("market://details?id=com.example.alarm.clock", shadowOf(suggestions).getNextStartedActivity().getData().toString());
        suggestions.findViewById(R.id.ivBack).performClick();
        assertTrue(suggestions.isFinishing());
    }
}
