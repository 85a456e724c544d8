package com.quavanor.com.entity;

/**
 * The server's reply envelope without its payload: whether the call worked and, if not, the
 * error code for HttpTool.getErrorInfo.
 */
public class Base {
    private boolean success;
    private String code;

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }
}
