/*
 * Shows an about screen whose buttons, routed through aboutOnClick, close the screen, offer
 * contact options, collect feedback, or start a membership refund request. Feedback and refund
 * text each come from an input dialog and are posted through one lazily created UserServiceApi
 * that both requests share, and each callback shows its result as a dialog. onCreate reveals the
 * refund entry only when UserUtils reports a nonzero VIP id while its free config flag is off.
 * Contact options either copy the email address to the clipboard or open a chat app through a URL
 * scheme after checking that the app is installed.
 */
package com.lanlavex.location.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.leaf.library.StatusBarUtil;
import com.lanlavex.location.R;
import com.lanlavex.location.api.UserServiceApi;
import com.lanlavex.location.bean.IdeaPostBean;
import com.lanlavex.location.bean.QuitMoneyPost;
import com.lanlavex.location.bean.QuitMoneyResult;
import com.lanlavex.location.retrofit.RetrofitFactory;
import com.lanlavex.location.utils.LoginUtils;
import com.lanlavex.location.utils.ToastUtils;
import com.lanlavex.location.utils.UserUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutAppActivity extends AppCompatActivity {
    private TextView quitMoney;
    /**
     * Created on first use by quitMoneyPost or ideaPost and reused for every later request.
     */
    private UserServiceApi userServiceApi;

    private final String emailUri = "service@mail.example";//邮箱地址
    private final String qqNumber = "10000";//qq号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abount_app);
        // Dark mode gives dark status bar icons that stay readable on the white bar.
        StatusBarUtil.setColor(this, Color.WHITE);
        StatusBarUtil.setDarkMode(this);
        quitMoney = findViewById(R.id.quit_money);
        // Both conditions must hold: if getFreeConfig is true, or if the VIP id is 0, the refund
        // entry keeps the visibility set in the layout.
        if (!UserUtils.getFreeConfig()&&UserUtils.getVipId()!=0){
            quitMoney.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches by the clicked view's id; an id not listed here falls through and does nothing.
     */
    public void aboutOnClick(View view) {
        switch (view.getId()) {
            case R.id.back_about:
                finish();
                break;
            case R.id.call_me_about:
                showMenu();
                break;
            case R.id.question_commit:
                inputQuestion();
                break;
            case R.id.quit_money:
                showQuitMenu();
                break;
        }
    }

    /**
     * 展示会员退费菜单，选择退费原因
     */
    private void showQuitMenu() {
        // Any of the three reasons opens the same description dialog, and only the typed
        // description goes on to quitMoneyPost.
        BottomMenu.show(this, new String[]{"功能与期待不符", "APP无法正常使用", "无理由退款"}, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                // This dialog is built inside the menu callback, so it appears only after a reason
                // has been chosen.
                InputDialog.build(AboutAppActivity.this)
                        .setTitle("退款描述")
                        .setMessage("请填写购买时金额（实际支付金额为准）和会员类型")
                        .setOkButton("申请退款", new OnInputDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                quitMoneyPost(inputStr);
                                return false;
                            }
                        }).setCancelButton("取消")
                        .setHintText("请输入退款描述")
                        .setCancelable(true)
                        .show();
            }
        }).setTitle("请选择退款原因（必选）");
    }

    /**
     * Posts the refund description together with the current user id, which string concatenation
     * turns into text.
     */
    private void quitMoneyPost(String content) {
        if (userServiceApi == null) {
            userServiceApi = RetrofitFactory.newCreate(UserServiceApi.class);
        }
        userServiceApi.quitMoney(new QuitMoneyPost(content, UserUtils.getUid() + "")).enqueue(new Callback<QuitMoneyResult>() {
            @Override
            public void onResponse(Call<QuitMoneyResult> call, Response<QuitMoneyResult> response) {
                // Only a body whose code is 1 counts as success and shows the notice, and any
                // other code or an empty body shows nothing. onFailure covers calls that never got
                // a response.
                if (response != null && response.body() != null && response.body().getCode() == 1) {
                    MessageDialog.show(AboutAppActivity.this, "请知悉", "退款申请成功,工作人员审核成功后（1~15个工作日）款项原路退回支付账户，如有疑问请及时联系客服", "确定");
                }
            }

            @Override
            public void onFailure(Call<QuitMoneyResult> call, Throwable t) {
                TipDialog.show(AboutAppActivity.this, "网络异常", TipDialog.TYPE.ERROR);
            }
        });
    }

    private void ideaPost(String content) {
        // Feedback requires login, so a logged-out user is sent to LoginUtils.login and nothing is
        // posted.
        if (!UserUtils.getLoginStatus()) {
            LoginUtils.login(this, true);
            return;
        }
        if (userServiceApi == null) {
            userServiceApi = RetrofitFactory.newCreate(UserServiceApi.class);
        }
        // Feedback reuses the QuitMoneyResult type for its response, so success is read the same
        // way, through code 1.
        userServiceApi.ideaPost(new IdeaPostBean(UserUtils.getUid() + "", content)).enqueue(new Callback<QuitMoneyResult>() {
            @Override
            public void onResponse(Call<QuitMoneyResult> call, Response<QuitMoneyResult> response) {
                if (response != null && response.body() != null && response.body().getCode() == 1) {
                    TipDialog.show(AboutAppActivity.this, "反馈成功", TipDialog.TYPE.SUCCESS);
                }
            }

            @Override
            public void onFailure(Call<QuitMoneyResult> call, Throwable t) {
                TipDialog.show(AboutAppActivity.this, "网络异常", TipDialog.TYPE.ERROR);
            }
        });
    }

    private void showMenu() {
        BottomMenu.show(this, new String[]{"QQ客服", "邮件"}, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                // The index follows the order of the menu array: 0 opens the chat app and 1 copies
                // the email address.
                switch (index) {
                    case 0:
                        sendQQMessage();
                        break;
                    case 1:
                        copyContentToClipboard(emailUri, AboutAppActivity.this);
                        ToastUtils.showShort("已复制邮箱地址,快去发送吧");
                        break;
                }
            }
        }).setTitle("选择联系方式");
    }

    private void inputQuestion() {
        InputDialog.build(this)
                .setTitle("意见反馈")
                .setMessage("请输入您遇到的问题")
                .setOkButton("确定", new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        // Hands the typed text to ideaPost, which checks login before sending
                        // anything.
                        ideaPost(inputStr);
                        return false;
                    }
                }).setCancelButton("取消")
                .setHintText("请输入问题")
                .setCancelable(true)
                .show();
    }

    /**
     * * 复制内容到剪贴板
     * * @param copyStr 内容
     * * @param context 上下文
     */
    public void copyContentToClipboard(String copyStr, Context context) {
        // Writes a plain-text clip as the primary clip, which replaces whatever the clipboard held
        // before.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", copyStr);
        clipboardManager.setPrimaryClip(clip);
    }

    /**
     * 拉起qq
     */
    private void sendQQMessage() {
        // The contact number is spliced into the URL. The intent starts only when checkApkExist
        // finds the package, and otherwise a toast asks the user to install the app.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber + "&version=1";
        if (checkApkExist(AboutAppActivity.this, "com.tencent.mobileqq")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            ToastUtils.showShort("本机未安装QQ应用,请安装QQ后再试");
        }
    }

    public boolean checkApkExist(Context context, String packageName) {
        // A null or empty package name returns false without querying the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException for a package the manager does not
            // know, and that case becomes false. A normal return means the package was found.
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
