/*
 * Builds one centered text tab per adapter page and keeps the tabs in step with a ViewPager both
 * ways: a tab click sets the pager's current item, and onPageSelected marks that tab selected and
 * scrolls it toward the middle. setViewPager needs the pager to already have its adapter, and has
 * to be called again when the page count or titles change, since tabs are built only there.
 */
package lib.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.util.DisplayUtil;

/**
 * ViewPager 的标签栏：每页一个标签，点标签翻到该页，当前页的标签为选中状态
 */
public class TabPageIndicator extends HorizontalScrollView {
    private LinearLayout tabLayout;
    private ViewPager viewPager;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(final ViewPager pager) {
        // The listener is added only when the pager differs from the last one, so calling
        // setViewPager again on the same pager to rebuild tabs does not stack listeners.
        if (viewPager != pager) {
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    selectTab(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        viewPager = pager;

        tabLayout.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // Selected tabs take the first color; all others fall through to the second via the empty
        // state set.
        ColorStateList colors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{0xFFFF5A5F, 0xFF666666});
        int padding = DisplayUtil.dp2px(getContext(), 12);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so each click listener knows its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setTextColor(colors);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Marks the pager's current page, since adding the listener fires nothing for the page
        // already showing.
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            tab.setSelected(i == position);
            if (i == position) {
                // Centers the tab: for example, a tab at left 300 and width 100 in a 400-wide bar
                // scrolls to 300 - (400 - 100) / 2 = 150. smoothScrollTo clamps the negative
                // targets of the first tabs to 0.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }
}
