package cn.drabevex.android.oss;

import android.content.Context;

import androidx.collection.ArrayMap;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.helper.HttpParams;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpPost;

import java.io.File;

/**
 * File upload in two steps: ask the server for an upload address, then PUT the file there.
 */
public class OssUploadApi {

    /**
     * Answers HttpResult&lt;OssUploadUrl&gt; for a file of the given type ("avatar", ...).
     */
    public static EasyHttpPost buildUploadRequest(Context context, String type, String localPath) {
        ArrayMap<String, String> params = HttpParams.buildParams(context);
        params.put("type", type);
        params.put("fileName", new File(localPath).getName());
        return EasyHttp.post(context).url(context.getString(R.string.api_oss_upload_url)).params(params);
    }

    /**
     * Sends the file's bytes; a successful upload answers with an empty body.
     */
    public static EasyHttpPost buildFileUploadRequest(Context context, String uploadUrl, String localPath) {
        return EasyHttp.get(context).url(uploadUrl).put(new File(localPath));
    }
}
