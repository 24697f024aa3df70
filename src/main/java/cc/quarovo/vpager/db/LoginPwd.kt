/*
 * Pairs a login name with its password as a value with structural equality.
 */
package cc.quarovo.vpager.db

data class LoginPwd(val login: String, val password: String) {
}
