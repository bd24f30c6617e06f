/*
 * Converts a fling velocity to the distance it travels, and back, with a log/exp curve;
 * velocityForDistance inverts flingDistance.
 */
package com.calnonia.core.widget.parentRecyclerFramework

import android.content.Context
import android.view.ViewConfiguration

class DeviceUtils(context: Context) {
    private var physicalCoeff: Float = context.resources.displayMetrics.density * 160.0f * 386.0878f * 0.84f

    private fun deceleration(velocity: Int): Double {
        return Math.log((INFLEXION * Math.abs(velocity) / (SCROLL_FRICTION * physicalCoeff)).toDouble())
    }

    private fun logDecayTime(distance: Double): Double {
        return Math.log(distance / (SCROLL_FRICTION * physicalCoeff)) * (DECELERATION_RATE - 1.0) / DECELERATION_RATE
    }

    fun flingDistance(velocity: Int): Double {
        // DECELERATION_RATE is about 2.358, so rate is about 1.736. A velocity of 0 makes the log
        // negative infinity and the distance 0.
        val rate = DECELERATION_RATE / (DECELERATION_RATE - 1.0)
        return SCROLL_FRICTION * physicalCoeff * Math.exp(rate * deceleration(velocity))
    }

    fun velocityForDistance(distance: Double): Int {
        // Solves flingDistance for speed. The result is truncated and never negative, so the sign
        // of the velocity is lost.
        return Math.abs((Math.exp(logDecayTime(distance)) * SCROLL_FRICTION * physicalCoeff / INFLEXION).toInt())
    }


    companion object {

        private val INFLEXION = 0.35f
        private val DECELERATION_RATE = (Math.log(0.78) / Math.log(0.9)).toFloat()
        private val SCROLL_FRICTION = ViewConfiguration.getScrollFriction()
    }


}
