/*
 * Builds the two layouts for the JVerify one-tap phone-number login: a full-screen portrait page
 * and a portrait dialog. Each method fills a fresh JVerifyUIConfig.Builder with offsets, colors
 * and privacy text, then adds views it creates from the given context and returns the built
 * config. Nothing is cached, so every call makes new views. The full-screen page adds a text link
 * to code login, while the dialog adds a title row and a close button.
 */
package com.lanlavex.location.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;

import com.lanlavex.location.R;
import com.lanlavex.location.activity.RegisterUserActivity;
import com.lanlavex.location.utils.ActivitySwitchUtil;
import com.lanlavex.location.utils.AppUtils;

public class JiGuangConfig {

    public static JVerifyUIConfig getFullScreenPortraitConfig(Activity activity, Context context) {

        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();
        builder.setSloganTextColor(0xFFD0D0D9);
        builder.setLogoOffsetY(103);
        builder.setNumFieldOffsetY(190);
        // The agreement starts out accepted, and the checkbox is hidden below, so the user never
        // has to tick it by hand.
        builder.setPrivacyState(true);
        builder.setNavTransparent(true);
        builder.setNavReturnImgPath("btn_back");

        builder.setCheckedImgPath(null);

        builder.setNumberColor(0xFF222328);
        builder.setLogBtnImgPath("selector_btn_normal");
        builder.setLogBtnTextColor(0xFFFFFFFF);
        builder.setLogBtnText("一键登录");
        builder.setLogBtnOffsetY(255);
        builder.setLogBtnWidth(300);
        builder.setLogBtnHeight(45);


        builder.setAppPrivacyColor(0xFFBBBCC5, 0xFF8998FF);
        // The opening and closing parts wrap the agreement name, and the two middle pieces are
        // left empty.
        builder.setPrivacyText("登录即同意《", "", "", "》并授权手机定位伴侣获取本机号码");
        builder.setPrivacyCheckboxHidden(true);

        builder.setPrivacyTextCenterGravity(true);

        builder.setPrivacyTextSize(12);


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Layout params take pixels, so the 360 dp top margin is converted first; it puts the
        // code-login link below the login button, which sits at offset 255 with a height of 45.
        layoutParams.setMargins(0, AppUtils.dp2Pix(context, 360), 0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        TextView mobileLoginBtn = new TextView(context);
        mobileLoginBtn.setText("验证码登录");
        mobileLoginBtn.setTextColor(Color.parseColor("#919191"));
        mobileLoginBtn.setLayoutParams(layoutParams);

        // Passing false keeps the login page open when the link is tapped; the callback then opens
        // RegisterUserActivity with isFinish set to true.
        builder.addCustomView(mobileLoginBtn, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {

                ActivitySwitchUtil.skipBooleanActivity(activity, RegisterUserActivity.class, "isFinish", true);
            }
        });

        return builder.build();
    }


    public static JVerifyUIConfig getDialogPortraitConfig(Activity activity, Context context) {


        // Sizes the dialog from the shorter screen side in dp so it fits in either orientation.
        // For example, a 1080x2340 px screen at density 3 gives 360 dp, so the dialog is 300 dp
        // wide and 300 dp tall.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        width = AppUtils.px2dip(activity, width > height ? height : width);
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder()
                .setDialogTheme(width - 60, 300, 0, 0, false);


        builder.setLogoHidden(true);
        builder.setNumFieldOffsetY(104).setNumberColor(0xFF000000);
        builder.setSloganOffsetY(135);
        builder.setSloganTextColor(0xFFD0D0D9);
        builder.setLogBtnOffsetY(161);
        builder.setPrivacyOffsetY(15);
        builder.setCheckedImgPath("cb_chosen");
        builder.setUncheckedImgPath("cb_unchosen");
        builder.setNumberColor(0xFF222328);
        builder.setLogBtnImgPath("selector_btn_normal");

        builder.setPrivacyState(true);

        builder.setLogBtnText("一键登录");

        builder.setLogBtnHeight(44);
        builder.setLogBtnWidth(250);


        builder.setAppPrivacyColor(0xFFBBBCC5, 0xFF8998FF);
        builder.setPrivacyText("登录即同意《", "", "", "》并授权手机定位伴侣获取本机号码");
        builder.setPrivacyCheckboxHidden(true);

        builder.setPrivacyTextCenterGravity(true);

        builder.setPrivacyTextSize(10);


        // Builds a row holding an image and then the bold title, centred 50 dp below the dialog's
        // top edge.
        LinearLayout linearLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, AppUtils.dp2Pix(context, 50), 0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Resolves start and end margins in these params as left-to-right, whatever the locale.
        layoutParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        linearLayout.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(context);
        TextView textView = new TextView(context);
        textView.setText("手机定位伴侣");
        textView.setTextSize(19);
        textView.setTextColor(0xFF000000);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams leftPara = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves 6 dp between the image and the title, and 4 dp after the title.
        leftPara.setMargins(0, 0, AppUtils.dp2Pix(context, 6), 0);
        LinearLayout.LayoutParams rightPara = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightPara.setMargins(0, 0, AppUtils.dp2Pix(context, 4), 0);
        linearLayout.addView(imageView, leftPara);
        linearLayout.addView(textView, rightPara);
        // Passing false, with no callback, means a tap on the title row leaves the dialog open.
        builder.addCustomView(linearLayout, false, null);


        ImageView closeButton = new ImageView(context);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.setMargins(0, AppUtils.dp2Pix(context, 10), AppUtils.dp2Pix(context, 10), 0);
        // Pins the close icon to the top-right corner, inset 10 dp on both the top and the right.
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeButton.setLayoutParams(closeParams);
        closeButton.setImageResource(R.drawable.btn_close);
        // Passing true closes the dialog when the icon is tapped, so no callback is needed for
        // that.
        builder.addCustomView(closeButton, true, null);

        return builder.build();
    }
}
