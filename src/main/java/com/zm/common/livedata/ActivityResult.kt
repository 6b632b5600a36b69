/*
 * Carries an activity result: request code, result code and optional Intent data.
 */
package com.zm.common.livedata

import android.content.Intent

data class ActivityResult(var requestCode: Int, val resultCode: Int, val data: Intent?)
