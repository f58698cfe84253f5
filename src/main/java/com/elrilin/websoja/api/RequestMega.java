/*
 * Volley request that sends an optional string body with a stored Authorization token and turns
 * the JSON reply into an instance of a chosen class with Gson. Volley calls getHeaders and getBody
 * when sending, parseNetworkResponse on success and parseNetworkError on failure, and
 * deliverResponse hands the parsed object to the listener. Each failure is reduced to a
 * VolleyError that carries only a message, chosen from the HTTP status and the connectivity
 * checks. On a 401 it also refreshes the Firebase ID token, saves it through PrefManager and
 * queues a copy of itself that uses the new token.
 */
package com.elrilin.websoja.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.Gson;
import com.elrilin.websoja.activities.BaseActivity;
import com.elrilin.websoja.ui.PrefManager;
import com.elrilin.websoja.utilities.ConectivityUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class RequestMega<ResponseType> extends Request<ResponseType> {
    /**
     * Starts with the Content-Type set by the constructor; getHeaders puts Authorization into this
     * same map on each call, overwriting the earlier value.
     */
    private Map<String, String> headers = new HashMap<>();
    private Context context;
    private PrefManager prefManager = null;
    private String url;
    private int method = 0;
    /**
     * Held with a wildcard type so any listener fits; deliverResponse casts it back to
     * Listener<ResponseType>, so a listener of another type fails only when a response is
     * delivered.
     */
    private Response.Listener<?> listener;
    private Response.ErrorListener errorListener;
    private Class<ResponseType> responseClass;
    private Gson gson = new Gson();
    private String body;
    private BaseActivity baseActivity;
    /**
     * Static, so all instances share the last user read in checkToken.
     */
    private static FirebaseUser user;
    /**
     * Sent unchanged as the Authorization header value; no prefix is added here.
     */
    private String token;

    /**
     * Constructor for requests without a body; getBody then returns null and Volley sends no body.
     */
    RequestMega(Context context, String token, int method, String url, Class<ResponseType> responseClass, Response.Listener<?> listener,
                Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.responseClass = responseClass;
        this.token = token;
        this.context = context;
        this.url = url;
        this.errorListener = errorListener;
        this.method = method;
        headers.put("Content-Type", "application/json; charset=UTF-8");
        Log.e("Resquest: ", "" + url);
    }

    RequestMega(Context context, String token, int method, String url, String body, Class<ResponseType> responseClass, Response.Listener<?> listener,
                Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.responseClass = responseClass;
        this.body = body;
        this.token = token;
        this.context = context;
        this.url = url;
        this.errorListener = errorListener;
        this.method = method;
        headers.put("Content-Type", "application/json; charset=UTF-8");
        Log.e("Resquest: ", "" + url);
    }

    /**
     * Stores the same fields as the body constructor; the only difference here is the
     * multipart/form-data Content-Type put in the header map.
     */
    RequestMega(Context context, String firebaseId, String accessToken, String regionId, String threadId, String questionId, String messageBody, String token, int method, String url, String body, Class<ResponseType> responseClass, Response.Listener<?> listener,
                Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.responseClass = responseClass;
        this.body = body;
        this.token = token;
        this.context = context;
        this.url = url;
        this.errorListener = errorListener;
        this.method = method;
        headers.put("Content-Type", "multipart/form-data");
        Log.e("Resquest: ", "" + url);
    }


    @Override
    protected Response<ResponseType> parseNetworkResponse(NetworkResponse response) {
        String json = null;
        try {
            // The charset comes from the Content-Type response header, with utf-8 used when none
            // is given.
            json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(
                            response.headers,
                            "utf-8"
                    )
            );

            Log.e("Response: ", "" + json);
            // Gson turns an empty body into null, so the listener then receives null; the cache
            // entry is built from the response headers.
            return Response.success(
                    gson.fromJson(json, responseClass),
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            return Response.error(new VolleyError("Ocorreu um erro ao Parsear o objeto."));
        }
    }

    // Refreshes the Firebase token and sends the request again with the new one
    private void checkToken(){
        Log.i("CheckToken","Token");

        // getCurrentUser is null when nobody is signed in, and then no refresh or retry happens.
        // getIdToken(true) forces a new token from the server instead of a cached one.
        user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            user.getIdToken(true)
                    .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                        @Override
                        public void onComplete(Task<GetTokenResult> task) {
                            // A failed refresh retries nothing; the caller has had the 401 error.
                            if (!task.isSuccessful()) return;
                            // The new token is saved first and read back for the retry, so the
                            // retry and anything reading PrefManager afterwards use the same
                            // value.
                            prefManager = new PrefManager(context);
                            prefManager.setToken(task.getResult().getToken());
                            // The retry goes on the RequestQueue shared with API and carries the
                            // same body.
                            API.Volley.newRequestQueue(context).add(
                                    new RequestMega<ResponseType>(context,
                                            prefManager.getToken(),
                                            method,
                                            url,
                                            body,
                                            responseClass,
                                            listener,
                                            errorListener));
                        }
                    });
        }
    }

    /**
     * Volley calls this on the main thread by default; the cast succeeds only if the listener was
     * built for ResponseType.
     */
    @Override
    protected void deliverResponse(ResponseType response) {
        ((Response.Listener<ResponseType>) (listener)).onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        try {
            Log.e("Body: ", "" + body);
            // A null body yields null, which Volley treats as no body; otherwise the text is sent
            // as UTF-8 bytes.
            return body == null ? null : body.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("getBody", e.getMessage());
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // The token is read from this instance at send time; a refreshed token reaches the server
        // only through the new request built in checkToken.
        headers.put("Authorization", this.token);
        Log.e("Headers: ", String.valueOf("" + headers.keySet()));
        return this.headers;
    }


    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {

        // networkResponse is null when no HTTP answer came back, such as on a timeout or with no
        // connection; that case skips straight to the final message.
        if (volleyError.networkResponse != null) {

            // The server answered and at least one of the three checks passes, so the message is
            // chosen by status code; for example, a 404 falls to the default branch.
            if (ConectivityUtils.Companion.isMobileConnected(context) || ConectivityUtils.Companion.isNetworkAvailable(context) || ConectivityUtils.Companion.isWifiConnected(context)) {

                switch (volleyError.networkResponse.statusCode) {
                    case 400:
                        try {
                            String json = null;

                            json = new String(
                                    volleyError.networkResponse.data,
                                    HttpHeaderParser.parseCharset(volleyError.networkResponse.headers, "utf-8"));

                            Log.e("ResponseError: ", "" + json);

                            // The 400 body is read as JSON through ReturnMega, and its message
                            // becomes the error text the caller receives.
                            ReturnMega returnMega = gson.fromJson(json, ReturnMega.class);

                            VolleyError error = new VolleyError(returnMega.getMessage());
                            // super.parseNetworkError returns the error it is given, so each
                            // branch delivers a new VolleyError with only a message; the status
                            // code and body are not attached to it.
                            return super.parseNetworkError(error);

                        } catch (UnsupportedEncodingException | RuntimeException e) {
                            // Also an empty or non-JSON body, which Gson reads as null or refuses.
                            VolleyError error = new VolleyError("Ocorreu um erro desconhecido,"
                                    + "nao foi possivel localizar o erro");
                            return super.parseNetworkError(error);
                        }
                    case 401:
                        Log.i("401", "refresh token");
                        // The refresh and retry run asynchronously. The error listener still fires
                        // for this attempt, with a message as for every other status.
                        checkToken();
                        return super.parseNetworkError(new VolleyError("Sessão expirada, tente novamente."));
                    case 403:
                        return super.parseNetworkError(new VolleyError("Ocorreu um erro, Contate o adminstrador do sistema."));
                    case 500:
                        return super.parseNetworkError(new VolleyError("Ocorreu um erro, Contate o adminstrador do sistema."));

                    default:
                        VolleyError errorDefault = new VolleyError("Ocorreu um erro, Contate o administrador do sistema.");

                        return super.parseNetworkError(errorDefault);
                }
            }

            // Reached only when the server answered but no connectivity check passed. This runs on a
            // Volley network thread, so the toast is shown from the main thread.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "Verifique sua conexao com a internet.", Toast.LENGTH_SHORT).show());
        }

        // Reached when no HTTP response exists, or after the toast when no connectivity check
        // passed.
        VolleyError errorDefault = new VolleyError("Verifique sua conexão com a internet.");
        return super.parseNetworkError(errorDefault);
    }

}
