package lib.permission.core;

import lib.permission.core.source.PermissionSource;

/**
 * Stand-in for the permission library's options (lib.permission.core, not served): the source the
 * requests are made from.
 */
public class PermissionOptions {
    public final PermissionSource source;

    public PermissionOptions(PermissionSource source) {
        this.source = source;
    }
}
