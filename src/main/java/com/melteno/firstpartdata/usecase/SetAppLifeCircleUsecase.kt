/*
 * Registers an activity lifecycle tracker on the application and turns its foreground flow into
 * foreground or background callbacks. All of this runs inside one coroutine launched on the given
 * scope and dispatcher.
 */
package com.melteno.firstpartdata.usecase

import android.app.Application
import com.melteno.firstpartdata.model.AppLifecycleTracker
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SetAppLifeCircleUsecase(
    private val appLifecycleTracker: AppLifecycleTracker,
    private val coroutineScope: CoroutineScope,
    private val ioDispatcher: CoroutineDispatcher
) {
    fun setAppLifeCircleEvent(
        application: Application,
        onAppForeground: () -> Unit,
        onAppBackground: () -> Unit
    ) {
        coroutineScope.launch(ioDispatcher) {
            application.registerActivityLifecycleCallbacks(appLifecycleTracker)
            // This coroutine stays here while the flow keeps emitting: each true value calls
            // onAppForeground and each false value calls onAppBackground.
            appLifecycleTracker.isAppInForeground().collectLatest {
                if (it) {
                    onAppForeground()
                } else {
                    onAppBackground()
                }
            }
        }
    }
}
