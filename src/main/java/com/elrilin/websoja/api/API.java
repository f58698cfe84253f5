/*
 * Turns each app-level operation into a single HTTP call to the backend and returns the parsed
 * reply through Volley listener objects. A call takes its token from an activity, from storage or
 * from the caller. It concatenates the mutable base URL with the endpoint path and its arguments,
 * picks GET or POST and a reply model class, and adds the resulting RequestMega to the queue in
 * the nested Volley holder, which is created lazily on first use. No method here blocks or returns
 * reply data directly. Five POSTs replace the retry policy before queuing. File upload goes
 * through Ion with a multipart body instead and wraps its failures in VolleyError, so the same
 * error listeners can handle them.
 */
package com.elrilin.websoja.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.elrilin.websoja.activities.BaseActivity;
import com.elrilin.websoja.models.ReturnAdvertisement;
import com.elrilin.websoja.models.ReturnAdvertisementSingle;
import com.elrilin.websoja.models.ReturnAdvertisementTotalHectare;
import com.elrilin.websoja.models.ReturnBoleto;
import com.elrilin.websoja.models.ReturnCity;
import com.elrilin.websoja.models.ReturnClass;
import com.elrilin.websoja.models.ReturnCreditCard;
import com.elrilin.websoja.models.ReturnCulture;
import com.elrilin.websoja.models.ReturnFarm;
import com.elrilin.websoja.models.ReturnFilter;
import com.elrilin.websoja.models.ReturnGenetic;
import com.elrilin.websoja.models.ReturnHeadquarter;
import com.elrilin.websoja.models.ReturnMaturation;
import com.elrilin.websoja.models.ReturnMessage;
import com.elrilin.websoja.models.ReturnMessageChat;
import com.elrilin.websoja.models.ReturnMicroRegion;
import com.elrilin.websoja.models.ReturnMicroRegionSingle;
import com.elrilin.websoja.models.ReturnNotificationCustom;
import com.elrilin.websoja.models.ReturnPms;
import com.elrilin.websoja.models.ReturnProfile;
import com.elrilin.websoja.models.ReturnRating;
import com.elrilin.websoja.models.ReturnResearch;
import com.elrilin.websoja.models.ReturnResistence;
import com.elrilin.websoja.models.ReturnService;
import com.elrilin.websoja.models.ReturnShowTable;
import com.elrilin.websoja.models.ReturnState;
import com.elrilin.websoja.models.ReturnTax;
import com.elrilin.websoja.models.ReturnTechnology;
import com.elrilin.websoja.models.ReturnUbs;
import com.elrilin.websoja.models.ReturnVariety;
import com.elrilin.websoja.models.ReturnZipCode;
import com.elrilin.websoja.models.ReturnZoning;
import com.elrilin.websoja.models.ReturntAdvertisementGreaterAccess;

import java.io.File;

/**
 * Static entry points for the backend REST API. Each method builds the full URL when it is called,
 * from URL plus raw path segments. It wraps that URL in a RequestMega with the expected response
 * class and enqueues it on a RequestQueue shared by every call. Overloads taking a
 * BaseActivity authenticate with getToken(). Overloads taking a Context and a String token use the
 * string they are given. Path values are concatenated without encoding. A value containing '/' or
 * '?' therefore changes the endpoint, and a null value becomes the literal text "null".
 */
public class API {
  /**
   * Each method reads this field when it builds its URL, and upload() reads it too. Because it is
   * public and not final, assigning a new value sends every later request to the new base without
   * touching any method. It has no trailing slash, and every path appended below starts with '/',
   * so "/Anuncio/Save" gives exactly one separator between the base and the endpoint.
   */
  public static String URL = "https://api.marketplace.example/api/v1";

  /**
   * Holds one RequestQueue, built on the application context and shared by every call in this
   * class and by RequestMega's retry. Each Volley.newRequestQueue call below resolves to this
   * class.
   */
  static final class Volley {
    /**
     * Null until the first newRequestQueue call. It is never reset or replaced after that, so the
     * one queue lives as long as the process and every request in this class shares its dispatcher
     * threads and cache.
     */
    private static RequestQueue queue;

    /**
     * Being synchronized makes the null check and the assignment one step, so two threads arriving
     * together on the first call still create only one queue. The Context passed on every later
     * call is ignored. The toolbox Volley.newRequestQueue also starts the queue, so requests added
     * afterwards are dispatched without a separate start call.
     */
    static synchronized RequestQueue newRequestQueue(Context context) {
      if (queue == null) {
        // The fully qualified name is needed because this nested class shadows
        // com.android.volley.toolbox.Volley inside API. Passing getApplicationContext keeps the
        // long-lived queue from holding on to whichever Activity happened to make the first call.
        queue = com.android.volley.toolbox.Volley.newRequestQueue(context.getApplicationContext());
      }
      return queue;
    }
  }

  /**
   * Posts the caller's JSON text to /Anuncio/Save and parses the reply as
   * ReturnAdvertisementSingle, unlike most Save methods here, which expect the generic ReturnMega.
   * getToken() is called once while the request is built, so a token that changes afterwards does
   * not affect this request.
   */
  public static Request AdvertisementSave(final BaseActivity appCompatActivity, final String jsonObject, final Response.Listener<ReturnAdvertisementSingle> listener, Response.ErrorListener errorListener) {
    // Volley.newRequestQueue returns the queue shared by every call in this class. The returned
    // Request is the only handle for cancelling.
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);

