/*
 * Every subclass joins the shared registry in onCreate and leaves it in onDestroy. It reaches the
 * app state through the singleton held in myApplication. Both fields are filled when the activity
 * object is constructed.
 */
package com.dorvatec.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dorvatec.application.MyApplication;

import fastjianlibrary.tool.ActivityUtils;

/**
 * Base of the editor's screens: the shared state, and the registry every screen joins while it
 * lives, so others can close it.
 */
public class BaseActivity extends Activity {
    public MyApplication myApplication = MyApplication.getIntance();
    public ActivityUtils activityUtils = ActivityUtils.getIntance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityUtils.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The screen leaves the registry before the platform teardown in super.onDestroy runs.
        activityUtils.removeActivity(this);
        super.onDestroy();
    }
}
