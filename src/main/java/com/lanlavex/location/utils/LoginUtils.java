/*
 * Logs a user in through the JVerification carrier flow and then the app server. login styles the
 * auth page, opens it, and routes the result code. On success the carrier token goes to
 * commitServer, which saves the returned user, posts MessageEvent(true) and closes the auth page.
 */
package com.lanlavex.location.utils;

import android.app.Activity;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.lanlavex.location.activity.RegisterUserActivity;
import com.lanlavex.location.api.UserServiceApi;
import com.lanlavex.location.bean.MessageEvent;
import com.lanlavex.location.bean.TokenBean;
import com.lanlavex.location.bean.UserBean;
import com.lanlavex.location.config.JiGuangConfig;
import com.lanlavex.location.retrofit.RetrofitFactory;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One-key login: the carrier auth page (as a dialog or full screen), then the app server. A failed
 * auth falls back to the SMS-code screen; a cancelled one does nothing.
 */
public class LoginUtils {

    public static void login(Activity activity, boolean isDialog) {
        // The UI config has to be set before loginAuth, so that the page opens in the chosen
        // style.
        JVerificationInterface.setCustomUIWithConfig(isDialog
                ? JiGuangConfig.getDialogPortraitConfig(activity, activity)
                : JiGuangConfig.getFullScreenPortraitConfig(activity, activity));
        JVerificationInterface.loginAuth(activity, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                // 6000 passes content, the token, to the server; 6002 does nothing; every other
                // code opens RegisterUserActivity from the calling activity.
                if (code == 6000) {
                    commitServer(content);
                } else if (code != 6002) {
                    ActivitySwitchUtil.skipAnotherActivity(activity, RegisterUserActivity.class);
                }
            }
        });
    }

    // Same as RegisterUserActivity.commitServer: the token goes to the server, which answers the user.
    private static void commitServer(String token) {
        RetrofitFactory.newCreate(UserServiceApi.class).oneKeyLogin(new TokenBean(token)).enqueue(new Callback<UserBean>() {
            @Override
            public void onResponse(Call<UserBean> call, Response<UserBean> response) {
                // Only a body with code 1 counts; any other reply leaves the auth page open and
                // saves nothing.
                if (response.body() != null && response.body().getCode() == 1) {
                    UserUtils.saveUserInfo(response.body().getData());
                    EventBus.getDefault().post(new MessageEvent(true));
                    JVerificationInterface.dismissLoginAuthActivity();
                }
            }

            @Override
            public void onFailure(Call<UserBean> call, Throwable t) {

            }
        });
    }
}
