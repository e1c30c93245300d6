/*
 * Binds the video screen layout to a VideoActivity so that the next button calls clickNext on it.
 * The constructor maps four views, hands three to ActivityVideoBinding and forces a first binding
 * pass, and setVideoActivity flags bit 0x1 and requests another. executeBindings consumes the
 * flags under the lock and installs a reused NextClickListener, or clears the button's listener
 * when no activity is set.
 */
package com.pribelio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import media.video.editor.R;

public class ActivityVideoBindingImpl extends ActivityVideoBinding {

    /**
     * recyclerView and toolbar come from these ids at slots 2 and 3; slot 0 (the root) and slot 1
     * (the next button) are filled by mapBindings from the layout.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.recyclerView, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    public NextClickListener mVideoActivityNextClickListener;

    public ActivityVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private ActivityVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is passed last because the base constructor takes the next button after the list
        // and the toolbar.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nextButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the starting all-ones value; bit 0x2 makes the next pass set the
                // button listener whatever the variable holds.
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
        // Only variable id 1 is handled; false for any other id means nothing was stored.
        if (1 == variableId) {
            setVideoActivity((com.pribelio.modules.VideoActivity) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVideoActivity(@Nullable com.pribelio.modules.VideoActivity VideoActivity) {
        this.mVideoActivity = VideoActivity;
        synchronized(this) {
            // The OR keeps any pending 0x2, so a set right after construction yields 0x3 and still
            // only one pass.
            mDirtyFlags |= 0x1L;
        }
        // Observers of bindable id 1 are told before the rebind is queued.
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
        synchronized(this) {
            // Read and clear under one lock, so setter calls made meanwhile are not lost but
            // trigger a fresh pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NextClickListener videoActivityNextClickListener = null;
        com.pribelio.modules.VideoActivity videoActivity = mVideoActivity;

        if ((dirtyFlags & 0x3L) != 0) {


                // A null activity means a null listener, which removes the next button's click
                // handling.
                if (videoActivity != null) {
                    // read videoActivity::clickNext
                    if (mVideoActivityNextClickListener == null) {
                        mVideoActivityNextClickListener = new NextClickListener();
                    }
                    videoActivityNextClickListener = mVideoActivityNextClickListener;
                    videoActivityNextClickListener.value = videoActivity;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Reached for either flag bit, so the listener is reapplied after both variable
            // changes and full invalidation.
            this.nextButton.setOnClickListener(videoActivityNextClickListener);
        }
    }
    // Listener Stub Implementations
    public static class NextClickListener implements android.view.View.OnClickListener{
        /**
         * Assigned before the listener is attached, so a click on the attached listener finds the
         * activity.
         */
        public com.pribelio.modules.VideoActivity value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickNext(arg0); 
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): videoActivity
        flag 1 (0x2L): invalidateAll
    flag mapping end*/
}
