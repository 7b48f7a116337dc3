/*
 * Retrofit declarations for SOS entries: listing, inserting, deleting and sending an SOS. Listing
 * and sending are keyed by a UserIDPost, while deleting targets a single entry by its SOS id.
 */
package com.lanlavex.location.api;

import com.lanlavex.location.bean.InsertPostBean;
import com.lanlavex.location.bean.InsertResultBean;
import com.lanlavex.location.bean.SendSosResultBean;
import com.lanlavex.location.bean.SosIDPostBean;
import com.lanlavex.location.bean.SosIDResultBean;
import com.lanlavex.location.bean.SosListResultBean;
import com.lanlavex.location.bean.UserIDPost;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SosServiceApi {

    @POST("api/sos/list")
    Call<SosListResultBean> sosList(@Body UserIDPost userIDPost);

    /**
     * Takes a SosIDPostBean, so the entry to remove is picked by its SOS id rather than by a user
     * id.
     */
    @POST("api/sos/delete")
    Call<SosIDResultBean> deleteUser(@Body SosIDPostBean bean);

    @POST("api/sos/insert")
    Call<InsertResultBean> insert(@Body InsertPostBean bean);

    @POST("api/sos/sendSos")
    Call<SendSosResultBean> sendSos(@Body UserIDPost userIDPost);

}
