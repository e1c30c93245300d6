/*
 * Each tapped row records its category in myApplication.selectpath, not in the intent, before the
 * chooser opens. The labels are refilled in onResume from the saved preferences. Because onResume
 * also follows onCreate, they are filled on the first show and again after a new choice on the
 * other screen.
 */
package com.dorvatec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvatec.commom.MyContacts;

import media.video.editor.R;

/**
 * Shows the four output folders (cut, screenshot, merge music, merge video). A tap on one opens
 * SettingOutPathActivity to choose another; the choice shows on return.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    TextView setting_cutpath, setting_printscreenpath, setting_mergemusicpath, setting_mergevideopath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        ((TextView) findViewById(R.id.actionbar_title)).setText(getString(R.string.settings));
        setting_cutpath = (TextView) findViewById(R.id.setting_cutpath);
        setting_printscreenpath = (TextView) findViewById(R.id.setting_printscreenpath);
        setting_mergemusicpath = (TextView) findViewById(R.id.setting_mergemusicpath);
        setting_mergevideopath = (TextView) findViewById(R.id.setting_mergevideopath);
        findViewById(R.id.setting_cut).setOnClickListener(this);
        findViewById(R.id.setting_printscreen).setOnClickListener(this);
        findViewById(R.id.setting_mergemusic).setOnClickListener(this);
        findViewById(R.id.setting_mergevideo).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SettingOutPathActivity may have saved a new folder.
        myApplication.initPath(this);
        // The four labels match the four categories; initPath falls back to the default folders
        // where nothing was saved.
        setting_cutpath.setText(myApplication.CutVideoPath);
        setting_printscreenpath.setText(myApplication.PRINTSCREEN_PATH);
        setting_mergemusicpath.setText(myApplication.MergeMusicPath);
        setting_mergevideopath.setText(myApplication.MergeVideoPath);
    }

    @Override
    public void onClick(View view) {
        // Only the four rows registered in onCreate use this listener, so every call sets one
        // category; an unknown id would keep the previous one and still open the chooser.
        switch (view.getId()) {
            case R.id.setting_cut:
                myApplication.selectpath = MyContacts.SELECTPATH.cut;
                break;
            case R.id.setting_printscreen:
                myApplication.selectpath = MyContacts.SELECTPATH.printsrceen;
                break;
            case R.id.setting_mergemusic:
                myApplication.selectpath = MyContacts.SELECTPATH.mergemusic;
                break;
            case R.id.setting_mergevideo:
                myApplication.selectpath = MyContacts.SELECTPATH.mergevedio;
                break;
        }
        // The chooser starts only after selectpath is set, so the shared state already holds the
        // category just tapped.
        startActivity(new Intent(this, SettingOutPathActivity.class));
    }

    public void actionbarBack(View view) {
        finish();
    }
}
