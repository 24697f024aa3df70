/*
 * Builds the login service and the auth and message repositories from a Context through static
 * calls; each call creates a new RemoteApi and gets SecurePreferences through
 * provideSecurePreferences.
 */
package app.viewmodel

import android.content.Context
import app.auth.AuthRepository
import app.auth.LoginService
import app.auth.MessageRepository
import app.security.SecurePreferences
import cc.quarovo.vpager.db.AppDatabase
import app.remote.RemoteApi

abstract class DependencyProvider {

    companion object {

        /**
         * Returns a LoginService, not a settings store, built from that RemoteApi and the secure
         * preferences.
         */
        fun provideSettingsStore(context: Context): LoginService =
            LoginService.getInstance(RemoteApi(context),provideSecurePreferences(context))

        fun provideDatabaseRepository(context: Context): MessageRepository =
            MessageRepository.getInstance(provideSecurePreferences(context),
                AppDatabase.getInstance(context),
                RemoteApi(context)
            )

        fun provideSessionStore(context: Context): AuthRepository =
            AuthRepository.getInstance(provideSecurePreferences(context),0,RemoteApi(context))

        /**
         * Hands getInstance the application context rather than the caller's context.
         */
        fun provideSecurePreferences(context: Context): SecurePreferences =
            SecurePreferences.getInstance(context.applicationContext)
    }
}
