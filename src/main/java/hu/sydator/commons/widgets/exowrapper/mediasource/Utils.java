package hu.sydator.commons.widgets.exowrapper.mediasource;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.util.Map;

public class Utils {
    /**
     * One meter is shared by every metered factory, so bandwidth estimates build up across all
     * sources that use it.
     */
    public static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * Posts listener callbacks onto the main looper, so they run on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Convenience method which builds a data source factory.
     *
     * @param context         Needed for system info, such as user agent.
     * @param userAgent       Use null to set useragent by parsing system info
     * @param useBandWidth    Whether to attach the shared bandwidth meter.
     */
    public static DataSource.Factory buildDataSourceFactory(Context context, String userAgent, boolean useBandWidth) {
        // When useBandWidth is set, the meter is attached to both this factory and the inner HTTP
        // factory.
        return new DefaultDataSourceFactory(
                context,
                useBandWidth ? BANDWIDTH_METER : null,
                buildHttpDataSourceFactory(context, userAgent, useBandWidth));
    }

    /**
     * Convenience method which builds a http data source factory.
     *
     * @param context         Needed for system info, such as user agent.
     * @param userAgent       Use null to set useragent by parsing system info
     * @param useBandWidth    Whether to attach the shared bandwidth meter.
     */
    public static HttpDataSource.Factory buildHttpDataSourceFactory(Context context, String userAgent, boolean useBandWidth) {
        if (userAgent == null) {
            // A null user agent is built from the app's info with "ExoPlayer" as the library name.
            userAgent = Util.getUserAgent(context, "ExoPlayer");
        }
        return new DefaultHttpDataSourceFactory(userAgent, useBandWidth ? BANDWIDTH_METER : null);
    }

    public static HttpMediaDrmCallback buildHttpMediaDrmCallback(Context context, String userAgent, String licenseUrl, Map<String, String> keyRequestProperties) {
        // License requests never use the bandwidth meter.
        HttpMediaDrmCallback httpMediaDrmCallback = new HttpMediaDrmCallback(licenseUrl, buildHttpDataSourceFactory(context, userAgent, false));

        // keyRequestProperties must not be null; each entry is set as a request property on
        // license requests.
        for (Map.Entry<String,String> entry : keyRequestProperties.entrySet()) {
            httpMediaDrmCallback.setKeyRequestProperty(entry.getKey(), entry.getValue());
        }
        return httpMediaDrmCallback;
    }
}
