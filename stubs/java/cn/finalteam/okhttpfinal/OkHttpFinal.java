// Stand-in for OkHttpFinal's cn.finalteam.okhttpfinal.OkHttpFinal (library not served): holds the
// okhttp3 client made from the configuration; until init() is called there is none.
package cn.finalteam.okhttpfinal;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpFinal {
    private static final OkHttpFinal INSTANCE = new OkHttpFinal();

    private OkHttpClient client;
    private List<Part> commonParams;

    public static OkHttpFinal getInstance() {
        return INSTANCE;
    }

    public synchronized void init(OkHttpFinalConfiguration configuration) {
        commonParams = configuration.commonParams;
        client = new OkHttpClient.Builder()
                .connectTimeout(configuration.timeout, TimeUnit.MILLISECONDS)
                .readTimeout(configuration.timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(configuration.timeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /** A new builder from the configured client each time, so one call's changes stay its own. */
    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return getOkHttpClient().newBuilder();
    }

    public List<Part> getCommonParams() {
        if (commonParams == null) {
            throw new IllegalStateException("OkHttpFinal.init() has not been called");
        }
        return commonParams;
    }

    OkHttpClient getOkHttpClient() {
        if (client == null) {
            throw new IllegalStateException("OkHttpFinal.init() has not been called");
        }
        return client;
    }
}
