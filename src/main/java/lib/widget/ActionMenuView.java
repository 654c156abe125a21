/*
 * Builds a drop-down style menu: a translucent full-size backdrop with a white vertical list of
 * text rows over its top edge. Callers fill the rows with setTitleStrs, register an
 * OnMenuItemSelectedListener, then call show, which toggles the menu open or closed. A tap on a
 * row reports its zero-based index to the listener and leaves the menu open, while a tap on the
 * backdrop dismisses it with the exit animations. The view begins GONE and holds its rows until
 * the next non-empty setTitleStrs call.
 */
package lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ma.movie.R;

import lib.util.DisplayUtil;

public class ActionMenuView extends FrameLayout {
    /**
     * Backdrop that fills the frame; it is added before menuContainer, so the container is drawn
     * above it.
     */
    private LinearLayout overlay;
    /**
     * Vertical list holding divider views and item rows, sized to wrap its content and placed at
     * the top of the frame.
     */
    private LinearLayout menuContainer;
    private OnMenuItemSelectedListener listener;

    /**
     * Each constructor starts hidden and builds the overlay before the container; that add order
     * sets the drawing order, and swapping it would put the menu under the backdrop.
     */
    public ActionMenuView(Context context) {
        super(context);
        setVisibility(View.GONE);
        initOverlay();
        initContainer();
    }

    public ActionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
        initOverlay();
        initContainer();
    }

    public ActionMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(View.GONE);
        initOverlay();
        initContainer();
    }

    /**
     * Rebuilds the list from scratch, placing a 1dp divider above every row and one more below the
     * last row. For {"A","B","C"} it adds line, A, line, B, line, C, line (seven children). For a
     * single string only the i == 0 branch runs, giving line, A with no closing divider.
     */
    private void addItems(String[] strings) {
        menuContainer.removeAllViews();
        for (int i = 0; i < strings.length; i++) {
            // Final copy of the loop index, so each click callback reports its own row rather than
            // the loop's final value.
            final int position = i;
            TextView menuTv = new TextView(getContext());
            menuTv.setBackgroundColor(Color.TRANSPARENT);
            menuTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            menuTv.setTextColor(0xFF333333);
            menuTv.setText(strings[i]);
            menuTv.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(getContext(), 40));
            menuTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows tapped before a listener is set do nothing.
                    if (listener != null) {
                        listener.onItemSelected(position);
                    }
                }
            });
            View line = new View(getContext());
            line.setBackgroundColor(0xFFF2F2F2);
            LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(getContext(), 1));
            // The first-row check runs before the last-row check, so with a single row the closing
            // divider is never added.
            if (i == 0) {
                menuContainer.addView(line, lineLp);
                menuContainer.addView(menuTv, lp);
            } else if (i == strings.length - 1) {
                menuContainer.addView(line, lineLp);
                menuContainer.addView(menuTv, lp);
                // The closing divider shares lineLp with the divider above the last row, so both
                // get the same 1dp height.
                View line2 = new View(getContext());
                line2.setBackgroundColor(0xFFF2F2F2);
                menuContainer.addView(line2, lineLp);
            } else {
                menuContainer.addView(line, lineLp);
                menuContainer.addView(menuTv, lp);
            }
        }

    }

    private void initContainer() {
        menuContainer = new LinearLayout(getContext());
        menuContainer.setOrientation(LinearLayout.VERTICAL);
        menuContainer.setBackgroundColor(Color.WHITE);
        LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(menuContainer, flp);
    }

    private void initOverlay() {
        overlay = new LinearLayout(getContext());
        overlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        overlay.setBackgroundColor(0x88000000);
        LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(overlay, flp);
    }

    public void show() {
        // Acts as a toggle: a hidden menu is shown with fade-in and slide-in animations, and any
        // other state routes to dismiss.
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
            overlay.setVisibility(VISIBLE);
            Animation overlayAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.action_menu_bg_alpha_in);
            overlay.setAnimation(overlayAnimation);
            overlay.animate();
            overlayAnimation.start();

            menuContainer.setVisibility(VISIBLE);
            Animation menuContainerAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.action_menu_slide_in);
            menuContainer.setAnimation(menuContainerAnimation);
            menuContainer.animate();
            menuContainerAnimation.start();
        } else {
            dismiss();
        }
    }

    /**
     * Pass false to hide at once with no animation; dismiss always passes true.
     */
    public void hide(boolean withAnim) {
        if (!withAnim) {
            setVisibility(GONE);
            overlay.setVisibility(GONE);
            menuContainer.setVisibility(GONE);
        } else {
            // Visibility goes to GONE before each animation is attached, so the views are marked
            // hidden right away and the loaded animations play on top of that state.
            setVisibility(GONE);
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.action_menu_bg_delay);
            setAnimation(anim);
            animate();
            anim.start();
            overlay.setVisibility(GONE);
            Animation overlayAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.action_menu_bg_alpha_out);
            overlay.setAnimation(overlayAnimation);
            overlay.animate();
            overlayAnimation.start();
            menuContainer.setVisibility(GONE);
            Animation menuContainerAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.action_menu_slide_out);
            menuContainer.setAnimation(menuContainerAnimation);
            menuContainer.animate();
            menuContainerAnimation.start();
        }
    }

    public void dismiss() {
        hide(true);
    }

    public void setOnActionMenuListener(OnMenuItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Null or empty input returns early and leaves the previous rows in place.
     */
    public void setTitleStrs(String[] strings) {
        if (strings == null || strings.length == 0) return;
        addItems(strings);
    }

    public interface OnMenuItemSelectedListener {
        void onItemSelected(int position);
    }

}
