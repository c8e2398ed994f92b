/*
 * Supplies the fragments for a tabbed pager. Position 0 is ComicNewFragment or SnapFragment
 * depending on the is_fa setting, position 1 is ComicDownloadFragment and position 2 is
 * ComicViewingFragment. The tab count and the settings store both come from the constructor.
 */
package com.pelbera.mangax.adapter;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelbera.mangax.fragment.ComicDownloadFragment;
import com.pelbera.mangax.fragment.ComicNewFragment;
import com.pelbera.mangax.fragment.ComicViewingFragment;
import com.pelbera.mangax.fragment.SnapFragment;

public class PageAdapter_Commic extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    SharedPreferences prefSetting;

    public PageAdapter_Commic(FragmentManager fm, int numOfTabs, SharedPreferences prefSetting) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
        this.prefSetting = prefSetting;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // Only the exact value "on" picks ComicNewFragment. A missing key defaults to
                // "off" and picks SnapFragment. The setting is read each time the pager asks for
                // this page.
                fragment = prefSetting.getString("is_fa", "off").equals("on") ? new ComicNewFragment() : new SnapFragment();
                break;
            case 1:
                fragment = new ComicDownloadFragment();
                break;
            case 2:
                fragment = new ComicViewingFragment();
                break;
        }
        // Positions other than 0, 1 and 2 leave fragment null, so a tab count above 3 would hand
        // the pager null pages.
        return fragment;
    }

    @Override
    public int getCount() {
        // The count is returned as given and isn't checked against the three positions that
        // getItem handles.
        return mNumOfTabs;
    }
}
