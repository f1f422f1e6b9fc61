/*
 * Pager adapter that serves fragments from a fixed list by index and reports the list's size as
 * the page count.
 */
package soldevo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    /**
     * Set only by the two-argument constructor; getItem and getCount read it directly.
     */
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
