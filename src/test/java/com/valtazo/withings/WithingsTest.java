package com.valtazo.withings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class WithingsTest
{
    /**
     * Checks the URL against its expected sorted, encoded parameters ("{T}" and "{N}" stand for
     * the timestamp and nonce it carries) and its signature against HMAC-SHA1 of the base string.
     */
    static void assertSigned(String url, String endpoint, String params, String key) throws Exception
    {
        Map<String, String> query = new HashMap<>();
        for (String pair : url.substring(url.indexOf('?') + 1).split("&"))
            query.put(pair.split("=")[0], pair.split("=")[1]);
        assertTrue(Math.abs(Long.parseLong(query.get("oauth_timestamp")) - System.currentTimeMillis() / 1000) < 60);
        params = params.replace("{T}", query.get("oauth_timestamp")).replace("{N}", query.get("oauth_nonce"));
        String signature = URLDecoder.decode(query.get("oauth_signature"), "UTF-8");
        assertEquals(endpoint + "?" + params + "&oauth_signature=" + URLEncoder.encode(signature, "UTF-8"), url);

        String base = "GET&" + URLEncoder.encode(endpoint, "UTF-8") + "&" + URLEncoder.encode(params, "UTF-8").replace("%7E", "~");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8"))), signature);
    }

    @Test
    public void requestTokenURLIsSignedWithTheConsumerSecretAlone() throws Exception
    {
        assertSigned(Withings.getInstance().getURLRequestToken("key", "secret", "http://example.com/cb?a=1 b~*"),
                "https://developer.health.nokia.com/account/request_token",
                "oauth_callback=http%3A%2F%2Fexample.com%2Fcb%3Fa%3D1%20b~%2A&oauth_consumer_key=key&oauth_nonce={N}"
                        + "&oauth_signature_method=HMAC-SHA1&oauth_timestamp={T}&oauth_version=1.0",
                "secret&");
    }

    @Test
    public void activityURLCarriesItsDatesAndIsSignedWithBothSecrets() throws Exception
    {
        assertSigned(Withings.getInstance().getURLActivityMeasures("key", "secret", "token", "tsecret", "42", 1500033600L, 1500120000L),
                "https://api.health.nokia.com/v2/measure",
                "action=getactivity&enddateymd=2017-07-15&oauth_consumer_key=key&oauth_nonce={N}&oauth_signature_method=HMAC-SHA1"
                        + "&oauth_timestamp={T}&oauth_token=token&oauth_version=1.0&startdateymd=2017-07-14&userid=42",
                "secret&tsecret");
    }
}
