package component

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ys.wfglds.R

/**
 * The coin reward popup: "恭喜获得 N 金币" and a button that closes it. With setOnDouble it offers
 * to double the coins instead (status 1) until the offer is taken or left.
 */
class ExchangeDialog : DialogFragment() {

    /** Told when the popup closes. */
    interface OnDismissListener {
        fun onDismiss()
    }

    private var coin = 0
    private var type = 0
    private var status = 0
    private var title = ""
    private var buttonText = ""
    /**
     * component.OnDismissListener is a different type from the nested one. It gets the close type,
     * while the nested one gets nothing.
     */
    private var dismissListener: component.OnDismissListener? = null
    private var onDismissListener: OnDismissListener? = null
    private var onLeave: (() -> Unit)? = null
    private var onDouble: (() -> Unit)? = null
    private var onClose: (() -> Unit)? = null
    private var onConfirm: (() -> Unit)? = null

    fun setCoin(coin: Int) {
        this.coin = coin
    }

    fun setType(type: Int) {
        this.type = type
    }

    fun setStatus(status: Int) {
        this.status = status
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun setButtonText(text: String) {
        buttonText = text
    }

    fun setDismissListener(listener: component.OnDismissListener?) {
        dismissListener = listener
    }

    fun setOnDismissListener(listener: OnDismissListener?) {
        onDismissListener = listener
    }

    /** Runs when the double offer is closed without taking it. */
    fun setOnLeave(block: () -> Unit) {
        onLeave = block
    }

    /** Offers to double the coins; [block] runs when the offer is taken. */
    fun setOnDouble(block: () -> Unit) {
        onDouble = block
        // Status 1 opens the popup in doubling mode; a later setStatus can undo it.
        status = 1
    }

    fun setOnCloseListener(block: () -> Unit) {
        onClose = block
    }

    fun setOnConfirmListener(block: () -> Unit) {
        onConfirm = block
    }

    /** Closes the popup as [type]: the dismiss listener gets that type. */
    fun performAction(type: Int) {
        // The type is set before dismissing, so onDismiss reports this type.
        setType(type)
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_exchange, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Doubling needs both status 1 and a double block; status 1 alone shows the plain popup.
        val doubling = status == 1 && onDouble != null
        // A custom title shows only in doubling mode.
        view.findViewById<TextView>(R.id.exchange_title)!!.text = if (doubling && title.isNotEmpty()) title else "恭喜获得"
        view.findViewById<TextView>(R.id.exchange_coin)!!.text = "+$coin 金币"
        val button = view.findViewById<TextView>(R.id.exchange_button)!!
        button.text = when {
            doubling -> "金币翻倍"
            buttonText.isNotEmpty() -> buttonText
            else -> "好的"
        }
        button.setOnClickListener {
            if (doubling) {
                // Status is reset before the block runs. The popup stays open and the block
                // decides what follows.
                status = 0
                onDouble?.invoke()
            } else {
                onConfirm?.invoke()
                dismissAllowingStateLoss()
            }
        }
        view.findViewById<View>(R.id.exchange_close)!!.setOnClickListener {
            // In doubling mode, closing counts as leaving the offer; onClose runs only for the
            // plain popup.
            if (doubling) onLeave?.invoke() else onClose?.invoke()
            dismissAllowingStateLoss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Both listeners run on every dismissal; type is 0 unless it was set.
        dismissListener?.dismiss(type)
        onDismissListener?.onDismiss()
    }

    companion object {
        /**
         * instance and newInstance are the same: each gives a new popup.
         */
        @JvmStatic
        fun instance() = ExchangeDialog()

        @JvmStatic
        fun newInstance() = ExchangeDialog()
    }
}
