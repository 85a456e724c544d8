/*
 * Callback for an item click, passing the untyped source object and the clicked item's position.
 */
package com.quavanor.dialog;

public interface OnItemClickListener {
    public void onItemClick(Object o, int position);
}
