/*
 * Shows a paged news feed in a RecyclerView with ad placeholder rows mixed in, and fills those
 * rows with ad views once they sit mostly on screen. On first visibility the fragment reads its
 * arguments, initView wires the list, refresh controls and observers, and initData requests data
 * through WalkViewModel. Each response reaches the news observer, which interleaves AdViewEntity
 * rows and either replaces or appends the adapter data depending on isRefresh. Pull-down, pull-up,
 * the top button and a "refreshNews" bus event all lead back to initData, while scroll-idle events
 * pass the visible range to loadAdView, which tracks in-flight positions in loadingList.
 */
package com.ys.module.walk.component

import ad.AdLiveDataProvider
import ad.AdManager
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.ys.module.walk.R
import com.ys.module.walk.adapter.NewsAdapter
import com.ys.module.walk.data.AdViewEntity
import com.ys.module.walk.data.NewsAdBaseEntity
import com.ys.module.walk.data.PostBody
import com.ys.module.walk.viewmodeule.WalkViewModel
import com.zm.common.BaseFragment
import com.zm.common.util.LogUtils
import ad.repository.AdInfo
import configs.Constants
import helpers.Analytics

/**
 * A simple [Fragment] subclass.
 * Use the [NewsChildFragment.getInstance] factory method to
 * 资讯页面的
 * create an instance of this fragment.
 *
 */
class NewsChildFragment : BaseFragment() {
    /**
     * Filled from the "position" argument; only a fragment with position 0 reacts to the
     * "refreshNews" bus event.
     */
    private var position = 0

    /**
     * Passed to NewsAdapter and used as the prefix of every analytics event name; replaced by the
     * "viewType" argument on first visibility.
     */
    var viewType :String = "kk"
    /**
     * Compared with the Int posted on the "refreshNews" bus to pick the fragment that should load.
     */
    private var index = 0
    /**
     * 分页
     */
    private var page = 0
    /**
     * Last ad slot requested; starts empty, and loadAdView cycles it in_news2_dialog,
     * in_news3_dialog, in_news4_dialog, then back to in_news2_dialog.
     */
    var sspName = ""

    /**
     * 当前正在请求的下标
     */
    private val loadingList = mutableListOf<Int>()
    /**
     * Half the height of the row at adapter position 0, the threshold for treating an edge row as
     * not visible; 0 means not measured yet.
     */
    private var itemHalfHeight = 0
    /**
     * Fallback used while position 0 is not laid out; the scroll listener re-measures as long as
     * the value still equals this default.
     */
    private val itemHalfHeightDefault = 250
    /**
     * Only used to turn postBody into a Map for the next request.
     */
    private val gson = Gson()
    /**
     * Created once in initView; a non-null adapter makes onFragmentFirstVisible return early.
     */
    private var mAdapter: NewsAdapter ?= null
    private lateinit var root_view: View
    private val viewModel: WalkViewModel by lazy {
        ViewModelProviders.of(this).get(WalkViewModel::class.java)
    }

