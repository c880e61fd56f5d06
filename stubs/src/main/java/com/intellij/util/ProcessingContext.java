// Stand-in for the host IDE's processing context: what a pattern notes while it matches; the patterns of this host note nothing.
package com.intellij.util;

public final class ProcessingContext {
}
