/*
 * Binds a MineFragment's avatar, nickname and version views into its fields. It also attaches a
 * debouncing click listener to six rows that all call the fragment's single onClick, which tells
 * them apart by view id. unbind nulls the three view fields so the fragment no longer refers to
 * them; the click listeners stay attached to the views themselves.
 */
package com.ma.movie.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ma.movie.R;

public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // castView casts the found view to the field's declared type; a missing id or a wrong type
        // fails here, and the given description names the field.
        target.imgAvatar = finder.castView(finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'"), R.id.img_avatar, "field 'imgAvatar'");
        target.txtNickname = finder.castView(finder.findRequiredView(source, R.id.txt_nickname, "field 'txtNickname'"), R.id.txt_nickname, "field 'txtNickname'");
        target.txtCurrVersion = finder.castView(finder.findRequiredView(source, R.id.txt_curr_version, "field 'txtCurrVersion'"), R.id.txt_curr_version, "field 'txtCurrVersion'");
        // The view local is reused for each clickable row, since only the listener it receives
        // matters after this call.
        view = finder.findRequiredView(source, R.id.llay_zan, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.llay_user, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.llay_statement, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.llay_about, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.llay_contact, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.llay_update, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the three annotated fields are cleared; MineFragment.onDestroyView reaches this
        // through ButterKnife.unbind.
        target.imgAvatar = null;
        target.txtNickname = null;
        target.txtCurrVersion = null;
    }
}
