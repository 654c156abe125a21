/*
 * Drives WebViewActivity through Robolectric. start builds the activity from an intent carrying
 * the url and title extras, plus shareData when one is given. It returns the shadow of the WebView
 * that it finds as the first child of the content view, so tests can read the last loaded url and
 * count reload and go-back calls. The menu helpers walk the action menu's view tree and read its
 * rows' texts in layout order. A test that calls start twice keeps only the newer activity in the
 * field.
 */
package com.ma.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ma.movie.Backend;
import com.ma.movie.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Job 21: WebViewActivity loads the url and title it is given; menu refresh; back in the page, then close. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

  private static final String URL = "http://127.0.0.1/page.html";

  /**
   * Set by start and read by click and menuItems, so both helpers act on the activity started most
   * recently.
   */
  private WebViewActivity activity;

  private ShadowWebView start(String shareData) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
        .putExtra("url", URL).putExtra("title", "声明");
    if (shareData != null) {
      intent.putExtra("shareData", shareData);
    }
    activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.content)).getChildAt(0);
    return shadowOf(web);
  }

  /** Taps a view; idling lets ButterKnife's click debounce (a static flag) clear for the next tap. */
  private void click(int id) {
    activity.findViewById(id).performClick();
    Backend.idle();
  }

  /** The texts of the menu's rows. */
  private List<TextView> menuItems() {
    List<TextView> items = new ArrayList<>();
    collect(activity.findViewById(R.id.action_menu), items);
    return items;
  }

  /**
   * Depth-first walk. A TextView is taken whole and not searched further, and a ViewGroup is
   * descended child by child. Any other view is skipped.
   */
  private static void collect(View view, List<TextView> out) {
    if (view instanceof TextView) {
      out.add((TextView) view);
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), out);
      }
    }
  }

  /**
   * Joins the row texts the way a List prints, so two rows read "[a, b]" and no rows read "[]".
   */
  private static String texts(List<TextView> items) {
    List<String> out = new ArrayList<>();
    for (TextView item : items) {
      out.add(item.getText().toString());
    }
    return out.toString();
  }

  @Test
  public void loadsUrlAndTitle() {
    ShadowWebView web = start(null);
    assertEquals(URL, web.getLastLoadedUrl());
    assertEquals("声明", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
  }

  @Test
  public void menuRefreshReloadsAndOffersShareOnlyWithShareData() {
    ShadowWebView web = start(null);
    View menu = activity.findViewById(R.id.action_menu);
    assertEquals(View.GONE, menu.getVisibility());
    click(R.id.img_menu);
    assertEquals(View.VISIBLE, menu.getVisibility());
    assertEquals("[刷新]", texts(menuItems()));
    menuItems().get(0).performClick();
    Backend.idle();
    assertEquals(1, web.getReloadInvocations());
    assertEquals(View.GONE, menu.getVisibility());

    // Starting again with shareData replaces the activity, and the menu of this new one offers a
    // second row.
    start("share");
    click(R.id.img_menu);
    assertEquals("[刷新, 分享]", texts(menuItems()));
  }

  @Test
  public void backGoesBackInPageThenCloses() {
    ShadowWebView web = start(null);
    web.setCanGoBack(true);
    click(R.id.img_back);
    assertEquals(1, web.getGoBackInvocations());
    assertFalse(activity.isFinishing());
    click(R.id.txt_close); // 关闭 closes even with page history
    assertTrue(activity.isFinishing());

    // A fresh activity whose WebView was never told it can go back. The back press finishes it
    // without any go-back call.
    web = start(null);
    activity.onBackPressed();
    assertEquals(0, web.getGoBackInvocations());
    assertTrue(activity.isFinishing());
  }
}
