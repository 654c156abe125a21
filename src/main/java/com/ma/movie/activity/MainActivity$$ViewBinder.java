/*
 * Finds the bottom navigation bar in the source and assigns it to MainActivity's field; unbind
 * sets that field back to null so the view is no longer held.
 */
package com.ma.movie.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ma.movie.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bottom_navigation_bar, "field 'bottomNavigationBar'");
    // castView checks that the view found under this id can be assigned to the field's type,
    // failing with the quoted description if it cannot.
    target.bottomNavigationBar = finder.castView(view, R.id.bottom_navigation_bar, "field 'bottomNavigationBar'");
  }

  @Override public void unbind(T target) {
    target.bottomNavigationBar = null;
  }
}
