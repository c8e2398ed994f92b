/*
 * Hosts a three-tab ViewPager and a search action in the options menu. Tabs and pager stay in step
 * both ways: swiping the pager selects the matching tab, and tapping a tab moves the pager.
 * PageAdapter_Commic receives the tab count and the "SettingPref" preferences. A submitted search
 * query opens SearchComicActivity with the text under the "query" extra.
 */
package com.pelbera.mangax.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.pelbera.mangax.R;
import com.pelbera.mangax.SearchComicActivity;
import com.pelbera.mangax.adapter.PageAdapter_Commic;

public class ComicFragment extends Fragment {
    private static final String PREF_NAME_SETTING = "SettingPref";

    SharedPreferences prefSetting;
    SharedPreferences.Editor editorSetting;
    private Context mContext;
    MenuItem searchItem;
    SearchView searchView;
    int PRIVATE_MODE_SETTING = Context.MODE_PRIVATE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View fView = inflater.inflate(R.layout.fragment_comic, container, false);

        mContext = getActivity();

        // Same preferences file that ComicDownloadFragment reads for "is_fa"; it is handed to the
        // page adapter below.
        prefSetting = mContext.getSharedPreferences(PREF_NAME_SETTING, PRIVATE_MODE_SETTING);
        editorSetting = prefSetting.edit();

        //menu searchview
        setHasOptionsMenu(true);

        // Create tab layout
        final TabLayout tabLayout = fView.findViewById(R.id.tab_layout);

        // Add tab item
        tabLayout.addTab(tabLayout.newTab().setText("TRANG CHỦ"));
        // The adapter is built from getTabCount() after these three addTab calls, so the pager
        // gets three pages; adding or removing a tab here changes that count.
        tabLayout.addTab(tabLayout.newTab().setText("TẢI NHIỀU"));
        tabLayout.addTab(tabLayout.newTab().setText("ĐANG XEM"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL); // khoang cach giua cac tab

        // Query view pager
        final ViewPager viewPager = fView.findViewById(R.id.pager);

        // Create new adapter
        final PageAdapter_Commic adapter = new PageAdapter_Commic(getChildFragmentManager(), tabLayout.getTabCount(), prefSetting);

        // Set adapter to view pager
        viewPager.setAdapter(adapter);

        // Pager swipes update the selected tab, and the tab listener below handles the other
        // direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return fView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only called because setHasOptionsMenu(true) was set in onCreateView.
        inflater.inflate(R.menu.menu_search, menu);
        searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // A submitted query opens the search screen, as a query submitted there does.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(mContext, SearchComicActivity.class);
                intent.putExtra("query", query);
                startActivity(intent);
                // Returning false leaves the SearchView's own default submit handling in place as
                // well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Text changes are ignored, so nothing is filtered while typing.
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }
}
