/*
 * Part of the stand-in for the maker's private skin library (com.zm.lib.skinmanager), which no
 * registry serves: something that repaints itself from a skin.
 */
package com.zm.lib.skinmanager.skinitem;

import com.zm.lib.skinmanager.skinresources.SkinResources;

public interface Skinnable {
    void apply(SkinResources skinResources);
}
