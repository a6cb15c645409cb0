/*
 * Hosts two LibraryFragment tabs, popular and newest, and coordinates them through one
 * RingtoneSelectedListener that both receive. The activity shows a closing dialog if no network is
 * available, builds custom tab views, and switches tabs by hiding and showing fragments that both
 * stay attached. A download click either shows the reward-ad confirmation or saves the item as an
 * MP3 under the external ringtones folder. It then refreshes both tabs and registers the file in
 * MediaStore if no row exists for it. onStop releases the shared player and downloader, and
 * onDestroy dismisses any open dialogs.
 */
package com.music.mp3cutter.ringtone.maker.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.music.mp3cutter.ringtone.maker.MyApplication;
import com.music.mp3cutter.ringtone.maker.R;
import com.music.mp3cutter.ringtone.maker.fragment.LibraryFragment;
import com.music.mp3cutter.ringtone.maker.model.RingtoneLibraryItem;
import com.music.mp3cutter.ringtone.maker.ultis.DialogUtil;
import com.music.mp3cutter.ringtone.maker.ultis.DownloadData;
import com.music.mp3cutter.ringtone.maker.ultis.Logger;
import com.music.mp3cutter.ringtone.maker.ultis.MyMusicPlayer;

import java.io.File;
import java.io.IOException;

public class RingtoneLibraryActivity extends AppCompatActivity {
    private static final String TAG = RingtoneLibraryActivity.class.getName();
    private static final String NEWEST_URL = "https://ringtones.example/ringtone/newest_list.php";
    private static final String POPULAR_URL = "https://ringtones.example/ringtone/popular_list.php";
    RingtoneSelectedListener ringtoneSelectedListener;
    TabLayout tabLayout;

    private static final int REQUEST_CODE_CHOOSE_CONTACT = 1;

    /**
     * Both fragments are created along with the activity object, and the same instances are reused
     * for every tab switch; fragment1 holds the popular list and fragment2 the newest.
     */
    LibraryFragment fragment1 = LibraryFragment.newInstance(TYPE_POPULAR);
    LibraryFragment fragment2 = LibraryFragment.newInstance(TYPE_NEWEST);

    FragmentManager fm = getSupportFragmentManager();
    /**
     * Tracks the fragment now shown. It starts as fragment1 because onCreate adds fragment1
     * visible and fragment2 hidden, and each tab switch hides this one before showing the new one.
     */
    Fragment active = fragment1;

    AppBarLayout appBarLayout;

