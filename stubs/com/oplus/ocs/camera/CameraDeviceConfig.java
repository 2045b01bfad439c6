// Stand-in for the OPPO camera unit SDK (com.oplus.ocs): the outputs and settings of a session.
package com.oplus.ocs.camera;

import android.util.Size;

import java.util.List;

public interface CameraDeviceConfig {
    interface Builder {
        Builder setMode(String mode);

        Builder setPreviewConfig(List<PreviewConfig> configs);

        Builder setPictureConfig(List<PictureConfig> configs);

        <T> Builder setParameter(CameraParameter.Key<T> key, T value);

        CameraDeviceConfig build();
    }

    final class PreviewConfig {
        public PreviewConfig(String cameraType, Size size, int format) {
        }
    }

    final class PictureConfig {
        public PictureConfig(String cameraType, Size size, int format) {
        }
    }
}
