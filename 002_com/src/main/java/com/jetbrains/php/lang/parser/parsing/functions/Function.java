/*
 * Builds the syntax tree nodes for PHP function declarations, closures and `fn` arrow closures
 * from the token stream. `parse` handles the `function` form inline: an optional leading `static`
 * and `&`, an optional name, parameters, a `use (...)` capture list, a return type and a braced
 * body, all closed as FUNCTION. When the token is not `function` but `fn`, it delegates to
 * `parseShortArrowClosure`. If neither form matches, the outer marker is rolled back and
 * EMPTY_INPUT is returned. The return-type helpers are public, and a nested parser part reads each
 * entry of the `use` list.
 */
package com.jetbrains.php.lang.parser.parsing.functions;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.ListParsingHelper;
import com.jetbrains.php.lang.parser.ParserPart;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.parser.PhpPsiBuilder;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.parser.parsing.StatementList;
import com.jetbrains.php.lang.parser.parsing.calls.Variable;
import com.jetbrains.php.lang.parser.parsing.classes.ClassReference;
import com.jetbrains.php.lang.parser.parsing.expressions.Expression;

import static com.jetbrains.php.lang.lexer.PhpTokenTypes.IDENTIFIER;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.chLBRACE;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.chLPAREN;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.chRPAREN;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.kwARRAY;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.kwCALLABLE;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.kwFUNCTION;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.kwSTATIC;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.kwUSE;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.opBIT_AND;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.opHASH_ARRAY;
import static com.jetbrains.php.lang.parser.PhpElementTypes.EMPTY_INPUT;
import static com.jetbrains.php.lang.parser.PhpElementTypes.USE_LIST;
import static com.jetbrains.php.lang.parser.PhpParserErrors.expected;

public class Function {
  /**
   * One shared instance passed to the list helper for every `use` clause entry.
   */
  private static final ParserPart SOFT_VARIABLE_REFERENCE_PARSER_PART = new SoftVariableReferenceParserPart();

  public static IElementType parse(PhpPsiBuilder builder) {
    // Opened before the optional `static` so that a rollback also gives back the `static` token.
    PsiBuilder.Marker function = builder.mark();

    builder.compareAndEat(kwSTATIC);

    if (!builder.compare(kwFUNCTION)) {
      // The arrow form is tried only after the `function` check fails, and the builder's remapping
      // of the `fn` token is settled before the arrow parser advances past it.
      if (builder.compareFnWithoutRemapping()) {
        builder.remapBackToFnIfNeeded();

        IElementType res = parseShortArrowClosure(builder);

        // EMPTY_INPUT here means no `=>` followed and arrow syntax is unsupported, so control
        // falls to the rollback, which undoes `fn`, parameters and return type together.
        if (res != EMPTY_INPUT) {
          function.done(res);
          return res;
        }
      }

      function.rollbackTo();
      return EMPTY_INPUT;
    }

    builder.advanceLexer();

    IsReference.parse(builder);

    // The name is optional, so `function foo()` and an anonymous `function()` both close as
    // FUNCTION.
    builder.compareAndEat(IDENTIFIER);

    if (builder.compareAndEat(chLPAREN)) {
      ParameterList.parse(builder, false);
      builder.match(chRPAREN);
    }
    else {
      // Without `(` the parameter list is skipped entirely and only the expected-token error is
      // recorded.
      builder.match(chLPAREN);
    }

    // Marked before `kwUSE` so the USE_LIST node includes the keyword, and dropped when there is
    // no `use` clause.
    PsiBuilder.Marker use = builder.mark();
    if (builder.compareAndEat(kwUSE)) {
      if (builder.compareAndEat(chLPAREN)) {
        ListParsingHelper.parseCommaDelimitedExpressionWithLeadExpr(builder, SOFT_VARIABLE_REFERENCE_PARSER_PART, false);
        builder.match(chRPAREN);
      }
      else {
        builder.error(expected(chLPAREN));
      }
      // Closed even after a missing `(`, leaving a USE_LIST that holds only the keyword.
      use.done(USE_LIST);
    }
    else {
      use.drop();
    }

    parseReturnType(builder);

    // The body is parsed only when `{` is present; otherwise `match` records the error and the
    // function node closes without a body.
    if (builder.compare(chLBRACE)) {
      StatementList.parseFast(builder);
    }
    else {
      builder.match(chLBRACE);
    }
    function.done(PhpStubElementTypes.FUNCTION);
    return PhpStubElementTypes.FUNCTION;
  }

