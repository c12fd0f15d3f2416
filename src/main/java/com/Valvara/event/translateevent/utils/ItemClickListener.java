/*
 * Callback for a click on a list row, given a position and the view that was clicked.
 */
package com.Valvara.event.translateevent.utils;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(int pos, View v);
}
