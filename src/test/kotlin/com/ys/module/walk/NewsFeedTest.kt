package com.ys.module.walk

import android.os.Looper
import apiserver.ApiServer
import apiserver.TestApi
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.eventually
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.ys.module.walk.adapter.NewsAdapter
import com.ys.module.walk.component.NewsFragment
import com.ys.module.walk.data.AdViewEntity
import com.ys.module.walk.data.NewsDetailEntity
import com.ys.module.walk.data.NewsListEntity
import com.ys.module.walk.ui.NewsWebActivity
import com.ys.wfglds.MainActivity
import configs.Constants
import java.time.Duration
import java.util.concurrent.CountDownLatch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Drives the real news tab against the test server's news column and checks which rows the feed
 * shows, in what order.
 */
@RunWith(RobolectricTestRunner::class)
class NewsFeedTest {
    /** The titles of the stand-in's news column, in the order it serves them. */
    private val titles = JSONObject(javaClass.getResource("/apiserver/news.json")!!.readText())
        .getJSONArray("yangsheng").let { list -> (0 until list.length()).map { list.getJSONObject(it).getString("title") } }

    private lateinit var activity: MainActivity

    /**
     * DYNAMIC_REVIEW_STATE is a shared static flag, so it is reset after every test to keep a
     * review-state run from hiding ads in later tests.
     */
    @After
    fun leaveReviewState() {
        Constants.DYNAMIC_REVIEW_STATE = false
    }

    /** Opens the news tab as the user does and returns its feed once the first page is in. */
    private fun openNewsTab(reviewState: Boolean = false): RecyclerView {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tabs only exist once the server's tab list is in, so selecting one before the menu fills
        // would find nothing.
        eventually { activity.findViewById<BottomNavigationView>(com.ys.wfglds.R.id.main_navigation)!!.menu.size() > 0 }
        // Set before the tab is selected so that the first page is built under the requested
        // state.
        Constants.DYNAMIC_REVIEW_STATE = reviewState
        activity.selectTab("/module_news/index")
        eventually { (feedOrNull()?.adapter?.itemCount ?: 0) > 0 }
        return feedOrNull()!!
    }

    /**
     * The feed sits in a child fragment of NewsFragment. This returns null until the tab page and
     * its view exist, which is why callers poll it.
     */
    private fun feedOrNull(): RecyclerView? = (activity.tabPage("/module_news/index") as NewsFragment?)
        ?.childFragmentManager?.findFragmentById(R.id.news_fragment)?.view?.findViewById(R.id.recyclerView)

    private val RecyclerView.rows get() = (adapter as NewsAdapter).data

    /** The rows as titles, with "AD" for an ad slot. */
    private val RecyclerView.shown get() = rows.map { if (it is AdViewEntity) "AD" else (it as NewsListEntity).title }

