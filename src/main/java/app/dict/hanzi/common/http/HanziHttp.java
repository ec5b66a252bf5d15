package app.dict.hanzi.common.http;

import android.content.Context;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.helper.HttpParams;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpPost;

/**
 * Requests of the character dictionary: an entry (HttpResult&lt;Hanzi&gt;) and the favourite
 * toggle of the signed-in user (ApiResult).
 */
public class HanziHttp {

    public static EasyHttpPost detail(Context context, String zi) {
        return EasyHttp.post(context).url(context.getString(R.string.api_hanzi_detail)).params(HttpParams.buildParams(context)).param("zi", zi);
    }

    public static EasyHttpPost favorite(Context context, String type, String zi) {
        return EasyHttp.post(context).url(context.getString(R.string.api_hanzi_favorite)).params(HttpParams.buildParams(context))
                .param("type", type).param("zi", zi);
    }
}
