package service

/** An H5 tab whose page decides about back presses; callBack gets the page's answer. */
interface ILotteryFragment {
    /**
     * The page's answer arrives through callBack, not as a return value.
     */
    fun back(callBack: (code: Int) -> Unit)
}
