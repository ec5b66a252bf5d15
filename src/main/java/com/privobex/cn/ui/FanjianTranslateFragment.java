/*
 * Converts the text in the input field to simplified or traditional Chinese characters. It lays
 * the result out as one tappable view per character and highlights the characters the conversion
 * changed. Every button wired in onViewCreated is handled by onClick. The two conversion buttons
 * store their output in translatedText, which the copy, share and clear buttons and the
 * resume-time clipboard prompt all read or reset. onViewCreated must run before any click or
 * activity result arrives, because it assigns inputEdit and outputFlow.
 */
package com.privobex.cn.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.drabevex.adplus.AdManager;
import cn.drabevex.android.user.UserManager;
import cn.drabevex.dict.hanzi.ui.HanziDetailActivity;

import com.privobex.cn.R;
import com.privobex.cn.util.FanjianDialogFragment;
import com.privobex.cn.util.SearchHistory;
import com.dalviria.easyandroid.ChannelUtils;
import com.dalviria.easyandroid.EasyFragment;
import com.dalviria.easyandroid.bind.ViewUtils;
import com.dalviria.easyandroid.helper.LogUtils;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.share.SocialShare;
import com.dalviria.easyandroid.helper.system.ActivityUtils;
import com.dalviria.easyandroid.helper.system.ClipboardUtils;
import com.dalviria.easyandroid.helper.system.KeyboardUtils;
import com.dalviria.easyandroid.helper.text.ChineseConverter;
import com.dalviria.easyandroid.util.res.DensityUtils;
import com.dalviria.easyandroid.util.umeng.UmengEventUtils;
import com.dalviria.easyandroid.view.flowlayout.FlowLayout;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import java.util.ArrayList;

public class FanjianTranslateFragment extends EasyFragment implements View.OnClickListener {
    private EditText inputEdit;
    private FlowLayout outputFlow;

    /**
     * Holds the last conversion output. It is null until the first conversion and emptied by the
     * clear button. Copy and share check it to decide whether there is anything to act on, and the
     * clipboard prompt compares against it.
     */
    private String translatedText;

