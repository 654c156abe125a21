/*
 * Hosts four tab fragments under a bottom navigation bar. Each tab's fragment is created lazily
 * and added once with its class name as tag. After that it is only hidden or shown, and
 * currentFragment tracks the visible one. After recreation, initHomeFragment recovers the
 * fragments by tag, so the getters return them and do not add duplicates. Also checks for app
 * updates through BmobUpdateAgent once per process using the updateChecked flag on the
 * application, and runs a forced update when an UpdateModel event arrives. Back must be pressed
 * twice within 2 seconds to exit.
 */
package com.ma.movie.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bmob.v3.listener.BmobDialogButtonListener;
import cn.bmob.v3.listener.BmobUpdateListener;
import cn.bmob.v3.update.BmobUpdateAgent;
import cn.bmob.v3.update.UpdateResponse;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ma.movie.BaseActivity;
import com.ma.movie.MyApplication;
import com.ma.movie.R;
import com.ma.movie.activity.funny.img.FunnyImgVPFragment;
import com.ma.movie.activity.funny.txt.FunnyTxtVPFragment;
import com.ma.movie.activity.user.MineFragment;
import com.ma.movie.model.UpdateModel;

import lib.util.ToastUtil;

public class MainActivity extends BaseActivity {
  @Bind(R.id.bottom_navigation_bar)
  BottomNavigationBar bottomNavigationBar;

  Fragment currentFragment;
  Fragment homeFragment;
  Fragment funnyTxtFragment;
  Fragment funnyImgFragment;
  Fragment mineFragment;

  /**
   * Positions follow the addItem order in initBottomNavigation: 0 home, 1 funny images, 2 funny
   * text, 3 mine. Any other position does nothing.
   */
  private void selectTab(int position) {
    switch (position) {
      case 0:
        switchFragment(currentFragment, getHomeFragment());
        break;
      case 1:
        switchFragment(currentFragment, getFunnyImgFragment());
        break;
      case 2:
        switchFragment(currentFragment, getFunnyTxtFragment());
        break;
      case 3:
        switchFragment(currentFragment, getMineFragment());
        break;
    }
  }


  /**
   * 监听下载是否更新的对话框点击按钮
   *
   * @Title: setUpdateDialogListener
   */
  private void setUpdateDialogListener() {
    // Only dialog statuses 6 and 8 are handled. 6 shows a downloading toast and 8 finishes this
    // activity; other statuses are ignored.
    BmobUpdateAgent.setDialogListener(new BmobDialogButtonListener() {
      @Override
      public void onClick(int status) {
        switch (status) {
          case 6:
            ToastUtil.show("下载中");
            break;
          case 8:
            finish();
            break;
        }
      }
    });
  }

