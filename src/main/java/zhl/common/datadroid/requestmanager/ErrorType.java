package zhl.common.datadroid.requestmanager;

/**
 * Kind of a failed request, sent by the service under "RECEIVER_EXTRA_ERROR_TYPE".
 */
public enum ErrorType {
    CONNECTION(1),
    RUNTIME(2),
    CUSTOMER(3);

    private final int value;

    ErrorType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
