package com.melteno.googlereview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.cocos2d.melteno.template.Utils
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.melteno.common.AppContext
import com.melteno.common.DGLog

/**
 * Google Play in-app review. Load asks Play for a review flow and reports to the load callback;
 * start launches the loaded flow from the game activity and reports to the show callback (false
 * when nothing was loaded; a flow is good for one launch); open sends the user to the store page.
 * The calls come on the main thread (IMeltenoReviewManager), so are the callbacks.
 */
object MeltenoReviewManager {
    fun interface ResultCallback {
        fun onResult(success: Boolean)
    }

    private const val TAG = "MeltenoReviewManager"

    private var showCallback: ResultCallback? = null
    private var loadCallback: ResultCallback? = null
    private var reviewManager: ReviewManager? = null
    private var reviewInfo: ReviewInfo? = null

    fun init(showCallback: ResultCallback, loadCallback: ResultCallback) {
        this.showCallback = showCallback
        this.loadCallback = loadCallback
        reviewManager = ReviewManagerFactory.create(AppContext.getContext())
    }

    fun loadGoogleReview() {
        val manager = reviewManager
        if (manager == null) {
            loadCallback?.onResult(false)
            return
        }
        manager.requestReviewFlow().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                reviewInfo = task.result
            }
            loadCallback?.onResult(task.isSuccessful)
        }
    }

    fun startGoogleReview() {
        val manager = reviewManager
        val info = reviewInfo
        val activity = Utils.getActivity()
        if (manager == null || info == null || activity == null) {
            showCallback?.onResult(false)
            return
        }
        reviewInfo = null
        manager.launchReviewFlow(activity, info).addOnCompleteListener { task ->
            showCallback?.onResult(task.isSuccessful)
        }
    }

    fun openGoogleReview() {
        val context = Utils.getActivity() ?: AppContext.getContext() ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            DGLog.w(TAG, "no store app: $e")
        }
    }
}
