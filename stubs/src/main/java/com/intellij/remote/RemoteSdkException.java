// Stand-in for the host IDE's remote SDK failure: a remote interpreter's command could not be run.
package com.intellij.remote;

import com.intellij.execution.ExecutionException;

public class RemoteSdkException extends ExecutionException {
  public RemoteSdkException(String message) {
    super(message);
  }
}
