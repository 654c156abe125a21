/*
 * Pages through one movie's comments from Bmob into a pull-to-refresh XListView, newest update
 * first, and raises the movie's comment count when a comment is published. onCreate reads the
 * movie from the intent and starts loadComments, whose answer goes to showComments or
 * showLoadError. The shared page field drives paging: onRefresh resets it to 1, and each non-empty
 * answer advances it, so onLoadMore fetches the next page. Going back posts the movie on EventBus
 * so its changed count can reach other screens.
 */
package com.ma.movie.activity.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.ma.movie.R;
import com.ma.movie.adapter.MovieCommentAdapter;
import com.ma.movie.model.CommentModel;
import com.ma.movie.model.MovieModel;

import de.greenrobot.event.EventBus;

import java.util.List;

import lib.util.ToastUtil;
import lib.widget.FrameProgressLayout;
import lib.xlistview.XListView;

/**
 * The comments of a movie, ten a page; MovieDetailActivity opens it with EXTRA_MOVIE.
 */
public class MovieCommentListActivity extends MovieCommentActivity implements XListView.XListViewListener {
    public static final String EXTRA_MOVIE = "MOVIE";

    FrameProgressLayout frameProgress;
    XListView lvData;

    MovieCommentAdapter adapter;
    /**
     * The 1-based page the next loadComments asks for; only a non-empty answer in showComments
     * moves it on.
     */
    int page = 1;
    int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funny_comment_list);
        frameProgress = findViewById(R.id.frame_progress);
        lvData = findViewById(R.id.lv_data);
        TextView txtBarTitle = findViewById(R.id.txt_bar_title);
        findViewById(R.id.txt_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored when the intent carried no movie, the same case that leaves the error
                // state showing.
                if (movieModel != null)
                    showCommentPopupWindow(v);
            }
        });
        initCommentCallback();
        adapter = new MovieCommentAdapter(getContext(), null);
        lvData.setAdapter(adapter);
        lvData.setXListViewListener(this);
        // Load more stays off until showComments receives a full page.
        lvData.setPullLoadEnable(false);
        lvData.setPullRefreshEnable(true);
        movieModel = (MovieModel) getIntent().getSerializableExtra(EXTRA_MOVIE);

        // Without a movie the error replaces the loading view and no query is run, because
        // loadComments filters on the movie.
        frameProgress.showLoading();
        if (movieModel != null) {
            txtBarTitle.setText(movieModel.getTitle());
            frameProgress.setOnClickRefreshListener(new FrameProgressLayout.OnClickRefreshListener() {
                @Override
                public void onClickRefresh() {
                    onRefresh();
                }
            });
            loadComments();
        } else {
            frameProgress.showError();
        }
    }

    private void initCommentCallback() {
        commentCallback = new CommentCallback() {
            @Override
            public void onCommentPublished() {
                // Asks the server to add one to commentNum, and bumps the local copy only when the
                // update succeeds. The refresh runs either way, so the new comment is listed even
                // if the count failed.
                movieModel.increment("commentNum");
                movieModel.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e == null) {
                            movieModel.setCommentNum(movieModel.getCommentNum() + 1);
                        } else {
                            ToastUtil.show("操作失败");
                        }
                        onRefresh();
                    }
                });
            }

            @Override
            public void onCommentFailed(int code, String errorMessage) {

            }
        };
    }

    public void showComments(List<CommentModel> data) {
        lvData.stopRefresh();
        lvData.stopLoadMore();

        // An empty answer ends paging. Rows from earlier pages stay shown, and only an empty list
        // gets the empty state.
        if (data == null || data.size() == 0) {
            lvData.setPullLoadEnable(false);
            if (adapter.getCount() == 0)
                frameProgress.showEmpty("暂无数据");
            else
                frameProgress.showContent();
            return;
        }
        frameProgress.showContent();
        // A full page may have more behind it: 10 rows offer load more, 7 rows do not. If the
        // total is an exact multiple of ten, the next pull comes back empty and the branch above
        // turns it off.
        lvData.setPullLoadEnable(data.size() >= pageSize);

        // Page 1, from the first load or a refresh, replaces the list, and later pages append to
        // it.
        if (page == 1) {
            adapter.setItems(data);
        } else {
            adapter.addItems(data);
        }
        page++;
    }

    public void showLoadError(String errorMessage) {
        lvData.stopRefresh();
        lvData.stopLoadMore();
        // The error view is shown only when nothing is listed, so a failed load-more keeps its
        // rows and only shows a toast.
        frameProgress.showContent();
        if (adapter.getCount() == 0)
            frameProgress.showError();
        ToastUtil.show(errorMessage);
    }

    @Override
    public void onRefresh() {
        // Back to page 1 so showComments replaces the list instead of appending.
        page = 1;
        loadComments();
    }

    @Override
    public void onLoadMore() {
        // No change to page here, because showComments already advanced it past the last page
        // loaded.
        loadComments();
    }

    public void loadComments() {
        BmobQuery<CommentModel> query = new BmobQuery<CommentModel>();
        // Page 3, for example, skips (3-1)*10 = 20 rows and takes rows 21 to 30.
        query.setSkip((page - 1) * pageSize);
        query.setLimit(pageSize);
        // The user that each comment points to comes back with it, not only as a pointer.
        query.include("user");
        query.addWhereEqualTo("item", movieModel);
        query.order("-updatedAt");
        query.findObjects(new FindListener<CommentModel>() {
            @Override
            public void done(List<CommentModel> list, BmobException e) {
                if (e != null) {
                    showLoadError(e.getMessage());
                } else {
                    showComments(list);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Posts the movie before closing, so a subscriber gets the comment count as changed on
        // this screen.
        EventBus.getDefault().post(movieModel);
        super.onBackPressed();
    }
}
