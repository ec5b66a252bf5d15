/*
 * Screen with a text field and a submit button that posts the trimmed feedback text, plus the
 * intent's "custom" extra, to the feedback api. Blank input is stopped with a toast before any
 * request is made. A code 0 answer thanks the user and closes the screen. Any other code, or a
 * failure, keeps the screen open and shows the server message or the error text, so the typed text
 * stays for another try.
 */
package cn.drabevex.android.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.bind.ViewUtils;
import com.dalviria.easyandroid.helper.HttpParams;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.model.ApiResult;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Sends the user's feedback text to the server, with the "custom" extra the caller gives (for
 * example the character whose page it came from).
 */
public class FeedbackActivity extends EasyActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        TitleBar titleBar = ViewUtils.findView(this, R.id.titlebar);
        titleBar.setTitle(R.string.feedback_title);
        titleBar.setBackAction(new TitleBar.TitleBarBackAction(this));
        // The activity itself is the listener and only the submit button is registered, so onClick
        // needs no check of the view id.
        ViewUtils.setOnClickListener(this, R.id.feedback_submit, this);
    }

    @Override
    public void onClick(View v) {
        // Trimming first makes input of only spaces count as empty: "   " becomes "" and is
        // rejected.
        String content = ((EditText) ViewUtils.findView(this, R.id.feedback_content)).getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, R.string.feedback_content_empty);
            return;
        }
        // A caller that sends no extra gets null here, which goes out as an empty string so the
        // param is always present.
        String custom = getIntent().getStringExtra("custom");
        EasyHttp.post(this).url(getString(R.string.api_feedback)).params(HttpParams.buildParams(this))
                .param("content", content).param("custom", custom == null ? "" : custom)
                .observeToEasyBase().subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Throwable {
                        if (result.code == 0) {
                            ToastUtils.show(FeedbackActivity.this, R.string.feedback_success);
                            finish();
                        } else {
                            ToastUtils.show(FeedbackActivity.this, result.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        // The "" prefix keeps a null error message from reaching the toast as
                        // null.
                        ToastUtils.show(FeedbackActivity.this, "" + throwable.getMessage());
                    }
                });
    }
}
