/*
 * Hosts the navigation graph under a toolbar and applies the stored font scale to its resources.
 * onCreate installs the splash screen and sets the time format mode. It then wires the toolbar to
 * the NavController, with inbox and settings as top-level destinations, and picks the start screen
 * from whether a login name and password are saved. It also observes upgrade notices, hands the
 * Firebase token to the view model, and registers the notification permission launcher that
 * onStart uses. Font scale is applied both in attachBaseContext and, on each call, in
 * getResources.
 */
package cc.quarovo.vpager.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.onNavDestinationSelected
import androidx.navigation.ui.setupWithNavController
import cc.quarovo.vpager.R
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import common.MainViewModel
import app.ui2.ToolbarVisibilityListener
import app.ui2.textScaleFactor
import app.messages2.DateFormats
import app.sequences.SwitchLambda
import app.callbacks.DispatchingFunction
import androidx.lifecycle.ViewModelProvider
import cc.quarovo.vpager.model.UpgradeBean
import app.messages2.Format24HourSetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import app.security.SecurePreferences

class MainActivity: AppCompatActivity() {
    companion object {
        /**
         * Set by attachBaseContext and getResources to whether the stored font_size_scale is above
         * 2; as a companion field it is shared across instances.
         */
        var isLargeFontScale = false
    }

    private lateinit var appBarConfiguration: AppBarConfiguration
    @Suppress("UNCHECKED_CAST")
    private val viewModel by viewModels<MainViewModel>(factoryProducer = SwitchLambda(1, this) as () -> ViewModelProvider.Factory)

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment_content_main)
        // navigateUp reads appBarConfiguration, so onCreate must have set it first; when the
        // controller cannot go up, the AppCompat default decides.
        return navController.navigateUp(appBarConfiguration).also { logi("onSupportNavigateUp: $it") } || super.onSupportNavigateUp()
    }


    /** The top-level destinations (nav_inbox, nav_settings) as toolbar menu items. */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Items whose IDs match graph destinations navigate there; other items get the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        item.onNavDestinationSelected(findNavController(R.id.nav_host_fragment_content_main)) || super.onOptionsItemSelected(item)

    override fun attachBaseContext(newBase: Context?) {
        // A null context or configuration returns early, before super.attachBaseContext.
        val context = newBase ?: return
        val config = context.resources?.configuration ?: return

        // font_size_scale defaults to 1, and textScaleFactor turns the stored level into the float
        // fontScale; a stored 3 sets isLargeFontScale true, while 1 or 2 leave it false.
        val fontScale = SecurePreferences(context.applicationContext).readInt("font_size_scale", 1)
        isLargeFontScale = fontScale > 2
        val fontSize = textScaleFactor(fontScale)

        logi("attachBaseContext: fontSize=$fontSize")
        config.fontScale = fontSize
        // The configuration context, not newBase, becomes the base, so resource lookups start with
        // the scaled font.
        super.attachBaseContext(context.createConfigurationContext(config))
    }


    /**
     * Reads the stored scale on every call, so a new preference value takes effect on the next
     * resource fetch.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        val config = res.configuration

        val fontScale = SecurePreferences(applicationContext).readInt("font_size_scale", 1)
        isLargeFontScale = fontScale > 2
        val fontSize = textScaleFactor(fontScale)

        // If attachBaseContext already applied the same level, the factors are equal and no new
        // context is created.
        if (config.fontScale == fontSize) {
            return res
        }
        logd("getResources: fontSize=$fontSize, default=${config.densityDpi}")

        // The configuration object from the current resources is changed in place before the new
        // context is built from it.
        config.fontScale = fontSize

        return createConfigurationContext(config).resources
    }


    override fun onBackPressed() {
        super.onBackPressed()
        logi("onBackPressed")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen()

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // show_time_type, default 0, is copied into the DateFormats global before the graph is
        // set, so the first destination already sees it.
        DateFormats.timeFormatMode = SecurePreferences.getInstance(this).readInt("show_time_type", 0)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment
        val navController = navHostFragment.navController
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.nav_inbox, R.id.nav_settings
            ), fallbackOnNavigateUpListener = ::onSupportNavigateUp
        )

        toolbar.setupWithNavController(navController, appBarConfiguration)

        navController.addOnDestinationChangedListener(ToolbarVisibilityListener(toolbar, this))
        val prefs = SecurePreferences.getInstance(applicationContext)

        // Start at the settings screen until login credentials are stored
        navController.setGraph(navHostFragment.navController.navInflater.inflate(R.navigation.mobile_navigation).apply {
            // The activity's intent extras become the start destination's arguments.
            setStartDestination(when (prefs.readString("preference_last_login_name").isEmpty() || prefs.readString("preference_last_login_pwd").isEmpty()) {
                true -> R.id.nav_settings
                false -> R.id.nav_inbox
            })
        }, intent.extras)

        // Upstream of the flow runs on IO; showUpgrade runs on the main thread and only while
        // this activity is at least started.
        viewModel.upgradeNotice.flowOn(Dispatchers.IO).asLiveData().observe(this, ::showUpgrade)
        // Token fetching is asynchronous; a failure is only logged, and a success passes the
        // preferences and token to the view model.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            OnCompleteListener<String> { task ->
                if (!task.isSuccessful) {
                    Log.w("TAG", "Fetching FCM registration token failed", task.exception)
                    return@OnCompleteListener
                }
                viewModel.setNotificationToken(prefs, task.result)
            })

        // Runs on each onCreate while has_format_message_time_24_hour is false or absent; launched
        // in lifecycleScope, so it is cancelled if the activity is destroyed first.
        if (!SecurePreferences.getInstance(this).readBoolean("has_format_message_time_24_hour", false)) {
            lifecycleScope.launch(Dispatchers.Default) {
                Format24HourSetter(this@MainActivity).invoke(this)
            }
        }

        // registerForActivityResult must be called before the activity starts, so the launcher is
        // made here and handed to NotificationPermission for onStart to use.
        NotificationPermission.register(registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            NotificationPermission.onResult(granted)
        })
    }

    /** Shows the server's upgrade notice. */
    private fun showUpgrade(upgrade: UpgradeBean) {
        // The notice and this activity are passed to DispatchingFunction.
        DispatchingFunction(2, this).invoke(upgrade)
    }

    override fun onStart() {
        super.onStart()
        // From Android 13 the permission is checked on each start: a grant does nothing, a denial
        // needing no rationale launches the request, and otherwise showRationale runs; below
        // Android 13 showRationale runs on each start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            when (PackageManager.PERMISSION_GRANTED) {
                ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) -> { /* Permission granted */
                }

                else -> {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                        NotificationPermission.requestPermission(this)
                    } else {
                        showRationale(this)
                    }
                }
            }
        } else {
            showRationale(this)
        }
    }
}
