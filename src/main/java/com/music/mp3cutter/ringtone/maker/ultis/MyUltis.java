/*
 * Media helpers. download queues a file with the system DownloadManager into a ringtone folder on
 * external storage. getMediaTag reads the title, album and artist tags of an audio file into an
 * Mp3File, falling back to the file name. formatSecondValue turns a count of seconds into a clock
 * string.
 */
package com.music.mp3cutter.ringtone.maker.ultis;

import android.app.DownloadManager;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import com.music.mp3cutter.ringtone.maker.R;
import com.music.mp3cutter.ringtone.maker.model.Mp3File;

import java.io.File;
import java.io.IOException;

public class MyUltis {
    public static void download(Context context, String url, String name){
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Wi-Fi, mobile and roaming are all allowed. The notification shows only while the
        // download runs, and the file is hidden from the Downloads app.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(true);

        request.setDescription(name);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(false);
        request.allowScanningByMediaScanner();
        String folder_name = context.getString(R.string.app_folder_name_download);

        Uri storageUri = Uri.fromFile(Environment.getExternalStorageDirectory());
        Logger.e("MyUltis",Environment.getExternalStorageDirectory().getAbsolutePath());
        // The destination is the external storage root plus media/audio/ringtones/, then the app
        // folder name from resources, then name, used unchanged as the file name.
        request.setDestinationUri(Uri.withAppendedPath( storageUri,"media/audio/ringtones/" + folder_name + "/" + name));

        downloadManager.enqueue(request);
    }


    public static Mp3File getMediaTag(Context context, File file) {


        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Uri uri = Uri.fromFile(file);
        String artist = "", title = "", album = "";

            try {
                // A file it cannot read throws IllegalArgumentException. That is caught, the tags
                // stay empty, and the file-name fallback below applies.
                retriever.setDataSource(context, uri);

                title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            try {
                // release runs whether or not reading succeeded, so the retriever is freed on both
                // paths.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }


        // extractMetadata can return null, so both null and empty titles count as missing. The
        // last four characters are then cut off as the extension, so "song.mp3" becomes "song".
        // Artist and album are cleared so they do not describe an untitled file.
        if (title == null || title.length() < 1) {
            title = file.getName().substring(0, file.getName().length() - 4);
            artist = "";
            album = "";
        }
        return new Mp3File(title, file.getAbsolutePath(), album, artist);
    }

    /**
     * Worked example: 3725 gives hour 1, minute 125/60 = 2 and seconds 5, so "1:02:05". 125 gives
     * "02:05", with the hour left out.
     */
    public static String formatSecondValue(int second){
        int hour = second / 3600;
        int minute = (second % 3600) / 60;
        int secondsLeft = second % 60;

        if(hour>0){
            return String.format("%d:%02d:%02d", hour, minute, secondsLeft);
        }else {
            return String.format("%02d:%02d", minute, secondsLeft);
        }
    }
}
