/*
 * Defines the node types of the PHP parse tree as shared constants, each made by element() with a
 * debug name and PHP as its language. It also defines token sets that group these types for
 * membership tests. Code compares a node's type to these constants by identity, so CASE_DEFAULT
 * and NS_REFERENCE match wherever DEFAULT_CASE and NAMESPACE_REFERENCE do, because they are the
 * same objects. The expression and assignable sets take VARIABLE from PhpStubElementTypes, so
 * initializing this interface initializes that one too. PHP_REGEXP_FILE is the one file type here
 * and belongs to the regexp language.
 */
package com.jetbrains.php.lang.parser;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.codeInsight.regexp.PhpRegexpLanguage;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;

/**
 * The tree nodes of PHP code other than the declarations in PhpStubElementTypes.
 */
public interface PhpElementTypes {
  /**
   * A plain IElementType under PhpLanguage, unlike PHP_REGEXP_FILE below, which is an
   * IFileElementType.
   */
  IElementType FILE = element("FILE");
  /**
   * What a parser part answers when nothing it parses stands at the current token.
   */
  IElementType EMPTY_INPUT = element("EMPTY_INPUT");

  /**
   * A braced block; it belongs to ANY_GROUP_STATEMENT but not to STATEMENTS.
   */
  IElementType GROUP_STATEMENT = element("Group statement");
  IElementType STATEMENT = element("Statement");
  IElementType ECHO = element("Echo");
  IElementType RETURN = element("Return");
  IElementType IF = element("If");
  /**
   * ELSE_IF and ELSE, like CASE, DEFAULT_CASE, CATCH and FINALLY, are left out of STATEMENTS, so a
   * test against that set is false for these branch nodes.
   */
  IElementType ELSE_IF = element("ElseIf");
  IElementType ELSE = element("Else");
  IElementType SWITCH = element("Switch");
  IElementType CASE = element("Case");
  IElementType DEFAULT_CASE = element("Default case");
  /**
   * The same object as DEFAULT_CASE, so either name matches the same nodes.
   */
  IElementType CASE_DEFAULT = DEFAULT_CASE;
  IElementType FOREACH = element("Foreach");
  IElementType FOR = element("For");
  IElementType WHILE = element("While");
  IElementType DO_WHILE = element("Do while");
  IElementType TRY = element("Try");
  IElementType CATCH = element("Catch");
  IElementType FINALLY = element("Finally");
  IElementType THROW = element("Throw");
  IElementType BREAK = element("Break");
  IElementType CONTINUE = element("Continue");
  IElementType GOTO = element("Goto");
  IElementType GOTO_LABEL = element("Goto label");
  IElementType UNSET = element("Unset");
  IElementType GLOBAL = element("Global");
  IElementType STATIC = element("Static");
  IElementType CONSTANTS = element("Constants");
  IElementType INLINE_HTML = element("Inline html");
  IElementType DECLARE = element("Declare");
  /**
   * The directive of a declare statement: strict_types=1.
   */
  IElementType DECLARE_DIRECTIVE = element("Declare directive");
  /**
   * Text outside the PHP tags, as an element of the file's code.
   */
  IElementType HTML = element("HTML");
  /**
   * PHP code as the HTML around it sees it.
   */
  IElementType PHP_OUTER_TYPE = element("PHP outer");

  IElementType USE_LIST = element("Use list");
  /**
   * The braces of a group use statement and the names in them: use A\{B, C}.
   */
  IElementType USE_BRACES = element("Use braces");
  IElementType EXTENDS_LIST = element("Extends list");
  IElementType IMPLEMENTS_LIST = element("Implements list");
  IElementType CLASS_FIELDS = element("Class fields");
  IElementType CLASS_CONSTANTS = element("Class constants");
  IElementType MODIFIER_LIST = element("Modifier list");
  IElementType PARAMETER_LIST = element("Parameter list");
  IElementType PARAMETER_DEFAULT_VALUE = element("Default value");
  IElementType RETURN_TYPE = element("Return type");
  IElementType CLOSURE = element("Closure");

