/*
 * Shows the signed-in user's avatar and nickname, or a default image and a not-logged-in label,
 * and offers logout. onCreate opens the login screen for a user who is not logged in. onResume
 * redraws from the application-wide login flag and user model each time the screen comes back, so
 * it shows a login made in the other screen. The logout button clears the shared user and the
 * cached user file, signs out of Bmob, then leaves.
 */
package com.ma.movie.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bmob.v3.BmobUser;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alibaba.fastjson.JSON;
import com.ma.movie.BaseActivity;
import com.ma.movie.MyApplication;
import com.ma.movie.R;
import com.ma.movie.adapter.ImageOptions;
import com.ma.movie.model.UserModel;

import de.hdodenhof.circleimageview.CircleImageView;

import lib.cache.FileObjectCache;

public class UserInfoActivity extends BaseActivity {

    @Bind(R.id.img_avatar)
    CircleImageView imgAvatar;
    @Bind(R.id.txt_name)
    TextView txtName;
    @Bind(R.id.txt_phone)
    TextView txtPhone;
    @Bind(R.id.btn_out)
    Button btnOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        ButterKnife.bind(this);

        // The login screen opens on top of this one, so returning from it runs onResume, which
        // redraws for the new state.
        if(!MyApplication.getInstance().isLogin){
            Intent loginIntent=new Intent(getContext(), LoginActivity.class);
            startActivity(loginIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The model is fetched before the check but used only on the logged-in branch.
        UserModel userModel=MyApplication.getInstance().getUserModel();
        if(MyApplication.getInstance().isLogin) {
            ImageLoader.getInstance().displayImage(userModel.getAvatar(), imgAvatar, ImageOptions.headImageOptions);
            txtName.setText(userModel.getNickName());
            btnOut.setVisibility(View.VISIBLE);
        }
        else{
            imgAvatar.setImageResource(R.mipmap.ic_head_default_me);
            txtName.setText("还没登陆");
            // The logout button is hidden when no one is logged in.
            btnOut.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.btn_out)
    public void onClick() {
        MyApplication.getInstance().setUser(null);
        // 清除本地缓存的用户信息
        FileObjectCache.getInstance(getContext()).save(JSON.toJSONString(""), UserModel.class.getSimpleName(), false);

        BmobUser.logOut();
        // After logout the screen closes instead of redrawing itself.
        onBackPressed();
    }
}
