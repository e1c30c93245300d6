package lib.permission.core.runtime;

import java.util.List;

import lib.permission.core.source.PermissionSource;

/**
 * Stand-in for the permission library's runtime option (lib.permission.core, not served): the
 * source, the cached manifest permissions and the factory of requests.
 */
public class RuntimeOption {
    public static List<String> manifestPermissions;
    public static RequestFactory requestFactory = BasePermissionRequest::new;
    public final PermissionSource source;

    public RuntimeOption(PermissionSource source) {
        this.source = source;
    }

    public interface RequestFactory {
        PermissionRequest create(PermissionSource source);
    }
}
