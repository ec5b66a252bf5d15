/*
 * Shows the signed-in user's card above a list of menu entries, and reloads the user by a token
 * login on pull-to-refresh. onViewCreated reads two argument flags, which the constructor sets to
 * "1", binds the views and sends every entry's clicks to onClick. It also sets visibility from the
 * flags, a stored preference, the push device token and the channel. updateUserInfoView fills the
 * card from the cached user and the partner level, and runs on resume while the fragment is
 * visible and after each refresh. Coming back from the profile screen starts a refresh, whose
 * token-login result is saved through UserManager and then redrawn in onUserDataLoaded.
 */
package cn.drabevex.android.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.dailycoupon.partner.DaogouPartnerInfoFragment;
import cn.drabevex.dailycoupon.partner.DaogouPartnerManager;
import cn.drabevex.dailycoupon.ui.goods.GoodsBrowsingHistoryActivity;

import com.google.gson.JsonObject;
import com.dalviria.easyandroid.ChannelUtils;
import com.dalviria.easyandroid.EasyFragment;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.bind.ViewUtils;
import com.dalviria.easyandroid.helper.ClickUtils;
import com.dalviria.easyandroid.helper.PreferenceUtils;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.helper.codec.UserCodeUtils;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.helper.system.ActivityUtils;
import com.dalviria.easyandroid.helper.system.ClipboardUtils;
import com.dalviria.easyandroid.helper.system.MarketUtils;
import com.dalviria.easyandroid.util.res.ResUtils;
import com.dalviria.easyandroid.util.umeng.UmengEventUtils;
import com.dalviria.easyandroid.util.umeng.UmengPushHelper;
import com.dalviria.easyandroid.view.swiperefreshlayout.RefreshLayout;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Locale;

