// Stand-in for the host IDE's remote SDK credentials: the credentials of a remote interpreter.
package com.intellij.remote;

public interface RemoteSdkCredentials extends RemoteCredentials {
}
