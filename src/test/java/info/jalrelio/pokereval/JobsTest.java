package info.jalrelio.pokereval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Test
    public void start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView rows = activity.findViewById(R.id.pocketsRecycleView);
        assertEquals(2, rows.getChildCount());
        LinearLayout board = activity.findViewById(R.id.communityView);
        for (int i = 0; i < 5; i++) {
            assertEquals(R.drawable.cardback, shadowOf(((ImageView) board.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
    }
}
