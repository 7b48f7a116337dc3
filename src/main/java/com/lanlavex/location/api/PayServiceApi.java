/*
 * Retrofit declarations for the VIP plan list and for ordering through the two payment routes,
 * aliPay and wechatPay. Both payment routes take the same PayPostBean body.
 */
package com.lanlavex.location.api;

import com.lanlavex.location.bean.PayPostBean;
import com.lanlavex.location.bean.PayZfbBean;
import com.lanlavex.location.bean.VipListResultBean;
import com.lanlavex.location.bean.WechatResultBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PayServiceApi {
    @POST("api/pay/aliPay")
    Call<PayZfbBean> payZFB(@Body PayPostBean bean);

    /**
     * Posts with no body at all. The reply type is the bean whose DataDTO entries VipPriceAdapter
     * displays.
     */
    @POST("api/vip/list")
    Call<VipListResultBean> vipList();

    @POST("api/pay/wechatPay")
    Call<WechatResultBean> payWechat(@Body PayPostBean bean);

}
