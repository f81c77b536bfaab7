/*
 * Holds the app-scoped JPUSH_MESSAGE permission name as a string constant.
 */
package com.mivolin.jiantou;

public final class Manifest {
  public static final class permission {
    /**
     * 极光推送
     */
    public static final String JPUSH_MESSAGE= "com.mivolin.jiantou.permission.JPUSH_MESSAGE";
  }
  
}
