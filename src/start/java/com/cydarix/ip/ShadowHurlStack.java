package com.cydarix.ip;

import com.android.volley.toolbox.HurlStack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The host's part of Volley's connection under Robolectric: a device's HTTP stack sends a space in a URL as %20, the
 * JVM's sends it raw. This opens the URL as a device does, and otherwise does what HurlStack's own method does.
 */
@Implements(HurlStack.class)
public class ShadowHurlStack {

    @Implementation
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString().replace(" ", "%20")).openConnection();
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        return connection;
    }
}
