/*
 * Wraps a Retrofit-built ApiService in suspend functions, one for each server call. Each function
 * passes the login and password as separate arguments and packs its other values through body,
 * which drops nulls, so an optional field that is not given is left out of the JSON. The service
 * comes from the Retrofit instance that RetrofitProvider's factory shares.
 */
package app.remote

import android.content.Context
import cc.quarovo.vpager.model.AuthOTPBean
import cc.quarovo.vpager.model.LogoutBean
import cc.quarovo.vpager.model.MessageBean
import cc.quarovo.vpager.model.ResetPasswordBean
import cc.quarovo.vpager.model.ResultBean
import cc.quarovo.vpager.model.UpgradeBean
import cc.quarovo.vpager.model.VPagerLogin
import com.google.gson.Gson
import network.ApiService
import network.RetrofitProvider
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The app's calls to the /vPaging/ server. Each sends one ApiService request, with the
 * credentials in the headers and the other values in a JSON body, and returns the response bean.
 * Every call may throw; callers catch.
 */
class RemoteApi(context: Context) {

    /**
     * The service proxy is created once for each RemoteApi, and every call below goes through it.
     */
    private val api: ApiService =
        RetrofitProvider.FACTORY.getSharedInstance().getRetrofit().create(ApiService::class.java)

    /**
     * Pairs whose value is null are removed before Gson serialises the map. deleteMessages without
     * dates sends only "ids", arrays become JSON arrays, and body() with no fields sends {}.
     */
    private fun body(vararg fields: Pair<String, Any?>): RequestBody =
        gson.toJson(fields.filter { it.second != null }.toMap()).toRequestBody(JSON)

    suspend fun login(login: String, password: String, token: String): ResultBean =
        api.login(login, password, body("token" to token))

    suspend fun requestAuthOtp(login: String, actCode: String, token: String): AuthOTPBean =
        api.auth(login, actCode, body("token" to token))

    suspend fun fetchLogin(mobile: String): VPagerLogin =
        api.vpagerLogin(body("mobile" to mobile))

    suspend fun requestActivationCode(login: String): ResultBean =
        api.actCode(body("login" to login))

    suspend fun syncMessages(login: String, password: String, pinIds: Array<Int>, unpinIds: Array<Int>): ResultBean =
        api.pinMessages(login, password, body("pinIds" to pinIds, "unpinIds" to unpinIds))

    /** Deletes the messages with these ids and, when both dates are given, those in that range. */
    suspend fun deleteMessages(
        login: String, password: String, ids: Array<Int>, startDate: String? = null, endDate: String? = null
    ): ResultBean =
        api.deleteMessages(login, password, body("ids" to ids, "startDate" to startDate, "endDate" to endDate))

    /** Up to pageSize messages older than lastId (0: from the newest), newest first. */
    suspend fun messages(login: String, password: String, lastId: Int, pageSize: Int): MessageBean =
        api.messages(login, password, body("lastId" to lastId, "pageSize" to pageSize))

    suspend fun logout(login: String, password: String): LogoutBean =
        api.logout(login, password, body())

    /**
     * The old password takes the place that other calls give to the password; the new password is
     * sent in the body.
     */
    suspend fun resetPassword(login: String, oldPassword: String, newPassword: String): ResetPasswordBean =
        api.reset(login, oldPassword, body("newPassword" to newPassword))

    suspend fun upgrade(login: String, password: String, appVersion: String): UpgradeBean =
        api.upgrade(login, password, body("appVersion" to appVersion))

    companion object {
        // One Gson instance and one media type serve every RemoteApi; Gson instances are
        // thread-safe.
        private val gson = Gson()
        private val JSON = "application/json".toMediaType()
    }
}
