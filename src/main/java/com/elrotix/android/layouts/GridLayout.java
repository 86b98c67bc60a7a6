/*
 * Sets up a FollowLayout with equal offset on and a fixed column count.
 */
package com.elrotix.android.layouts;

import android.content.Context;

public class GridLayout extends FollowLayout {

	public GridLayout(Context context, int num) {
		super(context);
		setEqualOffset(true);
		setNumberColumn(num);
	}

}
