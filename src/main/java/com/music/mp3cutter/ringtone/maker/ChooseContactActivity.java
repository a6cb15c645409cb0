/*
 * Shows every contact by display name in a list and, on a tap, stores the intent's data URI as
 * that contact's custom ringtone, then closes with RESULT_OK. onCreate fills two parallel lists
 * from one contacts query. The row position a tap gives indexes both lists, so the ringtone goes
 * to the contact whose name was tapped.
 */
package com.music.mp3cutter.ringtone.maker;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the contacts; picking one sets that contact's ringtone to the file the intent's data
 * names.
 */
public class ChooseContactActivity extends AppCompatActivity {
    /**
     * Parallel to contactNames: entry i is the id of the contact shown at list row i. Both lists
     * are filled in the same loop, so their order always agrees.
     */
    private final List<Long> contactIds = new ArrayList<>();
    private final List<String> contactNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_contact);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.choose_contact);

        // Sorting by name fixes the row order: for contacts Carol, Alice and Bob, row 1 is Bob.
        Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contactIds.add(cursor.getLong(0));
                contactNames.add(cursor.getString(1));
            }
            cursor.close();
        }
        ListView listView = findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, contactNames));
        listView.setOnItemClickListener((parent, view, position, id) -> assignRingtone(position));
    }

    private void assignRingtone(int position) {
        ContentValues values = new ContentValues();
        // The whole data URI string becomes the ringtone value. The contact row is addressed by
        // appending its id to the contacts URI, so only that row is updated.
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, getIntent().getData().toString());
        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactIds.get(position)));
        getContentResolver().update(contactUri, values, null, null);
        Toast.makeText(this, getString(R.string.contact_ringtone_set, contactNames.get(position)), Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