    /**
     * Progress dialog created once in onCreate; the fragments show and hide it through the
     * listener's showDialog.
     */
    private Dialog dialogWaitting;
    public static final int TYPE_POPULAR = 1;
    public static final int TYPE_NEWEST = 2;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_ringtone_library2);
        dialogWaitting = DialogUtil.createDialogWaitting(this);
        // Checked once at creation; the dialog cannot be cancelled and its OK button finishes the
        // activity, although the rest of onCreate still runs behind it.
        if (!NetworkUtils.isConnected()) {
            showDialogNetwork();
        }
        tabLayout = findViewById(R.id.navigation);
        // Labels and icons pair up by index, and index 0 must stay the popular tab because
        // onTabSelected maps position 0 to fragment1.
        String[] listTab = {"Popular", "Newest"};
        Integer[] listIcon = {R.drawable.ic_popular, R.drawable.ic_newest};
        for (int i = 0; i < listTab.length; i++) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.layout_tab, tabLayout, false);
            ImageView imageView = view.findViewById(R.id.icon_tab);
            imageView.setImageResource(listIcon[i]);
            TextView tvTab = view.findViewById(R.id.tvTab);
            tvTab.setText(listTab[i]);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }
        // The TabLayout's first child is the strip holding one view per tab; zeroing each tab
        // view's padding lets the custom layouts fill their tab.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            View vgTab = vg.getChildAt(j);
            vgTab.setPadding(0, 0, 0, 0);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only positions 0 and 1 exist; hiding rather than replacing keeps both fragments
                // and their views alive between switches.
                if (tab.getPosition() == 0) {
                    fm.beginTransaction().hide(active).show(fragment1).commit();
                    active = fragment1;
                } else if (tab.getPosition() == 1) {
                    fm.beginTransaction().hide(active).show(fragment2).commit();
                    active = fragment2;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        appBarLayout = findViewById(R.id.appBarLayout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");

        // One listener serves both fragments, so each event fans out to both tabs no matter which
        // one raised it.
        ringtoneSelectedListener = new RingtoneSelectedListener() {
            @Override
            public void onPLayButtonClick(String file, boolean Load) {
                // The file and Load arguments are not used; changeAllPlayState is called on both
                // fragments.
                fragment1.changeAllPlayState();
                fragment2.changeAllPlayState();
            }

            @Override
            public void onDownloadButtonClick(RingtoneLibraryItem ringtoneLibraryItem) {
                // When the application's isShowRewardAds flag is set, this click only opens the
                // confirmation dialog and starts no download.
                if (((MyApplication) getApplication()).isShowRewardAds) {
                    showDialogConfirmRewardAd();
                } else {
                    String folderPath = getString(R.string.app_folder_name_download);
                    // Example: with a folder name of Tones and a title of Bell, the target is the
                    // external storage path followed by /media/audio/ringtones/Tones/Bell.mp3.
                    String downloadFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/media/audio/ringtones/" + folderPath;
                    final String filename = downloadFolder + "/" + ringtoneLibraryItem.getTitle() + ".mp3";
                    // The title comes from the item and can contain separators; a title such as
                    // ../../x resolves outside the download folder, and that item is skipped
                    // without any message.
                    if (!isInsideFolder(new File(downloadFolder), new File(filename))) {
                        return;
                    }
                    DownloadData downloadData = DownloadData.getInstance(RingtoneLibraryActivity.this);
                    String url = ringtoneLibraryItem.getUrl();
                    // When DownloadData reports completion, both lists refresh first and the file
                    // is then registered in MediaStore.
                    downloadData.start(url, filename, new DownloadData.DownloadListener() {
                        @Override
                        public void onComplete() {
                            Toast.makeText(RingtoneLibraryActivity.this, "Download successfully!", Toast.LENGTH_SHORT).show();
                            fragment1.dataChange();
                            fragment2.dataChange();

                            insertToContentProvider(filename, ringtoneLibraryItem);
                        }
                    });
                }

            }

            @Override
            public void DataChange() {
                fragment2.dataChange();
                fragment1.dataChange();
            }

            @Override
            public void runOnUIThread(Runnable runnable) {
                RingtoneLibraryActivity.this.runOnUiThread(runnable);
            }

            @Override
            public void showDialog(boolean show) {
                if (dialogWaitting != null) {
                    if (show) {
                        dialogWaitting.show();
                    } else {
                        dialogWaitting.dismiss();
                    }
                }
            }
        };
        fragment1.setRingtoneSelectListener(ringtoneSelectedListener);
        fragment2.setRingtoneSelectListener(ringtoneSelectedListener);
        // fragment2 is added and hidden in one transaction, so only fragment1 is visible at start;
        // this matches the initial value of active.
        fm.beginTransaction().add(R.id.main_container, fragment2, "2").hide(fragment2).commit();
        fm.beginTransaction().add(R.id.main_container, fragment1, "1").commit();
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments and symbolic links. The
     * separator is appended so that a sibling with a longer name fails: for the folder /s/ring,
     * the file /s/ringX/a.mp3 starts with /s/ring but not with /s/ring/. An IOException while
     * resolving counts as outside.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void showDialogNetwork() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(R.string.message_dialog_network);
        builder.setPositiveButton(getString(R.string.alert_ok_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                RingtoneLibraryActivity.this.finish();
            }
        });
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The dialog is kept in alertDialog so its own callbacks and onDestroy can dismiss it; the
     * positive choice dismisses it and stops playback in both fragments, while the negative choice
     * only dismisses it.
     */
    private void showDialogConfirmRewardAd() {
        alertDialog = DialogUtil.showConfirmDialog(this, getString(R.string.str_download),
                getString(R.string.messenger_reward_ads_download),
                false,
                new DialogUtil.DialogListener() {
                    @Override
                    public void positive() {
                        alertDialog.dismiss();
                        fragment1.stopMusic();
                        fragment2.stopMusic();
                    }

                    @Override
                    public void negative() {
                        alertDialog.dismiss();
                    }
                });
    }

    /**
     * Inserts a MediaStore row only when getUriFromPath finds none for this exact path, so
     * downloading the same file again adds no second row. The row marks the file as a ringtone and
     * uses the item title, the app's artist string and the duration read from the file.
     */
    private void insertToContentProvider(String recordedFilePath, RingtoneLibraryItem ringtoneLibraryItem) {
        Uri savedRingtoneUri = getUriFromPath(recordedFilePath);
        if (savedRingtoneUri == null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, Uri.parse(recordedFilePath));
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // METADATA_KEY_DURATION is a decimal string of milliseconds; if the file lacks it,
            // parseInt receives null and throws NumberFormatException before any row is inserted.
            int duration = Integer.parseInt(durationStr);
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, recordedFilePath);
            values.put(MediaStore.MediaColumns.TITLE, ringtoneLibraryItem.getTitle());
            values.put(MediaStore.Audio.AudioColumns.ARTIST, getResources().getText(R.string.artist_name) + "");
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
            values.put(MediaStore.Audio.AudioColumns.DURATION, duration);
            // getContentUriForPath chooses the internal or external audio table from where the
            // path lies.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(recordedFilePath);
            this.getContentResolver().insert(uri, values);
        }
    }

    /**
     * Looks up the audio row whose DATA column equals path and builds its content URI from the
     * _ID; for id 42 the result is the external audio URI followed by /42. It returns null when no
     * row matches, and the cursor is closed on both branches.
     */
    private Uri getUriFromPath(String path) {
        Uri mUri = MediaStore.Audio.Media.getContentUri("external");
        String[] mCursorCols = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA

        };
        // The path must match exactly, so another file's row is never taken for this one.
        String select = MediaStore.Audio.Media.DATA + " = ?";
        String selectArgs[] = new String[]{path};
        Cursor mCursor = getContentResolver().query(mUri, mCursorCols, select, selectArgs, null);
        Logger.e(TAG, "audioUri = " + mUri.toString() + " count " + mCursor.getCount());

        // Only the first matching row is used, reading _ID from column 0 of the projection.
        mCursor.moveToFirst();
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            long id = mCursor.getLong(0);
            mCursor.close();
            return Uri.parse(mUri.toString() + "/" + id);
        } else {
            mCursor.close();
            return null;
        }
    }

    @Override
    public boolean onNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The toolbar's back arrow arrives as android.R.id.home and finishes the activity.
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
     * Callback contract from the fragments to this activity, implemented once in onCreate and
     * shared by both tabs.
     */
    public interface RingtoneSelectedListener {
        void onPLayButtonClick(String file, boolean Load);

        void onDownloadButtonClick(RingtoneLibraryItem ringtoneLibraryItem);

        void DataChange();

        void runOnUIThread(Runnable runnable);

        void showDialog(boolean show);
    }

    /**
     * Releases the shared player and the downloader whenever the activity stops; any exception is
     * ignored, and if the first release throws, the second is not called.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            MyMusicPlayer.getInstance().release();
            DownloadData.getInstance(this).realse();
        } catch (Exception e) {

        }
    }

    /**
     * A dialog still showing when its activity is destroyed leaks its window, so both dialogs are
     * dismissed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (dialogWaitting != null && dialogWaitting.isShowing()) {
            dialogWaitting.dismiss();
        }
    }
}
