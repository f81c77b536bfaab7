/*
 * Holds string keys used to store and look up app preferences.
 */
package Constants;

public class PreferenceKey {
    public static String ServiceAddr = "ServiceAddrKey";
    public static String AppStatus = "AppStatusKey";
    public static String EnableTouchID = "enableTouchIDKey";
}
