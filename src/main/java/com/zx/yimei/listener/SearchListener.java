/*
 * Callback receiving a search string together with an int search type.
 */
package com.zx.yimei.listener;

public interface SearchListener {
    void search(String searchString, int searchType);
}
