/*
 * Screen that takes a phone number and sends a friend request for it. A tap on commit trims the
 * input, stops on an empty value, opens the dialog-style login when no user is signed in, and
 * otherwise posts the number with the own user id to AddFriendsServiceApi. A reply with code 1
 * shows a toast, posts MessageEvent(true) on the default EventBus and closes the screen. Other
 * replies and network failures show a dialog and leave the screen open.
 */
package com.lanlavex.location.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.TipDialog;
import com.leaf.library.StatusBarUtil;
import com.lanlavex.location.R;
import com.lanlavex.location.api.AddFriendsServiceApi;
import com.lanlavex.location.bean.AddFriendsPostBean;
import com.lanlavex.location.bean.AddFriendsResultBean;
import com.lanlavex.location.bean.MessageEvent;
import com.lanlavex.location.retrofit.RetrofitFactory;
import com.lanlavex.location.utils.LoginUtils;
import com.lanlavex.location.utils.ToastUtils;
import com.lanlavex.location.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a friend request to the user with the typed phone number.
 */
public class AddFriendsActivity extends AppCompatActivity {
    /**
     * Set in onCreate and read only when commit is tapped.
     */
    private EditText phoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
        StatusBarUtil.setColor(this, Color.WHITE);
        StatusBarUtil.setDarkMode(this);
        phoneInput = findViewById(R.id.phone_add_friends);
    }

    /**
     * One click handler for both buttons, chosen by view id; any other id falls through and does
     * nothing.
     */
    public void addFriendsClick(View view) {
        switch (view.getId()) {
            case R.id.back_add_friends:
                finish();
                break;
            case R.id.commit_add_friends:
                addFriend(phoneInput.getText().toString().trim());
                break;
        }
    }

    private void addFriend(String phone) {
        if (phone.equals("")) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        // The request is dropped, not queued: after logging in, the user has to tap commit again.
        if (!UserUtils.getLoginStatus()) {
            LoginUtils.login(this, true);
            return;
        }
        // The uid is sent as a string. The callback runs on the main thread through
        // RetrofitFactory's callback executor, so it can touch views and call finish().
        RetrofitFactory.newCreate(AddFriendsServiceApi.class)
                .addFriend(new AddFriendsPostBean(phone, "" + UserUtils.getUid()))
                .enqueue(new Callback<AddFriendsResultBean>() {
                    @Override
                    public void onResponse(Call<AddFriendsResultBean> call, Response<AddFriendsResultBean> response) {
                        // Covers non-2xx responses too, for which Retrofit leaves body() null.
                        if (response.body() == null) {
                            ToastUtils.showShort("服务器开小差了..");
                        } else if (response.body().getCode() == 1) {
                            // A toast, not a dialog: it outlives this screen, which closes now.
                            ToastUtils.showShort("好友申请已发送");
                            EventBus.getDefault().post(new MessageEvent(true));
                            finish();
                        } else {
                            TipDialog.show(AddFriendsActivity.this, response.body().getMsg(), TipDialog.TYPE.WARNING);
                        }
                    }

                    @Override
                    public void onFailure(Call<AddFriendsResultBean> call, Throwable t) {
                        TipDialog.show(AddFriendsActivity.this, "网络异常", TipDialog.TYPE.ERROR);
                    }
                });
    }
}
