/*
 * A process-wide singleton that connects to the vendor CameraUnit client and remembers whether
 * that connection succeeded. authenticationAsync reports success at once when the volatile flag is
 * already set. Otherwise it obtains the client and registers success and failure listeners, which
 * set the flag and then call back. A null client or an exception during setup reports failure
 * synchronously, before the method returns.
 */
package com.calvelin.xcamerasdk.product.oppo;

import com.oplus.ocs.base.common.ConnectionResult;
import com.oplus.ocs.base.common.api.OnConnectionFailedListener;
import com.oplus.ocs.base.common.api.OnConnectionSucceedListener;
import com.oplus.ocs.camera.CameraUnit;
import com.oplus.ocs.camera.CameraUnitClient;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;

public class OppoCameraAuth {
    public volatile boolean authenticated = false;

    private OppoCameraAuth() {
    }

    public static OppoCameraAuth getInstance() {
        // Holder idiom: the instance is created when InstanceHolder is first loaded, which the JVM
        // does once under class-initialization locking.
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final OppoCameraAuth INSTANCE = new OppoCameraAuth();
    }

    public void authenticationAsync(AuthCallback callback) {
        // Once a connection has succeeded, the method returns here and no new client is requested.
        if (authenticated) {
            callback.onSuccess();
            return;
        }

        try {
            Logger.instance.logDebug("CameraOppoImpl", "force begin authentication ...time = " + System.currentTimeMillis());
            CameraUnitClient client = CameraUnit.getCameraClient(AppContext.context);
            // A null client is treated as the device lacking support.
            if (client == null) {
                Logger.instance.logFatal("CameraOppoImpl", "Not supported by this device! ....");
                callback.onFailure();
                authenticated = false;
                return;
            }
            // The method returns before either listener fires, so callers must wait for the
            // callback rather than read authenticated right after the call.
            client.addOnConnectionSucceedListener(new OnConnectionSucceedListener() {

                @Override
                public void onConnectionSucceed() {
                    Logger.instance.logDebug("CameraOppoImpl", "force onConnectionSucceed, authentication success. time = " + System.currentTimeMillis());
                    // The flag is set before the callback, so code run from onSuccess sees
                    // authenticated as true.
                    authenticated = true;
                    callback.onSuccess();
                }
            }, null).addOnConnectionFailedListener(new OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult result) {
                    authenticated = false;
                    callback.onFailure();
                    Logger.instance.logFatal("CameraOppoImpl", "force onConnectionFailed, authentication fail, errorCode: " + result.getErrorCode() +
                            ", errorMessage: " + result.getErrorMessage() + "; time = " + System.currentTimeMillis());
                }
            }, null);
        } catch (Exception e) {
            // An exception while obtaining the client or registering listeners is reported as a
            // failure without changing authenticated.
            callback.onFailure();
            Logger.instance.logFatal("CameraOppoImpl", "force onConnectionFailed, authentication exception" + e);
        }
    }

    public interface AuthCallback {
        void onSuccess();

        void onFailure();
    }
}
