package com.lanlavex.location.retrofit;

import com.lanlavex.location.R;
import com.lanlavex.location.config.MyApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    private static Retrofit retrofit;

    public static synchronized <T> T newCreate(Class<T> service) {
        if (retrofit == null) {
            // The base URL is the string resource base_url (the app server on this machine).
            retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.mContext.getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
