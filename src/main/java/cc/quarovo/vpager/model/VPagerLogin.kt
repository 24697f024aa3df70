/*
 * Holds a result code, a message and an optional string list, with equality written out field by
 * field.
 */
package cc.quarovo.vpager.model

data class VPagerLogin(
    val resultCode: Int,
    val message: String,
    val data: List<String>?
){

    //イコール判定のポイント
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VPagerLogin) {
            return false
        }

        // other is a VPagerLogin here, after the is-check above.
        val compare: VPagerLogin = other

        if (resultCode != compare.resultCode) {
            return false
        } else if (message != compare.message) {
            return false
        } else if (data == null) {
            if (compare.data != null) {
                return false
            }
        } else if (data != compare.data) {
            return false
        }

        // The data-class hashCode covers these same three fields.
        return true
    }

    override fun toString(): String {
        return "VPagerLogin(resultCode=$resultCode, message='$message', data=$data)"
    }
}
