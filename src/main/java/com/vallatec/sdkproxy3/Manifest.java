/*
 * Holds a single permission name as a string constant for code that refers to it.
 */
package com.vallatec.sdkproxy3;

public final class Manifest {
    public static final class permission {
        public static final String baidu = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.vallatec.tiantian.baidu";
    };
}
