/*
 * Pairs a view with the name of its shared-element transition.
 */
package com.zm.common.router

import android.view.View

data class SharedElement( var view: View, var transitionName: String) {

}
