// Stand-in for Aliyun phone-number auth (com.mobile.auth.gatewayauth): a view added to the auth
// page, which this stand-in never shows.
package com.mobile.auth.gatewayauth;

import android.view.View;

public class AuthRegisterViewConfig {
    public interface RootViewId {
        int ROOT_VIEW_ID_BODY = 0;
    }

    public static class Builder {
        public Builder setView(View view) {
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig();
        }
    }
}
