// Stand-in for kongzue DialogV3's bottom menu listener: the picked item's text and index.
package com.kongzue.dialog.interfaces;

public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
