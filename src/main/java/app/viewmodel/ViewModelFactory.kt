// ViewModelInitializer keeps its class and initializer internal to the lifecycle library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer
import android.content.Context
import app.flow.BaseSearchViewModel
import app.msgexport.AuthViewModel
import app.msgexport.FontViewModel
import app.security.SecurePreferences
import common.MainViewModel
import app.remote.RemoteApi

/**
 * ViewModelFactory is a factory class used to create instances of ViewModel.
 * It utilizes a DependencyProvider to manage dependencies required by the ViewModels.
 *
 * This factory creates FontViewModel, BaseSearchViewModel, AuthViewModel and MainViewModel,
 * or uses a set of initializers.
 */
class ViewModelFactory : ViewModelProvider.Factory {

    /**
     * 0 to 3 each build one fixed view model from the Context. 4 means context holds the
     * initializer array.
     */
    val kind: Int

    // A Context for types 0 to 3, the initializer array otherwise
    val context: Any

    /**
     * kind is stored unchecked. Above 3, create(modelClass) throws UnsupportedOperationException,
     * and create with extras fails casting the Context to an array.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        this.context = context
    }

    constructor(initializers: Array<ViewModelInitializer<*>>) {
        kind = 4
        context = initializers
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // isAssignableFrom accepts the named class or any supertype of it. Any other class throws
        // IllegalArgumentException.
        if(kind==0){
            if (modelClass.isAssignableFrom(FontViewModel::class.java)) {
                val preferences = SecurePreferences.getInstance((context as Context).applicationContext)
                @Suppress("UNCHECKED_CAST")
                return FontViewModel(preferences) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        if(kind==1){
            if (modelClass.isAssignableFrom(BaseSearchViewModel::class.java)) {
                val msgRepo = DependencyProvider.provideDatabaseRepository(context as Context)
                @Suppress("UNCHECKED_CAST")
                return BaseSearchViewModel(msgRepo) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        if(kind==2){
            if (modelClass.isAssignableFrom(AuthViewModel::class.java)) {
                val authRepo = DependencyProvider.provideSessionStore(context as Context)
                @Suppress("UNCHECKED_CAST")
                return AuthViewModel(authRepo) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        if(kind==3){
            if (modelClass.isAssignableFrom(MainViewModel::class.java)) {
                val preferences = DependencyProvider.provideSecurePreferences(context as Context)
                val apiRepo = RemoteApi(context)
                val settingsStore = DependencyProvider.provideSettingsStore(context)
                @Suppress("UNCHECKED_CAST")
                return MainViewModel(preferences, apiRepo, settingsStore) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // With the constructors shown, this is reached for type 4, whose initializers can only run
        // through the extras overload.
        throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.")
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Types 0 to 3 ignore the extras.
        if(kind==0){
            return create(modelClass) // Call the simpler create method
        }

        if(kind==1){
            return create(modelClass) // Call the simpler create method
        }

        if(kind==2){
            return create(modelClass) // Call the simpler create method
        }

        if(kind==3){
            return create(modelClass) // Call the simpler create method
        }

        @Suppress("UNCHECKED_CAST")
        val initializers = context as Array<ViewModelInitializer<*>>
        var viewmodelOrNull: ViewModel? = null
        // The class must match exactly, not by subtype. The loop never stops early, so with
        // duplicate entries the last match decides the result.
        initializers.forEach { it: ViewModelInitializer<*> ->
            if (it.clazz == modelClass) {
                val created = it.initializer.invoke(extras)
                // A non-ViewModel result becomes null, which also clears an earlier match.
                viewmodelOrNull = created as? ViewModel
            }
        }

        // Throws IllegalArgumentException when nothing matched or the last match gave no
        // ViewModel.
        @Suppress("UNCHECKED_CAST")
        return requireNotNull(viewmodelOrNull) { "No initializer set for given class ${modelClass.name}" } as T
    }
}
