/*
 * Tests the comment list for a FunImgModel item. Each test saves items and comments through
 * Backend, then opens the list through open with the item as an intent extra; unlike the movie
 * tests, the intent is not parcelled. Rows are read through the Screens helpers. Publishing goes
 * through the popup that the comment button opens. The test then checks the list, the toast, the
 * item's stored commentNum and the new comment row.
 */
package com.ma.movie.activity.funny;

import static com.ma.movie.Screens.rows;
import static com.ma.movie.Screens.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ma.movie.Backend;
import com.ma.movie.R;
import com.ma.movie.Screens;
import com.ma.movie.activity.user.LoginActivity;
import com.ma.movie.model.FunImgModel;
import com.ma.movie.model.FunnyCommentModel;
import com.ma.movie.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Comments on a picture or text: the list, newest first with each user's nickname, and publishing. */
@RunWith(RobolectricTestRunner.class)
public class FunnyCommentListActivityTest {

  @Test
  public void listsTheItemsCommentsAndPublishesOneThatCounts() throws Exception {
    // commentNum starts at 2 to match the two comments this item gets below, so one publish should
    // store 3.
    FunImgModel joke = Backend.save(new FunImgModel().setTitle("企鹅").setType("冷笑话").setCommentNum(2));
    FunImgModel other = Backend.save(new FunImgModel().setTitle("别的").setType("冷笑话"));
    UserModel fan = Backend.login("老王", false);
    comment(joke, fan, "第一");
    comment(other, fan, "不在这里");
    // Logging in a second user here leaves 小李 as the current user, which is why the published
    // comment appears under that name.
    comment(joke, Backend.login("小李", false), "第二");

    FunnyCommentListActivity screen = open(joke);
    assertEquals("企鹅", ((TextView) screen.findViewById(R.id.txt_bar_title)).getText().toString());
    ListView list = screen.findViewById(R.id.lv_data);
    // Only the item's own two comments, newest first; the comment on other is left out.
    assertEquals("[小李: 第二, 老王: 第一]", rows(list, R.id.txt_name, R.id.txt_detail).toString());

    screen.findViewById(R.id.txt_comment).performClick();
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertTrue(popup.isShowing());
    ((TextView) popup.getContentView().findViewById(R.id.edit_comment)).setText("好笑");
    popup.getContentView().findViewById(R.id.publishBtn).performClick();
    Backend.idle();
    assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
    assertFalse(popup.isShowing());
    assertEquals("[小李: 好笑, 小李: 第二, 老王: 第一]", rows(list, R.id.txt_name, R.id.txt_detail).toString());
    assertEquals(3, Backend.row("FunImgModel", joke.getObjectId()).getIntValue("commentNum"));
    // The three comments saved above take indexes 0 to 2 of the table, so the published one is at
    // index 3.
    JSONObject saved = (JSONObject) Backend.table("FunnyCommentModel").get(3);
    assertEquals(joke.getObjectId(), saved.getJSONObject("item").getString("objectId"));
  }

  @Test
  public void anEmptyCommentIsRefusedAndALoggedOutTapOpensLogin() throws Exception {
    FunImgModel joke = Backend.save(new FunImgModel().setTitle("企鹅").setType("冷笑话"));
    FunnyCommentListActivity screen = open(joke);
    // With no comments, the progress frame shows the empty note.
    assertEquals("暂无数据", state(screen.findViewById(R.id.frame_progress)));
    screen.findViewById(R.id.txt_comment).performClick();
    // Nobody is logged in yet, so the comment button starts the login screen instead of opening
    // the popup.
    assertEquals(LoginActivity.class.getName(),
        shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

    Backend.login("老王", false);
    screen.findViewById(R.id.txt_comment).performClick();
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    popup.getContentView().findViewById(R.id.publishBtn).performClick();
    Backend.idle();
    assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
    assertEquals(0, Backend.table("FunnyCommentModel").size());
    // The refused publish also leaves the item's stored commentNum at 0.
    assertEquals(0, Backend.row("FunImgModel", joke.getObjectId()).getIntValue("commentNum"));
  }

  @Test
  public void tappingTheNameInAReplyOpensNothing() throws Exception {
    FunImgModel joke = Backend.save(new FunImgModel().setTitle("企鹅").setType("冷笑话"));
    comment(joke, Backend.login("老王", false), "第一", "再说一句");
    FunnyCommentListActivity screen = open(joke);
    // Row 1 holds the single comment. Its second text is a reply, shown after the user's name.
    TextView detail = Screens.row((ListView) screen.findViewById(R.id.lv_data), 1).findViewById(R.id.txt_detail);
    Spanned text = (Spanned) detail.getText();
    int at = text.toString().indexOf("老王");
    // LinkMovementMethod hands a tap to the first clickable span at its offset
    text.getSpans(at, at, ClickableSpan.class)[0].onClick(detail);
    assertNull(shadowOf(screen).getNextStartedActivity());
  }

  /** A comment whose first text is shown plain and each later one after the user's name link. */
  private static void comment(FunImgModel item, UserModel user, String... texts) {
    // One content entry per text, each carrying the same user's id and nickname.
    List<FunnyCommentModel.ContentModel> contents = new ArrayList<>();
    for (String text : texts) {
      FunnyCommentModel.ContentModel content = new FunnyCommentModel.ContentModel();
      content.setDetail(text);
      content.setUserId(user.getObjectId());
      content.setUserName(user.getNickName());
      contents.add(content);
    }
    FunnyCommentModel comment = new FunnyCommentModel();
    comment.setDetail(contents);
    comment.setUser(user);
    comment.setItem(item);
    Backend.save(comment);
  }

  /** Opens the list as a row's comment count does. */
  private static FunnyCommentListActivity open(FunImgModel item) {
    // The item goes in as an extra directly, without the parcel round trip used in the movie
    // tests.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunnyCommentListActivity.class)
        .putExtra(FunnyCommentListActivity.EXTRA_FUN_IMG_MODEL, item);
    FunnyCommentListActivity screen = Robolectric.buildActivity(FunnyCommentListActivity.class, intent).setup().get();
    Backend.idle();
    return screen;
  }
}
