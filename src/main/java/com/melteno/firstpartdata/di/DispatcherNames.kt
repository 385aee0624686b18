/*
 * Holds string constants naming the IO, main and default dispatchers.
 */
package com.melteno.firstpartdata.di

object DispatcherNames {
    const val IO_DISPATCHER = "IODispatcher"
    const val MAIN_DISPATCHER = "MainDispatcher"
    const val DEFAULT_DISPATCHER = "DefaultDispatcher"
}
