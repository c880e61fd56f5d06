/*
 * Declares a MongoJS JavaScript dialect on ECMAScript 6 options that depends on another language.
 * Its files use the js extension, and its parsing is handed to MongoJSExternalParser.
 */
package com.intellij.sql.dialects.mongo.js

import com.intellij.lang.DependentLanguage
import com.intellij.lang.PsiBuilder
import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.parsing.JavaScriptParser
import com.intellij.sql.dialects.mongo.js.parser.MongoJSExternalParser

object MongoJSExternalLanguage : JSLanguageDialect(
  "MongoJSExt",
  DialectOptionHolder.ECMA_6,
  JavaScriptSupportLoader.ECMA_SCRIPT_6),
  DependentLanguage {
  override fun getFileExtension(): String = "js"
  override fun getDisplayName(): String = "MongoJS"

  /**
   * Each call creates a fresh parser over the given builder.
   */
  override fun createParser(builder: PsiBuilder): JavaScriptParser<*, *, *, *> {
    return MongoJSExternalParser(builder)
  }
}
