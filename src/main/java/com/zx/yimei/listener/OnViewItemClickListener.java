/*
 * Reports an item by its position alone, with no view or data.
 */
package com.zx.yimei.listener;

public interface OnViewItemClickListener {

    public void onViewItemClick(int position);
}
