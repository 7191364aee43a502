/*
 * Supplies the five walkthrough pages to a ViewPager, each a WalthroughFragment built with its
 * page index from 0 to 4. getCount fixes the count at 5, which keeps getItem within the cases that
 * return a fragment; any other index yields null. Pages have no titles.
 */
package com.brasano.voyage.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brasano.voyage.fragments.WalthroughFragment;

public class WalkThroughAdapter extends FragmentPagerAdapter {

    private Context context;


    public WalkThroughAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int index) {

        Fragment fragment;
        // FragmentPagerAdapter calls getItem only when the FragmentManager does not already hold
        // the fragment for that position, so each page is built once and then reused.
        switch (index) {
            case 0:
                fragment = WalthroughFragment.newInstance(0);
                break;
            case 1:
                fragment = WalthroughFragment.newInstance(1);
                break;
            case 2:
                fragment = WalthroughFragment.newInstance(2);
                break;
            case 3:
                fragment = WalthroughFragment.newInstance(3);
                break;
            case 4:
                fragment = WalthroughFragment.newInstance(4);
                break;
            default:
                fragment = null;
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {

        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
