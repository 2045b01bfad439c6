// Stand-in for Tencent speech recognition (com.tencent.aai), not served by a registry: its debug
// lines, through the given SLF4J logger.
package com.tencent.aai.log;

import org.slf4j.Logger;

public class LogUtil {
    public static void log(Logger logger, String message) {
        logger.debug(message);
    }
}
