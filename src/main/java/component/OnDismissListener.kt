package component

/** Told when a reward popup closes, with the popup's type. */
interface OnDismissListener {
    /**
     * Gets the type the closing popup was shown with.
     */
    fun dismiss(type: Int)
}
