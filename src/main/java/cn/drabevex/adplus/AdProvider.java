/*
 * Sets the contract each network provider fills. AdManager calls initialize and then one load
 * method per request. It passes the app id in initialize's adId parameter and in the load methods'
 * platform parameter. resume, pause and destroy do nothing unless overridden.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.view.ViewGroup;

public abstract class AdProvider {

    public abstract void initialize(Activity activity, final String adId);

    public abstract void loadReward(final Activity activity, final ViewGroup container, final String platform, final String adId, final AdManager.AdEventListener listener);

    public abstract void loadSplash(Activity activity, ViewGroup container, String platform, String adId, final AdManager.AdEventListener listener);

    public abstract void loadBanner(Activity activity, ViewGroup container, String platform, String adId, final AdManager.AdEventListener listener);

    public abstract void loadInterstitial(Activity activity, ViewGroup container, String platform, String adId, final AdManager.AdEventListener listener);

    public abstract void loadNative(Activity activity, ViewGroup container, String platform, String adId, final AdManager.AdEventListener listener);

    public void resume(){}

    public void pause(){}

    public void destroy(){}

}
