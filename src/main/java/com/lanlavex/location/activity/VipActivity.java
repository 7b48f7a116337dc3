/*
 * Shows VIP price plans and pays for the plan the user picks. updateData loads the plans into
 * VipPriceAdapter. Picking a plan calls onItemPay, which opens a dialog with a WeChat or Alipay
 * choice. Its pay button calls pay, which asks the server to create an order from the price, plan
 * id and user id. WeChat orders go to the WeChat SDK, while Alipay orders run on a worker thread
 * and report back through mHandler. A "9000" status posts a sticky PaySuccessEvent, and
 * onPaySuccessEvent, registered with EventBus for the activity's lifetime, closes the dialog on
 * the main thread.
 */
package com.lanlavex.location.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.leaf.library.StatusBarUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanlavex.location.R;
import com.lanlavex.location.adapter.VipPriceAdapter;
import com.lanlavex.location.api.PayServiceApi;
import com.lanlavex.location.bean.PayPostBean;
import com.lanlavex.location.bean.PayResult;
import com.lanlavex.location.bean.PaySuccessEvent;
import com.lanlavex.location.bean.PayZfbBean;
import com.lanlavex.location.bean.VipListResultBean;
import com.lanlavex.location.bean.WechatResultBean;
import com.lanlavex.location.config.Constants;
import com.lanlavex.location.retrofit.RetrofitFactory;
import com.lanlavex.location.utils.ActivitySwitchUtil;
import com.lanlavex.location.utils.ToastUtils;
import com.lanlavex.location.utils.UserUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 类描述: vip充值界面
 *
 * @packName com.lanlavex.location.activity
 */
