/*
 * Builds form parameter maps for community info, function checks, the community list, update
 * checks and push client binding, and passes each map to the shared request queue along with the
 * caller's listener. Every method checks connectivity first. When offline, no request is queued,
 * the listener is never called, and the inherited netIsBad tells the user instead.
 */
package com.bravanor.homeplus.sq.home.service;

import android.content.Context;

import com.bravanor.homeplus.sq.common.http.HttpRequestQueueManager;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.AppUtil;
import com.bravanor.homeplus.sq.common.utils.NetUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.App;

import java.util.HashMap;
import java.util.Map;

public class CommunityService extends BaseService {
    /**
     * A second reference is kept here because BaseService's context field is private and cannot be
     * read by subclasses.
     */
    private Context context;

    public CommunityService(Context context) {
        super(context);
        this.context = context;
    }


    public void communityInfo(String communityId, StringResponseListener listener) {
        if (NetUtil.isNetworkConnected(context)) {
            App app = (App) context.getApplicationContext();
            Map<String, String> params = new HashMap<String, String>();
            params.put("communityId", communityId);
            // When the app reports no current user id (null or empty according to StringUtil), the
            // literal "0" is sent instead.
            params.put("userId", StringUtil.isNullOrEmpty(app.getCurrentUserId())?"0":app.getCurrentUserId());
            params.put("version", "1");
            // Results reach the caller only through the listener given to the queue manager
            // singleton; this method returns nothing.
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(
                    UrlCst.COMMUNITY_INFO, params, listener);
        } else {
            netIsBad();
        }
    }

    /**
     * The caller's serverFunctionName is sent unchanged under the key functionCodes, next to the
     * community id.
     */
    public void checkRefreshFunction(String communityId, String serverFunctionName, StringResponseListener listener) {
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("communityId", communityId);
            params.put("functionCodes", serverFunctionName);
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(
                    UrlCst.COMMUNITY_FUNCTION_INFO, params, listener);
        } else {
            netIsBad();
        }
    }

    public void communityList(String cityName, StringResponseListener listener) {
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("cityName", cityName);
            params.put("clientOemType", "1");
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(
                    UrlCst.COMMUNITY_LIST, params, listener);
        } else {
            netIsBad();
        }
    }

    public void apkUpdate(StringResponseListener listener) {
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> params = new HashMap<String, String>();
            // The version name is looked up through AppUtil by a fixed package name rather than
            // read from this context directly.
            params.put("version", AppUtil.getAppVersionName(context, "com.bravanor.homeplus.sq"));
            params.put("catory", "1");
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(
                    UrlCst.UPDATE, params, listener);
        } else {
            netIsBad();
        }
    }

    public void bindingUserId(String cid, StringResponseListener listener) {
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> params = new HashMap<String, String>();
            // The token and user id are read from the Application object without checks, so
            // binding relies on a logged-in session. Unlike communityInfo, an empty id is not
            // replaced with "0" here.
            App app = (App) context.getApplicationContext();
            params.put("token", app.getToken());
            params.put("userId", app.getCurrentUserId());
            params.put("cid", cid);
            params.put("appId", "YOUR_APP_ID");
            params.put("appKey", "YOUR_APP_KEY");
            params.put("master", "YOUR_MASTER_SECRET");
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(
                    UrlCst.BINGDING_CID, params, listener);
        } else {
            netIsBad();
        }
    }
}
