/*
 * Lists PHP language features, each with a display name, the first language level that has it and,
 * for features later removed, the first level without it. isSupported checks a level, or the level
 * configured for a project, against that range. getNotSupportedErrorMessage words the failure for
 * either case. Levels are compared by their declaration order in PhpLanguageLevel through
 * isAtLeast.
 */
package com.jetbrains.php.config;

import com.intellij.openapi.project.Project;

/**
 * Features of PHP, each from the version that brought it, and for some until the version that took it away.
 */
public enum PhpLanguageFeature {
  /**
   * ...$args parameters.
   */
  VARIADIC_FUNCTIONS("Variadic functions", PhpLanguageLevel.PHP560),
  /**
   * ?Type types.
   */
  NULLABLES("Nullable types", PhpLanguageLevel.PHP710),
  /**
   * fn ($x) => $x short closures.
   */
  ARROW_FUNCTION_SYNTAX("Arrow functions", PhpLanguageLevel.PHP740),
  TRAITS("Traits", PhpLanguageLevel.PHP540),
  SHORT_ARRAY_SYNTAX("Short array syntax", PhpLanguageLevel.PHP540),
  /**
   * f()[0]
   */
  ARRAY_DEREFERENCING("Array dereferencing of a call", PhpLanguageLevel.PHP540),
  /**
   * (new A)->foo()
   */
  CLASS_MEMBER_ACCESS_ON_INSTANTIATION("Class member access on instantiation", PhpLanguageLevel.PHP540),
  THIS_IN_CLOSURE("$this in closures", PhpLanguageLevel.PHP540),
  SELF_IN_CLOSURE("'self' in closures", PhpLanguageLevel.PHP540),
  STATIC_IN_CLOSURE("'static' in closures", PhpLanguageLevel.PHP540),
  PARENT_IN_CLOSURE("'parent' in closures", PhpLanguageLevel.PHP540),
  BINARY_LITERAL("Binary literals", PhpLanguageLevel.PHP540),
  /**
   * f(&$x)
   */
  CALL_TIME_PASS_BY_REFERENCE("Call-time pass-by-reference", PhpLanguageLevel.PHP530, PhpLanguageLevel.PHP540),
  /**
   * break $n
   */
  VAR_BREAK_ARGUMENT("'break' with a non-constant argument", PhpLanguageLevel.PHP530, PhpLanguageLevel.PHP540),
  /**
   * break 0
   */
  VAR_BREAK_ZERO_ARGUMENT("'break 0'", PhpLanguageLevel.PHP530, PhpLanguageLevel.PHP540),
  /**
   * Like the break forms above, this is supported at PHP530 only: isSupported is true there and
   * false from PHP540 on, where the message reads "... is not available since PHP 5.4".
   */
  VAR_CONTINUE_ARGUMENT("'continue' with a non-constant argument", PhpLanguageLevel.PHP530, PhpLanguageLevel.PHP540),
  VAR_CONTINUE_ZERO_ARGUMENT("'continue 0'", PhpLanguageLevel.PHP530, PhpLanguageLevel.PHP540),
  FINALLY("'finally'", PhpLanguageLevel.PHP550),
  GENERATORS("Generators", PhpLanguageLevel.PHP550),
  /**
   * A::class
   */
  CLASS_NAME_CONST("Class name constant", PhpLanguageLevel.PHP550),
  /**
   * empty() of an expression other than a variable
   */
  EMPTY_ANY_EXPRESSION("'empty' of an expression", PhpLanguageLevel.PHP550),
  /**
   * [1, 2][0], 'abc'[0]
   */
  IMMEDIATE_DEREFERENCING("Array and string literal dereferencing", PhpLanguageLevel.PHP550),
  /**
   * foreach ($a as list($x, $y))
   */
  FOREACH_LIST("'list' in 'foreach'", PhpLanguageLevel.PHP550),
  /**
   * ** and **=
   */
  EXPONENTIATION("Exponentiation", PhpLanguageLevel.PHP560),
  /**
   * f(...$args)
   */
  ARGUMENT_UNPACKING("Argument unpacking", PhpLanguageLevel.PHP560),
  USE_FUNCTION_AND_CONST("'use function' and 'use const'", PhpLanguageLevel.PHP560),
  SCALAR_TYPE_HINTS("Scalar type declarations", PhpLanguageLevel.PHP700),
  RETURN_TYPES("Return type declarations", PhpLanguageLevel.PHP700),
  SPACESHIP_OPERATOR("Spaceship operator", PhpLanguageLevel.PHP700),
  COALESCE_OPERATOR("Null coalescing operator", PhpLanguageLevel.PHP700),
  ANONYMOUS_CLASSES("Anonymous classes", PhpLanguageLevel.PHP700),
  UNIFORM_VARIABLE_SYNTAX("Uniform variable syntax", PhpLanguageLevel.PHP700),
  /**
   * use A\{B, C}
   */
  GROUPED_USE("Group use declarations", PhpLanguageLevel.PHP700),
  /**
   * Keywords as names of members
   */
  KEYWORD_NAMES("Keywords as member names", PhpLanguageLevel.PHP700),
  /**
   * 'A'::foo()
   */
  LITERAL_IN_STATIC_CALL("A literal as a static call's member", PhpLanguageLevel.PHP700),
  RETURN_VOID("'void' return type", PhpLanguageLevel.PHP710),
  ITERABLE_TYPE_HINT("'iterable' type", PhpLanguageLevel.PHP710),
  /**
   * catch (A | B $e)
   */
  CATCH_MULTIPLE("Catching multiple exception types", PhpLanguageLevel.PHP710),
  CLASS_CONSTANT_VISIBILITY("Class constant visibility", PhpLanguageLevel.PHP710),
  /**
   * "$a[-1]"
   */
  NEGATIVE_NUMERIC_INDICES("Negative string offsets", PhpLanguageLevel.PHP710),
  /**
   * [$a, $b] = $pair
   */
  LIST_ASSIGN("Short list syntax", PhpLanguageLevel.PHP710),
  OBJECT_TYPE_HINT("'object' type", PhpLanguageLevel.PHP720),
  ABSTRACT_FUNCTION_OVERRIDE("Abstract method overriding an abstract method", PhpLanguageLevel.PHP720),
  FLEXIBLE_HEREDOCS("Flexible heredoc syntax", PhpLanguageLevel.PHP730),
  TRAILING_COMMA_IN_FUNCTION_CALL("Trailing comma in a call", PhpLanguageLevel.PHP730),
  /**
   * 'a' instanceof A
   */
  LITERAL_IN_INSTANCEOF("A literal as 'instanceof' operand", PhpLanguageLevel.PHP730),
  TYPED_PROPERTIES("Typed properties", PhpLanguageLevel.PHP740),
  /**
   * ??=
   */
  COALESCE_ASSIGN("Null coalescing assignment operator", PhpLanguageLevel.PHP740),
  /**
   * [...$a]
   */
  SPREAD_OPERATOR_IN_ARRAY("Spread operator in arrays", PhpLanguageLevel.PHP740),
  /**
   * 1_000
   */
  NUMERIC_LITERALS_SEPARATORS("Numeric literal separators", PhpLanguageLevel.PHP740),
  /**
   * PHP740 is the newest minimum here and also PhpLanguageLevel.DEFAULT, so every feature without
   * a removed level is supported on a project at the default level.
   */
  EXCEPTION_THROW_FROM_TOSTRING("Throwing exceptions from __toString()", PhpLanguageLevel.PHP740);

