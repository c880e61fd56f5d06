package com.jetbrains.php.debug.xdebug.handlers;

import com.jetbrains.php.debug.xdebug.dbgp.messages.ErrorResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.EvalResponse;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the reply to an eval: the value as text in the charset, or the engine's error message.
 */
public abstract class DbgpStringEvalResponseHadler extends DbgpResponseHandler<EvalResponse> {
  private final String myCharset;

  protected DbgpStringEvalResponseHadler(@NotNull String charset) {
    myCharset = charset;
  }

  @Override
  public void onSuccessResponse(@NotNull EvalResponse message) {
    onEval(message.getValue(myCharset));
  }

  @Override
  public void onErrorResponse(@NotNull ErrorResponse errorResponse) {
    onEvalError(errorResponse.getMessage());
  }

  public abstract void onEval(@NotNull String value);

  public abstract void onEvalError(@NotNull String errorMessage);
}
