/*
 * Binds the permission dialog layout to a PermissionDialog. Confirm reports the dialog's
 * openSettings choice to its result listener and dismisses, while close finishes the activity the
 * dialog holds. The constructor maps five views under a MaterialCardView root, passes four to
 * DialogPermissionBinding and forces a first pass. setPermissionDialog flags bit 0x1 and requests
 * a rebind; executeBindings then consumes the flags under the lock and attaches two reused
 * listeners, or detaches both when no dialog is set.
 */
package com.pribelio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pribelio.modules.PermissionDialog;

import media.video.editor.R;

public class DialogPermissionBindingImpl extends DialogPermissionBinding {

    /**
     * Only the image and the title are found by id, at slots 3 and 4; slots 0 to 2 (the card root,
     * confirm and close) are filled by mapBindings from the layout.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_title, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
    }
    // views
    @NonNull
    public final com.google.android.material.card.MaterialCardView mboundView0;
    public ConfirmClickListener mPermissionDialogConfirmClickListener;
    public CloseClickListener mPermissionDialogCloseClickListener;

    public DialogPermissionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private DialogPermissionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[3] goes first because the base constructor takes the title image before the
        // buttons.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.confirmButton.setTag(null);
        // The root here is cast to MaterialCardView, so a layout whose root is another type fails
        // with a ClassCastException at this cast.
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.mboundView0.setTag(null);
        this.closeButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the initial all-ones flags with only the invalidate bit 0x2.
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
        // Id 2 is the only variable accepted; other ids leave state unchanged and return false.
        if (2 == variableId) {
            setPermissionDialog((com.pribelio.modules.PermissionDialog) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPermissionDialog(@Nullable com.pribelio.modules.PermissionDialog PermissionDialog) {
        this.mPermissionDialog = PermissionDialog;
        synchronized(this) {
            // The OR keeps a pending full invalidation; 0x2 | 0x1 = 0x3 is handled in one pass.
            mDirtyFlags |= 0x1L;
        }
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
            // Read and reset under one lock, so setter calls made during the pass trigger a later
            // pass instead of being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pribelio.modules.PermissionDialog permissionDialog = mPermissionDialog;
        ConfirmClickListener permissionDialogConfirmClickListener = null;
        CloseClickListener permissionDialogCloseClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {


                // A null dialog leaves both locals null, which clears the listeners on both
                // buttons below.
                if (permissionDialog != null) {
                    if (mPermissionDialogCloseClickListener == null) {
                        mPermissionDialogCloseClickListener = new CloseClickListener();
                    }
                    permissionDialogCloseClickListener = mPermissionDialogCloseClickListener;
                    permissionDialogCloseClickListener.value = permissionDialog;
                    if (mPermissionDialogConfirmClickListener == null) {
                        mPermissionDialogConfirmClickListener = new ConfirmClickListener();
                    }
                    permissionDialogConfirmClickListener = mPermissionDialogConfirmClickListener;
                    permissionDialogConfirmClickListener.value = permissionDialog;
                }
        }
        // Any set flag bit reapplies both listeners from the same dialog reference.
        if ((dirtyFlags & 0x3L) != 0) {
            this.confirmButton.setOnClickListener(permissionDialogConfirmClickListener);
            this.closeButton.setOnClickListener(permissionDialogCloseClickListener);
        }
    }
    // Listener Stub Implementations
    public static class CloseClickListener implements android.view.View.OnClickListener{
        /**
         * Close ends the hosting activity through the dialog's activity field and calls neither
         * dismiss nor the result listener.
         */
        public com.pribelio.modules.PermissionDialog value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.activity.finish(); 
        }
    }
    public static class ConfirmClickListener implements android.view.View.OnClickListener{
        public com.pribelio.modules.PermissionDialog value;
        @Override
        public void onClick(android.view.View arg0) {
            // The dialog's choice goes to the listener only if one is set, and the dialog is
            // dismissed either way.
            PermissionDialog dialog = this.value;
            // Read once into a local, so the null check and the call see the same listener.
            PermissionDialog.PermissionResultListener resultListener = dialog.resultListener;
            if (resultListener != null) {
                resultListener.onPermissionResult(dialog.openSettings);
            }
            // Runs after the result callback, so the listener learns the choice before the dialog
            // is dismissed.
            dialog.dismiss();
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): permissionDialog
        flag 1 (0x2L): invalidateAll
    flag mapping end*/
}
