/*
 * Shows a paged, pull-to-refresh list of GIF records fetched from Bmob, ten per page, newest
 * first. onCreateView binds the views, wires up the list and starts the first query. loadData
 * builds its offset from the shared page counter, and its callback goes to onDataLoaded or
 * onLoadError. Both of those stop the list's indicators and switch the progress layout between
 * content, empty and error. Logged-in admins can long-press a row to delete it on the server and
 * from the adapter.
 */
package com.ma.movie.activity.funny.img;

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
import com.ma.movie.adapter.funny.FunnyGifListAdapter;
import com.ma.movie.model.FunImgModel;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

import lib.util.ToastUtil;
import lib.widget.FrameProgressLayout;
import lib.xlistview.XListView;

public class FunnyGifFragment extends BaseFragment implements FunnyGifListAdapter.ZanListener,XListView.XListViewListener {

	View rootView = null;
	@Bind(R.id.frame_progress)FrameProgressLayout frameProgress;
    @Bind(R.id.lv_data)XListView lvData;
    /**
     * The 1-based page that the next query fetches. Only a non-empty result in onDataLoaded
     * advances it.
     */
    int page = 1;

    //设置每页加载的条目的数量
    int pageSize = 10;
    FunnyGifListAdapter adapter;

    /**
     * The last scroll position seen by onScroll. The visible and total counts are refreshed only
     * when the first visible position changes.
     */
    public int firstVisibleItem = 0;
    public int visibleItemCount = 0;
    public int totalItemCount = 0;

    //listView的初始化
    private void initListView() {
        // The fragment itself is passed in as the adapter's ZanListener, so the adapter's zan
        // requests drive the loading dialog below.
        adapter = new FunnyGifListAdapter(getActivity(),this);

        lvData.setAdapter(adapter);
        lvData.setXListViewListener(this);
        lvData.setPullLoadEnable(false);
        lvData.setPullRefreshEnable(true);

        lvData.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only logged-in admins get the delete dialog. For anyone else, returning false
                // leaves the long press unhandled.
                if (MyApplication.getInstance().isLogin && MyApplication.getInstance().getUserModel().isAdmin()) {
                    // Position 0 is consumed without a dialog, so only positions from 1 are cast
                    // to FunImgModel.
                    if (position < 1) {
                        return true;
                    }

                    final FunImgModel model = (FunImgModel) parent.getItemAtPosition(position);
                    new AlertDialog.Builder(getActivity()).setMessage("确定删除" + model.getObjectId()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Deletes the record on the server. The row leaves the adapter only
                            // when the delete reports no error.
                            model.delete(new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    if (e == null) {
                                        adapter.removeItem(model);
                                    } else {
                                        ToastUtil.show("操作失败");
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
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch(scrollState){
                    case SCROLL_STATE_TOUCH_SCROLL:
                        Log.e("videoTest", "SCROLL_STATE_TOUCH_SCROLL");
                        break;
                    case SCROLL_STATE_FLING:
                        Log.e("videoTest", "SCROLL_STATE_FLING");

                        break;
                    case SCROLL_STATE_IDLE:
                        Log.e("videoTest", "SCROLL_STATE_IDLE");
                        logFirstChildHeight(absListView);

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
                if (firstVisibleItem != firstVisible) {
                    firstVisibleItem = firstVisible;
                    visibleItemCount = visibleCount;
                    totalItemCount = totalCount;
                }

            }
        });
    }

    void logFirstChildHeight(AbsListView absListView){
        Log.e("videoTest","==="+absListView.getChildAt(0).getHeight());
    }

    @Override
    public void onZanStarted() {
        // Shows a loading dialog while a zan request runs. Both outcome callbacks hide it.
        showLoading("请稍后",false,false);
    }

    @Override
    public void onZanSucceeded() {
        hideLoading();
    }

    @Override
    public void onZanFailed(int code, String msg) {
        hideLoading();
    }

    //当加载了数据，但是发生了异常的时候，回调该方法
    public void onLoadError(String error) {
        //停止刷新
        lvData.stopRefresh();
        lvData.stopLoadMore();

        frameProgress.showContent();
        // showContent runs first, so a list that already has rows keeps them on screen. Only an
        // empty adapter switches to the error view.
        if(adapter!=null && adapter.getCount()==0){
            frameProgress.showError();
        }
        ToastUtil.show("加载失败啦，是不是网络有点问题呢");
    }

    //当加载数据返回时，回调该方法
    public void onDataLoaded(List<FunImgModel> list){
        //停止刷新
        lvData.stopRefresh();
        lvData.stopLoadMore();

        // An empty page ends paging. On page 1 the adapter takes the result, so a refresh that
        // finds nothing shows the empty state. On later pages the rows already shown stay.
        if(list==null || list.size()==0){
            //设置不可再加载
            lvData.setPullLoadEnable(false);
            if (page==1) {
                adapter.setItems(list);
            }
            if(adapter.getCount() == 0){
                frameProgress.showEmpty("暂无数据");
            }else{
                frameProgress.showContent();
            }
        }else{
            frameProgress.showContent();
            // Example: ten items on page 2 keep load-more on and append rows 11 to 20. Seven items
            // append rows 11 to 17 and turn load-more off.
            if(list.size()<pageSize){
                //设置不可再加载
                lvData.setPullLoadEnable(false);
            }else{
                //可以继续加载
                lvData.setPullLoadEnable(true);
            }
            // Page 1, from a first load or a refresh, replaces the rows; later pages append to
            // them.
            if (page==1) {
                adapter.setItems(list);
            }else{
                adapter.addItems(list);
            }
            // The page advances only here, so a failed request leaves it unchanged for the next
            // attempt.
            page++;
        }
    }

    @Override
    public void onRefresh() {
        // Restarts from the first page, so onDataLoaded replaces the rows instead of appending.
        page = 1;
        loadData();
    }

    public void loadData(){
        BmobQuery query = new BmobQuery<>();
        // The offset comes from the 1-based page: page 3 skips (3-1)*10 = 20 rows and asks for
        // rows 21 to 30.
        query.setSkip((page-1)*pageSize);
        query.setLimit(pageSize);
        query.addWhereEqualTo("type", "GIF");
        query.addWhereEqualTo("hide", 0);
        query.order("-createdAt");

        //执行查询方法
        query.findObjects(new FindListener<FunImgModel>() {
            @Override
            public void done(List<FunImgModel> list, BmobException e) {
                // 结果返回前已离开页面时，view 已解绑
                if (lvData == null) {
                    return;
                }
                // Both handlers use lvData and frameProgress, so the null check above must come
                // first.
                if (e != null) {
                    onLoadError(e.getMessage());
                } else {
                    onDataLoaded(list);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Uses the page that the last successful load already advanced, so no increment is needed
        // here.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_funny_list, container, false);
        // Binding must come before initListView and the frameProgress calls, because they use the
        // bound fields.
        ButterKnife.bind(this,rootView);
        initListView();

        frameProgress.showLoading();
        frameProgress.setOnClickRefreshListener(new FrameProgressLayout.OnClickRefreshListener() {
            @Override
            public void onClickRefresh() {
                // Retrying from the progress layout restarts at page 1.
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
        // Sets lvData and frameProgress to null; late query callbacks check for that before
        // touching the view.
        ButterKnife.unbind(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }
}
