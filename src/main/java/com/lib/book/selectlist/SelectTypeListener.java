/*
 * Callbacks fired on a tap: chosen entry first, then completion.
 */
package com.lib.book.selectlist;

import com.melvolor.models.LibTeachTextBookSubList;

public interface SelectTypeListener {
    void onTypeSelected(LibTeachTextBookSubList.DataBean bean);
    void onSelectionDone();
}
