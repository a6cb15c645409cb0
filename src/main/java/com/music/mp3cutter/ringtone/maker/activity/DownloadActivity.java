/*
 * Lists every file found under a ringtones folder on external storage and lets the user act on
 * each one through an option dialog. onCreate builds the list with getPlaylist, hands it to a
 * MediaFileAdapter, and sets the adapter's edit listener so that tapping a row's option opens
 * showOptionDialog. The dialog leads to three actions: setting the clip as the default phone
 * ringtone, picking a contact through ChooseContactActivity, or a confirmed delete. Delete rescans
 * the folder and gives the fresh list to the adapter. getUriFromPath maps a file path to its
 * MediaStore audio row and is shared by delete and set-default, while the shared MyMediaPlayer
 * instance is stopped when the activity stops or a contact is to be chosen.
 */
package com.music.mp3cutter.ringtone.maker.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.NetworkUtils;
import com.facebook.ads.NativeBannerAd;
import com.google.android.material.appbar.AppBarLayout;
import com.music.mp3cutter.ringtone.maker.ChooseContactActivity;
import com.music.mp3cutter.ringtone.maker.R;
import com.music.mp3cutter.ringtone.maker.adapter.MediaFileAdapter;
import com.music.mp3cutter.ringtone.maker.model.Mp3File;
import com.music.mp3cutter.ringtone.maker.ultis.AdsUtils.AdsListener;
import com.music.mp3cutter.ringtone.maker.ultis.AdsUtils.NativeBannerAdsFbUtils;
import com.music.mp3cutter.ringtone.maker.ultis.Logger;
import com.music.mp3cutter.ringtone.maker.ultis.MyMediaPlayer;
import com.music.mp3cutter.ringtone.maker.ultis.MyUltis;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

public class DownloadActivity extends AppCompatActivity {
    private static final int CMD_DELETE = 5;
    private static final int CMD_EDIT = 4;
    private static final int CMD_SET_AS_CONTACT = 7;
    private static final int CMD_SET_AS_DEFAULT = 6;
    /**
     * Request code passed to startActivityForResult when the contact picker is opened.
     */
    private static final int REQUEST_CODE_CHOOSE_CONTACT = 2;
    private static final int REQUEST_CODE_EDIT = 1;
    private static final String TAG = DownloadActivity.class.getName();
    AppBarLayout appBarLayout;
    Mp3CutterActivity.EditListener editListener;
    /**
     * The list shown by the adapter, replaced as a whole by getPlaylist on create and again after
     * each delete.
     */
    ArrayList<Mp3File> mListItem;
    ListView mListView;
    MediaFileAdapter mMediaFileAdapter;
    /**
     * Stays null when there was no network at create time; onDestroy hands it to the destroy
     * helper either way.
     */
    private NativeBannerAd nativeBannerFb;

    protected void onStop() {
        super.onStop();
        // Halts any preview started from the list, so sound does not carry on while the activity
        // is hidden.
        MyMediaPlayer.getInstance(this).stopSound();
    }

    // Accepts every file but no folder; no extension check is applied.
    class FileExtensionFilter implements FilenameFilter {
        public boolean accept(File f, String name) {
            return !new File(f, name).isDirectory();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_cutter);
        this.mListView = findViewById(R.id.listview);
        // The list must be loaded before the adapter below is constructed with it.
        initListRingtone();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.System.canWrite(this);
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        this.appBarLayout = findViewById(R.id.appBarLayout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        this.mMediaFileAdapter = new MediaFileAdapter(this, R.layout.media_item, this.mListItem);
        // An option tap on a row opens the action dialog for that file; a play tap is only logged
        // here.
        this.editListener = new Mp3CutterActivity.EditListener() {
            public void onClickOption(Mp3File mp3File) {
                Logger.e(DownloadActivity.TAG, "Edit " + mp3File.toString());
                DownloadActivity.this.showOptionDialog(mp3File);
            }

            public void onClickPlayMusic(Mp3File mp3File) {
                Logger.e(DownloadActivity.TAG, "Play " + mp3File.toString());
            }
        };
        this.mMediaFileAdapter.setEditListener(this.editListener);
        this.mListView.setAdapter(this.mMediaFileAdapter);
        this.mMediaFileAdapter.notifyDataSetChanged();
        addNativeAd();
    }

