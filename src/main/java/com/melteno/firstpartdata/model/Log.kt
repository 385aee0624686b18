package com.melteno.firstpartdata.model

import android.content.Context
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The Log object represents the logging system used by the first-party data library.
 *
 */
object Log {
    /**
     * The tag used for logging.
     */
    private val tag = "FirstPartyData"

    /**
     * The date format used for logging.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * Indicates whether the library is in test mode.
     */
    var testMode: Boolean = false

    /**
     * The file used for logging in test mode.
     */
    private lateinit var logFile: File

    /**
     * Initializes the logging system.
     *
     * @param context The context used to get the external files directory.
     */
    fun init(context: Context) {
        // getExternalFilesDir can return null; File(null, name) then gives a relative path.
        val externalFilesDir = context.getExternalFilesDir(null)
        logFile = File(externalFilesDir, "FirstPartyData.log")
    }

    /**
     * Logs a message with the specified log level.
     *
     * @param level The log level.
     * @param message The message to be logged.
     */
    private fun log(level: String, message: String) {
        // Nothing is printed or written unless testMode is true; init must run before that, or the
        // lateinit logFile throws on first write.
        if (testMode) {
            val timestamp = dateFormat.format(Date())
            val logMessage = "$timestamp [$tag] $level: $message"
            android.util.Log.d(tag, logMessage)
            writeToFile(logMessage)
        }
    }

    /**
     * Writes the specified log message to the log file.
     *
     * @param logMessage The log message to be written.
     */
    private fun writeToFile(logMessage: String) {
        try {
            if (!logFile.exists()) {
                logFile.createNewFile()
            }
            // Each message is one line; the file is opened and closed per call.
            logFile.appendText("$logMessage\n")
        } catch (e: IOException) {
            // Only IOException is caught here; the message still went to logcat above.
            android.util.Log.e(tag, "Error writing to log file", e)
        }
    }

    /**
     * Logs an informational message.
     *
     * @param message The message to be logged.
     */
    fun info(message: String) {
        log("INFO", message)
    }

    /**
     * Logs a warning message.
     *
     * @param message The message to be logged.
     */
    fun warn(message: String) {
        log("WARN", message)
    }

    /**
     * Logs an error message.
     *
     * @param message The message to be logged.
     */
    fun error(message: String) {
        // Prefix is joined without a separator: error("x") logs "Not Crash!!!x".
        log("ERROR", "Not Crash!!!$message")
    }

    /**
     * Logs an important message.
     *
     * @param message The message to be logged.
     */
    fun important(message: String) {
        // Same joining as error: important("x") logs "For my qa friend!x".
        log("IMPORTANT", "For my qa friend!$message")
    }
}
