package cn.drabevex.dailycoupon.partner;

import android.content.Context;

import cn.drabevex.android.user.UserBase;
import cn.drabevex.android.user.UserManager;

/**
 * Partner level of the signed-in user.
 */
public class DaogouPartnerManager {

    /**
     * The level kept with the stored user; 0 when no user is signed in.
     */
    public static int getPartnerLevel(Context context) {
        UserBase user = UserManager.getUser(context);
        return user == null ? 0 : user.getPartnerLevel();
    }
}
