/*
 * Holds a result code and a message, plus an optional maxMsg value.
 */
package cc.quarovo.vpager.model

data class ResultBean(
    val resultCode: Int,
    val message: String,
    var data: Data? = null
) {

    data class Data(
        val maxMsg: Int
    )

    override fun toString(): String {
        return "ResultBean(resultCode=$resultCode, message='$message', data=$data)"
    }
}
