/*
 * Checks for a newer app version by posting the common params to the version api and reading the
 * JSON answer. An update is offered only for code 0, a "data" object and a versionCode above the
 * installed one. The dialog's positive button hands the answer's url to an ACTION_VIEW intent.
 * With showTips false, nothing is shown except that offer; with it true, the user also hears
 * "latest" or the error text.
 */
package cn.drabevex.android.autoupdate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.helper.HttpParams;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.helper.system.AppInfoUtils;
import com.dalviria.easyandroid.http.EasyHttp;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Asks the server for the latest version. A newer one is offered in a dialog whose button opens
 * its download address; otherwise, and on errors, a toast tells so when showTips is set.
 */
public class AutoUpdateChecker {

    /**
     * Nothing is returned to the caller, so the request cannot be cancelled from outside; the two
     * consumers below handle the answer and the error.
     */
    public static void check(Activity activity, boolean showTips) {
        EasyHttp.post(activity).url(activity.getString(R.string.api_app_version)).params(HttpParams.buildParams(activity))
                .observeToJson()
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject json) throws Throwable {
                        // Showing a dialog on a finishing activity would fail, so a late answer is
                        // dropped, and no tip is shown either.
                        if (activity.isFinishing()) {
                            return;
                        }
                        // data is taken only when it is a JSON object; a missing, null or array
                        // "data" leaves it null, which sends the answer to the "latest" branch
                        // instead of throwing.
                        JsonObject data = json.has("data") && json.get("data").isJsonObject() ? json.getAsJsonObject("data") : null;
                        // Example: with installed versionCode 41, an answer with versionCode 42
                        // offers the update, while 41 or lower counts as up to date.
                        if (json.get("code").getAsInt() == 0 && data != null && data.get("versionCode").getAsLong() > AppInfoUtils.getVersionCode(activity)) {
                            // Read once here so the click listener captures a final value.
                            final String url = data.get("url").getAsString();
                            new AlertDialog.Builder(activity)
                                    .setTitle(activity.getString(R.string.auto_update_title, data.get("versionName").getAsString()))
                                    .setMessage(data.get("description").getAsString())
                                    .setPositiveButton(R.string.auto_update_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                        }
                                    })
                                    .setNegativeButton(R.string.auto_update_cancel, null)
                                    .show();
                        } else if (showTips) {
                            ToastUtils.show(activity, R.string.auto_update_latest);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        if (showTips) {
                            // The "" prefix turns a null message into the text "null" rather than
                            // passing null to the toast.
                            ToastUtils.show(activity, "" + throwable.getMessage());
                        }
                    }
                });
    }
}
