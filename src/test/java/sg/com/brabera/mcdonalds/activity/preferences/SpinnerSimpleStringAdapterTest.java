/*
 * Checks that SpinnerSimpleStringAdapter fills textItem for getView and textDropdownItem for the
 * dropdown view with the item at each position.
 */
package sg.com.brabera.mcdonalds.activity.preferences;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.com.brabera.mcdonalds.R;

@RunWith(RobolectricTestRunner.class)
public class SpinnerSimpleStringAdapterTest {

    @Test
    public void showsItemsFromTheAppLayoutsAndBlankPastTheEnd() {
        SpinnerSimpleStringAdapter adapter = new SpinnerSimpleStringAdapter(RuntimeEnvironment.getApplication(), Arrays.asList("Mr", "Ms"));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        assertEquals("Ms", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.textItem)).getText().toString());
        // Position 2 lies past the end of the two-item list, yet it yields an empty text rather
        // than throwing.
        assertEquals("", ((TextView) adapter.getView(2, null, parent).findViewById(R.id.textItem)).getText().toString());
        assertEquals("Mr", ((TextView) adapter.getDropDownView(0, null, parent).findViewById(R.id.textDropdownItem)).getText().toString());
    }
}
