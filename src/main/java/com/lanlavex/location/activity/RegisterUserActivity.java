/*
 * Runs the login screen, which offers one-tap login through the verification SDK and login by
 * phone number plus SMS code. Clicks reach onClick, which picks a path by view id. Each path sends
 * a Retrofit call with enqueue and acts in its callback. On server code 1 both paths end the same
 * way: they save the user data, post MessageEvent(true) on EventBus, close the SDK auth page and
 * finish this activity. A successful code request starts the shared 60-second timer, which keeps
 * the send button locked until it ends; onDestroy cancels the timer.
 */
package com.lanlavex.location.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.leaf.library.StatusBarUtil;
import com.lanlavex.location.R;
import com.lanlavex.location.api.UserServiceApi;
import com.lanlavex.location.bean.CodeLoginBean;
import com.lanlavex.location.bean.CodeResultBean;
import com.lanlavex.location.bean.MessageEvent;
import com.lanlavex.location.bean.SendCodeBean;
import com.lanlavex.location.bean.TokenBean;
import com.lanlavex.location.bean.UserBean;
import com.lanlavex.location.config.JiGuangConfig;
import com.lanlavex.location.retrofit.RetrofitFactory;
import com.lanlavex.location.utils.ToastUtils;
import com.lanlavex.location.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterUserActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView sendCode;
    private EditText phoneInput,codeInput;
    /**
     * Read from the "isFinish" intent extra. When true, the one-tap button only closes this screen
     * and does not start the SDK flow.
     */
    private boolean isFinish = false;

    /**
     * Runs for 60000 ms and ticks every 1000 ms. Integer division gives whole seconds, so 59500 ms
     * left shows as 59.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            sendCode.setText(millisUntilFinished / 1000 + "秒");
        }

        public void onFinish() {
            // Unlocks the send button that the success branch of sendCodeServer locked.
            sendCode.setClickable(true);
            sendCode.setText("发送验证码");
        }
    };
    // Created with the activity, so the API proxy exists before onCreate and any click handler.
    private UserServiceApi userServiceApi = RetrofitFactory.newCreate(UserServiceApi.class);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user);
        iniIntent();
        initView();
        StatusBarUtil.setColor(this, Color.WHITE);
        StatusBarUtil.setDarkMode(this);

    }

    private void initView() {
        sendCode = this.findViewById(R.id.code_send_register);
        phoneInput = this.findViewById(R.id.phone_input_register);
        codeInput = this.findViewById(R.id.code_input_register);
    }

    private void iniIntent() {
        Intent intent = getIntent();
        if(intent!=null){
            isFinish = intent.getBooleanExtra("isFinish",false);
        }
    }



    @Override
    public void onClick(View v) {
        // Each id leads to one action. Unknown ids fall to the default branch and do nothing.
        switch (v.getId()) {
            case R.id.back_register:
                this.finish();
                break;
            case R.id.jiguang_login_register:
                //一键登录
                if(isFinish){
                    this.finish();
                }else {
                    oAuth();
                }
                break;
            case R.id.register_button:
                //手机验证码登录
                smsCodeLogin(phoneInput.getText().toString(),codeInput.getText().toString());
                break;
            case R.id.code_send_register:
                //发送验证码
                sendCodeServer(phoneInput.getText().toString());
                break;
            default:
                break;
        }
    }

    //一键登录
    private void oAuth() {
        // The wait dialog can be cancelled by the user. Otherwise it stays until the first line of
        // the result callback closes it.
        WaitDialog.show(this,"正在跳转").setCancelable(true);
        // The custom UI config must be set before loginAuth, so that the auth page it opens uses
        // the full-screen portrait layout.
        JVerificationInterface.setCustomUIWithConfig(JiGuangConfig.getFullScreenPortraitConfig(this,this));

        JVerificationInterface.loginAuth(this, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                WaitDialog.dismiss();
                // 6000 hands the token in content to our server. 2016 leads to the mobile data
                // prompt. 6002 only shows a cancel toast. Any other code with a non-null content
                // shows the SIM card dialog, and with a null content nothing is shown.
                if(code == 6000){
                    //获取到登录Token，提交给自己服务器校验并获取用户信息
                    commitServer(content);
                }else if(code == 2016){
                    openMobileData();
                }else if(code == 6002){
                    ToastUtils.showShort("取消一键登录");
                }else{
                    if(content!=null){
                        MessageDialog.show(RegisterUserActivity.this
                                ,"提示","请插入SIM卡后再试","关闭");
                    }

                }
            }
        });
    }

    //一键登录将token提交给自己服务器
    private void commitServer(String token){
        // The token string from the SDK result is wrapped in a TokenBean as the request body.
        Call<UserBean> call = userServiceApi.oneKeyLogin(new TokenBean(token));
        call.enqueue(new Callback<UserBean>() {
            @Override
            public void onResponse(Call<UserBean> call, Response<UserBean> response) {
                // An HTTP error has no body: it shows a toast, as a network failure does.
                if(response.body()==null){
                    ToastUtils.showShort("服务器开小差了..");
                    return;
                }
                Log.d("MyApp","code:"+response.body().getCode());
                // Only code 1 is handled. Any other code leaves the screen as it is with no
                // message.
                if(response.body().getCode()==1){
                    //登录成功
                    UserUtils.saveUserInfo(response.body().getData());
                    EventBus.getDefault().post(new MessageEvent(true));
                    // The SDK auth page can still be on top of this activity, so it is closed
                    // before finish.
                    JVerificationInterface.dismissLoginAuthActivity();
                    RegisterUserActivity.this.finish();
                    Log.d("MyApp","result:"+response.body().getData().getUser().toString());
                }
            }

            @Override
            public void onFailure(Call<UserBean> call, Throwable t) {
                ToastUtils.showShort("网络异常");
            }
        });
    }

    //手机验证码登录
    private void smsCodeLogin(String phone,String code){
        // Both fields only need to be non-empty here. Unlike sendCodeServer, there is no length
        // check on the phone number.
        if(!phone.equals("") && !code.equals("")){
            Call<UserBean> call = userServiceApi.codeLogin(new CodeLoginBean(code,phone));
            call.enqueue(new Callback<UserBean>() {
                @Override
                public void onResponse(Call<UserBean> call, Response<UserBean> response) {
                    if(response.body()==null){
                        ToastUtils.showShort("服务器开小差了..");
                        return;
                    }
                    if(response.body().getCode()==1){
                        //登录成功
                        UserUtils.saveUserInfo(response.body().getData());
                        EventBus.getDefault().post(new MessageEvent(true));
                        JVerificationInterface.dismissLoginAuthActivity();
                        RegisterUserActivity.this.finish();
                    }else{
                        // Only a non-empty server message is shown, with a hint to check the
                        // number added to it. An empty message shows nothing.
                        if(!response.body().getMsg().equals("")){
                            ToastUtils.showLong(RegisterUserActivity.this,response.body().getMsg()+",请检查手机号再试");
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserBean> call, Throwable t) {
                    ToastUtils.showShort("网络异常");
                }
            });


        }else{
            // When both fields are empty, only the phone message is shown.
            if(phone.equals("")){
                ToastUtils.showShort("请输入正确的手机号");
            }else{
                ToastUtils.showShort("请输入验证码");
            }
        }

    }

    //发送验证码
    private void sendCodeServer(String mobile){
        // Only the length is checked, so any 11-character entry passes and a 10-character entry
        // gets the error toast at the end.
        if(mobile!=null && mobile.length()==11){
            Call<CodeResultBean> call = userServiceApi.sendCodeLogin(new SendCodeBean(mobile));
            call.enqueue(new Callback<CodeResultBean>() {
                @Override
                public void onResponse(Call<CodeResultBean> call, Response<CodeResultBean> response) {
                    if(response.body()==null){
                        ToastUtils.showShort("服务器开小差了..");
                    }else if(response.body().getCode()==1){
                        // The button stays locked for the full 60 s, until the timer's onFinish
                        // unlocks it. This stops repeat requests.
                        timer.start();
                        sendCode.setClickable(false);
                    }else if(response.body().getCode()==0){
                        Toast.makeText(RegisterUserActivity.this,""+response.body().getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CodeResultBean> call, Throwable t) {
                    ToastUtils.showShort("网络异常");
                }
            });
        }else{
            ToastUtils.showShort("请输入正确的手机号");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁定时器
        timer.cancel();
    }

    //提示打开移动数据网络
    private void openMobileData(){
        DialogSettings.STYLE style = DialogSettings.style;
        // DialogSettings.style is static, so the saved style is put back once this dialog is shown.
        DialogSettings.style = DialogSettings.STYLE.STYLE_IOS;//设置 ios 风格
        MessageDialog.show(this, "提示", "请打开移动数据网络后再试", "前往").setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                //点击确认按钮
                Intent intent = new Intent (Settings.ACTION_DATA_ROAMING_SETTINGS);
                RegisterUserActivity.this.startActivity(intent);
                return false;
            }
        });
        DialogSettings.style = style;
    }

}
