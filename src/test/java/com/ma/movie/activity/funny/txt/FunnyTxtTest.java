/*
 * Drives the 笑文 tab of the main screen under Robolectric. Each test first saves type rows and text
 * rows through Backend. openPage then starts MainActivity, taps the third bottom-navigation item
 * and returns the list of one type page from the view pager. The tests check that hidden types and
 * texts are left out, how a row and the preview show a text, the share intent, and switching tabs.
 * They also check that a viewer's long press is refused while an admin's opens a delete dialog,
 * and that closing the screen before or after the types arrive passes quietly.
 */
package com.ma.movie.activity.funny.txt;

import static com.ma.movie.Screens.count;
import static com.ma.movie.Screens.longPress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ma.movie.Backend;
import com.ma.movie.R;
import com.ma.movie.Screens;
import com.ma.movie.activity.MainActivity;
import com.ma.movie.model.FunImgModel;
import com.ma.movie.model.FunnyTxtTypeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** 笑文: the type tabs, a type's texts, the preview and its share, and the admin's delete. */
@RunWith(RobolectricTestRunner.class)
public class FunnyTxtTest {
  /**
   * Set by each openPage call; the first test reads the preview, tabs and started intents from it,
   * so it only holds the screen opened last.
   */
  private MainActivity main;

  @Test
  public void textsTabListsVisibleTypesAndPreviewSharesTitleAndText() {
    // Three types are saved with the middle one hidden by setHide(1), so the tab strip should hold
    // two tabs in saved order.
    Backend.save(new FunnyTxtTypeModel().setName("冷笑话"));
    Backend.save(new FunnyTxtTypeModel().setName("藏起的").setHide(1));
    Backend.save(new FunnyTxtTypeModel().setName("段子"));
    // The detail is HTML; the row is expected to show the paragraph text with the br tag turned
    // into a line break.
    Backend.save(text("企鹅", "冷笑话", "<p>企鹅走路<br />摇摇摆摆</p>"));
    // A hidden text of a visible type; count(list) being 1 shows it is left out.
    Backend.save(text("藏", "冷笑话", "看不见").setHide(1));
    Backend.save(text("别的", "段子", "另一页"));

    ListView list = openPage(0);
    // The indicator's first child holds the tab views, one per visible type.
    ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
    assertEquals(2, tabs.getChildCount());
    assertEquals("冷笑话", ((TextView) tabs.getChildAt(0)).getText().toString());
    assertEquals("段子", ((TextView) tabs.getChildAt(1)).getText().toString());
    assertEquals(1, count(list));
    // Index 1, not 0, is read as the first text row, as getItemAtPosition(1) on the other page
    // also assumes.
    View row = list.getChildAt(1);
    assertEquals("企鹅", Screens.text(row, R.id.txt_title));
    // trim() limits the comparison to the text itself, keeping the inner line break.
    assertEquals("企鹅走路\n摇摇摆摆", Screens.text(row, R.id.txt_detail).trim());

    // Tapping a row's detail opens the preview overlay with the same title and text.
    row.findViewById(R.id.txt_detail).performClick();
    View preview = main.findViewById(R.id.rlay_preview);
    assertEquals(View.VISIBLE, preview.getVisibility());
    assertEquals("企鹅", Screens.text(preview, R.id.txt_title));
    assertEquals("企鹅走路\n摇摇摆摆", Screens.text(preview, R.id.txt_detail).trim());
    // Share goes out as a chooser wrapping an ACTION_SEND intent; the text is the title in 《》
    // followed by each detail line, joined by CRLF, so 企鹅 with two lines becomes three
    // CRLF-separated lines.
    preview.findViewById(R.id.img_share).performClick();
    Intent chooser = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("text/plain", send.getType());
    assertEquals("《企鹅》\r\n企鹅走路\r\n摇摇摆摆", send.getStringExtra(Intent.EXTRA_TEXT));
    assertEquals("《企鹅》", send.getStringExtra(Intent.EXTRA_TITLE));

    // Closing the preview sets it to GONE, not INVISIBLE.
    preview.findViewById(R.id.img_out_screen).performClick();
    assertEquals(View.GONE, preview.getVisibility());
    // Tapping the second tab shows the second pager page, whose list holds only the 段子 text, so
    // each page loads its own type.
    tabs.getChildAt(1).performClick();
    ListView other = ((ViewGroup) main.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.lv_data);
    assertTrue(other.isShown());
    assertFalse(list.isShown());
    assertEquals("别的", ((FunImgModel) other.getItemAtPosition(1)).getTitle());
  }

