// Stand-in for the host IDE's suspend context: where a suspended program stands.
package com.intellij.xdebugger.frame;

public abstract class XSuspendContext {
}
