package com.jetbrains.php.debug;

/**
 * Finds why a debug session on an interpreter did not connect; no kind of remote interpreter here has one.
 */
public interface PhpDebugErrorDetector {
}
