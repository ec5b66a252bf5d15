// Stand-in for the agoo vendor push registrar (org.android.agoo.mezu, not served by any registry):
// the vendor push channel is a device service that is not rebuilt, so the registration is
// accepted and nothing more happens.
package org.android.agoo.mezu;

import android.app.Application;

public class MeizuRegister {
    public static void register(Application application, String appId, String appKey) {
    }
}