    /**
     * Moves the looper clock on by 2 s so delayed posts, layout and loads queued on the main
     * thread get to run.
     */
    private fun settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun theTabShowsTheFirstPageWithAnAdAfterEveryThirdItem() {
        val feed = openNewsTab()

        val t = titles
        // Ten items give 14 rows. Ads sit at rows 1, 5, 9 and 13: one after the first item, then
        // one after every three more.
        assertEquals(
            listOf(t[0], "AD", t[1], t[2], t[3], "AD", t[4], t[5], t[6], "AD", t[7], t[8], t[9], "AD"),
            feed.shown
        )
        // Rows with three pictures use the multi-image layout.
        assertEquals(listOf(0, 2, 1, 0, 0, 2), feed.rows.take(6).map { it.itemType })
        // View holders exist only after a layout pass, which runs while the looper idles.
        settle()
        assertEquals(t[0], feed.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_title1)!!.text)
    }

    @Test
    fun loadMoreAppendsTheNextPageAndRefreshReplacesTheList() {
        val feed = openNewsTab()
        val refreshView = feed.rootView.findViewById<SmartRefreshLayout>(R.id.refreshView)!!
        val t = titles

        refreshView.autoLoadMore()
        // settle() runs inside the poll because the looper clock has to move for the load to
        // finish. Above 14 rows means the second page was appended to the first page's 14. Its ads
        // land at rows 17, 21 and 25, so the every-fourth-row rhythm carries on from row 13.
        eventually { settle(); feed.rows.size > 14 }
        // The ad rhythm carries on from the first page: an ad after every third item.
        assertEquals(
            listOf(t[10], t[11], t[12], "AD", t[13], t[14], t[15], "AD", t[16], t[17], t[18], "AD", t[19]),
            feed.shown.drop(14)
        )

        // Back to top refreshes: the next page the server names replaces the list.
        feed.rootView.findViewById<android.view.View>(R.id.refresh_layout)!!.performClick()
        eventually { settle(); feed.shown.first() == t[20] }
        // Four items give 6 rows, with ads at rows 1 and 5, so the rhythm starts again from the
        // top after a refresh.
        assertEquals(listOf(t[20], "AD", t[21], t[22], t[23], "AD"), feed.shown)
    }

    @Test
    fun aLoadMoreAnsweredAfterAnotherFeedOpensIsStillAppended() {
        val feed = openNewsTab()
        // The server's private route map is read so that its own news handler can be wrapped here
        // and put back in the finally block.
        @Suppress("UNCHECKED_CAST")
        val routes = ApiServer::class.java.getDeclaredField("routes").apply { isAccessible = true }
            .get(TestApi.server) as MutableMap<String, (ApiServer.Call) -> Any?>
        val news = routes.getValue("/news/getNewsList")
        val answer = CountDownLatch(1)
        // The second page is answered only once the other feed is open.
        TestApi.server.route("/news/getNewsList") { if (it.params.optInt("page") == 1) answer.await(); news(it) }
        try {
            feed.rootView.findViewById<SmartRefreshLayout>(R.id.refreshView)!!.autoLoadMore()
            // Lets the load-more request go out and block before the second feed opens.
            settle()
            open("/module_news/index")
            answer.countDown()
            eventually { settle(); feed.rows.size > 14 }
            // The first feed keeps its first page, and the late answer lands at row 14 of that
            // same feed.
            assertEquals(titles[0], feed.shown.first())
            assertEquals(titles[10], feed.shown[14])
        } finally {
            // Counting down again keeps a failed assertion from leaving the server's request
            // blocked forever. The server is shared, so its handler is restored for later tests.
            answer.countDown()
            TestApi.server.route("/news/getNewsList", news)
        }
    }

    @Test
    fun anAdKeepsItsSlotOnceShown() {
        val feed = openNewsTab()
        // The ad view in row 1 is filled only after the ad loads, so the looper clock is moved on
        // until it is there.
        eventually { settle(); (feed.rows[1] as AdViewEntity).adView != null }

        assertNotNull((feed.rows[1] as AdViewEntity).adView)
    }

    @Test
    fun inReviewStateTheFeedHasNoAds() {
        val feed = openNewsTab(reviewState = true)

        // In review state, ten items give exactly ten rows, with no ad slots.
        assertEquals(titles.take(10), feed.shown)
    }

    @Test
    fun aTapOpensTheArticle() {
        val feed = openNewsTab()
        settle()

        // Position 2 holds t[1] because row 1 is an ad. That is why the page title is checked
        // against titles[1].
        feed.findViewHolderForAdapterPosition(2)!!.itemView.performClick()

        val intent = shadowOf(activity).nextStartedActivity
        val news = intent.getSerializableExtra(NewsWebActivity.EXTRA_NEWS) as NewsDetailEntity
        assertEquals(NewsWebActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(NewsWebActivity::class.java, intent).setup().get()
        assertEquals(titles[1], page.findViewById<TextView>(R.id.news_web_title)!!.text)
        assertEquals(news.url, shadowOf(page.findViewById<WebView>(R.id.news_web_view)).lastLoadedUrl)
        // Makes sure the loaded-URL check above is not met by two empty values.
        assertTrue(news.url.isNotEmpty())
    }
}
