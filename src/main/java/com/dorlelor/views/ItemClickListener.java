package com.dorlelor.views;

/**
 * Click callback shared by the home page adapters. onItemClick opens an item by type and id;
 * onExtraClick handles the quick-entry titles (e.g. "练习曲库").
 */
public interface ItemClickListener {
    void onItemClick(String type, String id, String extra);

    void onExtraClick(String type, String extra);
}