    private void addNativeAd() {
        // The ad container is made visible and filled only when a network connection exists;
        // otherwise it keeps its layout visibility and no ad object is created.
        if (NetworkUtils.isConnected()) {
            findViewById(R.id.native_banner_ad_container).setVisibility(View.VISIBLE);
            nativeBannerFb = NativeBannerAdsFbUtils.addLargeNativeBannerAd(this,
                    findViewById(R.id.native_banner_ad_container),
                    "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID", new AdsListener() {
                        public void onAdFailed() {
                            super.onAdFailed();
                        }
                    });
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        NativeBannerAdsFbUtils.destroy(nativeBannerFb);
    }

    protected void onResume() {
        super.onResume();
    }

    private void initListRingtone() {
        this.mListItem = getPlaylist();
    }

    public ArrayList<Mp3File> getPlaylist() {
        // Builds the path external storage root + /media/audio/ringtones/ + the app's download
        // folder name, creating the folder when it is absent so a first run lists an empty
        // directory.
        String path = Environment.getExternalStorageDirectory().getPath() + "/media/audio/ringtones/" + getString(R.string.app_folder_name_download);
        Logger.e(TAG, path);
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return getPlaylist(folder);
    }

    /**
     * Recursive walk. The filter accepts every file, so the first loop turns each file, but no
     * subfolder, into an Mp3File. The second loop then adds the contents of each subfolder.
     * Returns an empty list when rootFile cannot be listed.
     */
    public ArrayList<Mp3File> getPlaylist(File rootFile) {
        ArrayList<Mp3File> fileList = new ArrayList<>();
        File[] musicList = rootFile.listFiles(new FileExtensionFilter());
        if (musicList == null) {
            return new ArrayList<>();
        }
        if (musicList.length > 0) {
            for (File file : musicList) {
                Mp3File mp3File = MyUltis.getMediaTag(this, file);
                Logger.e(TAG, mp3File.toString());
                fileList.add(mp3File);
            }
        }
        // Descend into subfolders as well.
        for (File file : rootFile.listFiles()) {
            if (file.isDirectory()) {
                // Results are appended depth first, so a folder's own files come before those of
                // its subfolders; for example, a root holding a.mp3 and sub/b.mp3 yields [a, b].
                fileList.addAll(getPlaylist(file));
            }
        }
        return fileList;
    }

    private void showOptionDialog(final Mp3File file) {
        // The title feature is requested before setContentView because window features cannot be
        // requested once content is set; the transparent background lets the layout's own shape
        // show.
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_download);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(file.getTitle().toUpperCase());
        dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Each action runs first and then closes this dialog; delete only opens a confirmation, so
        // the file is not removed until that second dialog is accepted.
        dialog.findViewById(R.id.layoutSetDefaultRingtone).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DownloadActivity.this.setAsDefaultRingtoneOrNotification(file);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.layoutAssignToContact).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DownloadActivity.this.chooseContactForRingtone(file);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.layoutDelete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DownloadActivity.this.confirmDelete(file);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private boolean chooseContactForRingtone(Mp3File userSelectedClip) {
        // Passes -1 as the adapter's current play position and stops the shared player before
        // leaving for the contact picker.
        this.mMediaFileAdapter.setCurrentPlay(-1);
        MyMediaPlayer.getInstance(this).stopSound();
        // A failure to start the picker is only logged, and the method returns true either way.
        try {
            goToContactActivity(Uri.parse(userSelectedClip.getPath()));
        } catch (Exception e) {
            Log.e("Ringdroid", "Couldn't open Choose Contact window");
        }
        return true;
    }

    private void goToContactActivity(Uri uri) {
        // The clip's path goes in as the intent data with ACTION_EDIT, and setClassName pins the
        // intent to ChooseContactActivity inside this app.
        Intent intent = new Intent(Intent.ACTION_EDIT, uri);
        intent.setClassName(getApplicationContext(), ChooseContactActivity.class.getName());
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_CONTACT);
    }

