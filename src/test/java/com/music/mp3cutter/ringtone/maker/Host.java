/*
 * Supplies what the tests need from the device: two content providers, each backed by a one-table
 * in-memory SQLite database, and fixed media durations for the files the tests make. media and
 * contacts register a TableProvider under an authority and create table t with the columns the app
 * writes; tests read those columns back through count. The providers treat a URI ending in a
 * number as the id of one row. The app addresses single contacts that way, and inserted media rows
 * are returned in that form.
 */
package com.music.mp3cutter.ringtone.maker;

import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Process;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;

/**
 * The device's part that Robolectric lacks: stand-in media and contacts providers (one in-memory
 * table each), and media answers for the files that tests make.
 */
public final class Host {
    public static TableProvider media() {
        return provider("media", "_data TEXT, title TEXT, artist TEXT, is_ringtone INTEGER, duration INTEGER");
    }

    public static TableProvider contacts() {
        return provider(ContactsContract.AUTHORITY, "display_name TEXT, custom_ringtone TEXT");
    }

    private static TableProvider provider(String authority, String columns) {
        TableProvider provider = Robolectric.buildContentProvider(TableProvider.class).create(authority).get();
        // _id INTEGER PRIMARY KEY makes SQLite number rows 1, 2, 3 in insertion order, so the URI
        // returned for the first insert ends in /1.
        provider.db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY, " + columns + ")");
        return provider;
    }

    /** Every file read by descriptor, and every file played, lasts durationMs. */
    public static void mediaLasts(int durationMs) {
        // Every file descriptor maps to the one key "any file", so the single metadata entry added
        // next answers for any file opened by descriptor.
        DataSource.setFileDescriptorTransform((fd, offset) -> "any file");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(new FileDescriptor()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        // Every MediaPlayer data source gets this duration and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** Grants or refuses this app the right to write system settings (the default ringtone). */
    public static void allowWriteSettings(boolean allowed) {
        Context context = RuntimeEnvironment.getApplication();
        // MODE_ALLOWED grants the write-settings operation, and MODE_ERRORED refuses it.
        context.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                context.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    public static class TableProvider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that lives as long as the provider.
            db = SQLiteDatabase.create(null);
            return true;
        }

        /**
         * Counts the rows of t that match a plain SQL selection, or every row when the selection
         * is null.
         */
        public int count(String selection, String... args) {
            try (Cursor cursor = db.query("t", null, selection, args, null, null, null)) {
                return cursor.getCount();
            }
        }

        /**
         * A last segment made only of digits marks a single-row URI, such as one ending in
         * /audio/media/1.
         */
        private static boolean hasId(Uri uri) {
            return uri.getLastPathSegment().matches("\\d+");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // For a single-row URI, the selection and its arguments are ignored and only the row
            // with that _id is used; update and delete follow the same rule.
            return hasId(uri) ? db.query("t", projection, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder)
                    : db.query("t", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given URI with the new row's id appended, the form that hasId
            // recognises.
            return ContentUris.withAppendedId(uri, db.insert("t", null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return hasId(uri) ? db.update("t", values, "_id = ?", new String[]{uri.getLastPathSegment()})
                    : db.update("t", values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return hasId(uri) ? db.delete("t", "_id = ?", new String[]{uri.getLastPathSegment()}) : db.delete("t", selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
