/*
 * Turns a type, an action and args into an Intent and starts it. getIntent picks the kind of
 * Intent by type, putArgs splits args into extras and returns the pkgname target, and start checks
 * that the Intent resolves before launching it, with or without a result code. EasyActivity also
 * runs putArgs on its own incoming intent, so args handed to a screen arrive there as extras.
 */
package com.dalviria.easyandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dalviria.easyandroid.helper.system.ActivityUtils;

/**
 * 按类型执行动作：
 * <pre>
 *   url    : action 是网页地址，用 EasyWebActivity 打开
 *   class  : action 是页面的类名
 *   action : action 是 Intent 的 Uri
 *   app    : action 是要启动的应用包名
 * </pre>
 * args is a query string such as "pkgname=com.tencent.mobileqq&amp;uid=1": pkgname names the package
 * of the target, every other pair becomes a string extra.
 */
public class EasyTypeAction {

    public static final String TYPE_WEB = "url";
    public static final String TYPE_ACTIVITY = "class";
    public static final String TYPE_ACTION = "action";
    public static final String TYPE_APP = "app";

    /**
     * Short form with no args.
     */
    public static boolean startAction(Context context, String title, String type, String action) {
        return startAction(context, title, type, action, "");
    }

    public static boolean startAction(Context context, String title, String type, String action, String args) {
        // A request code of -1 means no result is wanted, so the plain startActivity path is
        // taken.
        return start(context, title, type, action, args, -1);
    }

    /**
     * @param requestCode 大于等于 0 且 context 是 Activity 时以 startActivityForResult 启动
     * @return 是否启动了页面
     */
    public static boolean start(Context context, String title, String type, String action, String args, int requestCode) {
        Intent intent = getIntent(context, title, type, action, args);
        // Nothing starts when getIntent built no intent or canResolve rejects it; the caller
        // learns this from false rather than from an exception.
        if (intent == null || !ActivityUtils.canResolve(context, intent)) {
            return false;
        }
        // A result code needs an Activity; from any other context the request code is ignored.
        if (context instanceof Activity && requestCode >= 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Starting an activity from a context that is not an Activity, such as an application
            // or a service, needs a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return true;
    }

    /**
     * 类名以 "." 开头时补全为本应用的包名
     */
    public static String getClassName(Context context, String action) {
        // For example, in package com.example.app the action ".ui.Main" becomes
        // "com.example.app.ui.Main"; null and full class names pass through unchanged.
        if (action != null && action.startsWith(".")) {
            return context.getPackageName() + action;
        }
        return action;
    }

    private static Intent getIntent(Context context, String title, String type, String action, String args) {
        // A missing type or action gives no intent, and start then returns false.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(action)) {
            return null;
        }
        Intent intent;
        if (TYPE_WEB.equalsIgnoreCase(type)) {
            // The web type returns at once, with the raw args as one extra; EasyWebActivity splits
            // them itself through EasyActivity.onCreate.
            return new Intent(context, EasyWebActivity.class).putExtra("title", title).putExtra("url", action).putExtra("args", args);
        } else if (TYPE_ACTIVITY.equalsIgnoreCase(type)) {
            intent = new Intent();
        } else if (TYPE_ACTION.equalsIgnoreCase(type)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
        } else if (TYPE_APP.equalsIgnoreCase(type)) {
            // Null when the package is not installed or has no launcher activity, and then nothing
            // starts.
            intent = context.getPackageManager().getLaunchIntentForPackage(action);
            if (intent == null) {
                return null;
            }
        } else {
            // Type names match ignoring case; any other type gives no intent.
            return null;
        }
        // Args become extras before the target is set, because a pkgname in args chooses the
        // package below.
        String packageName = putArgs(intent, args);
        if (TYPE_ACTIVITY.equalsIgnoreCase(type)) {
            // Without a pkgname the class is looked up in this app, so the action ".Main" names
            // this app's own class.
            intent.setClassName(TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName, getClassName(context, action));
        } else if (TYPE_ACTION.equalsIgnoreCase(type) && !TextUtils.isEmpty(packageName)) {
            // For a view action, a pkgname limits the intent to that one app; an app launch keeps
            // the component it already has.
            intent.setPackage(packageName);
        }
        // The raw args also travel as an extra, so an EasyActivity target runs putArgs on them
        // again in its onCreate.
        return intent.putExtra("title", title).putExtra("args", args);
    }

    /**
     * Puts each pair of args but pkgname into the intent as a string extra.
     *
     * @return the value of pkgname, or null
     */
    public static String putArgs(Intent intent, String args) {
        String packageName = null;
        if (!TextUtils.isEmpty(args)) {
            // Pairs are split on '&' and at the first '=', and only the value is URL-decoded. For
            // example, "pkgname=com.example.app&name=a%20b&x" returns "com.example.app", puts
            // name="a b" and skips x.
            for (String pair : args.split("&")) {
                int index = pair.indexOf('=');
                // Skips a pair with no '=' (index -1) and a pair with an empty key such as "=v"
                // (index 0).
                if (index <= 0) {
                    continue;
                }
                String key = pair.substring(0, index);
                String value = Uri.decode(pair.substring(index + 1));
                if ("pkgname".equals(key)) {
                    // If pkgname appears twice the last one wins; a repeated key likewise
                    // overwrites its extra.
                    packageName = value;
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        return packageName;
    }
}
