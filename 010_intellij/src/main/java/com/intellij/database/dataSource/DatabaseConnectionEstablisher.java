/*
 * Opens a database connection through a remote JDBC driver. establishConnection gets a driver from
 * the project's driver manager and builds a mutable proto connection (URL, properties,
 * credentials) from the connection point. It runs that proto through the registered interceptors
 * in order, then hands it to a new establisher whose tryConnect makes the attempt. On an
 * SQLException, an expired password is handled first. Otherwise the interceptors that took part in
 * preprocessing may revise the proto, after which the attempt repeats with a higher attempt
 * counter. A successful connection is adjusted (read-only flag, application name) before it is
 * wrapped.
 */
package com.intellij.database.dataSource;

import com.intellij.credentialStore.OneTimeString;
import com.intellij.database.DatabaseBundle;
import com.intellij.database.Dbms;
import com.intellij.database.access.DatabaseCredentials;
import com.intellij.database.console.JdbcDriverManager;
import com.intellij.database.dataSource.DatabaseConnectionInterceptor.ProtoConnection;
import com.intellij.database.dataSource.connection.ConnectionRequestor;
import com.intellij.database.dialects.DatabaseErrorHandler;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.RemoteDriver;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.database.util.AsyncTask;
import com.intellij.database.util.JdbcUtil;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.util.AbstractProgressIndicatorExBase;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.wm.ex.ProgressIndicatorEx;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBPasswordField;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.FormBuilder;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.ServerError;
import java.rmi.UnmarshalException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.database.DatabaseNotifications.DATABASE_EXECUTION_GROUP;
import static com.intellij.database.dataSource.AsyncUtil.getNonEdtExecutor;
import static com.intellij.database.dataSource.DatabaseDriver.OPTION_SEND_APP_INFO;
import static com.intellij.database.util.AsyncTask.NON_EDT;
import static com.intellij.database.util.DbImplUtil.supportsReadOnlyChangeOnTheFly;
import static com.intellij.database.util.DbImplUtil.tryToSetReadOnly;
import static com.intellij.notification.NotificationType.INFORMATION;
import static com.intellij.openapi.util.text.StringUtil.isEmpty;
import static com.intellij.openapi.util.text.StringUtil.notNullize;
import static com.intellij.util.ExceptionUtil.rethrow;
import static com.intellij.util.ObjectUtils.notNull;

/**
 * One instance serves one connection request. Its attempt counter and stop flag are plain mutable
 * fields, updated across the chained retries.
 */
public class DatabaseConnectionEstablisher {
  private static final Logger LOG = Logger.getInstance(DatabaseConnectionEstablisher.class);

  private final ProtoConnectionImpl myProto;
  private final RemoteDriver myDriver;
  /**
   * True until the first connect attempt returns. While it is true, cancelling the creating
   * thread's progress indicator releases the driver. It is set to false in tryConnect's finally
   * and in tryReconnect, and nothing sets it back to true.
   */
  private final AtomicReference<Boolean> myStopProcessRef;
  private final ConnectionRequestor myRequestor;
  /**
   * The inverse of askPassword. It is passed to every interceptor call so they can tell whether
   * the user may be prompted.
   */
  private final boolean mySilent;
  /**
   * Zero on the first attempt and incremented by each tryReconnect. It is passed to interceptor
   * failure handlers, and processNullConnection uses it to allow its Postgres retry only once.
   */
  private int myAttemptNo = 0;

  /**
   * The driver is obtained before credentials are processed, and releaseDriver captures the same
   * data source and configuration so the establisher can give the driver back on cancel. Auth
   * providers are included because processInterceptors is called with auth set to true.
   */
  public static AsyncTask<DatabaseConnection> establishConnection(@NotNull DatabaseConnectionPoint connectionPoint,
                                                                  @NotNull ConsoleRunConfiguration runConfiguration,
                                                                  @NotNull ConnectionRequestor requestor,
                                                                  @NotNull Project project,
                                                                  boolean askPassword
  ) {
    return AsyncTask.frame("Establish database connection")
      .withFrameData(connectionPoint)
      .computeAsync(null, () -> {
        JdbcDriverManager jdbcDriverManager = JdbcDriverManager.getDriverManager(project);
        RemoteDriver driver = jdbcDriverManager.getDriver(connectionPoint.getDataSource(), runConfiguration);
        Runnable releaseDriver = () -> jdbcDriverManager.releaseDriver(connectionPoint.getDataSource(), runConfiguration);
        return AsyncTask.frame("Get database credentials").computeAsync(null, () -> {
          return processInterceptors(runConfiguration, connectionPoint, !askPassword, true)
            .applyAsync(NON_EDT, proto -> {
              // The cast holds because processInterceptors builds the proto with
              // createProtoConnection, and processInterceptor completes with that same object.
              final DatabaseConnectionEstablisher establisher =
                new DatabaseConnectionEstablisher((ProtoConnectionImpl)proto, driver, releaseDriver, requestor, !askPassword);
              return AsyncTask.frame("Perform database connection").withFrameData(establisher).computeAsync(null, establisher::tryConnect);
            });
        });
      });
  }

