package xhey.com.common;

import android.app.Application;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.util.Xlog;

import xhey.com.common.utils.AppFileDirs;

/**
 * The app's base Application. The subclass sets AppContext and registers its services before
 * calling onCreate here, which starts the two logging front ends on their sinks.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.instance.init(this);
        Xlog.INSTANCE.init(this);
    }

    /** Sets up the common module's parts that need the app's context: its folders. */
    protected void initBaseComponents() {
        AppFileDirs.init();
    }
}
