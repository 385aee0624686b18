/*
 * Holds the DataStore file name used for the base preferences.
 */
package com.melteno.firstpartdata

object DataStoreFileNames {
    const val BASE_PREFERENCES = "base_preferences.preferences_pb"
}
