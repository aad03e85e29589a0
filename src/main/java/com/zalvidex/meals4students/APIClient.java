package com.zalvidex.meals4students;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit for the NEIS open API. The system property "neis.url" points it at another
 * server, such as one on this machine. Callbacks run on the main looper, as on a device.
 */
class APIClient {
    private static Retrofit retrofit = null;

    static Retrofit getClient() {
        if(retrofit==null){
            final Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("neis.url","https://open.neis.go.kr/"))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .callbackExecutor(handler::post)
                    .build();
        }
        return retrofit;
    }
}
