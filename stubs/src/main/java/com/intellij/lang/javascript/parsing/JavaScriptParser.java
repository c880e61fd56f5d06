// Stand-in for the JavaScript plug-in's parser: a dialect's parser over a PSI builder; its type parameters are the parts it is made of (expression, statement, function and type parsers). The JavaScript grammar isn't rebuilt: it parses nothing itself.
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;

public class JavaScriptParser<E, S, F, T> {
  protected final PsiBuilder builder;

  public JavaScriptParser(PsiBuilder builder) {
    this.builder = builder;
  }
}
