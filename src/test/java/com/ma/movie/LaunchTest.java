/*
 * Robolectric tests of app start. The first test launches SplashActivity with a launcher intent,
 * checks that it then starts MainActivity, builds that screen, prints its tabs and movie count,
 * and checks the push preferences the splash wrote. The second test logs a user in first and
 * checks that the splash stores that user's objectId as the push alias. collectTexts walks a view
 * tree to gather the tab labels.
 */
package com.ma.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ma.movie.activity.MainActivity;
import com.ma.movie.activity.SplashActivity;
import com.ma.movie.model.UserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start: launches the launcher activity as the host does and prints what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

  @Test
  public void launcherOpensMainScreenWithHome() throws Exception {
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName("com.ma.movie", SplashActivity.class.getName());
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    Thread.sleep(3500); // the splash screen's 3-second timer
    // After the sleep, idling the main looper runs the timer's posted work, which starts the next
    // screen.
    shadowOf(Looper.getMainLooper()).idle();
    Intent next = shadowOf(splash).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

    // The intent the splash started is reused, so MainActivity receives exactly what the splash
    // sent.
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
    shadowOf(Looper.getMainLooper()).idle();
    MainActivity activity = main.get();

    List<String> tabs = new ArrayList<>();
    collectTexts(activity.findViewById(R.id.bottom_navigation_bar), tabs);
    ListView list = activity.findViewById(R.id.lv_data);
    View search = activity.findViewById(R.id.txt_search);
    System.out.println("剧有才 main screen");
    System.out.println("tabs: " + tabs);
    // Header and footer views are subtracted so that only movie rows are counted.
    System.out.println("home: search box \"" + ((TextView) search).getText() + "\", "
        + (list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()) + " movies listed");

    assertEquals(4, tabs.size());
    assertEquals("[剧情, 笑图, 笑文, 我的]", tabs.toString());
    assertTrue(search.isShown());
    SharedPreferences push = splash.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    // With nobody logged in, the splash leaves a tag set of "5" and no alias in the "jpush"
    // preferences.
    assertEquals(Collections.singleton("5"), push.getStringSet("tags", null));
    assertNull(push.getString("alias", null));
    main.pause().stop().destroy(); // leaves no screen registered on EventBus for later tests
  }

  @Test
  public void splashSetsPushAliasOfLoggedInUser() {
    // Logging in before the splash is built means the logged-in user already exists when the
    // splash starts.
    UserModel user = Backend.login("alias", false);
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    assertEquals(user.getObjectId(),
        splash.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
  }

  /**
   * Depth-first in child order, so the tab labels come out left to right and can be compared as an
   * ordered list.
   */
  private static void collectTexts(View view, List<String> out) {
    if (view instanceof TextView) {
      out.add(((TextView) view).getText().toString());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collectTexts(((ViewGroup) view).getChildAt(i), out);
      }
    }
  }
}
