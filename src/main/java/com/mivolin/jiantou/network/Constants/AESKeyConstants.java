/*
 * Holds two AES key strings as mutable public statics, and aesKey() returns whatever Key_Test
 * holds at the moment it is called.
 */
package com.mivolin.jiantou.network.Constants;

public class AESKeyConstants {

    public static String Key_Product = "YOUR_AES_KEY_PRODUCT";
    public static String Key_Test = "YOUR_AES_KEY_TEST";

    public static String aesKey(){
        return Key_Test;
    }
}
