/*
 * Describes an upgrade: the id, version, title and message are required, while button labels and
 * URLs may be null.
 */
package cc.quarovo.vpager.model

data class UpgradeData (
    val id: Int,
    val appVersion: String,
    val upgradeTitle: String,
    val upgradeMessage: String,
    val upgradeButton: String?,
    val dismissButton: String?,
    val upgradeUrl: String?,
    val moreButton: String?,
    val moreUrl: String?
) {
    override fun toString(): String {
        // Required strings are single-quoted but nullable ones are not, so a missing link prints
        // upgradeUrl=null.
        return "UpgradeData(id=$id, appVersion='$appVersion', upgradeTitle='$upgradeTitle', upgradeMessage='$upgradeMessage', upgradeButton=$upgradeButton, dismissButton=$dismissButton, upgradeUrl=$upgradeUrl, moreButton=$moreButton, moreUrl=$moreUrl)"
    }
}
