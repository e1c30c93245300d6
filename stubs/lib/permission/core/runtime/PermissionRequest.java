package lib.permission.core.runtime;

/**
 * Stand-in for the permission library's request (lib.permission.core, not served).
 */
public interface PermissionRequest {
    PermissionRequest permission(String... permissions);

    void start();
}
