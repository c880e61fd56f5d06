// Stand-in for the JavaScript plug-in's languages: the ECMAScript 6 dialect that others extend.
package com.intellij.lang.javascript;

public final class JavaScriptSupportLoader {
  public static final JSLanguageDialect ECMA_SCRIPT_6 = new JSLanguageDialect("ECMAScript 6", DialectOptionHolder.ECMA_6, null);

  private JavaScriptSupportLoader() {
  }
}
