/*
 * Shows the profile tab: the signed-in user's avatar and nickname, or a default image and a login
 * prompt, plus a fixed version string and six action rows. Views are bound in onCreateView and
 * released in onDestroyView. onResume refreshes the header from MyApplication every time the
 * fragment comes back, so a login finished in LoginActivity shows on return. Row taps open login
 * first when nobody is signed in (user and zan rows), open static screens, launch a QQ chat link,
 * or post an UpdateModel on the default EventBus.
 */
package com.ma.movie.activity.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ma.movie.BaseFragment;
import com.ma.movie.MyApplication;
import com.ma.movie.R;
import com.ma.movie.activity.other.AboutActivity;
import com.ma.movie.activity.other.StatementActivity;
import com.ma.movie.adapter.ImageOptions;
import com.ma.movie.model.UpdateModel;
import com.ma.movie.model.UserModel;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import lib.util.ToastUtil;

public class MineFragment extends BaseFragment {
    /**
     * Held so onCreateView can return the inflated layout after binding.
     */
    View rootView = null;

    @Bind(R.id.img_avatar)
    CircleImageView imgAvatar;
    @Bind(R.id.txt_nickname)
    TextView txtNickname;
    @Bind(R.id.txt_curr_version)
    TextView txtCurrVersion;

    @OnClick({R.id.llay_user, R.id.llay_zan, R.id.llay_statement, R.id.llay_about, R.id.llay_contact, R.id.llay_update})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llay_user:
                // With no login the tap opens LoginActivity instead of the profile; the zan row
                // below uses the same check.
                if (!MyApplication.getInstance().isLogin)
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                else startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.llay_zan:
                if (!MyApplication.getInstance().isLogin)
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                else startActivity(new Intent(getActivity(), MyZanActivity.class));
                break;
            case R.id.llay_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.llay_statement:
                startActivity(new Intent(getActivity(), StatementActivity.class));
                break;
            case R.id.llay_contact:
                // An app that handles the mqqwpa scheme opens the chat; when none is installed,
                // startActivity throws ActivityNotFoundException and a failure toast appears
                // instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000001"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.show("操作失败");
                }
                break;
            case R.id.llay_update:
                ToastUtil.show("请稍后");
                // The event carries no data; only subscribers to UpdateModel on the default bus
                // act on it.
                EventBus.getDefault().post(new UpdateModel());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        ButterKnife.bind(this, rootView);
        // The version text is a literal set here, not read from the package.
        txtCurrVersion.setText("1.0.5");
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the fragment holds no views once its layout is gone.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the header follows any login state change made while another
        // screen was on top.
        if (MyApplication.getInstance().isLogin) {
            UserModel user = MyApplication.getInstance().getUserModel();
            ImageLoader.getInstance().displayImage(user.getAvatar(), imgAvatar, ImageOptions.headImageOptions);
            txtNickname.setText(user.getNickName());
        } else {
            imgAvatar.setImageResource(R.mipmap.ic_head_default_me);
            txtNickname.setText("点击登陆");
        }
    }
}
