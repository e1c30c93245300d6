/*
 * Base activity that inflates a data-binding layout and then runs subclass setup. onCreate binds
 * the layout, routes volume keys to the music stream, calls the onBindingReady hook and then
 * initView, always in that order. It also offers helpers for toolbar setup, a transparent status
 * bar, and new AudioLabel objects.
 */
package com.pribelio.common;

import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pribelio.bean.AudioLabel;

import media.video.editor.R;

public abstract class CommonActivity<B extends ViewDataBinding> extends AppCompatActivity {
    public B binding;
    public boolean showTitle = true;
    public boolean showBackButton = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding is set here, before onBindingReady and initView run, so both may use it.
        binding = DataBindingUtil.setContentView(this, getLayoutResId());
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        onBindingReady();
        initView();
    }

    /**
     * showTitle and showBackButton are read at call time, so subclasses must set them before
     * calling this. The title is skipped when no support action bar is present.
     */
    public void setupToolbar(@NonNull Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        if (showTitle && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        if (showBackButton) {
            toolbar.setNavigationIcon(R.drawable.selector_back);
            toolbar.setNavigationOnClickListener(view -> {
                onBackPressed();
            });
        }
    }

    @LayoutRes
    public abstract int getLayoutResId();

    public abstract void initView();

    public void onBindingReady() {

    }

    public void makeStatusBarTransparent() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Lays content out under the status bar. Views near the top then need their own inset
        // padding.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * title and name each take "current millis, underscore, app name", built from two separate
     * clock reads. They can therefore differ by a millisecond.
     */
    public AudioLabel createAudioLabel(int action) {
        AudioLabel audioLabel = new AudioLabel();
        audioLabel.title = System.currentTimeMillis() + "_" + getString(R.string.app_name);
        audioLabel.name = System.currentTimeMillis() + "_" + getString(R.string.app_name);
        audioLabel.action = action;
        return audioLabel;
    }
}
