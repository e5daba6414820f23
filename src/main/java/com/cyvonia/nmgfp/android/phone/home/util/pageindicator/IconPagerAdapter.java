package com.cyvonia.nmgfp.android.phone.home.util.pageindicator;

/**
 * Adapters implement this so an indicator can draw one icon per page.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
