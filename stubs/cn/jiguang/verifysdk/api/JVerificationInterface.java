// Stand-in for JVerification's one-key login (a sign-in service, not served here): the device's own number, confirmed on LoginAuthActivity, becomes the token "jverify-" + number.
package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class JVerificationInterface {
    static JVerifyUIConfig config;
    static VerifyListener listener;
    static LoginAuthActivity page;

    public static void setCustomUIWithConfig(JVerifyUIConfig uiConfig) {
        config = uiConfig;
    }

    @SuppressWarnings("deprecation")
    public static void loginAuth(Context context, VerifyListener verifyListener) {
        listener = verifyListener;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = null;
        try {
            number = tm == null ? null : tm.getLine1Number();
        } catch (SecurityException ignored) {
            // no phone-number permission: the same as no number
        }
        // digits only, without the +86 prefix: the 11-digit number the SMS login uses too
        number = number == null ? "" : number.replaceAll("\\D", "");
        if (number.length() > 11 && number.startsWith("86")) number = number.substring(2);
        if (number.isEmpty()) {
            verifyListener.onResult(6001, "未获取到本机号码（无SIM卡或无号码）", null);
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
        boolean data = net != null && net.isConnected();
        if (data && net.getType() != ConnectivityManager.TYPE_MOBILE) {
            // on wifi: the mobile data switch (unknown before API 26: taken as on)
            try {
                data = Build.VERSION.SDK_INT < 26 || tm.isDataEnabled();
            } catch (SecurityException e) {
                data = false;
            }
        }
        if (!data) {
            verifyListener.onResult(2016, "移动数据网络未开启", null);
            return;
        }
        Intent intent = new Intent(context, LoginAuthActivity.class).putExtra("number", number);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void dismissLoginAuthActivity() {
        if (page != null) page.finish();
    }
}
