// Stand-in for leaf's StatusBarUtil: status bar colour, a transparent status bar and dark status bar icons, set through the activity's Window.
package com.leaf.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

@SuppressWarnings("deprecation")
public class StatusBarUtil {

    public static void setColor(Activity activity, int color) {
        Window w = activity.getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(color);
    }

    // the content is laid out under a see-through status bar
    public static void setTransparentForWindow(Activity activity) {
        setColor(activity, Color.TRANSPARENT);
        addUi(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    // dark icons and text on a light status bar
    public static void setDarkMode(Activity activity) {
        addUi(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private static void addUi(Activity activity, int flags) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags);
    }
}
