/*
 * Binds the clip time dialog layout to a ClipDialog so that its confirm and cancel buttons act on
 * that dialog. The constructor maps eleven views, passes ten to DialogClipBinding in its parameter
 * order and forces a first pass, and setClipDialog sets flag 0x1 and requests a rebind.
 * executeBindings clears the flags under the lock and installs two reused listeners, or removes
 * both when no dialog is set. Confirm checks both time inputs through the dialog, hands the range
 * to the dialog's listener and dismisses, while cancel only dismisses.
 */
package com.pribelio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pribelio.modules.ClipDialog;

import media.video.editor.R;

public class DialogClipBindingImpl extends DialogClipBinding {

    /**
     * Eight id-mapped slots, 3 to 10; slots 0 to 2 (the root, the confirm button and the cancel
     * button) are filled by mapBindings from the layout.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tv_start_time, 4);
        sViewsWithIds.put(R.id.line, 5);
        sViewsWithIds.put(R.id.tv_end_time, 6);
        sViewsWithIds.put(R.id.tv_start_time_title, 7);
        sViewsWithIds.put(R.id.et_start_time, 8);
        sViewsWithIds.put(R.id.tv_end_time_title, 9);
        sViewsWithIds.put(R.id.et_end_time, 10);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Created on the first pass and reused afterwards, with only their value field updated on
     * later passes.
     */
    public ConfirmClickListener mClipDialogConfirmClickListener;
    public DismissClickListener mClipDialogDismissClickListener;

    public DialogClipBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }
    private DialogClipBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base parameter order, so slot 10 (et_end_time) comes first as
        // endTimeInput and slot 8 (et_start_time) second as startTimeInput.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[8]
            , (android.view.View) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags used to find the root and both buttons, the views this binding adds
        // click handling to.
        this.confirmButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.cancelButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The assignment drops the initial all-ones value and leaves only the invalidate
                // bit.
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
        // This layout's variable has id 2; any other id is turned away with false.
        if (2 == variableId) {
            setClipDialog((com.pribelio.modules.ClipDialog) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClipDialog(@Nullable com.pribelio.modules.ClipDialog ClipDialog) {
        this.mClipDialog = ClipDialog;
        synchronized(this) {
            // ORed, so after construction the flags become 0x3 and one executeBindings pass covers
            // both bits.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of bindable id 2, the same id that setVariable accepts.
        notifyPropertyChanged(2);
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
            // Taken and reset in one locked step; a setter called during this pass flags the
            // binding again and requests another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pribelio.modules.ClipDialog clipDialog = mClipDialog;
        ConfirmClickListener clipDialogConfirmClickListener = null;
        DismissClickListener clipDialogDismissClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {


                // Without a dialog both locals stay null, and the buttons lose their click
                // listeners below.
                if (clipDialog != null) {
                    if (mClipDialogConfirmClickListener == null) {
                        mClipDialogConfirmClickListener = new ConfirmClickListener();
                    }
                    clipDialogConfirmClickListener = mClipDialogConfirmClickListener;
                    clipDialogConfirmClickListener.value = clipDialog;
                    if (mClipDialogDismissClickListener == null) {
                        mClipDialogDismissClickListener = new DismissClickListener();
                    }
                    clipDialogDismissClickListener = mClipDialogDismissClickListener;
                    clipDialogDismissClickListener.value = clipDialog;
                }
        }
        // Either flag bit reapplies both listeners together, so confirm and cancel always target
        // the same dialog or both get none.
        if ((dirtyFlags & 0x3L) != 0) {
            this.confirmButton.setOnClickListener(clipDialogConfirmClickListener);
            this.cancelButton.setOnClickListener(clipDialogDismissClickListener);
        }
    }
    // Listener Stub Implementations
    public static class DismissClickListener implements android.view.View.OnClickListener{
        /**
         * Cancel closes the dialog directly and never reaches the time checks or the range
         * listener.
         */
        public com.pribelio.modules.ClipDialog value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.dismiss(); 
        }
    }
    /**
     * Reads the inputs through the dialog's own binding field, not through this binding.
     */
    public static class ConfirmClickListener implements android.view.View.OnClickListener{
        public com.pribelio.modules.ClipDialog value;
        @Override
        public void onClick(android.view.View arg0) {
            // Both inputs are trimmed before checking, and && skips the end check once the start is
            // rejected, leaving the dialog open.
            ClipDialog dialog = this.value;
            // Confirm only when neither time input is rejected
            if (!dialog.isStartTimeInvalid(dialog.binding.startTimeInput.getText().toString().trim())
                    && !dialog.isEndTimeInvalid(dialog.binding.endTimeInput.getText().toString().trim())) {
                // Copied to a local, so the null check and the call use the same reference.
                ClipDialog.TimeRangeListener listener = dialog.listener;
                if (listener != null) {
                    // startTime and endTime are read from the dialog only after both checks have
                    // returned false.
                    listener.onRangeSelected(dialog.startTime, dialog.endTime);
                }
                // Dismisses even when no listener is set.
                dialog.dismiss();
            }
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clipDialog
        flag 1 (0x2L): invalidateAll
    flag mapping end*/
}
