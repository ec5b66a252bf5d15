// Stand-in for the agoo vendor push registrar (org.android.agoo.xiaomi, not served by any registry):
// the vendor push channel is a device service that is not rebuilt, so the registration is
// accepted and nothing more happens.
package org.android.agoo.xiaomi;

import android.app.Application;

public class MiPushRegistar {
    public static void register(Application application, String appId, String appKey) {
    }
}
