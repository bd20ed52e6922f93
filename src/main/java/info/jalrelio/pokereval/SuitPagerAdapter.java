/*
 * Gives ChooseActivity's pager four SuitFragments. Position 0..3 becomes the suit byte passed to
 * SuitFragment.newInstance, so the tab order fixes the suit order.
 */
package info.jalrelio.pokereval;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class SuitPagerAdapter extends FragmentPagerAdapter {
    public SuitPagerAdapter(FragmentManager man, Context context) {
        super(man);
    }

    @Override
    public final int getCount() {
        return 4;
    }

    @Override
    public final Fragment getItem(int position) {
        return SuitFragment.newInstance((byte) position);
    }

}
