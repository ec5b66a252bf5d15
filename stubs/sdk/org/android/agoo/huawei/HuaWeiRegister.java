// Stand-in for the agoo vendor push registrar (org.android.agoo.huawei, not served by any registry):
// the vendor push channel is a device service that is not rebuilt, so the registration is
// accepted and nothing more happens.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
