/*
 * Stand-in for the Facebook SDK (sign-in service): Graph requests answered from the local test
 * user that LoginManager signs in. "/me" answers the requested fields of that user's profile;
 * DELETE "/me/permissions" revokes the token's permissions. Answers arrive on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "/me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * The answer is computed at once on the calling thread and nothing is returned, whereas the
     * Facebook SDK sends the request in the background and returns its task.
     */
    public void executeAsync() {
        final GraphResponse response = new GraphResponse(answer());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
    }

    private JSONObject answer() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (accessToken == null || current == null || !accessToken.getToken().equals(current.getToken())
                || accessToken.isExpired()) {
            // A missing, stale or expired token gives a response whose object is null and that has
            // no error details, whereas the Facebook SDK reports an error in the response.
            return null;
        }
        String path = graphPath.replaceAll("/+$", "");
        if (httpMethod == HttpMethod.DELETE && path.equals("/me/permissions")) {
            LoginManager.getInstance().revokePermissions();
            return new JSONObject();
        }
        if (httpMethod != HttpMethod.GET || !path.equals("/me")) {
            return null;
        }
        JSONObject profile = LoginManager.getInstance().getTestUserProfile();
        String fields = parameters == null ? null : parameters.getString("fields");
        if (fields == null) {
            fields = "id,name";
        }
        JSONObject object = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                if (profile.has(field.trim())) {
                    object.put(field.trim(), profile.get(field.trim()));
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return object;
    }
}
