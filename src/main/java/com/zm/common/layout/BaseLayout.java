/*
 * An abstract base for layouts built in code. The constructor keeps the activity and its base
 * context, sets up ScreenAdapter, and then fills the public px fields, so subclasses can read them
 * as soon as construction ends. Subclasses supply the root view through getChildView.
 */
package com.zm.common.layout;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.cp.sdk.common.gui.ScreenAdapter;

/**
 * @desc base layout
 */
public abstract class BaseLayout {

	public Activity activity;
	public Context context;

	/**
	 * The activity must be non-null, because its base context is read at once.
	 */
	public BaseLayout(Activity activity) {
		this.activity = activity;
		this.context = activity.getBaseContext();
		// 注意：一定要调用；匹配不同机型手机；
		ScreenAdapter.init(context);
		// Runs after ScreenAdapter.init, so every getPx call below sees the adapter already set up
		// for this context.
		initPx();
	}

	/**
	 * Each subclass builds and returns the view group that holds its layout.
	 */
	public abstract ViewGroup getChildView();

	/**
	 * Each field holds ScreenAdapter.getPx of the number in its name; px10, for example, is
	 * getPx(10). The fields stay 0 until initPx runs in the constructor.
	 */
	public int px1, px2, px3, px4, px5, px7, px9;

	public int px10, px11, px12, px13, px14, px15, px16, px17, px18, px19;

	public int px20, px22, px24, px25, px28;

	public int px30, px31, px32, px34, px35;

	public int px40, px44, px48;

	public int px50, px55, px64, px67, px75, px82;

	public int px100, px118, px125, px148, px156, px177, px207, px230,
			px260, px275, px313;

	/**
	 * Computes every px field once, so later layout code reuses the stored ints instead of calling
	 * getPx again.
	 */
	private void initPx() {
		px1 = ScreenAdapter.getPx(1);
		px2 = ScreenAdapter.getPx(2);
		px3 = ScreenAdapter.getPx(3);
		px4 = ScreenAdapter.getPx(4);
		px5 = ScreenAdapter.getPx(5);
		px7 = ScreenAdapter.getPx(7);
		px9 = ScreenAdapter.getPx(9);
		px10 = ScreenAdapter.getPx(10);
		px11 = ScreenAdapter.getPx(11);
		px12 = ScreenAdapter.getPx(12);
		px13 = ScreenAdapter.getPx(13);
		px14 = ScreenAdapter.getPx(14);
		px15 = ScreenAdapter.getPx(15);
		px16 = ScreenAdapter.getPx(16);
		px17 = ScreenAdapter.getPx(17);
		px18 = ScreenAdapter.getPx(18);
		px19 = ScreenAdapter.getPx(19);
		px20 = ScreenAdapter.getPx(20);
		px22 = ScreenAdapter.getPx(22);
		px24 = ScreenAdapter.getPx(24);
		px25 = ScreenAdapter.getPx(25);
		px28 = ScreenAdapter.getPx(28);

		px30 = ScreenAdapter.getPx(30);
		px31 = ScreenAdapter.getPx(31);
		px32 = ScreenAdapter.getPx(32);
		px34 = ScreenAdapter.getPx(34);
		px35 = ScreenAdapter.getPx(35);

		px40 = ScreenAdapter.getPx(40);
		px44 = ScreenAdapter.getPx(44);
		px48 = ScreenAdapter.getPx(48);

		px50 = ScreenAdapter.getPx(50);
		px55 = ScreenAdapter.getPx(55);
		px64 = ScreenAdapter.getPx(64);
		px67 = ScreenAdapter.getPx(67);
		px75 = ScreenAdapter.getPx(75);
		px82 = ScreenAdapter.getPx(82);

		px100 = ScreenAdapter.getPx(100);
		px118 = ScreenAdapter.getPx(118);
		px125 = ScreenAdapter.getPx(125);
		px148 = ScreenAdapter.getPx(148);
		px156 = ScreenAdapter.getPx(156);
		px177 = ScreenAdapter.getPx(177);
		px207 = ScreenAdapter.getPx(207);
		px230 = ScreenAdapter.getPx(230);
		px230 = ScreenAdapter.getPx(230);
		px260 = ScreenAdapter.getPx(260);
		px275 = ScreenAdapter.getPx(275);
		px313 = ScreenAdapter.getPx(313);
	}

}
