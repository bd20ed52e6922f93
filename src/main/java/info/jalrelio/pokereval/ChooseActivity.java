/*
 * Hosts the card chooser: a ViewPager with one SuitFragment per suit, linked to a TabLayout whose
 * four tabs get suit icons. The time elapsed since onCreate began is logged once setup ends and on
 * every window focus change.
 */
package info.jalrelio.pokereval;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class ChooseActivity extends AppCompatActivity {
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_activity);
        TabLayout tabs = (TabLayout) findViewById(R.id.tab_layout);
        final int[] tabIcons = {R.drawable.heart, R.drawable.spades, R.drawable.clubs, R.drawable.diamonds};
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(new SuitPagerAdapter(getSupportFragmentManager(), this));
        tabs.setupWithViewPager(pager);
        // Tab order must match SuitPagerAdapter positions 0..3, which SuitFragment reads as heart,
        // spade, club, diamond. setupWithViewPager must run first so that the four tabs exist.
        for(int i = 0; i<4; i++) {
            tabs.getTabAt(i).setIcon(tabIcons[i]);
        }
        Log.i(MainActivity.LOG_TAG, "Time after ChooseActivity:onCreate:" + (System.currentTimeMillis()-startTime));
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.i(MainActivity.LOG_TAG, "Time after onWindowFocusChanged:"+(System.currentTimeMillis()-startTime));

    }
}
