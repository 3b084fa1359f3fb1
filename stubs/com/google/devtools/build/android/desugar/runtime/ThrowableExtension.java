/*
 * Stand-in for the desugar runtime's ThrowableExtension, which compiled code calls in place of
 * Throwable's own methods: here they hand straight on to them.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
