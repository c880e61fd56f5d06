/*
 * Produces a remote interpreter's SSH credentials for an asynchronous consumer. It fetches them
 * from the interpreter data and hands them on. If fetching fails, it shows the error in a dialog
 * and does not call the consumer at all.
 */
package com.jetbrains.php.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.remote.RemoteCredentials;
import com.intellij.util.AsyncProducer;
import com.intellij.util.Consumer;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hands the SSH credentials of a remote interpreter to whoever connects with them; tells the user where there are none.
 */
public class PhpRemoteCredentialsProducer implements AsyncProducer<RemoteCredentials> {
  /**
   * This may be null; it is passed both to the credentials lookup and as the dialog's parent.
   */
  private final @Nullable Project myProject;
  private final PhpRemoteSdkAdditionalData myData;

  public PhpRemoteCredentialsProducer(@Nullable Project project, @NotNull PhpRemoteSdkAdditionalData data) {
    myProject = project;
    myData = data;
  }

  @Override
  public void produce(Consumer<? super RemoteCredentials> consumer) {
    try {
      // The lookup runs on the calling thread, and the consumer is called at most once, only with
      // the credentials it returns.
      consumer.consume(myData.getRemoteSdkCredentials(myProject, true));
    }
    catch (ExecutionException e) {
      // On failure the consumer is never called, so anything waiting on it receives nothing.
      Messages.showErrorDialog(myProject, e.getMessage(), "Remote Interpreter");
    }
  }
}
