// Stand-in for the JavaScript plug-in's language dialect: a language of JavaScript syntax, shaped by its options and its base dialect, with its parser.
package com.intellij.lang.javascript;

import com.intellij.lang.Language;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.javascript.parsing.JavaScriptParser;

public class JSLanguageDialect extends Language {
  /** The JavaScript syntax isn't rebuilt here, so the options and the base dialect (null for none) shape nothing. */
  public JSLanguageDialect(String id, DialectOptionHolder optionHolder, JSLanguageDialect baseDialect) {
    super(id);
  }

  public String getFileExtension() {
    return "js";
  }

  public String getDisplayName() {
    return getID();
  }

  /** The parser of the dialect's files over the builder. */
  public JavaScriptParser<?, ?, ?, ?> createParser(PsiBuilder builder) {
    return new JavaScriptParser<>(builder);
  }
}
