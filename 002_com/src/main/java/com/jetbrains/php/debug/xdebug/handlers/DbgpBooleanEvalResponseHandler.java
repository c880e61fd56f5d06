package com.jetbrains.php.debug.xdebug.handlers;

import com.jetbrains.php.debug.xdebug.dbgp.DbgpUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the reply to an eval of a condition: true only where the engine answers "1".
 */
public abstract class DbgpBooleanEvalResponseHandler extends DbgpStringEvalResponseHadler {
  protected DbgpBooleanEvalResponseHandler(@NotNull String charset) {
    super(charset);
  }

  @Override
  public final void onEval(@NotNull String value) {
    onEval(DbgpUtil.toBoolean(value));
  }

  public abstract void onEval(boolean value);
}