    // This is the RequestMega constructor that takes a String body. jsonObject is neither parsed
    // nor validated on this side, so malformed JSON travels to the server exactly as given.
    RequestMega requestMega = new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.POST, URL + "/Anuncio/Save", jsonObject, ReturnAdvertisementSingle.class, listener, errorListener);
    // RequestQueue.add returns the same RequestMega instance it was given, typed as Request, so
    // callers can keep it and later check or cancel this exact request.
    return requestQueue.add(requestMega);
  }

  /**
   * Uses the RequestMega constructor without a body argument, so the POST carries only what
   * RequestMega sends when no body is given. id is appended as the last segment: id "42" gives
   * /Anuncio/SaveAsFavorite/42.
   */
  public static Request AdvertisementSaveAsFavorite(final BaseActivity appCompatActivity, final String id, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.POST, URL + "/Anuncio/SaveAsFavorite/" + id, ReturnMega.class, listener, errorListener));
  }

  /**
   * Usable from any Context, not only a BaseActivity. The token comes from the static
   * BaseActivity.getTokenFromStorage(context) instead of an activity instance. The queue lookup,
   * the request construction and add all happen in one expression, and the body is the literal
   * "{}".
   */
  public static Request AdvertisementDelete(final Context context, final String id, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    return Volley.newRequestQueue(context).add(new RequestMega(context, BaseActivity.getTokenFromStorage(context), Request.Method.POST, URL + "/Anuncio/Delete/" + id, "{}", ReturnMega.class, listener, errorListener));
  }

  /**
   * A favourite is removed through /Anuncio/DFa/{id}, a path that does not mirror SaveAsFavorite,
   * with the literal "{}" as body and the activity's token. Any code that changes the save
   * endpoints needs this path checked separately.
   */
  public static Request AdvertisementRemoveFavorite(final BaseActivity appCompatActivity, final String id, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.POST, URL + "/Anuncio/DFa/" + id, "{}", ReturnMega.class, listener, errorListener));
  }

  /**
   * Both the token and the JSON body come from the caller, and nothing is read from an activity,
   * so any Context will do. Compare AdvertisementSetViewAd near the end, which sends a GET with
   * the advertisement id in the path and no body.
   */
  public static Request AdvertisementSetView(final String token, final Context context, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);

    RequestMega requestMega = new RequestMega(context, token, Request.Method.POST, URL + "/Anuncio/SetView", jsonObject, ReturnMega.class, listener, errorListener);
    return requestQueue.add(requestMega);
  }

  /**
   * A GET with id as the final segment. The reply is parsed as ReturnAdvertisementSingle, the same
   * class AdvertisementSave expects, so one reply model serves both saving and viewing a single
   * advertisement.
   */
  public static Request AdvertisementDetails(final BaseActivity appCompatActivity, final String id, final Response.Listener<ReturnAdvertisementSingle> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Anuncio/Details/" + id, ReturnAdvertisementSingle.class, listener, errorListener));
  }

  /**
   * The path /Profile/Commercialization carries no identifier and the request has no body. The
   * only caller-specific input sent is the token from getToken(), and the reply is the generic
   * ReturnMega.
   */
  public static Request getSojaComercializada(final BaseActivity appCompatActivity, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Profile/Commercialization", ReturnMega.class, listener, errorListener));
  }

  /**
   * Paged listing at /Anuncio/GetAllMy/{page}/{quantity}; page "2" and quantity "10" give
   * /Anuncio/GetAllMy/2/10. Both are strings and are not checked to be numeric.
   */
  public static Request AdvertisementGetAllMy(final String accessToken, final Context context, final String page, final String quantity, final Response.Listener<ReturnAdvertisement> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    // page and quantity go in untouched. An empty string gives an empty segment: page "" with
    // quantity "10" becomes /Anuncio/GetAllMy//10.
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Anuncio/GetAllMy/" + page + "/" + quantity, ReturnAdvertisement.class, listener, errorListener));
  }

  /**
   * A fixed GET with no arguments. The reply model ReturnTax differs from the ReturnMega that
   * taxByTypeAndWeight below uses for a single lookup.
   */
  public static Request listTax(final BaseActivity appCompatActivity, final Response.Listener<ReturnTax> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Tax/List", ReturnTax.class, listener, errorListener));
  }

  /**
   * type and weight are primitive ints, so they can never be null and always render as decimal
   * text. type 2 with weight 60 gives /Tax/GetTaxByTypeAndWeight/2/60, and a negative weight such
   * as -5 simply becomes the segment -5.
   */
  public static Request taxByTypeAndWeight(final String accessToken, final Context context, int type, int weight, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    // Concatenation starts from the String URL, so each int is appended as text and never added to
    // the other. The parentheses around type change nothing: type 1 with weight 20 yields
    // ".../1/20", not 21.
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Tax/GetTaxByTypeAndWeight/" + (type) + "/" + weight, ReturnMega.class, listener, errorListener));
  }

  /**
   * Same page-then-quantity shape as the paged GetAllMy overload above, but under
   * /Anuncio/GetAllMyFav/. page "1" with quantity "20" gives /Anuncio/GetAllMyFav/1/20, parsed as
   * ReturnAdvertisement.
   */
  public static Request AdvertisementGetAllMyFav(final String accessToken, final Context context, final String page, final String quantity, final Response.Listener<ReturnAdvertisement> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Anuncio/GetAllMyFav/" + page + "/" + quantity, ReturnAdvertisement.class, listener, errorListener));
  }

  /**
   * A single segment after /Anuncio/GetAllMy/. Java picks between this and the paged overload
   * above only by how many strings follow the Context: one string lands here, two go to the
   * page/quantity version.
   */
  public static Request AdvertisementGetAllMy(final String accessToken, final Context context, final String quantity, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Anuncio/GetAllMy/" + quantity, ReturnAdvertisement.class, listener, errorListener));
  }

  /**
   * The GetAllMy overload that takes three strings calls /Anuncio/GetByUserId/, not
   * /Anuncio/GetAllMy/, writing quantity, page and userId in that order. quantity "10", page "1"
   * and userId "7" give /Anuncio/GetByUserId/10/1/7.
   */
  public static Request AdvertisementGetAllMy(final String accessToken, final Context context, final String quantity, final String page, final String userId, final Response.Listener<ReturnAdvertisement> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Anuncio/GetByUserId/" + quantity + "/" + page + "/" + userId, ReturnAdvertisement.class, listener, errorListener));
  }

  /**
   * The parameters are ordered page, quantity, userId. The first two come in the opposite order to
   * the three-string GetAllMy overload above, which reaches the same endpoint. Callers passing
   * positional strings must match the order of the method they call.
   */
  public static Request AdvertisementGetByUserId(final String accessToken, final Context context, final String page, final String quantity, final String userId, final Response.Listener<ReturnAdvertisement> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Anuncio/GetByUserId/" + page + "//" + quantity + "/" + userId, ReturnAdvertisement.class, listener, errorListener));
  }

  /**
   * The request goes under /Anuncio/GetAllMy/ with varietyId as a third segment after quantity and
   * page. quantity "10", page "1" and varietyId "5" give /Anuncio/GetAllMy/10/1/5, parsed as
   * ReturnAdvertisement.
   */
  public static Request AdvertisementGetByVarietyId(final String accessToken, final Context context, final String quantity, final String page, final String varietyId, final Response.Listener<ReturnAdvertisement> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Anuncio/GetAllMy/" + quantity + "/" + page + "/" + varietyId, ReturnAdvertisement.class, listener, errorListener));
  }

  /**
   * Two segments, quantity then page: quantity "10" with page "2" gives /Awnser/GetByUserId/10/2.
   * The overload below sends quantity alone, and both parse the reply as ReturnProfile.
   */
  public static Request AwnserGetByUserId(final String accessToken, final Context context, final String quantity, final String page, final Response.Listener<ReturnProfile> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Awnser/GetByUserId/" + quantity + "/" + page, ReturnProfile.class, listener, errorListener));
  }

  /**
   * A single-segment form. The one string goes straight after /Awnser/GetByUserId/ with nothing
   * else appended.
   */
  public static Request AwnserGetByUserId(final String accessToken, final Context context, final String quantity, final Response.Listener<ReturnProfile> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Awnser/GetByUserId/" + quantity, ReturnProfile.class, listener, errorListener));
  }

  /**
   * Three segments, quantity, page and researchId, in parameter order. quantity "5", page "2" and
   * researchId "9" give /Awnser/GetByResearchId/5/2/9.
   */
  public static Request AwnserGetByResearchId(final String accessToken, final Context context, final String quantity, final String page, final String researchId, final Response.Listener<ReturnProfile> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Awnser/GetByResearchId/" + quantity + "/" + page + "/" + researchId, ReturnProfile.class, listener, errorListener));
  }

  /**
   * Two segments, quantity then researchId, with no page. A call with three strings after the
   * Context goes to the overload above instead, so the argument count alone decides whether a page
   * segment is sent.
   */
  public static Request AwnserGetByResearchId(final String accessToken, final Context context, final String quantity, final String researchId, final Response.Listener<ReturnProfile> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Awnser/GetByResearchId/" + quantity + "/" + researchId, ReturnProfile.class, listener, errorListener));
  }

  /**
   * Posts the caller-built JSON to /Awnser/Save with the activity's token. Nothing in the body is
   * checked here, and the reply is the generic ReturnMega.
   */
  public static Request AwnserSave(final BaseActivity appCompatActivity, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);

    RequestMega requestMega = new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.POST, URL + "/Awnser/Save", jsonObject, ReturnMega.class, listener, errorListener);
    return requestQueue.add(requestMega);
  }

  /**
   * A POST without a body argument, with id as the last segment. The reply is parsed as
   * ReturnProfile rather than the ReturnMega most delete methods here use.
   */
  public static Request AwnserDelete(final String accessToken, final Context context, final String id, final Response.Listener<ReturnProfile> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Awnser/Delete/" + id, ReturnProfile.class, listener, errorListener));
  }

  /**
   * A GET to /Awnser/Details/{id}, parsed as ReturnProfile like the other answer methods.
   */
  public static Request AwnserDetails(final String accessToken, final Context context, final String id, final Response.Listener<ReturnProfile> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Awnser/Details/" + id, ReturnProfile.class, listener, errorListener));
  }

  /**
   * stateId is the only segment after /City/. The activity overload below builds the same URL but
   * authenticates with getToken().
   */
  public static Request CityStateId(final String accessToken, final Context context, final String stateId, final Response.Listener<ReturnCity> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    // stateId "11" gives /City/11. An empty stateId leaves the URL as /City/ with a trailing
    // slash.
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/City/" + stateId, ReturnCity.class, listener, errorListener));
  }

  public static Request CityStateId(final BaseActivity appCompatActivity, final String stateId, final Response.Listener<ReturnCity> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/City/" + stateId, ReturnCity.class, listener, errorListener));
  }

  /**
   * A fixed path with no arguments. The activity overload below builds the same URL and differs
   * only in where the token comes from.
   */
  public static Request CityListState(final String accessToken, final Context context, final Response.Listener<ReturnState> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/City/ListState", ReturnState.class, listener, errorListener));
  }

  public static Request CityListState(final BaseActivity appCompatActivity, final Response.Listener<ReturnState> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/City/ListState", ReturnState.class, listener, errorListener));
  }

  /**
   * Here the BaseActivity parameter is named context. It serves both as the Context for the shared
   * queue and as the source of the token through getToken().
   */
  public static Request agroServicesList(final BaseActivity context, final Response.Listener<ReturnService> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, context.getToken(), Request.Method.GET, URL + "/AgroService/List", ReturnService.class, listener, errorListener));
  }

  /**
   * This overload parses replies as ReturnZipCode, while the token overload below parses the same
   * endpoint as ReturnCity. Which overload a caller picks therefore decides which model type its
   * listener receives.
   */
  public static Request CityInfoFromZipCode(final BaseActivity appCompatActivity, final String zipCode, final Response.Listener<ReturnZipCode> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/City/GetInfoFromZipCode/" + zipCode, ReturnZipCode.class, listener, errorListener));
  }

  /**
   * Same /City/GetInfoFromZipCode/{zipCode} URL as above, with a caller-supplied token and
   * ReturnCity as the reply class.
   */
  public static Request CityInfoFromZipCode(final String accessToken, final Context context, final String zipCode, final Response.Listener<ReturnCity> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/City/GetInfoFromZipCode/" + zipCode, ReturnCity.class, listener, errorListener));
  }

  public static Request ClassSave(final String accessToken, final Context context, final String jsonObject, final Response.Listener<ReturnProfile> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Class/Save", jsonObject, ReturnMega.class, listener, errorListener));
  }

  /**
   * A POST with no body argument and id as the final segment of /Class/Delete/.
   */
  public static Request ClassDelete(final String accessToken, final Context context, final String id, final Response.Listener<ReturnProfile> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Class/Delete/" + id, ReturnProfile.class, listener, errorListener));
  }

  /**
   * Builds exactly the same request as the token overload of ProfileDetails: a GET to
   * /Profile/Detail parsed as ReturnProfile, with the caller's token.
   */
  public static Request getInfo(final String accessToken, final Context context, final Response.Listener<ReturnProfile> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Profile/Detail", ReturnProfile.class, listener, errorListener));
  }

  /**
   * Sent as a POST, not a GET, to /Class/Details/{classId}/{culturaId}, with no body argument.
   * classId "3" with culturaId "8" gives /Class/Details/3/8.
   */
  public static Request ClassGet(final String accessToken, final Context context, final String classId, final String culturaId, final Response.Listener<ReturnProfile> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Class/Details/" + classId + "/" + culturaId, ReturnProfile.class, listener, errorListener));
  }

  /**
   * Path is /Class/Get/{page}.
   */
  public static Request ClassGet(final BaseActivity appCompatActivity, final String page, final Response.Listener<ReturnClass> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Class/Get/" + page, ReturnClass.class, listener, errorListener));
  }

  /**
   * Posts the caller's JSON text unchanged to /Culture/Save with the caller's token. The reply is
   * parsed as ReturnMega.
   */
  public static Request CultureSave(final String accessToken, final Context context, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Culture/Save", jsonObject, ReturnMega.class, listener, errorListener));
  }

  /**
   * A POST with the id in the path and no body argument, parsed as ReturnMega.
   */
  public static Request CultureDelete(final String accessToken, final Context context, final String id, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Culture/Delete/" + id, ReturnMega.class, listener, errorListener));
  }

  /**
   * A single-id GET under /Culture/Details/, parsed as ReturnMega. The CultureGet overload below
   * uses the same prefix with two segments and parses ReturnCulture.
   */
  public static Request CultureDetails(final String accessToken, final Context context, final String id, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Culture/Details/" + id, ReturnMega.class, listener, errorListener));
  }

  /**
   * Targets /Culture/Details/ with two segments, culturaId then farmId. culturaId "3" with farmId
   * "8" gives /Culture/Details/3/8, and the reply is parsed as ReturnCulture.
   */
  public static Request CultureGet(final String accessToken, final Context context, final String culturaId, final String farmId, final Response.Listener<ReturnCulture> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Culture/Details/" + culturaId + "/" + farmId, ReturnCulture.class, listener, errorListener));
  }

  /**
   * The String parameter named accessToken is not used to authenticate. It becomes the first path
   * segment after /Culture/Get/, followed by id, while the token actually sent comes from
   * getToken().
   */
  public static Request CultureGet(final BaseActivity appCompatActivity, final String accessToken, final String id, final Response.Listener<ReturnCulture> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Culture/Get/" + accessToken + "/" + id, ReturnCulture.class, listener, errorListener));
  }

  /**
   * Same /Culture/Get/{id} URL as the two-argument activity overload below. The two differ only in
   * whether the token is passed in or read from the activity.
   */
  public static Request CultureGet(final String accessToken, final Context context, final String id, final Response.Listener<ReturnCulture> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Culture/Get/" + id, ReturnCulture.class, listener, errorListener));
  }

  public static Request CultureGet(final BaseActivity appCompatActivity, final String id, final Response.Listener<ReturnCulture> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Culture/Get/" + id, ReturnCulture.class, listener, errorListener));
  }

  /**
   * Follows the same pattern as the other activity-token saves: the caller's JSON is posted to
   * /Farm/Save and the reply is ReturnMega.
   */
  public static Request FarmSave(final BaseActivity appCompatActivity, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);

    RequestMega requestMega = new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.POST, URL + "/Farm/Save", jsonObject, ReturnMega.class, listener, errorListener);
    return requestQueue.add(requestMega);
  }

  /**
   * A POST with no body argument, with id appended after /Farm/Delete/.
   */
  public static Request FarmDelete(final String accessToken, final Context context, final String id, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Farm/Delete/" + id, ReturnMega.class, listener, errorListener));
  }

  /**
   * A GET to /Farm/Details/{id}, parsed as ReturnFarm.
   */
  public static Request FarmDetails(final String accessToken, final Context context, final String id, final Response.Listener<ReturnFarm> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Farm/Details/" + id, ReturnFarm.class, listener, errorListener));
  }

  /**
   * Segments are written in parameter order: quantity, page, id. quantity "10", page "1" and id
   * "4" give /Farm/GetByUserId/10/1/4. The activity overload below puts userId first, so the same
   * position means different things in the two overloads.
   */
  public static Request FarmGetByUserId(final String accessToken, final Context context, final String quantity, final String page, final String id, final Response.Listener<ReturnFarm> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Farm/GetByUserId/" + quantity + "/" + page + "/" + id, ReturnFarm.class, listener, errorListener));
  }

  /**
   * Writes userId, page, quantity: userId "4", page "1" and quantity "10" give
   * /Farm/GetByUserId/4/1/10.
   */
  public static Request FarmGetByUserId(final BaseActivity appCompatActivity, final String userId, final String page, final String quantity, final Response.Listener<ReturnFarm> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Farm/GetByUserId/" + userId + "/" + page + "/" + quantity, ReturnFarm.class, listener, errorListener));
  }

  /**
   * Posts to /File/Upload through Volley with no body argument, so this method supplies no file
   * content. Multipart upload of an actual File is done by upload() at the end of this class.
   */
  public static Request FileUpload(final String accessToken, final Context context, final Response.Listener<ReturnProfile> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/File/Upload", ReturnProfile.class, listener, errorListener));
  }

  /**
   * Same as FileUpload but to /File/Uploads, again with no body argument and a ReturnProfile
   * reply.
   */
  public static Request FileUploads(final String accessToken, final Context context, final Response.Listener<ReturnProfile> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/File/Uploads", ReturnProfile.class, listener, errorListener));
  }

  /**
   * Posts the caller's filter JSON to /Filters/Save with the activity's token. The reply is
   * ReturnMega.
   */
  public static Request FiltersSave(final BaseActivity appCompatActivity, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.POST, URL + "/Filters/Save", jsonObject, ReturnMega.class, listener, errorListener));
  }

  /**
   * filterId becomes the path segment after /Filters/Delete/, and the body is the fixed "{}".
   */
  public static Request FiltersDelete(final BaseActivity appCompatActivity, final String filterId, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.POST, URL + "/Filters/Delete/" + filterId, "{}", ReturnMega.class, listener, errorListener));
  }

  /**
   * A GET to /Filters/Details/{id} with the caller's token, parsed as ReturnFilter.
   */
  public static Request FiltersDetails(final String accessToken, final Context context, final String id, final Response.Listener<ReturnFilter> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Filters/Details/" + id, ReturnFilter.class, listener, errorListener));
  }

  /**
   * Two segments, page then quantity. The overload below sends only id.
   */
  public static Request FiltersGetAllMy(final String accessToken, final Context context, final String page, final String quantity, final Response.Listener<ReturnFilter> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Filters/GetAllMy/" + page + "/" + quantity, ReturnFilter.class, listener, errorListener));
  }

  /**
   * The one string, named id here, goes straight after /Filters/GetAllMy/. Argument count alone
   * separates this from the page/quantity overload above.
   */
  public static Request FiltersGetAllMy(final String accessToken, final Context context, final String id, final Response.Listener<ReturnFilter> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Filters/GetAllMy/" + id, ReturnFilter.class, listener, errorListener));
  }

  /**
   * Posts filter criteria as JSON and parses the reply as ReturnAdvertisement, the same model as
   * the advertisement listings, not a filter model.
   */
  public static Request FiltersUseFilter(final BaseActivity appCompatActivity, final String jsonObject, final Response.Listener<ReturnAdvertisement> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.POST, URL + "/Filters/UseFilter", jsonObject, ReturnAdvertisement.class, listener, errorListener));
  }

  /**
   * A GET with page, id and filterId as three segments in that order. page "1", id "2" and
   * filterId "3" give /Filters/UseFilterByFilterId/1/2/3, parsed as ReturnFilter.
   */
  public static Request FiltersUseFilterByFilterId(final String accessToken, final Context context, final String page, final String id, final String filterId, final Response.Listener<ReturnFilter> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Filters/UseFilterByFilterId/" + page + "/" + id + "/" + filterId, ReturnFilter.class, listener, errorListener));
  }

  /**
   * page then quantity: page "1" with quantity "5" gives /Filters/LastFilters/1/5.
   */
  public static Request FiltersLastFilters(final String accessToken, final Context context, final String page, final String quantity, final Response.Listener<ReturnFilter> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Filters/LastFilters/" + page + "/" + quantity, ReturnFilter.class, listener, errorListener));
  }

  /**
   * Posts caller JSON to /Genetic/Save with the caller's token.
   */
  public static Request GeneticSave(final String accessToken, final Context context, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Genetic/Save", jsonObject, ReturnMega.class, listener, errorListener));
  }

  /**
   * A POST with id in the path and no body argument.
   */
  public static Request GeneticDelete(final String accessToken, final Context context, final String id, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Genetic/Delete/" + id, ReturnMega.class, listener, errorListener));
  }

  /**
   * A GET to /Genetic/Details/{id}, parsed as ReturnGenetic.
   */
  public static Request GeneticDetails(final String accessToken, final Context context, final String id, final Response.Listener<ReturnGenetic> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Genetic/Details/" + id, ReturnGenetic.class, listener, errorListener));
  }

  /**
   * Path is /Genetic/Get/{page}/{quantity}, and authentication uses getToken().
   * technologyId is appended to the query string without encoding. A null value sends
   * technologyId=null, and a value containing '&' adds further query parameters.
   */
  public static Request GeneticGet(final BaseActivity appCompatActivity, final String page, final String quantity, final String technologyId, final Response.Listener<ReturnGenetic> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    // With page "1", quantity "20" and technologyId "3" the URL ends in
    // /Genetic/Get/1/20?technologyId=3. The query parameter is always present, even when no
    // technology is meant.
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Genetic/Get/" + page + "/" + quantity + "?technologyId=" + technologyId, ReturnGenetic.class, listener, errorListener));
  }

  /**
   * A single id segment under /Genetic/Get/ with no query string, authenticated with the caller's
   * token.
   */
  public static Request GeneticGet(final String accessToken, final Context context, final String id, final Response.Listener<ReturnGenetic> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Genetic/Get/" + id, ReturnGenetic.class, listener, errorListener));
  }

  /**
   * Builds the same POST to /Headquarter/Save as the activity overload below. The only difference
   * is that the token is passed in.
   */
  public static Request HeadquarterSave(final String accessToken, final Context context, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Headquarter/Save", jsonObject, ReturnMega.class, listener, errorListener));
  }

  public static Request HeadquarterSave(final BaseActivity appCompatActivity, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.POST, URL + "/Headquarter/Save", jsonObject, ReturnMega.class, listener, errorListener));
  }

  /**
   * A POST with id in the path and no body argument.
   */
  public static Request HeadquarterDelete(final String accessToken, final Context context, final String id, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Headquarter/Delete/" + id, ReturnMega.class, listener, errorListener));
  }

  /**
   * A GET to /Headquarter/Details/{id}, parsed as ReturnHeadquarter.
   */
  public static Request HeadquarterDetails(final String accessToken, final Context context, final String id, final Response.Listener<ReturnHeadquarter> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Headquarter/Details/" + id, ReturnHeadquarter.class, listener, errorListener));
  }

  /**
   * Segment order is userId, page, quantity; the token overload below builds the same path.
   */
  public static Request HeadquarterGetByUserId(final BaseActivity appCompatActivity, final String userId, final String page, final String quantity, final Response.Listener<ReturnHeadquarter> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Headquarter/GetByUserId/" + userId + "/" + page + "/" + quantity, ReturnHeadquarter.class, listener, errorListener));
  }

  public static Request HeadquarterGetByUserId(final String accessToken, final Context context, final String quantity, final String page, final String id, final Response.Listener<ReturnHeadquarter> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    // Segments follow parameter order: quantity, page, id. quantity "10", page "1" and id "4" give
    // /Headquarter/GetByUserId/10/1/4.
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Headquarter/GetByUserId/" + quantity + "/" + page + "/" + id, ReturnHeadquarter.class, listener, errorListener));
  }

  /**
   * Posts caller JSON to /Maturation/Save.
   */
  public static Request MaturationSave(final String accessToken, final Context context, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Maturation/Save", jsonObject, ReturnMega.class, listener, errorListener));
  }

  /**
   * A POST with id in the path and no body argument.
   */
  public static Request MaturationDelete(final String accessToken, final Context context, final String id, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Maturation/Delete/" + id, ReturnMega.class, listener, errorListener));
  }

  /**
   * Sent as a POST with no body argument, not as the GET most Details methods here use. The reply
   * is parsed as ReturnMaturation.
   */
  public static Request MaturationDetails(final String accessToken, final Context context, final String id, final Response.Listener<ReturnMaturation> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Maturation/Details/" + id, ReturnMaturation.class, listener, errorListener));
  }

  /**
   * Path is /Maturation/Get/{page}/{quantity}. The token sent comes from getToken().
   */
  public static Request MaturationGet(final BaseActivity appCompatActivity, final String page, final String quantity, final Response.Listener<ReturnMaturation> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    // page "1" with quantity "50" gives /Maturation/Get/1/50.
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Maturation/Get/" + page + "/" + quantity, ReturnMaturation.class, listener, errorListener));
  }

  /**
   * A single-segment overload under the same /Maturation/Get/ prefix. Both overloads take only
   * strings after the activity, so the argument count alone decides which URL is built.
   */
  public static Request MaturationGet(final BaseActivity appCompatActivity, final String id, final Response.Listener<ReturnMaturation> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Maturation/Get/" + id, ReturnMaturation.class, listener, errorListener));
  }

  /**
   * Posts the caller's message JSON to /Message/Save with the caller's token.
   */
  public static Request MessageSave(final String accessToken, final Context context, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Message/Save", jsonObject, ReturnMega.class, listener, errorListener));
  }

  /**
   * Posts to /Notification/Delete/{notificationId} with no body argument.
   * MessageRemoveNotification below targets the same path but takes the token from the caller.
   */
  public static Request NotificationDelete(final BaseActivity appCompatActivity, final String notificationId, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.POST, URL + "/Notification/Delete/" + notificationId, ReturnMega.class, listener, errorListener));
  }

  /**
   * The reply is parsed as ReturnMessageChat, a different model from the ReturnMessage that
   * MessageGet uses.
   */
  public static Request MessageDetails(final String accessToken, final Context context, final String id, final Response.Listener<ReturnMessageChat> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Message/Details/" + id, ReturnMessageChat.class, listener, errorListener));
  }

  /**
   * page then quantity: page "1" with quantity "20" gives /Message/Get/1/20.
   */
  public static Request MessageGet(final String accessToken, final Context context, final String page, final String quantity, final Response.Listener<ReturnMessage> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Message/Get/" + page + "/" + quantity, ReturnMessage.class, listener, errorListener));
  }

  /**
   * A GET whose only input besides the token is id, appended after
   * /Message/SendNotification/ToClient/.
   */
  public static Request MessageSendNotificationToClient(final String accessToken, final Context context, final String id, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Message/SendNotification/ToClient/" + id, ReturnMega.class, listener, errorListener));
  }

  /**
   * The parameter named jsonObject is not sent as a body. It is appended as text after
   * /Message/SendNotification/ToSeller/ in a GET, so whatever string is passed becomes part of the
   * path.
   */
  public static Request MessageSendNotificationToSeller(final String accessToken, final Context context, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Message/SendNotification/ToSeller/" + jsonObject, ReturnMega.class, listener, errorListener));
  }

  /**
   * Same /Notification/Delete/{id} URL as NotificationDelete, authenticated with the caller's
   * token instead of getToken().
   */
  public static Request MessageRemoveNotification(final String accessToken, final Context context, final String id, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Notification/Delete/" + id, ReturnMega.class, listener, errorListener));
  }

  /**
   * The path ends in a trailing slash, /Message/AcceptOrRecline/, and carries no identifier. All
   * request data travels in the caller's JSON body.
   */
  public static Request MessageAcceptOrRecline(final BaseActivity appCompatActivity, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);

    RequestMega requestMega = new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.POST, URL + "/Message/AcceptOrRecline/", jsonObject, ReturnMega.class, listener, errorListener);
    return requestQueue.add(requestMega);
  }

  /**
   * A GET with the id in the path and no body, parsed as ReturnMega.
   */
  public static Request MessageCancel(final BaseActivity appCompatActivity, final String id, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Message/Cancel/" + id, ReturnMega.class, listener, errorListener));
  }

  /**
   * The reply is parsed as ReturnMicroRegionSingle, a different class from the ReturnMicroRegion
   * that GetByStateId below uses.
   */
  public static Request MicroRegionDetails(final String accessToken, final Context context, final String id, final Response.Listener<ReturnMicroRegionSingle> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/MicroRegion/Details/" + id, ReturnMicroRegionSingle.class, listener, errorListener));
  }

  /**
   * Segment order is stateId, page, quantity.
   */
  public static Request MicroRegionGetByStateId(final BaseActivity appCompatActivity, final String stateId, final String page, final String quantity, final Response.Listener<ReturnMicroRegion> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    // stateId "51", page "1" and quantity "100" give /MicroRegion/GetByStateId/51/1/100.
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/MicroRegion/GetByStateId/" + stateId + "/" + page + "/" + quantity, ReturnMicroRegion.class, listener, errorListener));
  }

  /**
   * The first two ProfileDetails overloads call /Profile/Detail for whoever the token belongs to.
   * The third appends its userId argument as an extra path segment.
   */
  public static Request ProfileDetails(final String accessToken, final Context context, final Response.Listener<ReturnProfile> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Profile/Detail", ReturnProfile.class, listener, errorListener));
  }

  public static Request ProfileDetails(final BaseActivity appCompatActivity, final Response.Listener<ReturnProfile> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Profile/Detail", ReturnProfile.class, listener, errorListener));
  }

  /**
   * userId becomes /Profile/Detail/{userId}, while the request itself still authenticates with
   * getToken().
   */
  public static Request ProfileDetails(final BaseActivity appCompatActivity, final String userId, final Response.Listener<ReturnProfile> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    // userId "15" gives /Profile/Detail/15. A null userId gives /Profile/Detail/null instead of
    // falling back to the token's own profile.
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Profile/Detail/" + userId, ReturnProfile.class, listener, errorListener));
  }

  /**
   * Posts the caller's profile JSON to /Profile/Update with the activity's token and the default
   * retry policy.
   */
  public static Request ProfileUpdate(final BaseActivity appCompatActivity, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);

    RequestMega requestMega = new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.POST, URL + "/Profile/Update", jsonObject, ReturnMega.class, listener, errorListener);
    return requestQueue.add(requestMega);
  }

  /**
   * Posts the registration JSON to /Profile/RegisterFarmer. Unlike the plain saves, its retry
   * policy is replaced before queuing.
   */
  public static Request ProfileRegisterFarmer(final BaseActivity appCompatActivity, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);

    RequestMega requestMega = new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.POST, URL + "/Profile/RegisterFarmer", jsonObject, ReturnMega.class, listener, errorListener);
    // DefaultRetryPolicy(5000, 1, 1.0f) sets a 5000 ms initial timeout, at most one retry and a
    // backoff multiplier of 1.0. Volley grows the timeout by timeout times multiplier per retry,
    // so the retry waits 5000 + 5000 × 1.0 = 10000 ms, about 15 seconds in the worst case before
    // errorListener runs. The retry sends the same POST body again.
    requestMega.setRetryPolicy(new DefaultRetryPolicy(5000, 1,
        1.0f));

    return requestQueue.add(requestMega);
  }

  /**
   * Same pattern as ProfileRegisterFarmer, posting to /Profile/RegisterReseller.
   */
  public static Request ProfileRegisterReseller(final BaseActivity appCompatActivity, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);

    RequestMega requestMega = new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.POST, URL + "/Profile/RegisterReseller", jsonObject, ReturnMega.class, listener, errorListener);

    // The same 5000 ms, one-retry policy, set before add so it is in place before any network
    // dispatcher can pick up the request.
    requestMega.setRetryPolicy(new DefaultRetryPolicy(5000, 1,
        1.0f));
    return requestQueue.add(requestMega);
  }

  /**
   * Same pattern again, posting to /Profile/RegisterMultiplier.
   */
  public static Request ProfileRegisterMultiplier(final BaseActivity appCompatActivity, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);

    RequestMega requestMega = new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.POST, URL + "/Profile/RegisterMultiplier", jsonObject, ReturnMega.class, listener, errorListener);
    // The same 5000 ms initial timeout, single retry and 1.0 multiplier as the other two
    // registration calls.
    requestMega.setRetryPolicy(new DefaultRetryPolicy(5000, 1,
        1.0f));

    return requestQueue.add(requestMega);
  }

  public static Request ProfileCheckEmail(final BaseActivity appCompatActivity, final String email, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("email", email);
    RequestMega requestMega = new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.POST, URL + "/Profile/CheckEmail", jsonObject.toString(), ReturnMega.class, listener, errorListener);
    return requestQueue.add(requestMega);
  }

  /**
   * Properties are added as email, cpf, cnpj, and Gson's JsonObject keeps insertion order, so the
   * body reads {"email":…,"cpf":…,"cnpj":…}. Any value passed as null is serialized as JSON null,
   * not left out.
   */
  public static Request checkAll(final BaseActivity appCompatActivity, final String email, final String cpf, final String cnpj, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);

    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("email", email);
    jsonObject.addProperty("cpf", cpf);
    jsonObject.addProperty("cnpj", cnpj);
    RequestMega requestMega = new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.POST, URL + "/Profile/CheckAll", jsonObject.toString(), ReturnMega.class, listener, errorListener);
    return requestQueue.add(requestMega);
  }

  /**
   * The CPF string goes into the path exactly as given, so a formatted value keeps its dots and
   * hyphen. The path segment is spelled Validcpf, and the activity overload below builds the same
   * URL.
   */
  public static Request ProfileValidCPF(final String accessToken, final Context context, final String cpf, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Profile/Validcpf/" + cpf, ReturnMega.class, listener, errorListener));
  }

  public static Request ProfileValidCPF(final BaseActivity appCompatActivity, final String cpf, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Profile/Validcpf/" + cpf, ReturnMega.class, listener, errorListener));
  }

  /**
   * The path segment is ValidCnpj, cased differently from Validcpf. Both the CPF and CNPJ overload
   * pairs differ only in the source of the token.
   */
  public static Request ProfileValidCNPJ(final BaseActivity appCompatActivity, final String cnpj, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Profile/ValidCnpj/" + cnpj, ReturnMega.class, listener, errorListener));
  }

  public static Request ProfileValidCNPJ(final String accessToken, final Context context, final String cnpj, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Profile/ValidCnpj/" + cnpj, ReturnMega.class, listener, errorListener));
  }

  /**
   * A fixed GET to /TypeResistance/Get with no arguments, parsed as ReturnResistence.
   */
  public static Request getResistences(final BaseActivity appCompatActivity, final Response.Listener<ReturnResistence> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/TypeResistance/Get", ReturnResistence.class, listener, errorListener));
  }

  /**
   * Posts the caller's contact JSON to /Profile/Contact with the caller's token.
   */
  public static Request ProfileContact(final String accessToken, final Context context, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Profile/Contact", jsonObject, ReturnMega.class, listener, errorListener));
  }

  /**
   * One path, ending in a slash, serves both register and unregister. Whatever tells the two apart
   * must travel in the JSON body, since the URL is identical.
   */
  public static Request ProfileRegisterUnRegisterDeviceId(final BaseActivity appCompatActivity, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.POST, URL + "/Profile/RegisterUnRegisterDeviceId/", jsonObject, ReturnMega.class, listener, errorListener));
  }

  /**
   * quantity then page. The reply is parsed as ReturnResistence, the class getResistences uses,
   * not the ReturnRating of the variety rating methods.
   */
  public static Request RatingGet(final String accessToken, final Context context, final String quantity, final String page, final Response.Listener<ReturnResistence> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Rating/Get/" + quantity + "/" + page, ReturnResistence.class, listener, errorListener));
  }

  /**
   * A single segment after /Rating/Get/, also parsed as ReturnResistence.
   */
  public static Request RatingGet(final String accessToken, final Context context, final String quantity, final Response.Listener<ReturnResistence> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Rating/Get/" + quantity, ReturnResistence.class, listener, errorListener));
  }

  /**
   * Posts the caller's rating JSON to /Rating/Save.
   */
  public static Request RatingSave(final String accessToken, final Context context, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Rating/Save", jsonObject, ReturnMega.class, listener, errorListener));
  }

  /**
   * jsonObject is appended to the path of a POST, and no body argument is given. The string passed
   * here is therefore a path segment, not a payload.
   */
  public static Request RatingDelete(final String accessToken, final Context context, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Rating/Delete/" + jsonObject, ReturnMega.class, listener, errorListener));
  }

  /**
   * The single segment comes from a parameter named quantity and is placed after /Rating/Details/.
   */
  public static Request RatingDetails(final String accessToken, final Context context, final String quantity, final Response.Listener<ReturnResistence> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Rating/Details/" + quantity, ReturnResistence.class, listener, errorListener));
  }

  /**
   * Segments are quantity, page, id: quantity "10", page "1" and id "4" give
   * /Rating/GetByUserId/10/1/4.
   */
  public static Request RatingGetByUserId(final String accessToken, final Context context, final String quantity, final String page, final String id, final Response.Listener<ReturnResistence> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Rating/GetByUserId/" + quantity + "/" + page + "/" + id, ReturnResistence.class, listener, errorListener));
  }

  /**
   * Path is /Rating/GetByVarietyId/{varietyId}/{page}/{quantity}. The session token comes from
   * getToken().
   */
  public static Request RatingGetByVarietyId(final BaseActivity appCompatActivity, final String varietyId, final String page, final String quantity, final Response.Listener<ReturnRating> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    // varietyId "12", page "1" and quantity "10" give /Rating/GetByVarietyId/12/1/10.
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Rating/GetByVarietyId/" + varietyId + "/" + page + "/" + quantity, ReturnRating.class, listener, errorListener));
  }

  /**
   * Gr and Lt differ only in the endpoint name. Both send varietyId, page, quantity and stars as
   * path segments in that order.
   */
  public static Request RatingGetByVarietyIdWithStarsGr(final BaseActivity appCompatActivity, final String varietyId, final String page, final String quantity, final String stars, final Response.Listener<ReturnRating> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    // With the same arguments plus stars "4", the URL is
    // /Rating/GetByVarietyIdWithStarsGr/12/1/10/4.
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Rating/GetByVarietyIdWithStarsGr/" + varietyId + "/" + page + "/" + quantity + "/" + stars, ReturnRating.class, listener, errorListener));
  }

  public static Request RatingGetByVarietyIdWithStarsLt(final BaseActivity appCompatActivity, final String varietyId, final String page, final String quantity, final String stars, final Response.Listener<ReturnRating> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    // Builds the same four segments under /Rating/GetByVarietyIdWithStarsLt/.
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Rating/GetByVarietyIdWithStarsLt/" + varietyId + "/" + page + "/" + quantity + "/" + stars, ReturnRating.class, listener, errorListener));
  }

  /**
   * page then quantity: page "1" with quantity "10" gives /Research/Get/1/10.
   */
  public static Request ResearchGet(final String accessToken, final Context context, final String page, final String quantity, final Response.Listener<ReturnResearch> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Research/Get/" + page + "/" + quantity, ReturnResearch.class, listener, errorListener));
  }

  /**
   * A single segment after /Research/Get/. Argument count separates it from the page/quantity
   * overload above.
   */
  public static Request ResearchGet(final String accessToken, final Context context, final String quantity, final Response.Listener<ReturnResearch> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Research/Get/" + quantity, ReturnResearch.class, listener, errorListener));
  }

  /**
   * page and quantity are ints concatenated in decimal. Values 3 and 1 with role "farmer" give
   * /Research/GetByRole/3/1/farmer. The String overload below uses a different order, quantity then
   * page, and has only two segments.
   */
  public static Request ResearchGetByRole(final BaseActivity appCompatActivity, final int page, final int quantity, final String role, final Response.Listener<ReturnResearch> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Research/GetByRole/" + page + "/" + quantity + "/" + role, ReturnResearch.class, listener, errorListener));
  }

  public static Request ResearchGetByRole(final String accessToken, final Context context, final String quantity, final String page, final Response.Listener<ReturnResearch> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Research/GetByRole/" + quantity + "/" + page, ReturnResearch.class, listener, errorListener));
  }

  /**
   * Posts the caller's research JSON to /Research/Save with the activity's token.
   */
  public static Request ResearchSave(final BaseActivity appCompatActivity, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);

    RequestMega requestMega = new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.POST, URL + "/Research/Save", jsonObject, ReturnMega.class, listener, errorListener);
    return requestQueue.add(requestMega);
  }


  /**
   * jsonObject is appended to the path of a POST with no body argument, like RatingDelete.
   */
  public static Request ResearchDelete(final String accessToken, final Context context, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Research/Delete/" + jsonObject, ReturnMega.class, listener, errorListener));
  }

  /**
   * The single segment, passed as quantity, goes after /Research/Details/.
   */
  public static Request ResearchDetails(final String accessToken, final Context context, final String quantity, final Response.Listener<ReturnResearch> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Research/Details/" + quantity, ReturnResearch.class, listener, errorListener));
  }

  /**
   * Combines a query parameter with a JSON body. measure is an Integer, so 2 gives
   * /Table/ShowTable?measure=2 and null gives measure=null, while jsonObject is the POST payload
   * parsed back as ReturnShowTable.
   */
  public static Request TableShowTable(final BaseActivity appCompatActivity, final Integer measure, final String jsonObject, final Response.Listener<ReturnShowTable> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.POST, URL + "/Table/ShowTable?measure=" + measure, jsonObject, ReturnShowTable.class, listener, errorListener));
  }

  /**
   * Posts caller JSON to /Technology/Save.
   */
  public static Request TechnologySave(final String accessToken, final Context context, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Technology/Save", jsonObject, ReturnMega.class, listener, errorListener));
  }

  /**
   * A POST with id in the path and no body argument.
   */
  public static Request TechnologyDelete(final String accessToken, final Context context, final String id, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Technology/Delete/" + id, ReturnMega.class, listener, errorListener));
  }

  /**
   * A GET to /Technology/Details/{id}, parsed as ReturnTechnology.
   */
  public static Request TechnologyDetails(final String accessToken, final Context context, final String id, final Response.Listener<ReturnTechnology> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Technology/Details/" + id, ReturnTechnology.class, listener, errorListener));
  }

  /**
   * Path is /Technology/Get/{page}/{quantity}. The request authenticates with getToken().
   */
  public static Request TechnologyGet(final BaseActivity appCompatActivity, final String page, final String quantity, final Response.Listener<ReturnTechnology> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    // page "1" with quantity "25" gives /Technology/Get/1/25.
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Technology/Get/" + page + "/" + quantity, ReturnTechnology.class, listener, errorListener));
  }

  /**
   * page becomes the segment after /Pms/List/ and quantity is not sent; the request authenticates
   * with getToken().
   */
  public static Request getPMS(final BaseActivity appCompatActivity, final String page, final String quantity, final Response.Listener<ReturnPms> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Pms/List/" + page, ReturnPms.class, listener, errorListener));
  }

  /**
   * A single id under /Technology/Get/ with the caller's token. With only strings after the
   * context, argument count is all that separates it from the paged activity overload.
   */
  public static Request TechnologyGet(final String accessToken, final Context context, final String id, final Response.Listener<ReturnTechnology> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Technology/Get/" + id, ReturnTechnology.class, listener, errorListener));
  }

  /**
   * Posts caller JSON to /UBS/Save with the activity's token.
   */
  public static Request UBSSave(final BaseActivity appCompatActivity, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.POST, URL + "/UBS/Save", jsonObject, ReturnMega.class, listener, errorListener));
  }

  /**
   * jsonObject becomes the path segment after /UBS/Delete/ of a POST with no body argument.
   */
  public static Request UBSDelete(final String accessToken, final Context context, final String jsonObject, final Response.Listener<ReturnProfile> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/UBS/Delete/" + jsonObject, ReturnMega.class, listener, errorListener));
  }

  /**
   * jsonObject becomes the path segment after /UBS/Details/ in a GET, and the reply is parsed as
   * ReturnUbs.
   */
  public static Request UBSDetails(final String accessToken, final Context context, final String jsonObject, final Response.Listener<ReturnUbs> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/UBS/Details/" + jsonObject, ReturnUbs.class, listener, errorListener));
  }

  /**
   * The one string is placed directly after /UBS/GetByUserId/.
   */
  public static Request UBSGetByUserId(final String accessToken, final Context context, final String jsonObject, final Response.Listener<ReturnUbs> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/UBS/GetByUserId/" + jsonObject, ReturnUbs.class, listener, errorListener));
  }

  /**
   * Three segments, userId, page and quantity, against the single-segment overload above.
   */
  public static Request UBSGetByUserId(final BaseActivity context, final String userId, final String page, final String quantity, final Response.Listener<ReturnUbs> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    // userId "4", page "1" and quantity "10" give /UBS/GetByUserId/4/1/10.
    return requestQueue.add(new RequestMega(context, context.getToken(), Request.Method.GET, URL + "/UBS/GetByUserId/" + userId + "/" + page + "/" + quantity, ReturnUbs.class, listener, errorListener));
  }

  /**
   * Posts caller JSON to /Variety/Save.
   */
  public static Request VarietySave(final String accessToken, final Context context, final String jsonObject, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Variety/Save", jsonObject, ReturnMega.class, listener, errorListener));
  }

  /**
   * A POST with id in the path and no body argument.
   */
  public static Request VarietyDelete(final String accessToken, final Context context, final String id, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.POST, URL + "/Variety/Delete/" + id, ReturnMega.class, listener, errorListener));
  }

  /**
   * A GET to /Variety/Details/{id}, parsed as ReturnVariety.
   */
  public static Request VarietyDetails(final String accessToken, final Context context, final String id, final Response.Listener<ReturnVariety> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Variety/Details/" + id, ReturnVariety.class, listener, errorListener));
  }

  /**
   * Two segments, id then filterId: id "3" with filterId "9" gives /Variety/Get/3/9.
   */
  public static Request VarietyGet(final BaseActivity appCompatActivity, final String id, final String filterId, final Response.Listener<ReturnVariety> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Variety/Get/" + id + "/" + filterId, ReturnVariety.class, listener, errorListener));
  }

  /**
   * A single id under /Variety/Get/, authenticated with the caller's token.
   */
  public static Request VarietyGet(final String accessToken, final Context context, final String id, final Response.Listener<ReturnVariety> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, accessToken, Request.Method.GET, URL + "/Variety/Get/" + id, ReturnVariety.class, listener, errorListener));
  }

  /**
   * Same path as VarietyGetByGeneticId plus a technologyId query parameter. geneticId "2", page
   * "1", quantity "10" and technologyId "6" give /Variety/GetByGeneticId/2/1/10?technologyId=6,
   * and a null technologyId sends the text null.
   */
  public static Request VarietyGetByGeneticIdAndTechnology(final BaseActivity appCompatActivity, final String geneticId, final String page, final String quantity, final String technologyId, final Response.Listener<ReturnVariety> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Variety/GetByGeneticId/" + geneticId + "/" + page + "/" + quantity + "?technologyId=" + technologyId, ReturnVariety.class, listener, errorListener));
  }

  /**
   * Segments are geneticId, page, quantity, with no query string.
   */
  public static Request VarietyGetByGeneticId(final BaseActivity appCompatActivity, final String geneticId, final String page, final String quantity, final Response.Listener<ReturnVariety> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Variety/GetByGeneticId/" + geneticId + "/" + page + "/" + quantity, ReturnVariety.class, listener, errorListener));
  }

  /**
   * Segment order is maturationId, page, quantity, the same shape as GetByGeneticId.
   */
  public static Request VarietyGetByMaturationId(final BaseActivity appCompatActivity, final String maturationId, final String page, final String quantity, final Response.Listener<ReturnVariety> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(appCompatActivity);
    // maturationId "5", page "1" and quantity "10" give /Variety/GetByMaturationId/5/1/10.
    return requestQueue.add(new RequestMega(appCompatActivity, appCompatActivity.getToken(), Request.Method.GET, URL + "/Variety/GetByMaturationId/" + maturationId + "/" + page + "/" + quantity, ReturnVariety.class, listener, errorListener));
  }

  /**
   * The URL ends in a bare trailing slash, /CreditCard/, so the request carries no card identifier
   * and relies on the token alone.
   */
  public static Request CreditCard(final BaseActivity context, final Response.Listener<ReturnCreditCard> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, context.getToken(), Request.Method.GET, URL + "/CreditCard/" , ReturnCreditCard.class, listener, errorListener));
  }
  /**
   * Passing "" as id builds exactly the URL of the no-id overload above, /CreditCard/.
   */
  public static Request CreditCard(final BaseActivity context, String id, final Response.Listener<ReturnCreditCard> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, context.getToken(), Request.Method.GET, URL + "/CreditCard/" + id, ReturnCreditCard.class, listener, errorListener));
  }
  /**
   * Uses the same /CreditCard/{id} URL as the GET overload above. Only the POST method and the
   * empty-string body tell it apart, where some other deletes here send "{}".
   */
  public static Request CreditCardDelete(final BaseActivity context, String id, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, context.getToken(), Request.Method.POST, URL + "/CreditCard/" + id, "", ReturnMega.class, listener, errorListener));
}
  /**
   * Posts the caller's card body to /CreditCard/Register/ with a trailing slash.
   */
  public static Request CreditCardRegister(final BaseActivity context, String body, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    RequestMega requestMega = new RequestMega(context, context.getToken(), Request.Method.POST, URL + "/CreditCard/Register/", body, ReturnMega.class, listener, errorListener);
    // The same 5000 ms, single-retry, 1.0 multiplier policy as the profile registrations, so a
    // timed-out first attempt sends the card body once more.
    requestMega.setRetryPolicy(new DefaultRetryPolicy(5000, 1,
        1.0f));
    return requestQueue.add(requestMega);
  }
  /**
   * page is the single path segment after /Notification/List/.
   */
  public static Request NotificationList(final BaseActivity context, String page, final Response.Listener<ReturnNotificationCustom> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, context.getToken(), Request.Method.GET, URL + "/Notification/List/" + page, ReturnNotificationCustom.class, listener, errorListener));
  }
  /**
   * A POST to /Finance/Register/ whose reply is parsed as ReturnNotificationCustom, the same model
   * NotificationList uses.
   */
  public static Request FinanceRegister(final BaseActivity context, String body, final Response.Listener<ReturnNotificationCustom> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, context.getToken(), Request.Method.POST, URL + "/Finance/Register/", body, ReturnNotificationCustom.class, listener, errorListener));
  }
  /**
   * The reply is parsed as ReturnBoleto.
   */
  public static Request AdvertisementPayment(final BaseActivity context, String body, final Response.Listener<ReturnBoleto> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    RequestMega requestMega = new RequestMega(context, context.getToken(), Request.Method.POST, URL + "/Anuncio/Payment/", body, ReturnBoleto.class, listener, errorListener);
    // Same override as CreditCardRegister: one retry with a 5000 ms base timeout, and the retry
    // posts the identical body.
    requestMega.setRetryPolicy(new DefaultRetryPolicy(5000, 1,
        1.0f));

    return requestQueue.add(
            requestMega
    );
  }
  /**
   * A GET with a trailing slash and no arguments. The reply is the generic ReturnMega.
   */
  public static Request ProfileHasPendingNotification(final BaseActivity context, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    RequestMega requestMega = new RequestMega(context, context.getToken(), Request.Method.GET, URL + "/Profile/HasPendingNotification/", ReturnMega.class, listener, errorListener);

    return requestQueue.add(
        requestMega
    );
  }

  /**
   * A POST with no body argument. The overload further down posts to the same
   * /Message/RequestContact/ URL with a caller-supplied body.
   */
  public static Request MessageRequestContact(final BaseActivity context, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    RequestMega requestMega = new RequestMega(context, context.getToken(), Request.Method.POST, URL + "/Message/RequestContact/", ReturnMega.class, listener, errorListener);

    return requestQueue.add(
        requestMega
    );
  }

  /**
   * Note the trailing slash in /Zoning/Get/. ZoningList below uses /Zoning/Get followed directly
   * by a query string.
   */
  public static Request ZoningGet(final BaseActivity context, final Response.Listener<ReturnZoning> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    RequestMega requestMega = new RequestMega(context, context.getToken(), Request.Method.GET, URL + "/Zoning/Get/", ReturnZoning.class, listener, errorListener);
    return requestQueue.add(
        requestMega
    );
  }
  /**
   * uf goes into a query string: uf "SP" gives /Zoning/Get?uf=SP, and a null uf gives uf=null.
   * Both zoning methods parse ReturnZoning.
   */
  public static Request ZoningList(final BaseActivity context, String uf, final Response.Listener<ReturnZoning> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    RequestMega requestMega = new RequestMega(context, context.getToken(), Request.Method.GET, URL + "/Zoning/Get?uf=" + uf, ReturnZoning.class, listener, errorListener);
    return requestQueue.add(
        requestMega
    );
  }


  /**
   * advertisementId is the path segment after /Anuncio/TotalHectare/.
   */
  public static Request AdvertisementTotalHectare(final BaseActivity context, String advertisementId, final Response.Listener<ReturnAdvertisementTotalHectare> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, context.getToken(), Request.Method.GET, URL + "/Anuncio/TotalHectare/" + advertisementId, ReturnAdvertisementTotalHectare.class, listener, errorListener));
  }
  /**
   * advertisementId is the path segment after /Anuncio/GreaterAccess/. The reply class is
   * ReturntAdvertisementGreaterAccess, spelled as declared.
   */
  public static Request AdvertisementGreaterAccess(final BaseActivity context, String advertisementId, final Response.Listener<ReturntAdvertisementGreaterAccess> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, context.getToken(), Request.Method.GET, URL + "/Anuncio/GreaterAccess/" + advertisementId, ReturntAdvertisementGreaterAccess.class, listener, errorListener));
  }
  /**
   * A GET with advertisementId in the path and no body, unlike AdvertisementSetView, which POSTs a
   * caller JSON body with a caller token.
   */
  public static Request AdvertisementSetViewAd(final BaseActivity context, String advertisementId, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    RequestMega request = new RequestMega(context, context.getToken(), Request.Method.GET, URL + "/Anuncio/SetViewAd/" + advertisementId, ReturnMega.class, listener, errorListener);

    return requestQueue.add(request);
  }
  /**
   * Posts the caller's body to /Message/ChangeValue/, a path with a trailing slash and no
   * identifier.
   */
  public static Request MessageChangeValue(final BaseActivity context, String body, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, context.getToken(), Request.Method.POST, URL + "/Message/ChangeValue/", body, ReturnMega.class, listener, errorListener));
  }

  /**
   * messageId goes into the path and body is the POST payload, so both must be supplied.
   */
  public static Request MessageSendNotification(final BaseActivity context, String messageId, String body, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, context.getToken(), Request.Method.POST, URL + "/Message/SendNotification/" + messageId, body, ReturnMega.class, listener, errorListener));
  }
  /**
   * A GET with the message id in the path and no body.
   */
  public static Request MessageFinishProposal(final BaseActivity context, String messageId, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    return requestQueue.add(new RequestMega(context, context.getToken(), Request.Method.GET, URL + "/Message/FinishProposal/" + messageId, ReturnMega.class, listener, errorListener));
  }
  /**
   * Posts the caller's proposal body to /Message/SendProposal, without a trailing slash.
   */
  public static Request MessageSendProposal(final BaseActivity context, String body, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    RequestMega request = new RequestMega(context, context.getToken(), Request.Method.POST, URL + "/Message/SendProposal", body, ReturnMega.class, listener, errorListener);

    return requestQueue.add(
            request
    );
  }
  /**
   * Same URL as the no-body MessageRequestContact overload above. Here the caller's body string is
   * posted.
   */
  public static Request MessageRequestContact(final BaseActivity context, String body, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);
    RequestMega request = new RequestMega(context, context.getToken(), Request.Method.POST, URL + "/Message/RequestContact/", body, ReturnMega.class, listener, errorListener);

    return requestQueue.add(
        request
    );
  }
  /**
   * Same path as AdvertisementSaveAsFavorite but posts "{}" as the body.
   */
  public static Request AnuncioSaveAsFavorite(final BaseActivity context, String advertisementId, final Response.Listener<ReturnMega> listener, Response.ErrorListener errorListener) {
    RequestQueue requestQueue = Volley.newRequestQueue(context);

    return requestQueue.add(
        new RequestMega(context, context.getToken(), Request.Method.POST, URL + "/Anuncio/SaveAsFavorite/" + advertisementId, "{}", ReturnMega.class, listener, errorListener)
    );
  }


  /**
   * Sends the file as a multipart/form-data part named "file" through Ion, not Volley. The request
   * is not on the shared queue, no Request handle is returned for cancelling, and this method
   * attaches no token. Ion parses the reply as a Gson JsonObject rather than a model class.
   */
  public static void upload(Context context, File file, final Response.Listener<JsonObject> listener, final Response.ErrorListener errorListener) {
    String urlUpload = API.URL + "/File/Upload";
    // Logs the full upload URL at info level under the tag "urlUpload" on every call.
    Log.i("urlUpload", urlUpload);

    Ion.with(context)
            .load("POST", urlUpload)
            .setMultipartFile("file", "multipart/form-data", file)
            .asJsonObject()
            .setCallback(new FutureCallback<JsonObject>() {
              @Override
              public void onCompleted(Exception e, JsonObject object) {
                // Successful uploads go to listener; failures go to errorListener
                if (e == null) {
                  // On success, object goes to listener unchanged. listener is called without a
                  // null check, so it must be non-null for any upload that succeeds.
                  listener.onResponse(object);
                } else if (errorListener != null) {
                  // Any Exception Ion reports becomes the cause of a new VolleyError, so error
                  // handlers shared with the Volley methods can take it unchanged. When
                  // errorListener is null, the failure is dropped without any callback.
                  errorListener.onErrorResponse(new VolleyError(e));
                }
              }
            });
  }

}
