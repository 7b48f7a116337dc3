/*
 * Runs the app the way a launcher would and saves what its first screen looks like. AppServer is
 * started first and stopped in the finally block, so it is stopped even when resolving, building
 * or drawing throws. The launcher activity is resolved through the package manager rather than
 * named, then built. The main looper is pumped in timed rounds so replies coming from other
 * threads can reach the views. Every window root is then walked twice: once as printed text, and
 * once drawn into a single bitmap in window-type order, so dialogs land on top of the activity.
 */
package com.lanlavex.location;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.lanlavex.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The start: does the launcher's part and no more. Starts the server stand-in in-process, launches the
 * manifest's launcher activity, lets the main looper run, prints the texts on screen and writes
 * target/start.png. Run only by the README's start command (not a *Test, so not in the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start(8765);
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Takes the first match from the launcher query. If the package declares no
            // MAIN/LAUNCHER activity, the list is empty and get(0) throws before anything is
            // built.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
            Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // setup() drives the activity through create, start, resume and visible, so its window
            // is registered with WindowManagerGlobal before the loop below.
            Robolectric.buildActivity(launcher, launch).setup();
            // Twenty rounds of idle plus a 100 ms sleep give roughly two seconds of wall time. In
            // that time, work posted from background threads, such as server replies, reaches the
            // main looper and is run before the capture.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            List<View> roots = new ArrayList<>();
            for (String name : windows.getViewRootNames()) {
                roots.add(windows.getRootView(name));
            }
            // the activity's window (the lowest window type) at the bottom, dialogs over it
            roots.sort(Comparator.comparingInt(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type));
            // After the sort, index 0 holds the window with the lowest type. Its width and height
            // size the bitmap, so a dialog is drawn at its own size inside it.
            View bottom = roots.get(0);
            Bitmap shot = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shot);
            for (View root : roots) {
                System.out.println("== window " + ((WindowManager.LayoutParams) root.getLayoutParams()).getTitle());
                print(root);
                // Saving here and restoring after the draw undoes each dialog's translate, so
                // offsets never pile up from one window to the next.
                int save = canvas.save();
                if (root != bottom) {
                    // Before each window other than the bottom one, everything drawn so far is
                    // darkened with a translucent black.
                    canvas.drawColor(0x99000000);
                    // Centres the smaller window. For example, a 1080×1920 bitmap and a 900×600
                    // dialog give an offset of (90, 660).
                    canvas.translate((shot.getWidth() - root.getWidth()) / 2f, (shot.getHeight() - root.getHeight()) / 2f);
                }
                root.draw(canvas);
                canvas.restoreToCount(save);
            }
            // The path is relative to the working directory, so the target directory must already
            // exist there.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/start.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk that prints the text of every non-empty TextView. A view that is not
     * VISIBLE is skipped together with all its children, so text inside a GONE or INVISIBLE
     * container is never printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
