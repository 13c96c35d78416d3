/*
 * Forwards WebView console messages to the SDK Logger, mapping each console level to an Android
 * log priority and formatting them as "source line N: text".
 */
package com.brarevio.internal.webview;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.brarevio.internal.util.Logger;

import java.util.Locale;

/**
 * A logging enabled version of {@link WebChromeClient}. Passes the console
 * messages on to the SDK logger.
 */
public class ConsoleLogClient extends WebChromeClient {
    private final String tag;
    
    public ConsoleLogClient() {
        this(ConsoleLogClient.class.getSimpleName());
    }
    
    public ConsoleLogClient(String tag) {
        this.tag = tag;
    }
    
    /**
     * LOG maps to INFO rather than DEBUG, and TIP or any unlisted level falls back to VERBOSE.
     */
    private int toLogPriority(ConsoleMessage consoleMessage) {
        switch (consoleMessage.messageLevel()) {
            case TIP:
                return Log.VERBOSE;
            case LOG:
                return Log.INFO;
            case DEBUG:
                return Log.DEBUG;
            case WARNING:
                return Log.WARN;
            case ERROR:
                return Log.ERROR;
            default:
                return Log.VERBOSE;
        }
    }
    
    private String formatMessage(ConsoleMessage consoleMessage) {
        // Locale.US keeps the line number in plain ASCII digits whatever the device locale is.
        return String.format(Locale.US, "%s line %d: %s", consoleMessage.sourceId(), consoleMessage.lineNumber(),
                consoleMessage.message());
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        super.onConsoleMessage(consoleMessage);
        int logLevel = toLogPriority(consoleMessage);
        // Checking loggability first skips the String.format work for filtered messages.
        if (Logger.isLoggable(tag, logLevel)) {
            Logger.log(logLevel, tag, formatMessage(consoleMessage));
        }
        // Returning true marks the message as handled, so the WebView does not log it again
        // itself.
        return true;
    }
}
