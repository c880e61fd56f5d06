/*
 * Checks that MongoJSExternalLanguage is registered as a language extension, that the same
 * instance is found by the id "MongoJSExt", and that it shows as "MongoJS" and builds a
 * MongoJSExternalParser.
 */
package com.intellij.sql.dialects.mongo.js;

import com.intellij.lang.Language;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.sql.dialects.mongo.js.parser.MongoJSExternalParser;
import com.intellij.sql.psi.impl.SqlParserDefinition;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MongoJSExternalLanguageTest {
  @Test
  void theRegisteredLanguageIsFoundUnderItsIdAndCreatesItsParser() {
    Object registered = ExtensionPointName.create("com.intellij.language").findExtensionOrFail(MongoJSExternalLanguage.class);
    // assertSame requires the registry to return that very instance, not an equal one.
    assertSame(registered, Language.findLanguageByID("MongoJSExt"));
    assertEquals("MongoJS", MongoJSExternalLanguage.INSTANCE.getDisplayName());
    // a builder over some text for the parser to read
    PsiBuilderImpl builder = new PsiBuilderImpl(SqlParserDefinition.GENERIC, SqlParserDefinition.GENERIC.createLexer(null), "db.orders.find()");
    // The builder uses the generic SQL lexer; only the type of the parser is checked.
    assertInstanceOf(MongoJSExternalParser.class, MongoJSExternalLanguage.INSTANCE.createParser(builder));
  }
}
