package lib.permission.core;

/**
 * Stand-in for the permission library's callback (lib.permission.core, not served): gets the
 * granted or the denied permissions.
 */
public interface PermissionAction<T> {
    void onAction(T data);
}