  DatabaseConnectionEstablisher(@NotNull ProtoConnectionImpl proto,
                                @NotNull RemoteDriver driver,
                                @NotNull Runnable releaseDriver,
                                @NotNull ConnectionRequestor requestor,
                                boolean silent) {
    myProto = proto;
    myRequestor = requestor;
    myStopProcessRef = new AtomicReference<>(true);
    // This is the indicator current on the constructing thread, so only cancellation of that task
    // reaches the delegate below.
    ProgressIndicator indicator = ProgressManager.getInstance().getProgressIndicator();
    if (indicator instanceof ProgressIndicatorEx) {
      ((ProgressIndicatorEx)indicator).addStateDelegate(new AbstractProgressIndicatorExBase() {
        @Override
        public void cancel() {
          // A cancel after the first attempt has returned does nothing here, because the flag is
          // already false by then.
          if (myStopProcessRef.get()) releaseDriver.run();
        }
      });
    }
    myDriver = driver;
    mySilent = silent;
  }

  @NotNull
  public AsyncTask<DatabaseConnection> tryConnect() {
    // A null result and an SQLException each lead to a further async step. Other exceptions from
    // connect propagate out of this method.
    try {
      DatabaseConnection connection = connect();
      return connection == null ? processNullConnection() : AsyncTask.completed(connection);
    }
    catch (SQLException e) {
      AsyncTask.currentFrame().attachFrameData(e);
      return processConnectionFailure(e);
    }
    finally {
      // checkCanceled runs in finally, so a cancellation throws ProcessCanceledException even when
      // a connection or a failure task was already produced.
      myStopProcessRef.set(false);
      ProgressManager.checkCanceled();
    }
  }

  @NotNull
  private AsyncTask<DatabaseConnection> processConnectionFailure(@NotNull SQLException e) {
    // Only interceptors recorded as active during preprocessing are consulted. The proto value the
    // chain yields is ignored, because the retry reads myProto, which is the object every
    // interceptor was handed and may have changed.
    return AsyncTask.frame("Processing connection failure")
      .computeAsync(null, () -> handleConnectionFailure(e, myProto.activeInterceptors.iterator()))
      .applyAsync(getNonEdtExecutor(), (proto-> tryReconnect()));
  }

  @NotNull
  private AsyncTask<ProtoConnection> handleConnectionFailure(@NotNull SQLException e,
                                                             @NotNull Iterator<DatabaseConnectionInterceptor> interceptors) {
    DatabaseErrorHandler eh = DatabaseErrorHandler.EP.forDbms(getDataSource().getDbms());
    // An expired password is handled before any interceptor sees the error, and the interceptors
    // are then skipped.
    if (eh.isPasswordExpired(e)) return handlePasswordExpired(e);

    // The same iterator is shared with the recursive call below. A handler that completes with
    // null therefore resumes with the next interceptor instead of restarting. Example: A returns
    // an already-completed null stage and is skipped at once; B returns a pending stage that later
    // yields a proto, so the chain completes with it.
    while (interceptors.hasNext()) {
      DatabaseConnectionInterceptor interceptor = interceptors.next();
      CompletionStage<ProtoConnection> handler = interceptor.handleConnectionFailure(myProto, e, mySilent, myAttemptNo);
      if (handler == null) continue;
      CompletableFuture<ProtoConnection> future = handler.toCompletableFuture();
      if (future.isDone() && future.getNow(null) == null) continue;
      return AsyncTask.currentFrame().wrap(handler).applyAsync(null, proto -> {
        return proto == null ? handleConnectionFailure(e, interceptors) : AsyncTask.completed(proto);
      });
    }
    // No interceptor recovered: the URL and long message are logged and the original exception
    // becomes the result. If unwrap returns null, the message is taken from e itself.
    String title = "Connecting to: " + myProto.getUrl();
    Throwable ex = AsyncUtil.unwrap(e);
    String message = JdbcUtil.getLongMessage(notNull(ex, e));
    LOG.warn(title);
    LOG.warn(message);
    return AsyncTask.exceptional(e);
  }

