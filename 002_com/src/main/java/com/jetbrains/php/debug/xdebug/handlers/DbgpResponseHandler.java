package com.jetbrains.php.debug.xdebug.handlers;

import com.intellij.openapi.diagnostic.Logger;
import com.jetbrains.php.debug.connection.PhpDebugConnection;
import com.jetbrains.php.debug.xdebug.dbgp.messages.DbgpInputMessage;
import com.jetbrains.php.debug.xdebug.dbgp.messages.ErrorResponse;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the reply to one command: an error reply, or the reply of the type the command answers with. A reply of
 * another type fails with a ClassCastException, which the connection reports.
 */
public abstract class DbgpResponseHandler<T extends DbgpInputMessage> implements PhpDebugConnection.ResponseHandler<DbgpInputMessage> {
  private static final Logger LOG = Logger.getInstance(DbgpResponseHandler.class);

  @Override
  @SuppressWarnings("unchecked")
  public void handle(@NotNull DbgpInputMessage response) {
    if (response instanceof ErrorResponse) {
      onErrorResponse((ErrorResponse)response);
    }
    else {
      onSuccessResponse((T)response);
    }
  }

  public abstract void onSuccessResponse(@NotNull T message);

  public void onErrorResponse(@NotNull ErrorResponse errorResponse) {
    LOG.warn("Xdebug error " + errorResponse.getCode() + ": " + errorResponse.getMessage());
  }
}
