package zhl.common.datadroid.log;

public final class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * 判断两个对象相等，和Object#equals(Object)不同的是，可以处理null
     * @param one    one
     * @param other  another one
     * @return true if equals, or false
     */
    public static boolean equal(Object one, Object other) {
        // Two nulls are equal, a null and a non-null never are, and equals runs only on a non-null
        // first argument.
        return one == null ? other == null : one.equals(other);
    }
}
