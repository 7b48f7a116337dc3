/*
 * Checks MainActivity's five-tab host. It first checks the location permissions asked for at
 * start. Then it clicks each tab in turn and inspects every fragment created so far by its tag,
 * "tab0" to "tab4". Each must stay added, only the current one may be visible, and the instance
 * must never change. So switching tabs hides and shows fragments and never replaces them. The test
 * ends by detaching and reattaching the last fragment.
 */
package com.lanlavex.location.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanlavex.location.AppTestBase;
import com.lanlavex.location.R;
import com.lanlavex.location.fragment.HomeFragment;
import com.lanlavex.location.fragment.MessageFragment;
import com.lanlavex.location.fragment.MineFragment;
import com.lanlavex.location.fragment.PositionFragment;
import com.lanlavex.location.fragment.SosFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestBase {

    @Test
    public void fiveTabsShowTheirFragmentsAndKeepTheOthers() throws Exception {
        String name = login("13800000001").getUser().getUserName();
        int[] tabs = {R.id.tab_home, R.id.tab_position, R.id.tab_sos, R.id.tab_message, R.id.tab_mine};
        Class<?>[] types = {HomeFragment.class, PositionFragment.class, SosFragment.class, MessageFragment.class, MineFragment.class};
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity main = c.get();
            // The request is for fine and then coarse location, in that order, as the first thing
            // the activity does.
            assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    shadowOf(main).getLastRequestedPermission().requestedPermissions);
            FragmentManager fm = main.getSupportFragmentManager();
            Fragment[] seen = new Fragment[5];
            // After clicking tab i, fragments 0..i must all exist. For example, at i = 2, tab0 and
            // tab1 are added but hidden and tab2 is visible. The seen array proves that each one
            // is the same object as on earlier clicks.
            for (int i = 0; i < 5; i++) {
                main.findViewById(tabs[i]).performClick();
                idle(0);
                for (int j = 0; j <= i; j++) {
                    Fragment f = fm.findFragmentByTag("tab" + j);
                    assertTrue(types[j].isInstance(f) && f.isAdded() && f.isVisible() == (j == i));
                    if (seen[j] != null) {
                        assertSame(seen[j], f);
                    }
                    seen[j] = f;
                }
                assertTrue(main.findViewById(tabs[i]).isSelected());
            }
            // seen[4] is the MineFragment; its name field fills in asynchronously, hence the
            // await.
            TextView nameTv = seen[4].getView().findViewById(R.id.name_mine_tv);
            await(() -> name.equals(nameTv.getText().toString()));
            main.findViewById(tabs[0]).performClick();
            idle(0);
            // Going back to the first tab must show it again and leave the last one hidden rather
            // than removed.
            assertTrue(seen[0].isVisible() && seen[4].isHidden());
            fm.beginTransaction().detach(seen[4]).commitNow(); // a view made again for the same fragment
            fm.beginTransaction().attach(seen[4]).commitNow();
        }
    }
}
