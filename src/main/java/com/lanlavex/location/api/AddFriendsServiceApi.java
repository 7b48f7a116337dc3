/*
 * Retrofit declarations for adding and deleting a friend, each posting its bean as the request
 * body. Each returns a Call that sends nothing until the caller executes or enqueues it.
 */
package com.lanlavex.location.api;

import com.lanlavex.location.bean.AddFriendsPostBean;
import com.lanlavex.location.bean.AddFriendsResultBean;
import com.lanlavex.location.bean.DataResultBean;
import com.lanlavex.location.bean.DeleteFriendsPostBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AddFriendsServiceApi {
    @POST("api/userFriend/addFriend")
    Call<AddFriendsResultBean> addFriend(@Body AddFriendsPostBean bean);

    /**
     * Deleting a friend answers with the generic DataResultBean, not a friend-specific result
     * type.
     */
    @POST("api/userFriend/delete")
    Call<DataResultBean> deleteFriend(@Body DeleteFriendsPostBean bean);
}
