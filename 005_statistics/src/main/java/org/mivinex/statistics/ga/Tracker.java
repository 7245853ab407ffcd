/*
 * Holds one process-wide tracker that turns an EventInfo into an analytics hit sent as an HTTP
 * GET. Each hit starts from buildUriBuilder, which sets the common parameters from the shared
 * osInfo and gaInfo, and sendEvent then adds the event fields. sendRequest wraps the GET in a
 * Runnable passed to ThreadUtils.execute, and all sends share the one httpClient until close.
 */
package org.mivinex.statistics.ga;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.mivinex.statistics.track.ThreadUtils;

/**
 * A GoogleAnalytics Tracker implementation.
 */
public class Tracker {

    private static Tracker instance = new Tracker();

    /**
     * Operating System info object storage.
     */
    OSInfoObject osInfo = OSInfo.collect();
    /**
     * GoogleAnalytics developer info storage.
     */
    GAInfo gaInfo = new GAInfo();
    /**
     * Apache httpclient instance.
     */
    CloseableHttpClient httpClient;

    private Tracker() {
        // Instance field initializers run before this body, so osInfo is already collected when
        // createHttpClient reads it.
        httpClient = createHttpClient();
    }

    /**
     * Singleton implementation.
     * 
     * @return singleton instance
     */
    public static Tracker getInstance() {
        return instance;
    }

    private CloseableHttpClient createHttpClient() {
        String userAgent = null;
        String wow = null;
        // Any OS name not starting with "Window" takes the other template; for example, osVersion
        // "10.9" is written as "10_9".
        if (osInfo.osName.startsWith("Window")) {
            String userAgentTemplate = "Mozilla/5.0 (Windows NT %s; %s) Chrome/33.0.1750.154 Safari/537.36";
            // The arch only needs to contain "64": "amd64" gives WOW64, while "x86" gives WOW32.
            if (osInfo.arch.indexOf("64") != -1) {
                wow = "WOW64";
            } else {
                wow = "WOW32";
            }
            userAgent = String.format(userAgentTemplate, osInfo.osVersion, wow);
        } else {
            userAgent = String.format("Mozilla/5.0 (Macintosh; Intel Mac OS X %s) Chrome/35.0.1916.153 Safari/537.36",
                    osInfo.osVersion.replace(".", "_"));
        }
        httpClient = HttpClients.custom().setUserAgent(userAgent).build();
        return httpClient;
    }

    private URIBuilder buildUriBuilder() {
        URIBuilder builder = new URIBuilder();
        // The client id is the MAC address, and the screen resolution field carries OS details;
        // for example, "Windows 7", "6.1" and "amd64" give "Windows 7_6.1_amd64".
        builder.setScheme(gaInfo.scheme).setHost(gaInfo.host).setPath(gaInfo.path).setParameter(Fields.API_VERSION, gaInfo.apiVersion)
                .setParameter(Fields.TRACKING_ID, gaInfo.trackerId).setParameter(Fields.CLIENT_ID, osInfo.macAddress).setParameter(Fields.APP_NAME, gaInfo.appName)
                .setParameter(Fields.APP_VERSION, gaInfo.appVersion).setParameter(Fields.SCREEN_RESOLUTION, osInfo.osName + "_" + osInfo.osVersion + "_" + osInfo.arch)
                .setParameter(Fields.SCREEN_NAME, "java_" + osInfo.javaSpecVersion);
        return builder;
    }

    private void sendRequest(final URI uri) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpGet get = new HttpGet(uri);
                    if (gaInfo.logEnabled) {
                        System.out.println(get.getURI());
                    }
                    CloseableHttpResponse response = httpClient.execute(get);
                    try {
                        if (gaInfo.logEnabled) {
                            System.out.println(response.getStatusLine());
                        }
                        HttpEntity entity = response.getEntity();
                        // The body is read to its end so that the response can be closed below.
                        EntityUtils.consume(entity);
                    } finally {
                        response.close();
                    }
                } catch (Throwable t) {
                }
            }
        });
    }

    /**
     * Sends an event message.
     * 
     * @param info
     *            an {@link EventInfo} object
     */
    public void sendEvent(EventInfo info) {
        URIBuilder builder = buildUriBuilder();
        // A new builder is made for each call, so event fields from one event never carry over
        // into the next.
        builder.setParameter(Fields.HIT_TYPE, "event").setParameter(Fields.EVENT_CATEGORY, info.category).setParameter(Fields.EVENT_ACTION, info.action)
                .setParameter(Fields.EVENT_LABEL, info.label).setParameter(Fields.EVENT_VALUE, info.value);
        try {
            // If build throws a URISyntaxException, it is caught below and no hit is sent.
            sendRequest(builder.build());
        } catch (Exception e) {
        }
    }

    /**
     * Closes internal httpclient.
     */
    public void close() {
        try {
            // The client is shared by every send and nothing recreates it, so hits sent after this
            // fail inside the Runnable, where the failure is caught.
            httpClient.close();
        } catch (IOException e) {
        }
    }

}
