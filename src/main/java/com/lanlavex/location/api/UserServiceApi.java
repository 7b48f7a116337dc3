/*
 * Retrofit declarations for the user account. They cover two login routes, sending an SMS, reading
 * user info, deleting the account, and posting a refund request or feedback. Each method returns a
 * Call whose request goes out only when the caller executes or enqueues it.
 */
package com.lanlavex.location.api;

import com.lanlavex.location.bean.CodeLoginBean;
import com.lanlavex.location.bean.CodeResultBean;
import com.lanlavex.location.bean.DataResultBean;
import com.lanlavex.location.bean.IdeaPostBean;
import com.lanlavex.location.bean.QuitMoneyPost;
import com.lanlavex.location.bean.QuitMoneyResult;
import com.lanlavex.location.bean.SendCodeBean;
import com.lanlavex.location.bean.TokenBean;
import com.lanlavex.location.bean.UserBean;
import com.lanlavex.location.bean.UserIDPost;
import com.lanlavex.location.bean.UserInfoResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserServiceApi {

    /**
     * Both login routes answer with the same UserBean: this one from a login token, codeLogin from
     * a CodeLoginBean.
     */
    @POST("api/user/login/one")
    Call<UserBean> oneKeyLogin(@Body TokenBean bean);

    @POST("api/user/login/sms")
    Call<UserBean> codeLogin(@Body CodeLoginBean bean);

    /**
     * Requests an SMS. Its reply is a CodeResultBean, separate from the UserBean that the login
     * calls return.
     */
    @POST("api/user/sendSms")
    Call<CodeResultBean> sendCodeLogin(@Body SendCodeBean codeBean);

    /**
     * Posts to the deleteUser path, identifying the account by a UserIDPost.
     */
    @POST("api/user/deleteUser")
    Call<DataResultBean> overUserInfo(@Body UserIDPost bean);

    /**
     * Refund requests and feedback posts share the QuitMoneyResult reply type.
     */
    @POST("api/refundAppeal/insert")
    Call<QuitMoneyResult> quitMoney(@Body QuitMoneyPost post);

    @POST("api/idea/insert")
    Call<QuitMoneyResult> ideaPost(@Body IdeaPostBean bean);

    @POST("api/user/info")
    Call<UserInfoResult> userInfo(@Body UserIDPost bean);
}