  @NotNull
  private AsyncTask<ProtoConnection> handlePasswordExpired(@NotNull SQLException e) {
    // The map is copied into a Properties object because the driver calls take Properties.
    Properties properties = new Properties();
    properties.putAll(myProto.connectionProperties);

    try {
      // If the driver reports it cannot change the password, or the remote call fails, the caller
      // gets the original connect error rather than a new one.
      if (!myDriver.canChangePassword(myProto.url, properties)) return AsyncTask.exceptional(e);
    }
    catch (RemoteException remoteException) {
      return AsyncTask.exceptional(e);
    }

    // The dialog runs on the credentials executor and the server call on a non-EDT executor. After
    // the server accepts the change, the new password is stored both in the auth provider and in
    // the one-time credentials. Returning myProto then triggers tryReconnect.
    return AsyncTask.Frame.create("Change password").computeAsync(DatabaseCredentials.EXECUTOR, () -> {
      String newPass = askChangePassword();
      return AsyncTask.currentFrame().compute(getNonEdtExecutor(), () -> {
        myDriver.changeExpiredPassword(myProto.url, properties, myProto.extraProperties, newPass);

        String message = "Password changed";
        DATABASE_EXECUTION_GROUP.createNotification(myProto.connectionPoint.getDataSource().getName(), null, message, INFORMATION)
          .notify(getProject());

        DatabaseAuthProvider provider = DatabaseAuthProvider.get(myProto.connectionPoint.getDataSource());
        provider.setNewPassword(myProto, newPass);
        myProto.credentials.setPassword(myProto.connectionPoint.getDataSource(), new OneTimeString(newPass));

        return myProto;
      });
    });
  }

  @NotNull
  private String askChangePassword() {
    FormBuilder form = FormBuilder.createFormBuilder();
    form.addComponent(new JBLabel(DatabaseBundle.message("password.expired.message")));
    form.addVerticalGap(12);
    JBPasswordField newPasswordField = new JBPasswordField();
    newPasswordField.setColumns(15);
    form.addLabeledComponent(DatabaseBundle.message("password.expired.new.password"), newPasswordField);
    JBPasswordField confirmPasswordField = new JBPasswordField();
    confirmPasswordField.setColumns(15);
    form.addLabeledComponent(DatabaseBundle.message("password.expired.confirm.password"), confirmPasswordField);
    form.addComponentFillVertically(new JPanel(), 0);

    boolean res = new DialogWrapper(getProject()) {
      {
        setTitle(DatabaseBundle.message("password.expired.title"));
        init();
      }

      @Nullable
      @Override
      protected JComponent createCenterPanel() {
        return form.getPanel();
      }

      @Override
      protected boolean postponeValidation() {
        return false;
      }

      @Nullable
      @Override
      protected ValidationInfo doValidate() {
        // The two fields are compared character by character, and a mismatch is reported on the
        // confirm field.
        if (!Arrays.equals(newPasswordField.getPassword(), confirmPasswordField.getPassword())) {
          return new ValidationInfo(DatabaseBundle.message("password.expired.do.not.match"), confirmPasswordField);
        }
        return super.doValidate();
      }
    }.showAndGet();
    if (!res) throw new ProcessCanceledException();

    return new String(newPasswordField.getPassword());
  }

  @NotNull
  private ConsoleRunConfiguration getConfiguration() {
    return myProto.getRunConfiguration();
  }

  @NotNull
  private Project getProject() {
    return getConfiguration().getProject();
  }

  @NotNull
  private LocalDataSource getDataSource() {
    return myProto.getConnectionPoint().getDataSource();
  }

  @NotNull
  private AsyncTask<DatabaseConnection> processNullConnection() {
    if (myAttemptNo == 0 && getDataSource().getDbms().isPostgres()) {
      myProto.setUrl(myProto.getUrl() + "/");
      return tryReconnect();
    }
    LOG.warn("Null connection returned for: " + myProto.getUrl());
    return AsyncTask.completed(null);
  }

