// Stand-in for xUtils 2's HttpException (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
