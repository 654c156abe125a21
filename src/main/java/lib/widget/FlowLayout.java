/*
 * Arranges children left to right and wraps to a new row when the next child, horizontal margins
 * included, would pass the width inside the padding. onMeasure measures each child and sums row
 * widths and heights to size the view. onLayout repeats the same wrapping over the measured sizes
 * to place the children, so both passes must share one wrapping rule.
 */
package lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * Rows of children built by onLayout, matched to rowHeights by index; both are cleared and
     * rebuilt on every layout pass.
     */
    private List<List<View>> rows = new ArrayList<>();
    private List<Integer> rowHeights = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children get MarginLayoutParams so XML margins take effect; the casts in onMeasure and
        // onLayout rely on this.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rows.clear();
        rowHeights.clear();
        int width = getWidth();
        int rowWidth = 0;
        int maxChildHeight = 0;
        List<View> currentRow = new ArrayList<>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Wrap test: if this child would overflow the inner width, the finished row and its
            // tallest height are stored and a new row begins with this child.
            if (childWidth + rowWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                rowHeights.add(maxChildHeight);
                rows.add(currentRow);
                rowWidth = 0;
                maxChildHeight = childHeight + lp.topMargin + lp.bottomMargin;
                currentRow = new ArrayList<>();
            }
            rowWidth += childWidth + lp.leftMargin + lp.rightMargin;
            maxChildHeight = Math.max(maxChildHeight, childHeight + lp.topMargin + lp.bottomMargin);
            currentRow.add(child);
        }

        // The last row is never closed inside the loop, so it is stored here; with no children
        // this adds one empty row of height zero.
        rowHeights.add(maxChildHeight);
        rows.add(currentRow);

        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        for (int i = 0, size = rows.size(); i < size; i++) {
            currentRow = rows.get(i);
            maxChildHeight = rowHeights.get(i);

            for (int j = 0; j < currentRow.size(); j++) {
                View child = currentRow.get(j);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int left = childLeft + lp.leftMargin;
                int top = childTop + lp.topMargin;
                int right = left + child.getMeasuredWidth();
                int bottom = top + child.getMeasuredHeight();
                child.layout(left, top, right, bottom);
                childLeft += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            childLeft = getPaddingLeft();
            // Each row starts again at the left padding, and the next row begins below the tallest
            // child of the row just placed, margins included.
            childTop += maxChildHeight;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int childCount = getChildCount();
        int width = 0;
        int height = 0;
        int rowWidth = 0;
        int maxChildHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Example with an inner width of 300 and children 120, 120 and 100 wide including
            // margins: rowWidth becomes 120, then 240, then 340 exceeds 300, so width records 240,
            // the first row's height is added, and a second row starts at 100.
            if (rowWidth + childWidth > selfWidth - getPaddingLeft() - getPaddingRight()) {
                width = Math.max(width, rowWidth);
                height += maxChildHeight;
                rowWidth = childWidth;
                maxChildHeight = childHeight;
            } else {
                rowWidth += childWidth;
                maxChildHeight = Math.max(maxChildHeight, childHeight);
            }
            // The final row is only added to the totals at the last child; with no children the
            // measured size reduces to the padding alone.
            if (i == (childCount - 1)) {
                width = Math.max(rowWidth, width);
                height += maxChildHeight;
            }
        }

        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? selfWidth : width + getPaddingLeft() + getPaddingRight(),
                heightMode == MeasureSpec.EXACTLY ? selfHeight : height + getPaddingTop() + getPaddingBottom());
    }
}
