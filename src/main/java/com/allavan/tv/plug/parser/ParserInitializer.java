package com.allavan.tv.plug.parser;

import com.applog.core.LogPrinter;

/**
 * Set-up of the content parsers, run when MainActivity starts. ContentParser keeps no state, so
 * nothing needs preparing without the runtime plug-in.
 */
public class ParserInitializer {

    public static void init() {
        // Only logs, so calling it more than once changes nothing.
        LogPrinter.debug("ParserInitializer: init");
    }
}
