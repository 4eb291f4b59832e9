/*
 * Holds the permission name string for the Baidu push info provider.
 */
package com.vallatec.tiantian.baidu;

public final class Manifest {
    public static final class permission {
        public static final String baidu = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.vallatec.tiantian.baidu";
    }
}
