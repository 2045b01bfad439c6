package com.calvelin.xcamera.util.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;

import java.security.MessageDigest;

/**
 * The splash's check of the certificate the installed app is signed with: it reads the signing
 * certificates from the package manager and logs the SHA-256 fingerprint of each, or that none
 * could be read.
 */
public class CertificateChecker {
    private static final String TAG = "CertificateChecker";

    public static void check() {
        Context context = AppContext.context;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                Logger.INSTANCE.e(TAG, "no signing certificate");
                return;
            }
            for (Signature signature : signatures) {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02x", b));
                }
                Logger.INSTANCE.i(TAG, "signing certificate sha256 " + hex);
            }
        } catch (Exception e) {
            Logger.INSTANCE.e(TAG, "certificate check failed: " + e.getMessage());
        }
    }
}
