/*
 * Shows the stored user's avatar and nick name and lets the user edit the nick name in an input
 * dialog. A non-empty new name is sent through UserApi's update request. A code 0 answer replaces
 * the stored user through UserManager.saveUser, the screen is redrawn from storage, and RESULT_OK
 * tells the calling screen that the user changed. The screen closes itself when no user is stored.
 */
package cn.drabevex.android.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import cn.drabevex.android.R;

import com.google.gson.JsonObject;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.bind.ViewUtils;
import com.dalviria.easyandroid.dialog.EasyInputDialogFragment;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * The signed-in user's avatar and nick name; tapping the nick name changes it on the server.
 */
public class UserBaseInfoActivity extends EasyActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_base_info_activity);
        TitleBar titleBar = ViewUtils.findView(this, R.id.titlebar);
        titleBar.setTitle(R.string.user_base_info_title);
        titleBar.setBackAction(new TitleBar.TitleBarBackAction(this));
        // Only the nick name view is registered, so onClick serves that view alone.
        ViewUtils.setOnClickListener(this, R.id.user_base_info_nick_name, this);
        // showUser may call finish() here, so without a stored user the screen closes before it is
        // shown.
        showUser();
    }

    private void showUser() {
        // The user is read from the preferences each time rather than kept in a field, so the
        // redraw after saveUser picks up the new name.
        UserBase user = UserManager.getUser(this);
        if (user == null) {
            finish();
            return;
        }
        // avatar_default is given as the placeholder, and circle() asks for a round image.
        ImageLoader.with(this).load(user.getAvatar()).placeholder(R.drawable.avatar_default).circle().into(ViewUtils.findView(this, R.id.user_base_info_avatar));
        ViewUtils.setText(this, R.id.user_base_info_nick_name, user.getNickName());
    }

    @Override
    public void onClick(View v) {
        UserBase user = UserManager.getUser(this);
        // The dialog opens with the current name filled in, so it can be edited rather than
        // retyped.
        EasyInputDialogFragment.newInstance().setTitleId(R.string.user_base_info_nick_name).setContent(user.getNickName())
                .setNegativeTextId(android.R.string.cancel, null)
                .setPositiveTextId(android.R.string.ok, new EasyInputDialogFragment.InputClickListener() {
                    @Override
                    public void onClick(EasyInputDialogFragment dialog, EditText edit) {
                        String nickName = edit.getText().toString().trim();
                        // A name that trims to empty is dropped without a message: "  " sends no
                        // request and leaves the old name.
                        if (!TextUtils.isEmpty(nickName)) {
                            updateNickName(nickName);
                        }
                    }
                }).showInActivity(this);
    }

    private void updateNickName(String nickName) {
        // Only the nickName field is sent; the answer is read as raw JSON because saveUser checks
        // the code and "data" of the login format itself.
        UserApi.buildUpdateUserRequest(this, "nickName", nickName).observeToJson().subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject result) throws Throwable {
                // The answer carries the changed user, which is stored in place of the old one.
                if (UserManager.saveUser(UserBaseInfoActivity.this, result, UserApi.LoginInfo.TYPE_TOKEN, false) != null) {
                    // RESULT_OK is set only after a successful save, so the caller can refresh its
                    // own copy of the user.
                    setResult(RESULT_OK);
                    showUser();
                } else {
                    // On a non-zero code nothing is stored and the old name stays on screen; the
                    // server's message is shown instead.
                    ToastUtils.show(UserBaseInfoActivity.this, result.get("message").getAsString());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Throwable {
                ToastUtils.show(UserBaseInfoActivity.this, "" + throwable.getMessage());
            }
        });
    }
}
