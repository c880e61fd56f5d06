package com.jetbrains.php.debug.xdebug.debugger;

import com.jetbrains.php.debug.xdebug.connection.XdebugConnection;
import com.jetbrains.php.debug.xdebug.dbgp.messages.DetachRequest;
import com.jetbrains.php.debug.xdebug.dbgp.messages.ErrorResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.StatusResponse;
import com.jetbrains.php.debug.xdebug.handlers.DbgpResponseHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Detaches the debugger from a script: Xdebug lets it run on to its end, and the connection is closed on the reply.
 */
public final class XdebugConnectionDetacher {
  private final XdebugConnection myConnection;

  public XdebugConnectionDetacher(@NotNull XdebugConnection connection) {
    myConnection = connection;
  }

  public void init() {
    myConnection.send(new DetachRequest(), new DbgpResponseHandler<StatusResponse>() {
      @Override
      public void onSuccessResponse(@NotNull StatusResponse message) {
        myConnection.close();
      }

      @Override
      public void onErrorResponse(@NotNull ErrorResponse errorResponse) {
        super.onErrorResponse(errorResponse);
        myConnection.close();
      }
    });
  }
}