  @Test
  public void adminsLongPressDeletesTextAfterTheDialogAnotherUsersDoesNothing() throws Exception {
    Backend.save(new FunnyTxtTypeModel().setName("冷笑话"));
    FunImgModel joke = Backend.save(text("企鹅", "冷笑话", "企鹅走路"));
    // A non-admin: longPress answering false means the list did not take the press, and no dialog
    // was created.
    Backend.login("看客", false);
    ListView list = openPage(0);
    assertFalse(longPress(list, 1));
    assertNull(ShadowAlertDialog.getLatestAlertDialog());

    Backend.login("管理员", true);
    // openPage runs again after the admin login so a fresh MainActivity builds the list for that
    // user.
    list = openPage(0);
    assertTrue(longPress(list, 1));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // The dialog message is 确定删除 followed by the row's objectId.
    assertEquals("确定删除" + joke.getObjectId(), shadowOf(dialog).getMessage().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // After the confirm and Backend.idle(), the list is empty and the FunImgModel row is gone from
    // the backend store.
    Backend.idle();
    assertEquals(0, count(list));
    assertNull(Backend.row("FunImgModel", joke.getObjectId()));
  }

  @Test
  public void leavingBeforeTheTypesOrTheTextsArriveIsQuiet() {
    Backend.save(new FunnyTxtTypeModel().setName("冷笑话"));
    Backend.save(text("企鹅", "冷笑话", "企鹅走路"));
    // Closes once before the type pages exist and once after; the test passes as long as neither
    // run throws.
    leaveTextsTab(false);
    leaveTextsTab(true);
  }

  /** Opens the 笑文 tab, lets the types in if asked (the pages then ask for their texts), and closes the main screen. */
  private static void leaveTextsTab(boolean afterTypes) {
    // setup() takes the activity through create, start and resume.
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    Backend.idle();
    ((ViewGroup) controller.get().findViewById(R.id.bottom_navigation_bar)).getChildAt(2).performClick();
    ViewGroup pages = controller.get().findViewById(R.id.viewpager);
    // Runs main-looper tasks one at a time until the pager has pages, so the close comes right
    // after the types land.
    while (afterTypes && pages.getChildCount() == 0) {
      shadowOf(Looper.getMainLooper()).runOneTask();
    }
    // Lifecycle order pause, stop, destroy; Backend.idle() runs after destroy, so any work still
    // pending meets a closed screen.
    controller.pause().stop().destroy();
    Backend.idle();
  }

  /**
   * Builds an unsaved text row; callers can still chain setHide on it before saving.
   */
  private static FunImgModel text(String title, String type, String detail) {
    return new FunImgModel().setTitle(title).setType(type).setDetail(detail);
  }

  /** Starts the main screen, opens the 笑文 tab and the type page at index, and lays its list out. */
  private ListView openPage(int index) {
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    Backend.idle();
    ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(2).performClick();
    Backend.idle();
    ListView list = ((ViewGroup) main.findViewById(R.id.viewpager)).getChildAt(index).findViewById(R.id.lv_data);
    // populateItems creates the list's child rows from its adapter, so getChildAt and longPress
    // work without a real layout pass.
    shadowOf(list).populateItems();
    return list;
  }
}
