/*
 * Interface a hosted fragment implements to accept a new argument bundle.
 */
package com.calvelin.xcamera.base.activitymanage;

import android.os.Bundle;

public interface ArgumentsReceiver {

    void onNewArguments(Bundle bundle);
}
