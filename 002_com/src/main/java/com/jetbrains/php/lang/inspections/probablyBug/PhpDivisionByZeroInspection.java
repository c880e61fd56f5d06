/*
 * Flags PHP division and remainder expressions whose right operand is spelled as zero, such as 0,
 * -0x00, '0', "0.0" or false. The visitor filters by operator and by operand text length, then
 * isZero looks at number literals, quoted strings and constant references and tests literal text
 * against the INTEGER and FLOAT patterns through isZeroRegexp.
 */
package com.jetbrains.php.lang.inspections.probablyBug;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class PhpDivisionByZeroInspection extends PhpInspection {
  // allow cases like: 0.00000000 / 0x000000
  private static final int    MAX_NUMBER_OF_CHARS_TO_PARSE = 10;
  /**
   * Optional sign, optional 0x or 0b prefix, then 1 to 10 zeros: "-0x00" matches, "0x" does not.
   */
  private static final Pattern INTEGER       = Pattern.compile("[+-]?(0x|0b)?0{1," + MAX_NUMBER_OF_CHARS_TO_PARSE + "}");
  /**
   * Needs at least one zero on each side of the dot: "+00.000" matches, while "0." and ".0" do
   * not.
   */
  private static final Pattern FLOAT         = Pattern.compile("[+-]?0{1,10}\\.0{1," + MAX_NUMBER_OF_CHARS_TO_PARSE + "}");
  /**
   * Time limit given to StringUtil.newBombedCharSequence for each pattern match, so one match
   * cannot run unbounded.
   */
  private static final int DELAY = 1000;

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpBinaryExpression(BinaryExpression expression) {
        final IElementType operationType = expression.getOperationType();
        if (PhpTokenTypes.opDIV.equals(operationType) || PhpTokenTypes.opREM.equals(operationType)) {
          PsiElement rightOperand = expression.getRightOperand();
          // The length test comes before isZero so only short text reaches the patterns;
          // "0.000000000" has 11 characters and is not reported.
          if (rightOperand != null && rightOperand.getTextRange().getLength() < MAX_NUMBER_OF_CHARS_TO_PARSE && isZero(rightOperand)) {
            holder.registerProblem(expression, PhpBundle.message("inspection.division.by.zero"));
          }
        }
      }
    };
  }

  public static boolean isZero(@NotNull PsiElement element) {
    ASTNode elementNode = element.getNode();
    IElementType elementType = elementNode.getElementType();
    // Only the last child of an infix operand decides the result; the operands before it are
    // ignored.
    if (elementType == PhpElementTypes.INFIX_EXPRESSION) { // inspect the last operand of the expression
      PsiElement lastChild = element.getLastChild();
      if (lastChild == null) {
        return false;
      }
      elementNode = lastChild.getNode();
      elementType = elementNode.getElementType();
    }
    ASTNode childNode = elementNode.getFirstChildNode();
    if (childNode != null) {
      IElementType childNodeType = childNode.getElementType();
      if (PhpElementTypes.NUMBER == elementType) {
        // Number literals are judged by text alone, so signed, hex, binary and fractional
        // spellings of zero all count.
        return isZeroRegexp(PhpPsiUtil.getLiteralText(elementNode.getPsi()));
      }
      else if (PhpElementTypes.STRING == elementType && (PhpTokenTypes.chLDOUBLE_QUOTE == childNodeType || PhpTokenTypes.chLSINGLE_QUOTE == childNodeType)) {
        childNode = childNode.getTreeNext();
        final String childNodeString = childNode.getText();

        // The content node must sit directly before the last child, so a plain '0' counts but a
        // string with extra parts such as interpolation does not.
        return isZeroRegexp(childNodeString) && childNode.getTreeNext() == elementNode.getLastChildNode();
      }
    }

    // Any other node counts as zero only when it is a constant reference that PhpLangUtil.isFalse
    // accepts.
    return elementType == PhpElementTypes.CONSTANT_REF && PhpLangUtil.isFalse(element);
  }

  public static boolean isZeroRegexp(String arg) {
    return INTEGER.matcher(StringUtil.newBombedCharSequence(arg, DELAY)).matches() ||
           FLOAT.matcher(StringUtil.newBombedCharSequence(arg, DELAY)).matches();
  }
}