  /**
   * Expects the current token to be `fn`, and leaves the enclosing marker to the caller. Once past
   * the `=>` check it returns FUNCTION even when errors were recorded.
   */
  private static IElementType parseShortArrowClosure(PhpPsiBuilder builder) {
    builder.advanceLexer();

    IsReference.parse(builder);

    builder.match(chLPAREN);

    ParameterList.parse(builder, false);

    builder.match(chRPAREN);

    parseReturnType(builder);

    // A missing `=>` means rejection only where arrow syntax is unsupported; where it is supported
    // the error is recorded and the body expression is still parsed.
    if (!builder.compareAndEat(opHASH_ARRAY)) {
      if (!builder.arrowFunctionSyntaxSupported()) {
        return PhpElementTypes.EMPTY_INPUT;
      }

      builder.error(expected(opHASH_ARRAY));
    }

    IElementType bodyResult = Expression.parse(builder);
    if (bodyResult == EMPTY_INPUT) {
      builder.error(expected("expression"));
    }

    return PhpStubElementTypes.FUNCTION;
  }

  public static void parseReturnType(PhpPsiBuilder builder) {
    if (builder.compareAndEat(PhpTokenTypes.opCOLON)) {
      parseReturnTypeElement(builder);
    }
  }

  /**
   * An optional `?`, then either `array`/`callable` wrapped as CLASS_REFERENCE inside RETURN_TYPE,
   * or a class reference. For `: ?` followed by `{`, the `?` is eaten, "return type" is reported,
   * the marker is dropped and EMPTY_INPUT is returned.
   */
  public static IElementType parseReturnTypeElement(PhpPsiBuilder builder) {
    PsiBuilder.Marker returnType = builder.mark();

    builder.compareAndEat(PhpTokenTypes.opQUEST);

    if (builder.compare(kwARRAY) || builder.compare(kwCALLABLE)) {
      PsiBuilder.Marker mark = builder.mark();

      builder.advanceLexer();

      mark.done(PhpElementTypes.CLASS_REFERENCE);

      returnType.done(PhpElementTypes.RETURN_TYPE);

      return PhpElementTypes.CLASS_REFERENCE;
    }

    IElementType result = ClassReference.parse(builder);

    if (result == EMPTY_INPUT) {
      builder.error(expected("return type"));
      returnType.drop();
    }
    else {
      returnType.done(PhpElementTypes.RETURN_TYPE);
    }

    return result;
  }

  /**
   * Reads one `use` entry such as `&$x`. A bare identifier is still kept as CONSTANT_REF after the
   * error, and the leading `&` stays consumed even when nothing follows it.
   */
  private static class SoftVariableReferenceParserPart implements ParserPart {
    @Override
    public IElementType parse(PhpPsiBuilder builder) {
      builder.compareAndEat(opBIT_AND);

      PsiBuilder.Marker variableMarker = builder.mark();

      IElementType result = Variable.parse(builder);
      if (result == PhpStubElementTypes.VARIABLE) {
        variableMarker.done(result);
        return result;
      }

      // Undoes whatever `Variable.parse` consumed before trying the identifier fallback.
      variableMarker.rollbackTo();

      builder.error(expected("variable"));

      PsiBuilder.Marker identifier = builder.mark();

      if (builder.compareAndEat(IDENTIFIER)) {
        identifier.done(PhpElementTypes.CONSTANT_REF);
        return PhpElementTypes.CONSTANT_REF;
      }
      else {
        identifier.drop();
        return PhpElementTypes.EMPTY_INPUT;
      }
    }
  }
}
