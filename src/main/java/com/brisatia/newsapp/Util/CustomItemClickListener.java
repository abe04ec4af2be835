/*
 * Callback that MenuAdapter calls with a clicked card's view and its adapter position.
 */
package com.brisatia.newsapp.Util;

import android.view.View;

public interface CustomItemClickListener {
    void onItemClick(View v, int position);
}
