package sg.com.brabera.mcdonalds.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.applications.McDonaldsAppListActivity;
import sg.com.brabera.mcdonalds.activity.home.AbstractHomeActivity;
import sg.com.brabera.mcdonalds.activity.home.AdvertisementViewerActivity;
import sg.com.brabera.mcdonalds.activity.home.HomeGridActivity;

/**
 * A home tile whose advertisement has a child opens the child full screen: a tap on the image hides
 * and shows the system UI, the action button runs the advertisement's action.
 */
public class AdvertisementViewerTest extends AppTest {

    private static void tiles(View view, List<View> found) {
        if (view.getId() == R.id.button_action) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tiles(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void showsTheChildAdvertisementAndRunsItsAction() {
        AbstractHomeActivity home = show(HomeGridActivity.class, startApp());
        List<View> tiles = new ArrayList<View>();
        tiles(home.getWindow().getDecorView(), tiles);
        // The fourth advertisement of the server: our apps, with a poster as its child.
        tiles.get(3).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AdvertisementViewerActivity.class.getName(), next.getComponent().getClassName());
        AdvertisementViewerActivity viewer = show(AdvertisementViewerActivity.class, next);

        View content = viewer.findViewById(R.id.fullscreen_content);
        assertTrue(viewer.getActionBar().isShowing());
        content.performClick();
        settle();
        assertFalse(viewer.getActionBar().isShowing());
        assertTrue((viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((content.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        content.performClick();
        settle();
        assertTrue(viewer.getActionBar().isShowing());
        assertTrue((content.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0);

        viewer.findViewById(R.id.btnAdvertisementAction).performClick();
        assertEquals(McDonaldsAppListActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }
}
