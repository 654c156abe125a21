/*
 * Searches movies by title and shows the results as a paged list with pull-to-refresh and
 * load-more, and opens the detail screen when a row is tapped. The starting keyword comes from the
 * launching intent and is put into the search field; every query reads the field again, so edits
 * take effect on the next search, refresh or retry. The page field is shared by all paths: search,
 * refresh and retry reset it to 1, while showResults moves it forward only after a non-empty page
 * has arrived, so load-more asks for the following page. Movie events replace matching rows in
 * place.
 */
package com.ma.movie.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.ma.movie.BaseActivity;
import com.ma.movie.R;
import com.ma.movie.activity.detail.MovieDetailActivity;
import com.ma.movie.adapter.MovieListAdapter;
import com.ma.movie.model.MovieModel;

import java.util.List;

import lib.util.ToastUtil;
import lib.widget.FrameProgressLayout;
import lib.xlistview.XListView;

public class MovieListActivity extends BaseActivity implements MovieListAdapter.AdapterCallback, XListView.XListViewListener {
    /**
     * Intent extra key under which callers pass the starting search text.
     */
    public static String keyWord = "KeyWord";
    @Bind(R.id.lv_data)
    XListView lvData;
    @Bind(R.id.frame_progress)
    FrameProgressLayout frameProgress;
    @Bind(R.id.edit_search)
    EditText editSearch;
    @Bind(R.id.img_edit_delete)
    ImageView imgEditDelete;
    @Bind(R.id.txt_search)
    TextView txtSearch;

    private String searchText = "";
    MovieListAdapter adapter;
    /**
     * One-based number of the next page to fetch.
     */
    int page = 1;
    int pageSize = 10;

    private void initList() {

        adapter = new MovieListAdapter(getContext(), this);
        lvData.setAdapter(adapter);
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition counts the list's header row at position 0, so positions below
                // 1 are not movie rows and are ignored.
                if (position < 1) {
                    return;
                }
                MovieModel model = (MovieModel) parent.getItemAtPosition(position);
                Intent intent = new Intent(getContext(), MovieDetailActivity.class);
                intent.putExtra(MovieDetailActivity.EXTRA_MOVIE_MODEL, model);
                startActivity(intent);
            }
        });
        lvData.setXListViewListener(this);
        // Load-more stays off until a full page arrives in showResults.
        lvData.setPullLoadEnable(false);
        lvData.setPullRefreshEnable(true);
    }


//    ----------------重写接口 Start------------------

    @Override
    public void onError(int code, String msg) {
        dismissLoading();
    }


    /**
     * Both refresh and load-more spinners are stopped, because either one may have started this
     * load.
     */
    public void showResults(List<MovieModel> list) {
        lvData.stopRefresh();
        lvData.stopLoadMore();
        if (list == null || list.size() == 0) {
            lvData.setPullLoadEnable(false);
            // An empty first page clears old rows; an empty later page keeps the rows already
            // shown.
            if (page == 1) {
                adapter.setItems(list);
            }
            if (adapter.getCount() == 0) {
                frameProgress.showEmpty("暂无数据");
            } else {
                frameProgress.showContent();
            }
        } else {
            frameProgress.showContent();
            // A page shorter than pageSize is taken as the last one; for example 7 results with
            // pageSize 10 turn load-more off.
            if (list.size() < pageSize) {
                lvData.setPullLoadEnable(false);
            } else {
                lvData.setPullLoadEnable(true);
            }
            if (page == 1) {
                adapter.setItems(list);
            } else {
                adapter.addItems(list);
            }
            // Advanced only when rows arrived, so an empty or failed load repeats the same page
            // next time.
            page++;
        }
    }


    @Override
    public void onRefresh() {
        page = 1;
        loadMovies();
    }


    public void showError(String msg) {
        lvData.stopRefresh();
        lvData.stopLoadMore();
        // Rows already loaded stay visible after a failed load-more; the error state is shown only
        // when the list has nothing.
        frameProgress.showContent();
        if (adapter != null && adapter.getCount() == 0) {
            frameProgress.showError();
        }
        ToastUtil.show(msg);
    }

    @Override
    public void onLoadMore() {
        // No reset here: page already points past the last loaded page.
        loadMovies();
    }


    @Override
    public void onRequestStart() {
        showLoading("请稍后", false, false);
    }

    @Override
    public void onFinish() {
        dismissLoading();
    }


//    ----------------重写接口 End------------------

    public void loadMovies() {
        BmobQuery<MovieModel> query = new BmobQuery();
        // Skip is derived from the one-based page: page 3 with pageSize 10 skips 20 rows and takes
        // rows 21 to 30.
        query.setSkip((page - 1) * pageSize);
        query.setLimit(pageSize);
        searchText = editSearch.getText().toString().trim();
        if (!"".equals(searchText)) {
            // Matches titles that end with the entered text; an empty field applies no title
            // filter.
            query.addWhereEndsWith("title", searchText);
        }

        // Newest updates come first, so paging follows one fixed order.
        query.order("-updatedAt");
        query.findObjects(new FindListener<MovieModel>() {
            @Override
            public void done(List<MovieModel> list, BmobException e) {
                if (e != null) {
                    showError(e.getMessage());
                } else {
                    showResults(list);
                }
            }
        });
    }


    @OnClick({R.id.img_edit_delete, R.id.txt_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_edit_delete:
                editSearch.setText("");
                break;
            case R.id.txt_search:
                // A new search starts from page 1 and shows the full-screen loading state again.
                frameProgress.showLoading();
                page = 1;
                loadMovies();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_list);
        // Binding has to come before the field is filled and before initList and loadMovies use
        // the views.
        ButterKnife.bind(this);
        searchText = getIntent().getStringExtra(keyWord);
        // A missing extra leaves the field empty, which the query then treats as no filter.
        editSearch.setText(searchText == null ? "" : searchText);
        initBase();
        initList();
        frameProgress.showLoading();
        frameProgress.setOnClickRefreshListener(new FrameProgressLayout.OnClickRefreshListener() {
            @Override
            public void onClickRefresh() {
                page = 1;
                loadMovies();
            }
        });
        // The first query runs after initList, because its callback fills the adapter.
        loadMovies();
    }

    //    =========== Event Start =====================
    public void onEventMainThread(MovieModel event) {
        if (event != null) {
            List<MovieModel> list = adapter.getItems();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    MovieModel model = list.get(i);
                    if (model.getObjectId().equals(event.getObjectId())) {
                        list.remove(i);
                        list.add(i, event);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }

            }
        }
    }
    //    =========== Event End =====================
}
