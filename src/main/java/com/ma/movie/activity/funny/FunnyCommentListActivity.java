/*
 * Lists the comments on one FunImgModel in pages of ten, newest first, and lets a logged-in user
 * add one through the inherited popup. loadComments fetches the page held in page, and
 * showComments fills or extends the adapter and advances page. Pull-to-refresh and retry therefore
 * reset page to 1, while load-more just calls loadComments again. After a comment is published,
 * the image's commentNum is raised and the list reloaded from the first page. The image is posted
 * over EventBus on back press.
 */
package com.ma.movie.activity.funny;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.ma.movie.R;
import com.ma.movie.adapter.funny.FunnyCommentAdapter;
import com.ma.movie.model.FunImgModel;
import com.ma.movie.model.FunnyCommentModel;

import de.greenrobot.event.EventBus;

import java.util.List;

import lib.util.ToastUtil;
import lib.widget.FrameProgressLayout;
import lib.xlistview.XListView;

public class FunnyCommentListActivity extends FunnyCommentActivity implements XListView.XListViewListener {
    @Bind(R.id.frame_progress)
    FrameProgressLayout frameProgress;
    @Bind(R.id.lv_data)
    XListView lvData;
    @Bind(R.id.txt_bar_title)
    TextView txtBarTitle;
    /**
     * Same string value as MovieDetailActivity.EXTRA_MOVIE_MODEL; here it holds a serializable
     * FunImgModel.
     */
    public static String EXTRA_FUN_IMG_MODEL = "MOVIE_MODEl";

    FunnyCommentAdapter adapter;
    /**
     * Next page to request, starting at 1; showComments increments it after each non-empty result.
     */
    int page = 1;
    int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funny_comment_list);
        ButterKnife.bind(this);
        initCommentCallback();
        setupListView();
        funImg = (FunImgModel) getIntent().getSerializableExtra(EXTRA_FUN_IMG_MODEL);

        frameProgress.showLoading();
        if (funImg != null) {
            txtBarTitle.setText(funImg.getTitle());
            frameProgress.setOnClickRefreshListener(new FrameProgressLayout.OnClickRefreshListener() {
                @Override
                public void onClickRefresh() {
                    page = 1;
                    loadComments();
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

                funImg.increment("commentNum");
                funImg.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e == null) {
                            funImg.setCommentNum(funImg.getCommentNum() + 1);
                        } else {
                            ToastUtil.show("操作失败");
                        }
                        // The reload from page 1 happens whether or not the counter update
                        // succeeded, so the new comment shows either way.
                        page = 1;
                        loadComments();
                    }
                });
            }

            @Override
            public void onCommentFailed(int code, String errorMessage) {

            }
        };
    }

    private void setupListView() {
        adapter = new FunnyCommentAdapter(getContext(), null);
        lvData.setAdapter(adapter);
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });
        lvData.setXListViewListener(this);
        // Load-more stays off until a full page arrives.
        lvData.setPullLoadEnable(false);
        lvData.setPullRefreshEnable(true);
    }

    public void showComments(List<FunnyCommentModel> data) {
        lvData.stopRefresh();
        lvData.stopLoadMore();

        // An empty page ends paging, and on page 1 it also clears the adapter. The empty message
        // appears only if no rows remain, so an empty later page keeps the rows already loaded.
        if (data == null || data.size() == 0) {

            lvData.setPullLoadEnable(false);
            if (page == 1)
                adapter.setItems(data);
            if (adapter.getCount() == 0)
                frameProgress.showEmpty("暂无数据");
            else
                frameProgress.showContent();
            return;
        } else {
            frameProgress.showContent();
        }

        // A short page, e.g. 7 of 10, means no more rows, so load-more is turned off; exactly 10
        // keeps it on, even if the next page then turns out empty.
        if (data.size() < pageSize) {
            lvData.setPullLoadEnable(false);
        } else {
            lvData.setPullLoadEnable(true);
        }

        if (page == 1) {
            adapter.setItems(data);
        } else {
            adapter.addItems(data);
        }
        page++;

    }


    @OnClick({R.id.txt_comment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_comment:
                // Skipped when no image came in the Intent, since the comment would have no
                // target.
                if (funImg != null)
                    showCommentPopupWindow(view);
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadComments();
    }

    public void showLoadError(String errorMessage) {

        // Rows already loaded stay visible and only a toast shows; the full error view appears
        // only when the list is empty.
        frameProgress.showContent();
        if (adapter != null && adapter.getCount() == 0)
            frameProgress.showError();
        ToastUtil.show(errorMessage);
    }

    @Override
    public void onLoadMore() {
        loadComments();
    }

    public void loadComments() {
        BmobQuery<FunnyCommentModel> query = new BmobQuery<FunnyCommentModel>();
        // Page 3 skips (3 − 1) × 10 = 20 rows and takes the next 10; include("user") fills the
        // user pointer and "-updatedAt" sorts newest first.
        query.setSkip((page - 1) * pageSize);
        query.setLimit(pageSize);
        query.include("user");
        query.addWhereEqualTo("item", funImg);
        query.order("-updatedAt");
        query.findObjects(new FindListener<FunnyCommentModel>() {
            @Override
            public void done(List<FunnyCommentModel> list, BmobException e) {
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
        // Lets EventBus subscribers receive the image with its updated comment count.
        EventBus.getDefault().post(funImg);
        super.onBackPressed();
    }
}
