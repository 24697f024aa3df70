package network;

import b4.a_2;
import b4.i_2;
import b4.o_2;

import cc.quarovo.vpager.model.AuthOTPBean;
import cc.quarovo.vpager.model.LogoutBean;
import cc.quarovo.vpager.model.MessageBean;
import cc.quarovo.vpager.model.ResetPasswordBean;
import cc.quarovo.vpager.model.ResultBean;
import cc.quarovo.vpager.model.UpgradeBean;
import cc.quarovo.vpager.model.VPagerLogin;

import okhttp3.RequestBody;

import y3.d;

/**
 * Every method takes a RequestBody and a trailing continuation typed with its result bean, and
 * declares an Object return type.
 */
public interface ApiService {
    @o_2("/vPaging/login")
    Object login(
            @i_2("login") String login,
            @i_2("password") String password,
            @a_2 RequestBody body,
            d<? super ResultBean> continuation
    );

    @o_2("/vPaging/resetPassword")
    Object reset(
            @i_2("login") String login,
            @i_2("password") String password,
            @a_2 RequestBody body,
            d<? super ResetPasswordBean> continuation
    );

    /**
     * auth passes actCode where the other credentialed calls pass password.
     */
    @o_2("/vPaging/auth")
    Object auth(
            @i_2("login") String login,
            @i_2("actCode") String actCode,
            @a_2 RequestBody body,
            d<? super AuthOTPBean> continuation
    );

    @o_2("/vPaging/logout")
    Object logout(
            @i_2("login") String login,
            @i_2("password") String password,
            @a_2 RequestBody body,
            d<? super LogoutBean> continuation
    );

    /**
     * actCode and vpagerLogin take no login or password values, only the body.
     */
    @o_2("/vPaging/getActCode")
    Object actCode(
            @a_2 RequestBody body,
            d<? super ResultBean> continuation
    );

    /**
     * This path and deleteMsgs have no leading slash and end with one, unlike the others.
     */
    @o_2("vPaging/pinMsgs/")
    Object pinMessages(
            @i_2("login") String login,
            @i_2("password") String password,
            @a_2 RequestBody body,
            d<? super ResultBean> continuation
    );

    @o_2("vPaging/deleteMsgs/")
    Object deleteMessages(
            @i_2("login") String login,
            @i_2("password") String password,
            @a_2 RequestBody body,
            d<? super ResultBean> continuation
    );

    @o_2("/vPaging/msgs/")
    Object messages(
            @i_2("login") String login,
            @i_2("password") String password,
            @a_2 RequestBody body,
            d<? super MessageBean> continuation
    );

    @o_2("/vPaging/getVpagerLogin")
    Object vpagerLogin(
            @a_2 RequestBody body,
            d<? super VPagerLogin> continuation
    );

    @o_2("/vPaging/getUpgradeNotice")
    Object upgrade(
            @i_2("login") String login,
            @i_2("password") String password,
            @a_2 RequestBody body,
            d<? super UpgradeBean> continuation
    );

}
