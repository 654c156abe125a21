/*
 * Wires the QQ and visitor login images in a LoginActivity's layout to its onClick handler when
 * ButterKnife.bind runs. Each image gets a debouncing listener so rapid repeat taps are filtered.
 * No fields are bound, so unbind has nothing to clear.
 */
package com.ma.movie.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ma.movie.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the layout, so both images must exist
        // in it.
        view = finder.findRequiredView(source, R.id.img_login_by_qq, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.img_login_by_visitor, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
