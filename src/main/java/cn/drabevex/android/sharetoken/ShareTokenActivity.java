package cn.drabevex.android.sharetoken;

import com.dalviria.easyandroid.EasyActivity;

/**
 * 设置、关于等页面的基类；页面的分享与推送都经由 ShareUtils、UmengPushHelper，这里不另加成员
 */
public class ShareTokenActivity extends EasyActivity {
}