    /**
     * Defaults the title bar to hidden, since onViewCreated shows it only when this argument
     * equals "1". A host that wants the title bar must overwrite the argument after construction.
     */
    public FanjianTranslateFragment() {
        putArgument("showTitleBar", "0");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fills the input with the trimmed "result" extra. Canceled results, or results without
        // that extra, leave the input untouched. Nothing is converted here; the user still has to
        // press a conversion button.
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("result")) {
            inputEdit.setText(data.getStringExtra("result").trim());
        }
    }

    @Override
    public void onClick(final View v) {
        // Hides the keyboard for every button before dispatching. The ids are tested in separate
        // ifs, so each click runs only the branch whose id matches.
        KeyboardUtils.hide(inputEdit);
        if (v.getId() == R.id.fanjian_translate_jt) {
            // An empty input shows the hint toast and leaves the previous result and its character
            // views in place.
            if (TextUtils.isEmpty(inputEdit.getText())) {
                ToastUtils.show(activity, R.string.fanjian_translate_input_hint);
            } else {
                String inputText = inputEdit.getText().toString();
                // Converts the whole string, then splits it into chars so each can be compared
                // with the input char at the same index. For example, if only the second of three
                // characters has a different simplified form, only the second view gets the
                // highlight colour.
                char[] outputChars = ChineseConverter.toSimplified(inputText).toCharArray();
                translatedText = new String(outputChars);

                // Sizes are converted from dp to pixels once per conversion. Text size is then set
                // in raw pixels, so it follows the 15dp figure rather than the user's font-scale
                // setting.
                int px_5dp = DensityUtils.dp2px(activity, 5);
                int px_15dp = DensityUtils.dp2px(activity, 15);
                // Removes the previous result's views so the flow shows only this conversion.
                outputFlow.removeAllViews();
                for (int i = 0; i < outputChars.length; i++) {
                    TextView textView = new TextView(getContext());
                    textView.setPadding(px_5dp, px_5dp, px_5dp, px_5dp);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px_15dp);
                    // Characters left unchanged by the conversion use the normal item colour;
                    // changed characters use the red colour.
                    textView.setTextColor(ContextCompat.getColor(activity, outputChars[i] == inputText.charAt(i) ? R.color.easy_item_text : R.color.c_red_crayola));
                    textView.setText(Character.toString(outputChars[i]));
                    // The character is also stored as the view's tag, so the click listener reads
                    // which character was tapped from the view itself.
                    textView.setTag(Character.toString(outputChars[i]));
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the detail screen for the single tapped character, passed in
                            // the "zi" extra.
                            activity.startActivity(new Intent(activity, HanziDetailActivity.class).putExtra("zi", v.getTag().toString()));
                        }
                    });
                    outputFlow.addView(textView);
                }

                // Only the original input is saved to history, not the converted text.
                SearchHistory.addToHistory(activity, inputText);
            }
        }
        // Same steps as the branch above, but the conversion is to traditional characters.
        if (v.getId() == R.id.fanjian_translate_ft) {
            if (TextUtils.isEmpty(inputEdit.getText())) {
                ToastUtils.show(activity, R.string.fanjian_translate_input_hint);
            } else {
                String inputText = inputEdit.getText().toString();
                char[] outputChars = ChineseConverter.toTraditional(inputText).toCharArray();
                translatedText = new String(outputChars);

                int px_5dp = DensityUtils.dp2px(activity, 5);
                int px_15dp = DensityUtils.dp2px(activity, 15);
                outputFlow.removeAllViews();
                for (int i = 0; i < outputChars.length; i++) {
                    TextView textView = new TextView(getContext());
                    textView.setPadding(px_5dp, px_5dp, px_5dp, px_5dp);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px_15dp);
                    textView.setTextColor(ContextCompat.getColor(activity, outputChars[i] == inputText.charAt(i) ? R.color.easy_item_text : R.color.c_red_crayola));
                    textView.setText(Character.toString(outputChars[i]));
                    textView.setTag(Character.toString(outputChars[i]));
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.startActivity(new Intent(activity, HanziDetailActivity.class).putExtra("zi", v.getTag().toString()));
                        }
                    });
                    outputFlow.addView(textView);
                }

                SearchHistory.addToHistory(activity, inputText);
            }
        }
        if (v.getId() == R.id.fanjian_translate_copy) {
            // Checks the last result, not the input. The hint toast therefore appears until a
            // conversion has run, and again after clear.
            if (TextUtils.isEmpty(translatedText)) {
                ToastUtils.show(activity, R.string.fanjian_translate_input_hint);
            } else {
                ToastUtils.show(activity, R.string.social_copy_success);
                // The copied text is the last conversion result, the one shown below the input.
                ClipboardUtils.copy(activity, translatedText);
            }
        }
        if (v.getId() == R.id.fanjian_translate_favorite) {
            if (UserManager.getLoginUser(activity) != null) {
                LogUtils.debug("");
            }
        }
        if (v.getId() == R.id.fanjian_translate_share) {
            // Sharing does nothing until a conversion has produced text.
            if (!TextUtils.isEmpty(translatedText)) {
                SocialShare.shareWithPermission(activity, translatedText, null, new ArrayList());
            }
        }
        if (v.getId() == R.id.fanjian_translate_clear) {
            // Resets result, input and character views together, which returns copy and share to
            // their empty-result behaviour.
            translatedText = "";
            inputEdit.setText("");
            outputFlow.removeAllViews();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fanjian_translate_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Offer to paste clipboard text that differs from the current input and result
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityInvalid(activity)) {
                    return;
                }
                final CharSequence text = ClipboardUtils.getText(activity);
                // Trimmed clipboard text is compared with both the current input and the last
                // result. Text already pasted, or copied from this screen's result, therefore does
                // not raise the prompt again.
                if (!TextUtils.isEmpty(text)
                        && !TextUtils.equals(text.toString().trim(), inputEdit.getText())
                        && !TextUtils.equals(text.toString().trim(), translatedText)) {
                    // Dismisses a prompt that may still be showing before building a new one.
                    FanjianDialogFragment.dismissIfShowing(activity);
                    FanjianDialogFragment.create()
                            .setTitleId(R.string.fanjian_translate_clipboard_title)
                            .setContentText(text.toString().trim())
                            .setPositiveButtonId(R.string.fanjian_translate_clipboard_button, new FanjianDialogFragment.OnDialogClickListener() {
                                @Override
                                public void onClick(FanjianDialogFragment dialog, int which) {
                                    inputEdit.setText(text.toString().trim());
                                    // After pasting, the clipboard is emptied, so the same text is
                                    // not offered again on the next resume.
                                    ClipboardUtils.copy(activity, "");
                                }
                            })
                            .show(activity);
                }
            }
        }, 500);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title bar is shown only when the showTitleBar argument equals "1". All six buttons
        // below route to onClick.
        TitleBar titleBar = ViewUtils.findView(view, R.id.titlebar);
        titleBar.setTitle(R.string.app_name);
        titleBar.setBackAction(new TitleBar.TitleBarBackAction(activity));
        titleBar.setVisible(TextUtils.equals(getArguments().getString("showTitleBar"), "1"));

        inputEdit = ViewUtils.findView(view, R.id.fanjian_translate_edit_input);
        outputFlow = ViewUtils.findView(view, R.id.fanjian_translate_edit_output);
        ViewUtils.setOnClickListener(view, R.id.fanjian_translate_jt, this);
        ViewUtils.setOnClickListener(view, R.id.fanjian_translate_ft, this);
        ViewUtils.setOnClickListener(view, R.id.fanjian_translate_copy, this);
        ViewUtils.setOnClickListener(view, R.id.fanjian_translate_favorite, this);
        ViewUtils.setOnClickListener(view, R.id.fanjian_translate_share, this);
        ViewUtils.setOnClickListener(view, R.id.fanjian_translate_clear, this);
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadAd() {
        // Returns without touching the ad layout when there is no network connection or ads are
        // disabled for the channel.
        if (!NetworkUtils.isConnected(activity) || !ChannelUtils.isAdEnabled(activity)) {
            return;
        }
        new AdManager().showBanner(activity, ViewUtils.findView(rootView, R.id.fanjian_translate_ad_layout), new AdManager.AdEventListener() {
            @Override
            public void onAdFailed(String adPlatform, int statusCode, String errorMessage) {
                // Each callback only records an analytics event with the platform name. Failures
                // append the status code, so platform "a" failing with status 3 is logged as
                // "a_3".
                UmengEventUtils.onEvent(activity, "ON_AD_FAILED", adPlatform + "_" + statusCode);
            }
            @Override
            public void onAdLoaded(String adPlatform) {
                UmengEventUtils.onEvent(activity, "ON_AD_LOADED", adPlatform);
            }
            @Override
            public void onAdShown(String adPlatform) {
                UmengEventUtils.onEvent(activity, "ON_AD_OPENED", adPlatform);
            }
            @Override
            public void onAdClosed(String adPlatform) {
                UmengEventUtils.onEvent(activity, "ON_AD_CLOSED", adPlatform);
            }
            @Override
            public void onAdClicked(String adPlatform) {
                UmengEventUtils.onEvent(activity, "ON_AD_CLICKED", adPlatform);
            }
        });
    }
}
