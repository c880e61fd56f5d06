// Stand-in for the host IDE's cancellation of a running operation.
package com.intellij.openapi.progress;

public class ProcessCanceledException extends RuntimeException {
}
