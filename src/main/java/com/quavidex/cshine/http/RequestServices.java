package com.quavidex.cshine.http;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The update server's requests. Paths are relative to the update base URL in HttpReqManager.
 */
public interface RequestServices {

    /**
     * The update list of every project: {"updates":[{"project", "versionCode", "file"}, ...]}.
     */
    @GET("update.json")
    Call<ResponseBody> getApkUpdateMessage();
}
