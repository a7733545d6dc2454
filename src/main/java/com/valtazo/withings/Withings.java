package com.valtazo.withings;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Eager singleton that builds signed OAuth 1.0 GET URLs for the health API. It holds no state, and
 * every method signs with a key of the form consumerSecret&tokenSecret.
 */
public class Withings
{
    private Withings() {}

    private static Withings mInstance = new Withings();

    public static Withings getInstance()
    {
        return mInstance;
    }

    public String getURLRequestToken(String consumerKey, String consumerSecret, String callbackURL)
    {
	    String method = "GET";
	    String requestURL = "https://developer.health.nokia.com/account/request_token";

	    // The timestamp and nonce are generated on every call. OAuth 1.0 servers use them to
	    // reject stale or replayed requests, so a URL should be built shortly before it is used.
	    Param params[] = {
                new Param("oauth_callback", callbackURL),
                new Param("oauth_consumer_key", consumerKey),
                Param.OAuthSignatureMethod(),
                Param.OAuthVersion(),
                Param.OAuthTimestamp(),
                Param.OAuthNonce()
        };

	    // No token exists yet at this step. The token-secret half of the key is therefore empty,
	    // and the trailing '&' must remain.
	    String key = consumerSecret + "&";

	    return OAuth.getInstance().generateURL(method, requestURL, params, key);
    }

    public String getURLUserAuthorization(String consumerKey, String consumerSecret, String requestToken, String requestSecret)
    {
        String method = "GET";
        String requestURL = "https://developer.health.nokia.com/account/authorize";

        Param params[] = {
                new Param("oauth_token", requestToken),
                new Param("oauth_consumer_key", consumerKey),
                Param.OAuthSignatureMethod(),
                Param.OAuthVersion(),
                Param.OAuthTimestamp(),
                Param.OAuthNonce()
        };

        // Authorization is signed with the request token's secret obtained from the request-token
        // step.
        String key = consumerSecret + "&" + requestSecret;

        return OAuth.getInstance().generateURL(method, requestURL, params, key);

    }

    public String getURLAccessToken(String consumerKey, String consumerSecret, String requestToken, String requestSecret)
    {
        String method = "GET";
        String requestURL = "https://developer.health.nokia.com/account/access_token";

        Param params[] = {
                new Param("oauth_token", requestToken),
                new Param("oauth_consumer_key", consumerKey),
                Param.OAuthSignatureMethod(),
                Param.OAuthVersion(),
                Param.OAuthTimestamp(),
                Param.OAuthNonce()
        };

        // Exchanging the request token for an access token. It is signed with the request secret,
        // not an access secret.
        String key = consumerSecret + "&" + requestSecret;

        return OAuth.getInstance().generateURL(method, requestURL, params, key);
    }

    // given a user and a range date (expressed in UNIX seconds), it returns the URL that makes the request.
    public String getURLActivityMeasures(String consumerKey, String consumerSecret, String accessToken, String accessSecret, String userid, long startTime, long endTime)
    {
	    //*1000 is to pass oficial Unix epoch time to java Epoch time
	    Date d1 = new Date(startTime * 1000);
	    // Converts seconds to milliseconds: 1500000000 s becomes 1500000000000 ms. startTime is a
	    // long, so the product does not overflow.
	    Date d2 = new Date(endTime * 1000);

	    String method = "GET";
	    String requestURL = "https://api.health.nokia.com/v2/measure";

	    // Only the dates are sent, formatted yyyy-MM-dd in the device's default time zone. Day
	    // boundaries therefore follow the device zone, and the time of day is discarded.
	    Param params[] = {
                new Param("oauth_token", accessToken),
                new Param("oauth_consumer_key", consumerKey),
                new Param("action", "getactivity"),
                new Param("startdateymd", (new SimpleDateFormat("yyyy-MM-dd")).format(d1)),
                new Param("enddateymd", (new SimpleDateFormat("yyyy-MM-dd")).format(d2)),
                new Param("userid", userid),
                Param.OAuthSignatureMethod(),
                Param.OAuthVersion(),
                Param.OAuthTimestamp(),
                Param.OAuthNonce()
        };

	    String key = consumerSecret + "&" + accessSecret;

	    return OAuth.getInstance().generateURL(method, requestURL, params, key);
    }

    // given a user and a date (expressed in UNIX seconds), it returns the URL that makes the request.
    public String getURLBodyMeasures(String consumerKey, String consumerSecret, String accessToken, String accessSecret, String userid, long startTime)
    {
	    String method = "GET";
	    String requestURL = "https://api.health.nokia.com/measure";

	    // This request takes raw UNIX seconds and only a start date, with no end of range.
	    Param params[] = {
                new Param("oauth_token", accessToken),
                new Param("oauth_consumer_key", consumerKey),
                new Param("action", "getmeas"),
                new Param("startdate", Long.toString(startTime)),
                new Param("userid", userid),
                Param.OAuthSignatureMethod(),
                Param.OAuthVersion(),
                Param.OAuthTimestamp(),
                Param.OAuthNonce()
        };

	    String key = consumerSecret + "&" + accessSecret;

	    return OAuth.getInstance().generateURL(method, requestURL, params, key);
    }

    // given a user and a range date (expressed in UNIX seconds), it returns the URL that makes the request.
    public String getURLSleepMeasures(String consumerKey, String consumerSecret, String accessToken, String accessSecret, String userid, long startTime, long endTime)
    {
	    String method = "GET";
	    String requestURL = "https://api.health.nokia.com/v2/sleep";

	    // Same endpoint as getURLSleepSummary. Only the action value "get" tells the two requests
	    // apart.
	    Param params[] = {
                new Param("oauth_token", accessToken),
                new Param("oauth_consumer_key", consumerKey),
                new Param("action", "get"),
                new Param("startdate", Long.toString(startTime)),
                new Param("enddate", Long.toString(endTime)),
                new Param("userid", userid),
                Param.OAuthSignatureMethod(),
                Param.OAuthVersion(),
                Param.OAuthTimestamp(),
                Param.OAuthNonce()
        };

	    String key = consumerSecret + "&" + accessSecret;

	    return OAuth.getInstance().generateURL(method, requestURL, params, key);
    }

    // given a user and a range date (expressed in UNIX seconds), it returns the URL that makes the request.
    public String getURLSleepSummary(String consumerKey, String consumerSecret, String accessToken, String accessSecret, String userid, long startTime, long endTime)
    {
	    String method = "GET";
	    String requestURL = "https://api.health.nokia.com/v2/sleep";

	    // Same endpoint as getURLSleepMeasures. Here the action "getsummary" selects the summary.
	    Param params[] = {
                new Param("oauth_token", accessToken),
                new Param("oauth_consumer_key", consumerKey),
                new Param("action", "getsummary"),
                new Param("startdate", Long.toString(startTime)),
                new Param("enddate", Long.toString(endTime)),
                new Param("userid", userid),
                Param.OAuthSignatureMethod(),
                Param.OAuthVersion(),
                Param.OAuthTimestamp(),
                Param.OAuthNonce()
        };

	    String key = consumerSecret + "&" + accessSecret;

	    return OAuth.getInstance().generateURL(method, requestURL, params, key);
    }
}
