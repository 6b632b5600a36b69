/*
 * Stand-in for the maker's private skin library (com.zm.lib.skinmanager), which no registry
 * serves. Only the default skin exists (the app's own resources): a registered Skinnable is
 * applied once with it and kept until it is unregistered.
 */
package com.zm.lib.skinmanager;

import com.zm.lib.skinmanager.skinitem.Skinnable;
import com.zm.lib.skinmanager.skinresources.SkinResources;

import java.util.ArrayList;
import java.util.List;

public final class ZMSkinManager {
    private static final ZMSkinManager INSTANCE = new ZMSkinManager();

    private final SkinResources skinResources = new SkinResources();
    private final List<Skinnable> skinnables = new ArrayList<>();

    private ZMSkinManager() {
    }

    public static ZMSkinManager getInstance() {
        return INSTANCE;
    }

    public SkinResources getSkinResources() {
        return skinResources;
    }

    public void register(Skinnable skinnable) {
        skinnables.add(skinnable);
        skinnable.apply(skinResources);
    }

    public void unregister(Skinnable skinnable) {
        skinnables.remove(skinnable);
    }
}
