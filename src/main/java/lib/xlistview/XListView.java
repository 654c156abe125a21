/*
 * ListView that adds a refresh header row and a load-more footer row, each a 48dp text, and
 * reports to one XListViewListener. A downward drag of more than 60dp that starts at the top
 * triggers a refresh; tapping the footer or coming to rest on the last row triggers a load more.
 * The refreshing and loading flags block repeats until stopRefresh or stopLoadMore, and both
 * features stay off until enabled.
 */
package lib.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import lib.util.DisplayUtil;

/**
 * 带下拉刷新头部和“加载更多”尾部的 ListView；头部占第 0 行，数据从第 1 行开始
 */
public class XListView extends ListView {
    private TextView headerText;
    private TextView footerText;
    private XListViewListener listener;
    private OnScrollListener userScrollListener;
    private boolean pullRefreshEnable;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    /** 按下时的 y，和按下时是否在顶部 */
    private float downY;
    private boolean downAtTop;

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerText = createText("正在刷新...");
        headerText.setVisibility(GONE);
        // Not selectable and without data, so it holds position 0, adapter rows start at 1, and
        // taps on it are not item clicks.
        addHeaderView(wrap(headerText), null, false);

        footerText = createText("加载更多");
        footerText.setVisibility(GONE);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(wrap(footerText), null, false);

        // super is used because this class's setOnScrollListener only stores the caller's
        // listener; this internal one forwards every callback to it.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 停在最后一行（尾部）时加载更多
                if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisible, visibleCount, totalCount);
                }
            }
        });
    }

    private TextView createText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF999999);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dp2px(getContext(), 48)));
        return textView;
    }

    /** 头尾各包一层，隐藏时整行不占高度 */
    private View wrap(TextView textView) {
        LinearLayout container = new LinearLayout(getContext());
        container.addView(textView);
        return container;
    }

    /** 调用者的滚动监听和本类的到底检测并存 */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerText.setText("加载更多");
        footerText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        headerText.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loading = false;
        // The footer stays visible; only setPullLoadEnable(false) hides it.
        footerText.setText("加载更多");
    }

    /** 在顶部向下拖过一段距离后松手即刷新 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // At top means row 0 is the first visible row and its top is not above the
                // padding, so the list is not scrolled; an empty list counts as at top.
                downAtTop = getFirstVisiblePosition() == 0
                        && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
                break;
            case MotionEvent.ACTION_UP:
                // For example, if 60 dp is 180 px, a press at y 100 released at y 300 moves 200 >
                // 180 and starts a refresh.
                if (downAtTop && ev.getY() - downY > DisplayUtil.dp2px(getContext(), 60)) {
                    startRefresh();
                }
                downAtTop = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                downAtTop = false;
                break;
        }
        // The event is always passed on, so normal scrolling and clicks still work alongside
        // refresh detection.
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        if (!pullRefreshEnable || refreshing || listener == null) {
            return;
        }
        refreshing = true;
        headerText.setVisibility(VISIBLE);
        // Jumps back to the header row so the now visible refresh text is on screen.
        setSelection(0);
        listener.onRefresh();
    }

    private void startLoadMore() {
        // A load more is refused during a refresh, so the two listener calls never overlap.
        if (!pullLoadEnable || loading || refreshing || listener == null) {
            return;
        }
        loading = true;
        footerText.setText("正在加载...");
        listener.onLoadMore();
    }
}
