package vallatec.custom.library;

/**
 * The permission name ends in com.vallatec.tiantian.baidu, not this package.
 */
public final class Manifest {
    public static final class permission {
        public static final String baidu = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.vallatec.tiantian.baidu";
    }
}
