/*
 * Declares a view contract, generic in presenter type T, with one method to receive that
 * presenter.
 */
package com.quavanor.com.Constants;

public interface BaseView<T> {
    /**
     * 传递自己的Presenter
     * @param presenter
     */
    void setPresenter(T presenter);
}
