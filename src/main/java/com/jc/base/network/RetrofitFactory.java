package com.jc.base.network;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app (Gson answers, RxJava2 calls) on NetConfig's base URL. Interceptors
 * added are in its client; init() builds it again (on the current base URL) with all of them.
 */
public class RetrofitFactory {

    public static final RetrofitFactory instance = new RetrofitFactory();
    public static final RetrofitFactory INSTANCE = instance;

    private static final long TIMEOUT_SECONDS = 20;

    private final List<Interceptor> interceptors = new ArrayList<>();

    public Retrofit retrofit;

    private RetrofitFactory() {
        init();
    }

    public static RetrofitFactory getInstance() {
        return instance;
    }

    public synchronized RetrofitFactory addInterceptor(Interceptor interceptor) {
        // One interceptor per class: an application started again (as in tests) replaces its own.
        for (int i = interceptors.size() - 1; i >= 0; i--) {
            if (interceptors.get(i).getClass() == interceptor.getClass()) {
                interceptors.remove(i);
            }
        }
        interceptors.add(interceptor);
        // The client is built again so that the new interceptor takes part.
        init();
        return this;
    }

    public synchronized void init() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(NetConfig.getBaseUrl())
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
