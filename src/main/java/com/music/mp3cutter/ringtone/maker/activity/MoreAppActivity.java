/*
 * Shows a fixed list of app promotions and opens an item's store page when it is tapped. onCreate
 * sets up the toolbar, fills items with nine MoreAppItem entries (three apps, each listed three
 * times), and gives them to a MoreAppAdapter that backs the ListView. A tap looks up the item by
 * its position in the adapter and starts an ACTION_VIEW intent on its URL, so the system picks the
 * app that opens the link. onResume calls initData with the URL field each time the screen
 * returns.
 */
package com.music.mp3cutter.ringtone.maker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.music.mp3cutter.ringtone.maker.R;
import com.music.mp3cutter.ringtone.maker.adapter.MoreAppAdapter;
import com.music.mp3cutter.ringtone.maker.model.MoreAppItem;

import java.util.ArrayList;

public class MoreAppActivity extends AppCompatActivity {
    private static final String TAG = MoreAppItem.class.getName();
    /**
     * Starts empty and is only ever passed to initData from onResume.
     */
    private String URL = "";
    AppBarLayout appBarLayout;
    ArrayList<MoreAppItem> items;
    MoreAppAdapter mAdapter;
    ListView mListView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        // Turns on AppCompat's support for vector drawables loaded from resources before the
        // toolbar icon is set.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        this.appBarLayout = findViewById(R.id.appBarLayout);
        // Up and home display are enabled so the navigation icon shows, and the title is blanked
        // so only the icon appears.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        this.mListView = findViewById(R.id.listview);
        // Entries are built in code, each given a name, a short description, a store page address
        // and an icon image address, in that order.
        this.items = new ArrayList<>();
        this.items.add(new MoreAppItem("Facebook", "Keeping up with friends is faster and easier than ever", "https://play.google.com/store/apps/details?id=com.facebook.katana", "https://lh3.googleusercontent.com/ZZPdzvlpK9r_Df9C3M7j1rNRi7hhHRvPhlklJ3lfi5jk86Jd1s0Y5wcQ1QgbVaAP5Q=s180-rw"));
        this.items.add(new MoreAppItem("Instagram", "Instagram is a simple way to capture and share the world’s moments", "https://play.google.com/store/apps/details?id=com.instagram.android", "https://lh3.googleusercontent.com/aYbdIM1abwyVSUZLDKoE0CDZGRhlkpsaPOg9tNnBktUQYsXflwknnOn2Ge1Yr7rImGk=s180-rw"));
        this.items.add(new MoreAppItem("Camera360", "Camera360 - Photo Editor is a free beauty camera", "https://play.google.com/store/apps/details?id=vStudio.Android.Camera360", "https://lh3.googleusercontent.com/ev3sivRB4rH4pr-cPrRWRJB71oHCZK8jlr0CXBYFWsmNqXSWUGYrLlDL5QzwzUZEVGY=s180-rw"));
        // The same three entries are repeated twice more, giving nine rows in all.
        this.items.add(new MoreAppItem("Facebook", "Keeping up with friends is faster and easier than ever", "https://play.google.com/store/apps/details?id=com.facebook.katana", "https://lh3.googleusercontent.com/ZZPdzvlpK9r_Df9C3M7j1rNRi7hhHRvPhlklJ3lfi5jk86Jd1s0Y5wcQ1QgbVaAP5Q=s180-rw"));
        this.items.add(new MoreAppItem("Instagram", "Instagram is a simple way to capture and share the world’s moments", "https://play.google.com/store/apps/details?id=com.instagram.android", "https://lh3.googleusercontent.com/aYbdIM1abwyVSUZLDKoE0CDZGRhlkpsaPOg9tNnBktUQYsXflwknnOn2Ge1Yr7rImGk=s180-rw"));
        this.items.add(new MoreAppItem("Camera360", "Camera360 - Photo Editor is a free beauty camera", "https://play.google.com/store/apps/details?id=vStudio.Android.Camera360", "https://lh3.googleusercontent.com/ev3sivRB4rH4pr-cPrRWRJB71oHCZK8jlr0CXBYFWsmNqXSWUGYrLlDL5QzwzUZEVGY=s180-rw"));
        this.items.add(new MoreAppItem("Facebook", "Keeping up with friends is faster and easier than ever", "https://play.google.com/store/apps/details?id=com.facebook.katana", "https://lh3.googleusercontent.com/ZZPdzvlpK9r_Df9C3M7j1rNRi7hhHRvPhlklJ3lfi5jk86Jd1s0Y5wcQ1QgbVaAP5Q=s180-rw"));
        this.items.add(new MoreAppItem("Instagram", "Instagram is a simple way to capture and share the world’s moments", "https://play.google.com/store/apps/details?id=com.instagram.android", "https://lh3.googleusercontent.com/aYbdIM1abwyVSUZLDKoE0CDZGRhlkpsaPOg9tNnBktUQYsXflwknnOn2Ge1Yr7rImGk=s180-rw"));
        this.items.add(new MoreAppItem("Camera360", "Camera360 - Photo Editor is a free beauty camera", "https://play.google.com/store/apps/details?id=vStudio.Android.Camera360", "https://lh3.googleusercontent.com/ev3sivRB4rH4pr-cPrRWRJB71oHCZK8jlr0CXBYFWsmNqXSWUGYrLlDL5QzwzUZEVGY=s180-rw"));
        this.mAdapter = new MoreAppAdapter(this, R.layout.more_app_item, this.items);
        this.mListView.setAdapter(this.mAdapter);
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list position maps straight to the adapter's item, whose getUrl supplies the
                // address for the view intent.
                MoreAppItem item = MoreAppActivity.this.mAdapter.getItem(position);
                MoreAppActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
            }
        });
    }

    private void initData(String query, boolean isLoadMore) {
    }

    /**
     * Up navigation behaves like the back button.
     */
    public boolean onNavigateUp() {
        onBackPressed();
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow finishes the activity, and the item is still passed on to the
        // superclass handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onResume() {
        super.onResume();
        // Runs on every resume, always with isLoadMore false.
        initData(this.URL, false);
    }
}