public class UserMineFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private RefreshLayout refreshLayout;

    private TextView nickNameView;
    private ImageView avatarView;
    private TextView userTypeView;
    private TextView joinPartnerView;
    private View codeLayout;
    private TextView codeContentView;
    private LinearLayout daogouPartnerInfoLayout;

    /**
     * Each section is enabled only when its flag is exactly "1". Any other value, including null,
     * hides it.
     */
    private String daogouPartnerFlag;
    private String daogouHistoryFlag;

    /**
     * Sets both sections to shown by default. onViewCreated calls getString on getArguments()
     * without a null check, so it relies on these arguments being present.
     */
    public UserMineFragment() {
        putArgument("showDaogouPartner", "1");
        putArgument("showDaogouHistory", "1");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_mine_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        daogouPartnerFlag = getArguments().getString("showDaogouPartner");
        daogouHistoryFlag = getArguments().getString("showDaogouHistory");

        avatarView = ViewUtils.findView(view, R.id.user_mine_avatar);
        nickNameView = ViewUtils.findView(view, R.id.user_mine_nick_name);
        userTypeView = ViewUtils.findView(view, R.id.user_mine_user_type);
        codeLayout = ViewUtils.findView(view, R.id.user_mine_code_layout);
        codeContentView = ViewUtils.findView(view, R.id.user_mine_code_content);
        joinPartnerView = ViewUtils.findView(view, R.id.user_mine_join_partner);

        daogouPartnerInfoLayout = ViewUtils.findView(view, R.id.user_mine_daogou_partner_info_layout);

        refreshLayout = ViewUtils.findView(view, R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        // An empty titlebarColor falls back to the resource color. Any other value goes to
        // Color.parseColor, which throws IllegalArgumentException for text it cannot parse.
        ViewUtils.setBackgroundColor(view, R.id.user_mine_user_info, TextUtils.isEmpty(titlebarColor) ? ContextCompat.getColor(activity, R.color.titlebar_background) : Color.parseColor(titlebarColor));
        ViewUtils.setOnClickListener(view, R.id.user_mine_user_info, this);
        ViewUtils.setOnClickListener(view, R.id.user_mine_code_copy, this);
        ViewUtils.setOnClickListener(view, R.id.user_mine_join_partner, this);
        ViewUtils.setOnClickListener(view, R.id.user_mine_browsing_history, this);
        ViewUtils.setOnClickListener(view, R.id.user_mine_notification, this);
        ViewUtils.setOnClickListener(view, R.id.user_mine_feedback, this);
        ViewUtils.setOnClickListener(view, R.id.user_mine_haoping, this);
        ViewUtils.setOnClickListener(view, R.id.user_mine_setting, this);

        ViewUtils.setVisible(view, R.id.user_mine_browsing_history, TextUtils.equals(daogouHistoryFlag, "1"));

        // The preference default is "", so the notification entry stays hidden until the value "1"
        // has been stored.
        ViewUtils.setVisible(view, R.id.user_mine_notification, TextUtils.equals(PreferenceUtils.getString(activity, "show_user_mine_notification", ""), "1"));

        // Feedback is offered only once a push device token is available.
        ViewUtils.setVisible(view, R.id.user_mine_feedback, !TextUtils.isEmpty(UmengPushHelper.getDeviceToken(activity)));
        ViewUtils.setVisible(view, R.id.user_mine_haoping, !ChannelUtils.isSpecialChannel(activity));

        BannerHelper.showBanner(activity, R.id.user_mine_banner_layout);

        if (TextUtils.equals(daogouPartnerFlag, "1")) {
            // commitNow attaches the child fragment at once, inside onViewCreated, and the
            // AllowingStateLoss form does not throw if state was already saved. Whether the
            // container shows is decided later, in updateUserInfoView.
            getChildFragmentManager().beginTransaction().replace(R.id.user_mine_daogou_partner_info_layout, new DaogouPartnerInfoFragment()).commitNowAllowingStateLoss();
        }

        // updateUserInfoView applies the same channel check, so the entry stays hidden after each
        // redraw.
        if (ChannelUtils.isSpecialChannel(activity)) {
            ViewUtils.setVisible(view, R.id.user_mine_join_partner, false);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops a click that ClickUtils judges too soon after the previous one, before any handler
        // runs.
        if (ClickUtils.isFastClick()) {
            return;
        }

        // The checks are separate ifs, but the ids are distinct, so at most one handler runs per
        // click.
        if (v.getId() == R.id.user_mine_user_info) {
            onUserInfoClick(v);
        }
        if (v.getId() == R.id.user_mine_code_copy) {
            onCodeCopyClick(v);
        }
        if (v.getId() == R.id.user_mine_join_partner) {
            onJoinPartnerClick(v);
        }
        if (v.getId() == R.id.user_mine_browsing_history) {
            onBrowsingHistoryClick(v);
        }
        if (v.getId() == R.id.user_mine_notification) {
            onNotificationClick(v);
        }
        if (v.getId() == R.id.user_mine_feedback) {
            onFeedbackClick(v);
        }
        if (v.getId() == R.id.user_mine_haoping) {
            onHaopingClick(v);
        }
        if (v.getId() == R.id.user_mine_setting) {
            onSettingClick(v);
        }
    }

    /**
     * Does nothing while signed out. onActivityResult refreshes on any returning result, whatever
     * the request or result code.
     */
    public void onUserInfoClick(View v) {
        if (UserManager.getUser(activity) != null) {
            UmengEventUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_USER_INFO");
            activity.startActivityForResult(new Intent(activity, UserBaseInfoActivity.class), 0);
        }
    }

    public void onCodeCopyClick(View v) {
        if (UserManager.getUser(activity) != null) {
            UmengEventUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_CODE_COPY");
            // Integer.parseInt throws NumberFormatException if the user id is not a decimal int.
            // Locale.US keeps upper-casing from changing letters under locale-specific rules, such
            // as the Turkish dotted i.
            ClipboardUtils.copy(activity, "" + UserCodeUtils.toCode(Integer.parseInt(UserManager.getUser(activity).getUserId())).toUpperCase(Locale.US));
            ToastUtils.show(activity, getString(R.string.social_copy_text_success));
        }
    }

    public void onJoinPartnerClick(View v) {
        UmengEventUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_JOIN_PARTNER");
        EasyTypeAction.startAction(activity, activity.getString(R.string.daogou_partner_info_apply), "url", "https://vendor.example/daogou/partnerApply");
    }

    public void onBrowsingHistoryClick(View v) {
        UmengEventUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_BROWSING_HISTORY");
        startActivity(new Intent(activity, GoodsBrowsingHistoryActivity.class));
    }

    public void onNotificationClick(View v) {
        UmengEventUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_NOTIFICATION");
        EasyTypeAction.startAction(activity, "消息通知", "url", "https://vendor.example/notification/list");
    }

    public void onFeedbackClick(View v) {
        UmengEventUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_FEEDBACK");
        EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.feedback.FeedbackActivity", "");
    }

    public void onHaopingClick(View v) {
        UmengEventUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_HAOPING");
        MarketUtils.openMarket(activity);
    }

    public void onSettingClick(View v) {
        UmengEventUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_SETTING");
        EasyTypeAction.startAction(activity, "", "class", "com.dalviria.easyandroid.ui.EasySettingActivity", "");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the card only while the fragment is marked as the one the user sees, for
        // example the current page in a pager.
        if (getUserVisibleHint()) {
            updateUserInfoView();
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateUserInfoView() {
        UserBase user = UserManager.getUser(activity, false);
        if (user != null) {
            ImageLoader.with(activity).load(user.getAvatar()).placeholder(R.drawable.avatar_default).circle().into(avatarView);
            nickNameView.setText(user.getNickName());
            codeContentView.setText(getString(R.string.daogou_partner_info_code_content) + ":" + UserCodeUtils.toCode(Integer.parseInt(user.getUserId())).toUpperCase(Locale.US));
        } else {
            ImageLoader.with(activity).load("").placeholder(R.drawable.avatar_default).circle().into(avatarView);
            nickNameView.setText(R.string.daogou_partner_info_user_type_0);
            codeContentView.setText("");
        }
        // Worked levels with the flag set: at 20 the partner info and code show, the join entry
        // reads "auth" and stays visible, and the type label is visible and selected. At 11 the
        // info is GONE, the code INVISIBLE, the join entry reads "apply", and the label shows
        // unselected. At 30 the join entry is GONE. Below 11 the label is INVISIBLE.
        int userType = DaogouPartnerManager.getPartnerLevel(activity);

        // Partner sections depend on the fragment argument and the partner level
        daogouPartnerInfoLayout.setVisibility(TextUtils.equals(daogouPartnerFlag, "1") && userType >= 20 ? View.VISIBLE : View.GONE);
        // INVISIBLE, not GONE, keeps the code row's space so the card layout does not shift.
        codeLayout.setVisibility(TextUtils.equals(daogouPartnerFlag, "1") && userType >= 20 ? View.VISIBLE : View.INVISIBLE);

        joinPartnerView.setText(userType  == 20 ? R.string.daogou_partner_info_auth : R.string.daogou_partner_info_apply);
        joinPartnerView.setVisibility(TextUtils.equals(daogouPartnerFlag, "1") && userType <= 20 && !ChannelUtils.isSpecialChannel(activity) ? View.VISIBLE : View.GONE);

        userTypeView.setVisibility(TextUtils.equals(daogouPartnerFlag, "1")  && userType >= 11 ? View.VISIBLE : View.INVISIBLE);
        // The resource name is built from the level; for example, level 11 looks up
        // "daogou_partner_info_user_type_11".
        userTypeView.setText(ResUtils.getStringByName(activity, "daogou_partner_info_user_type_" + userType));
        userTypeView.setSelected(userType >= 20);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner so it is not still running when the fragment comes back.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }

        // tokenLogin sends failures to this consumer too, as code -1, so the spinner is cleared in
        // both cases.
        UserApi.tokenLogin(activity, new Consumer<JsonObject>() {
            @Override
            public void accept(@NonNull JsonObject data) throws Throwable {
                onUserDataLoaded(UserManager.saveUser(activity, data, UserApi.LoginInfo.TYPE_TOKEN, false));
            }
        });
    }

    public void onUserDataLoaded(UserApi.LoginInfo loginInfo) {
        // The response can arrive after the fragment is detached. Then getString and the view
        // updates would fail, so the result is ignored.
        if (!isAdded()) {
            return;
        }

        refreshLayout.setRefreshing(false);
        updateUserInfoView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // refreshLayout is null until onViewCreated has run. A result that arrives before that
        // starts no refresh.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }
}
