// Stand-in for JVerification's one-key auth page: the return image, the masked number, the login button, the privacy checkbox and text and the config's custom views, built in code.
package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoginAuthActivity extends Activity {
    private JVerifyUIConfig c;
    private CheckBox privacyBox; // null while the config hides it

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JVerificationInterface.page = this;
        c = JVerificationInterface.config != null ? JVerificationInterface.config : new JVerifyUIConfig.Builder().build();
        String number = getIntent().getStringExtra("number");
        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundColor(Color.WHITE);

        int backImg = drawable(c.navReturnImgPath);
        if (backImg != 0) {
            ImageView back = new ImageView(this);
            back.setImageResource(backImg);
            back.setOnClickListener(v -> onBackPressed());
            RelativeLayout.LayoutParams bp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bp.setMargins(dp(16), dp(16), 0, 0);
            root.addView(back, bp);
        }

        TextView num = new TextView(this);
        num.setText(number.length() > 7 ? number.substring(0, 3) + "****" + number.substring(number.length() - 4) : number);
        num.setTextSize(24);
        num.setTextColor(c.numberColor);
        root.addView(num, at(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, c.numFieldOffsetY));

        Button login = new Button(this);
        login.setText(c.logBtnText);
        login.setTextColor(c.logBtnTextColor);
        int bg = drawable(c.logBtnImgPath);
        if (bg != 0) login.setBackgroundResource(bg);
        // no token while the privacy checkbox shows unchecked
        login.setOnClickListener(v -> {
            // The token here is the number with a prefix, whereas the JVerification service hands
            // out an opaque token that the app's server exchanges for the number.
            if (privacyBox == null || privacyBox.isChecked()) answer(6000, "jverify-" + number, operator());
        });
        root.addView(login, at(size(c.logBtnWidth, ViewGroup.LayoutParams.MATCH_PARENT), size(c.logBtnHeight, ViewGroup.LayoutParams.WRAP_CONTENT), c.logBtnOffsetY));

        TextView privacy = new TextView(this);
        SpannableStringBuilder text = new SpannableStringBuilder(c.privacyText[0]);
        // The terms link is one fixed title here, whereas the JVerification page names the
        // carrier's own terms.
        text.append("本机号码认证服务条款", new ForegroundColorSpan(c.privacyLinkColor), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(c.privacyText[1]).append(c.privacyText[2]).append(c.privacyText[3]);
        privacy.setText(text);
        privacy.setTextColor(c.privacyColor);
        privacy.setTextSize(c.privacyTextSize);
        privacy.setGravity(c.privacyTextCenterGravity ? Gravity.CENTER : Gravity.START);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(dp(30), 0, dp(30), dp(c.privacyOffsetY));
        root.addView(privacy, lp);
        if (!c.privacyCheckboxHidden) {
            privacyBox = new CheckBox(this);
            privacyBox.setChecked(c.privacyState);
            int checked = drawable(c.checkedImgPath), unchecked = drawable(c.uncheckedImgPath);
            if (checked != 0 && unchecked != 0) {
                StateListDrawable marks = new StateListDrawable();
                marks.addState(new int[]{android.R.attr.state_checked}, getDrawable(checked));
                marks.addState(new int[0], getDrawable(unchecked));
                privacyBox.setButtonDrawable(marks);
            }
            RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            cp.setMargins(dp(8), 0, 0, dp(c.privacyOffsetY));
            root.addView(privacyBox, cp);
        }

        for (JVerifyUIConfig.CustomView cv : c.customViews) {
            View v = cv.view;
            if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
            root.addView(v); // at its own LayoutParams
            if (cv.callback != null || cv.finish) {
                v.setOnClickListener(view -> {
                    if (cv.callback != null) cv.callback.onClicked(this, view);
                    if (cv.finish) answer(6002, "用户取消一键登录", null);
                });
            }
        }
        setContentView(root);
        if (c.dialogWidth > 0) getWindow().setLayout(dp(c.dialogWidth), dp(c.dialogHeight));
        if (c.dialogBottom) getWindow().setGravity(Gravity.BOTTOM);
    }

    // 6000 leaves the page open until dismissLoginAuthActivity; 6002 closes it
    private void answer(int code, String content, String operator) {
        if (code == 6002) finish();
        VerifyListener l = JVerificationInterface.listener;
        if (l != null) l.onResult(code, content, operator);
    }

    private String operator() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getSimOperatorName();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        answer(6002, "用户取消一键登录", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (JVerificationInterface.page == this) JVerificationInterface.page = null;
    }

    // a drawable of the app's named in the config, 0 if none
    private int drawable(String name) {
        return name == null ? 0 : getResources().getIdentifier(name, "drawable", getPackageName());
    }

    private RelativeLayout.LayoutParams at(int w, int h, int topDp) {
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, h);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p.topMargin = dp(topDp);
        return p;
    }

    private int size(int valueDp, int otherwise) {
        return valueDp > 0 ? dp(valueDp) : otherwise;
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }
}
