package com.ma.movie.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ma.movie.Backend;
import com.ma.movie.R;
import com.ma.movie.activity.detail.MovieDetailActivity;
import com.ma.movie.model.MovieModel;
import com.ma.movie.model.UserModel;
import com.ma.movie.model.ZanRelationModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 17: the movies the logged-in user liked. */
@RunWith(RobolectricTestRunner.class)
public class MyZanTest {
  private ActivityController<MyZanActivity> controller;

  @After
  public void close() {
    if (controller != null) {
      controller.destroy();
    }
  }

  @Test
  public void listsTheUsersLikedMoviesNewestFirstAndARowOpensTheMovie() {
    UserModel other = Backend.login("他", false);
    UserModel me = Backend.login("我", false);
    MovieModel first = Backend.save(new MovieModel().setTitle("甲").setZanNum(1));
    MovieModel theirs = Backend.save(new MovieModel().setTitle("乙").setZanNum(1));
    MovieModel last = Backend.save(new MovieModel().setTitle("丙").setZanNum(1));
    Backend.save(new ZanRelationModel().setUserModel(me).setMovieModel(first));
    Backend.save(new ZanRelationModel().setUserModel(other).setMovieModel(theirs));
    Backend.save(new ZanRelationModel().setUserModel(me).setMovieModel(last));

    MyZanActivity zan = open();
    ListView list = zan.findViewById(R.id.lv_data);
    assertEquals(Arrays.asList("丙", "甲"), titles(list));

    View row = list.getAdapter().getView(1, null, list);
    list.performItemClick(row, 1, list.getItemIdAtPosition(1));
    Intent detail = shadowOf(zan).getNextStartedActivity();
    assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
    MovieModel movie = (MovieModel) detail.getSerializableExtra(MovieDetailActivity.EXTRA_MOVIE_MODEL);
    assertEquals(last.getObjectId(), movie.getObjectId());
    assertEquals("丙", movie.getTitle());
  }

  @Test
  public void noLikesShowsEmpty() {
    Backend.login("我", false);
    MyZanActivity zan = open();
    assertEquals(Arrays.asList(), titles(zan.findViewById(R.id.lv_data)));
    assertEquals("暂无数据", shownState(zan));
  }

  private MyZanActivity open() {
    controller = Robolectric.buildActivity(MyZanActivity.class).setup();
    Backend.idle();
    return controller.get();
  }

  /** The text of the loading/error/empty view the FrameProgressLayout shows, or null when it shows the list. */
  private static String shownState(MyZanActivity zan) {
    ViewGroup frame = zan.findViewById(R.id.frame_progress);
    for (int i = 0; i < frame.getChildCount(); i++) {
      if (frame.getChildAt(i) instanceof TextView && frame.getChildAt(i).getVisibility() == View.VISIBLE) {
        return ((TextView) frame.getChildAt(i)).getText().toString();
      }
    }
    return null;
  }

  private static List<String> titles(ListView list) {
    List<String> titles = new ArrayList<>();
    if (list.isShown()) {
      for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
        View row = list.getAdapter().getView(i, null, list);
        titles.add(((TextView) row.findViewById(R.id.txt_title)).getText().toString());
      }
    }
    return titles;
  }
}
