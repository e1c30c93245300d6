/*
 * Binds the main screen layout to a MainActivity so that tapping each of three images calls the
 * matching activity method. The constructor maps the inflated views into an array, hands the typed
 * views to ActivityMainBinding and marks everything dirty. setActivity then flags the variable and
 * asks for a rebind. executeBindings later consumes mDirtyFlags under the object lock and installs
 * or clears the three click listeners, each a small reused object whose value field points at the
 * current activity.
 */
package com.pribelio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import media.video.editor.R;

public class ActivityMainBindingImpl extends ActivityMainBinding {

    /**
     * Maps layout view ids to array slots for mapBindings, so slot 4 becomes the tv_video_clip
     * TextView; slots 0 to 3 are absent here and are filled by mapBindings from the layout itself.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_video_clip, 4);
        sViewsWithIds.put(R.id.tv_video_screenshot, 5);
        sViewsWithIds.put(R.id.tv_video_merge, 6);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * These listener holders are created on the first binding pass and then kept, so later passes
     * only repoint their value field instead of allocating.
     */
    public ClipClickListener mActivityClipClickListener;
    public ScreenshotClickListener mActivityScreenshotClickListener;
    public MergeClickListener mActivityMergeClickListener;

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 is the root ConstraintLayout, 1 to 3 are the image views, and 4 to 6 are
        // the TextViews listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the tags that mapBindings used to locate these views, before this binding is
        // stored on the root.
        this.imgVideoClip.setTag(null);
        this.imgVideoMerge.setTag(null);
        this.imgVideoScreenshot.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed: bit 0x2 alone forces the next executeBindings to
                // rebuild every listener, and it also replaces the all-ones starting value of
                // mDirtyFlags.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, either the variable bit 0x1 or the full-invalidate bit 0x2, means
            // executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 belongs to this layout; for any other id nothing is stored, and false tells
        // the caller the variable was not taken.
        if (1 == variableId) {
            setActivity((com.pribelio.modules.MainActivity) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.pribelio.modules.MainActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            // ORed so that a pending invalidateAll is kept; right after the constructor this gives
            // 0x2 | 0x1 = 0x3, which one executeBindings pass handles.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the bindable property with id 1 before the rebind is queued.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since the constructor passes 0 local fields, so a
        // field change never triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and resets the flags in one locked step; a setActivity that arrives during the
        // pass sets a bit again and gets its own later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pribelio.modules.MainActivity activity = mActivity;
        ClipClickListener activityClipClickListener = null;
        ScreenshotClickListener activityScreenshotClickListener = null;
        MergeClickListener activityMergeClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {


                // With a null activity the three locals stay null, so the block below removes the
                // click listeners rather than leaving old ones in place.
                if (activity != null) {
                    // read activity::clickToClip
                    if (mActivityClipClickListener == null) {
                        mActivityClipClickListener = new ClipClickListener();
                    }
                    activityClipClickListener = mActivityClipClickListener;
                    activityClipClickListener.value = activity;
                    // read activity::clickToScreenshot
                    if (mActivityScreenshotClickListener == null) {
                        mActivityScreenshotClickListener = new ScreenshotClickListener();
                    }
                    activityScreenshotClickListener = mActivityScreenshotClickListener;
                    activityScreenshotClickListener.value = activity;
                    // read activity::clickToMerge
                    if (mActivityMergeClickListener == null) {
                        mActivityMergeClickListener = new MergeClickListener();
                    }
                    activityMergeClickListener = mActivityMergeClickListener;
                    activityMergeClickListener.value = activity;
                }
        }
        // Both flag bits lead here, so any change of activity and any full invalidation reset all
        // three image listeners together.
        if ((dirtyFlags & 0x3L) != 0) {
            this.imgVideoClip.setOnClickListener(activityClipClickListener);
            this.imgVideoMerge.setOnClickListener(activityMergeClickListener);
            this.imgVideoScreenshot.setOnClickListener(activityScreenshotClickListener);
        }
    }
    // Listener Stub Implementations
    public static class ClipClickListener implements android.view.View.OnClickListener{
        /**
         * executeBindings sets this before the listener is attached to a view; onClick forwards
         * the clicked view to this activity.
         */
        public com.pribelio.modules.MainActivity value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickToClip(arg0); 
        }
    }
    /**
     * Same forwarding pattern as ClipClickListener, attached to imgVideoScreenshot and calling
     * clickToScreenshot.
     */
    public static class ScreenshotClickListener implements android.view.View.OnClickListener{
        public com.pribelio.modules.MainActivity value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickToScreenshot(arg0); 
        }
    }
    /**
     * Same forwarding pattern, attached to imgVideoMerge and calling clickToMerge.
     */
    public static class MergeClickListener implements android.view.View.OnClickListener{
        public com.pribelio.modules.MainActivity value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickToMerge(arg0); 
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activity
        flag 1 (0x2L): invalidateAll
    flag mapping end*/
}
