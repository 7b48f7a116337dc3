/*
 * Hosts the app's five tab fragments in one container and keeps the tab bar's selection in step
 * with them. Each fragment lives under the tag "tab" plus its index, so showTab finds it again
 * after it was added, or after the system recreated the activity. The current index is saved in
 * onSaveInstanceState and read back in onCreate. onCreate then asks for location permission when
 * fine location is not yet granted.
 */
package com.lanlavex.location.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.leaf.library.StatusBarUtil;
import com.lanlavex.location.R;
import com.lanlavex.location.fragment.HomeFragment;
import com.lanlavex.location.fragment.MessageFragment;
import com.lanlavex.location.fragment.MineFragment;
import com.lanlavex.location.fragment.PositionFragment;
import com.lanlavex.location.fragment.SosFragment;

/**
 * Main screen: five tabs over one container. Each fragment is added on its first selection and
 * then only shown or hidden, so it keeps its state while another tab shows.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Passed to requestPermissions; it identifies this request in the permission result callback.
     */
    private static final int LOCATION_REQUEST_CODE = 100;
    /**
     * The position here is the tab index used everywhere: 0 home, 1 position, 2 sos, 3 message, 4
     * mine, matching newFragment.
     */
    private final int[] tabIds = {R.id.tab_home, R.id.tab_position, R.id.tab_sos, R.id.tab_message, R.id.tab_mine};
    /**
     * -1 means nothing is shown yet, so the first showTab call never returns early; it is -1 again
     * after a recreation.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setColor(this, Color.WHITE);
        StatusBarUtil.setDarkMode(this);
        // After a recreation the fragment manager restores the added fragments; they are found by tag.
        showTab(savedInstanceState == null ? 0 : savedInstanceState.getInt("tab", 0));
        requestLocationPermission();
    }

    /**
     * Maps the clicked view to its tab index by a linear search; an id not in tabIds changes
     * nothing.
     */
    public void onTabClick(View view) {
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == view.getId()) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Example: moving from tab 0 to tab 3 for the first time hides tab0, adds a new
        // MessageFragment as tab3, and marks only the fourth tab view as selected.
        for (int i = 0; i < tabIds.length; i++) {
            Fragment fragment = manager.findFragmentByTag("tab" + i);
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.main_container, newFragment(i), "tab" + i);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            findViewById(tabIds[i]).setSelected(i == index);
        }
        // commit runs later, but current is updated at once, so a repeat click on the same tab
        // returns at the top.
        transaction.commit();
        current = index;
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case 1:
                return new PositionFragment();
            case 2:
                return new SosFragment();
            case 3:
                return new MessageFragment();
            case 4:
                return new MineFragment();
            default:
                return new HomeFragment();
        }
    }

    private void requestLocationPermission() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Only fine location is checked, but both permissions are requested together.
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, LOCATION_REQUEST_CODE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", current);
    }
}
