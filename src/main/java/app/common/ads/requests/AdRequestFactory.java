package app.common.ads.requests;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the ad requests of the issue readers.
 */
public final class AdRequestFactory {

    public static AdRequest create() {
        return new AdRequest.Builder().build();
    }
}
