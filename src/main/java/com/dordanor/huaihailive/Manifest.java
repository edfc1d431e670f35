/*
 * Holds the custom permission string that JPush message delivery is declared under.
 */
package com.dordanor.huaihailive;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.dordanor.huaihailive.permission.JPUSH_MESSAGE";
  }
}
