package com.lanlavex.location.retrofit;

import android.os.Handler;
import android.os.Looper;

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
                    // answers on the main thread, as the callers touch views (Retrofit picks that only on Dalvik)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit.create(service);
    }
}
