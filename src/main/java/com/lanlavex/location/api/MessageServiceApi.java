/*
 * Retrofit declarations for the message list and for answering a friend request found in it.
 */
package com.lanlavex.location.api;

import com.lanlavex.location.bean.AgreeFriendsPostBean;
import com.lanlavex.location.bean.AgreeFriendsResultBean;
import com.lanlavex.location.bean.MessageListBean;
import com.lanlavex.location.bean.MessagePostBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MessageServiceApi {
    @POST("api/message/list")
    Call<MessageListBean> getMessageList(@Body MessagePostBean messagePostBean);

    /**
     * The AgreeFriendsPostBean body carries both the answer and the id of the message being
     * answered.
     */
    @POST("api/message/isAgree")
    Call<AgreeFriendsResultBean> isAgreeFriends(@Body AgreeFriendsPostBean bean);
}
