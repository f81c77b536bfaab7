// Stand-in for the PermissionsDispatcher library (permissions.dispatcher.PermissionRequest).
package permissions.dispatcher;

/**
 * A pending runtime permission request that a rationale UI can go on with or drop.
 */
public interface PermissionRequest {

    void proceed();

    void cancel();
}
