/*
 * Robolectric tests of the SOS tab of MainActivity. They add an emergency contact through the add
 * dialog, send an SOS and delete the contact, and check the number, the VIP or free config and the
 * read-contacts permission. held counts the contacts the server keeps for a user by calling the
 * SOS list API directly, so each step is checked against server state as well as the list on
 * screen. PhoneBook is registered under the contacts authority in the second test and answers the
 * contact lookup and the phone lookup for contact 7.
 */
package com.lanlavex.location.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.database.*;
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
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class SosFragmentTest extends MainScreenTestBase {

    /**
     * Calls the SOS list API synchronously with the user id as a string and counts the entries in
     * the body's data; a null body or data throws NullPointerException and fails the test.
     */
    private static int held(UserBean.DataDTO u) throws Exception {
        return RetrofitFactory.newCreate(SosServiceApi.class).sosList(new UserIDPost("" + u.getUser().getUserId())).execute().body().getData().size();
    }

    /**
     * Opens the add dialog from the tab's button, types the number and taps 添加; phone may be empty
     * so the app's number check can be reached.
     */
    private static void add(MainActivity a, String phone) {
        a.findViewById(R.id.add_sos_phone).performClick();
        ((EditText) dialog().findViewById(R.id.phone_input_addfriend)).setText(phone);
        tap(dialog(), "添加");
    }

    /**
     * Taps the SOS area, confirms in the dialog, then waits for a dialog with the given text, so
     * each call checks one outcome of a send.
     */
    private static void sendSos(MainActivity a, String answer) {
        a.findViewById(R.id.sos_linear_layout).performClick();
        tap(dialog(), "确认发送");
        await(() -> dialogShows(answer));
    }

    /** Contact 7 has two numbers; the app keeps the last, without its spaces. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // A path under /contacts/7 is the contact lookup, answered with id 7 and
            // has_phone_number 1; any other query is treated as the phone lookup, keyed by its
            // first selection argument.
            boolean contact = uri.getPath().startsWith("/contacts/7");
            MatrixCursor c = new MatrixCursor(contact ? new String[]{"_id", "has_phone_number"} : new String[]{"data1"});
            if (contact) {
                c.addRow(new Object[]{"7", "1"});
            } else if (args[0].equals("7")) {
                c.addRow(new Object[]{"135 0000 0001"});
                c.addRow(new Object[]{"136 0000 0007"});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The test never writes: insert gives null, and delete and update report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Test
    public void addSendAndDeleteContacts() throws Exception {
        UserBean.DataDTO contact = login("13600000002");
        // The later assertions count contacts under me, so me's login comes after the contact's.
        UserBean.DataDTO me = login("13600000001");
        // With the free config saved, adding works without VIP; the second test lacks it and is
        // sent to VipActivity instead.
        UserUtils.saveFreeConfig(true);
        String phone = contact.getUser().getPhone();
        try (ActivityController<MainActivity> c = openTab(R.id.tab_sos)) {
            MainActivity a = c.get();
            RecyclerView rv = a.findViewById(R.id.recyclerview_soslist);
            add(a, phone);
            await(() -> texts(rv).contains(phone));
            assertTrue(dialogShows("已成功添加联系人"));
            // The same number added twice must be refused, and the server must still hold exactly
            // one contact for me.
            add(a, phone);
            await(() -> dialogShows("该号码已是紧急联系人"));
            assertEquals(1, held(me));
            sendSos(a, "发送成功");
            // The send is checked on the receiving side too, through the contact's messages, not
            // only through the dialog.
            assertEquals(3, messages(contact).get(0).getMessageType());
            // Deleting the only row through its icon and confirming must empty both the list and
            // the server's copy.
            rv.getChildAt(0).findViewById(R.id.delete_soslist_iv).performClick();
            tap(dialog(), "删除");
            await(() -> rv.getChildCount() == 0);
            assertEquals(0, held(me));
            // The no-contacts answer is checked while the server still runs; only then is it
            // stopped, so the last send reaches the network error dialog.
            sendSos(a, "请先添加紧急联系人");
            server.stop();
            sendSos(a, "网络异常");
        }
    }

    @Test
    public void addNeedsNumberAndVipOrFreeConfigPhoneBookNeedsPermission() throws Exception {
        UserBean.DataDTO me = login("13600000001");
        try (ActivityController<MainActivity> c = openTab(R.id.tab_sos)) {
            MainActivity a = c.get();
            // An empty number gets the refusal toast.
            add(a, "");
            assertEquals("请输入正确的手机号码", toast());
            // A valid number without VIP or free config opens VipActivity, and nothing is stored
            // on the server.
            add(a, "13600000009");
            next(a, VipActivity.class);
            assertEquals(0, held(me));
            // The result a contacts picker returns: a contact URI that PhoneBook recognises by its
            // /contacts/7 path.
            Intent picked = new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7"));
            tap(dialog(), "从通讯录选择");
            // Hands the picked contact back as the result of the activity the dialog started; the
            // app then requests a permission, read back on the next line.
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, picked);
            ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals("你拒绝了此应用对读取联系人权限的申请！", toast());
            // The pick is repeated after READ_CONTACTS is granted and PhoneBook is registered
            // under com.android.contacts, so this time the numbers can be read.
            shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
            Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
            tap(dialog(), "从通讯录选择");
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, picked);
            // PhoneBook gives 135 0000 0001 and 136 0000 0007 for contact 7, and the input must
            // hold 13600000007.
            assertEquals("13600000007", ((EditText) dialog().findViewById(R.id.phone_input_addfriend)).getText().toString());
        }
    }
}
