/*
 * Works as the picker for merging music. The adapter shows myApplication.musiclist itself, so the
 * tapped position indexes that list and is passed on as the MergeMusicFLAG extra. The picker
 * closes itself after a choice, so going back from the music screen skips it.
 */
package com.dorvatec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvatec.adapter.SelectMergeMusicAdapter;
import com.dorvatec.commom.MyContacts;

import media.video.editor.R;

/**
 * Lists the device's music (myApplication.musiclist). A tap opens MergeMusicActivity for that
 * track, in place of the one open before when the track is being changed.
 */
public class SelectMergeMusicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectmergemusic_activity);
        ((TextView) findViewById(R.id.actionbar_title)).setText(getString(R.string.dorvatec_selectmusic));
        ListView listView = (ListView) findViewById(R.id.selectmergemusic_listview);
        listView.setAdapter(new SelectMergeMusicAdapter(this, myApplication.musiclist));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closing the old music screen first leaves only one open, the one started for the
                // new track.
                if (MergeMusicActivity.mergemusicactivity != null) {
                    MergeMusicActivity.mergemusicactivity.finish();
                }
                startActivity(new Intent(SelectMergeMusicActivity.this, MergeMusicActivity.class).putExtra(MyContacts.MergeMusicFLAG, position));
                finish();
            }
        });
    }

    /**
     * Closes the screen without picking a track.
     */
    public void actionbarBack(View view) {
        finish();
    }
}
