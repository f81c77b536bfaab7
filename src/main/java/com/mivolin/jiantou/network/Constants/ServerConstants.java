/*
 * Picks the server base URLs from a fixed environment selector. defaultBaseURL gives the API
 * address, which XNFileHandleManager uses as Retrofit's base URL, and h5BaseURL gives the H5
 * address. Env_Type is a compile-time constant, so each switch gives the same answer for every
 * call in a build. Only defaultBaseURL can be changed at run time, through a system property.
 */
package com.mivolin.jiantou.network.Constants;

public class ServerConstants {

    // selected environment, one of the cases 1..4 below
    private static final int Env_Type = 1;

    public static final String Default_Env_Test = "https://10.17.8.100:9966/collection-api/rest/";
    public static final String Default_Env_Develop = "https://10.17.8.100:9966/collection-api/rest/";
    public static final String Default_Env_PreProduct = "https://10.17.8.100:9966/collection-api/rest/";
    public static final String Default_Env_Product = "https://10.17.8.100:9966/collection-api/rest/";

    public static final String H5_Env_Test = "https://api-pre.example/collection-api/rest/";
    public static final String H5_Env_Develop = "https://10.17.2.199/credit-qnd-pro-api/rest/";
    public static final String H5_Env_PreProduct = "https://api-pre.example/collection-api/rest/";
    public static final String H5_Env_Product = "https://10.17.2.199/credit-qnd-pro-api/rest/";

    /**
     * The system property jiantou.baseURL, when set, takes the place of the environment's address.
     */
    public static String defaultBaseURL() {
        // The property is checked before Env_Type, so any value that is set wins over the switch
        // below.
        String path = System.getProperty("jiantou.baseURL");
        if (path != null) {
            return path;
        }
        // Cases 1 to 3 all pick Default_Env_Develop and only case 4 picks Default_Env_Product, so
        // with Env_Type 1 the develop address is returned; a value outside 1..4 leaves path null.
        switch (Env_Type) {
            case 1:
                path = Default_Env_Develop;
                break;
            case 2:
                path = Default_Env_Develop;
                break;
            case 3:
                path = Default_Env_Develop;
                break;
            case 4:
                path = Default_Env_Product;
                break;
            default:
                break;
        }
        return path;
    }

    public static String h5BaseURL() {
        String path = null;
        // Env_Type 1 and 4 give H5_Env_Develop, 2 and 3 give H5_Env_Test, and any other value
        // returns null.
        switch (Env_Type) {
            case 1:
                path = H5_Env_Develop;
                break;
            case 2:
                path = H5_Env_Test;
                break;
            case 3:
                path = H5_Env_Test;
                break;
            case 4:
                path = H5_Env_Develop;
                break;
            default:
                break;
        }
        return path;
    }
}
