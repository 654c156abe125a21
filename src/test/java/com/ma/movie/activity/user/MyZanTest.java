/*
 * Tests MyZanActivity, the list of movies liked by the logged-in user. Each test saves users,
 * movies and ZanRelationModel rows linking them, opens the screen and reads titles from lv_data.
 * Backend.login switches the current user, so only the likes of the last login are listed.
 */
package com.ma.movie.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.ma.movie.Backend;
import com.ma.movie.R;
import com.ma.movie.Screens;
import com.ma.movie.activity.detail.MovieDetailActivity;
import com.ma.movie.model.MovieModel;
import com.ma.movie.model.UserModel;
import com.ma.movie.model.ZanRelationModel;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: the movies the logged-in user liked. */
@RunWith(RobolectricTestRunner.class)
public class MyZanTest {
  @After
  public void close() {
    Screens.destroyOpened();
  }

  @Test
  public void listsTheUsersLikedMoviesNewestFirstAndARowOpensTheMovie() {
    UserModel other = Backend.login("他", false);
    // The second login makes 我 current, so 乙, liked only by 他, must not appear.
    UserModel me = Backend.login("我", false);
    MovieModel first = Backend.save(new MovieModel().setTitle("甲").setZanNum(1));
    MovieModel theirs = Backend.save(new MovieModel().setTitle("乙").setZanNum(1));
    MovieModel last = Backend.save(new MovieModel().setTitle("丙").setZanNum(1));
    Backend.save(new ZanRelationModel().setUserModel(me).setMovieModel(first));
    Backend.save(new ZanRelationModel().setUserModel(other).setMovieModel(theirs));
    Backend.save(new ZanRelationModel().setUserModel(me).setMovieModel(last));

    MyZanActivity zan = Screens.open(MyZanActivity.class, null).get();
    ListView list = zan.findViewById(R.id.lv_data);
    // Newest like first: the like on 丙 was saved after the one on 甲.
    assertEquals(Arrays.asList("丙", "甲"), Screens.rows(list, R.id.txt_title));

    // Position 1 is the first liked movie, 丙, as the detail intent shows; performItemClick is
    // given the adapter's view and id for that position.
    View row = list.getAdapter().getView(1, null, list);
    list.performItemClick(row, 1, list.getItemIdAtPosition(1));
    Intent detail = shadowOf(zan).getNextStartedActivity();
    assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
    // The movie travels as a Serializable under EXTRA_MOVIE_MODEL and keeps its objectId and
    // title.
    MovieModel movie = (MovieModel) detail.getSerializableExtra(MovieDetailActivity.EXTRA_MOVIE_MODEL);
    assertEquals(last.getObjectId(), movie.getObjectId());
    assertEquals("丙", movie.getTitle());
  }

  @Test
  public void refreshAfterTheLastLikeIsGoneShowsEmpty() {
    UserModel me = Backend.login("我", false);
    MovieModel movie = Backend.save(new MovieModel().setTitle("甲").setZanNum(1));
    ZanRelationModel like = Backend.save(new ZanRelationModel().setUserModel(me).setMovieModel(movie));
    MyZanActivity zan = Screens.open(MyZanActivity.class, null).get();
    // The only like is deleted while the screen is open, with an empty listener.
    like.delete(new UpdateListener() {
      @Override
      public void done(BmobException e) {
      }
    });
    zan.onRefresh(); // pulled down
    Backend.idle();
    // Once the refresh finds no likes, the rows are gone and 暂无数据 is shown.
    assertEquals(Arrays.asList(), Screens.rows(zan.findViewById(R.id.lv_data), R.id.txt_title));
    assertEquals("暂无数据", Screens.state(zan.findViewById(R.id.frame_progress)));
  }

  @Test
  public void noLikesShowsEmpty() {
    // A logged-in user with no likes sees the empty state as soon as the screen opens.
    Backend.login("我", false);
    MyZanActivity zan = Screens.open(MyZanActivity.class, null).get();
    assertEquals(Arrays.asList(), Screens.rows(zan.findViewById(R.id.lv_data), R.id.txt_title));
    assertEquals("暂无数据", Screens.state(zan.findViewById(R.id.frame_progress)));
  }
}
