package com.intellij.sql.dialects.mongo.js.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.javascript.parsing.JavaScriptParser;

import org.jetbrains.annotations.NotNull;

/**
 * The parser of MongoDB shell scripts: the JavaScript parser, with no parts of its own.
 */
public class MongoJSExternalParser extends JavaScriptParser<Object, Object, Object, Object> {
  public MongoJSExternalParser(@NotNull PsiBuilder builder) {
    super(builder);
  }
}
