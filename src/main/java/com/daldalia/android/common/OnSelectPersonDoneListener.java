/*
 * Declares a single callback with no arguments and no result, for implementers to receive a
 * completion signal.
 */
package com.daldalia.android.common;

public interface OnSelectPersonDoneListener {

    void onSelectPersonDone();

}
