package com.torlezo.android.helpdesk.api;

import com.torlezo.android.helpdesk.model.IssueDTO;
import com.torlezo.android.helpdesk.model.IssueIdDTO;
import com.torlezo.android.helpdesk.model.Result;

import app.helpdesk.HelpDeskPrefs;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;

/**
 * The help-desk REST server, at the address and with the token that the management server gave
 * (HelpDeskPrefs).
 */
public final class RestClient {

    public interface GitApiInterface {
        /**
         * Every call sends the token in the X-Auth-Token header and a body that Gson turns into
         * JSON; the reply is parsed into Result.
         */
        @POST("issue")
        Call<Result> createIssue(@Header("X-Auth-Token") String token, @Body IssueDTO issue);

        @POST("session/close")
        Call<Result> closeSession(@Header("X-Auth-Token") String token, @Body IssueIdDTO issueId);

        @POST("session/status")
        Call<Result> getSessionStatus(@Header("X-Auth-Token") String token, @Body IssueIdDTO issueId);
    }

    /**
     * A new Retrofit is built on every call, so a changed help-desk address or token in
     * HelpDeskPrefs takes effect on the next request.
     */
    public static GitApiInterface createApiInterface() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HelpDeskPrefs.getHelpDeskUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(GitApiInterface.class);
    }
}
