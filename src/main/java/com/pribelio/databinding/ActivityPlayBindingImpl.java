/*
 * Connects the play screen layout to a PlayActivity so that the screenshot button calls
 * clickScreenshot on it. Construction maps five views, passes them to ActivityPlayBinding and
 * marks the binding dirty, and setPlayActivity sets flag 0x1 and requests a rebind.
 * executeBindings takes and clears the flags under the lock, then installs one reused listener, or
 * removes it when no activity is set.
 */
package com.pribelio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import media.video.editor.R;

public class ActivityPlayBindingImpl extends ActivityPlayBinding {

    /**
     * Slots 2 to 4 come from these ids; slot 0 (the root ConstraintLayout) and slot 1 (the
     * screenshot button) are filled by mapBindings from the layout.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.video_view, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.iv_screenshot_page, 4);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    public ScreenshotClickListener mPlayActivityScreenshotClickListener;

    public ActivityPlayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private ActivityPlayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the base constructor, not slot order: slot 4 (iv_screenshot_page)
        // becomes screenshotPage and slot 2 becomes the PlayerView.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (com.google.android.exoplayer2.ui.PlayerView) bindings[2]
            );
        // Clears the tag that mapBindings used to find the screenshot button, the only child view
        // this binding attaches behaviour to.
        this.screenshotButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial all-ones value with bit 0x2, so the first pass sets the
                // screenshot listener even before any activity is set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable this layout handles; other ids return false without changing
        // state.
        if (1 == variableId) {
            setPlayActivity((com.pribelio.modules.PlayActivity) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPlayActivity(@Nullable com.pribelio.modules.PlayActivity PlayActivity) {
        this.mPlayActivity = PlayActivity;
        synchronized(this) {
            // ORed so that an unprocessed full invalidation stays pending; both bits are then
            // handled by one pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset under the lock, so a setPlayActivity call during this pass schedules
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ScreenshotClickListener playActivityScreenshotClickListener = null;
        com.pribelio.modules.PlayActivity playActivity = mPlayActivity;

        if ((dirtyFlags & 0x3L) != 0) {


                // A null activity leaves the local listener null, so the button's click listener
                // is removed below.
                if (playActivity != null) {
                    // read playActivity::clickScreenshot
                    if (mPlayActivityScreenshotClickListener == null) {
                        mPlayActivityScreenshotClickListener = new ScreenshotClickListener();
                    }
                    playActivityScreenshotClickListener = mPlayActivityScreenshotClickListener;
                    // The same listener object is reused; only its target activity changes between
                    // passes.
                    playActivityScreenshotClickListener.value = playActivity;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.screenshotButton.setOnClickListener(playActivityScreenshotClickListener);
        }
    }
    // Listener Stub Implementations
    public static class ScreenshotClickListener implements android.view.View.OnClickListener{
        /**
         * onClick dereferences this field, and the listener is attached only after executeBindings
         * has set it.
         */
        public com.pribelio.modules.PlayActivity value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickScreenshot(arg0); 
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): playActivity
        flag 1 (0x2L): invalidateAll
    flag mapping end*/
}
