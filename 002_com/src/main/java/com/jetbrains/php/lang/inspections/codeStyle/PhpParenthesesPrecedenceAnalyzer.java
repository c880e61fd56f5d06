/*
 * Decides whether a pair of parentheses around an operand can go without changing how PHP parses
 * the expression. Each expression gets a precedence number, from the BINARY table for binary
 * operators and from the constants for the rest. The operand must bind tighter than its parent, or
 * equally tightly while sitting on the side that the operator's associativity groups first.
 * Operands that are called, indexed or accessed follow a separate rule.
 */
package com.jetbrains.php.lang.inspections.codeStyle;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.ParenthesizedExpression;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.SelfAssignmentExpression;
import com.jetbrains.php.lang.psi.elements.TernaryExpression;
import com.jetbrains.php.lang.psi.elements.UnaryExpression;
import com.jetbrains.php.lang.psi.elements.Variable;

/**
 * Whether PHP's operator precedence (as of PHP 8) groups an expression the way its parentheses do, so that they can go.
 * An operand of an operator of the same precedence is grouped so on the side its associativity takes first: the left one
 * for most operators, the right one for **, ?? and assignments; the ternary and comparisons don't chain.
 */
final class PhpParenthesesPrecedenceAnalyzer {
  /**
   * Precedence of anything that isn't an operator expression, such as a variable or a call: above
   * every operator, so it never needs parentheses.
   */
  private static final int ATOM = 100;
  /**
   * Serves both as the precedence of unary operators other than '!' and as the bar that an operand
   * of any unary operator must clear.
   */
  private static final int UNARY = 80;
  private static final int TERNARY = 10;
  private static final int ASSIGNMENT = 8;
  /**
   * The binary operators from the tightest to the loosest, each with its precedence.
   */
  private static final Object[][] BINARY = {
    {TokenSet.create(PhpTokenTypes.opEXP), 90}, {TokenSet.create(PhpTokenTypes.kwINSTANCEOF), 70},
    {TokenSet.create(PhpTokenTypes.opMUL, PhpTokenTypes.opDIV, PhpTokenTypes.opREM), 50},
    {TokenSet.create(PhpTokenTypes.opPLUS, PhpTokenTypes.opMINUS), 45},
    {TokenSet.create(PhpTokenTypes.opSHIFT_LEFT, PhpTokenTypes.opSHIFT_RIGHT), 40}, {TokenSet.create(PhpTokenTypes.opCONCAT), 35},
    {TokenSet.create(PhpTokenTypes.opLESS, PhpTokenTypes.opLESS_OR_EQUAL, PhpTokenTypes.opGREATER, PhpTokenTypes.opGREATER_OR_EQUAL), 30},
    {TokenSet.create(PhpTokenTypes.opEQUAL, PhpTokenTypes.opNOT_EQUAL, PhpTokenTypes.opIDENTICAL, PhpTokenTypes.opNOT_IDENTICAL,
                     PhpTokenTypes.opSPACESHIP), 25},
    {TokenSet.create(PhpTokenTypes.opBIT_AND), 22}, {TokenSet.create(PhpTokenTypes.opBIT_XOR), 21},
    {TokenSet.create(PhpTokenTypes.opBIT_OR), 20}, {TokenSet.create(PhpTokenTypes.opAND), 15}, {TokenSet.create(PhpTokenTypes.opOR), 14},
    {TokenSet.create(PhpTokenTypes.opCOALESCE), 12}, {TokenSet.create(PhpTokenTypes.opLIT_AND), 5},
    {TokenSet.create(PhpTokenTypes.opLIT_XOR), 4}, {TokenSet.create(PhpTokenTypes.opLIT_OR), 3}};
  private static final TokenSet RIGHT_ASSOCIATIVE = TokenSet.create(PhpTokenTypes.opEXP, PhpTokenTypes.opCOALESCE);
  /**
   * An operand of one of these at the same precedence keeps its parentheses: 1 < 2 < 3 is a PHP
   * syntax error.
   */
  private static final TokenSet NOT_CHAINING = TokenSet.orSet(PhpTokenTypes.tsCOMPARE_OPS, TokenSet.create(PhpTokenTypes.kwINSTANCEOF));

