// Stand-in for the host IDE's suppression helper: the ids a suppression comment lists; an inspection's results in a file are suppressed by a comment of the file that says "noinspection" with the inspection's id.
package com.intellij.codeInspection;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;

import java.util.Arrays;
import java.util.regex.Pattern;

public final class SuppressionUtil {
  /** The id that stands for every inspection. */
  public static final String ALL = "ALL";

  private SuppressionUtil() {
  }

  /** Whether the list (ids between commas or spaces) names the inspection, or all of them. */
  public static boolean isInspectionToolIdMentioned(String inspectionsList, String inspectionToolId) {
    return Arrays.stream(inspectionsList.split("[,\\s]+")).anyMatch(id -> id.equals(inspectionToolId) || id.equals(ALL));
  }

  public static boolean inspectionResultSuppressed(PsiElement place, LocalInspectionTool tool) {
    Pattern suppression = Pattern.compile("noinspection\\s+([\\w,]*,)?" + Pattern.quote(tool.getID()) + "\\b");
    boolean[] suppressed = {false};
    place.getContainingFile().accept(new PsiRecursiveElementWalkingVisitor() {
      @Override
      public void visitElement(PsiElement element) {
        suppressed[0] |= element instanceof PsiComment && suppression.matcher(element.getText()).find();
        super.visitElement(element);
      }
    });
    return suppressed[0];
  }
}
