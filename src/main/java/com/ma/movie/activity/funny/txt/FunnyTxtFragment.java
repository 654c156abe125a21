/*
 * Shows one category's items in a pull-to-refresh list, paged from Bmob ten at a time, newest
 * first, filtered by the category name from the fragment arguments and by hide equal to 0. The
 * page field holds the number of the next page to request. loadData turns it into a skip offset,
 * and showResults advances it after each non-empty result. Refresh and the error-state retry reset
 * it to 1, so page-1 results replace the list while later pages are appended. Logged-in admins can
 * long-press an item to delete it on the server.
 */
package com.ma.movie.activity.funny.txt;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.ma.movie.BaseFragment;
import com.ma.movie.MyApplication;
import com.ma.movie.R;
import com.ma.movie.adapter.funny.FunnyTxtListAdapter;
import com.ma.movie.model.FunImgModel;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

import lib.util.ToastUtil;
import lib.widget.FrameProgressLayout;
import lib.xlistview.XListView;

public class FunnyTxtFragment extends BaseFragment implements lib.xlistview.XListView.XListViewListener {
    @Bind(R.id.lv_data)
    XListView lvData;
    @Bind(R.id.frame_progress)
    FrameProgressLayout frameProgress;
    FunnyTxtListAdapter adapter;
    /**
     * The listener must be set through setListener before onCreateView runs, because setupListView
     * hands it to the adapter when the adapter is created.
     */
    FunnyTxtListAdapter.OnActionListener listener;
    View rootView = null;
    /**
     * This is the argument key under which FunnyTxtTabAdapter stores the category name.
     */
    public static String ARG_TYPE = "type";
    int page = 1;
    int pageSize = 10;
    private String category = "";

    /** 设置ListView */
    private void setupListView() {
        adapter = new FunnyTxtListAdapter(getActivity(), listener);
        lvData.setAdapter(adapter);
        lvData.setXListViewListener(this);
        // Load-more stays off until a full page has arrived; showResults turns it on.
        lvData.setPullLoadEnable(false);
        lvData.setPullRefreshEnable(true);
        lvData.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // For anyone other than a logged-in admin, the method returns false, so the long
                // press is not consumed.
                if(MyApplication.getInstance().isLogin && MyApplication.getInstance().getUserModel().isAdmin()) {
                    // Position 0 is consumed without a dialog, and only positions from 1 on are
                    // cast to FunImgModel.
                    if(position < 1) {
                        return true;
                    }
                    final FunImgModel model = (FunImgModel) parent.getItemAtPosition(position);
                    new AlertDialog.Builder(getActivity()).setMessage("确定删除" + model.getObjectId())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The item is deleted on the server first. It is removed from
                                    // the adapter only when the callback reports no error, so a
                                    // failed delete leaves the list unchanged.
                                    model.delete(new UpdateListener() {
                                        @Override
                                        public void done(BmobException e) {
                                            if(e == null) {
                                                adapter.removeItem(model);
                                            }
                                        }
                                    });
                                }
                            }).create().show();
                    return true;
                }
                return false;
            }
        });

        lvData.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch(scrollState) {

                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Log.e("videoTest", "SCROLL_STATE_IDLE");
                        // At idle the scroll listener logs the height of the first attached child;
                        // the other states only log their names.
                        logFirstChildHeight(view);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Log.e("videoTest", "SCROLL_STATE_TOUCH_SCROLL");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Log.e("videoTest", "SCROLL_STATE_FLING");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });

    }

    void logFirstChildHeight(AbsListView absListView) {
        Log.e("videoTest", "===" + absListView.getChildAt(0).getHeight());
    }

    public void setListener(FunnyTxtListAdapter.OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * 显示错误信息
     */
    public void showError(String msg) {
        // 刷新完毕
        lvData.stopRefresh();
        lvData.stopLoadMore();
        frameProgress.showContent();
        // 若是第一页,则显示加载失败
        if(adapter != null && adapter.getCount() == 0) {
            frameProgress.showError();
        }
        ToastUtil.show("加载失败啦，是不是网络有点问题呢");
    }

    /**
     * 显示结果
     */
    public void showResults(List<FunImgModel> results) {
        // 刷新完毕
        lvData.stopRefresh();
        lvData.stopLoadMore();
        // For an empty result, page 1 still replaces the list, so a refresh that returns nothing
        // clears old items. page is not advanced, and load-more is turned off.
        if(results == null || results.size() == 0) {
            lvData.setPullLoadEnable(false);
            if(page == 1) {
                adapter.setItems(results);
            }
            if(adapter.getCount() == 0) {
                frameProgress.showEmpty("暂无数据");
            } else {
                frameProgress.showContent();
            }
            return;
        }
        // 隐藏进度框
        frameProgress.showContent();
        // 显示内容
        // 不足一页时禁止上拉加载更多
        if(results.size() < pageSize) {
            lvData.setPullLoadEnable(false);
        } else {
            lvData.setPullLoadEnable(true);
        }
        if(page == 1) {
            adapter.setItems(results);
        } else {
            adapter.addItems(results);
        }
        // Advancing only here keeps page pointing at the next page to fetch. For example, after a
        // full first page, page becomes 2 and the next skip is 10.
        page++;
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData();
    }

    /** 加载数据 */
    public void loadData() {
        BmobQuery<FunImgModel> query = new BmobQuery<FunImgModel>();
        // For example, page 3 with pageSize 10 skips 20 rows and fetches at most 10.
        query.setSkip((page - 1) * pageSize);
        query.setLimit(pageSize);
        query.addWhereEqualTo("type", category);
        query.addWhereEqualTo("hide", 0);
        // The leading minus sorts by createdAt in descending order, so the newest items come
        // first.
        query.order("-createdAt");
        query.findObjects(new FindListener<FunImgModel>() {
            @Override
            public void done(List<FunImgModel> list,
                             BmobException e) {
                // After onDestroyView unbinds the views, lvData is null, so a response that
                // arrives later is dropped.
                if(lvData == null) {
                    return;
                }
                if(e != null) {
                    showError(e.getMessage());
                } else {
                    showResults(list);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // loadData requests the page that showResults has already advanced to, so nothing else
        // needs to change here.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_funny_list, container, false);
        ButterKnife.bind(this, rootView);
        setupListView();
        Bundle bundle = getArguments();
        if(bundle != null) {
            // Without arguments, category keeps its initial empty string.
            category = bundle.getString(ARG_TYPE);
        }
        frameProgress.showLoading();
        frameProgress.setOnClickRefreshListener(new lib.widget.FrameProgressLayout.OnClickRefreshListener() {
            @Override
            public void onClickRefresh() {
                page = 1;
                loadData();

            }
        });
        loadData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any video players still running are released whenever the fragment pauses.
        JCVideoPlayer.releaseAllVideos();
    }
}
