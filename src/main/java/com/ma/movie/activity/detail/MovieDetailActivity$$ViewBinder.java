/*
 * Wires MovieDetailActivity's views for ButterKnife: bind finds each required view by id in the
 * source, casts it into the matching target field, and attaches debounced click listeners that all
 * forward to target.onClick. Because all three listeners call the same onClick, that method must
 * tell the views apart by id. unbind only nulls the three fields, and the listeners stay attached
 * to the views.
 */
package com.ma.movie.activity.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ma.movie.R;

import lib.widget.FrameProgressLayout;

public class MovieDetailActivity$$ViewBinder<T extends MovieDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.frame_progress, "field 'frameProgress'");
        target.frameProgress = finder.castView(view, R.id.frame_progress, "field 'frameProgress'");
        // The description names both the field and the method, so an error for a missing view says
        // which bindings depended on it.
        view = finder.findRequiredView(source, R.id.txt_support, "field 'txtSupport' and method 'onClick'");
        target.txtSupport = finder.castView(view, R.id.txt_support, "field 'txtSupport'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.txt_comment_list, "field 'txtCommentList' and method 'onClick'");
        target.txtCommentList = finder.castView(view, R.id.txt_comment_list, "field 'txtCommentList'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        // txt_comment gets only a click handler, since no target field holds it.
        view = finder.findRequiredView(source, R.id.txt_comment, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
    }



    @Override public void unbind(T target) {
        target.frameProgress = null;
        target.txtSupport = null;
        target.txtCommentList = null;

    }
}