  @Nullable
  private DatabaseConnection connect() throws SQLException {
    LOG.info("Connecting to: " + myProto.getUrl());
    RemoteConnection remoteConnection = null;
    try {
      Properties properties = new Properties();
      properties.putAll(myProto.getConnectionProperties());
      remoteConnection = myDriver.connect(myProto.getUrl(), properties, myProto.getExtraProperties());
    }
    catch (UnmarshalException e) {
      LOG.warn(e.getMessage());
    }
    catch (ServerError serverError) {
      // A ServerError carries the server-side throwable as its cause. An SQLException is rethrown
      // unchanged so tryConnect's failure handling sees it; any other cause is passed to rethrow.
      Throwable cause = notNull(serverError.getCause(), serverError);
      if (cause instanceof SQLException) throw (SQLException)cause;
      rethrow(cause);
    }
    catch (RemoteException e) {
      rethrow(e);
    }
    if (remoteConnection != null) prepareConnection(remoteConnection);
    return remoteConnection == null ? null : new SimpleDatabaseConnection(
      myProto.getConnectionPoint(), remoteConnection, getConfiguration(), myRequestor, getProject());
  }

  private void prepareConnection(@NotNull RemoteConnection remoteConnection) {
    Dbms dbms = getDataSource().getDbms();
    // Read-only is set on the live connection only when the DBMS supports changing it on the fly.
    if (myProto.getConnectionPoint().isReadOnly() && supportsReadOnlyChangeOnTheFly(dbms)) {
      tryToSetReadOnly(remoteConnection, true, dbms);
    }
    // The application name is sent only when the driver option is on and the connection reports no
    // name yet, so an existing value is kept.
    if (OPTION_SEND_APP_INFO.get(myProto.getConnectionPoint().getDatabaseDriver()) && isEmpty(getClientInfo(remoteConnection))) {
      setClientInfo(remoteConnection, getApplicationName());
    }
  }

  /**
   * Any Throwable is swallowed, so a driver without client-info support still connects.
   */
  private static void setClientInfo(@NotNull RemoteConnection remoteConnection, String name) {
    try {
      remoteConnection.setClientInfo("ApplicationName", name);
    }
    catch (Throwable e) {
      // is not supported, it's ok
    }
  }

  @NotNull
  private static String getApplicationName() {
    Application app = ApplicationManager.getApplication();
    String name = app != null && !app.isUnitTestMode() ? ApplicationInfoEx.getInstanceEx().getFullApplicationName() : null;
    return notNull(name, "DG Tests");
  }

  @Nullable
  private static String getClientInfo(@NotNull RemoteConnection remoteConnection) {
    try {
      return remoteConnection.getClientInfo("ApplicationName");
    }
    catch (Throwable e) {
      // is not supported, it's ok
      return null;
    }
  }

  /**
   * The counter is incremented before connecting, so the retried attempt and its failure handlers
   * see a value of at least one. Clearing the flag and checking cancellation before each retry
   * matches what tryConnect's finally does.
   */
  private AsyncTask<DatabaseConnection> tryReconnect() {
    myAttemptNo++;
    myStopProcessRef.set(false);
    ProgressManager.checkCanceled();
    return tryConnect();
  }

  /**
   * A mutable carrier shared by the interceptors and the establisher. Interceptors may change its
   * URL and both property maps, and each connect attempt reads the current values.
   */
  private static class ProtoConnectionImpl implements ProtoConnection {
    final ConsoleRunConfiguration runConfiguration;
    final DatabaseConnectionPoint connectionPoint;
    final DatabaseCredentials credentials;
    String url;
    final Map<String, String> connectionProperties = new LinkedHashMap<>();
    final Map<String, Serializable> extraProperties = new LinkedHashMap<>();
    /**
     * Filled by processInterceptor, in call order, with each interceptor that returned a non-null
     * stage. Failure handling later walks this list.
     */
    final List<DatabaseConnectionInterceptor> activeInterceptors = new ArrayList<>(5);

    private ProtoConnectionImpl(ConsoleRunConfiguration runConfiguration, DatabaseConnectionPoint connectionPoint) {
      this.runConfiguration = runConfiguration;
      this.connectionPoint = connectionPoint;
      // A null URL becomes an empty string. Keys and values are converted with String.valueOf, so
      // a null value is stored as the text "null". The LinkedHashMap keeps the source order.
      url = notNullize(connectionPoint.getUrl());
      for (Map.Entry<Object, Object> entry : connectionPoint.getConnectionProperties().entrySet()) {
        connectionProperties.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
      }
      // A fresh one-time credentials instance, built from the run configuration's credentials, so
      // a password change made during a retry is held here.
      credentials = DatabaseCredentials.newOneTimeInstance(runConfiguration.CREDENTIALS);
    }

