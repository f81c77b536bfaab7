// Stand-in for the PermissionsDispatcher library (permissions.dispatcher.GrantableRequest).
package permissions.dispatcher;

/**
 * A pending request whose action can be run once the permissions are granted.
 */
public interface GrantableRequest extends PermissionRequest {

    void grant();
}
