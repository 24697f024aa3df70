/*
 * Holds a nullable result code, message and login/password pair, with hand-written string forms.
 */
package cc.quarovo.vpager.model

data class ResetPasswordBean(
    val resultCode: Int?,
    val message: String?,
    val data: Data?
) {
    override fun toString(): String {
        return "ResetPasswordBean(resultCode=$resultCode, message='$message', data=$data)"
    }

    data class Data(
        val login: String,
        val password: String
    ) {
        /**
         * The password is printed as is, and a null outer message prints as message='null'.
         */
        override fun toString(): String {
            return "Data(login='$login', password='$password')"
        }
    }
}
