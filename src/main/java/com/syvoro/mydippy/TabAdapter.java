/*
 * Supplies five tabs for a ViewPager. getItem builds a new fragment for each index, and
 * getPageTitle reads the matching string resource through the stored Context. Indexes 0 to 4 pair
 * Fragment01 to Fragment05 with their titles. Any index of 4 or more gets Fragment05 from getItem,
 * while getPageTitle returns null above 4.
 */
package com.syvoro.mydippy;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TabAdapter extends FragmentPagerAdapter {

    private Context mContext;

    public TabAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        mContext = context;
    }


    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new Fragment01();
        } else if (position == 1) {
            return new Fragment02();
        } else if (position == 2) {
            return new Fragment03();
        } else if (position == 3) {
            return new Fragment04();
        } else {
            return new Fragment05();
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0:
                return mContext.getString(R.string.latest_dp);
            case 1:
                return mContext.getString(R.string.dp_category);
            case 2:
                return mContext.getString(R.string.status);
            case 3:
                return mContext.getString(R.string.dp_trending);
            case 4:
                return mContext.getString(R.string.faverate);
        }
        return null;
    }

    @Override
    public int getCount() {
        // Must match the number of cases in getPageTitle so each tab has a title.
        return 5;
    }
}
