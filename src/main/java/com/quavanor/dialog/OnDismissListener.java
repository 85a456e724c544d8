/*
 * Callback for a dismissal, with the dismissed object passed untyped for the receiver to cast.
 */
package com.quavanor.dialog;

public interface OnDismissListener {
    public void onDismiss(Object o);
}
