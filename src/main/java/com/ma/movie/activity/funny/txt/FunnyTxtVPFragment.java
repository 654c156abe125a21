/*
 * Loads the visible text categories from a Bmob query and turns them into ViewPager tabs with an
 * indicator, with each tab's page built by FunnyTxtTabAdapter. Pages report back through the
 * adapter listener: a share request fills an in-fragment preview overlay, and the share button
 * there copies the title and opens a system share chooser. The last previewed title and content
 * are kept in fields so the share button can use them. The progress frame moves between loading,
 * empty, error and content states as the query finishes or is retried.
 */
package com.ma.movie.activity.funny.txt;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.ma.movie.BaseFragment;
import com.ma.movie.R;
import com.ma.movie.adapter.funny.FunnyTxtListAdapter;
import com.ma.movie.model.FunnyTxtTypeModel;

import java.util.List;

import lib.util.ToastUtil;
import lib.viewpagerindicator.TabPageIndicator;
import lib.widget.ActionPopup;
import lib.widget.FrameProgressLayout;

public class FunnyTxtVPFragment extends BaseFragment implements FunnyTxtListAdapter.OnActionListener, ActionPopup.PopupListener {
    @Bind(R.id.indicator)
    TabPageIndicator indicator;
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    @Bind(R.id.frame_progress)
    FrameProgressLayout frameProgress;
    @Bind(R.id.txt_detail)
    TextView txtDetail;
    @Bind(R.id.img_out_screen)
    ImageView imgOutScreen;
    @Bind(R.id.rlay_preview)
    LinearLayout rlayPreview;
    @Bind(R.id.txt_title)
    TextView txtTitle;
    @Bind(R.id.img_share)
    ImageView imgShare;
    /**
     * Created in setupViews with this fragment as its listener.
     */
    ActionPopup shareDialog;
    /**
     * Title and HTML body of the item last sent through onShare; the share button reads both.
     */
    String title = null;
    String content = "";
    View rootView = null;

    FunnyTxtTabAdapter tabAdapter;

    //初始化
    private void setupViews() {
        // Runs after ButterKnife.bind in onCreateView, so all bound views used below are already
        // set.
        shareDialog = new ActionPopup(getActivity(), 0, this);
        // The preview overlay starts hidden and only appears after onShare.
        rlayPreview.setVisibility(View.GONE);

        txtDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPreviewVisible(false);
            }
        });

        rlayPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPreviewVisible(false);
            }
        });

        imgOutScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPreviewVisible(false);
            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The title goes to the clipboard before the chooser opens, so it can be pasted
                // into targets that drop the subject.
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, title));
                ToastUtil.show("标题已经复制到剪切板，可选择粘贴");

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                // Turns the HTML body into plain text: opening p tags with any attributes and
                // closing p tags are removed, and each "<br />" becomes CRLF; for example "<p
                // class=a>x<br />y</p>" becomes "x\r\ny" after the quoted title line.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "《" + title + "》\r\n" + content.replaceAll("<p[^>]*>", "").replaceAll("</p>", "").replaceAll("<br />", "\r\n"));
                shareIntent.putExtra(Intent.EXTRA_TITLE, "《" + title + "》");
                // NEW_TASK lets the chosen share target start in its own task.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, title));
            }
        });

    }

    @Override
    public void onShareSelected(int resId) {

    }
//--------------- 重写接口Start----------------

    @Override
    public void onError(int code, String msg) {
        hideLoading();
    }

    public void showError(String msg) {
        frameProgress.showError();
        ToastUtil.show(msg);
    }


    /**
     * Called from a tab page; it stores the item for the share button, renders its HTML body in
     * the overlay and shows the overlay.
     */
    @Override
    public void onShare(String title, String content) {
        this.content = content;
        this.title = title;
        txtTitle.setText(title);
        txtDetail.setText(Html.fromHtml(content));
        setPreviewVisible(true);
    }


//----------------重写接口End-----------------

    public void setupTabs(List<FunnyTxtTypeModel> list) {
        // Child fragment manager, because the tab pages are nested inside this fragment.
        tabAdapter = new FunnyTxtTabAdapter(getChildFragmentManager(), list, this);
        viewpager.setAdapter(tabAdapter);
        indicator.setViewPager(viewpager);
        // A limit equal to the tab count keeps every tab page alive, so switching tabs does not
        // rebuild pages.
        viewpager.setOffscreenPageLimit(list.size());
        indicator.setVisibility(View.VISIBLE);
    }

    public void setPreviewVisible(boolean visible) {
        rlayPreview.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * A null or empty list shows the empty state and builds no tabs.
     */
    public void onDataLoaded(List<FunnyTxtTypeModel> list) {
        if (list == null || list.size() == 0) {
            frameProgress.showEmpty("暂无数据");
        } else {
            frameProgress.showContent();
            setupTabs(list);
        }
    }

    //按钮点击回调接口
    @Override
    public void onZanStart() {
        showLoading("请稍后", false, false);
    }

    @Override
    public void onZanSuccess() {
        hideLoading();
    }


    //获取顶部tab数据
    public void loadTypes() {
        BmobQuery<FunnyTxtTypeModel> query = new BmobQuery();
        // Only types whose hide field equals 0 become tabs.
        query.addWhereEqualTo("hide", 0);
        query.findObjects(new FindListener<FunnyTxtTypeModel>() {
            @Override
            public void done(List<FunnyTxtTypeModel> types, BmobException e) {
                // The callback can arrive after onDestroyView, when ButterKnife.unbind has cleared
                // the bound views; returning here avoids touching them.
                if (frameProgress == null) {
                    return;
                }
                if (e != null) {
                    showError(e.getMessage());
                } else {
                    onDataLoaded(types);
                }

            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_funny_txt, container, false);
        ButterKnife.bind(this, rootView);
        frameProgress.showLoading();
        // Retry from the error state runs the same query again.
        frameProgress.setOnClickRefreshListener(new FrameProgressLayout.OnClickRefreshListener() {
            @Override
            public void onClickRefresh() {
                loadTypes();
            }
        });
        loadTypes();
        setupViews();
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; loadTypes' callback checks frameProgress against null for this
        // case.
        ButterKnife.unbind(this);
    }
}
