/*
 * Holds a result code, a message and nullable UpgradeData.
 */
package cc.quarovo.vpager.model

data class UpgradeBean (
    val resultCode: Int,
    val message: String,
    val data: UpgradeData?
)
