/*
 * Binds a ClipActivity to the clip layout, so the five tagged buttons call the activity's
 * start-time, end-time and time-dialog handlers when tapped. Setting the variable or invalidating
 * sets a dirty bit and schedules a rebind. executeBindings later takes and clears the bits and, if
 * either bit is set, points each button at a listener stub that holds the current activity. The
 * stubs are made once and reused, with only their value changing.
 */
package com.pribelio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import media.video.editor.R;

public class ActivityClipBindingImpl extends ActivityClipBinding {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array that mapBindings fills, so the constructor
        // can pick views out by index.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.video_view, 7);
        sViewsWithIds.put(R.id.start_time_text, 8);
        sViewsWithIds.put(R.id.end_time_text, 9);
        sViewsWithIds.put(R.id.range_view, 10);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.TextView mboundView1;
    @NonNull
    public final android.widget.TextView mboundView2;
    @NonNull
    public final android.widget.TextView mboundView4;
    @NonNull
    public final android.widget.TextView mboundView5;
    public StartTimeLessClickListener mClipStartTimeLessClickListener;
    public StartTimeAddClickListener mClipStartTimeAddClickListener;
    public ShowTimeDialogClickListener mClipShowTimeDialogClickListener;
    public EndTimeLessClickListener mClipEndTimeLessClickListener;
    public EndTimeAddClickListener mClipEndTimeAddClickListener;

    public ActivityClipBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots 1 to 5 are the bound buttons (tags binding_1 to binding_5), 6 to 10 the views
        // found by id; the count 11 must exceed the highest slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }
    private ActivityClipBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because the layout watches no observable objects, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[6]
            , (com.google.android.exoplayer2.ui.PlayerView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the binding tags that mapBindings used to find these views leaves each view's
        // tag free for other use.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.showTimeDialogButton.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Schedules the first bind without any setter being called, so the buttons get their
        // listeners, or none while the clip is null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with the invalidateAll bit rather than adding it;
                // executeBindings treats that bit the same as a clip change.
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
        // Only the clip's variable id is known here; any other id returns false, so the caller can
        // tell this layout lacks that variable.
        if (1 == variableId) {
            setClip((com.pribelio.modules.ClipActivity) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClip(@Nullable com.pribelio.modules.ClipActivity Clip) {
        this.mClip = Clip;
        synchronized(this) {
            // Bit 0x1 records that the clip changed; the lock keeps this from racing with
            // executeBindings reading and clearing the bits.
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
        // The flags are taken and cleared together under the lock, so a setter called while this
        // pass runs sets fresh bits and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pribelio.modules.ClipActivity clip = mClip;
        StartTimeLessClickListener clipStartTimeLessClickListener = null;
        StartTimeAddClickListener clipStartTimeAddClickListener = null;
        ShowTimeDialogClickListener clipShowTimeDialogClickListener = null;
        EndTimeLessClickListener clipEndTimeLessClickListener = null;
        EndTimeAddClickListener clipEndTimeAddClickListener = null;

        // 0x3 covers both the clip bit and the invalidateAll bit; either one rebuilds every
        // listener.
        if ((dirtyFlags & 0x3L) != 0) {


                // With a null clip activity the five buttons lose their click handlers.
                if (clip != null) {
                    // read clip::clickStartTimeLess
                    if (mClipStartTimeLessClickListener == null) {
                        // Each stub is made on first use and kept in its field, so later passes
                        // only swap the activity it calls.
                        mClipStartTimeLessClickListener = new StartTimeLessClickListener();
                    }
                    clipStartTimeLessClickListener = mClipStartTimeLessClickListener;
                    clipStartTimeLessClickListener.value = clip;
                    // read clip::clickStartTimeAdd
                    if (mClipStartTimeAddClickListener == null) {
                        mClipStartTimeAddClickListener = new StartTimeAddClickListener();
                    }
                    clipStartTimeAddClickListener = mClipStartTimeAddClickListener;
                    clipStartTimeAddClickListener.value = clip;
                    // read clip::showTimeDialog
                    if (mClipShowTimeDialogClickListener == null) {
                        mClipShowTimeDialogClickListener = new ShowTimeDialogClickListener();
                    }
                    clipShowTimeDialogClickListener = mClipShowTimeDialogClickListener;
                    clipShowTimeDialogClickListener.value = clip;
                    // read clip::clickEndTimeLess
                    if (mClipEndTimeLessClickListener == null) {
                        mClipEndTimeLessClickListener = new EndTimeLessClickListener();
                    }
                    clipEndTimeLessClickListener = mClipEndTimeLessClickListener;
                    clipEndTimeLessClickListener.value = clip;
                    // read clip::clickEndTimeAdd
                    if (mClipEndTimeAddClickListener == null) {
                        mClipEndTimeAddClickListener = new EndTimeAddClickListener();
                    }
                    clipEndTimeAddClickListener = mClipEndTimeAddClickListener;
                    clipEndTimeAddClickListener.value = clip;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Buttons 1 and 2 take the start-time less and add listeners, and 4 and 5 take the
            // end-time ones; a null listener here clears the click handler.
            this.mboundView1.setOnClickListener(clipStartTimeLessClickListener);
            this.mboundView2.setOnClickListener(clipStartTimeAddClickListener);
            this.showTimeDialogButton.setOnClickListener(clipShowTimeDialogClickListener);
            this.mboundView4.setOnClickListener(clipEndTimeLessClickListener);
            this.mboundView5.setOnClickListener(clipEndTimeAddClickListener);
        }
    }
    // Listener Stub Implementations
    public static class StartTimeLessClickListener implements android.view.View.OnClickListener{
        /**
         * The activity this stub forwards clicks to; executeBindings sets it on every pass that
         * has a non-null clip.
         */
        public com.pribelio.modules.ClipActivity value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickStartTimeLess(arg0); 
        }
    }
    public static class StartTimeAddClickListener implements android.view.View.OnClickListener{
        public com.pribelio.modules.ClipActivity value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickStartTimeAdd(arg0); 
        }
    }
    public static class ShowTimeDialogClickListener implements android.view.View.OnClickListener{
        public com.pribelio.modules.ClipActivity value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.showTimeDialog(arg0); 
        }
    }
    public static class EndTimeLessClickListener implements android.view.View.OnClickListener{
        public com.pribelio.modules.ClipActivity value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickEndTimeLess(arg0); 
        }
    }
    public static class EndTimeAddClickListener implements android.view.View.OnClickListener{
        public com.pribelio.modules.ClipActivity value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickEndTimeAdd(arg0); 
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clip
        flag 1 (0x2L): invalidateAll
    flag mapping end*/
}
