/*
 * Abstract AppCompatActivity base that adds three empty initialization hooks taking a Context;
 * subclasses override the ones they need and must call them themselves, since nothing here does.
 */
package com.music.mp3cutter.ringtone.maker.interfaces;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initializeController(Context context) {
    }

    public void initializeView(Context context) {
    }

    public void initializeData(Context context) {
    }
}
