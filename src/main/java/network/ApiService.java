/*
 * Declares the server's POST endpoints for Retrofit as suspending calls: each takes a Continuation
 * and returns Object, and its result bean is delivered through that continuation. Seven calls send
 * login and password as HTTP headers together with a request body. auth sends login and an actCode
 * header instead. actCode and vpagerLogin send only a body.
 */
package network;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import cc.quarovo.vpager.model.AuthOTPBean;
import cc.quarovo.vpager.model.LogoutBean;
import cc.quarovo.vpager.model.MessageBean;
import cc.quarovo.vpager.model.ResetPasswordBean;
import cc.quarovo.vpager.model.ResultBean;
import cc.quarovo.vpager.model.UpgradeBean;
import cc.quarovo.vpager.model.VPagerLogin;

import okhttp3.RequestBody;

import kotlin.coroutines.Continuation;

public interface ApiService {
    /**
     * The header values go out exactly as passed, so credentials travel in request headers rather
     * than in the body.
     */
    @POST("/vPaging/login")
    Object login(
            @Header("login") String login,
            @Header("password") String password,
            @Body RequestBody body,
            Continuation<? super ResultBean> continuation
    );

    @POST("/vPaging/resetPassword")
    Object reset(
            @Header("login") String login,
            @Header("password") String password,
            @Body RequestBody body,
            Continuation<? super ResetPasswordBean> continuation
    );

    @POST("/vPaging/auth")
    Object auth(
            @Header("login") String login,
            @Header("actCode") String actCode,
            @Body RequestBody body,
            Continuation<? super AuthOTPBean> continuation
    );

    @POST("/vPaging/logout")
    Object logout(
            @Header("login") String login,
            @Header("password") String password,
            @Body RequestBody body,
            Continuation<? super LogoutBean> continuation
    );

    @POST("/vPaging/getActCode")
    Object actCode(
            @Body RequestBody body,
            Continuation<? super ResultBean> continuation
    );

    @POST("vPaging/pinMsgs/")
    Object pinMessages(
            @Header("login") String login,
            @Header("password") String password,
            @Body RequestBody body,
            Continuation<? super ResultBean> continuation
    );

    @POST("vPaging/deleteMsgs/")
    Object deleteMessages(
            @Header("login") String login,
            @Header("password") String password,
            @Body RequestBody body,
            Continuation<? super ResultBean> continuation
    );

    /**
     * Unlike pinMessages and deleteMessages, this path starts with a slash, so it ignores any path
     * in the base URL.
     */
    @POST("/vPaging/msgs/")
    Object messages(
            @Header("login") String login,
            @Header("password") String password,
            @Body RequestBody body,
            Continuation<? super MessageBean> continuation
    );

    @POST("/vPaging/getVpagerLogin")
    Object vpagerLogin(
            @Body RequestBody body,
            Continuation<? super VPagerLogin> continuation
    );

    @POST("/vPaging/getUpgradeNotice")
    Object upgrade(
            @Header("login") String login,
            @Header("password") String password,
            @Body RequestBody body,
            Continuation<? super UpgradeBean> continuation
    );

}
