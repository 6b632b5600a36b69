package com.ys.module.walk.core

import java.util.Locale

/**
 * Distance and energy of a step count, as shown in the step notification and sent with a run
 * record.
 */
object SportStepJsonUtils {
    /** Metres per step. */
    private const val STEP_LENGTH = 0.6

    /** Body weight, in kg, that the energy formula assumes. */
    private const val WEIGHT = 60

    /** Kilometres walked, two decimals: 1000 steps give "0.60". */
    fun getDistanceByStep(steps: Long): String =
        String.format(Locale.US, "%.2f", steps * STEP_LENGTH / 1000)

    /** Kilocalories burnt (weight × km × 1.036), one decimal: 1000 steps give "37.3". */
    fun getCalorieByStep(steps: Long): String =
        String.format(Locale.US, "%.1f", WEIGHT * steps * STEP_LENGTH / 1000 * 1.036)
}
