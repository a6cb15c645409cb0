/*
 * Checks the online ringtone library. The popular tab fills from the local test server, plays
 * previews through the shared MyMusicPlayer, streams and downloads files, and places a native ad
 * among its rows. setUp starts the server, builds the activity and waits until the popular
 * RecyclerView in the fragment tagged 1 has four children: three ringtones and the ad. Rows are
 * found by title through row, and item maps a row to its RingtoneLibraryItem so its playback state
 * can be read. Other tests point the catalog at an unreachable address, drop the network or call
 * the ad-insertion method through reflection.
 */
package com.music.mp3cutter.ringtone.maker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeBannerAd;
import com.music.mp3cutter.ringtone.maker.activity.RingtoneLibraryActivity;
import com.music.mp3cutter.ringtone.maker.adapter.LibraryAdapter;
import com.music.mp3cutter.ringtone.maker.fragment.LibraryFragment;
import com.music.mp3cutter.ringtone.maker.model.RingtoneLibraryItem;
import com.music.mp3cutter.ringtone.maker.ultis.FileUtils;
import com.music.mp3cutter.ringtone.maker.ultis.MyMusicPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The h1000dp qualifier gives a screen 1000dp tall, which sets how many rows the RecyclerView lays
 * out as children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class RingtoneLibraryActivityTest {
    private String server;
    private RingtoneLibraryActivity library;
    private RecyclerView popular;

    @Before
    public void setUp() throws Exception {
        // Holds the base URL that tests append catalog paths to, and that the catalog.url property
        // is restored to.
        server = TestServer.start();
        Host.mediaLasts(3000);
        library = Robolectric.buildActivity(RingtoneLibraryActivity.class).setup().get();
        popular = library.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.rclv);
        TestServer.waitFor(() -> popular.getChildCount() == 4);
    }

    /**
     * Ad rows have no tvTitle, so only ringtone rows can match; the test fails with the title when
     * none does.
     */
    private View row(String title) {
        for (int i = 0; i < popular.getChildCount(); i++) {
            TextView name = popular.getChildAt(i).findViewById(R.id.tvTitle);
            if (name != null && name.getText().toString().equals(title)) {
                return popular.getChildAt(i);
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void popularListsTheServersRingtonesInItsOrderAndPlaysAPreview() throws Exception {
        List<String> expected = new ArrayList<>();
        Matcher titles = Pattern.compile("\"title\":\"([^\"]*)\"")
                .matcher(new Scanner(new URL(server + "/ringtone/popular_list.php").openStream()).useDelimiter("\\A").next());
        while (titles.find()) {
            expected.add(titles.group(1));
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < popular.getChildCount(); i++) {
            TextView name = popular.getChildAt(i).findViewById(R.id.tvTitle);
            shown.add(name == null ? "ad" : name.getText().toString());
        }
        // The ad is expected third, at index 2, between the server's entries.
        expected.add(2, "ad");
        assertEquals(expected, shown);

        // Play, pause and play again on one row must start, pause and resume the shared player;
        // only the first start waits for the stream to prepare.
        row("Soft Chime").findViewById(R.id.btnPlay).performClick();
        TestServer.waitFor(() -> MyMusicPlayer.getPlayer().isPlaying());
        row("Soft Chime").findViewById(R.id.btnPlay).performClick();
        assertFalse(MyMusicPlayer.getPlayer().isPlaying());
        row("Soft Chime").findViewById(R.id.btnPlay).performClick();
        assertTrue(MyMusicPlayer.getPlayer().isPlaying());
    }

    private RingtoneLibraryItem item(String title) {
        // getChildAdapterPosition turns the laid-out row into an adapter position, whose item
        // holds the row's playback state.
        return (RingtoneLibraryItem) ((LibraryAdapter) popular.getAdapter()).getItem(popular.getChildAdapterPosition(row(title)));
    }

    @Test
    public void aTapWhileTheStreamLoadsWaitsForItAndTheRewardDialogStopsTheTicker() throws Exception {
        CountDownLatch loaded = new CountDownLatch(1);
        // The media info provider blocks until the latch opens, keeping the stream in its loading
        // phase so both taps below land before it is ready.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                loaded.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
        // EMULATE makes the shadow player behave like a real one when it is called in the wrong
        // state, instead of throwing, so calls made while the stream loads don't fail the test.
        shadowOf(MyMusicPlayer.getPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        row("Soft Chime").findViewById(R.id.btnPlay).performClick();
        row("Soft Chime").findViewById(R.id.btnPlay).performClick();
        loaded.countDown();
        TestServer.waitFor(() -> MyMusicPlayer.getPlayer().isPlaying());
        // Two taps during loading must still end in PLAYING, rather than the second tap pausing a
        // stream that has not started.
        assertEquals(RingtoneLibraryItem.State.PLAYING, item("Soft Chime").state);

        // Downloading Low Hum opens the reward dialog; accepting it must stop the periodic row
        // redraws, seen as no onChanged over three seconds of looper time.
        row("Low Hum").findViewById(R.id.btnDownload).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        int[] redraws = {0};
        popular.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, redraws[0]);
    }

    @Test
    public void aStreamThatFailsClosesTheLoadingDialogAndStopsTheRow() throws Exception {
        // Registers an IOException for this ringtone's URL, so preparing its stream fails; the
        // loading dialog must show, then close, and the row's state must return to STOP.
        ShadowMediaPlayer.addException(DataSource.toDataSource(item("Soft Chime").getUrl()), new IOException("unreachable"));
        row("Soft Chime").findViewById(R.id.btnPlay).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TestServer.waitFor(() -> !loading.isShowing());
        assertEquals(RingtoneLibraryItem.State.STOP, item("Soft Chime").state);
    }

    @Test
    public void aListThatCannotBeLoadedHidesItsProgressAndSaysSo() throws Exception {
        // Points the catalog.url property at port 1 on the loopback address, where the test
        // expects loading to fail; the finally block restores the server address for later tests.
        System.setProperty("catalog.url", "http://127.0.0.1:1/");
        try {
            RingtoneLibraryActivity failed = Robolectric.buildActivity(RingtoneLibraryActivity.class).setup().get();
            View progress = failed.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.progressBar);
            // A failed load must hide the progress bar and show load_error.
            TestServer.waitFor(() -> progress.getVisibility() == View.GONE);
            assertEquals(failed.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("catalog.url", server);
        }
    }

    @Test
    public void downloadSavesTheFileAndItsMediaRowOnceTheRewardGateIsLifted() throws Exception {
        Host.TableProvider media = Host.media();
        // The download is expected in FileUtils.PATH_FOLDER, named after the ringtone title.
        File saved = new File(FileUtils.PATH_FOLDER + "Morning Bell.mp3");
        row("Morning Bell").findViewById(R.id.btnDownload).performClick();
        // With the reward gate in place, the first click only opens a dialog, and nothing is saved
        // even after idling.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(getMainLooper()).idle();
        assertFalse(saved.exists());

        // A duration lookup on the saved path will return 3000, registered before the file exists.
        ShadowMediaMetadataRetriever.addMetadata(saved.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ((MyApplication) library.getApplication()).isShowRewardAds = false;
        row("Morning Bell").findViewById(R.id.btnDownload).performClick();
        TestServer.waitFor(() -> media.count("_data = ?", saved.getAbsolutePath()) == 1);
        // The saved bytes must equal the file the server serves from stubs/catalog, and the row's
        // download button must then be disabled.
        assertArrayEquals(Files.readAllBytes(new File("stubs/catalog/Morning Bell.mp3").toPath()), Files.readAllBytes(saved.toPath()));
        shadowOf(getMainLooper()).idle();
        assertFalse(row("Morning Bell").findViewById(R.id.btnDownload).isEnabled());
    }

    @Test
    public void withoutNetworkADialogsOkClosesTheScreen() {
        ConnectivityManager connectivity = library.getSystemService(ConnectivityManager.class);
        // A null active network makes the next library screen open with an alert, and its positive
        // button must finish that screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RingtoneLibraryActivity offline = Robolectric.buildActivity(RingtoneLibraryActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void theAdGoesThirdOrLastAndNeverTwice() throws Exception {
        // addNativeAds, items and libraryAdapter are private, so reflection calls the method on
        // fragments whose list is set by hand.
        Method add = LibraryFragment.class.getDeclaredMethod("addNativeAds", NativeBannerAd.class);
        Field items = LibraryFragment.class.getDeclaredField("items");
        Field adapter = LibraryFragment.class.getDeclaredField("libraryAdapter");
        add.setAccessible(true);
        items.setAccessible(true);
        adapter.setAccessible(true);
        NativeBannerAd ad = new NativeBannerAd(library, "");
        // For list sizes 0 to 4 the ad is added twice. An empty list stays empty. Size 1 gets the
        // ad at index 1 and size 2 at index 2, last in both cases. Sizes 3 and 4 get it at index
        // 2, third. The list grows by exactly one, so the second call adds nothing.
        for (int size = 0; size <= 4; size++) {
            LibraryFragment fragment = LibraryFragment.newInstance(1);
            List<Object> list = new ArrayList<>(Arrays.asList("a", "b", "c", "d").subList(0, size));
            items.set(fragment, list);
            adapter.set(fragment, new LibraryAdapter(library, list, null));
            add.invoke(fragment, ad);
            add.invoke(fragment, ad);
            assertEquals(size == 0 ? -1 : Math.min(size, 2), list.indexOf(ad));
            assertEquals(size == 0 ? 0 : size + 1, list.size());
        }
    }
}
