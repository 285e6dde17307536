/*
 * Builds Retrofit clients for the update server and runs the update check against it.
 * initApkUpdateRetrofit stores a shared Retrofit with timeouts and body logging.
 * createAPKUpdateService uses that shared Retrofit when present and otherwise builds a bare one on
 * each call, so calling init first is what enables the timeouts and logging. getInstance hands out
 * a lazily created instance. Its getQuaviDexUpdateMessage fetches the update list asynchronously
 * and reports a download file through GainApkMessage only when a newer version exists.
 */
package com.quavidex.cshine.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quavidex.cshine.bean.QuaviDexUpdateApkMessage;
import com.quavidex.cshine.utils.AppUtils;
import com.quavidex.cshine.utils.Constants;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpReqManager {

    /**
     * Null until initApkUpdateRetrofit runs; shared by every service created afterwards.
     */
    private static Retrofit apkUpdateRetrofit;

    /**
     * The update server. The system property "cshine.update.url" points the check at another
     * server, such as a local one.
     */
    private static String getApkUpdateBaseUrl() {
        // The property is read on every call, so setting it before a service is created redirects
        // that service; when it is unset the fixed default is used.
        return System.getProperty("cshine.update.url", "http://203.0.113.10/upgrade/");
    }


    /*****************************************   网络请求管理      ****************************************/

    /**
     * 初始化看到app更新的请求
     */
    public static void initApkUpdateRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)//连接时长
                .readTimeout(10, TimeUnit.SECONDS);//读取时长
        CLoggingInterceptor loggingInterceptor = new CLoggingInterceptor();
        // BODY level makes the interceptor log full request and response bodies.
        loggingInterceptor.setLevel(CLoggingInterceptor.Level.BODY);
        builder.addInterceptor(loggingInterceptor);
        apkUpdateRetrofit = new Retrofit.Builder()
                .baseUrl(getApkUpdateBaseUrl())
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static <T> T createAPKUpdateService(Class<T> clazz) {
        if (apkUpdateRetrofit != null) {
            return apkUpdateRetrofit.create(clazz);
        } else {
            // Fallback with no custom OkHttpClient, so neither the 10-second timeouts nor the
            // logging apply here, and a new Retrofit is built on every call.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getApkUpdateBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            return retrofit.create(clazz);
        }
    }


    /*****************************************   获取App跟新      ****************************************/

    private static HttpReqManager instance;

    /**
     * static return http requestManager
     */

    public static HttpReqManager getInstance() {
        // Created on first use; the class holds no per-instance fields, so the instance only
        // serves to reach getQuaviDexUpdateMessage.
        if (instance == null) {
            instance = new HttpReqManager();
        }
        return instance;
    }

    /**
     * 获取APK升级的信息
     */
    public void getQuaviDexUpdateMessage(Context mContext, final GainApkMessage mGainApkMessage) {
        Call<ResponseBody> apkUpdateMessage = createAPKUpdateService(RequestServices.class).getApkUpdateMessage();
        // enqueue runs the request in the background and returns at once; the result arrives only
        // through the callbacks below.
        apkUpdateMessage.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Every non-success path returns without notice, so the listener is called only
                // when a newer version is found.
                if (!response.isSuccessful()) {
                    return;
                }
                ResponseBody responseBody = response.body();
                if (responseBody == null) return;
                try {
                    // string() consumes the body, so it can be read only once.
                    String message = responseBody.string();
                    if (TextUtils.isEmpty(message)) return;
                    QuaviDexUpdateApkMessage mQuaviDexUpdateApkMessage = null;
                    try {
                        mQuaviDexUpdateApkMessage = new Gson().fromJson(message, QuaviDexUpdateApkMessage.class);
                    } catch (Exception e) {
                        Log.e("HttpReqManager", "Exception==" + e.getMessage().toString());
                    }
                    if (null == mQuaviDexUpdateApkMessage) return;
                    List<QuaviDexUpdateApkMessage.UpdatesBean> beans = mQuaviDexUpdateApkMessage.getUpdates();
                    if (beans == null || beans.size() == 0) return;

                    // Only the first entry whose project equals Constants.INTENT_UPDATE_NAME is
                    // examined; the return after it skips any later match.
                    for (int i = 0; i < beans.size(); i++) {
                        if (Constants.INTENT_UPDATE_NAME.equals(beans.get(i).getProject())) {
                            Integer versionCode = 0;
                            try {
                                // A version code that does not parse leaves versionCode at 0.
                                // Example: remote 12 with installed 10 passes the check below,
                                // while an installed code of 0 never passes.
                                versionCode = Integer.valueOf(beans.get(i).getVersionCode());
                            } catch (Exception e) {
                                Log.e("HttpReqManager", "versionCode is integer");
                            }
                            if (versionCode > AppUtils.getVersionCode() && AppUtils.getVersionCode() != 0 && null != mGainApkMessage) {
                                mGainApkMessage.gainApkMessage(beans.get(i).getFile());
                            }
                            return;
                        }
                    }
                } catch (IOException e) {
                }
            }

            // Network failures are ignored, so a failed check looks the same to the caller as no
            // update.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /*****************************************   Message     ******************************************/
    public interface GainApkMessage {
        /**
         * Receives the file value of the matching update entry.
         */
        void gainApkMessage(String url);
    }
}
