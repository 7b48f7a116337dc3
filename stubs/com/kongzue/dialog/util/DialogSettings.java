// Stand-in for kongzue DialogV3's global settings: the style the app picks for later dialogs (null: the plain look).
package com.kongzue.dialog.util;

public class DialogSettings {
    public enum STYLE { STYLE_IOS, STYLE_MIUI }

    public static STYLE style;
}
