// Stand-in for the host IDE's remote process: a process that runs on another machine.
package com.intellij.remote;

public abstract class RemoteProcess extends Process {
}
