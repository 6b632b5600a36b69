package com.zm.common.router

/**
 * How KueRouter.push animates a page: DEFAULT slides, the others map to FragmentTransaction
 * transitions, NONE shows it at once.
 */
enum class Animations {
    DEFAULT, OPEN, CLOSE, FADE, NONE
}
