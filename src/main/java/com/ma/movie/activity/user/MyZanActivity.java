/*
 * Shows the current user's ZanRelationModel records, newest first, as a paged pull-to-refresh list
 * loaded from a Bmob query. loadData fetches the page chosen by the shared page counter, then
 * hands the result to showZanList or the failure to showError, which update the list and the
 * progress frame. Refresh paths reset page to 1 before loading, so page 1 replaces the adapter
 * items while later pages append to them. Tapping a row opens the movie detail screen, and
 * onEventMainThread swaps an updated movie into a matching row.
 */
package com.ma.movie.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.ma.movie.BaseActivity;
import com.ma.movie.MyApplication;
import com.ma.movie.R;
import com.ma.movie.activity.detail.MovieDetailActivity;
import com.ma.movie.adapter.ZanListAdapter;
import com.ma.movie.model.MovieModel;
import com.ma.movie.model.ZanRelationModel;

import java.util.List;

import lib.util.ToastUtil;
import lib.widget.FrameProgressLayout;
import lib.xlistview.XListView;

public class MyZanActivity extends BaseActivity implements XListView.XListViewListener{

    @Bind(R.id.lv_data)
    XListView lvData;
    @Bind(R.id.frame_progress)
    FrameProgressLayout frameProgress;

    ZanListAdapter adapter;
    /**
     * One-based number of the next page to fetch; showZanList advances it only after a non-empty
     * result.
     */
    int page=1;
    int pageSize=10;

    private void initList() {
        adapter=new ZanListAdapter(getContext());
        lvData.setAdapter(adapter);
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped; from position 1 on, getItemAtPosition maps the tapped row
                // to its model.
                if(position>=1){
                    ZanRelationModel zanRelationModel = (ZanRelationModel) parent.getItemAtPosition(position);
                    Intent detailIntent=new Intent(getContext(), MovieDetailActivity.class);
                    detailIntent.putExtra(MovieDetailActivity.EXTRA_MOVIE_MODEL, zanRelationModel.getMovieModel());
                    startActivity(detailIntent);
                }

            }
        });

        lvData.setXListViewListener(this);
        // Load-more stays off until showZanList receives a full page.
        lvData.setPullLoadEnable(false);
        lvData.setPullRefreshEnable(true);

    }



    public void showZanList(List<ZanRelationModel> zanModels){

        lvData.stopRefresh();
        lvData.stopLoadMore();
        // On page 1 an empty or null result is set into the adapter, so a refresh that finds
        // nothing empties the list; on later pages the existing rows stay and only load-more is
        // turned off.
        if(zanModels==null || zanModels.size()==0) {
            lvData.setPullLoadEnable(false);
            if (page == 1) {
                adapter.setItems(zanModels);
            }

            if(adapter.getCount()==0){
                frameProgress.showEmpty("暂无数据");
            }else{
                frameProgress.showContent();
            }
        }
        else{

            frameProgress.showContent();



            // A short page means nothing more to fetch: with pageSize 10, 7 rows disables
            // load-more, while 10 rows enables it even if the next page turns out empty, which the
            // empty branch then handles.
            if (zanModels.size() < pageSize) {

                lvData.setPullLoadEnable(false);
            } else {
                lvData.setPullLoadEnable(true);
            }
            if (page == 1) {
                adapter.setItems(zanModels);
            } else {
                adapter.addItems(zanModels);
            }
            // Advancing only here keeps an empty or failed load from skipping rows on the next
            // request.
            page++;

        }

    }

    @Override
    public void onRefresh() {
        page=1;
        loadData();
    }

    public void showError(String error){

        lvData.stopRefresh();
        lvData.stopLoadMore();
        // Rows already listed stay visible and the failure shows only as a toast; the error state
        // appears only when the list is empty.
        frameProgress.showContent();
        if(adapter!=null && adapter.getCount()==0){
            frameProgress.showError();
        }
        ToastUtil.show(error);
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    public void loadData(){

        BmobQuery<ZanRelationModel> bmobQuery=new BmobQuery<ZanRelationModel>();
        // Skip is derived from page: page 3 with pageSize 10 skips 20 rows and returns rows 21 to
        // 30 of the newest-first order.
        bmobQuery.setSkip((page - 1) * pageSize);
        bmobQuery.setLimit(pageSize);
        bmobQuery.order("-createdAt");//倒序
        bmobQuery.include("movieModel"); // 同时查询出关联的电影信息
        // Restricts results to records whose userModel is the user held by MyApplication.
        bmobQuery.addWhereEqualTo("userModel", MyApplication.getInstance().getUserModel());
        bmobQuery.findObjects(new FindListener<ZanRelationModel>() {
            @Override
            public void done(List<ZanRelationModel> models, BmobException e) {
                if(e!=null) {
                    e.printStackTrace();
                    showError(e.getMessage());
                }
                else{
                    showZanList(models);
                }


            }
        });
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zan_list);
        ButterKnife.bind(this);

        initBase();
        initList();

        // The loading state stays up until the first result arrives; a retry from the frame
        // restarts at page 1.
        frameProgress.showLoading();
        frameProgress.setOnClickRefreshListener(new FrameProgressLayout.OnClickRefreshListener() {
            @Override
            public void onClickRefresh() {
                page = 1;
                loadData();
            }
        });
        loadData();

    }

    /**
     * Replaces the movie on the first row whose movie objectId matches the given one and redraws;
     * any later matching rows are left as they were.
     */
    public void onEventMainThread(MovieModel movieModel){
        if(movieModel==null)
            return;
        List<ZanRelationModel> zanRelationModels=adapter.getItems();
        if(zanRelationModels==null)
            return;
        for(int i=0;i< zanRelationModels.size();i++){
            if(zanRelationModels.get(i).getMovieModel().getObjectId().equals(movieModel.getObjectId())){
                zanRelationModels.get(i).setMovieModel(movieModel);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
