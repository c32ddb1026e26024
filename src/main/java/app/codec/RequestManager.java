/*
 * Sends JSON POST requests through its own Volley queue and reacts to the replies. The constructor
 * builds a queue from a disk cache in the app's cache directory and a HurlStack network, starts
 * it, and opens the preferences that storeResponse writes to. The JSONObject overload passes each
 * reply to storeResponse, which picks what to save by the URL's ending; the Activity overload
 * reads campaign data from the reply and asks Zalvitra to show or record an in-app message. All
 * three overloads have empty error listeners, so a failed request has no local effect.
 */
package app.codec;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.config.PreferencesStore;
import io.zalvitra.message.Zalvitra;
import io.zalvitra.message.R;
import io.zalvitra.message.inappmessage.model.InAppMessage;
import io.zalvitra.message.utils.LoggerUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class RequestManager {
    static {
        LoggerUtils.getTag(Zalvitra.class);
    }

    public final RequestQueue queue;
    public final DiskBasedCache cache;
    public final BasicNetwork network;
    public SharedPreferences preferences;
    /**
     * Read once from the CONTENT_TYPE string resource; both JSONObject overloads return it from
     * getBodyContentType in place of Volley's default.
     */
    public final String contentType;

    public RequestManager(Context context) {
        contentType = context.getString(R.string.CONTENT_TYPE);
        cache = new DiskBasedCache(context.getCacheDir(), 1024*1024); // 1MB cap

        network = new BasicNetwork(new HurlStack());
        queue = new RequestQueue(cache, network);
        // Starting launches the queue's dispatcher threads; without it, added requests would sit
        // in the queue and never be sent.
        queue.start();

        this.preferences = context.getSharedPreferences(PreferencesStore.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Posts a raw string body; both listeners are empty, so only the server-side effect of the
     * request matters.
     */
    public void postJson(String url, final String requestBody){
        JsonRequest stringRequest = new JsonRequest<JSONObject>(Request.Method.POST, url, requestBody,
                response -> {},
                error -> {
        }) {
            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // An empty reply body becomes an empty JSONObject, with cache headers parsed from
                // a copy of the response whose data is the bytes of "{}".
                if (response.data.length == 0) {
                    JSONObject jsonObject = new JSONObject();
                    return Response.success(
                            jsonObject,
                            HttpHeaderParser.parseCacheHeaders(new NetworkResponse(
                                    response.statusCode, jsonObject.toString().getBytes(),
                                    response.notModified, response.networkTimeMs,
                                    response.allHeaders)));
                } else {
                    return null;
                }
            }
        };

        queue.add(stringRequest);
    }

    /**
     * Saves values from a reply into preferences, choosing the case by whether the whole URL
     * matches ".*" plus an endpoint path, that is, whether it ends with that path read as a
     * regular expression. All writes go through one editor applied at the end, so a missing JSON
     * key throws into the empty catch before apply and nothing is stored. A URL matching no path
     * returns without touching preferences.
     */
    private void storeResponse(String url, JSONObject requestBody, JSONObject response) {
        try {
            SharedPreferences.Editor edit;
            // A check-app reply stores only its userId, under the service key.
            if (url.matches(".*" + ApiEndpoints.checkAppPath)) {
                String userId = response.getString("userId");
                edit = preferences.edit();
                PreferencesStore.putEncodedString(edit, PreferencesStore.KEY_SERVICE_KEY, userId);
            }
            else if (url.matches(".*" + ApiEndpoints.syncPath)) {
                // webCookieId comes from the request body, not from the reply.
                String webCookieId = requestBody.getString("webCookieId");
                String resultCd = response.getString("resultCode");

                // If the result code is not "success", nothing is stored, including the web cookie
                // id.
                if (!resultCd.equalsIgnoreCase("success"))
                    return;

                String userId = response.getString("userId");

                edit = preferences.edit();
                PreferencesStore.putEncodedString(edit, PreferencesStore.KEY_DEVICE_ID, webCookieId);
                PreferencesStore.putEncodedString(edit, PreferencesStore.KEY_SERVICE_KEY, userId);
                PreferencesStore.putBooleanIfNotNull(edit, PreferencesStore.KEY_WEB_SYNC_DONE, true);

                // Stamps the moment of this successful sync next to the done flag in the same
                // editor, so both are written together.
                Date now = new Date();
                // The format appends a literal 'Z', so the time is written in UTC.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String formattedDate = sdf.format(now);

                PreferencesStore.putEncodedString(edit, PreferencesStore.KEY_WEB_SYNC_DATE, formattedDate);
            }
            else if (url.matches(".*" + ApiEndpoints.appCampaignPath)) {
                String actionCd = requestBody.getString("actionCd");
                // Only the action code MC, compared ignoring case, stores memberData, which is
                // also taken from the request body rather than the reply.
                if (!actionCd.equalsIgnoreCase("MC")) return;
                String memberData = requestBody.getString("memberData");

                edit = preferences.edit();
                PreferencesStore.putEncodedString(edit, PreferencesStore.KEY_MEMBER_DATA, memberData);
            }
            else {

                return;
            }
            // Every branch that reaches here has assigned edit, because the final else returns
            // first; apply writes the changes asynchronously.
            edit.apply();
        }
        catch (Exception e) {

        }
    }

    /**
     * The reply is passed to storeResponse together with the original body, because some stored
     * values are read from the body.
     */
    public void postJson(String url, final JSONObject body){
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, body,
                response -> storeResponse(url, body, response)
                ,
                error -> {
                }) {
            @Override
            public String getBodyContentType() {
                return contentType;
            }
        };

        queue.add(jsonObjectRequest);
    }

    public void postJson(final Activity activity, String url, final JSONObject body){
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, body,
                response -> {
                    // With a null activity the reply is ignored entirely.
                    if (activity != null) {
                        try {
                            JSONObject jsonObject = response.getJSONObject("campaignMsg");
                            if (jsonObject.has("popupLayerCampaign") && jsonObject.getJSONArray("popupLayerCampaign").length() > 0) {
                                // Only the first popupLayerCampaign entry is used; its
                                // inAppMessage field holds a JSON string that Gson parses into an
                                // InAppMessage.
                                JSONObject campaignMsg = jsonObject.getJSONArray("popupLayerCampaign").getJSONObject(0);
                                if (campaignMsg.has("inAppMessage")) {
                                    InAppMessage inAppMessage = new Gson().fromJson(campaignMsg.getString("inAppMessage"), new TypeToken<InAppMessage>() {}.getType());
                                    String campaignKey = campaignMsg.getString("campaignKey");
                                    String msgType = campaignMsg.getString("msgType");
                                    // A msgType containing Z in either case, for example "pz"
                                    // upper-cased to "PZ", only sends a display event instead of
                                    // showing the message.
                                    if (!msgType.toUpperCase().contains("Z")) {
                                        Zalvitra.getInstance().showInAppMessageAsync(activity, inAppMessage, campaignKey, msgType);
                                    } else {
                                        Zalvitra.getInstance().sendDisplayEventAsync(campaignKey, msgType);
                                    }
                                }
                            }
                            else {
                                // A missing or empty popupLayerCampaign still calls
                                // showInAppMessageAsync, with a null message, key and type; a
                                // first entry without inAppMessage calls nothing, and a missing
                                // campaignMsg throws into the catch.
                                Zalvitra.getInstance().showInAppMessageAsync(activity, null, null, null);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                ,
                error -> {
                }) {
            @Override
            public String getBodyContentType() {
                return contentType;
            }
        };

        queue.add(jsonObjectRequest);
    }
}