public class VipActivity extends AppCompatActivity implements VipPriceAdapter.OnItemPayClick {
    /**
     * Tag set on the Alipay result messages sent to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private VipPriceAdapter vipPriceAdapter;
    private RecyclerView recyclerView;
    private PayServiceApi payServiceApi;
    private LinearLayoutManager linearLayoutManager;
    private TextView userInfoTV;
    private TextView privacyTV;
    /**
     * Created on the main thread with no looper argument, so it is bound to the main looper. The
     * Alipay result handling, its toast and the event post therefore run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // msg.obj holds the map returned by payV2 in payZfb.
            Map<String, String> result = (Map<String, String>) msg.obj;
            PayResult payResult = new PayResult(result);
            String resultInfo = payResult.getResult();

            String resultStatus = payResult.getResultStatus();

            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // Posted as sticky so that a subscriber registering later can still get it. This
                // activity's own subscriber closes the pay dialog.
                EventBus.getDefault().postSticky(new PaySuccessEvent());
                ToastUtils.showShort("支付成功");
            } else {
                // 判断resultStatus 为非“9000”则代表可能支付失败
                ToastUtils.showShort("支付失败:" + payResult);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        StatusBarUtil.setTransparentForWindow(this);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        init();
        updateData();
    }

    private void init() {
        recyclerView = findViewById(R.id.recyclerview_vipprice);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        userInfoTV = findViewById(R.id.user_info_tv);
        userInfoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user agreement in WebActivity, passing it url and title extras.
                ActivitySwitchUtil.skipStringActivity(VipActivity.this, WebActivity.class, "url", "https://api.vendor.example/protocol/user.html", "title", "用户协议");
            }
        });
        privacyTV = findViewById(R.id.prav_info_tv);
        privacyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySwitchUtil.skipStringActivity(VipActivity.this, WebActivity.class, "url", "https://api.vendor.example/protocol/privacy.html", "title", "隐私政策");

            }
        });
    }

    /**
     * The adapter and API client are created only once, so calling this again just reloads the
     * list.
     */
    private void updateData() {
        if (vipPriceAdapter == null) {
            vipPriceAdapter = new VipPriceAdapter(this);
            vipPriceAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(vipPriceAdapter);
        }
        if (payServiceApi == null) {
            payServiceApi = RetrofitFactory.newCreate(PayServiceApi.class);
        }
        payServiceApi.vipList().enqueue(new Callback<VipListResultBean>() {
            @Override
            public void onResponse(Call<VipListResultBean> call, Response<VipListResultBean> response) {
                // A missing body or a code other than 1 leaves the list as it is, and network
                // failures are ignored.
                if (response == null || response.body() == null) return;
                if (response.body().getCode() == 1) {
                    vipPriceAdapter.setData(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<VipListResultBean> call, Throwable t) {

            }
        });
    }

    /**
     * Dispatches on the clicked view's id.
     */
    public void vipClick(View view) {
        switch (view.getId()) {
            case R.id.back_vip:
                finish();
                break;
            case R.id.vip_explain:
                MessageDialog.show(VipActivity.this, R.string.dialog_title_tips, R.string.vip_book, R.string.add_diglog_sure);
                break;
        }
    }

    /**
     * 向服务端下单，并按所选方式发起支付
     */
    private void pay(String price, String vipId, boolean isWeChet) {
        // Created here as well, so a payment works even if updateData has not created the client.
        if (payServiceApi == null) {
            payServiceApi = RetrofitFactory.newCreate(PayServiceApi.class);
        }
        if (isWeChet) {
            // The uid is turned into a string by concatenating it with an empty string. A code of
            // 1 means the order data can be handed to the SDK.
            payServiceApi.payWechat(new PayPostBean(price, vipId, UserUtils.getUid() + "")).enqueue(new Callback<WechatResultBean>() {
                @Override
                public void onResponse(Call<WechatResultBean> call, Response<WechatResultBean> response) {
                    if (response != null && response.body() != null && response.body().getCode() == 1) {
                        payWechat(response.body().getData());
                    } else {
                        ToastUtils.showShort("服务器开小差了...");
                    }
                }

                @Override
                public void onFailure(Call<WechatResultBean> call, Throwable t) {
                }
            });
        } else {
            payServiceApi.payZFB(new PayPostBean(price, vipId, UserUtils.getUid() + "")).enqueue(new Callback<PayZfbBean>() {
                @Override
                public void onResponse(Call<PayZfbBean> call, Response<PayZfbBean> response) {
                    if (response != null && response.body() != null && response.body().getCode() == 1) {
                        // An empty order string is skipped without any message.
                        if (!response.body().getData().equals("")) {
                            payZfb(response.body().getData());
                        }
                    } else {
                        ToastUtils.showShort("服务器开小差了...");
                    }
                }

                @Override
                public void onFailure(Call<PayZfbBean> call, Throwable t) {
                }
            });
        }
    }

    //微信支付
    private void payWechat(WechatResultBean.DataDTO dataDTO) {
        // A null order does nothing. Each PayReq field is copied one-to-one from the server's
        // data, and the request is sent through an API instance made with Constants.APP_ID.
        if (dataDTO != null) {
            IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
            PayReq request = new PayReq();
            request.appId = dataDTO.getAppId();
            request.partnerId = dataDTO.getPartnerId();
            request.prepayId = dataDTO.getPrepayId();
            request.packageValue = dataDTO.getPackageValue();
            request.nonceStr = dataDTO.getNonceStr();
            request.timeStamp = dataDTO.getTimeStamp();
            request.sign = dataDTO.getSign();
            api.sendReq(request);
        }
    }

    private void payZfb(String orderInfo) {
        // payV2 blocks while the Alipay flow runs, so it is called on a new thread. The result
        // goes back to the main thread through mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(VipActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onItemPay(String price, String vipId, String vipName) {
        CustomDialog.show(this, R.layout.pay_custom_dialog_layout, new CustomDialog.OnBindView() {
            private RadioButton wechatRB;
            private TextView payButton;
            private TextView priceTV;

            @Override
            public void onBind(CustomDialog dialog, View v) {
                wechatRB = v.findViewById(R.id.wechat_rb);
                payButton = v.findViewById(R.id.pay_button);
                priceTV = v.findViewById(R.id.price_info);
                wechatRB.setChecked(true);
                priceTV.setText("(" + vipName + ")" + "价格:" + price + "￥");
                payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (wechatRB.isChecked()) {
                            pay(price, vipId, true);
                        } else {
                            pay(price, vipId, false);
                        }
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccessEvent(PaySuccessEvent event) {
        // Closes the open pay dialog once a payment is reported as successful.
        CustomDialog.unload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery so the bus no longer holds a reference to this activity.
        EventBus.getDefault().unregister(this);
    }
}
