/*
 * Shows one movie's web page with its like and comment counts, taking the movie from the launching
 * Intent. onCreate records a view, asks the server whether the logged-in user already likes the
 * movie, and embeds a WebViewFragment for the movie's URL. Taps on the bottom bar open the comment
 * list, open the inherited comment popup, or toggle the like. Each counter change queues an
 * increment, calls update, and adjusts the local count by hand only once the server confirms. The
 * shared movieModel is posted over EventBus on back press so subscribers see the new counts.
 */
package com.ma.movie.activity.detail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.ma.movie.MyApplication;
import com.ma.movie.R;
import com.ma.movie.activity.WebViewFragment;
import com.ma.movie.activity.user.LoginActivity;
import com.ma.movie.model.MovieModel;
import com.ma.movie.model.ZanRelationModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import lib.util.ToastUtil;
import lib.widget.FrameProgressLayout;

/**
 * Uses movieModel, commentCallback and showCommentPopupWindow from MovieCommentActivity; none of
 * them are declared here.
 */
public class MovieDetailActivity extends MovieCommentActivity {
    @Bind(R.id.frame_progress)
    FrameProgressLayout frameProgress;
    WebViewFragment webFragment;
    @Bind(R.id.txt_support)
    TextView txtSupport;
    @Bind(R.id.txt_comment_list)
    TextView txtCommentList;

    /**
     * Intent extra key holding a serializable MovieModel; its string value is the same as
     * FunnyCommentListActivity.EXTRA_FUN_IMG_MODEL.
     */
    public static String EXTRA_MOVIE_MODEL = "MOVIE_MODEl";

    private void updateCounts(MovieModel movie) {
        txtCommentList.setText("" + movie.getCommentNum());
        txtSupport.setText("" + movie.getZanNum());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        initBase();
        // initCommentCallback only stores a listener whose body touches views when a comment is
        // later published, so it may run before ButterKnife.bind fills the view fields.
        initCommentCallback();
        ButterKnife.bind(this);
        // May be null when the extra is missing; incrementSeeNum returns early in that case, and
        // the branch below then shows the error state.
        movieModel = (MovieModel) getIntent().getSerializableExtra(EXTRA_MOVIE_MODEL);
        incrementSeeNum();
        // Sends the like-state query asynchronously; the button is set when the answer arrives,
        // which is after the content below is already shown.
        loadZanState();
        // The loading state is replaced at once below, since the movie arrives complete in the
        // Intent and nothing here waits for the network before showing content.
        frameProgress.showLoading();


        if (movieModel != null) {
            updateCounts(movieModel);
            frameProgress.showContent();
            showWebFragment(movieModel.getWebUrl());
        } else {
            frameProgress.showError();
        }
    }

