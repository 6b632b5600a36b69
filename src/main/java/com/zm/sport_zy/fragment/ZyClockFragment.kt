/*
 * Shows a list of clock-in items from the activity-scoped HwClockViewModel in a RecyclerView and
 * lets the user punch a card by tapping a row. onActivityCreated makes the toolbar's navigation
 * button pop the back stack. onFragmentFirstVisible sets the layout manager and registers an
 * observer on clockList before asking the view model to load the list. Each emitted list gets a
 * freshly built adapter whose rows take their icon, background and rank from their position.
 */
package com.zm.sport_zy.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseFragment
import com.zm.sport_zy.R
import com.zm.sport_zy.bean.ClockItem
import com.zm.sport_zy.modle.HwClockViewModel

@Route(path = "/sport_zy/zy_clock")
class ZyClockFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so other fragments of that activity share the same
     * HwClockViewModel; first access needs an attached activity, or activity!! throws.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(activity!!).get(HwClockViewModel::class.java)
    }

    val clockItems: List<ClockItem> = listOf()

    /**
     * Seven row icons, chosen by row position modulo seven.
     */
    val clockImages: List<Int> = listOf(
            R.drawable.hw_clock_img0,
            R.drawable.hw_clock_img1,
            R.drawable.hw_clock_img2,
            R.drawable.hw_clock_img3,
            R.drawable.hw_clock_img4,
            R.drawable.hw_clock_img5,
            R.drawable.hw_clock_img6
        )

    /**
     * Three rank-badge backgrounds, chosen by row position modulo three.
     */
    val ddShapeImages: List<Int> = listOf(
            R.drawable.hw_dd_shape_clock0,
            R.drawable.hw_dd_shape_clock1,
            R.drawable.hw_dd_shape_clock2
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.hw_clock_fragment, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        val manager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.hw_clock_list)!!.layoutManager = manager
        // Every emission builds and installs a new adapter rather than updating the old one.
        viewModel.clockList.observe(this, Observer {
            val adapter = object : BaseAdapter<ClockItem>(){
                override fun initLayoutId(viewType: Int): Int {
                    return R.layout.ahw_clock_item
                }

                override fun initViewHolderBean(baseViewHolder: BaseViewHolder, position: Int, bean: ClockItem?) {
                    // Both branches give position % 7, so position 9 shows hw_clock_img2.
                    baseViewHolder.setImageResource(R.id.hw_clock_item_icon, clockImages[if (baseViewHolder.layoutPosition < clockImages.size) baseViewHolder.layoutPosition else baseViewHolder.layoutPosition % clockImages.size])
                    // Position 4 gives 4 % 3 = 1, so hw_dd_shape_clock1.
                    baseViewHolder.setBackgroundResource(R.id.hw_clock_item_dd_icon,
                        ddShapeImages[baseViewHolder.layoutPosition % ddShapeImages.size])
                    // One-based row number, so position 0 shows "1".
                    baseViewHolder.setText(R.id.hw_clock_item_name, (baseViewHolder.layoutPosition + 1).toString())
                    // bean!! throws NullPointerException if the adapter passes a null item; the
                    // item's task value fills the km format string.
                    baseViewHolder.setText(R.id.hw_clock_item_distance, resources.getString(R.string.ahw_clock_item_km_text).format(bean!!.task))
                    baseViewHolder.setText(R.id.hw_clock_item_time, bean.clockedDaysText)

                    // layoutPosition is read when the tap happens, not when the row is bound, so
                    // the view model gets the row's current position.
                    baseViewHolder.itemView.setOnClickListener { viewModel.punchCard(baseViewHolder.layoutPosition) }
                    baseViewHolder.setText(
                        R.id.hw_clock_item_dd_ranking,
                        resources.getString(R.string.ahw_clock_item_rank_text).format(baseViewHolder.layoutPosition + 1)
                    )
                }

                override fun initData(list: MutableList<ClockItem>?) {
                    super.initData(list)
                }
            }
            view!!.findViewById<RecyclerView>(R.id.hw_clock_list)!!.adapter = adapter
            adapter.initData(it.toMutableList())
        })
        // The observer is already registered, so the loaded list reaches the adapter through
        // clockList.
        viewModel.loadClockList()
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<Toolbar>(R.id.toolbar)!!.setNavigationOnClickListener {
            fragmentManager?.popBackStack()
        }
    }

    companion object {

        fun newInstance() =
            ZyClockFragment()
    }
}