    /**
     * Shared by the RecyclerView and the scroll listener, which reads the visible positions from
     * it.
     */
    private var manager: LinearLayoutManager = LinearLayoutManager(context)
    /**
     * News items after the last ad row, modulo 3, carried between responses so ads keep a spacing
     * of three news items across pages.
     */
    var restIndex = 0
    /**
     * Request body returned with the last response; once set, initData sends it instead of the
     * default parameters.
     */
    private var postBody: PostBody? = null
    /**
     * Tells the news observer whether the next response replaces the list or is appended; set
     * before every initData call.
     */
    private var isRefresh = true
    /**
     * Inflates only the first time and returns the same view afterwards, so a recreated view keeps
     * its list.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        if(!::root_view.isInitialized){
            root_view = inflater.inflate(R.layout.fragment_news_child, container, false)
        }
        return root_view

    }
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        isRefresh = true
        // Stops listeners and observers from being registered twice when the fragment becomes
        // first-visible again.
        if (mAdapter != null) {
            return
        }
        position =  arguments?.getInt("position", 0)?:0
        index =  arguments?.getInt("index", 0)?:0
        viewType =  arguments?.getString("viewType", "kk")?:"kk"
        page = 0

        initView()
        initData()
    }

    private fun initData() {
        if (postBody == null) {
            // Default request, used until a response provides a post_body; only this map carries
            // the page field.
            viewModel.loadNewsData(
                mapOf(
                "page" to page,
                "last_news_id" to 0,
                "column_id" to 6,
                "column" to "yangsheng",
                "qid" to "z00999",
                "size" to 10
            ))
        } else {
            // Round-trips postBody through JSON into a Map, so the request carries whatever fields
            // the server returned.
            viewModel.loadNewsData(gson.fromJson(gson.toJson(postBody), Map::class.java) as Map<String, String>)
        }
    }

    /**
     * 初始化
     */
    private fun initView() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshView)!!
            .setEnableRefresh(true)
        // Change animations are turned off so notifyItemChanged, called when an ad view arrives,
        // redraws the row without a cross-fade.
        view!!.findViewById<MyRecyclerView>(R.id.recyclerView)!!.apply {
            //disable default animation

            setHasFixedSize(true)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            layoutManager = manager
            if (mAdapter == null) {
                mAdapter = NewsAdapter(viewType)
            }
            adapter = mAdapter
        }

        //订阅收到消息
        viewModel.getNews().observe(this, Observer {
            // Receives every news response; null responses leave the list untouched.
            if (it==null) return@Observer
            var newlist = it.list
            postBody =  it.post_body
            var list = arrayListOf<NewsAdBaseEntity>()
            newlist?.forEachIndexed { index, newsListEntity ->
                list.add(newsListEntity)

                // While DYNAMIC_REVIEW_STATE is true no ad rows are inserted, yet restIndex below
                // is still updated.
                if (!Constants.DYNAMIC_REVIEW_STATE) {
                    if (isRefresh) {
                        // On refresh an ad follows news index 0, 3, 6, 9, so the list reads news,
                        // ad, news, news, news, ad and so on.
                        if (index == 0 || index % 3 == 0) {
                            list.add(AdViewEntity())
                        }
                    } else {
                        // On load more the count continues from restIndex: with restIndex 0 ads
                        // follow index 2, 5, 8; with restIndex 1 they follow index 1, 4, 7.
                        if ((restIndex + index + 1) % 3 == 0) {
                            list.add(AdViewEntity())
                        }
                    }
                }

            }
            if (isRefresh) {
                // Example: a refresh of 10 items gives (10-1)%3 = 0; a following page of 10 gives
                // (10+0)%3 = 1, matching the one news item after the last ad.
                restIndex = (newlist.size-1) % 3
            } else {
                restIndex = (newlist.size + restIndex) % 3
            }

            if (isRefresh) {
                mAdapter?.setNewData(list)
                     // After a refresh, position 1 holds the ad after the first news item; it is
                     // loaded at once when the list is on screen, since no scroll may follow.
                     if (  view!!.findViewById<MyRecyclerView>(R.id.recyclerView)!!.getGlobalVisibleRect(Rect())) {
                         context?.let { loadAdView(it,1,1) }

                    }

            } else {
                list?.let { items -> mAdapter?.addData(items) }
            }
            // The top button is shown once any data has arrived.
            view!!.findViewById<ImageView>(R.id.refresh_layout)!!.visibility = View.VISIBLE
        })
        // 设置下拉刷新监听
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshView)!!.setOnRefreshListener(object : OnRefreshListener {
            // finishRefresh(500) only closes the header after 500 ms; the reload below runs on its
            // own.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // 关闭下拉刷新
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshView)!!
                    .finishRefresh(500)
                    isRefresh = true
                    page=0
                    initData()
                Analytics.AnalyticsTracker.track(
                    "user_action",
                    listOf<String>("null", viewType + "_news_freshen_down", "null", "null")
                )
            }

        })
        //上拉加载更多
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshView)!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshView)!!
                    .finishLoadMore(500)
                // Marks the response as an append, so the observer continues the ad spacing from
                // restIndex.
                isRefresh = false
                ++page
                initData()
                Analytics.AnalyticsTracker.track(
                    "user_action",
                    listOf<String>("null", viewType + "_news_freshen_up", "null", "null")
                )
            }

        })

        // 点击后回到顶部并刷新
        view!!.findViewById<ImageView>(R.id.refresh_layout)!!
            .setOnClickListener(object : View.OnClickListener {
                // autoRefresh fires the OnRefreshListener above, which resets page and reloads
                // after the jump to the top.
                override fun onClick(v: View) {
                    Analytics.AnalyticsTracker.track(
                        "user_action",
                        listOf<String>("null", viewType + "_news_up_button", "null", "null")
                    )
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshView)!!
                        .setEnableRefresh(true)
                    view!!.findViewById<MyRecyclerView>(R.id.recyclerView)!!.scrollToPosition(0)
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshView)!!
                        .autoRefresh()
                }

            })
        // 滚动停止时加载可见区域内的广告
        view!!.findViewById<MyRecyclerView>(R.id.recyclerView)!!
            .addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView,
                                                  newState: Int) { //newState 0 STATE_IDLE表示整个停止。
                    // Ads are only requested when scrolling has fully stopped, not on every frame.
                    if (newState == 0) {
                        var first = manager.findFirstVisibleItemPosition()
                        var last = manager.findLastVisibleItemPosition()


                        // Measured lazily because position 0 is only laid out while it is near the
                        // screen.
                        if (itemHalfHeight==0||itemHalfHeight==itemHalfHeightDefault) {
                            itemHalfHeight = manager.findViewByPosition(0)?.height?.div(2)?:itemHalfHeightDefault
                        }

                        var firstview: View? = manager.findViewByPosition(first)
                        var lastview: View? = manager.findViewByPosition(last)
                         // The first row counts as hidden when its bottom edge is less than
                         // itemHalfHeight from the list top; with bottom 100 and itemHalfHeight
                         // 250, first moves on by one, and again past an ad row.
                         if ((firstview?.bottom ?: (0 - recyclerView.top)) < itemHalfHeight) {
                            first += 1
                            if (mAdapter?.data?.get(first) is AdViewEntity) {

                                first += 1
                            }

                             Log.i("zmloadadviewtag", "(firstview.bottom=${firstview?.bottom}, recyclerView.top=${recyclerView.top},${viewType} 第一个item=${first}不足一半,itemHalfHeight=${itemHalfHeight}")
                        }else{
                             Log.i("zmloadadviewtag", "(firstview.bottom=${firstview?.bottom}, recyclerView.top=${recyclerView.top},${viewType} 第一个item=${first}超过一半,itemHalfHeight=${itemHalfHeight}")
                         }
                         // Mirror test for the bottom edge: if less than itemHalfHeight of the
                         // last row shows, it and an ad row before it are dropped.
                         if (recyclerView.bottom - (lastview?.top?:0) < itemHalfHeight) {
                              Log.i("zmloadadviewtag", "(recyclerView.bottom=${recyclerView.bottom}, lastview.top=${lastview?.top},${viewType} 最后一个item=${last}不足一半,itemHalfHeight=${itemHalfHeight}")
                             last -= 1
                             if (mAdapter?.data?.get(last) is AdViewEntity) {
                                 last -= 1
                             }
                         }else{
                             Log.i("zmloadadviewtag", "(recyclerView.bottom=${recyclerView.bottom}, lastview.top=${lastview?.top},${viewType} 最后一个item=${last}超过一半,itemHalfHeight=${itemHalfHeight}")
                         }
                        // A negative span means no row is at least half visible, so nothing is
                        // loaded.
                        if(last-first>=0){

                            context?.let { loadAdView(it,first,last) }
                        }

                    }
                    super.onScrollStateChanged(recyclerView, newState)
                }

            })

        // Lets another screen ask the tab at this index to load, but only if its list is still
        // empty.
        LiveEventBus.get("refreshNews",Int::class.java)
            .observe(this, {
                if (position == 0 && index == it) {
                    // 当前的
                    if ((mAdapter?.data == null) || (mAdapter?.data?.isEmpty() == true)) {
                        initData()
                    }
                }
            })


    }
    /**
     * Loads ads for AdViewEntity rows between the two adapter positions, inclusive; rows already
     * holding a view or listed in loadingList are skipped.
     */
    private fun loadAdView(context: Context, firstPosition: Int, lastPosition: Int) {
        // 根据当前列表里的元素 显示对应的广告

        for (adshowposition in firstPosition..lastPosition) {
            // Position 0 is skipped.
            if(adshowposition<=0){continue}
            val adshowitem = mAdapter?.data?.get(adshowposition)
            if (adshowitem is AdViewEntity && !loadingList.contains(adshowposition)) {
                // Each new request takes the next slot name, so adjacent ad rows are served from
                // different slots.
                if (adshowitem.adView == null) {
                    // 轮换广告位
                    sspName = when (sspName) {
                        "in_news2_dialog" -> {
                            "in_news3_dialog"
                        }
                        "in_news4_dialog", "" -> {
                            "in_news2_dialog"
                        }
                        else -> {
                            "in_news4_dialog"
                        }
                    }
                    // Marks the position as in flight so overlapping scroll-idle passes do not
                    // request it twice.
                    loadingList.add(adshowposition)
                    LogUtils.tag("zmloadadviewtag").i("firstPosition=${firstPosition},lastPosition=${lastPosition},adshowposition=${adshowposition},sspName=${sspName}")

                    try {
                        var adLiveData =
                            AdLiveDataProvider.loadAd(sspName)
                        if (adLiveData != null) {
                            // The observer is bound to this fragment's lifecycle.
                            adLiveData.observe(this, Observer<AdInfo> { info ->
                                if (info != null && info.success) {
                                    val loadFrameLayout = FrameLayout(context)
                                    loadFrameLayout.layoutParams =
                                        FrameLayout.LayoutParams(
                                            FrameLayout.LayoutParams.MATCH_PARENT,
                                            FrameLayout.LayoutParams.WRAP_CONTENT
                                        )

                                    // Captures the ad view the moment the displayer adds it to the
                                    // temporary container.
                                    loadFrameLayout.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener{
                                        override fun onChildViewAdded(parent: View?, child: View?) {
                                            // The first child becomes the entity's adView;
                                            // removing it from the container leaves it free to be
                                            // attached inside the adapter row.
                                            adshowitem.adView = loadFrameLayout.get(0)
                                            loadingList.remove(adshowposition)
                                            loadFrameLayout.removeAllViews()
                                            mAdapter?.notifyItemChanged(adshowposition)
                                        }

                                        override fun onChildViewRemoved(parent: View?, child: View?) {

                                        }

                                    })

                                        // The displayer renders into loadFrameLayout, which
                                        // triggers the hierarchy listener above.
                                        var display =AdManager.displayer.show(info, loadFrameLayout)
                                       // Once shown the view stays on the entity and the row is
                                       // rebound with it.
                                       display?.onShown {
                                           loadingList.remove(adshowposition)
                                            mAdapter?.notifyItemChanged(adshowposition)
                                        }
                                       // Clearing adView lets a later loadAdView pass request a
                                       // new ad for this row.
                                       display?.onDismissed {
                                           loadingList.remove(adshowposition)
                                           adshowitem.adView = null

                                       }
                                } else {
                                    // A failed result clears the in-flight mark so the row can be
                                    // retried on the next scroll stop.
                                    loadingList.remove(adshowposition)
                                }
                            })
                        } else {
                            // Without LiveData no ad is coming, so the position is released for a
                            // retry.
                            adshowitem.adView = null
                            loadingList.remove(adshowposition)
                        }
                    } catch (e: Exception) {
                        // Any exception while requesting also releases the position.
                        adshowitem.adView = null
                        loadingList.remove(adshowposition)
                        e.printStackTrace()
                    }
                }
            }
        }

    }
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment NewsChildFragment.
         */
        fun getInstance(position: Int,index: Int,viewType:String): Fragment {
            // Arguments are stored in the Bundle and only read in onFragmentFirstVisible, not at
            // construction.
            val fragment = NewsChildFragment()
            val args = Bundle();
            args.putInt("position", position);
            args.putInt("index", index);
            args.putString("viewType", viewType);
            fragment.arguments = args
            return fragment
        }
    }
}
