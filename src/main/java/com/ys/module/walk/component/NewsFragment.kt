/*
 * A tab fragment at "/module_news/index" that inflates a container layout. On first visibility it
 * places a NewsChildFragment into news_fragment through the child fragment manager. Each time it
 * becomes visible it sends a "kk_show" analytics event, and it reports "kk_page" as its page name.
 */
package com.ys.module.walk.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.ys.module.walk.R
import com.zm.common.TabFragment
import helpers.Analytics

@Route(path = "/module_news/index")
class NewsFragment: TabFragment() {

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_news, container, false)
  }

  private fun initView() {
    // Runs only on first visibility; replace swaps out any child already in the container, and the
    // arguments 0, 0 and "kk" are passed as given.
    val fragment = NewsChildFragment.getInstance(0, 0, "kk")
    childFragmentManager.beginTransaction()
      .replace(R.id.news_fragment, fragment)
      .commit()
  }

  override fun onFragmentFirstVisible() {
    super.onFragmentFirstVisible()
    initView()
  }

  override fun onVisible() {
    super.onVisible()
    // Unlike the child setup, this event is sent on every visibility, not just the first.
    Analytics.tracker.track(
            "user_action",
            mutableListOf("null", "kk_show", "null", "null"))
  }

  override fun getPageName(): String {
    return "kk_page"
  }
}
