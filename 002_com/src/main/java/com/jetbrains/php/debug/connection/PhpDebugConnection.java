package com.jetbrains.php.debug.connection;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Version;
import com.jetbrains.php.debug.common.PhpDebugProcess;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A debugger engine's connection to the IDE. After init() has read the engine's first message, start() runs a reader
 * thread, which hands each reply to the handler of the request it answers (matched by transaction id), and a writer
 * thread, which sends the requests in the order they were given to send().
 */
public abstract class PhpDebugConnection<I extends PhpDebugConnection.InputMessage, O extends PhpDebugConnection.OutputMessage> {
  protected static final Logger LOG = Logger.getInstance(PhpDebugConnection.class);

  protected final InputReader<I> myInputReader;
  private final OutputWriter<O> myOutputWriter;
  private final InputStream myInputStream;
  private final OutputStream myOutputStream;
  private final AtomicInteger myLastTransactionId = new AtomicInteger();
  private final Map<Integer, ResponseHandler<I>> myHandlers = new ConcurrentHashMap<>();
  private final BlockingQueue<O> myRequests = new LinkedBlockingQueue<>();
  private Thread myWriter;
  private volatile boolean myClosed;

  protected PhpDebugConnection(@NotNull InputStream inputStream, @NotNull OutputStream outputStream) {
    myInputStream = inputStream;
    myOutputStream = outputStream;
    myInputReader = createInputReader(inputStream);
    myOutputWriter = createOutputWriter(outputStream);
  }

  /**
   * Reads the engine's first message.
   */
  public abstract void init() throws IOException;

  @Nullable
  public abstract Version getEngineVersion();

  @Nullable
  public abstract String getPhpVersion();

  /**
   * The id of the debug session the engine names in its first message.
   */
  @NotNull
  public abstract String getSessionId();

  @NotNull
  public abstract String getFilePath();

  @NotNull
  public abstract String getEngineName();

  /**
   * Lets the script run on without the debugger, then closes the connection.
   */
  public abstract void startDetach();

  @NotNull
  protected abstract InputReader<I> createInputReader(InputStream in);

  @NotNull
  protected abstract OutputWriter<O> createOutputWriter(OutputStream out);

  public abstract void evalBoolean(@NotNull String booleanExpression, @NotNull String encoding,
                                   @NotNull PhpDebugProcess.BooleanEvaluateCallback callback);

  public abstract void evalString(@NotNull String expression, @NotNull String encoding,
                                  @NotNull PhpDebugProcess.StringEvaluateCallback callback);

  /**
   * Sets the engine up for the session; the callback hears when the script stands at its first line.
   */
  protected abstract void initialize(@NotNull PhpDebugProcess.InitializeCallback callback, boolean isExternalConnection);

  /**
   * Starts reading and writing, then initializes the session.
   */
  public void start(@NotNull PhpDebugProcess.InitializeCallback callback, boolean isExternalConnection) {
    Thread reader = new Thread(this::readMessages, "PHP debug connection reader");
    myWriter = new Thread(this::writeRequests, "PHP debug connection writer");
    reader.setDaemon(true);
    myWriter.setDaemon(true);
    reader.start();
    myWriter.start();
    initialize(callback, isExternalConnection);
  }

  /**
   * Numbers the request and queues it for the writer; the handler, if any, gets the reply.
   */
  public void send(@NotNull O request, @Nullable ResponseHandler<I> handler) {
    int id = myLastTransactionId.incrementAndGet();
    request.setTransactionId(id);
    if (handler != null) {
      myHandlers.put(id, handler);
    }
    myRequests.add(request);
  }

  public void close() {
    myClosed = true;
    if (myWriter != null) {
      myWriter.interrupt();
    }
    try {
      myInputStream.close();
      myOutputStream.close();
    }
    catch (IOException e) {
      LOG.debug("closing the debug connection", e);
    }
  }

  protected void logMessage(@NotNull Object message, @NotNull String direction) {
    LOG.debug(direction + " " + message);
  }

  /**
   * A reply came of another type than its request's handler takes.
   */
  protected abstract void handleClassCastException(@NotNull ClassCastException e);

  private void readMessages() {
    try {
      while (!myClosed) {
        I message = myInputReader.read();
        logMessage(message, "<-");
        Integer id = message.getTransactionId();
        ResponseHandler<I> handler = id == null ? null : myHandlers.remove(id);
        if (handler != null) {
          try {
            handler.handle(message);
          }
          catch (ClassCastException e) {
            handleClassCastException(e);
          }
        }
      }
    }
    catch (IOException e) {
      if (!myClosed) {
        LOG.info("the debug connection ended: " + e.getMessage());
      }
    }
    finally {
      close();
    }
  }

  private void writeRequests() {
    try {
      while (!myClosed) {
        O request = myRequests.take();
        myOutputWriter.write(request);
        logMessage(request, "->");
      }
    }
    catch (IOException e) {
      LOG.info("the debug connection ended: " + e.getMessage());
      close();
    }
    catch (InterruptedException ignored) {
    }
  }

  /**
   * A message from the engine; a reply carries the transaction id of the request it answers, others none.
   */
  public interface InputMessage {
    @Nullable
    Integer getTransactionId();
  }

  /**
   * A request to the engine, numbered by the connection that sends it.
   */
  public interface OutputMessage {
    void setTransactionId(int id);
  }

  public interface ResponseHandler<I> {
    void handle(@NotNull I response);
  }
}
