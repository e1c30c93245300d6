/*
 * Binds a ConverterActivity to the converter layout, where only the play button is wired: a tap
 * calls the activity's clickPlay. setActivity or invalidateAll sets a dirty bit and schedules a
 * rebind. executeBindings then takes and clears the bits and, if any bit is set, gives the play
 * button a reused listener stub that holds the current activity.
 */
package com.pribelio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import media.video.editor.R;

public class ActivityConverterBindingImpl extends ActivityConverterBinding {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps the views found by id to their slots in the bindings array; slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.progress_view, 3);
        sViewsWithIds.put(R.id.completed_group, 4);
        sViewsWithIds.put(R.id.completed_path_text, 5);
        sViewsWithIds.put(R.id.completed_text, 6);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    public PlayClickListener mActivityPlayClickListener;

    public ActivityConverterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 1 is the bound play button (tag binding_1); the count 7 must exceed the highest
        // slot, 6 for completed_text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private ActivityConverterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable local fields are watched, so onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Frees the tags that mapBindings used to find the root and the play button.
        this.playButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites all bits with the invalidateAll bit; executeBindings treats it like
                // an activity change.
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
        // Any variable id other than the activity's returns false, telling the caller this layout
        // lacks that variable.
        if (1 == variableId) {
            setActivity((com.pribelio.modules.ConverterActivity) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.pribelio.modules.ConverterActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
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
        synchronized(this) {
            // The flags are taken and cleared together under the lock, so a change made during
            // this pass schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pribelio.modules.ConverterActivity activity = mActivity;
        PlayClickListener activityPlayClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {


                // A null activity leaves the play button without a click handler.
                if (activity != null) {
                    // read activity::clickPlay
                    if (mActivityPlayClickListener == null) {
                        // Made once and kept; later passes only point it at the current activity.
                        mActivityPlayClickListener = new PlayClickListener();
                    }
                    activityPlayClickListener = mActivityPlayClickListener;
                    activityPlayClickListener.value = activity;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.playButton.setOnClickListener(activityPlayClickListener);
        }
    }
    // Listener Stub Implementations
    public static class PlayClickListener implements android.view.View.OnClickListener{
        /**
         * The activity that clickPlay is called on. It keeps its last value if the binding's
         * activity later becomes null, but the button no longer uses this stub then.
         */
        public com.pribelio.modules.ConverterActivity value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickPlay(arg0); 
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activity
        flag 1 (0x2L): invalidateAll
    flag mapping end*/
}
