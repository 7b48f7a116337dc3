// Stand-in for JVerification's auth page config: the Builder keeps what it is given; LoginAuthActivity draws from it.
package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class JVerifyUIConfig {
    int sloganTextColor, logoOffsetY, numFieldOffsetY, numberColor = 0xFF222222, sloganOffsetY;
    int logBtnTextColor = 0xFFFFFFFF, logBtnOffsetY = 180, logBtnWidth, logBtnHeight, privacyOffsetY = 20;
    int privacyColor = 0xFF999999, privacyLinkColor = 0xFF3F51B5, privacyTextSize = 12;
    int dialogWidth, dialogHeight, dialogOffsetX, dialogOffsetY;
    boolean logoHidden, privacyState, navTransparent, privacyCheckboxHidden, privacyTextCenterGravity, dialogBottom;
    String navReturnImgPath, checkedImgPath, uncheckedImgPath, logBtnImgPath, logBtnText = "本机号码一键登录";
    String[] privacyText = {"登录即同意《", "", "", "》"};
    final List<CustomView> customViews = new ArrayList<>();

    static class CustomView {
        final View view;
        final boolean finish;
        final JVerifyUIClickCallback callback;

        CustomView(View view, boolean finish, JVerifyUIClickCallback callback) {
            this.view = view;
            this.finish = finish;
            this.callback = callback;
        }
    }

    public static class Builder {
        private final JVerifyUIConfig c = new JVerifyUIConfig();

        public Builder setSloganTextColor(int v) { c.sloganTextColor = v; return this; }
        public Builder setSloganOffsetY(int v) { c.sloganOffsetY = v; return this; }
        public Builder setLogoOffsetY(int v) { c.logoOffsetY = v; return this; }
        public Builder setLogoHidden(boolean v) { c.logoHidden = v; return this; }
        public Builder setNumFieldOffsetY(int v) { c.numFieldOffsetY = v; return this; }
        public Builder setNumberColor(int v) { c.numberColor = v; return this; }
        public Builder setPrivacyState(boolean v) { c.privacyState = v; return this; }
        public Builder setNavTransparent(boolean v) { c.navTransparent = v; return this; }
        public Builder setNavReturnImgPath(String v) { c.navReturnImgPath = v; return this; }
        public Builder setCheckedImgPath(String v) { c.checkedImgPath = v; return this; }
        public Builder setUncheckedImgPath(String v) { c.uncheckedImgPath = v; return this; }
        public Builder setLogBtnImgPath(String v) { c.logBtnImgPath = v; return this; }
        public Builder setLogBtnTextColor(int v) { c.logBtnTextColor = v; return this; }
        public Builder setLogBtnText(String v) { c.logBtnText = v; return this; }
        public Builder setLogBtnOffsetY(int v) { c.logBtnOffsetY = v; return this; }
        public Builder setLogBtnWidth(int v) { c.logBtnWidth = v; return this; }
        public Builder setLogBtnHeight(int v) { c.logBtnHeight = v; return this; }
        public Builder setPrivacyOffsetY(int v) { c.privacyOffsetY = v; return this; }
        public Builder setPrivacyCheckboxHidden(boolean v) { c.privacyCheckboxHidden = v; return this; }
        public Builder setPrivacyTextCenterGravity(boolean v) { c.privacyTextCenterGravity = v; return this; }
        public Builder setPrivacyTextSize(int v) { c.privacyTextSize = v; return this; }

        public Builder setAppPrivacyColor(int base, int link) {
            c.privacyColor = base;
            c.privacyLinkColor = link;
            return this;
        }

        public Builder setPrivacyText(String a, String b, String d, String e) {
            c.privacyText = new String[]{a, b, d, e};
            return this;
        }

        // sizes in dp; bottom: at the foot of the screen
        public Builder setDialogTheme(int width, int height, int offsetX, int offsetY, boolean bottom) {
            c.dialogWidth = width;
            c.dialogHeight = height;
            c.dialogOffsetX = offsetX;
            c.dialogOffsetY = offsetY;
            c.dialogBottom = bottom;
            return this;
        }

        // finish: a tap also closes the auth page
        public Builder addCustomView(View view, boolean finish, JVerifyUIClickCallback callback) {
            c.customViews.add(new CustomView(view, finish, callback));
            return this;
        }

        public JVerifyUIConfig build() {
            return c;
        }
    }
}
