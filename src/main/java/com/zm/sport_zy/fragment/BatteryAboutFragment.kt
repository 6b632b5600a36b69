/*
 * Shows an about screen registered under an ARouter path. onCreateView only inflates the layout.
 * The toolbar, title, agreement and privacy links and version text are set up once
 * onFragmentFirstVisible calls initView.
 */
package com.zm.sport_zy.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseApplication
import com.zm.common.BaseFragment
import com.zm.sport_zy.R

import configs.Constants

@Route(path = "/sport_zy/zy_about_new_us")
class BatteryAboutFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about_us_new, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initView()
    }

    private fun goToMarket() {
        val packageName: String = BaseApplication.app.packageName
        // The market URI points at this app's own package id, taken from the application object.
        val uri: Uri = Uri.parse("market://details?id=$packageName")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }


    /**
     * requireView throws until onCreateView has returned a view. Each !! throws if the layout
     * lacks that id.
     */
    private fun initView() {
        requireView().findViewById<Toolbar>(R.id.toolbar)!!
            .setNavigationOnClickListener(NavigateBackListener(this))
        requireView().findViewById<TextView>(R.id.name_toolbar)!!
            .setText(R.string.title_about_us)
        requireView().findViewById<TextView>(R.id.text_user_agreement)!!
            .setOnClickListener(UserAgreementClickListener(this))
        requireView().findViewById<TextView>(R.id.text_privacy_policy)!!
            .setOnClickListener(PrivacyPolicyClickListener(this))

        val textView = requireView().findViewById<TextView>(R.id.text_version)!!
        textView.text = Constants.VERSION

    }
}
