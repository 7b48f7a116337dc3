package com.lanlavex.location.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlavex.location.*;
import com.lanlavex.location.activity.*;
import com.lanlavex.location.api.SosServiceApi;
import com.lanlavex.location.bean.*;
import com.lanlavex.location.retrofit.RetrofitFactory;
import com.lanlavex.location.utils.UserUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class SosFragmentTest extends MainScreenTestBase {

    private static int held(UserBean.DataDTO u) throws Exception {
        return RetrofitFactory.newCreate(SosServiceApi.class).sosList(new UserIDPost("" + u.getUser().getUserId())).execute().body().getData().size();
    }

    private static void add(MainActivity a, String phone) {
        a.findViewById(R.id.add_sos_phone).performClick();
        ((EditText) dialog().findViewById(R.id.phone_input_addfriend)).setText(phone);
        tap(dialog(), "添加");
    }

    private static void sendSos(MainActivity a, String answer) {
        a.findViewById(R.id.sos_linear_layout).performClick();
        tap(dialog(), "确认发送");
        await(() -> dialogShows(answer));
    }

    @Test
    public void addSendAndDeleteContacts() throws Exception {
        UserBean.DataDTO contact = login("13600000002");
        UserBean.DataDTO me = login("13600000001");
        UserUtils.saveFreeConfig(true);
        String phone = contact.getUser().getPhone();
        try (ActivityController<MainActivity> c = openTab(R.id.tab_sos)) {
            MainActivity a = c.get();
            RecyclerView rv = a.findViewById(R.id.recyclerview_soslist);
            add(a, phone);
            await(() -> texts(rv).contains(phone));
            assertTrue(dialogShows("已成功添加联系人"));
            add(a, phone);
            await(() -> dialogShows("该号码已是紧急联系人"));
            assertEquals(1, held(me));
            sendSos(a, "发送成功");
            assertEquals(3, messages(contact).get(0).getMessageType());
            rv.getChildAt(0).findViewById(R.id.delete_soslist_iv).performClick();
            tap(dialog(), "删除");
            await(() -> rv.getChildCount() == 0);
            assertEquals(0, held(me));
            sendSos(a, "请先添加紧急联系人");
        }
    }

    @Test
    public void addNeedsNumberAndVipOrFreeConfigPhoneBookNeedsPermission() throws Exception {
        UserBean.DataDTO me = login("13600000001");
        try (ActivityController<MainActivity> c = openTab(R.id.tab_sos)) {
            MainActivity a = c.get();
            add(a, "");
            assertEquals("请输入正确的手机号码", toast());
            add(a, "13600000009");
            next(a, VipActivity.class);
            assertEquals(0, held(me));
            tap(dialog(), "从通讯录选择");
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
            ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals("你拒绝了此应用对读取联系人权限的申请！", toast());
        }
    }
}
