/*
 * Shows the bid-management screen as four swipeable tabs, each a BidItemFragment filtered by one
 * of the first four entries of Constants.BINDING_TYPES. onCreateView inflates the layout, sets the
 * title and finds the pager and tab strip. init then fills a ViewPagerAdapter with the pages and
 * binds the tab strip to the pager.
 */
package com.welnenia.afreerdp.activity.bidActivity.newBidFragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenia.afreerdp.BaseFragment;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class NewBidFragment extends BaseFragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.new_bidfragment, container, false);
        TextView title_id = (TextView) v.findViewById(R.id.title_id);

        title_id.setText("申办管理");
        title_id.setTextColor(getResources().getColor(R.color.title));

        viewPager = (ViewPager) v.findViewById(R.id.mian_content_vp);
        tabLayout = (TabLayout) v.findViewById(R.id.tab_ly);
        // init must run after viewPager and tabLayout are assigned, since it uses both.
        init();
        return v;
    }

    private void init() {
        // With four pages, a limit of 3 keeps every page alive, so switching tabs does not rebuild
        // a list.
        viewPager.setOffscreenPageLimit(3);
        // The child fragment manager nests the pages inside this fragment, so they follow its
        // lifecycle.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(BidItemFragment.newInstance(Constants.BINDING_TYPES[0]),"全部");
        adapter.addFragment(BidItemFragment.newInstance(Constants.BINDING_TYPES[1]),"已受理");
        adapter.addFragment(BidItemFragment.newInstance(Constants.BINDING_TYPES[2]), "待审查");
        adapter.addFragment(BidItemFragment.newInstance(Constants.BINDING_TYPES[3]), "出证");
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Keep these four labels in the same order as the pages added above.
        tabLayout.addTab(tabLayout.newTab().setText("全部"));
        tabLayout.addTab(tabLayout.newTab().setText("已受理"));
        tabLayout.addTab(tabLayout.newTab().setText("待审查"));
        tabLayout.addTab(tabLayout.newTab().setText("出证"));
        viewPager.setAdapter(adapter);
        // This links tab taps and swipes in both directions, and the tab labels are then taken
        // from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }


    /**
     * Pages and titles live in two parallel lists, and addFragment appends to both, so index i
     * always pairs a page with its title.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position % mFragmentTitles.size());
        }

    }
}
