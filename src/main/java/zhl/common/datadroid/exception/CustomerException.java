package zhl.common.datadroid.exception;

/**
 * Failure reported by a processor itself (not a connection failure); the service sends it to the
 * caller as a CUSTOMER error.
 */
public class CustomerException extends Exception {

    private static final long serialVersionUID = 1L;

    private int code;

    public CustomerException() {
        super();
    }

    public CustomerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
