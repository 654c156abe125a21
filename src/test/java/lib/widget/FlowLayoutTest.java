package lib.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.MarginLayoutParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 23: FlowLayout lays its children out in rows that wrap at its width (less its padding). */
@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

  /** Padding 3 left and right, 4 top and bottom; children of these sizes, each with margins of 5. */
  private static FlowLayout flow(int widthSpec, int[][] sizes) {
    // Padding 3 left and right leaves the rows 6 px less than the measured width, and puts the
    // first child at 3 + 5 = 8, 4 + 5 = 9.
    FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication());
    flow.setPadding(3, 4, 3, 4);
    for (int[] size : sizes) {
      MarginLayoutParams lp = new MarginLayoutParams(size[0], size[1]);
      lp.setMargins(5, 5, 5, 5);
      flow.addView(new View(flow.getContext()), lp);
    }
    // The height may be at most 500, so the measured height comes from the rows and not from the
    // spec.
    flow.measure(widthSpec, MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
    // Children get their left and top only in layout, so the asserts need this pass after measure.
    flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());
    return flow;
  }

  /**
   * getLeft and getTop are relative to the flow and include the child's margin.
   */
  private static void assertAt(FlowLayout flow, int child, int left, int top) {
    assertEquals("left of " + child, left, flow.getChildAt(child).getLeft());
    assertEquals("top of " + child, top, flow.getChildAt(child).getTop());
  }

  @Test
  public void wrapsRowsAtItsWidth() {
    // 94 px inside the padding; with margins the children take 48, 50, 44 and 30 px
    FlowLayout flow = flow(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
        new int[][] {{38, 10}, {40, 20}, {34, 10}, {20, 10}});
    assertAt(flow, 0, 8, 9);    // 48 + 50 > 94: the second child starts a row
    assertAt(flow, 1, 8, 29);   // under the first row (20 high)
    assertAt(flow, 2, 58, 29);  // 50 + 44 = 94 still fits
    assertAt(flow, 3, 8, 59);   // under the second row, as high as its tallest child (30)
    assertEquals(100, flow.getMeasuredWidth());
    assertEquals(4 + 20 + 30 + 20 + 4, flow.getMeasuredHeight());
  }

  @Test
  public void childAddedWithoutLayoutParamsIsLaidOut() {
    int width = MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY);
    FlowLayout flow = flow(width, new int[][] {{38, 10}});
    flow.addView(new View(flow.getContext())); // as wide as the row allows, so on a row of its own
    // Nothing runs a layout pass on its own in this test, so the added child is placed only by
    // this explicit measure and layout.
    flow.measure(width, MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
    flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());
    assertAt(flow, 1, 3, 24);   // no margins: at the padding, under the first row (20 high)
  }

  @Test
  public void wrapContentTakesItsWidestRow() {
    // At most 120 leaves 114 inside the padding: 48 + 50 = 98 fits, and adding 44 would make 142,
    // so the rows are 98 and 74 wide.
    FlowLayout flow = flow(MeasureSpec.makeMeasureSpec(120, MeasureSpec.AT_MOST),
        new int[][] {{38, 10}, {40, 20}, {34, 10}, {20, 10}});
    assertEquals(3 + 48 + 50 + 3, flow.getMeasuredWidth());
    assertEquals(4 + 30 + 20 + 4, flow.getMeasuredHeight());
    assertAt(flow, 1, 56, 9);   // the widest row keeps its place at the measured width
    assertAt(flow, 2, 8, 39);
    assertAt(flow, 3, 52, 39);
  }
}
