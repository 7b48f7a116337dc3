/*
 * Tests the mine tab and the screens it leads to. These cover VIP status, row navigation, logout
 * and account deletion, buying a plan through PayTask, and feedback, contact options and refunds
 * on the about screen. Each test first logs a user in through the API, then drives the UI. It
 * checks toasts, dialogs, started intents and what the test server recorded.
 */
package com.lanlavex.location;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.amap.loc.diagnose.problem.DiagnoseActivity;
import com.lanlavex.location.activity.*;
import com.lanlavex.location.api.*;
import com.lanlavex.location.bean.*;
import com.lanlavex.location.retrofit.RetrofitFactory;
import com.lanlavex.location.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MinePanelTest extends AppTestBase {

    @Test
    public void minePanel() throws Exception {
        String uid = uid("13700137000");
        // The plan is paid on the server before the tab opens, so the panel can load an end date.
        vip(uid, "19.9", "1");
        try (ActivityController<MainActivity> c = mine()) {
            MainActivity m = c.get();
            TextView name = m.findViewById(R.id.name_mine_tv), date = m.findViewById(R.id.date_vip_tv);
            // The date loads asynchronously, and the prefix check accepts any year starting with
            // 20.
            await(() -> date.getText().toString().startsWith("会员到期：20"));
            // The name is built from the phone's last four digits: 13700137000 gives "用户7000".
            assertEquals("用户7000", name.getText().toString());
            assertEquals("续费", text(m.getWindow().getDecorView(), R.id.bug_vip_tv));
            assertEquals(View.VISIBLE, m.findViewById(R.id.quit_tv).getVisibility());
            int[] rows = {R.id.vip_layout_mine, R.id.info_mine_tv, R.id.location_mine_tv, R.id.permission_mine_tv, R.id.help_mine_tv};
            Class<?>[] screens = {VipActivity.class, AboutAppActivity.class, TrackSearchActivity.class, DiagnoseActivity.class, HelpCenterActivity.class};
            // rows and screens are matched by index, and each row must start its screen with no
            // extras.
            for (int i = 0; i < rows.length; i++) {
                m.findViewById(rows[i]).performClick();
                assertNull(next(m, screens[i]).getExtras());
            }
            m.findViewById(R.id.privacy_mine_tv).performClick();
            Intent web = next(m, WebActivity.class);
            assertEquals("隐私政策", web.getStringExtra("title"));
            assertEquals("https://api.app.example/protocol/privacy.html", web.getStringExtra("url"));
            // Nothing is asserted here, so this only shows that the share tap doesn't throw.
            m.findViewById(R.id.share_mine_tv).performClick();

            m.findViewById(R.id.quit_tv).performClick();
            // Confirming logout clears the login flag, resets both labels and hides the logout
            // row.
            tap(dialog(), "退出");
            assertFalse(UserUtils.getLoginStatus());
            assertEquals("请点击头像登录", name.getText().toString());
            assertEquals("解锁享受所有黑科技功能", date.getText().toString());
            assertEquals(View.GONE, m.findViewById(R.id.quit_tv).getVisibility());
            // While logged out, the delete row only toasts and opens no dialog.
            m.findViewById(R.id.over_mine_tv).performClick();
            assertEquals("请登录后再试", toast());

            // login() saves the user without restarting the screen, and the delete row then reads
            // the saved status.
            login("13700137000");
            m.findViewById(R.id.over_mine_tv).performClick();
            tap(dialog(), "注销");
            await(() -> find(dialog(), "注销成功") != null);
            assertFalse(UserUtils.getLoginStatus());
            // After the deletion, the server's user-info call for that id returns code 0.
            assertEquals(0, info(uid).getCode());
        }
    }

    @Test
    public void vipPurchase() throws Exception {
        String uid = uid("13600136000");
        try (ActivityController<MainActivity> c = mine()) {
            MainActivity m = c.get();
            TextView date = m.findViewById(R.id.date_vip_tv);
            m.findViewById(R.id.vip_layout_mine).performClick();
            try (ActivityController<VipActivity> v = Robolectric.buildActivity(VipActivity.class, next(m, VipActivity.class)).setup()) {
                VipActivity a = v.get();
                RecyclerView list = a.findViewById(R.id.recyclerview_vipprice);
                // Three plans are listed once the price list has loaded.
                await(() -> list.getChildCount() == 3);
                View row = list.getChildAt(0);
                // The first row's four labels are joined with no separator and must equal the
                // expected string.
                assertEquals("月卡会员（推荐购买）19.930.0", text(row, R.id.card_type_tv) + text(row, R.id.sales_tv) + text(row, R.id.price_tv) + text(row, R.id.old_price_tv));
                a.findViewById(R.id.vip_explain).performClick();
                assertNotNull(find(dialog(), a.getString(R.string.vip_book)));

                // Tapping a plan row opens the payment dialog.
                row.performClick();
                Dialog pay = ShadowDialog.getLatestDialog();
                pay.findViewById(R.id.alipay_rb).performClick();
                pay.findViewById(R.id.pay_button).performClick();
                // Without a preset result, PayTask reports 6001. The failure toast shows it and
                // the dialog stays open.
                await(() -> String.valueOf(toast()).startsWith("支付失败:resultStatus={6001}"));
                assertTrue(pay.isShowing());

                // Presets a 9000 status for the next payment.
                PayTask.setNextResult("9000", "paid", "");
                pay.findViewById(R.id.pay_button).performClick();
                // The order answer is queued but not yet handled, so the server can mark the order
                // paid before the app reads it.
                answer();
                server.payLatestOrder(uid); // paid on the server before the app handles the order
                await(() -> "支付成功".equals(toast()));
                assertFalse(pay.isShowing());
                // Success closes the dialog and refreshes the end date on the mine tab.
                await(() -> date.getText().toString().startsWith("会员到期：20"));

                // Buys again without the server marking the order paid.
                row.performClick();
                dialog().findViewById(R.id.pay_button).performClick();
                answer();
                idle(0);
                // Once the queued answer is handled, the latest toast is the success text.
                assertEquals("支付成功", toast());
            }
        }
    }

    @Test
    public void about() throws Exception {
        String uid = uid("13500135000");
        try (ActivityController<AboutAppActivity> c = Robolectric.buildActivity(AboutAppActivity.class).setup()) {
            AboutAppActivity a = c.get();
            // The refund row is hidden while the user has no VIP plan.
            assertEquals(View.GONE, a.findViewById(R.id.quit_money).getVisibility());
            a.findViewById(R.id.question_commit).performClick();
            ((EditText) find(dialog(), "请输入问题")).setText("地图打不开");
            tap(dialog(), "确定");
            // The server records the feedback text with the logged-in user's id.
            await(() -> find(dialog(), "反馈成功") != null);
            assertEquals("地图打不开", server.ideas().get(0).get("ideaDesc"));
            assertEquals(uid, server.ideas().get(0).get("userId"));
            // The email option copies an address to the clipboard and toasts.
            a.findViewById(R.id.call_me_about).performClick();
            tap(dialog(), "邮件");
            assertEquals("service@mail.example", a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("已复制邮箱地址,快去发送吧", toast());
            a.findViewById(R.id.call_me_about).performClick();
            // With QQ not installed, this option only toasts and starts no activity.
            tap(dialog(), "QQ客服");
            assertEquals("本机未安装QQ应用,请安装QQ后再试", toast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        vip(uid, "49.9", "2");
        // A second plan is bought and its VIP info saved locally, as the app would after loading
        // it.
        UserUtils.saveVipInfo(info(uid).getData());
        UserUtils.saveFreeConfig(true);
        try (ActivityController<AboutAppActivity> c = Robolectric.buildActivity(AboutAppActivity.class).setup()) {
            // With freeConfig true, the refund row stays hidden even for a VIP user.
            assertEquals(View.GONE, c.get().findViewById(R.id.quit_money).getVisibility());
        }
        UserUtils.saveFreeConfig(false);
        // With freeConfig false and VIP info saved, the refund row is shown and can be tapped.
        try (ActivityController<AboutAppActivity> c = Robolectric.buildActivity(AboutAppActivity.class).setup()) {
            c.get().findViewById(R.id.quit_money).performClick();
            tap(dialog(), "无理由退款");
            ((EditText) find(dialog(), "请输入退款描述")).setText("季卡 49.9");
            tap(dialog(), "申请退款");
            await(() -> find(dialog(), "请知悉") != null);
            // The server records the refund description exactly as it was typed.
            assertEquals("季卡 49.9", server.refunds().get(0).get("refundDesc"));
        }
    }

    /**
     * Logs in through the API and returns the id as a string, the form the payment and user-info
     * beans take.
     */
    private String uid(String phone) throws Exception {
        return String.valueOf(login(phone).getUser().getUserId());
    }

    private static ActivityController<MainActivity> mine() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(c.get()).getNextStartedActivity(); // the location permission request
        // The tab is tapped only after setup() and the permission intent, so it is the screen that
        // shows.
        c.get().findViewById(R.id.tab_mine).performClick();
        idle(0);
        return c;
    }

    // waits, without running the main looper, until the server's answer is queued on it
    private static void answer() throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about 10 s, without running the looper. It stops as
        // soon as a message is queued.
        for (int i = 0; i < 1000 && shadowOf(getMainLooper()).isIdle(); i++) Thread.sleep(10);
        assertFalse(shadowOf(getMainLooper()).isIdle());
    }

    private static String text(View in, int id) {
        // Throws if the view with that id is missing or isn't a TextView.
        return ((TextView) in.findViewById(id)).getText().toString();
    }
}
