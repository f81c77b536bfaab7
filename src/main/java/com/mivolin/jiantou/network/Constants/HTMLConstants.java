/*
 * Holds the home page path as a mutable public static string.
 */
package com.mivolin.jiantou.network.Constants;

public class HTMLConstants {

    public static String Path_Home="/home/index.html";
}
