/*
 * Lays a grid out in a Robolectric activity on a 1600 x 1080 dp mdpi screen and follows its span
 * count through layout, detaching and reattaching.
 */
package com.mivorio.dev224097.app284156;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1600dp-h1080dp-mdpi")
public class ColumnGridLayoutManagerTest
{
  @Test
  public void columnsAdaptOnceTheWidthIsKnownDetachedTheGivenCountStaysAndReattachedTheyDoNotDrift()
  {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    RecyclerView grid = new RecyclerView(activity);
    ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
    grid.setLayoutManager(manager);
    activity.setContentView(grid);
    // Before any layout, the given count of 2 stands.
    assertEquals(2, manager.getSpanCount());

    // Idling the main looper runs the pending layout, after which the grid's width is known.
    shadowOf(Looper.getMainLooper()).idle();
    int ideal = DisplayUtils.getReferenceWidth(activity) / 2;
    int expected = 2;
    // Recomputes the expected count as the one from 2 to 10 whose cell width is nearest half the
    // shorter side, with ties kept by the lower count. If the grid were 1600 px wide and the ideal
    // 540, 1600 / 3 = 533 would beat 1600 / 2 = 800.
    for (int count = 3; count < 11; count++)
      if (Math.abs(grid.getWidth() / count - ideal) < Math.abs(grid.getWidth() / expected - ideal))
        expected = count;
    assertEquals(expected, manager.getSpanCount());
    assertNotEquals(2, expected);

    ((ViewGroup) grid.getParent()).removeView(grid);
    // Once detached, computeSpanCount returns its argument unchanged.
    assertEquals(5, manager.computeSpanCount(5));

    activity.setContentView(grid);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(expected, manager.getSpanCount());
  }
}
