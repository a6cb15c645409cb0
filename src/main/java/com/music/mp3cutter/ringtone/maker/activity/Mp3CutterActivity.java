/*
 * Scans external storage recursively for MP3 files when the activity is created, shows them in a
 * list, and lets each row either play the file or open an options dialog. getPlaylist fills
 * mListItem before the adapter is built on it. The EditListener created in onCreate carries row
 * clicks from the adapter back to the activity. From the options dialog a file can be opened in
 * the editor, deleted after confirmation, set as the default ringtone, or passed to the contact
 * picker, and the picker may be preceded by an interstitial ad. Playback goes through the shared
 * MyMusicPlayer, which is released in onStop.
 */
package com.music.mp3cutter.ringtone.maker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.music.mp3cutter.ringtone.maker.ChooseContactActivity;
import com.music.mp3cutter.ringtone.maker.R;
import com.music.mp3cutter.ringtone.maker.RingdroidEditActivity;
import com.music.mp3cutter.ringtone.maker.adapter.DialogAdapter;
import com.music.mp3cutter.ringtone.maker.adapter.MediaFileAdapter;
import com.music.mp3cutter.ringtone.maker.model.EditDialogItem;
import com.music.mp3cutter.ringtone.maker.model.Mp3File;
import com.music.mp3cutter.ringtone.maker.ultis.AdsUtils.InterstitialFbUtils;
import com.music.mp3cutter.ringtone.maker.ultis.Logger;
import com.music.mp3cutter.ringtone.maker.ultis.MyMusicPlayer;
import com.music.mp3cutter.ringtone.maker.ultis.MyUltis;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

public class Mp3CutterActivity extends AppCompatActivity {

    private static final String TAG = Mp3CutterActivity.class.getName();
    ListView mListView;
    private static final int REQUEST_CODE_EDIT = 1;
    private static final int REQUEST_CODE_CHOOSE_CONTACT = 2;
    private static final int CMD_EDIT = 4;
    private static final int CMD_DELETE = 5;
    private static final int CMD_SET_AS_DEFAULT = 6;
    private static final int CMD_SET_AS_CONTACT = 7;
    /**
     * Holds the scanned files in discovery order; onDelete removes entries from it and then
     * notifies mMediaFileAdapter, which was constructed with this list.
     */
    ArrayList<Mp3File> mListItem;