    @Override
    @NotNull
    public ConsoleRunConfiguration getRunConfiguration() {
      return runConfiguration;
    }

    @Override
    @NotNull
    public DatabaseConnectionPoint getConnectionPoint() {
      return connectionPoint;
    }

    @Override
    @NotNull
    public String getUrl() {
      return url;
    }

    @Override
    public void setUrl(@NotNull String url) {
      this.url = url;
    }

    @Override
    @NotNull
    public Map<String, String> getConnectionProperties() {
      return connectionProperties;
    }

    @Override
    @NotNull
    public Map<String, Serializable> getExtraProperties() {
      return extraProperties;
    }

    @Override
    @NotNull
    public DatabaseCredentials getCredentials() {
      return credentials;
    }
  }

  /**
   * The interceptor list is fixed when the call is made. Interceptors then run one at a time, each
   * waiting for the previous pending stage.
   */
  @NotNull
  public static AsyncTask<ProtoConnection> processInterceptors(
    @NotNull ConsoleRunConfiguration configuration,
    @NotNull DatabaseConnectionPoint connectionPoint,
    boolean silent, boolean auth
  ) {
    DatabaseConnectionInterceptor.ProtoConnection proto = createProtoConnection(configuration, connectionPoint);
    List<DatabaseConnectionInterceptor> interceptors = getInterceptors(proto, auth);
    return AsyncTask.frame("Preprocess connection")
      .computeAsync(null, () -> processInterceptor(proto, interceptors.iterator(), silent));
  }

  @NotNull
  protected static List<DatabaseConnectionInterceptor> getInterceptors(@NotNull ProtoConnection proto, boolean auth) {
    // Interceptors that are not auth providers are always kept. An auth provider is kept only when
    // auth is true and its id equals the data source's auth provider id.
    return ContainerUtil.filter(DatabaseConnectionInterceptor.EP_NAME.getExtensionList(), e -> {
      if (e instanceof DatabaseAuthProvider) {
        if (!auth || !((DatabaseAuthProvider)e).getId().equals(proto.getConnectionPoint().getDataSource().getAuthProviderId())) {
          return false;
        }
      }
      return true;
    });
  }

  @NotNull
  public static DatabaseConnectionInterceptor.ProtoConnection createProtoConnection(@NotNull ConsoleRunConfiguration configuration,
                                                                                    @NotNull DatabaseConnectionPoint connectionPoint) {
    return new ProtoConnectionImpl(configuration, connectionPoint);
  }

  @NotNull
  private static AsyncTask<ProtoConnection> processInterceptor(@NotNull ProtoConnection proto,
                                                               @NotNull Iterator<DatabaseConnectionInterceptor> interceptors,
                                                               boolean silent) {
    // Active interceptors are recorded only on a ProtoConnectionImpl; for any other proto type the
    // list is null and nothing is recorded.
    List<DatabaseConnectionInterceptor> active = proto instanceof ProtoConnectionImpl ? ((ProtoConnectionImpl)proto).activeInterceptors : null;
    while (interceptors.hasNext()) {
      DatabaseConnectionInterceptor interceptor = interceptors.next();
      if (interceptor instanceof DatabaseAuthProvider) {
        // An auth provider that does not apply to this data source fails the whole chain.
        if (!((DatabaseAuthProvider)interceptor).isApplicable(proto.getConnectionPoint().getDataSource())) {
          return AsyncTask.exceptional(new RuntimeException("Authentication `" + ((DatabaseAuthProvider)interceptor).getDisplayName() + "` is not applicable"));
        }
      }
      CompletionStage<?> intercepted = interceptor.intercept(proto, silent);
      // A null stage means the interceptor did nothing, so it is neither recorded as active nor
      // awaited.
      if (intercepted == null) continue;
      if (active != null) active.add(interceptor);
      // An interceptor that has finished at once is still recorded as active. A pending one
      // suspends the loop, which resumes with the same iterator when it completes; the stage's
      // value is ignored.
      if (intercepted.toCompletableFuture().isDone()) continue;
      return AsyncTask.Frame.currentOrAnonymous().wrap(intercepted)
        .applyAsync(null, o -> processInterceptor(proto, interceptors, silent));
    }
    // The result is the same proto object that was passed in, after all interceptors have changed
    // it.
    return AsyncTask.completed(proto);
  }
}
