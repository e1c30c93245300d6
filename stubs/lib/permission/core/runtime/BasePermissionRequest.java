package lib.permission.core.runtime;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.permission.core.PermissionAction;
import lib.permission.core.source.PermissionSource;

/**
 * Stand-in for the permission library's request (lib.permission.core, not served): runs
 * grantedAction when every permission is held, else asks the system for the missing ones through a
 * headless fragment and runs grantedAction or deniedAction with the answer.
 */
public class BasePermissionRequest implements PermissionRequest {
    public final PermissionSource source;
    public String[] permissions = new String[0];
    public PermissionAction<List<String>> grantedAction;
    public PermissionAction<List<String>> deniedAction;

    public BasePermissionRequest(PermissionSource source) {
        this.source = source;
    }

    @Override
    public PermissionRequest permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @Override
    public void start() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(source.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            dispatch(missing);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        ((FragmentActivity) source.activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "permissionRequest").commitNow();
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    void dispatch(List<String> denied) {
        if (denied.isEmpty()) {
            if (grantedAction != null) {
                grantedAction.onAction(Arrays.asList(permissions));
            }
        } else if (deniedAction != null) {
            deniedAction.onAction(denied);
        }
    }

    /** Receives the system's answer and removes itself. */
    public static class RequestFragment extends Fragment {
        BasePermissionRequest request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // recreated by the system without its request: nothing to answer
            if (request == null) {
                requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            // an interrupted request comes back empty and counts as denied
            request.dispatch(permissions.length == 0 ? Arrays.asList(request.permissions) : denied);
        }
    }
}