  private void initBottomNavigation() {
    // The order of addItem calls fixes the positions that selectTab switches on. initialise must
    // come after the items are added.
    bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
    bottomNavigationBar
            .addItem(new BottomNavigationItem(R.mipmap.ic_tab_juqing_white_24dp, "剧情"))
            .addItem(new BottomNavigationItem(R.mipmap.ic_tab_fun_white_24dp, "笑图"))
            .addItem(new BottomNavigationItem(R.mipmap.ic_laugh, "笑文"))
            .addItem(new BottomNavigationItem(R.mipmap.ic_tab_mine_white_24dp, "我的"))
            .initialise();

    // Unselect and reselect are ignored, so tapping the current tab does nothing.
    bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
      @Override
      public void onTabSelected(int position) {
        selectTab(position);
      }

      @Override
      public void onTabUnselected(int position) {

      }

      @Override
      public void onTabReselected(int position) {

      }
    });
  }

  private void initHomeFragment() {
    FragmentManager manager = getSupportFragmentManager();
    // 重建后取回fragment manager恢复的fragment，只显示首页，其余隐藏，切换时也能隐藏它们
    homeFragment = manager.findFragmentByTag(HomeFragment.class.getName());
    funnyImgFragment = manager.findFragmentByTag(FunnyImgVPFragment.class.getName());
    funnyTxtFragment = manager.findFragmentByTag(FunnyTxtVPFragment.class.getName());
    mineFragment = manager.findFragmentByTag(MineFragment.class.getName());
    // A new HomeFragment is created only when none was recovered by tag.
    currentFragment = getHomeFragment();
    FragmentTransaction transaction = manager.beginTransaction();
    // Recovered non-home fragments are hidden so that only home is visible after recreation.
    for (Fragment fragment : new Fragment[]{funnyImgFragment, funnyTxtFragment, mineFragment}) {
      if (fragment != null) {
        transaction.hide(fragment);
      }
    }
    // A recovered home fragment is just shown. A new one is added under the tag that
    // findFragmentByTag looks up on the next recreation.
    if (currentFragment.isAdded()) {
      transaction.show(currentFragment).commit();
    } else {
      transaction.add(R.id.frm_content, currentFragment, HomeFragment.class.getName()).commit();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    ButterKnife.bind(this);
    initBase();
    initHomeFragment();
    initBottomNavigation();
    checkUpdate();
  }

  /**
   * fragment 切换
   */
  public void switchFragment(Fragment from, Fragment to) {
    // Switching to the fragment already current is a no-op. from is hidden and to is added under
    // its class name tag the first time, then only shown afterwards.
    if (currentFragment != to) {
      currentFragment = to;
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      if (!to.isAdded()) {    // 先判断是否被add过
        transaction.hide(from).add(R.id.frm_content, to, to.getClass().getName()).commit(); // 隐藏当前的fragment，add下一个到Activity中
      } else {
        transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
      }
    }
  }

  public void checkUpdate() {
    // The flag lives on the application singleton, so only the first onCreate in a process checks.
    // It is set before the request, so a failed check is not retried until the process restarts.
    if (MyApplication.getInstance().updateChecked) {
      return;
    }
    MyApplication.getInstance().updateChecked = true;
    BmobUpdateAgent.silentUpdate(this);
    BmobUpdateAgent.setUpdateOnlyWifi(false);
    BmobUpdateAgent.setUpdateListener(new BmobUpdateListener() {
      @Override
      public void onUpdateReturned(int status, final UpdateResponse updateResponse) {
        // Exceptions in the response are only logged. A status of 0 installs the dialog button
        // listener.
        if (updateResponse.getException() != null) {
          Log.e("update", "" + updateResponse.getException().getMessage());
        }
        if (status == 0) {
          setUpdateDialogListener();
        }
      }
    });
    BmobUpdateAgent.update(this);
  }

  public void onEventMainThread(String msg) {
  }

  /**
   * The forced path also sets updateChecked, so a later onCreate skips the normal check. Any
   * status other than 0 shows a latest-version toast.
   */
  public void onEventMainThread(UpdateModel um) { //强制更新
    MyApplication.getInstance().updateChecked = true;
    BmobUpdateAgent.setUpdateOnlyWifi(false);
    BmobUpdateAgent.setUpdateListener(new BmobUpdateListener() {
      @Override
      public void onUpdateReturned(int status, final UpdateResponse updateResponse) {
        if (updateResponse.getException() != null) {
          Log.e("update", "" + updateResponse.getException().getMessage());
        }
        if (status == 0) {
          setUpdateDialogListener();
          return;
        }
        ToastUtil.show("此为最新版本");
      }
    });
    BmobUpdateAgent.forceUpdate(this);
  }

  /**
   * The lazy getters return recovered instances when initHomeFragment found them, which keeps a
   * second copy from being added.
   */
  public Fragment getHomeFragment() {
    if (homeFragment == null) {
      homeFragment = new HomeFragment();
    }
    return homeFragment;
  }

  public Fragment getFunnyTxtFragment() {
    if (funnyTxtFragment == null) {
      funnyTxtFragment = new FunnyTxtVPFragment();
    }
    return funnyTxtFragment;
  }

  public Fragment getFunnyImgFragment() {
    if (funnyImgFragment == null) {
      funnyImgFragment = new FunnyImgVPFragment();
    }
    return funnyImgFragment;
  }

  public Fragment getMineFragment() {
    if (mineFragment == null) {
      mineFragment = new MineFragment();
    }
    return mineFragment;
  }

  /**
   * This starts at 0, so the first press always has a large elapsed time and only shows the toast.
   */
  private long lastBackPressTime;

  @Override
  public void onBackPressed() {
    long backPressTime = System.currentTimeMillis();
    long elapsedSinceBack = backPressTime - lastBackPressTime;
    lastBackPressTime = backPressTime;
    // Each press records its time. Presses at 10000 and 11500 ms give 1500, which exits. A gap of
    // 2500 shows the toast again.
    if (elapsedSinceBack > 2000) {
      ToastUtil.show("再按一次退出程序");
    } else {
      super.onBackPressed();
      // Ending the process resets application state such as updateChecked for the next launch.
      System.exit(0);
    }
  }
}
