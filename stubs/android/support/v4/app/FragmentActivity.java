// Stand-in for the Android support library's v4 FragmentActivity (not available here).
package android.support.v4.app;

import android.app.Activity;

/** An activity that hosts support fragments and hands its resume, pause and destroy on to them. */
public class FragmentActivity extends Activity {
  private final FragmentManager fragmentManager = new FragmentManager(this, null);

  public FragmentManager getSupportFragmentManager() {
    return fragmentManager;
  }

  @Override
  protected void onResume() {
    super.onResume();
    fragmentManager.dispatchResume();
  }

  @Override
  protected void onPause() {
    fragmentManager.dispatchPause();
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    fragmentManager.dispatchDestroyView();
    super.onDestroy();
  }
}
