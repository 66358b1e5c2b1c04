package com.bytedance.ttgame.module.firebase

import android.content.Context
import android.os.Bundle
import com.bytedance.ttgame.module.firebase.api.IFirebaseService
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The game's events to Firebase Analytics; a purchase carries its value and currency as
 * Firebase's own parameters.
 */
class FirebaseService : IFirebaseService {

    override fun sendAnalyticsEvent(context: Context, eventName: String, params: Bundle?) {
        FirebaseAnalytics.getInstance(context).logEvent(eventName, params)
    }

    override fun sendPayAnalyticsEvent(context: Context, eventName: String, value: Float, currency: String?) {
        val params = Bundle()
        params.putDouble(FirebaseAnalytics.Param.VALUE, value.toDouble())
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency)
        FirebaseAnalytics.getInstance(context).logEvent(eventName, params)
    }
}
