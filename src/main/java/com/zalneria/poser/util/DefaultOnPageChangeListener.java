/*
 * Adds nothing to the page-change listener whose callbacks all do nothing.
 */
package com.zalneria.poser.util;

import android.support.v4.view.ViewPager;

public class DefaultOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
}
