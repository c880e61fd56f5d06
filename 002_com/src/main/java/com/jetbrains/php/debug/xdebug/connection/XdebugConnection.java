/*
 * Drives one Xdebug session over the DBGp protocol on top of the generic debug connection, which
 * supplies the reader/writer pair created here and the send-with-handler mechanism. init() reads
 * the engine's first packet and keeps its session id, file URI and versions for the getters.
 * initialize() applies connection settings, then asks for the engine status and steps into the
 * script before reporting the mode to the callback. Evaluation and context-name lookups are sent
 * as requests whose handlers report back through callbacks, and context names are cached in shared
 * state after the first successful reply.
 */
package com.jetbrains.php.debug.xdebug.connection;

import com.intellij.openapi.util.Version;
import com.intellij.util.Consumer;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.debug.PhpApplicationDebugConfiguration;
import com.jetbrains.php.debug.common.PhpDebugProcess;
import com.jetbrains.php.debug.connection.InputReader;
import com.jetbrains.php.debug.connection.OutputWriter;
import com.jetbrains.php.debug.connection.PhpDebugConnection;
import com.jetbrains.php.debug.xdebug.XdebugExtension;
import com.jetbrains.php.debug.xdebug.dbgp.DbgpUtil;
import com.jetbrains.php.debug.xdebug.dbgp.messages.ContextNamesRequest;
import com.jetbrains.php.debug.xdebug.dbgp.messages.ContextNamesResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.DbgpInputMessage;
import com.jetbrains.php.debug.xdebug.dbgp.messages.DbgpOutputMessage;
import com.jetbrains.php.debug.xdebug.dbgp.messages.ErrorResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.EvalRequest;
import com.jetbrains.php.debug.xdebug.dbgp.messages.InitNotification;
import com.jetbrains.php.debug.xdebug.dbgp.messages.StatusRequest;
import com.jetbrains.php.debug.xdebug.dbgp.messages.StatusResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.StepIntoRequest;
import com.jetbrains.php.debug.xdebug.debugger.XdebugConnectionDetacher;
import com.jetbrains.php.debug.xdebug.handlers.DbgpBooleanEvalResponseHandler;
import com.jetbrains.php.debug.xdebug.handlers.DbgpResponseHandler;
import com.jetbrains.php.debug.xdebug.handlers.DbgpStringEvalResponseHadler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XdebugConnection extends PhpDebugConnection<DbgpInputMessage, DbgpOutputMessage> {

  /**
   * Handed to the eval response handlers as the charset for decoding the values that come back
   * from the engine.
   */
  private static final String CHARSET_ENCODE = "UTF-8";

  private String mySessionId;
  private String myFileName;
  private Version myEngineVersion;
  @Nullable private String myLanguageVersion;
  /**
   * Maps context id to context name; stays null until the first successful context_names reply,
   * and the atomic reference lets only one reply's map be stored.
   */
  private final AtomicReference<Map<Integer, String>> myContexts = new AtomicReference<>(null);

  public XdebugConnection(@NotNull InputStream inputStream, @NotNull OutputStream outputStream) {
    super(inputStream, outputStream);
    mySessionId = "";
    myFileName = "";
    myEngineVersion = null;
  }

  @Override
  public void init() throws IOException {
    // Exactly one message is consumed; if it is not an InitNotification, every field keeps its
    // constructor default and no error is raised.
    DbgpInputMessage message = myInputReader.read();
    logMessage(message, "<-");
    if (message instanceof InitNotification) {
      InitNotification initNotification = (InitNotification) message;
      mySessionId = initNotification.getSessionId();
      myFileName = initNotification.getFileUri();
      myEngineVersion = Version.parseVersion(initNotification.getEngineVersion());
      myLanguageVersion = initNotification.getLanguageVersion();
    }
  }

  @Nullable
  @Override
  public Version getEngineVersion() {
    return myEngineVersion;
  }

  @Override
  public @Nullable String getPhpVersion() {
    return myLanguageVersion;
  }

  @NotNull
  @Override
  public String getSessionId() {
    return mySessionId;
  }

  @NotNull
  @Override
  public String getFilePath() {
    return myFileName;
  }

  @NotNull
  @Override
  public String getEngineName() {
    return XdebugExtension.INSTANCE.getName();
  }

  /**
   * With a cached map the consumer runs at once on the calling thread; otherwise it runs later
   * from the response handler. Two calls made before any reply each send their own request, and
   * each consumer receives the map from its own reply.
   */
  public void loadContextNames(Consumer<Map<Integer, String>> onContextNamesLoaded) {
    if (myContexts.get() == null) {
      send(new ContextNamesRequest(), new DbgpResponseHandler<ContextNamesResponse>() {
        @Override
        public void onSuccessResponse(@NotNull ContextNamesResponse message) {
          Map<Integer, String> contexts = message.getContexts();
          // The second check plus compareAndSet keep the first stored map when replies race, so a
          // later reply never replaces the cached one.
          if (myContexts.get() == null) {
            myContexts.compareAndSet(null, contexts);
          }
          onContextNamesLoaded.consume(contexts);
        }
      });
    }
    else {
      onContextNamesLoaded.consume(myContexts.get());
    }
  }


  @Override
  public void startDetach() {
    // The whole detach sequence is delegated to the detacher, which receives this connection to
    // send its commands.
    XdebugConnectionDetacher detacher = new XdebugConnectionDetacher(this);
    detacher.init();
  }

  @NotNull
  @Override
  protected InputReader<DbgpInputMessage> createInputReader(InputStream in) {
    return new MyInputReader(in);
  }

  @NotNull
  @Override
  protected OutputWriter<DbgpOutputMessage> createOutputWriter(OutputStream out) {
    return new MyOutputWriter(out);
  }

  @Override
  public void evalBoolean(@NotNull final String booleanExpression, @NotNull String encoding,
                          @NotNull final PhpDebugProcess.BooleanEvaluateCallback callback) {
    // Only the boolean result or the fact of failure reaches the callback; the error text from the
    // engine is dropped.
    send(new EvalRequest(booleanExpression, encoding), new DbgpBooleanEvalResponseHandler(CHARSET_ENCODE) {
      @Override
      public void onEval(boolean value) {
        callback.evaluated(value);
      }

      @Override
      public void onEvalError(@NotNull String errorMessage) {
        callback.errorOccurred();
      }
    });
  }

  @Override
  public void evalString(@NotNull final String expression, @NotNull String encoding,
                         @NotNull final PhpDebugProcess.StringEvaluateCallback callback) {
    // For example "$a + 1" becomes "(string)($a + 1)"; the outer parentheses make the cast apply
    // to the whole expression rather than only its first operand, so the engine returns a string.
    final String castedExpression = String.format("(string)(%1$s)", expression);

    send(new EvalRequest(castedExpression, encoding), new DbgpStringEvalResponseHadler(CHARSET_ENCODE) {
      @Override
      public void onEval(@NotNull String value) {
        callback.evaluated(value);
      }

      @Override
      public void onEvalError(@NotNull String errorMessage) {
        callback.errorOccurred();
      }
    });
  }

  @Override
  protected void initialize(@NotNull final PhpDebugProcess.InitializeCallback callback, boolean isExternalConnection) {
    // Read from the global debug configuration on every initialization, so a changed setting
    // applies to the next connection.
    final boolean withResolve = PhpApplicationDebugConfiguration.getInstance().getState().isXdebugResolveBreakpoints();

    // The configurator sends the setup commands first; checkStatus runs only from its completion
    // callback, so the status request never goes out before configuration is done.
    XdebugConnectionConfigurator.create(
      isExternalConnection,
      withResolve
    ).configure(this, () -> checkStatus(this, callback));
  }

  private static void checkStatus(@NotNull final XdebugConnection connection, @NotNull final PhpDebugProcess.InitializeCallback callback) {
    connection.send(new StatusRequest(), new DbgpResponseHandler<StatusResponse>() {
      @Override
      public void onSuccessResponse(@NotNull StatusResponse message) {
        // STARTING means the script has not run yet and leads to initialized(false); BREAK means
        // the engine is already stopped and leads to initialized(true). Any other status is
        // reported as a failure.
        switch (message.getStatus()) {
          case STARTING:
            stepInto(connection, callback, false);
            break;
          case BREAK:
            stepInto(connection, callback, true);
            break;
          default:
            callback.errorOccurred(PhpBundle.message("debug.zend.error.title.cannot.accept.external.xdebug.connection"),
                                   PhpBundle.message("debug.xdebug.error.unsupported.protocol.version"));
            break;
        }
      }

      @Override
      public void onErrorResponse(@NotNull ErrorResponse errorResponse) {
        callback.errorOccurred(PhpBundle.message("debug.zend.error.title.cannot.accept.external.xdebug.connection"),
                               PhpBundle.message("debug.xdebug.error.unsupported.protocol.version"));
      }
    });
  }

  private static void stepInto(@NotNull final XdebugConnection connection,
                               @NotNull final PhpDebugProcess.InitializeCallback callback, final boolean isJitMode) {
    // The step_into reply's contents are ignored; any successful reply completes initialization
    // with the mode chosen in checkStatus.
    connection.send(new StepIntoRequest(), new DbgpResponseHandler<StatusResponse>() {
      @Override
      public void onSuccessResponse(@NotNull StatusResponse message) {
        callback.initialized(isJitMode);
      }

      @Override
      public void onErrorResponse(@NotNull ErrorResponse errorResponse) {
        callback.errorOccurred(PhpBundle.message("debug.zend.error.title.cannot.accept.external.xdebug.connection"),
                               PhpBundle.message("debug.xdebug.error.unsupported.protocol.version"));
      }
    });
  }

  @Override
  protected void handleClassCastException(@NotNull ClassCastException e) {
    // Logged at error level with the exception, telling users how to produce an Xdebug log to
    // attach to a report.
    LOG.error("Can not handle debugger response due to wrong response type.\n" +
              "Please, report the issue with attached xdebug log. " +
              "You can generate it by enabling 'xdebug.remote_log=<path_to_log>' option in php.ini.", e);
  }

  /**
   * Reads whole DBGp messages from the raw stream, with framing and parsing left to DbgpUtil.
   */
  public static class MyInputReader implements InputReader<DbgpInputMessage> {
    private final InputStream myInputStream;

    public MyInputReader(@NotNull InputStream inputStream) {
      myInputStream = inputStream;
    }

    @NotNull
    @Override
    public DbgpInputMessage read() throws IOException {
      return DbgpUtil.readMessage(myInputStream);
    }
  }

  /**
   * Writes each command as one UTF-8 encoded frame and pushes it to the stream straight away.
   */
  public static class MyOutputWriter implements OutputWriter<DbgpOutputMessage> {
    private final Writer myWriter;

    public MyOutputWriter(@NotNull OutputStream outputStream) {
      // UTF-8 is fixed here, so the encoding of commands does not depend on the platform default
      // charset.
      myWriter = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
    }

    @Override
    public void write(DbgpOutputMessage output) throws IOException {
      output.serialize(myWriter);
      // each command is terminated by a NUL character
      myWriter.write(0);
      // The writer's encoder can hold characters back; flushing sends the command now, since
      // otherwise the engine could keep waiting for a command that is still sitting in the buffer.
      myWriter.flush();
    }
  }
}
