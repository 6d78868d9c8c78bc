package com.dorlelor.views.view_common;

/**
 * Same recycling pager adapter under the name the home banner uses.
 */
public abstract class BasePagerAdapter extends RecyclingPagerAdapter {
}
