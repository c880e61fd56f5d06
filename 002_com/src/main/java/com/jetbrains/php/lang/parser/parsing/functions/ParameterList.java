/*
 * Parses the comma-separated parameters between a function's parentheses. It has a normal mode and
 * a doc mode that also accepts `|`-joined types and `[]` suffixes. `parse` reads the first
 * parameter itself and hands it to the shared list helper as the lead result. It always closes a
 * PARAMETER_LIST node, but returns PARAMETER_LIST only when the helper reports a positive result.
 * Each parameter is parsed as type, then `&`, `...` and a variable via `parseParameter`, then an
 * optional `= default`.
 */
package com.jetbrains.php.lang.parser.parsing.functions;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.ListParsingHelper;
import com.jetbrains.php.lang.parser.ParserPart;
import com.jetbrains.php.lang.parser.PhpParserErrors;
import com.jetbrains.php.lang.parser.PhpPsiBuilder;
import com.jetbrains.php.lang.parser.parsing.classes.ClassReference;
import com.jetbrains.php.lang.parser.parsing.expressions.Expression;

import org.jetbrains.annotations.NotNull;

import static com.jetbrains.php.lang.lexer.PhpTokenTypes.DOLLAR;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.IDENTIFIER;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.VARIABLE;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.chLBRACKET;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.chRBRACKET;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.chRPAREN;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.kwARRAY;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.kwCALLABLE;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.kwSTATIC;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.opASGN;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.opBIT_AND;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.opBIT_OR;
import static com.jetbrains.php.lang.lexer.PhpTokenTypes.opVARIADIC;
import static com.jetbrains.php.lang.parser.PhpElementTypes.EMPTY_INPUT;
import static com.jetbrains.php.lang.parser.PhpElementTypes.PARAMETER_DEFAULT_VALUE;
import static com.jetbrains.php.lang.parser.PhpElementTypes.PARAMETER_LIST;
import static com.jetbrains.php.lang.parser.PhpParserErrors.expected;
import static com.jetbrains.php.lang.parser.PhpStubElementTypes.PARAMETER;

public class ParameterList {

  private static final TokenSet ARRAY_OR_CALLABLE = TokenSet.create(kwARRAY, kwCALLABLE);

  /**
   * Two shared, immutable instances, one per mode, chosen in `parse`.
   */
  private static final Parameter PARAMETER_PART = new Parameter(false);
  private static final Parameter DOC_PARAMETER_PART = new Parameter(true);

  public static IElementType parse(PhpPsiBuilder builder, boolean isDoc) {
    PsiBuilder.Marker parameterList = builder.mark();

    Parameter part = isDoc ? DOC_PARAMETER_PART : PARAMETER_PART;

    // The first `part.parse` runs before the helper, so an empty `()` still yields a
    // PARAMETER_LIST node while the method returns EMPTY_INPUT when the result is not positive.
    int result = ListParsingHelper.parseCommaDelimitedExpressionWithLeadExpr(builder, part.parse(builder), part, false);

    parameterList.done(PARAMETER_LIST);

    return (result > 0) ? PARAMETER_LIST : EMPTY_INPUT;
  }

  /**
   * Accepts `&...$x` in that order only, since `&` is checked before `...`. A lone `$` or a
   * missing variable is reported, and in the latter case an identifier is still eaten.
   */
  public static void parseParameter(@NotNull PhpPsiBuilder builder) {
    builder.compareAndEat(opBIT_AND);

    builder.compareAndEat(opVARIADIC);

    if (builder.compareAndEat(DOLLAR)) {
      builder.error(expected(VARIABLE));
    }
    else {
      if (!builder.compareAndEat(VARIABLE)) {
        // still could be constant at this time, so be tolerant
        builder.error(expected(VARIABLE));
        builder.compareAndEat(IDENTIFIER);
      }
    }
  }

  private static class Parameter implements ParserPart {
    private final boolean myIsDoc;

    Parameter(boolean isDoc) {
      myIsDoc = isDoc;
    }

    public IElementType parse(PhpPsiBuilder builder) {
      // At `)` no marker is opened, so an empty list or a trailing comma position yields
      // EMPTY_INPUT without a node.
      if (builder.compare(chRPAREN)) {
        return EMPTY_INPUT;
      }

      PsiBuilder.Marker parameter = builder.mark();

      // Runs once in normal mode. In doc mode, `int[]|string` loops twice: the first pass reads
      // `int` and the `[]`, and `|` triggers the pass for `string`.
      do {
        boolean nullableType = builder.compareAndEat(PhpTokenTypes.opQUEST);
        IElementType type = parseType(builder);
        // Only `?` with no following type is an error; a parameter with no type at all is accepted
        // silently.
        if (type == EMPTY_INPUT && nullableType) {
          builder.error(expected("type"));
        }
        if (myIsDoc && builder.compareAndEat(chLBRACKET)) {
          builder.match(chRBRACKET);
        }
      }
      while (myIsDoc && builder.compareAndEat(opBIT_OR));
      parseParameter(builder);

      if (builder.compare(opASGN)) {
        builder.advanceLexer();

        // Opened after `=`, so PARAMETER_DEFAULT_VALUE spans only the expression, and it is closed
        // even when the expression is missing.
        PsiBuilder.Marker defaultValue = builder.mark();

        if (Expression.parse(builder) == EMPTY_INPUT) {
          builder.error(expected("default value"));
        }

        defaultValue.done(PARAMETER_DEFAULT_VALUE);
      }

      parameter.done(PARAMETER);

      return PARAMETER;
    }

    /**
     * A `static` is consumed and marked as an error, and parsing then continues with the token
     * after it. A class reference is tried first, and `array`/`callable` come back as their
     * keyword token types.
     */
    private static IElementType parseType(PhpPsiBuilder builder) {
      if (builder.compare(kwSTATIC)) {
        PsiBuilder.Marker mark = builder.mark();
        builder.advanceLexer();
        mark.error(PhpParserErrors.unexpected(kwSTATIC));
      }

      IElementType classReference = ClassReference.parse(builder);

      if (classReference != EMPTY_INPUT) {
        return classReference;
      }

      if (builder.compareAndEat(kwARRAY)) {
        return kwARRAY;
      }

      if (builder.compareAndEat(kwCALLABLE)) {
        return kwCALLABLE;
      }

      return EMPTY_INPUT;
    }
  }
}
