package cn.drabevex.android.push;

import android.content.Context;

import androidx.collection.ArrayMap;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.helper.HttpParams;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpPost;

/**
 * Asks the server to send a push message to one device. afterOpen is what a tap does
 * ("go_app", "go_url" with url, "go_activity" with activity).
 */
public class PushApi {

    public static EasyHttpPost sendPush(Context context, String title, String text, String deviceToken, String ticker, String afterOpen, String url, String activity) {
        ArrayMap<String, String> params = HttpParams.buildParams(context);
        params.put("title", title);
        params.put("text", text);
        params.put("deviceToken", deviceToken);
        params.put("ticker", ticker);
        params.put("afterOpen", afterOpen);
        params.put("url", url);
        params.put("activity", activity);
        return EasyHttp.post(context).url(context.getString(R.string.api_push_send)).params(params);
    }
}