  private PhpParenthesesPrecedenceAnalyzer() {
  }

  /**
   * Whether the expression in the parentheses, an operand of the parent, would be the same operand without them.
   */
  static boolean precedenceMatchesParenthesesGrouping(PsiElement parent, ParenthesizedExpression expression) {
    PsiElement inner = expression.extract();
    if (inner == null) return false;
    if (isDereferenced(parent, expression)) {
      // ($this->f)() calls what the property holds, while $this->f() calls a method, so
      // parentheses around a member access that isn't a method call stay when a plain call is made
      // on it.
      if (parent instanceof FunctionReference && !(parent instanceof MemberReference) &&
          inner instanceof MemberReference && !(inner instanceof MethodReference)) {
        return false;
      }
      // Only a bare variable or reference can be dereferenced without them: ($a + $b)[0] keeps its
      // parentheses.
      return inner instanceof Variable || inner instanceof PhpReference;
    }
    int innerPrecedence = precedence(inner);
    int parentPrecedence = precedence(parent);
    if (innerPrecedence == ATOM || parentPrecedence == ATOM) return true;
    // -($a ** 2) can drop them, since ** at 90 is above 80; !($a instanceof B) keeps them at 70,
    // even though '!' itself ranks 60.
    if (parent instanceof UnaryExpression) return innerPrecedence > UNARY;
    // $a + ($b * $c): 50 > 45, so they go; ($a + $b) * $c: 45 < 50, so they stay.
    if (innerPrecedence != parentPrecedence) return innerPrecedence > parentPrecedence;
    // PHP 8 rejects a nested ternary without parentheses, so these always stay.
    if (parentPrecedence == TERNARY) return false;
    IElementType operation = operation(parent);
    if (NOT_CHAINING.contains(operation)) return false;
    boolean leftOperand = PhpPsiUtil.getPrevSiblingByCondition(expression, e -> e == operator(parent)) == null;
    // Assignments, ** and ?? group from the right and the rest from the left: ($a - $b) - $c gives
    // true, $a - ($b - $c) false, $a ** ($b ** $c) true.
    return parentPrecedence == ASSIGNMENT || RIGHT_ASSOCIATIVE.contains(operation) ? !leftOperand : leftOperand;
  }

  /**
   * Whether the expression is what the parent, a member or array access or a call, is made on.
   */
  private static boolean isDereferenced(PsiElement parent, PsiElement expression) {
    return (parent instanceof MemberReference || parent instanceof ArrayAccessExpression || parent instanceof FunctionReference) &&
           parent.getFirstChild() == expression;
  }

  private static int precedence(PsiElement element) {
    if (element instanceof BinaryExpression) {
      for (Object[] level : BINARY) {
        if (((TokenSet)level[0]).contains(((BinaryExpression)element).getOperationType())) return (Integer)level[1];
      }
      return ATOM;
    }
    if (element instanceof UnaryExpression) {
      // '!' ranks below instanceof (70) and above * (50), so !$a instanceof B reads as !($a
      // instanceof B).
      return PhpPsiUtil.isOfType(((UnaryExpression)element).getOperation(), PhpTokenTypes.opNOT) ? 60 : UNARY;
    }
    if (element instanceof TernaryExpression) return TERNARY;
    if (element instanceof AssignmentExpression || element instanceof SelfAssignmentExpression) return ASSIGNMENT;
    return ATOM;
  }

  private static PsiElement operator(PsiElement parent) {
    if (parent instanceof BinaryExpression) return ((BinaryExpression)parent).getOperation();
    if (parent instanceof SelfAssignmentExpression) return ((SelfAssignmentExpression)parent).getOperation();
    // For an assignment, the operator is its '=' child token.
    return PhpPsiUtil.getChildOfType(parent, PhpTokenTypes.opASGN);
  }

  private static IElementType operation(PsiElement parent) {
    return parent instanceof BinaryExpression ? ((BinaryExpression)parent).getOperationType() : null;
  }
}
