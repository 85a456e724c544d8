/*
 * Declares a presenter contract made of one no-argument start method that returns nothing.
 */
package com.quavanor.com.Constants;

public interface BasePersenter {
    void start();
}
