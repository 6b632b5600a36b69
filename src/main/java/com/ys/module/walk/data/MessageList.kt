/*
 * Wraps a nullable WalkMessage list that only this class can assign.
 */
package com.ys.module.walk.data

class MessageList {
    var list: List<WalkMessage>? = null
        private set
}