  /**
   * Human-readable name, used as the subject of the message from getNotSupportedErrorMessage.
   */
  private final String myName;
  /**
   * First level that has the feature; isSupported accepts this level and every later one.
   */
  private final PhpLanguageLevel myMinimumLevel;
  /**
   * The first level without the feature, or null while PHP has it.
   */
  private final PhpLanguageLevel myRemovedLevel;

  PhpLanguageFeature(String name, PhpLanguageLevel minimumLevel) {
    // A feature that was never removed gets a null removed level, which isSupported reads as
    // having no upper bound.
    this(name, minimumLevel, null);
  }

  PhpLanguageFeature(String name, PhpLanguageLevel minimumLevel, PhpLanguageLevel removedLevel) {
    myName = name;
    myMinimumLevel = minimumLevel;
    myRemovedLevel = removedLevel;
  }

  public PhpLanguageLevel getMinimumLevel() {
    return myMinimumLevel;
  }

  public boolean isSupported(PhpLanguageLevel level) {
    // The range includes the minimum and excludes the removed level. For example,
    // CALL_TIME_PASS_BY_REFERENCE spans PHP530 up to PHP540, so PHP530 passes both tests and
    // PHP540 fails the second. NULLABLES at PHP700 fails the first test, because PHP700 comes
    // before PHP710.
    return level.isAtLeast(myMinimumLevel) && (myRemovedLevel == null || !level.isAtLeast(myRemovedLevel));
  }

  /**
   * Whether the project's language level has the feature.
   */
  public boolean isSupported(Project project) {
    // Reads the level from PhpProjectConfigurationFacade on every call, so a changed project level
    // takes effect at the next check.
    return isSupported(PhpProjectConfigurationFacade.getInstance(project).getLanguageLevel());
  }

  /**
   * What is reported where the project's level lacks the feature.
   */
  public String getNotSupportedErrorMessage() {
    // A removed level takes precedence: such a feature always gets the removal wording, e.g.
    // "'break 0' is not available since PHP 5.4"; other features get e.g. "Nullable types is
    // available since PHP 7.1".
    return myRemovedLevel != null
           ? myName + " is not available since PHP " + myRemovedLevel.getPresentableName()
           : myName + " is available since PHP " + myMinimumLevel.getPresentableName();
  }
}
