/*
 * Binds FunnyCommentListActivity's list, progress layout and title text from the source by id into
 * the target's fields, with the finder failing if any view is absent. Clicks on txt_comment are
 * routed to target.onClick through a debouncing listener, and unbind clears just those three
 * fields.
 */
package com.ma.movie.activity.funny;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ma.movie.R;

import lib.widget.FrameProgressLayout;
import lib.xlistview.XListView;

public class FunnyCommentListActivity$$ViewBinder<T extends FunnyCommentListActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_data, "field 'lvData'");
        target.lvData = finder.castView(view, R.id.lv_data, "field 'lvData'");
        view = finder.findRequiredView(source, R.id.frame_progress, "field 'frameProgress'");
        target.frameProgress = finder.castView(view, R.id.frame_progress, "field 'frameProgress'");
        view = finder.findRequiredView(source, R.id.txt_bar_title, "field 'txtBarTitle'");
        target.txtBarTitle = finder.castView(view, R.id.txt_bar_title, "field 'txtBarTitle'");
        // Only a listener is set here and the view itself is not stored, so unbind has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.txt_comment, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
    }



    @Override public void unbind(T target) {
        target.lvData = null;
        target.frameProgress = null;
        target.txtBarTitle = null;

    }
}