  /**
   * This generic expression type is not in tsEXPRESSIONS, so a node of this type fails that set's
   * test.
   */
  IElementType EXPRESSION = element("Expression");
  IElementType ASSIGNMENT_EXPRESSION = element("Assignment expression");
  IElementType SELF_ASSIGNMENT_EXPRESSION = element("Self assignment expression");
  /**
   * An assignment to the targets of list(...) or [...], its value in an EXPRESSION: [$a, $b] = $pair.
   */
  IElementType MULTIASSIGNMENT_EXPRESSION = element("Multiassignment expression");
  IElementType BINARY_EXPRESSION = element("Binary expression");
  IElementType INSTANCEOF_EXPRESSION = element("Instanceof expression");
  IElementType UNARY_EXPRESSION = element("Unary expression");
  IElementType CAST_EXPRESSION = element("Cast expression");
  IElementType CLONE_EXPRESSION = element("Clone expression");
  /**
   * $a++ and $a--.
   */
  IElementType POSTFIX_EXPRESSION = element("Postfix expression");
  /**
   * A prefix operator before a value: -$a, +$a.
   */
  IElementType INFIX_EXPRESSION = element("Infix expression");
  /**
   * ++$a and --$a.
   */
  IElementType INFIX_WRITE_EXPRESSION = element("Infix write expression");
  IElementType TERNARY_EXPRESSION = element("Ternary expression");
  IElementType PARENTHESIZED_EXPRESSION = element("Parenthesized expression");
  IElementType NEW_EXPRESSION = element("New expression");
  IElementType ISSET = element("Isset");
  IElementType EMPTY_EXPRESSION = element("Empty");
  IElementType EXIT = element("Exit");
  IElementType FUNCTION_CALL = element("Function call");
  IElementType METHOD_REFERENCE = element("Method reference");
  IElementType FIELD_REFERENCE = element("Field reference");
  IElementType CLASS_CONSTANT_REFERENCE = element("Class constant reference");
  IElementType CONSTANT_REF = element("Constant reference");
  IElementType CLASS_REFERENCE = element("Class reference");
  IElementType NAMESPACE_REFERENCE = element("Namespace reference");
  /**
   * The same object as NAMESPACE_REFERENCE.
   */
  IElementType NS_REFERENCE = NAMESPACE_REFERENCE;
  IElementType ARRAY_CREATION_EXPRESSION = element("Array creation expression");
  IElementType ARRAY_VALUE = element("Array value");
  IElementType ARRAY_KEY = element("Array key");
  IElementType HASH_ARRAY_ELEMENT = element("Hash array element");
  IElementType ARRAY_ACCESS_EXPRESSION = element("Array access expression");
  IElementType ARRAY_INDEX = element("Array index");
  IElementType NUMBER = element("Number");
  IElementType STRING = element("String");
  /**
   * A heredoc or nowdoc string.
   */
  IElementType HEREDOC = element("Heredoc");

  /**
   * A set with one member, for calls that take a TokenSet rather than a single type.
   */
  TokenSet ANY_GROUP_STATEMENT = TokenSet.create(GROUP_STATEMENT);
  /**
   * The lexer's comment set under this interface's name; the field holds that same set object.
   */
  TokenSet tsCOMMENTS = PhpTokenTypes.tsCOMMENTS;
  /**
   * A node whose type is here counts as a statement; GROUP_STATEMENT, GOTO_LABEL, INLINE_HTML and
   * the branch types are not members.
   */
  TokenSet STATEMENTS = TokenSet.create(STATEMENT, ECHO, RETURN, IF, SWITCH, FOREACH, FOR, WHILE, DO_WHILE, TRY, THROW, BREAK, CONTINUE,
                                        GOTO, UNSET, GLOBAL, STATIC, CONSTANTS, DECLARE);
  /**
   * Expression kinds for membership tests, VARIABLE among them; EXPRESSION,
   * MULTIASSIGNMENT_EXPRESSION, HEREDOC and CLASS_REFERENCE are not members, so nodes of those
   * types test false.
   */
  TokenSet tsEXPRESSIONS = TokenSet.create(
    ASSIGNMENT_EXPRESSION, SELF_ASSIGNMENT_EXPRESSION, BINARY_EXPRESSION, INSTANCEOF_EXPRESSION, UNARY_EXPRESSION, CAST_EXPRESSION,
    CLONE_EXPRESSION, POSTFIX_EXPRESSION, INFIX_EXPRESSION, INFIX_WRITE_EXPRESSION, TERNARY_EXPRESSION, PARENTHESIZED_EXPRESSION,
    NEW_EXPRESSION, ISSET, EMPTY_EXPRESSION, EXIT, FUNCTION_CALL, METHOD_REFERENCE, FIELD_REFERENCE, CLASS_CONSTANT_REFERENCE, CONSTANT_REF,
    ARRAY_CREATION_EXPRESSION, ARRAY_ACCESS_EXPRESSION, NUMBER, STRING, CLOSURE, PhpStubElementTypes.VARIABLE);
  /**
   * What can be assigned to: variables, array elements and fields.
   */
  TokenSet ASSIGNABLE = TokenSet.create(PhpStubElementTypes.VARIABLE, ARRAY_ACCESS_EXPRESSION, FIELD_REFERENCE);

  /**
   * The root of a regular expression in PHP code.
   */
  IFileElementType PHP_REGEXP_FILE = new IFileElementType("PHP_REGEXP_FILE", PhpRegexpLanguage.INSTANCE);

  /**
   * Each call builds a new IElementType, so every constant made through it is a distinct object
   * even if two debug names matched; the debug name is what the type shows as its text.
   */
  private static IElementType element(String debugName) {
    return new IElementType(debugName, PhpLanguage.INSTANCE);
  }
}