    private void initCommentCallback() {
        // Runs when onCommentPublished is called. The server commentNum goes up by one, and only
        // on success do the local copy and label follow, e.g. 7 becomes 8; on failure the count
        // stays and a toast appears.
        commentCallback = new MovieCommentActivity.CommentCallback() {
            @Override
            public void onCommentPublished() {
                movieModel.increment("commentNum");
                movieModel.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e == null) {
                            movieModel.setCommentNum(movieModel.getCommentNum() + 1);
                            txtCommentList.setText("" + movieModel.getCommentNum());
                        } else {
                            ToastUtil.show("操作失败");
                        }
                    }
                });
            }

            @Override
            public void onCommentFailed(int code, String errorMessage) {

            }
        };
    }

    /**
     * One handler serves all three bottom-bar views; ButterKnife routes the clicks by id.
     */
    @OnClick({R.id.txt_support, R.id.txt_comment, R.id.txt_comment_list})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_comment_list:
                Intent intent = new Intent(getContext(), MovieCommentListActivity.class);
                intent.putExtra(MovieCommentListActivity.EXTRA_MOVIE, movieModel);
                startActivity(intent);
                break;
            case R.id.txt_comment:
                showCommentPopupWindow(view);
                break;
            case R.id.txt_support:
                // Liking needs a user, so guests are sent to login and nothing is queried.
                if (!MyApplication.getInstance().isLogin) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }

                // The dialog stays up until the last callback of whichever chain runs; each branch
                // below calls dismissLoading exactly once.
                showLoading("请稍后", false, false);

                // Toggle the like: remove an existing relation or create a new one
                BmobQuery<ZanRelationModel> query = new BmobQuery<ZanRelationModel>();
                query.addWhereEqualTo("userModel", MyApplication.getInstance().getUserModel());
                query.addWhereEqualTo("movieModel", movieModel);
                query.findObjects(new FindListener<ZanRelationModel>() {
                    @Override
                    public void done(List<ZanRelationModel> list, BmobException e) {

                        if (e != null) {
                            dismissLoading();
                            e.printStackTrace();
                            ToastUtil.show("操作失败");
                        } else {
                            ZanRelationModel model = new ZanRelationModel();
                            model.setMovieModel(movieModel).setUserModel(MyApplication.getInstance().getUserModel());
                            // Any match means the user already likes the movie; only the first row
                            // is deleted, identified by its objectId on a fresh model.
                            if (list != null && list.size() != 0) {
                                model.setObjectId(list.get(0).getObjectId());
                                model.delete(new UpdateListener() {
                                    @Override
                                    public void done(BmobException e) {
                                        if (e != null) {
                                            dismissLoading();
                                            e.printStackTrace();
                                            ToastUtil.show("操作失败");
                                        } else {
                                            // Trace: zanNum 5 on a liked movie, relation deleted,
                                            // server zanNum 4, then local 4 shown and button reset
                                            // to unliked.
                                            movieModel.increment("zanNum", -1);
                                            movieModel.update(new UpdateListener() {
                                                @Override
                                                public void done(BmobException e) {
                                                    dismissLoading();
                                                    if (e == null) {
                                                        movieModel.setZanNum(movieModel.getZanNum() - 1);
                                                        txtSupport.setText("" + movieModel.getZanNum());
                                                        updateSupportButton(0);
                                                    } else {
                                                        // The relation is already gone at this point, so the
                                                        // button shows unliked even though the counter
                                                        // update failed and the label keeps the old count.
                                                        updateSupportButton(0);
                                                        ToastUtil.show("操作失败");
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });

                            } else {
                                // No relation exists, so a new one is saved; only after it
                                // succeeds is the counter raised, e.g. 5 to 6, and the button
                                // turned red.
                                model.save(new SaveListener() {
                                    @Override
                                    public void done(Object o, BmobException e) {
                                        if (e != null) {
                                            dismissLoading();
                                            e.printStackTrace();
                                            ToastUtil.show("操作失败");
                                        } else {
                                            movieModel.increment("zanNum");
                                            movieModel.update(new UpdateListener() {
                                                @Override
                                                public void done(BmobException e) {
                                                    dismissLoading();
                                                    if (e == null) {
                                                        updateSupportButton(1);
                                                        movieModel.setZanNum(movieModel.getZanNum() + 1);
                                                        txtSupport.setText("" + movieModel.getZanNum());
                                                    } else {
                                                        // The relation was saved, so the button shows liked
                                                        // even though the counter could not be raised.
                                                        updateSupportButton(1);
                                                        ToastUtil.show("操作失败");
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Only set once showWebFragment has run, which does not happen when no movie arrived.
        if (webFragment != null)
            webFragment.destroyWebView();
        super.onDestroy();
    }

    /**
     * Named for greenrobot EventBus main-thread delivery. When this activity is registered, a
     * posted MovieModel replaces the current one and refreshes both counts; null posts are
     * ignored.
     */
    public void onEventMainThread(MovieModel model) {
        if (model != null) {
            this.movieModel = model;
            updateCounts(movieModel);
        }
    }

    /**
     * 1 draws the filled icon in red, 0 the outline icon in dark grey, and any other value leaves
     * the button unchanged. setBounds is required because setCompoundDrawables, unlike its
     * intrinsic-bounds variant, draws nothing without bounds.
     */
    public void updateSupportButton(int zanState) {
        if (zanState == 1) {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_good_ch);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            txtSupport.setCompoundDrawables(drawable, null, null, null);
            txtSupport.setTextColor(Color.RED);
        } else if (zanState == 0) {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_good_un);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            txtSupport.setCompoundDrawables(drawable, null, null, null);
            txtSupport.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public void onBackPressed() {
        // Posting the possibly updated model lets EventBus subscribers pick up the changed counts
        // before the screen closes.
        EventBus.getDefault().post(movieModel);
        closeActivity();
    }

    @Override
    public void onPause() {
        // The fragment is told about pause before super.onPause and about resume before
        // super.onResume; it stays null until showWebFragment runs.
        if (webFragment != null) {
            webFragment.setPaused(true);
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        if (webFragment != null) {
            webFragment.setPaused(false);
        }
        super.onResume();
    }

    public void showWebFragment(String webUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("url", webUrl);
        bundle.putBoolean("webCanZoom", false);
        webFragment = new WebViewFragment();
        webFragment.setArguments(bundle);
        // Added into the R.id.content container; onCreate calls this once, and any further call
        // would add another fragment.
        getSupportFragmentManager().beginTransaction().add(R.id.content, webFragment).commit();
    }


    /**
     * The server seeNum goes up by one, and the local copy follows only if the update succeeds;
     * failures are silent.
     */
    public void incrementSeeNum() {
        if (movieModel == null) {
            return;
        }
        movieModel.increment("seeNum");
        movieModel.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    if (movieModel != null)
                        movieModel.setSeeNum(movieModel.getSeeNum() + 1);
                }
            }
        });

    }

    /**
     * Two single-condition queries joined with and() find relations matching both the current user
     * and this movie. Any row means liked. An error or an empty result is shown as not liked,
     * after the error is printed.
     */
    public void loadZanState() {
        BmobQuery<ZanRelationModel> userQuery = new BmobQuery<>();
        userQuery.addWhereEqualTo("userModel", MyApplication.getInstance().getUserModel());

        BmobQuery<ZanRelationModel> movieQuery = new BmobQuery<>();
        movieQuery.addWhereEqualTo("movieModel", movieModel);

        List<BmobQuery<ZanRelationModel>> queries = new ArrayList<>();
        queries.add(userQuery);
        queries.add(movieQuery);
        BmobQuery<ZanRelationModel> query = new BmobQuery<>();
        query.and(queries);
        query.findObjects(new FindListener<ZanRelationModel>() {
            @Override
            public void done(List<ZanRelationModel> list, BmobException e) {
                if (e != null || list == null || list.size() == 0) {
                    if (e != null)
                        e.printStackTrace();
                    updateSupportButton(0);
                } else {
                    updateSupportButton(1);
                }
            }
        });
    }
}
