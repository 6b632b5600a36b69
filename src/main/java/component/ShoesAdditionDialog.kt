package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.ys.wfglds.R

/** The shoe bonus popup: the shoe's image and level and the extra coins it earned. */
class ShoesAdditionDialog : DialogFragment() {
    private var amount = 0
    private var level = 0
    private var imgUrl: String? = null

    fun setAmount(amount: Int) {
        this.amount = amount
    }

    fun setLevel(level: Int) {
        this.level = level
    }

    fun setImgUrl(url: String?) {
        imgUrl = url
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog with no title bar, in the app's DialogStyle.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
    }

    /**
     * The setters keep their values in fields read in onViewCreated, so set them before showing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_shoes_addition, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Level 3 and amount 50 show "Lv.3 跑鞋加成" and "+50 金币".
        view.findViewById<TextView>(R.id.shoes_level)!!.text = "Lv.$level 跑鞋加成"
        view.findViewById<TextView>(R.id.shoes_amount)!!.text = "+$amount 金币"
        // A null or empty url leaves the layout's own image.
        if (!imgUrl.isNullOrEmpty()) Glide.with(this).load(imgUrl).into(view.findViewById<ImageView>(R.id.shoes_img)!!)
        // Dismisses even after the host has saved its state, instead of throwing.
        view.findViewById<View>(R.id.shoes_button)!!.setOnClickListener { dismissAllowingStateLoss() }
    }

    /**
     * Both factories give a fresh dialog with every value at its default.
     */
    companion object {
        @JvmStatic
        fun instance() = ShoesAdditionDialog()

        @JvmStatic
        fun newInstance() = ShoesAdditionDialog()
    }
}
