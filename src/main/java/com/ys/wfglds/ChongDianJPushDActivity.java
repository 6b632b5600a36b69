/*
 * An empty activity subclass whose behaviour comes entirely from BaseShellActivity.
 */
package com.ys.wfglds;

import com.base.activity.BaseShellActivity;

public class ChongDianJPushDActivity
		extends BaseShellActivity {
}
