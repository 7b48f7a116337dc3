/*
 * Covers the message tab's friend requests as seen by the sender and by the receiver. The sender
 * sees a waiting row with no buttons. The receiver refuses one request and agrees to another, and
 * each answer stays on its row after rebinding. After agreeing, only the accepted asker appears on
 * the home tab. The answered rows come back from the server, and the last row is the add-friends
 * entry. New pending requests reuse the answered rows' holders and must show working buttons
 * again. Which account is viewed is switched with UserUtils.saveUserInfo between activities.
 */
package com.lanlavex.location.fragment;

import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlavex.location.*;
import com.lanlavex.location.activity.*;
import com.lanlavex.location.bean.UserBean;
import com.lanlavex.location.utils.UserUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class MessageFragmentTest extends MainScreenTestBase {

    @Test
    public void agreeMakesFriendsAndRefuseShowsRefused() throws Exception {
        UserBean.DataDTO asker = login("13700000001");
        UserBean.DataDTO other = login("13700000003");
        UserBean.DataDTO third = login("13700000004"), fourth = login("13700000005");
        UserBean.DataDTO me = login("13700000002");
        request(asker, me);
        request(other, me);
        // Viewing as the asker, its own sent request shows as waiting, without an agree button and
        // not clickable.
        UserUtils.saveUserInfo(asker);
        try (ActivityController<MainActivity> c = openTab(R.id.tab_message)) {
            RecyclerView rv = c.get().findViewById(R.id.recyclerview_message);
            await(() -> texts(rv).contains("等待对方同意"));
            assertFalse(texts(rv).contains("同意"));
            assertFalse(find(rv, "等待对方同意").isClickable());
        }
        UserUtils.saveUserInfo(me);
        try (ActivityController<MainActivity> c = openTab(R.id.tab_message)) {
            RecyclerView rv = c.get().findViewById(R.id.recyclerview_message);
            // Two requests arrived; row 0 is taken as the newer one, from other, and row 1 as the
            // older one, from the asker.
            await(() -> rv.getChildCount() > 1 && texts(rv).contains("同意"));
            View older = rv.getChildAt(1);
            assertTrue(texts(older).get(2).contains(asker.getUser().getPhone()));
            // Refusing row 0 must change its label in place without disturbing row 1.
            tap(rv.getChildAt(0), "拒绝");
            await(() -> texts(rv.getChildAt(0)).contains("已拒绝"));
            rv.getAdapter().notifyDataSetChanged(); // bound again, the row keeps its answer
            idle(100);
            assertTrue(texts(rv.getChildAt(0)).contains("已拒绝"));
            tap(rv.getChildAt(1), "同意");
            await(() -> texts(rv.getChildAt(0)).contains("已拒绝") && texts(rv.getChildAt(1)).contains("已同意"));
            c.get().findViewById(R.id.tab_home).performClick();
            RecyclerView home = c.get().findViewById(R.id.recyclerview);
            // Only the accepted asker becomes a friend; the refused sender must not appear on the
            // home tab.
            await(() -> texts(home).contains(asker.getUser().getUserName()));
            assertFalse(texts(home).contains(other.getUser().getUserName()));
        }
        try (ActivityController<MainActivity> c = openTab(R.id.tab_message)) { // answered rows as the server holds them
            RecyclerView rv = c.get().findViewById(R.id.recyclerview_message);
            await(() -> rv.getChildCount() == 3);
            // Text 3 of each row holds its answer: refused first, agreed second.
            assertEquals(List.of("已拒绝", "已同意"), List.of(texts(rv.getChildAt(0)).get(3), texts(rv.getChildAt(1)).get(3)));
            assertFalse(texts(rv).contains("同意"));
            for (int i = 0; i < 2; i++) assertFalse(find(rv.getChildAt(i), text("已")).isClickable());
            // The third row is only the add-friends entry, and clicking it opens
            // AddFriendsActivity.
            assertEquals(List.of("+ 添加好友"), texts(rv.getChildAt(2)));
            rv.getChildAt(2).performClick();
            next(c.get(), AddFriendsActivity.class);
            request(third, me); // new pending rows reuse the answered rows' holders
            request(fourth, me);
            idle(1000);
            ((RefreshLayout) c.get().findViewById(R.id.refreshLayout)).autoRefresh();
            idle(1000);
            await(() -> rv.getAdapter().getItemCount() == 5);
            idle(100);
            // Both fresh rows must show refuse and agree as texts 3–4, with refuse clickable, even
            // though their holders last showed answered rows.
            for (int i = 0; i < 2; i++) {
                assertEquals(List.of("拒绝", "同意"), texts(rv.getChildAt(i)).subList(3, 5));
                assertTrue(find(rv.getChildAt(i), "拒绝").isClickable());
            }
        }
        // Back as the asker, the request it sent now reads as agreed.
        UserUtils.saveUserInfo(asker);
        try (ActivityController<MainActivity> c = openTab(R.id.tab_message)) {
            RecyclerView rv = c.get().findViewById(R.id.recyclerview_message);
            await(() -> texts(rv).contains("已同意"));
        }
    }
}
