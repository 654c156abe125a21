/*
 * Wraps content views and switches among four states by visibility: a centered progress bar, a
 * tappable error text, an empty-message text, or the content. The three state views start GONE, so
 * content shows until a show method runs. Hiding content records each view it turns off, and
 * showContent restores just those, leaving views the content had hidden itself untouched.
 */
package lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 包着内容的 FrameLayout，可切换 加载中 / 内容 / 加载失败 / 空数据
 */
public class FrameProgressLayout extends FrameLayout {
    private ProgressBar loadingView;
    private TextView errorView;
    private TextView emptyView;
    /** 被本类隐藏的内容 view，showContent 时恢复 */
    private final List<View> hiddenContent = new ArrayList<>();
    private OnClickRefreshListener onClickRefreshListener;

    public interface OnClickRefreshListener {
        void onClickRefresh();
    }

    public FrameProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        errorView = createTextView("加载失败，点击重试");
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing and the error text stays; with one, the
                // layout switches to loading first, then asks for a reload.
                if (onClickRefreshListener != null) {
                    showLoading();
                    onClickRefreshListener.onClickRefresh();
                }
            }
        });
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The text is set by showEmpty each time it is shown.
        emptyView = createTextView("");
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
    }

    private TextView createTextView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF999999);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public void setOnClickRefreshListener(OnClickRefreshListener listener) {
        this.onClickRefreshListener = listener;
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showContent() {
        show(null);
    }

    public void showError() {
        show(errorView);
    }

    public void showEmpty(String message) {
        emptyView.setText(message);
        show(emptyView);
    }

    /** 显示 stateView（null 时显示内容），其余隐藏 */
    private void show(View stateView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == loadingView || child == errorView || child == emptyView) {
                child.setVisibility(child == stateView ? VISIBLE : GONE);
            } else if (stateView != null && child.getVisibility() == VISIBLE) {
                child.setVisibility(GONE);
                hiddenContent.add(child);
            }
        }
        if (stateView == null) {
            for (View child : hiddenContent) {
                child.setVisibility(VISIBLE);
            }
            // Cleared so the next hide starts a fresh record.
            hiddenContent.clear();
        }
    }
}