    MediaFileAdapter mMediaFileAdapter;
    EditListener editListener;
    AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_cutter);

        mListView = findViewById(R.id.listview);
        // Must run before the adapter is created, because the adapter constructor takes mListItem;
        // the whole storage scan runs here synchronously inside onCreate.
        initListRingtone();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        appBarLayout = findViewById(R.id.appBarLayout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mMediaFileAdapter = new MediaFileAdapter(this, R.layout.media_item, mListItem);

        // Row callbacks: an option click opens the per-file dialog, and a play click restarts
        // MyMusicPlayer on the chosen file.
        editListener = new EditListener() {
            @Override
            public void onClickOption(Mp3File mp3File) {
                Logger.e(TAG, "Edit " + mp3File.toString());
                showOptionDialog(mp3File);
            }

            @Override
            public void onClickPlayMusic(Mp3File mp3File) {
                Logger.e(TAG, "Play " + mp3File.toString());
                // Stopping first means a second play click switches tracks instead of starting on
                // top of the first; any error while checking or stopping is ignored so the restart
                // below still runs.
                try {
                    if (MyMusicPlayer.getPlayer() != null && MyMusicPlayer.getPlayer().isPlaying()) {
                        MyMusicPlayer.getPlayer().stop();
                    }
                } catch (Exception e) {
                }

                try {
                    // reset returns the player to its idle state, the only state in which
                    // setDataSource is accepted; prepare is synchronous, so start follows once the
                    // file is ready. IO or state errors are only printed, leaving nothing playing.
                    MyMusicPlayer.getPlayer().reset();
                    MyMusicPlayer.getPlayer().setDataSource(mp3File.path);
                    MyMusicPlayer.getPlayer().prepare();
                    MyMusicPlayer.getPlayer().start();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        };
        mMediaFileAdapter.setEditListener(editListener);
        mListView.setAdapter(mMediaFileAdapter);

        mMediaFileAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initListRingtone() {
        mListItem = getPlaylist();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs each time the activity stops being visible; an IllegalStateException from release
        // is printed and otherwise ignored.
        try {
            MyMusicPlayer.getInstance().release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Mp3File> getPlaylist() {
        String root = Environment.getExternalStorageDirectory().getPath();

        return getPlaylist(new File(root));
    }

    /**
     * Depth-first walk: the MP3 files directly inside root come first, then the results of each
     * subdirectory in listing order. For /a holding x.mp3 and a directory b that holds y.mp3, the
     * result is [x, y].
     */
    public ArrayList<Mp3File> getPlaylist(File root) {
        ArrayList<Mp3File> localMp3File = new ArrayList<Mp3File>();
        File[] files = root.listFiles();
        // unreadable directories give no listing
        if (files == null) {
            return localMp3File;
        }
        // The FileFilter check only decides whether any MP3 exists here; the FilenameFilter
        // listing then supplies the files, and each becomes an Mp3File through
        // MyUltis.getMediaTag. Both filters accept only the exact suffixes .mp3 and .MP3, so a
        // name like song.Mp3 is skipped.
        if (root.listFiles(new Mp3FileFilter()).length > 0) {
            for (File file : root.listFiles(new FileExtensionFilter())) {
                Mp3File song = MyUltis.getMediaTag(this, file);
                Logger.e(TAG, song.toString());
                localMp3File.add(song);
            }

        }

        // Recursion has no depth limit and enters every listed directory; one whose own listing
        // returns null ends at once with an empty list.
        for (File singleFile : root.listFiles()) {
            if (singleFile.isDirectory()) {
                localMp3File.addAll(getPlaylist(singleFile));
            }
        }
        return localMp3File;
    }

    /**
     * Sends ACTION_EDIT with the file path parsed as the data URI, aimed explicitly at
     * RingdroidEditActivity so no other app receives it; any failure to start is logged, not shown
     * to the user.
     */
    public void startEditActivity(Mp3File mp3File) {
        try {
            Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(mp3File.path));
            intent.putExtra("was_get_content_intent", true);
            intent.setClassName(getPackageName(), RingdroidEditActivity.class.getName());
            startActivityForResult(intent, REQUEST_CODE_EDIT);
        } catch (Exception e) {
            Logger.e("Ringdroid", String.format("Couldn't start activity_editor %s", e.getMessage()));
        }
    }

    /**
     * The four entries are added in the order edit, delete, default ringtone, contact, and the
     * switch below maps click positions 0 to 3 to that same order, so both must change together.
     */
    public void showOptionDialog(final Mp3File mp3File) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(mp3File.title);

        ArrayList<EditDialogItem> editDialogItems = new ArrayList<>();
        editDialogItems.add(new EditDialogItem(getString(R.string.context_menu_edit), R.drawable.ic_edit));
        editDialogItems.add(new EditDialogItem(getString(R.string.context_menu_delete), R.drawable.ic_delete));
        editDialogItems.add(new EditDialogItem(getString(R.string.context_menu_default_ringtone), R.drawable.ic_ringtone));
        editDialogItems.add(new EditDialogItem(getString(R.string.context_menu_contact), R.drawable.ic_man_user));

        builder.setAdapter(new DialogAdapter(this, editDialogItems), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Logger.e(TAG, "OnClick " + i);
                switch (i) {
                    case 0:
                        startEditActivity(mp3File);
                        break;
                    case 1:
                        confirmDelete(mp3File);
                        break;
                    case 2:
                        setAsDefaultRingtoneOrNotification(mp3File);
                        break;
                    case 3:
                        chooseContactForRingtone(mp3File);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * If the ad helper reports that an interstitial can be shown, opening the contact picker is
     * deferred to the ad's callback; otherwise it opens at once. Exceptions are logged, and the
     * result is true in every case.
     */
    private boolean chooseContactForRingtone(Mp3File mp3File) {
        try {

            final Uri uri = Uri.parse(mp3File.getPath());
            if (InterstitialFbUtils.getInstance().canShowInterstitialAd()) {
                InterstitialFbUtils.getInstance().showInterstitialAd(() -> goToContactActivity(uri));
            } else {
                goToContactActivity(uri);
            }


        } catch (Exception e) {
            Log.e("Ringdroid", "Couldn't open Choose Contact window");
        }
        return true;
    }

    /**
     * The explicit class name keeps this ACTION_EDIT intent inside the app; the file URI travels
     * as the intent data.
     */
    private void goToContactActivity(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_EDIT, uri);
        intent.setClassName(getApplicationContext(), ChooseContactActivity.class.getName());
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_CONTACT);
    }


    @Override
    public boolean onNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home and closes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Deletion happens only through the positive button; the negative button and cancelling the
     * dialog both leave the file in place.
     */
    private void confirmDelete(final Mp3File f) {
        String message =
                getResources().getText(R.string.confirm_delete_ringdroid)
                        + " " + f.title;
        CharSequence titleText = getResources().getText(R.string.delete_ringtone);
        new android.app.AlertDialog.Builder(this)
                .setTitle(titleText)
                .setMessage(message)
                .setPositiveButton(
                        R.string.delete_ok_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                onDelete(f);
                            }
                        })
                .setNegativeButton(
                        R.string.delete_cancel_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Do nothing -- just let the dialog close.
                            }
                        })
                .setCancelable(true)
                .show();
    }

    private void onDelete(Mp3File f) {
        // Deletes the file itself and takes its row off the list.
        new File(f.getPath()).delete();
        mListItem.remove(f);
        mMediaFileAdapter.notifyDataSetChanged();
    }

    /**
     * On Android M and later, writing the default ringtone needs the write-settings grant. Without
     * it, and on any version below M, where the first check fails as well, the system screen for
     * that grant is opened instead and the user must pick the option again afterward. The file
     * path itself is parsed as the ringtone URI.
     */
    private void setAsDefaultRingtoneOrNotification(Mp3File f) {
        int ringtoneType = RingtoneManager.TYPE_RINGTONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(this)) {
            RingtoneManager.setActualDefaultRingtoneUri(Mp3CutterActivity.this, ringtoneType, Uri.parse(f.getPath()));
            Toast.makeText(this, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            startActivity(intent);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Implemented in onCreate and handed to MediaFileAdapter; each method receives the Mp3File of
     * the row the user acted on.
     */
    public interface EditListener {
        void onClickOption(Mp3File mp3File);

        void onClickPlayMusic(Mp3File mp3File);

    }

    /**
     * Accepts non-directory files whose names end in .mp3 or .MP3, so a directory named music.mp3
     * is rejected.
     */
    class Mp3FileFilter implements FileFilter
    {
        @Override
        public boolean accept(File file)
        {
            if(file.getName().endsWith(".mp3")||file.getName().endsWith(".MP3")){
                return !file.isDirectory();
            }
            return false;
        }
    }

    /**
     * Applies the same rule as Mp3FileFilter to a name and its parent directory, rebuilding the
     * File so isDirectory can be tested.
     */
    class FileExtensionFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            return (name.endsWith(".mp3") || name.endsWith(".MP3")) && !new File(dir, name).isDirectory();
        }
    }

}
