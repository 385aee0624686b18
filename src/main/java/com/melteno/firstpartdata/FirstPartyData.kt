/*
 * Process-wide singleton that builds the SDK's own Koin application, records the last launch time
 * and sends events to registered analytics services when the app comes to the foreground. init
 * must run first: it sets up logging, the first launch time and the country, builds the Koin
 * application and starts it globally only when no global Koin exists, then marks itself
 * initialized and registers lifecycle callbacks. Injected fields are resolved lazily on first use.
 * sendEvent does nothing until setIsLeopard has stored a value, and it runs each send on the IO
 * dispatcher under one mutex so sends never overlap.
 */
package com.melteno.firstpartdata

import android.app.Application
import android.content.Context
import com.melteno.firstpartdata.common.eventTrigger
import com.melteno.firstpartdata.common.ifInitialized
import com.melteno.firstpartdata.common.safeCall
import com.melteno.firstpartdata.data.TimeStatisticsRepository
import com.melteno.firstpartdata.di.DispatcherNames
import com.melteno.firstpartdata.di.FirstPartyDataKoinContext
import com.melteno.firstpartdata.di.FirstPartyKoinComponent
import com.melteno.firstpartdata.di.dataModule
import com.melteno.firstpartdata.di.dispatcherModule
import com.melteno.firstpartdata.di.module
import com.melteno.firstpartdata.di.scopeModule
import com.melteno.firstpartdata.listener.AnalyticsService
import com.melteno.firstpartdata.listener.Trigger
import com.melteno.firstpartdata.model.Country
import com.melteno.firstpartdata.model.FirstPartyDataConfig
import com.melteno.firstpartdata.model.Log
import com.melteno.firstpartdata.usecase.SendEventUsecase
import com.melteno.firstpartdata.usecase.SetAppLifeCircleUsecase
import com.melteno.firstpartydata.BuildConfig
import java.util.Date
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.android.ext.koin.androidContext
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.koin.dsl.koinApplication

object FirstPartyData : FirstPartyKoinComponent() {
    var isInitialized = false
    /**
     * Null means not set yet; sendEvent returns early while it stays null.
     */
    var isLeopard: Boolean? = null
    /**
     * Reading this before init assigns it throws IllegalStateException.
     */
    private var firstLaunchTime by Delegates.notNull<Long>()
    /**
     * Reading this before init assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var currentCountry: Country

    private val setAppLifeCircleUsecase : SetAppLifeCircleUsecase by inject()

    /**
     * Duplicates are allowed, and the same list is handed to the send use case on every event.
     */
    val analyticsServices = mutableListOf<AnalyticsService>()
    private val timeRepository by inject<TimeStatisticsRepository>()
    private val coroutineDispatcher by inject<CoroutineDispatcher>(named(DispatcherNames.IO_DISPATCHER))

    private val coroutineScope by inject<CoroutineScope>()
    private val sendEventUsecase by inject<SendEventUsecase>()
    val trigger by inject<Trigger>()

    /**
     * One mutex for the whole process, so a send waits until any running send has finished.
     */
    private val mutex = Mutex()

    fun init(application: Application, config: FirstPartyDataConfig) {
        try {
            application.applicationContext.apply {
                // Runs before the initialized check, so repeated init calls can still log.
                Log.init(this)
            }

            // A second call returns here and ignores the new config.
            if (isInitialized) {
                Log.info(message = "init: already initialized")
                return
            }

            Log.testMode = config.isTestMode

            // Record the time of the first launch
            firstLaunchTime = config.firstLaunchTime

            Log.important(
                message = "init version: ${getVersion()} " +
                        "test mode enabled: ${config.isTestMode}"
            )

            // valueOf needs the exact constant name, case included, so any other string gives
            // UNKNOWN.
            currentCountry = try {
                Country.valueOf(config.country)
            } catch (e: Exception) {
                Country.UNKNOWN
            }

            application.applicationContext.apply {
                initKoinApplication(this)
            }

            // When the host app has already started Koin, the SDK's application is built but not
            // registered globally.
            if (!isKoinStarted()) {
                GlobalContext.startKoin(FirstPartyDataKoinContext.koinApplication)
            }
            // An exception after this line still leaves the flag set, so a later init call returns
            // early.
            isInitialized = true
            initLastLaunchTime()

            setAppLifeCircleUsecase.setAppLifeCircleEvent(
                application,
                onAppForeground = {
                    Log.info("Front Trigger")
                    sendEvent()
                },
                onAppBackground = {
                    Log.info(
                        "Background do nothing",
                    )
                }
            )
        } catch (e: Exception) {
            // Failures are printed and swallowed, so the caller never sees them.
            e.printStackTrace()
        }
    }

    private fun initLastLaunchTime() {
        try {
            // Blocks the calling thread until the repository answers.
            runBlocking {
                val lastLaunchTime = timeRepository.getLastLaunchTime()
                Log.info(
                    message = "initLastLaunchTime: lastLaunchTime: $lastLaunchTime"
                )
                // A time is saved only when none is stored, so a later launch keeps the earlier
                // value.
                if (lastLaunchTime == null) {
                    val now = Date().time
                    timeRepository.saveLastLaunchTime(now)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getVersion(): String = BuildConfig.FIRST_PARTY_DATA_VERSION_NAME

    fun addAnalyticsService(analyticsService: AnalyticsService) {
        ifInitialized {
            safeCall {
                Log.important(
                    message = "addAnalyticsService: $analyticsService"
                )
                analyticsServices.add(analyticsService)
                Log.info(
                    message = "addAnalyticsServices size: ${analyticsServices.size} "
                )
            }
        }
    }

    /**
     * Checks only whether any global Koin exists, not whether it is the SDK's own application.
     */
    private fun isKoinStarted(): Boolean {
        return GlobalContext.getOrNull() != null
    }

    private fun initKoinApplication(context: Context) {
        try {
            // Replaces any earlier instance, and on failure the earlier value stays.
            FirstPartyDataKoinContext.koinApplication = koinApplication {
                androidContext(context)
                modules(dispatcherModule, module, scopeModule , dataModule)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setIsLeopard(isLeopard: Boolean) {
        ifInitialized {
            safeCall {
                eventTrigger {
                    Log.important(
                        message = "setIsLeopard: $isLeopard"
                    )
                    // The qualified name is needed because the parameter shadows the property.
                    FirstPartyData.isLeopard = isLeopard
                }
            }
        }
    }

    fun sendEvent() {
        // This check runs before ifInitialized, so the warning can appear even before init.
        if (isLeopard == null) {
            Log.warn(
                message = "sendEvent: isLeopard is not set yet!"
            )
            return
        }

        ifInitialized {
            safeCall {
                // launch returns at once, so the caller, such as the foreground callback, is not
                // blocked by the send.
                coroutineScope.launch(coroutineDispatcher) {
                    //Make Event can only be send once at a time
                    mutex.withLock {
                        sendEventUsecase.invoke(currentCountry, analyticsServices)
                    }
                }
            }
        }
    }


}
