package zhl.common.datadroid.exception;

/**
 * A CustomerException carrying the server's error code (the token codes of
 * OAuthConfig.errorMessages).
 */
public class CodedCustomerException extends CustomerException {

    private static final long serialVersionUID = 1L;

    public CodedCustomerException(int code, String message) {
        super(code, message);
    }
}
