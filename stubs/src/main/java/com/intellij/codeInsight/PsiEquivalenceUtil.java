// Stand-in for the host IDE's PSI equivalence: two trees are equivalent when they are built alike, whitespace (and comments) aside.
package com.intellij.codeInsight;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class PsiEquivalenceUtil {
  private PsiEquivalenceUtil() {
  }

  /** The children that count: no whitespace, comments only where they are significant, and those the condition, if any, keeps. */
  public static PsiElement[] getFilteredChildren(PsiElement element, Condition<? super PsiElement> isElementSignificantCondition,
                                                 boolean areCommentsSignificant) {
    List<PsiElement> children = new ArrayList<>();
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof PsiWhiteSpace || !areCommentsSignificant && child instanceof PsiComment) continue;
      if (isElementSignificantCondition == null || isElementSignificantCondition.value(child)) children.add(child);
    }
    return children.toArray(PsiElement.EMPTY_ARRAY);
  }

  /** Whether the two are of one kind with equivalent children, or leaves of the same text. */
  public static boolean areElementsEquivalent(PsiElement element1, PsiElement element2) {
    if (element1 == element2) return true;
    if (element1 == null || element2 == null || element1.getClass() != element2.getClass()) return false;
    PsiElement[] children1 = getFilteredChildren(element1, null, false);
    PsiElement[] children2 = getFilteredChildren(element2, null, false);
    if (children1.length == 0 && children2.length == 0) return element1.getText().equals(element2.getText());
    if (children1.length != children2.length) return false;
    for (int i = 0; i < children1.length; i++) {
      if (!areElementsEquivalent(children1[i], children2[i])) return false;
    }
    return true;
  }

  /** As areElementsEquivalent, leaves compared by the comparator, if any, else by their text. */
  public static boolean areElementsEquivalent(PsiElement element1, PsiElement element2, Comparator<? super PsiElement> comparator,
                                              boolean areCommentsSignificant) {
    return areElementsEquivalent(element1, element2, null, comparator, null, areCommentsSignificant);
  }

  /**
   * As areElementsEquivalent, where two elements with references differ when the references comparator, if any, tells them
   * apart, leaves are compared by their comparator, if any, and only the children the condition, if any, keeps count.
   */
  public static boolean areElementsEquivalent(PsiElement element1, PsiElement element2,
                                              Comparator<? super PsiReference> referencesComparator,
                                              Comparator<? super PsiElement> leavesComparator,
                                              Condition<? super PsiElement> isElementSignificantCondition, boolean areCommentsSignificant) {
    if (element1 == element2) return true;
    if (element1 == null || element2 == null || element1.getClass() != element2.getClass()) return false;
    PsiReference reference1 = element1.getReference();
    PsiReference reference2 = element2.getReference();
    if (referencesComparator != null && reference1 != null && reference2 != null && referencesComparator.compare(reference1, reference2) != 0) {
      return false;
    }
    PsiElement[] children1 = getFilteredChildren(element1, isElementSignificantCondition, areCommentsSignificant);
    PsiElement[] children2 = getFilteredChildren(element2, isElementSignificantCondition, areCommentsSignificant);
    if (children1.length == 0 && children2.length == 0) {
      return leavesComparator != null ? leavesComparator.compare(element1, element2) == 0 : element1.getText().equals(element2.getText());
    }
    if (children1.length != children2.length) return false;
    for (int i = 0; i < children1.length; i++) {
      if (!areElementsEquivalent(children1[i], children2[i], referencesComparator, leavesComparator, isElementSignificantCondition,
                                 areCommentsSignificant)) {
        return false;
      }
    }
    return true;
  }
}
