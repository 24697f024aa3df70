/*
 * Checks whether a notification id is already recorded for the login kept in preferences.
 */
package app.message

/** Looks the pushed id up among the ids already notified to the stored login; null when new. */
class SearchNotificationIdJob(
    private val id: Int,
    private val repository: NotifyRepository
) {
    suspend fun run(): Int? =
        this.repository.notifiedDao.searchNotificationId(this.repository.preferences.readString("preference_last_login_name"), this.id)
}
