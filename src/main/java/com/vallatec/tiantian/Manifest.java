/*
 * Holds a custom permission name as a string constant for code to reference.
 */
package com.vallatec.tiantian;

public final class Manifest {
  public static final class permission {
    /**
     * The name begins with the same value as BuildConfig.APPLICATION_ID.
     */
    public static final String RECEIVE="com.vallatec.tiantian.baidu.permission.sofire.RECEIVE";
  }
}
