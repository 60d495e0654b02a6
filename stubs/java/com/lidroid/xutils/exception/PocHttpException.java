// Stand-in for xUtils 2 (this project's own addition): PocHttpException, a failed sign-in exchange.
package com.lidroid.xutils.exception;

public class PocHttpException extends HttpException {

    public PocHttpException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PocHttpException(Throwable throwable) {
        super(throwable);
    }
}
