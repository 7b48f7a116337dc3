/*
 * Retrofit declaration for fetching the home list: it posts a HomePostBean as the body and returns
 * a Call of HomeListBean.
 */
package com.lanlavex.location.api;

import com.lanlavex.location.bean.HomeListBean;
import com.lanlavex.location.bean.HomePostBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HomeServiceApi {

    @POST("api/home/list")
    Call<HomeListBean> getHomeList(@Body HomePostBean bean);
}
