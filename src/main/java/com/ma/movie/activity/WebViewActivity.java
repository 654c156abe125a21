/*
 * Shows web content in a WebViewFragment whose arguments are all of the intent's extras, with the
 * title taken from the title extra. handleIntent runs on create and on every new intent. Each time
 * it destroys the previous fragment's web view and replaces the fragment. The back button walks
 * the page history before closing, and pause and resume are passed on to the fragment.
 */
package com.ma.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ma.movie.BaseActivity;
import com.ma.movie.R;

import lib.widget.ActionMenuView;

public class WebViewActivity extends BaseActivity {
  @Bind(R.id.txt_title)
  TextView txtTitle;
  WebViewFragment webFragment;
  @Bind(R.id.action_menu)
  ActionMenuView actionMenu;

  /**
   * Read from the back_go_where extra, defaulting to 1 when absent.
   */
  int backGoWhere = 1;

  private void handleIntent(Intent intent) {
    backGoWhere = intent.getIntExtra("back_go_where", 1);
    txtTitle.setText(intent.getStringExtra("title"));

    Bundle bundle = intent.getExtras();
    // On a new intent, the old fragment's web view is destroyed before the fragment is replaced.
    if (webFragment != null) {
      webFragment.destroyWebView();
    }
    webFragment = new WebViewFragment();
    webFragment.setArguments(bundle);
    getSupportFragmentManager().beginTransaction().replace(R.id.content, webFragment).commit();
  }

  public void showActionMenu() {
    String[] titles;
    // The share entry is offered only when the fragment has share data. Refresh is always the
    // first entry.
    if (webFragment != null && webFragment.getShareData() != null) {
      titles = new String[]{"刷新", "分享"};
    } else {
      titles = new String[]{"刷新"};
    }
    actionMenu.setTitleStrs(titles);
    actionMenu.setOnActionMenuListener(new ActionMenuView.OnMenuItemSelectedListener() {
      @Override
      public void onItemSelected(int position) {
        // The menu is hidden before the chosen action runs. Position 0 reloads the page.
        actionMenu.hide(false);
        switch (position) {
          case 0:
            if (webFragment != null) {
              webFragment.reload();
            }
            break;
        }
      }
    });
    actionMenu.show();
  }

  @Override
  public void onBackPressed() {
    // Back first moves back in the page history and closes the activity only when there is none.
    if (webFragment != null && webFragment.canGoBack()) {
      webFragment.goBack();
    } else {
      switch (backGoWhere) {
      }
      closeActivity();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);
    ButterKnife.bind(this);
    handleIntent(getIntent());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    handleIntent(intent);
  }

  @OnClick({R.id.img_back, R.id.txt_close, R.id.img_menu})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.img_back:
        // The back icon goes through onBackPressed, so it also follows page history, while the
        // close text closes at once.
        onBackPressed();
        break;
      case R.id.txt_close:
        closeActivity();
        break;
      case R.id.img_menu:
        showActionMenu();
        break;
    }
  }

  @Override
  protected void onDestroy() {
    // The web view is destroyed before super.onDestroy.
    if (webFragment != null) {
      webFragment.destroyWebView();
    }
    super.onDestroy();
  }

  @Override
  public void onPause() {
    if (webFragment != null) {
      // The fragment is marked paused before super.onPause and unpaused before super.onResume.
      webFragment.setPaused(true);
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    if (webFragment != null) {
      webFragment.setPaused(false);
    }
    super.onResume();
  }
}
