/*
 * Supplies the three fragment pages of a pager, with the main menu at position 1, along with their
 * titles. It also keeps a map from position to live fragment, filled in instantiateItem and
 * cleared in destroyItem, so getCachedFragment returns a page only while the pager holds it.
 * getItem, getCount and getPageTitle must agree on positions 0 to 2.
 */
package com.vellenex.juegodebeber.Classes;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.vellenex.juegodebeber.R;
import com.vellenex.juegodebeber.fragments.DrunkenDeckFragment;
import com.vellenex.juegodebeber.fragments.HighLowFragment;
import com.vellenex.juegodebeber.fragments.MainMenuFragment;
import com.vellenex.juegodebeber.fragments.VisibilityFragment;

public class DeckPagerAdapter extends FragmentPagerAdapter {

    /**
     * Position-to-fragment map for the pages currently attached; SparseArray uses int keys without
     * boxing.
     */
    SparseArray<Fragment> fragments = new SparseArray<>();
    private final Context context;
    /**
     * Must match the positions handled in getItem, 0..2; any other position yields null.
     */
    private static int pageCount = 3;

    public DeckPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        // Typed as VisibilityFragment, so each page class must extend it.
        VisibilityFragment fragment = null;

        switch (position) {
            case 0:
                fragment = new DrunkenDeckFragment();
                break;

            case 1:
                fragment = new MainMenuFragment();
                break;

            case 2:
                fragment = new HighLowFragment();
                break;
        }

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //Save the reference to the fragment upon creation so that it can be looked up later

        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // super may return a fragment the FragmentManager restored rather than one from getItem,
        // so caching super's result keeps the live instance.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Removed before the superclass detaches the page, so lookups stop returning a page that
        // is going away.
        fragments.remove(position);
        super.destroyItem(container, position, object);

    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Fallback title for any position outside 0..2.
        int stringId = R.string.Main_menu;

        switch (position) {
            case 0:
                stringId = R.string.Drunken_Deck;
                break;

            case 1:
                stringId = R.string.Main_menu;
                break;

            case 2:
                stringId = R.string.High_or_low;
                break;

        }

        // Returns an empty title when no context was given.
        return context != null ? context.getResources().getString(stringId) : "";

    }

    public Fragment getCachedFragment(int position) {

        // Null when the page has not been instantiated yet or has been destroyed.
        return fragments.get(position);

    }

}
