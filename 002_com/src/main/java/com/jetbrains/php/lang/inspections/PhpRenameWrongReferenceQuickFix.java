/*
 * Offers, for a method call whose name matches no method, a fix that renames the call to the
 * closest name among the methods of every class its qualifier's type may be. appendQuickFix scores
 * each such method by edit distance and keeps the first with the smallest score, two at most.
 * applyFix then swaps only the name of the call.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.ArrayUtil;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpExpression;

import org.jetbrains.annotations.NotNull;

/**
 * Renames a call of a method that doesn't exist to the method of its class with the nearest name, a typo or two away.
 */
public class PhpRenameWrongReferenceQuickFix extends PhpQuickFixBase {
  /**
   * A name more than two edits from every method gets no fix.
   */
  private static final int MAX_DISTANCE = 2;
  /**
   * The method name the fix writes in, cased as the method declares it.
   */
  private final String myName;

  private PhpRenameWrongReferenceQuickFix(@NotNull String name) {
    myName = name;
  }

  /**
   * The fixes with, where the reference's class has a method of a near name, the fix that renames the call to it.
   */
  public static LocalQuickFix @NotNull [] appendQuickFix(@NotNull MethodReference reference, LocalQuickFix @NotNull [] fixes) {
    String name = reference.getName();
    PhpExpression qualifier = reference.getClassReference();
    if (name == null || qualifier == null) {
      return fixes;
    }
    String nearest = null;
    // Starting one above the limit means a method is taken only at distance two or less; the
    // strict < keeps the first of equally near methods.
    int nearestDistance = MAX_DISTANCE + 1;
    PhpIndex index = PhpIndex.getInstance(reference.getProject());
    for (String type : qualifier.getType().global(reference.getProject()).getTypes()) {
      for (PhpClass phpClass : index.getAnyByFQN(type)) {
        for (Method method : phpClass.getMethods()) {
          // Both names are lower-cased because PHP method names ignore case: getNmae against
          // getName is two changes, so it matches.
          int distance = distance(name.toLowerCase(), method.getName().toLowerCase());
          if (distance < nearestDistance) {
            nearest = method.getName();
            nearestDistance = distance;
          }
        }
      }
    }
    return nearest != null ? ArrayUtil.append(fixes, new PhpRenameWrongReferenceQuickFix(nearest)) : fixes;
  }

  /**
   * How many characters must be put in, taken out or changed to turn one name into the other.
   */
  private static int distance(String first, String second) {
    // Keeps one row of the edit table at a time: previous[j] is the cost of turning the first i-1
    // characters of first into the first j of second.
    int[] previous = new int[second.length() + 1];
    for (int j = 0; j <= second.length(); j++) previous[j] = j;
    for (int i = 1; i <= first.length(); i++) {
      int[] current = new int[second.length() + 1];
      current[0] = i;
      for (int j = 1; j <= second.length(); j++) {
        int change = previous[j - 1] + (first.charAt(i - 1) == second.charAt(j - 1) ? 0 : 1);
        // Takes the cheapest of changing the character, dropping one from first, or adding one
        // from second.
        current[j] = Math.min(change, Math.min(previous[j], current[j - 1]) + 1);
      }
      previous = current;
    }
    return previous[second.length()];
  }

  @Override
  public @NotNull String getFamilyName() {
    return "Rename reference to '" + myName + "'";
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    MethodReference reference = PhpPsiUtil.getParentByCondition(descriptor.getPsiElement(), false, MethodReference.INSTANCEOF);
    ASTNode nameNode = reference != null ? reference.getNameNode() : null;
    if (nameNode != null) {
      // Parses a throwaway call only to get a name element of the right kind; replacing just the
      // name keeps the qualifier and the arguments as they were.
      PsiElement newName = PhpPsiElementFactory.createMethodReference(project, "$a->" + myName + "()").getNameNode().getPsi();
      nameNode.getPsi().replace(newName);
    }
  }
}