    /**
     * Up navigation behaves like the back button.
     */
    public boolean onNavigateUp() {
        onBackPressed();
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow finishes this activity, and the item is still passed on to the
        // superclass handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void confirmDelete(final Mp3File mp3File) {
        // The message is the delete confirmation text, then a space, then the clip title.
        String message = getResources().getText(R.string.confirm_delete_ringdroid) + " " + mp3File.title;
        CharSequence title = getResources().getText(R.string.delete_ringtone);
        // Only the positive button leads to onDelete; the negative button and cancelling both
        // close the dialog with no action.
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(R.string.delete_ok_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                DownloadActivity.this.onDelete(mp3File);
            }
        }).setNegativeButton(R.string.delete_cancel_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).setCancelable(true).show();
    }

    private void onDelete(Mp3File userSelectedClip) {
        // Playback is paused only when the clip being deleted is the adapter's current path and
        // the shared player exists.
        if (userSelectedClip.getPath().equals(this.mMediaFileAdapter.getCurrentPath()) && MyMediaPlayer.getInstance(this).getMediaPlayer() != null) {
            MyMediaPlayer.getInstance(this).pauseSound();
        }
        // The MediaStore row is removed first, then the file itself; each step catches its own
        // exceptions, so a failure in one does not stop the other.
        try {
            Uri uri = getUriFromPath(userSelectedClip.getPath());
            if (uri != null) {
                getContentResolver().delete(uri, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new File(userSelectedClip.getPath()).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The folder is rescanned instead of one item being removed, so the list matches what is
        // on disk even if a delete step failed.
        this.mListItem = getPlaylist();
        this.mMediaFileAdapter.setmList(this.mListItem);
        this.mMediaFileAdapter.notifyDataSetChanged();
    }

    private Uri getUriFromPath(String path) {
        // Queries the external audio table for the row whose _data column equals the exact path.
        // The first match's _id is appended to the table URI, so id 42 gives the audio URI
        // followed by /42, and the method returns null when no row matches.
        Uri audioUri = MediaStore.Audio.Media.getContentUri("external");
        Cursor cursor = getContentResolver().query(audioUri, new String[]{"_id", "title", "_data"}, "_data = ?", new String[]{path}, null);
        Logger.e(TAG, "audioUri = " + audioUri.toString() + " count " + cursor.getCount());
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            long id = cursor.getLong(0);
            cursor.close();
            return Uri.parse(audioUri.toString() + "/" + id);
        }
        cursor.close();
        return null;
    }

    private void setAsDefaultRingtoneOrNotification(Mp3File clip) {
        // From API 23 on, changing the default ringtone needs the write-settings grant; without it
        // the user is offered the system settings screen and the method returns without changing
        // anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            CharSequence message = getResources().getText(R.string.enable_permission);
            CharSequence title = getResources().getText(R.string.permission_title);
            new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(R.string.btn_open_setting, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    DownloadActivity.this.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS));
                }
            }).setNegativeButton(R.string.delete_cancel_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).setCancelable(true).show();
            return;
        }
        String artist = "" + getResources().getText(R.string.artist_name);
        // Reuses an existing MediaStore row for this path when there is one; otherwise a new row
        // marked as a ringtone is inserted below.
        Uri oldRingtoneUri = getUriFromPath(clip.getPath());
        if (oldRingtoneUri == null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, Uri.parse(clip.getPath()));
            // The duration in milliseconds is read from the file's metadata, and the retriever is
            // released right after.
            int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", clip.getPath());
            contentValues.put("title", clip.getTitle());
            // A blank artist falls back to the app's artist_name string.
            if (TextUtils.isEmpty(clip.getArtist())) {
                artist = getString(R.string.artist_name);
            } else {
                artist = clip.getArtist();
            }
            contentValues.put("artist", artist);
            contentValues.put("is_ringtone", true);
            contentValues.put("duration", duration);
            oldRingtoneUri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(clip.getPath()), contentValues);
        }
        // The row URI, whether found or newly inserted, becomes the phone's default ringtone, and
        // a success toast follows.
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, oldRingtoneUri);
        Toast.makeText(this, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
