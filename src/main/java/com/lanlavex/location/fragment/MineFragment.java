/*
 * Runs the account page: setUpView binds the views and sends every tap to onClick, and setUpData
 * fills the name, the VIP labels and visibility from values stored through UserUtils and SPUtil.
 * When the user is logged in, updateUserInfo then asks the server for fresh VIP data and may
 * overwrite those labels. A non-null MessageEvent reruns setUpData, and PaySuccessEvent triggers a
 * server refresh. Logout and account deletion both clear SPUtil data and post MessageEvent(false).
 * userServiceApi is created lazily and shared by the refresh and deletion calls.
 */
package com.lanlavex.location.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.loc.diagnose.problem.DiagnoseActivity;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanlavex.location.R;
import com.lanlavex.location.activity.AboutAppActivity;
import com.lanlavex.location.activity.HelpCenterActivity;
import com.lanlavex.location.activity.TrackSearchActivity;
import com.lanlavex.location.activity.VipActivity;
import com.lanlavex.location.activity.WebActivity;
import com.lanlavex.location.api.UserServiceApi;
import com.lanlavex.location.base.BaseFragment;
import com.lanlavex.location.bean.DataResultBean;
import com.lanlavex.location.bean.MessageEvent;
import com.lanlavex.location.bean.PaySuccessEvent;
import com.lanlavex.location.bean.UserIDPost;
import com.lanlavex.location.bean.UserInfoResult;
import com.lanlavex.location.config.Constants;
import com.lanlavex.location.retrofit.RetrofitFactory;
import com.lanlavex.location.utils.ActivitySwitchUtil;
import com.lanlavex.location.utils.AppUtils;
import com.lanlavex.location.utils.LoginUtils;
import com.lanlavex.location.utils.SPUtil;
import com.lanlavex.location.utils.ToastUtils;
import com.lanlavex.location.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view from getContentView, kept so setUpView can look up children by id.
     */
    private View contentView;

    private ImageView headIV;

    private TextView dateTV, buyVipTv, quitTv;

    /**
     * Null until the first refresh or deletion request creates it through RetrofitFactory; later
     * calls reuse the same instance.
     */
    private UserServiceApi userServiceApi;

    private TextView nameTv;

    private int winWidth;

    private RelativeLayout vipLayout;

    /**
     * Chat-session scene used for every share; no shown code changes it.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;

    @Override
    protected void setUpView() {
        // setUpView has to run before setUpData, which writes to vipLayout, quitTv, nameTv, dateTV
        // and buyVipTv without null checks.
        contentView = getContentView();
        headIV = contentView.findViewById(R.id.head_mine_iv);
        dateTV = contentView.findViewById(R.id.date_vip_tv);
        buyVipTv = contentView.findViewById(R.id.bug_vip_tv);
        quitTv = contentView.findViewById(R.id.quit_tv);
        nameTv = contentView.findViewById(R.id.name_mine_tv);
        // Each clickable view uses this fragment as its listener, so onClick's switch on the view
        // id decides the action.
        quitTv.setOnClickListener(this);
        headIV.setOnClickListener(this);
        contentView.findViewById(R.id.location_mine_tv).setOnClickListener(this);
        contentView.findViewById(R.id.permission_mine_tv).setOnClickListener(this);
        contentView.findViewById(R.id.help_mine_tv).setOnClickListener(this);
        contentView.findViewById(R.id.privacy_mine_tv).setOnClickListener(this);
        contentView.findViewById(R.id.user_mine_tv).setOnClickListener(this);
        contentView.findViewById(R.id.share_mine_tv).setOnClickListener(this);
        contentView.findViewById(R.id.over_mine_tv).setOnClickListener(this);
        contentView.findViewById(R.id.info_mine_tv).setOnClickListener(this);
        vipLayout = contentView.findViewById(R.id.vip_layout_mine);
        vipLayout.setOnClickListener(this);
    }

    @Override
    protected void setUpData() {
        // INVISIBLE rather than GONE, so the VIP block still takes up its layout space when the
        // free config hides it.
        if (UserUtils.getFreeConfig()) {
            vipLayout.setVisibility(View.INVISIBLE);
        } else {
            vipLayout.setVisibility(View.VISIBLE);
        }
        // For a logged-in user the cached values are shown first and the async refresh may replace
        // them. The cached path shows the bare end time, while the server path adds the "会员到期："
        // prefix.
        if (UserUtils.getLoginStatus()) {
            updateUserInfo();
            quitTv.setVisibility(View.VISIBLE);
            // Falls back to the login prompt if no name has been saved.
            nameTv.setText(SPUtil.getString("name", "请点击头像登录"));
            if (UserUtils.getVipId() != 0) {
                dateTV.setText(UserUtils.getVipEndTime());
                buyVipTv.setText("续费");
            } else {
                dateTV.setText("解锁享受所有黑科技功能");
                buyVipTv.setText("解锁");
            }
        } else {
            // Logged-out state hides the logout button entirely and shows the unlock prompt.
            quitTv.setVisibility(View.GONE);
            nameTv.setText("请点击头像登录");
            dateTV.setText("解锁享受所有黑科技功能");
            buyVipTv.setText("解锁");
        }

    }

    /**
     * The base handler runs first. Then any non-null event, whatever its contents, redraws the
     * page from stored values, which is how logout and deletion reach this view.
     */
    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event != null) {
            setUpData();
        }
    }

    /**
     * Delivered on the main thread. It refreshes from the server without checking login status, so
     * the request is sent with whatever uid UserUtils returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccessEvent(PaySuccessEvent event) {
        updateUserInfo();
    }

    private void updateUserInfo() {
        if (userServiceApi == null) {
            userServiceApi = RetrofitFactory.newCreate(UserServiceApi.class);
        }
        // The uid is turned into a string by concatenating it with an empty string. The call is
        // asynchronous, and Retrofit on Android runs the callback on the main thread, so the views
        // can be written directly.
        userServiceApi.userInfo(new UserIDPost("" + UserUtils.getUid())).enqueue(new Callback<UserInfoResult>() {
            @Override
            public void onResponse(Call<UserInfoResult> call, Response<UserInfoResult> response) {
                // A missing response or body, for example from a non-2xx status, returns early and
                // leaves the views unchanged.
                if (response == null || response.body() == null) {
                    return;
                }
                // Views change only when the code is 1: a VIP id of 0 shows the unlock prompt.
                // Otherwise, and on failure, whatever setUpData() wrote stays on screen.
                if (response.body().getCode() == 1) {
                    // Saved first because the branch below reads getVipId and getVipEndTime back
                    // from UserUtils, so it sees the fresh values.
                    UserUtils.saveVipInfo(response.body().getData());
                    if (UserUtils.getVipId() != 0) {
                        dateTV.setText("会员到期：" + UserUtils.getVipEndTime());
                        buyVipTv.setText("续费");
                    } else {
                        dateTV.setText("解锁享受所有黑科技功能");
                        buyVipTv.setText("解锁");
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoResult> call, Throwable t) {

            }
        });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onClick(View v) {
        // An id not listed here does nothing.
        switch (v.getId()) {
            case R.id.privacy_mine_tv:
                // Opens the web page screen with "url" and "title" string extras; the user
                // agreement case does the same with its own URL.
                ActivitySwitchUtil.skipStringActivity(getActivity(), WebActivity.class
                        , "url", "https://api.app.example/protocol/privacy.html", "title", "隐私政策");
                break;
            case R.id.user_mine_tv:
                ActivitySwitchUtil.skipStringActivity(getActivity(), WebActivity.class
                        , "url", "https://api.app.example/protocol/user.html", "title", "用户协议");
                break;
            case R.id.head_mine_iv:
                // Starts login even when the user is already logged in.
                LoginUtils.login(getActivity(), false);
                break;
            case R.id.share_mine_tv:
                wechatShare();
                break;
            case R.id.over_mine_tv:
                overUser();
                break;
            case R.id.quit_tv:
                quitLogin();
                break;
            case R.id.location_mine_tv:
                ActivitySwitchUtil.skipAnotherActivity(this.getActivity(), TrackSearchActivity.class);
                break;
            case R.id.vip_layout_mine:
                ActivitySwitchUtil.skipAnotherActivity(this.getActivity(), VipActivity.class);
                break;
            case R.id.permission_mine_tv:
                ActivitySwitchUtil.skipAnotherActivity(this.getActivity(), DiagnoseActivity.class);
                break;
            case R.id.info_mine_tv:
                ActivitySwitchUtil.skipAnotherActivity(this.getActivity(), AboutAppActivity.class);
                break;
            case R.id.help_mine_tv:

                ActivitySwitchUtil.skipAnotherActivity(this.getActivity(), HelpCenterActivity.class);
                break;
        }
    }

    /**
     * Deletion needs a confirmation dialog and a logged-in user; otherwise only a toast is shown.
     */
    private void overUser() {
        if (UserUtils.getLoginStatus()) {
            MessageDialog.build((AppCompatActivity) getActivity())
                    .setStyle(DialogSettings.STYLE.STYLE_MIUI)
                    .setTitle("注销账号")
                    .setMessage("注销后,您的所有信息和记录都会被清空,且无法恢复,再次登录需要重新注册账号,确定注销吗?")
                    .setOkButton("注销", new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            if (userServiceApi == null) {
                                userServiceApi = RetrofitFactory.newCreate(UserServiceApi.class);
                            }
                            // The wait dialog is shown before the request and can be cancelled by
                            // the user. A TipDialog from the callback reports the result.
                            WaitDialog.show((AppCompatActivity) MineFragment.this.getActivity(), "正在注销").setCancelable(true);
                            userServiceApi.overUserInfo(new UserIDPost("" + UserUtils.getUid())).enqueue(new Callback<DataResultBean>() {
                                @Override
                                public void onResponse(Call<DataResultBean> call, Response<DataResultBean> response) {
                                    // Code 1 is success and code 0 shows the server's message as a
                                    // warning. Any other code or a null body gives no feedback.
                                    if (response != null && response.body() != null && response.body().getCode() == 1) {
                                        // On success the local data is wiped and
                                        // MessageEvent(false) is posted, the same steps as logout.
                                        // The server deletion has already happened by then.
                                        SPUtil.removeData();
                                        EventBus.getDefault().post(new MessageEvent(false));
                                        TipDialog.show((AppCompatActivity) MineFragment.this.getActivity(), "注销成功", TipDialog.TYPE.SUCCESS);
                                    } else if (response != null && response.body() != null && response.body().getCode() == 0) {
                                        TipDialog.show((AppCompatActivity) MineFragment.this.getActivity(), response.body().getMsg(), TipDialog.TYPE.WARNING);
                                    }
                                }

                                @Override
                                public void onFailure(Call<DataResultBean> call, Throwable t) {
                                    // A network failure gives an error tip. An unexpected code, by
                                    // contrast, gives no feedback at all.
                                    TipDialog.show((AppCompatActivity) MineFragment.this.getActivity(), "网络异常", TipDialog.TYPE.ERROR);
                                }
                            });
                            return false;
                        }
                    })
                    .setCancelButton("点错了").show();
        } else {
            ToastUtils.showShort("请登录后再试");
        }
    }

    /**
     * Unlike deletion, there is no login check and no server call: logout only clears local
     * storage.
     */
    private void quitLogin() {
        MessageDialog.build((AppCompatActivity) getActivity())
                .setStyle(DialogSettings.STYLE.STYLE_MIUI)
                .setTitle("退出提示")
                .setMessage("您确定要退出登录吗？")
                .setOkButton("退出", new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // Data is cleared before the event is posted. This way setUpData, rerun by
                        // onMessageEvent, reads the cleared login status and shows the logged-out
                        // layout.
                        SPUtil.removeData();
                        EventBus.getDefault().post(new MessageEvent(false));
                        return false;
                    }
                })
                .setCancelButton("取消").show();

    }

    /**
     * Shares a download page to WeChat as a webpage message, with a title, a description and the
     * app icon as the thumbnail.
     */
    private void wechatShare() {
        //实例化微信api
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), Constants.APP_ID, false);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "https://api.app.example/vue/index.html#/download/";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "我来邀请您成为好友";
        msg.description = "下载app，实时查看对方位置，守护关心的人，防走丢";
        // The icon is decoded and converted to bytes for thumbData through
        // AppUtils.bmpToByteArray.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
        msg.thumbData = AppUtils.bmpToByteArray(thumb, true);


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is "webpage" followed by the current milliseconds, for example
        // "webpage123456", so separate shares get distinct tags.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mTargetScene;
        api.sendReq(req);
    }

    /**
     * With a null type the tag is just the millisecond count; otherwise the type is prefixed to
     * it.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
