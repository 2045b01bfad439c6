// Stand-in for Walle (com.meituan.android.walle), not served by a registry: reads the channel
// that packaging wrote into the APK Signing Block (ID 0x71777777, a JSON object with "channel").
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    /** The channel, or null when the APK carries none. */
    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            long length = apk.length();
            // End of central directory: find its signature in the last 64 KiB + 22 bytes.
            int tail = (int) Math.min(length, 0xffff + 22);
            ByteBuffer end = read(apk, length - tail, tail);
            int eocd = -1;
            for (int i = tail - 22; i >= 0; i--) {
                if (end.getInt(i) == 0x06054b50) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            long centralDirectory = end.getInt(eocd + 16) & 0xffffffffL;
            ByteBuffer footer = read(apk, centralDirectory - 24, 24);
            if (footer.getLong(8) != 0x20676953204b5041L || footer.getLong(16) != 0x3234206b636f6c42L) {
                return null; // no "APK Sig Block 42"
            }
            long blockSize = footer.getLong(0);
            ByteBuffer pairs = read(apk, centralDirectory - blockSize, (int) blockSize - 16);
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                int id = pairs.getInt();
                int valueLength = (int) pairLength - 4;
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueLength];
                    pairs.get(value);
                    return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                }
                pairs.position(pairs.position() + valueLength);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws java.io.IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
