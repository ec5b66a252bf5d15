/*
 * Shows the detail page for one character named by the "zi" intent extra. loadData checks the
 * network, calls onRefresh and shows a banner ad. onRefresh fetches the character and passes
 * success or failure to showHanzi, which fills the labels, the pronunciation chips and the
 * explanation sections. Tapping a pronunciation chip calls playVoice, which caches the audio file
 * and plays it in videoPlayView. The title bar can share a short link with a QR image or toggle
 * the favorite, which refreshes the page. Lifecycle callbacks forward to the player once the base
 * class marks itself initialized.
 */
package cn.drabevex.dict.hanzi.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import app.dict.hanzi.common.font.TypefaceUtils;
import app.dict.hanzi.common.http.HanziHttp;
import cn.drabevex.adplus.AdManager;
import cn.drabevex.android.feedback.FeedbackActivity;
import cn.drabevex.android.shorturl.ShortUrl;
import cn.drabevex.android.shorturl.ShortUrlService;
import cn.drabevex.android.user.UserManager;
import cn.drabevex.dict.hanzi.entity.Hanzi;

import com.privobex.cn.R;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dalviria.easyandroid.ChannelUtils;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.http.model.ApiResult;
import com.dalviria.easyandroid.http.model.HttpResult;
import com.dalviria.easyandroid.bind.BindUtils;
import com.dalviria.easyandroid.bind.annotation.Bind;
import com.dalviria.easyandroid.bind.ViewUtils;
import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.helper.PreferenceUtils;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.share.SocialShare;
import com.dalviria.easyandroid.helper.storage.CacheUtils;
import com.dalviria.easyandroid.helper.system.ClipboardUtils;
import com.dalviria.easyandroid.helper.system.ViewCaptureUtils;
import com.dalviria.easyandroid.helper.text.EncodeUtils;
import com.dalviria.easyandroid.helper.text.HtmlUtils;
import com.dalviria.easyandroid.helper.text.ShareTextBuilder;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.utils.FileDownloadUtils;
import com.dalviria.easyandroid.imageselector.ImageDetailListActivity;
import com.dalviria.easyandroid.ui.EasySettingActivity;
import com.dalviria.easyandroid.util.res.DensityUtils;
import com.dalviria.easyandroid.util.umeng.ShareUtils;
import com.dalviria.easyandroid.util.umeng.UmengEventUtils;
import com.dalviria.easyandroid.video.VideoPlayView;
import com.dalviria.easyandroid.view.flowlayout.FlowLayout;
import com.dalviria.easyandroid.view.loadinglayout.LoadingLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

public class HanziDetailActivity extends EasyActivity implements View.OnLongClickListener, View.OnClickListener {
    @Bind(R.id.loading_layout)
    protected LoadingLayout loadingLayout; //多状态加载布局

    @Bind(R.id.hanzi_detail_is_zuichangyong)
    protected TextView zuichangyongView;
    @Bind(R.id.hanzi_detail_is_changyong)
    protected TextView changyongView;
    @Bind(R.id.hanzi_detail_is_cichangyong)
    protected TextView cichangyongView;
    @Bind(R.id.hanzi_detail_is_tongyong)
    protected TextView tongyongView;
    @Bind(R.id.hanzi_detail_is_biaozhun)
    protected TextView biaozhunView;
    @Bind(R.id.hanzi_detail_zi)
    protected TextView ziView;
    @Bind(R.id.hanzi_detail_pinyin_title)
    protected TextView pinyinTitleView;
    @Bind(R.id.hanzi_detail_pinyin)
    protected FlowLayout pinyinLayout;
    @Bind(R.id.hanzi_detail_zhuyin_title)
    protected TextView zhuyinTitleView;
    @Bind(R.id.hanzi_detail_zhuyin)
    protected FlowLayout zhuyinLayout;
    @Bind(R.id.hanzi_detail_bihua)
    protected TextView bihuaView;
    @Bind(R.id.hanzi_detail_jiegou)
    protected TextView jiegouView;
    @Bind(R.id.hanzi_detail_bushou)
    protected TextView bushouView;
    @Bind(R.id.hanzi_detail_wubi)
    protected TextView wubiView;
    @Bind(R.id.hanzi_detail_cangjie)
    protected TextView cangjieView;
    @Bind(R.id.hanzi_detail_unicode)
    protected TextView unicodeView;
    @Bind(R.id.hanzi_detail_sijiao)
    protected TextView sijiaoView;
    @Bind(R.id.hanzi_detail_zhengma)
    protected TextView zhengmaView;
    @Bind(R.id.hanzi_detail_zaozi)
    protected TextView zaoziView;
    @Bind(R.id.hanzi_detail_bishun)
    protected TextView bishunView;

