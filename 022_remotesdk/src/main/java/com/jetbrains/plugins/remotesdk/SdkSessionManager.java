/*
 * Opens an SSH session for remote SDK credentials and returns it, or throws a RemoteSdkException.
 * The work can run under a modal progress dialog or under the caller's current progress indicator.
 * Both entry points hand the work to a Checker. The Checker fetches the session and checks the
 * interpreter on a pooled thread, storing the error, result flag and session in atomic references.
 * The calling thread blocks on a semaphore until that task ends or the indicator is cancelled.
 * processResult reads the stored outcome only after work returns.
 */
package com.jetbrains.plugins.remotesdk;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.progress.util.ProgressIndicatorUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.remote.RemoteCancelledException;
import com.intellij.remote.RemoteSdkCredentials;
import com.intellij.remote.RemoteSdkException;
import com.intellij.ssh.ForceDisconnectListener;
import com.intellij.util.EventDispatcher;
import com.intellij.util.concurrency.Semaphore;
import com.jetbrains.plugins.remotesdk.transport.SshConnectionManager;
import com.jetbrains.plugins.remotesdk.transport.SshRemoteSession;
import com.jetbrains.plugins.webDeployment.CustomFileSystemException;

import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Deprecated
public class SdkSessionManager {
  /**
   * Blocks the caller until the connection attempt ends, then returns the session or throws with
   * the host name in the message.
   */
  public static SshRemoteSession checkConnectionAndGetSession(@Nullable final Project project,
                                                              @NotNull final RemoteSdkCredentials data) throws RemoteSdkException {
    final Checker checker = new Checker();

    // The third constructor argument makes the modal task cancellable. Both cancellation and
    // uncaught throwables are stored in the checker, so processResult reports them.
    Task.Modal task = new Task.Modal(project, "Connecting to " + data.getHost(), true) {
      @Override
      public void run(@NotNull final ProgressIndicator pi) {
        checker.work(pi, data, project);
      }

      @Override
      public void onCancel() {
        // setError keeps any error already stored, so an earlier connection error is not replaced
        // by this cancellation error.
        checker.setError(new RemoteCancelledException("Connection was canceled."));
      }

      @Override
      public void onThrowable(@NotNull Throwable error) {
        checker.setError(error);
      }
    };

    // With no indicator on this thread, the task runs through ProgressManager inside
    // invokeAndWait, which shows the modal dialog and blocks until it closes. Otherwise the task
    // body runs directly under the existing indicator, and onCancel and onThrowable are not called
    // on that path.
    if (!ProgressManager.getInstance().hasProgressIndicator()) {
      ApplicationManager.getApplication().invokeAndWait(() -> ProgressManager.getInstance().run(task));
    }
    else {
      task.run(ProgressManager.getInstance().getProgressIndicator());
    }
    return processResult(data, checker);
  }

  /**
   * Same flow without a dialog. The indicator may be null when the thread has none; work then sets
   * no progress text.
   */
  public static SshRemoteSession checkConnectionAndGetSessionInBackground(@Nullable final Project project,
                                                                          @NotNull final RemoteSdkCredentials data) throws RemoteSdkException {
    final Checker checker = new Checker();

    checker.work(ProgressManager.getInstance().getProgressIndicator(), data, project);

    return processResult(data, checker);
  }

  @NotNull
  private static SshRemoteSession processResult(@NotNull RemoteSdkCredentials data, Checker checker) throws RemoteSdkException {
    Throwable e = checker.getException();
    if (e != null) {
      throw new RemoteSdkException("Error connecting to remote host:" + data.getHost(), e);
    }
    SshRemoteSession session = checker.getSession();
    if (session == null) {
      throw new RemoteSdkException("Couldn't create remote session for " + data.getHost());
    }
    return session;
  }

  /**
   * Holds what the pooled thread writes and the caller thread reads. The atomic references make
   * those writes visible across the two threads.
   */
  private static class Checker {
    @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
    private final AtomicReference<Throwable> myException = new AtomicReference<>();
    private final AtomicReference<Boolean> myResult = new AtomicReference<>(false);
    private final AtomicReference<SshRemoteSession> mySession = new AtomicReference<>();

    public void work(@Nullable final ProgressIndicator pi, @NotNull final RemoteSdkCredentials data, @Nullable final Project project) {
      // The permit is taken before the pooled task starts, so the wait below blocks until the
      // task's finally block releases it.
      final Semaphore done = new Semaphore();
      done.down();

      final EventDispatcher<ForceDisconnectListener> forceDisconnectDispatcher = EventDispatcher.create(ForceDisconnectListener.class);
      final SshConnectionManager connectionManager = SshConnectionManager.getInstance();

      ApplicationManager.getApplication().executeOnPooledThread(() -> {
        Ref<Exception> error = new Ref<>();
        Ref<Boolean> result = new Ref<>();
        Ref<SshRemoteSession> session = new Ref<>();
        try {
          if (pi != null) {
            pi.setText("Connecting to " + data.getHost() + "...");
          }
          SshRemoteSession s = connectionManager.getSession(project, data);

          // The session is kept only when the check returns true. Otherwise the error and result
          // refs carry whatever the check wrote into them.
          if (RemoteSdkUtil.checkInterpreterAndCreateHelpersDir(data, error, result, null, s)) {
            session.set(s);
          }
        }
        catch (Exception e) {
          // Any exception while getting the session or checking is wrapped with the same message.
          // It replaces an error the check may already have put into the ref.
          error.set(new CustomFileSystemException(e.getMessage(), e));
        }
        finally {
          // Publishing in finally, before done.up(), means the waiting thread sees the outcome
          // once it wakes. Plain set overwrites anything stored earlier, unlike setError.
          myException.set(error.get());
          myResult.set(result.get());
          mySession.set(session.get());
          done.up();
        }
      });
      try {
                // Waits on the semaphore while polling pi for cancellation. If cancelled, the wait
                // ends early, and the pooled task may still finish later and write its fields.
                ProgressIndicatorUtils.awaitWithCheckCanceled(done, pi);
      }
      finally {
        // Fires forceDisconnect on the multicaster whether the wait completed or ended through
        // cancellation.
        forceDisconnectDispatcher.getMulticaster().forceDisconnect();
      }
    }

    public void setError(Throwable e) {
      // Only the first error is kept; later calls leave it in place.
      myException.compareAndSet(null, e);
    }

    public Throwable getException() {
      return myException.get();
    }

    public Boolean getResult() {
      return myResult.get();
    }

    public SshRemoteSession getSession() {
      return mySession.get();
    }
  }
}
