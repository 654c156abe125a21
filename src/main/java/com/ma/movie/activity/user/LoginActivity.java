/*
 * Signs a user in to the Bmob backend either through QQ authorisation or as an anonymous visitor,
 * then writes a nickname and avatar onto that account. The QQ path runs loginByQq, then
 * QqAuthListener (reached directly or through onActivityResult), then Bmob third-party login,
 * fetchQqUserInfo and saveUserInfo. The visitor path runs loginAsVisitor, signUp, loginWithUser
 * and then saveUserInfo. Every failure branch ends in onLoginError, which toasts and hides the
 * loading dialog, and success ends in onLoginSuccess, which leaves the screen.
 */
package com.ma.movie.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.alibaba.fastjson.JSON;
import com.ma.movie.BaseActivity;
import com.ma.movie.MyApplication;
import com.ma.movie.R;
import com.ma.movie.model.UserModel;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import lib.cache.FileObjectCache;
import lib.util.ToastUtil;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.SecureRandom;

public class LoginActivity extends BaseActivity {

    /**
     * Created lazily in loginByQq and then reused; QqAuthListener and fetchQqUserInfo read its
     * openid and token, so they rely on loginByQq having run first.
     */
    Tencent tencent;

    private final SecureRandom secureRandom = new SecureRandom();

    private String randomToken() {
        // 130 random bits written in base 32 give at most 26 characters (130 / 5 = 26); the result
        // serves both as the visitor password and as part of the username.
        return new BigInteger(130, secureRandom).toString(32);
    }

    private void loginByQq() {
        if (tencent == null) {
            tencent = Tencent.createInstance(getString(R.string.appid_qq), getApplicationContext());
        }
        // Clears any earlier QQ session held by this instance before a new login starts.
        tencent.logout(this);
        showLoading("授权中...", false, false);
        tencent.login(this, "all", new QqAuthListener());
    }

    class QqAuthListener implements IUiListener {
        @Override
        public void onComplete(Object value) {
            if (value != null) {
                // The QQ SDK hands over the auth result as a JSONObject; optString returns an
                // empty string rather than null for a missing key.
                JSONObject jsonObject = (JSONObject) value;
                tencent.setOpenId(jsonObject.optString("openid"));
                tencent.setAccessToken(jsonObject.optString("access_token"), jsonObject.optString("expires_in"));
                // Bmob's third-party auth takes the token, the expiry and the openid that the
                // Tencent instance now holds; the expiry is turned into a string by concatenation.
                BmobUser.BmobThirdUserAuth authInfo = new BmobUser.BmobThirdUserAuth("qq", tencent.getAccessToken(),
                        tencent.getExpiresIn() + "", tencent.getOpenId());
                BmobUser.loginWithAuthData(authInfo, new LogInListener<JSONObject>() {
                    @Override
                    public void done(JSONObject o, BmobException e) {
                        if (e == null) {
                            // The QQ profile is fetched only after the Bmob login succeeds,
                            // because saveUserInfo updates the current Bmob user.
                            fetchQqUserInfo();
                        } else {
                            onLoginError(-100, "登陆失败");
                        }
                    }
                });
            } else {
                onLoginError(-100, "授权登陆失败");
            }
        }

        @Override
        public void onCancel() {
            onLoginError(-100, "授权登陆取消");
        }

        @Override
        public void onError(UiError e) {
            onLoginError(-100, e.errorMessage);
        }
    }

    private void fetchQqUserInfo() {
        UserInfo qqTokenUserInfo = new UserInfo(this, tencent.getQQToken());
        qqTokenUserInfo.getUserInfo(new IUiListener() {
            @Override
            public void onError(UiError error) {
                onLoginError(-100, error.errorMessage);
            }

            @Override
            public void onCancel() {
                onLoginError(-100, "授权登陆取消");
            }

            @Override
            public void onComplete(Object value) {
                JSONObject jsonObject = (JSONObject) value;
                // The nickname and figureurl_2 fields of the QQ profile become the account's
                // nickname and avatar.
                saveUserInfo(jsonObject.optString("nickname"), jsonObject.optString("figureurl_2"));
            }
        });
    }

    /**
     * code is not read. Prefixing msg with an empty string turns a null message into the text
     * "null" instead of passing null to the toast.
     */
    public void onLoginError(int code, String msg) {
        ToastUtil.show("" + msg);
        dismissLoading();
    }

    /**
     * Logs in with the username and password already set on user, and on success names the account
     * 游客 with an empty avatar.
     */
    public void loginWithUser(UserModel user) {
        user.login(new SaveListener<UserModel>() {
            @Override
            public void done(UserModel user, BmobException e) {
                if (e == null) {
                    saveUserInfo("游客", "");
                } else {
                    onLoginError(-100, "登陆失败");
                }
            }
        });
    }

    public void saveUserInfo(String nickName, String avatar) {
        // Prefers the user cached in MyApplication and falls back to Bmob's current user, which
        // the login step before this call has just set.
        UserModel user = MyApplication.getInstance().getUserModel();
        if (user == null) {
            user = BmobUser.getCurrentUser(UserModel.class);
        }
        user.setAvatar(avatar);
        user.setNickName(nickName);
        // On a successful update the screen is closed first, then the fresh current user is cached
        // in MyApplication and saved as JSON in the file cache under the UserModel class name.
        user.update(user.getObjectId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e != null) {
                    onLoginError(-100, e.getMessage());
                } else {
                    onLoginSuccess();
                    UserModel currentUser = BmobUser.getCurrentUser(UserModel.class);
                    MyApplication.getInstance().setUser(currentUser);
                    FileObjectCache cache = FileObjectCache.getInstance(getContext());
                    cache.save(JSON.toJSONString(currentUser), UserModel.class.getSimpleName(), false);
                }
            }
        });
    }

    public void loginAsVisitor() {
        showLoading("请稍后", false, false);

        // 注册一个用户即游客，实现匿名登陆
        UserModel user = new UserModel();
        // Kept in a final local so the same password can be set again on the user returned by
        // signUp, which loginWithUser then logs in with.
        final String password = randomToken();
        // The current time in milliseconds followed by a 26-character token makes a clash between
        // two visitor usernames unlikely.
        user.setUsername(System.currentTimeMillis() + "" + randomToken());
        user.setPassword(password);
        user.signUp(new SaveListener<UserModel>() {
            @Override
            public void done(UserModel user, BmobException e) {
                if (e != null) {
                    Log.e("login", e.getMessage());
                    onLoginError(-100, "登陆失败");
                } else {
                    user.setPassword(password);
                    user.setNickName("游客");
                    loginWithUser(user);
                }
            }
        });
    }

    public void onLoginSuccess() {
        ToastUtil.show("登陆成功");
        dismissLoading();
        // Leaves the login screen once the profile has been saved.
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 11101 go to the Tencent SDK, which passes them to a new
        // QqAuthListener, the same as a direct callback.
        if (requestCode == 11101)
            Tencent.handleResultData(data, new QqAuthListener());
    }

    @OnClick({R.id.img_login_by_qq, R.id.img_login_by_visitor})
    public void onClick(View view) {
        // Tells the two bound images apart by view id.
        switch (view.getId()) {
            case R.id.img_login_by_qq:
                loginByQq();
                break;
            case R.id.img_login_by_visitor:
                loginAsVisitor();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding after setContentView lets the generated binder find both images in the inflated
        // layout.
        ButterKnife.bind(this);
    }
}
