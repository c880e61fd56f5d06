/*
 * Opens a remote file browser for a text field, with credentials resolved lazily. The producer
 * handed to the browser calls the supplier only when it runs, resolves remote SDK credentials, and
 * passes them to the consumer only on success. On failure the consumer is not called. An
 * interruption re-sets the thread's interrupt flag without a dialog, and any other exception
 * schedules an error dialog instead.
 */
package com.jetbrains.plugins.remotesdk.ui;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.NullableComputable;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.remote.RemoteSdkCredentials;
import com.intellij.util.AsyncProducer;

import java.util.function.Supplier;

import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SshBrowseActionListenerUtil {
  private SshBrowseActionListenerUtil() {
  }

  public static void showBrowseDialog(@Nullable Project project,
                                      @NotNull JTextField textField,
                                      @NotNull String title,
                                      boolean foldersOnly,
                                      @NotNull Supplier<? extends RemoteSdkAdditionalData<?>> dataSupplier) {
    AsyncProducer<RemoteCredentials> sdkDataProducer = getRemoteCredentialsProducer(project, dataSupplier);
    RemoteBrowseActionListener.showBrowseDialog(textField, title, foldersOnly, sdkDataProducer);
  }

  private static @NotNull AsyncProducer<RemoteCredentials> getRemoteCredentialsProducer(@Nullable Project project,
                                                                                        @NotNull Supplier<? extends RemoteSdkAdditionalData<?>> dataSupplier) {
    // If credentials are null, the consumer is never called, so the browser gets no credentials
    // and no error callback.
    return consumer -> {
      RemoteSdkCredentials credentials = getRemoteSdkCredentialsComputable(project, dataSupplier).compute();
      if (credentials != null) {
        consumer.consume(credentials);
      }
    };
  }

  private static @NotNull NullableComputable<RemoteSdkCredentials> getRemoteSdkCredentialsComputable(@Nullable Project project,
                                                                                                     @NotNull Supplier<? extends RemoteSdkAdditionalData<?>> dataSupplier) {
    return () -> {
      try {
        // Any exception, checked or unchecked, ends in the catch below and yields null rather than
        // propagating to the browser.
        return computeSdkCredentials(project, dataSupplier);
      }
      catch (final Exception e) {
        if (e instanceof InterruptedException) {
          // Re-sets the interrupt status so code further up the same thread can still see that it
          // was interrupted.
          Thread.currentThread().interrupt();
        }
        else {
          // Falls back to toString when the exception carries no message, so the dialog is never
          // blank.
          final String message = e.getMessage() != null ? e.getMessage() : e.toString();
          // Messages dialogs are Swing UI, so invokeLater schedules this one on the event dispatch
          // thread, whatever thread runs this computation.
          ApplicationManager.getApplication().invokeLater(() -> Messages.showErrorDialog(project, message, "Cannot Connect"));
        }
        return null;
      }
    };
  }

  private static @NotNull RemoteSdkCredentials computeSdkCredentials(@Nullable Project project,
                                                                     @NotNull Supplier<? extends RemoteSdkAdditionalData<?>> dataSupplier)
    throws ExecutionException, InterruptedException {
    // The supplier is asked each time the producer runs, so credentials come from the data it
    // returns then, not from a value captured when the dialog opened.
    final RemoteSdkAdditionalData<?> data = dataSupplier.get();
    return data.getRemoteSdkCredentials(project, true);
  }
}
