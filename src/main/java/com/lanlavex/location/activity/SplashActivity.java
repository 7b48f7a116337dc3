/*
 * Gates app entry on a stored "isFirst" flag. The flag is only set when the user accepts the
 * privacy dialog. Once set, later launches open MainActivity after a 1500 ms delay posted to a
 * Handler. Without it, a dialog offers links to the user agreement and privacy pages in
 * WebActivity. Declining closes the splash. Accepting stores the flag and goes to MainActivity.
 * onDestroy removes any pending delayed runnable.
 */
package com.lanlavex.location.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.leaf.library.StatusBarUtil;
import com.lanlavex.location.R;
import com.lanlavex.location.utils.ActivitySwitchUtil;
import com.lanlavex.location.utils.SPUtil;

public class SplashActivity extends AppCompatActivity {
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        StatusBarUtil.setTransparentForWindow(this);
        StatusBarUtil.setDarkMode(this);

        // True only after a previous accept stored the flag in the OK handler of showTips. On a
        // fresh install the dialog is shown instead.
        if (SPUtil.getBoolean("isFirst")) {
            // The handler is created with the activity on the main thread, so this runnable runs
            // there after 1500 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goMainActivity();
                }
            }, 1500);
        } else {
            showTips();
        }

    }

    private void showTips() {
        // The custom view is bound when the dialog builds it. Its two text views open the
        // agreement and privacy pages, titled accordingly, in WebActivity.
        MessageDialog dialog = MessageDialog.show(this, "隐私保护说明", "请查阅", "同意", "不同意")
                .setCustomView(R.layout.agreement_dialog_custom, new MessageDialog.OnBindView() {
                    @Override
                    public void onBind(MessageDialog dialog, View v) {
                        TextView agreement = v.findViewById(R.id.user_info_tv);
                        agreement.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivitySwitchUtil.skipStringActivity(SplashActivity.this, WebActivity.class, "url", "https://api.location.example/protocol/user.html", "title", "用户协议");
                            }
                        });
                        TextView privacy = v.findViewById(R.id.prav_info_tv);
                        privacy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivitySwitchUtil.skipStringActivity(SplashActivity.this, WebActivity.class, "url", "https://api.location.example/protocol/privacy.html", "title", "隐私政策");
                            }
                        });
                    }
                });
        // Decline finishes the splash without storing the flag, so the dialog appears again on the
        // next launch.
        dialog.setCancelButton(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                SplashActivity.this.finish();
                return false;
            }
        }).setOkButton(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                // The flag is stored before leaving, so later launches take the delayed path in
                // onCreate.
                SPUtil.setBoolean("isFirst", true);
                goMainActivity();
                return false;
            }
        }).setCancelable(false);
    }


    /**
     * Reached both from the delayed runnable and from the accept button. finish removes the
     * splash, so back from MainActivity does not return to it.
     */
    public void goMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A back press during the delay leaves the app; the main screen must not open after it.
        handler.removeCallbacksAndMessages(null);
    }
}
