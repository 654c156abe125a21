// Stand-in for BottomNavigationBar's BottomNavigationItem (com.ashokvarma.bottomnavigation; the served 2.2.0 needs AndroidX).
package com.ashokvarma.bottomnavigation;

public class BottomNavigationItem {

  final int iconRes;
  final String title;

  public BottomNavigationItem(int iconRes, String title) {
    this.iconRes = iconRes;
    this.title = title;
  }
}
