/*
 * Skins a bottom navigation bar. Each tab entity sets the title of the menu item whose id sits at
 * the same index in menuIndexs. When the entity's path, with any query removed, has an entry in
 * menuIcons, that drawable is loaded through the skin resources. A null items list changes
 * nothing, and menuIndexs must be at least as long as items.
 */
package com.ys.wfglds.component

import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ys.wfglds.data.NavTabEntity
import com.zm.lib.skinmanager.skinitem.Skinnable
import com.zm.lib.skinmanager.skinresources.SkinResources

class MainMenuSkinnable(
    private val navigationView: BottomNavigationView,
    private val items: List<NavTabEntity>?,
    private val menuIndexs: List<Int>,
    private val menuIcons: Map<String, Int>
) : Skinnable {

    override fun apply(skinResources: SkinResources) {

        val context = navigationView.context
        items?.forEachIndexed { index, item ->
            val path = item.path.split("?")[0]
            // findItem returns null for an unknown id, and assigning that null to the non-null
            // MenuItem type throws NullPointerException.
            val menuItem: MenuItem = navigationView.menu.findItem(menuIndexs[index])
            menuItem.title = item.name

            val iconRes = menuIcons[path]
            iconRes?.let {
                menuItem.icon = skinResources.getDrawable(context, it)
            }
        }

    }
}
