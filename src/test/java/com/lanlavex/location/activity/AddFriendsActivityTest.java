/*
 * Drives a friend request from the home tab's add button through AddFriendsActivity. It checks the
 * empty-input toast, the dialog for an unregistered number, and a successful send. Afterwards it
 * reads the friend's messages from the server to confirm that the request names the sender's
 * phone.
 */
package com.lanlavex.location.activity;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.lanlavex.location.*;
import com.lanlavex.location.bean.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AddFriendsActivityTest extends MainScreenTestBase {

    @Test
    public void requestByPhoneReachesTheOtherUser() throws Exception {
        UserBean.DataDTO friend = login("13900000002");
        // Logged in after the friend, so the screen acts as this account; the final check that the
        // friend's message holds this phone depends on it.
        UserBean.DataDTO me = login("13900000001");
        try (ActivityController<MainActivity> main = openTab(R.id.tab_home)) {
            main.get().findViewById(R.id.add_friends_home).performClick();
            try (ActivityController<AddFriendsActivity> c = Robolectric.buildActivity(AddFriendsActivity.class,
                    next(main.get(), AddFriendsActivity.class)).setup()) {
                AddFriendsActivity a = c.get();
                a.findViewById(R.id.commit_add_friends).performClick();
                assertEquals("请输入手机号", toast());
                EditText phone = a.findViewById(R.id.phone_add_friends);
                phone.setText("13900000009");
                a.findViewById(R.id.commit_add_friends).performClick();
                await(() -> dialogShows("该手机号还未注册"));
                phone.setText(friend.getUser().getPhone());
                a.findViewById(R.id.commit_add_friends).performClick();
                // The activity closes itself only after a successful send; waiting on isFinishing
                // lets the toast check below read the success message.
                await(a::isFinishing);
                assertEquals("好友申请已发送", toast());
            }
        }
        // The newest message is read straight from the server as the friend, independent of any
        // screen.
        MessageListBean.DataDTO got = messages(friend).get(0);
        assertEquals(2, got.getMessageType());
        assertTrue(got.getContent().contains(me.getUser().getPhone()));
    }
}
