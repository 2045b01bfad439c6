/*
 * Reads, clears and writes the system clipboard. Every operation first checks
 * PrefsStore.isAgreeProtocol, so before the user accepts, reads return null and writes do nothing.
 * Each call gets ClipboardManager from the context it is given.
 */
package com.calvelin.xcamera.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.calvelin.xcamera.data.prefs.PrefsStore;

// 粘贴板工具
public class ClipboardUtil {

    // 读取粘贴板内容
    public static CharSequence getClipboardText(Context context) {
        // 未同意用户协议时不读取剪切板
        if (!PrefsStore.isAgreeProtocol()) {
            return null;
        }

        // Checked after the protocol gate; clearClipboard and copyToClipboard have no such check
        // and need a non-null context.
        if (context == null) {
            return null;
        }
        ClipboardManager cm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = null;
        // getPrimaryClip can throw IllegalArgumentException; that case is handled like an empty
        // clipboard.
        try {
            clip = cm.getPrimaryClip();
        } catch (IllegalArgumentException ignoreException) {}
        if (clip == null || clip.getItemCount() < 1) {
            return null;
        }
        // Only the first item is read; a clip with three items returns the text of item 0.
        ClipData.Item item = clip.getItemAt(0);
        if (item == null || item.getText() == null) {
            return null;
        }
        InvitationUtil.isValidInvitation(item.getText());
        // String concatenation converts the CharSequence through toString, so the caller gets
        // plain text with any styling spans dropped.
        return "" + item.getText();

    }

    // 清除粘贴板内容
    public static void clearClipboard(Context context) {
        if (!PrefsStore.isAgreeProtocol()) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                ClipData clip = clipboard.getPrimaryClip();
                // Sets the current clip again, then setText(null) replaces the primary clip with
                // null text; any exception is only printed.
                clipboard.setPrimaryClip(clip);
                clipboard.setText(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 写粘贴板
    public static void copyToClipboard(Context context, String copy) {
        if (!PrefsStore.isAgreeProtocol()) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is fixed and only the text argument varies; exceptions from setPrimaryClip are
        // swallowed without logging.
        ClipData clip = ClipData.newPlainText("Label", copy);
        try {
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {

        }
    }
}
