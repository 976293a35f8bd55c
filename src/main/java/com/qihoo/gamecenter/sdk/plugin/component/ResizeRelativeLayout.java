/*
 * Adds nothing to RelativeLayout except a constructor that takes only a context.
 */
package com.qihoo.gamecenter.sdk.plugin.component;

import android.content.Context;
import android.widget.RelativeLayout;

/** The login screens' root layout. */
public class ResizeRelativeLayout extends RelativeLayout {
	public ResizeRelativeLayout(Context context) {
		super(context);
	}
}
