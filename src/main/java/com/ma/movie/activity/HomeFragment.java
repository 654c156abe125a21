/*
 * Shows the movie list from Bmob, newest first, filtered to rows whose hide field is 0, in pages
 * of pageSize. onCreateView binds the views, wires the list and starts the first load. Every fetch
 * goes through loadMovies, which sends the result to showMovies or showLoadError. The page counter
 * they share decides whether a result replaces the list or is appended. Pull-to-refresh and the
 * error retry reset page to 1, and load-more reuses the page that showMovies has already advanced.
 * Admins can long-press a row to delete it on the server. onEventMainThread swaps in an edited
 * movie by objectId.
 */
package com.ma.movie.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.ma.movie.BaseFragment;
import com.ma.movie.MyApplication;
import com.ma.movie.R;
import com.ma.movie.activity.detail.MovieDetailActivity;
import com.ma.movie.activity.search.SearchActivity;
import com.ma.movie.adapter.MovieListAdapter;
import com.ma.movie.model.MovieModel;

import java.util.List;

import lib.util.ToastUtil;
import lib.widget.FrameProgressLayout;
import lib.xlistview.XListView;

/**
 * 主页fragment
 */
public class HomeFragment extends BaseFragment
        implements MovieListAdapter.AdapterCallback, XListView.XListViewListener {

  View rootView = null;

  @Bind(R.id.lv_data)
  XListView lvData;
  MovieListAdapter adapter;
  @Bind(R.id.frame_progress)
  FrameProgressLayout frameProgress;
  /**
   * page is the 1-based number of the next page to fetch. For example, after a first full page of
   * 10, page becomes 2 and the next query skips 10 rows.
   */
  int page = 1;
  int pageSize = 10;

  private void initList() {
    adapter = new MovieListAdapter(getActivity(), this);
    lvData.setAdapter(adapter);
    lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row at position 0 is never opened. Only positions from 1 are read through
        // getItemAtPosition and cast to MovieModel.
        if (position >= 1) {
          MovieModel movie = (MovieModel) parent.getItemAtPosition(position);
          Intent intent = new Intent(getActivity(), MovieDetailActivity.class);
          intent.putExtra(MovieDetailActivity.EXTRA_MOVIE_MODEL, movie);
          startActivity(intent);
        }
      }
    });
    lvData.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // For users who are logged out or not admins, this returns false, so the press is not
        // consumed and no delete dialog appears. isLogin is tested first, so getUserModel is only
        // read when logged in.
        if (!MyApplication.getInstance().isLogin || !MyApplication.getInstance().getUserModel().isAdmin()) {
          return false;
        }
        if (position < 1) {
          return true;
        }
        final MovieModel movie = (MovieModel) parent.getItemAtPosition(position);
        new AlertDialog.Builder(getActivity())
                .setMessage("确定删除" + movie.getObjectId())
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    // The row is deleted on the server first. The adapter drops it only when the
                    // callback gets no exception, so on failure the list stays as it was and
                    // nothing is shown.
                    movie.delete(new UpdateListener() {
                      @Override
                      public void done(BmobException e) {
                        if (e == null) {
                          adapter.removeItem(movie);
                        }
                      }
                    });
                  }
                })
                .create()
                .show();
        return true;
      }
    });
    lvData.setXListViewListener(this);
    // Load-more stays off until showMovies receives a full page.
    lvData.setPullLoadEnable(false);
    lvData.setPullRefreshEnable(true);
  }


  @Override
  public void onError(int code, String msg) {
    hideLoading();
  }

  /**
   * Both pull indicators are stopped. The error view replaces the list only when the adapter is
   * empty, so a failed refresh or load-more keeps the rows already shown. The toast text is fixed.
   */
  public void showLoadError(String errorMessage) {
    lvData.stopRefresh();
    lvData.stopLoadMore();
    frameProgress.showContent();
    if (adapter != null && adapter.getCount() == 0) {
      frameProgress.showError();
    }
    ToastUtil.show("加载失败啦，是不是网络有点问题呢");
  }

  public void showMovies(List<MovieModel> data) {
    lvData.stopRefresh();
    lvData.stopLoadMore();
    // A null or empty result turns load-more off and leaves page unchanged. On page 1 the adapter
    // is given this data, which replaces what was listed before.
    if (data == null || data.size() == 0) {
      lvData.setPullLoadEnable(false);
      if (page == 1) {
        adapter.setItems(data);
      }
      // 数量不会是 -99，空数据提示实际不显示
      if (adapter.getCount() == -99) {
        frameProgress.showEmpty("暂无数据");
      } else {
        frameProgress.showContent();
      }
      return;
    }
    frameProgress.showContent();
    // A short page marks the end. For example, 7 rows with pageSize 10 turn load-more off, while
    // exactly 10 keep it on, and the next fetch may then come back empty and take the branch
    // above.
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
    // page only advances after a non-empty result, so a failed or empty fetch can be retried on
    // the same page.
    page++;
  }

  @Override
  public void onRefresh() {
    page = 1;
    loadMovies();
  }

  public void loadMovies() {
    BmobQuery<MovieModel> query = new BmobQuery<>();
    // The skip is derived from page. Page 3 gives skip (3-1)*10 = 20 and limit 10.
    query.setSkip((page - 1) * pageSize);
    query.setLimit(pageSize);
    query.order("-createdAt");
    query.addWhereEqualTo("hide", 0);
    query.findObjects(new FindListener<MovieModel>() {
      @Override
      public void done(List<MovieModel> list, BmobException e) {
        if (e != null) {
          showLoadError(e.getMessage());
          return;
        }
        showMovies(list);
      }
    });
  }

  @Override
  public void onLoadMore() {
    // page was already advanced by the last successful showMovies, so this fetches the following
    // page.
    loadMovies();
  }

  @Override
  public void onRequestStart() {
    showLoading("请稍后", false, false);
  }

  @Override
  public void onFinish() {
    hideLoading();
  }

  @OnClick(R.id.txt_search)
  public void onClick() {
    startActivity(new Intent(getActivity(), SearchActivity.class));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_home, container, false);
    ButterKnife.bind(this, rootView);
    initBase();
    initList();
    // The loading view stays up until showMovies or showLoadError switches it. Retry from the
    // error view restarts at page 1.
    frameProgress.showLoading();
    frameProgress.setOnClickRefreshListener(new FrameProgressLayout.OnClickRefreshListener() {
      @Override
      public void onClickRefresh() {
        page = 1;
        loadMovies();
      }
    });
    loadMovies();
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.unbind(this);
  }


  /**
   * Looks up the list row whose objectId matches the given movie and replaces it at the same
   * index, then notifies the adapter. Only the first match is replaced. A null movie, a null list
   * or no match changes nothing.
   */
  public void onEventMainThread(MovieModel movie) {
    if (movie == null) {
      return;
    }
    List<MovieModel> list = adapter.getItems();
    if (list == null) {
      return;
    }
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).getObjectId().equals(movie.getObjectId())) {
        list.remove(i);
        list.add(i, movie);
        adapter.notifyDataSetChanged();
        return;
      }
    }

  }
}
