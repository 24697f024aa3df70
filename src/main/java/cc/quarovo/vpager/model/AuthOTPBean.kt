/*
 * Holds a result code, a message and a non-null LoginPwd payload.
 */
package cc.quarovo.vpager.model

import cc.quarovo.vpager.db.LoginPwd

data class AuthOTPBean (
    val resultCode: Int,
    val message: String,
    val data: LoginPwd
)
