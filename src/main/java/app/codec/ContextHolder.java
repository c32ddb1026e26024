/*
 * Mutable holder for an Android Context, also supplying the log tag that AdIdFetcher uses.
 */
package app.codec;

import android.content.Context;

import io.zalvitra.message.utils.LoggerUtils;

public class ContextHolder {
    public static final String TAG = LoggerUtils.getTag(ContextHolder.class);
    public Context context = null;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
