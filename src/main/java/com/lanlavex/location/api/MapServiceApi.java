/*
 * Retrofit declarations for reading a user's location and for updating it.
 */
package com.lanlavex.location.api;

import com.lanlavex.location.bean.UpdateLocationBean;
import com.lanlavex.location.bean.UpdateLocationPostBean;
import com.lanlavex.location.bean.UserIDPost;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MapServiceApi {

    /**
     * Returns the raw ResponseBody, so the caller must read and parse the reply itself.
     */
    @POST("api/location/info")
    Call<ResponseBody> locationInfo(@Body UserIDPost post);

    @POST("api/location/update")
    Call<UpdateLocationBean> updateLocation(@Body UpdateLocationPostBean bean);

}
