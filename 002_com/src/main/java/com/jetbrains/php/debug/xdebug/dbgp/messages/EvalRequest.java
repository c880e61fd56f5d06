package com.jetbrains.php.debug.xdebug.dbgp.messages;

import com.jetbrains.php.debug.xdebug.dbgp.DbgpUtil;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Evaluates a PHP expression where the script stands; the expression goes as base64 of its bytes in the encoding.
 */
public class EvalRequest extends DbgpRequest {
  private final String myExpression;
  private final String myEncoding;

  public EvalRequest(@NotNull String expression, @NotNull String encoding) {
    super("eval");
    myExpression = expression;
    myEncoding = encoding;
  }

  @NotNull
  @Override
  protected String getData() throws IOException {
    return DbgpUtil.encode(myExpression, myEncoding);
  }
}
