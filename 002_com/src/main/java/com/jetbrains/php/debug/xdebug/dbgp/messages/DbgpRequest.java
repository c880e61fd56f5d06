package com.jetbrains.php.debug.xdebug.dbgp.messages;

import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A DBGP command: its name, the transaction id, its arguments and, for some, base64 data after "--".
 */
public class DbgpRequest implements DbgpOutputMessage {
  /**
   * The commands whose reply is the engine's status.
   */
  public static final Set<String> STATUS_RESPONSE_SET = ContainerUtil.immutableSet("status", "run", "step_into", "step_over", "step_out", "stop",
                                                                                  "detach");
  /**
   * The commands whose reply says whether a setting was taken.
   */
  public static final Set<String> SET_RESPONSE_SET = ContainerUtil.immutableSet("feature_set", "stdout", "stderr");

  private final String myCommand;
  private final String[] myArguments;
  private int myTransactionId;

  public DbgpRequest(@NotNull String command, String @NotNull ... arguments) {
    myCommand = command;
    myArguments = arguments;
  }

  @Override
  public void setTransactionId(int id) {
    myTransactionId = id;
  }

  @Nullable
  protected String getData() throws IOException {
    return null;
  }

  @Override
  public void serialize(@NotNull Writer writer) throws IOException {
    writer.write(myCommand + " -i " + myTransactionId);
    for (String argument : myArguments) {
      writer.write(" " + argument);
    }
    String data = getData();
    if (data != null) {
      writer.write(" -- " + data);
    }
  }
}
