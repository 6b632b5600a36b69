package service

/** An H5 tab that reloads its page's data on refresh. */
interface ITaskFragment {
    /**
     * Reloads the page's data in place.
     */
    fun refresh()
}