    @Bind(R.id.hanzi_detail_explain_layout)
    protected LinearLayout explainLayout;

    @Bind(R.id.hanzi_detail_video_play_view)
    protected VideoPlayView videoPlayView;

    /**
     * Character from the launching intent. It is used for the detail request, the
     * favorite-independent clipboard copy and the audio referer, so it stays valid even before
     * hanzi loads.
     */
    protected String zi;
    /**
     * Pronunciation lists split from the comma-separated groups, e.g. "hǎo,hào" gives two entries.
     * They are reassigned only when the new group is non-empty, so an empty group on a refresh
     * keeps the earlier list.
     */
    protected List<String> pinyinList;
    protected List<String> zhuyinList;
    protected List<String> duyinList;
    /**
     * Last loaded detail. It stays null until the first successful response, and the share,
     * favorite, setting and feedback actions check for that.
     */
    protected Hanzi hanzi;

    @SuppressLint("SetTextI18n")
    public void showHanzi(HttpResult<Hanzi> event) {
        loadingLayout.showContent();
        ViewUtils.setVisible(this, R.id.hanzi_detail_zi_layout, true);
        if (event.code != 0 || event.data == null) {
            return;
        }

        hanzi = event.data;
        if (!TextUtils.isEmpty(hanzi.getPinyingroup())) {
            pinyinList = Arrays.asList(hanzi.getPinyingroup().split(","));
        }
        if (!TextUtils.isEmpty(hanzi.getZhuyingroup())) {
            zhuyinList = Arrays.asList(hanzi.getZhuyingroup().split(","));
        }
        if (!TextUtils.isEmpty(hanzi.getDuyingroup())) {
            duyinList = Arrays.asList(hanzi.getDuyingroup().split(","));
        }

        Typeface typeface = TypefaceUtils.getTypeface(this);
        // One typeface is applied to the character and every label. The same instance is handed to
        // the pinyin chips below.
        TypefaceUtils.setTypeface(typeface, ziView, pinyinTitleView, zhuyinTitleView, bihuaView, jiegouView, bushouView, wubiView, cangjieView, unicodeView, sijiaoView, zhengmaView, zaoziView, bishunView);

        // Each badge is shown only when its flag equals 1. Any other value, including 0, hides it
        // with GONE so it takes no space.
        zuichangyongView.setVisibility(hanzi.getIs_zuichangyong() == 1 ? View.VISIBLE : View.GONE);
        changyongView.setVisibility(hanzi.getIs_changyong() == 1 ? View.VISIBLE : View.GONE);
        cichangyongView.setVisibility(hanzi.getIs_cichangyong() == 1 ? View.VISIBLE : View.GONE);
        tongyongView.setVisibility(hanzi.getIs_tongyong() == 1 ? View.VISIBLE : View.GONE);
        biaozhunView.setVisibility(hanzi.getIs_biaozhun() == 1 ? View.VISIBLE : View.GONE);

        ziView.setBackgroundResource(R.drawable.hanzi_tian_90_background);
        ziView.setText(hanzi.getZi());
        ziView.setOnLongClickListener(this);

        pinyinTitleView.setText(getString(R.string.home_query_pinyin) + "：");
        // Both rows take their audio URLs from duyinList by index. The zhuyin row therefore plays
        // the same recording as the pinyin entry at the same position.
        fillPinyinViews(pinyinLayout, typeface, pinyinList, duyinList);
        zhuyinTitleView.setText(getString(R.string.hanzi_detail_zhuyin) + "：");
        fillPinyinViews(zhuyinLayout, typeface, zhuyinList, duyinList);

        bihuaView.setText(getString(R.string.home_query_bihua) + "：" + hanzi.getBihua());
        // The structure word is dropped from the value, so "左右结构" displays as "左右".
        jiegouView.setText(getString(R.string.home_query_jiegou) + "：" + hanzi.getJiegou().replace("结构", ""));
        bushouView.setText(getString(R.string.home_query_bushou) + "：" + hanzi.getBushou());
        wubiView.setText(getString(R.string.hanzi_detail_wubi) + "：" + hanzi.getWubi());
        cangjieView.setText(getString(R.string.hanzi_detail_cangjie) + "：" + hanzi.getCangjie());
        unicodeView.setText(getString(R.string.hanzi_detail_unicode) + "：" + hanzi.getUnicode());
        sijiaoView.setText(getString(R.string.hanzi_detail_sijiao) + "：" + hanzi.getSijiao());
        zhengmaView.setText(getString(R.string.hanzi_detail_zhengma) + "：" + hanzi.getZhengma());
        zaoziView.setText(getString(R.string.hanzi_detail_zaozi) + "：" + hanzi.getZaozi());
        bishunView.setText(getString(R.string.hanzi_detail_bishun) + "：" + hanzi.getBishun());

        // Sections are appended in call order, after those of an earlier load are removed. Only
        // non-empty ones get a view, and only the kxzd section passes a picture URL.
        explainLayout.removeAllViews();
        if (!TextUtils.isEmpty(hanzi.getJbjs())) {
            addExplainView(getString(R.string.hanzi_detail_jbjs), hanzi.getJbjs(), "");
        }
        if (!TextUtils.isEmpty(hanzi.getXxjs())) {
            addExplainView(getString(R.string.hanzi_detail_xxjs), hanzi.getXxjs(), "");
        }
        if (!TextUtils.isEmpty(hanzi.getKxzd())) {
            addExplainView(getString(R.string.hanzi_detail_kxzd), hanzi.getKxzd(), hanzi.getKxzdpic());
        }
        if (!TextUtils.isEmpty(hanzi.getSwjz())) {
            addExplainView(getString(R.string.hanzi_detail_swjz), hanzi.getSwjz(), "");
        }
        if (!TextUtils.isEmpty(hanzi.getEnglish())) {
            addExplainView(getString(R.string.hanzi_detail_english), hanzi.getEnglish(), "");
        }

        // Runs after every successful load. A favorite toggle that ends in onRefresh therefore
        // updates the title-bar icon here.
        updateFavorite();
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadData() {
        if (NetworkUtils.isConnected(this)) {
            // Shows the spinner before the request starts. showHanzi replaces it with the content
            // once the response or error is handled.
            loadingLayout.showLoading("");
            onRefresh();
            if (ChannelUtils.isAdEnabled(this)) {
                // The banner appears only when the build channel enables ads. Every ad callback
                // only records an analytics event tagged with the ad type.
                new AdManager().showBanner(this, ViewUtils.findView(this, R.id.hanzi_detail_ad_layout), new AdManager.AdEventListener() {
                    @Override
                    public void onAdLoaded(String type) {
                        UmengEventUtils.onEvent(HanziDetailActivity.this, "ON_AD_LOADED", type);
                    }

                    @Override
                    public void onAdShown(String type) {
                        UmengEventUtils.onEvent(HanziDetailActivity.this, "ON_AD_OPENED", type);
                    }

                    @Override
                    public void onAdClosed(String type) {
                        UmengEventUtils.onEvent(HanziDetailActivity.this, "ON_AD_CLOSED", type);
                    }

                    @Override
                    public void onAdClicked(String type) {
                        UmengEventUtils.onEvent(HanziDetailActivity.this, "ON_AD_CLICKED", type);
                    }

                    @Override
                    public void onAdFailed(String type, int errCode, String errMessage) {
                        // The failure event tag joins the ad type and error code with an underscore.
                        UmengEventUtils.onEvent(HanziDetailActivity.this, "ON_AD_FAILED", type + "_" + errCode);
                    }
                });
            }

        } else {
            // Without a network no request is made. The retry listener calls loadData again, so
            // the connectivity check repeats on each tap.
            loadingLayout.showError(getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadData();
                }
            });
        }
    }

    public void updateFavorite() {
        if (hanzi != null) {
            // A favorited value of 1 selects the filled icon and any other value selects the
            // outline one. Nothing changes while hanzi is null.
            ViewUtils.setImageResource(HanziDetailActivity.this, R.id.hanzi_detail_titlebar_favorite, hanzi.getFavorited() == 1 ? R.drawable.ic_action_favorited : R.drawable.ic_action_favorite);
        }
    }

    @Override
    public void onClick(View v) {
        // These checks are separate ifs rather than else-ifs. Because a view has one id, at most
        // one branch runs per click.
        if (v.getId() == R.id.hanzi_detail_titlebar_back) {
            onBackPressed();
        }

        if (v.getId() == R.id.hanzi_detail_titlebar_setting && hanzi != null) {
            startActivity(new Intent(this, EasySettingActivity.class));
        }

        if (v.getId() == R.id.hanzi_detail_titlebar_feedback && hanzi != null) {
            // The feedback screen gets a context string that carries the character's unicode
            // value, so a report can be traced to this entry.
            startActivity(new Intent(this, FeedbackActivity.class).putExtra("custom", "http://dict-app.example/dict/hanziDetail?code=" + hanzi.getUnicode()));
        }

        if (v.getId() == R.id.hanzi_detail_titlebar_share && hanzi != null) {
            LoadingDialogFragment.newInstance().show(this);
            // The link carries the unicode value and the current user's id. It falls back to an
            // empty uid when no user is stored, so sharing also works when logged out.
            String uid = UserManager.getUser(HanziDetailActivity.this, false) != null ? UserManager.getUser(this, false).getUserId() : "";
            String url = EasyHttp.getUrl(this, "http://share-link.example/dict/hanziDetail").param("ucode", hanzi.getUnicode()).param("uid", uid).toString();
            ShortUrlService.shorten(this, url, new Consumer<HttpResult<ShortUrl>>() {
                @Override
                public void accept(HttpResult<ShortUrl> event) throws Throwable {
                    LoadingDialogFragment.hide(HanziDetailActivity.this);
                    // Starts from the long URL and switches to the short one only when the
                    // shortening call reports code 0.
                    String url = event.data.getLongUrl();
                    if (event.code == 0) {
                        url = event.data.getShortUrl();
                    }

                    ShareTextBuilder title = new ShareTextBuilder();
                    // The title looks like 字[pinyin group]. Description lines are added only for
                    // fields that hold a value, e.g. the stroke line only when the count is above
                    // 0.
                    title.append(hanzi.getZi()).append("[").append(hanzi.getPinyingroup()).append("]");

                    ShareTextBuilder desc = new ShareTextBuilder();
                    if (hanzi.getBihua() > 0) {
                        desc.append(getString(R.string.home_query_bihua)).append(":").append(Integer.toString(hanzi.getBihua())).append("\n");
                    }
                    if (!TextUtils.isEmpty(hanzi.getBushou())) {
                        desc.append(getString(R.string.home_query_bushou)).append(":").append(hanzi.getBushou()).append("\n");
                    }
                    if (!TextUtils.isEmpty(hanzi.getJiegou())) {
                        desc.append(getString(R.string.home_query_jiegou)).append(":").append(hanzi.getJiegou()).append("\n");
                    }
                    if (!TextUtils.isEmpty(hanzi.getWubi())) {
                        desc.append(getString(R.string.hanzi_detail_wubi)).append(":").append(hanzi.getWubi()).append("\n");
                    }

                    // Captures the rendered character block as a bitmap. It is then combined with
                    // a QR code for the link, giving the image attached to the shared web card.
                    Bitmap bitmap = ViewCaptureUtils.capture(ViewUtils.findView(HanziDetailActivity.this, R.id.hanzi_detail_zi_layout));
                    Bitmap qrcode = SocialShare.composeQrCode(HanziDetailActivity.this, "扫码查看详细解释", url, bitmap);

                    UMWeb web = new UMWeb(url, title.toString(), desc.toString(), new UMImage(HanziDetailActivity.this, qrcode));
                    ShareUtils.shareWithStoragePermission(HanziDetailActivity.this, web, null);
                }
            });
        }

        // Favorite needs a logged-in user and loaded detail. Otherwise the tap does nothing at
        // all, with no prompt.
        if (v.getId() == R.id.hanzi_detail_titlebar_favorite && UserManager.getLoginUser(this) != null && hanzi != null) {
            LoadingDialogFragment.newInstance().show(this);
            HanziHttp.favorite(this, "hanzi", hanzi.getZi()).observeToEasyBase().subscribe(new Consumer<ApiResult>() {
                @Override
                public void accept(ApiResult event) throws Throwable {
                    LoadingDialogFragment.hide(HanziDetailActivity.this);
                    if (event != null) {
                        ToastUtils.show(HanziDetailActivity.this, event.message);
                        // On success the whole detail is fetched again rather than flipping the
                        // flag locally. The icon then reflects the server's favorited value
                        // through showHanzi.
                        if (event.code == 0) {
                            onRefresh();
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    // The dialog is hidden on both paths so a failed request does not leave it
                    // covering the screen.
                    LoadingDialogFragment.hide(HanziDetailActivity.this);
                    ToastUtils.show(HanziDetailActivity.this, throwable.getMessage());
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zi = getIntent().getStringExtra("zi");
        // Finishes before setContentView, so nothing is inflated or bound for a launch without a
        // character.
        if (TextUtils.isEmpty(zi)) {
            finish();
            return;
        }

        setContentView(R.layout.hanzi_detail_activity);
        BindUtils.bind(this);
        ViewUtils.setOnClickListener(this, R.id.hanzi_detail_titlebar_back, this);
        ViewUtils.setOnClickListener(this, R.id.hanzi_detail_titlebar_setting, this);
        ViewUtils.setOnClickListener(this, R.id.hanzi_detail_titlebar_feedback, this);
        ViewUtils.setOnClickListener(this, R.id.hanzi_detail_titlebar_share, this);
        ViewUtils.setOnClickListener(this, R.id.hanzi_detail_titlebar_favorite, this);

        // Before Lollipop, vector drawables referenced from resources need the AppCompat switch
        // turned on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !AppCompatDelegate.isCompatVectorFromResourcesEnabled()) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShareUtils.release(this);
        // The player is touched only after the base class sets initialized. The null check covers
        // a player view that was never bound.
        if (initialized) {
            if (videoPlayView != null) {
                videoPlayView.onDestroy();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.hanzi_detail_zi) {
            ToastUtils.show(HanziDetailActivity.this, R.string.social_copy_success);
            // Copies the intent's character, not hanzi.getZi(). Returning true consumes the long
            // press so no click follows it.
            ClipboardUtils.copy(HanziDetailActivity.this, zi);
            return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (initialized) {
            if (videoPlayView != null) {
                videoPlayView.onPause();
            }
        }
    }

    public void onRefresh() {
        // The shared entry point for the first load and for refreshes after a favorite change.
        // Each call starts a new request.
        HanziHttp.detail(this, zi).observeToEasyObject(Hanzi.class).subscribe(new Consumer<HttpResult<Hanzi>>() {
            @Override
            public void accept(@NonNull HttpResult<Hanzi> event) throws Throwable {
                showHanzi(event);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Throwable {
                // A failure becomes a result with code -1 and no data. showHanzi then reveals the
                // content area and returns early.
                showHanzi(new HttpResult<Hanzi>(-1, throwable.getMessage(), null, null));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Visibility is re-read on every resume, so changes made in the settings screen show up on
        // return. A missing preference counts as true.
        ViewUtils.setVisible(this, R.id.hanzi_detail_zhuyin_layout, PreferenceUtils.getBoolean(this, "setting_show_zhuyin", true));
        ViewUtils.setVisible(this, R.id.hanzi_detail_cangjie_layout, PreferenceUtils.getBoolean(this, "setting_show_cangjie", true));
        ViewUtils.setVisible(this, R.id.hanzi_detail_sijiao_layout, PreferenceUtils.getBoolean(this, "setting_show_sijiao", true));
        if (initialized) {
            if (videoPlayView != null) {
                videoPlayView.onResume();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (initialized) {
            if (videoPlayView != null) {
                videoPlayView.onStart();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (initialized) {
            if (videoPlayView != null) {
                videoPlayView.stop();
            }
        }
    }

    public void fillPinyinViews(ViewGroup viewGroup, Typeface typeface, List<String> pinyinList, List<String> duyinList) {
        // Clears old chips first. It then leaves the row empty when either list is missing or
        // empty, or when their sizes differ, e.g. two pinyin against one audio URL.
        viewGroup.removeAllViews();
        if (pinyinList == null || pinyinList.size() <= 0 || duyinList == null || duyinList.size() <= 0 || pinyinList.size() != duyinList.size()) {
            return;
        }

        final int padding = DensityUtils.dp2px(this, 6f);
        final int size = DensityUtils.dp2px(this, 12f);
        // One drawable instance with 12dp bounds is reused as the trailing icon of every chip.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.hanzi_detail_voice);
        drawable.setBounds(0, 0, size, size);
        for (int i = 0; i < pinyinList.size(); i++) {
            TextView textView = new TextView(this);
            textView.setIncludeFontPadding(false);//消除Textview上下默认的padding
            textView.setTypeface(typeface);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(this, 16f));
            textView.setTextColor(ContextCompat.getColor(this, R.color.easy_item_text));
            textView.setPadding(padding, 0, padding, 0);
            textView.setCompoundDrawables(null, null, drawable, null);

            textView.setText( pinyinList.get(i));
            // Each chip keeps its audio URL in a tag keyed by the pinyin layout id. The click
            // handler reads it back from the view instead of capturing the loop index.
            textView.setTag(R.id.hanzi_detail_pinyin, duyinList.get(i));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVoice(v.getTag(R.id.hanzi_detail_pinyin).toString());
                }
            });
            viewGroup.addView(textView);
        }
    }

    public void playVoice(String url) {
        // Without a network it only shows a toast, even when the clip is already cached.
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            ToastUtils.show(getApplicationContext(), R.string.tips_no_network);
            return;
        }

        // defer postpones the cache check and download until subscription, so both run on the io
        // scheduler while playback callbacks return to the main thread.
        Observable.defer(new Supplier<ObservableSource<String>>() {
            @Override
            public ObservableSource<String> get() throws Throwable {
                String cacheUrl = url;
                // The cache name is the last path segment after any query is removed, e.g.
                // "a/b/hao3.mp3?v=2" becomes "hao3.mp3". A "?" at index 0 is left alone because
                // the check needs a position above 0.
                if (url.indexOf("?") > 0) {
                    cacheUrl = url.substring(0, url.indexOf("?"));
                }
                String fileName = cacheUrl.substring(cacheUrl.lastIndexOf("/") + 1);
                File file = new File(CacheUtils.getCacheDir(getApplicationContext()), fileName);
                // A cached file with that name is reused without any network call. URLs sharing a
                // final segment therefore share one cached file.
                if (file.exists()) {
                    return Observable.just(file.getAbsolutePath());
                }

                // The request is synchronous, which is allowed here because it runs inside the
                // deferred io work. A referer built from the character is sent only for one
                // dictionary host; other hosts get an empty header.
                Response response = EasyHttp.get(getApplicationContext()).url(url).header("referer", url.contains("zdic.net") ? "https://www.zdic.net/hans/" + EncodeUtils.urlEncode(zi) : "").execute();
                return Observable.just(FileDownloadUtils.saveFile(getApplicationContext(), response, CacheUtils.getCacheDir(getApplicationContext()), fileName).getAbsolutePath());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String file) throws Throwable {
                // Playback starts only when the emitted path names an existing file. Any clip
                // already playing is stopped and the new one plays once.
                if (!TextUtils.isEmpty(file) && new File(file).exists()) {
                    videoPlayView.stop();
                    videoPlayView.setPlayMode(VideoPlayView.MODE_ONCE, true);
                    videoPlayView.play(file);
                }
            }
        }, new Consumer<Throwable>() {
            // Download and playback errors are ignored here, so a failed clip gives the user no
            // message.
            @Override
            public void accept(Throwable throwable) throws Throwable {
            }
        });
    }

    public void addExplainView(String title, String text, String pic) {
        // Inflating with the parent but without attaching gives the row the container's layout
        // params. It is attached by addView at the end.
        View view = LayoutInflater.from(this).inflate(R.layout.hanzi_detail_text_layout, explainLayout, false);
        if (view != null) {
            ViewUtils.setTypeface(view, TypefaceUtils.getTypeface(this), new int[]{R.id.hanzi_detail_text});

            // When zhuyin is hidden in settings, each "<span>pinyin extra</span>" is cut back to
            // the pinyin. For example "<span>hǎo ㄏㄠˇ</span>" becomes "<span>hǎo</span>".
            if (!PreferenceUtils.getBoolean(this, "setting_show_zhuyin", true) && pinyinList != null && pinyinList.size() > 0) {
                for(int i=0; i<pinyinList.size(); i++) {
                    String pinyin = pinyinList.get(i);
                    String regex = "<span>" + pinyin + " (.*?)</span>";
                    text = text.replaceAll(regex, "<span>" + pinyin + "</span>");
                }
            }

            // The text is HTML and is rendered through fromHtml, which is why the span rewriting
            // above operates on markup.
            ViewUtils.setText(view, R.id.hanzi_detail_text, HtmlUtils.fromHtml(text));
            ViewUtils.setText(view, R.id.hanzi_detail_text_title, title);
            // Only http or https picture URLs add the 20dp icon and the tap-to-open viewer on the
            // title. The empty string passed for the other sections adds neither.
            if (URLUtil.isNetworkUrl(pic)) {
                TextView titleView = ViewUtils.findView(view, R.id.hanzi_detail_text_title);
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.hanzi_detail_look_pic);
                int size = DensityUtils.dp2px(this, 20f);
                drawable.setBounds(0, 0, size, size);
                titleView.setCompoundDrawables(null, null, drawable, null);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(HanziDetailActivity.this, ImageDetailListActivity.class).putExtra("image", pic));
                    }
                });
            }
            explainLayout.addView(view);
        }
    }
}
