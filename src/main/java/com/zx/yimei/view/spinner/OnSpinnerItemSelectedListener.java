/*
 * Told by NiceSpinner of the row picked, with its position and id.
 */
package com.zx.yimei.view.spinner;

import android.view.View;

public interface OnSpinnerItemSelectedListener {
    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
