// Stand-in for the host IDE's PSI tree helpers.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.util.Processor;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PsiTreeUtil {
  private PsiTreeUtil() {
  }

  /** The nearest strict ancestor of the class, or null. */
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass) {
    return getParentOfType(element, aClass, true);
  }

  /** The element itself unless strict, or the nearest ancestor, of the class; the search stops at the file. */
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
    if (element == null) return null;
    for (PsiElement parent = strict ? element.getParent() : element; parent != null; parent = parent.getParent()) {
      if (aClass.isInstance(parent)) return aClass.cast(parent);
      if (parent instanceof PsiFile) return null;
    }
    return null;
  }

  /** The nearest strict ancestor of any of the classes, or null; the search stops at the file. */
  @SafeVarargs
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<? extends T>... classes) {
    for (PsiElement parent = element == null ? null : element.getParent(); parent != null; parent = parent.getParent()) {
      for (Class<? extends T> aClass : classes) {
        if (aClass.isInstance(parent)) return aClass.cast(parent);
      }
      if (parent instanceof PsiFile) return null;
    }
    return null;
  }

  /** The nearest strict ancestor of the class: stubs are not built in this host, so it is found in the tree. */
  public static <T extends PsiElement> T getStubOrPsiParentOfType(PsiElement element, Class<T> aClass) {
    return getParentOfType(element, aClass, true);
  }

  /** The parent: stubs are not built in this host, so it is the element's parent. */
  public static PsiElement getStubOrPsiParent(PsiElement element) {
    return element == null ? null : element.getParent();
  }

  /** The element itself, or the nearest sibling before it, that is not white space. */
  public static PsiElement skipWhitespacesBackward(PsiElement element) {
    while (element instanceof PsiWhiteSpace) element = element.getPrevSibling();
    return element;
  }

  /** The first child of the class, or null. */
  public static <T extends PsiElement> T getChildOfType(PsiElement element, Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  /** The first child of the class; stubs are not built in this host, so it is looked for among the children. */
  public static <T extends PsiElement> T getStubChildOfType(PsiElement element, Class<T> aClass) {
    return getChildOfType(element, aClass);
  }

  public static <T extends PsiElement> List<T> getChildrenOfTypeAsList(PsiElement element, Class<T> aClass) {
    List<T> result = new ArrayList<>();
    if (element == null) return result;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
    }
    return result;
  }

  /** The children of the class, or null when there are none. */
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> T[] getChildrenOfType(PsiElement element, Class<T> aClass) {
    List<T> children = getChildrenOfTypeAsList(element, aClass);
    return children.isEmpty() ? null : children.toArray((T[])Array.newInstance(aClass, children.size()));
  }

  /** The first sibling after the element of the class, or null. */
  public static <T extends PsiElement> T getNextSiblingOfType(PsiElement element, Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement sibling = element.getNextSibling(); sibling != null; sibling = sibling.getNextSibling()) {
      if (aClass.isInstance(sibling)) return aClass.cast(sibling);
    }
    return null;
  }

  /** The first descendant of the class in depth-first order, or null. */
  public static <T extends PsiElement> T findChildOfType(PsiElement element, Class<T> aClass) {
    return findChildOfType(element, aClass, true);
  }

  public static <T extends PsiElement> T findChildOfType(PsiElement element, Class<T> aClass, boolean strict) {
    List<T> found = new ArrayList<>();
    collect(element, !strict, aClass, found, true);
    return found.isEmpty() ? null : found.get(0);
  }

  public static <T extends PsiElement> Collection<T> findChildrenOfType(PsiElement element, Class<T> aClass) {
    return findChildrenOfAnyType(element, true, aClass);
  }

  /** The descendants of any of the classes, in depth-first order. */
  @SafeVarargs
  public static <T extends PsiElement> Collection<T> findChildrenOfAnyType(PsiElement element, Class<? extends T>... classes) {
    return findChildrenOfAnyType(element, true, classes);
  }

  /** The first descendant, in depth-first order, of any of the classes, or null. */
  @SafeVarargs
  public static <T extends PsiElement> T findChildOfAnyType(PsiElement element, Class<? extends T>... classes) {
    for (PsiElement child = element == null ? null : element.getFirstChild(); child != null; child = child.getNextSibling()) {
      for (Class<? extends T> aClass : classes) {
        if (aClass.isInstance(child)) return aClass.cast(child);
      }
      T found = findChildOfAnyType(child, classes);
      if (found != null) return found;
    }
    return null;
  }

  /** The descendants of any of the classes, and the element itself unless strict, in depth-first order. */
  @SafeVarargs
  public static <T extends PsiElement> Collection<T> findChildrenOfAnyType(PsiElement element, boolean strict, Class<? extends T>... classes) {
    List<T> found = new ArrayList<>();
    for (Class<? extends T> aClass : classes) {
      List<T> ofClass = new ArrayList<>();
      collect(element, !strict, aClass, ofClass, false);
      for (T each : ofClass) {
        if (!found.contains(each)) found.add(each);
      }
    }
    return found;
  }

  private static <T extends PsiElement> boolean collect(PsiElement element, boolean self, Class<? extends T> aClass, List<T> found, boolean first) {
    if (element == null) return false;
    if (self && aClass.isInstance(element)) {
      found.add(aClass.cast(element));
      if (first) return true;
    }
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (collect(child, true, aClass, found, first)) return true;
    }
    return false;
  }

  /** Whether the element or an element under it is a syntax error. */
  public static boolean hasErrorElements(PsiElement element) {
    return element instanceof PsiErrorElement || !findChildrenOfType(element, PsiErrorElement.class).isEmpty();
  }

  /** Whether the ancestor holds the element, or is it unless strict. */
  public static boolean isAncestor(PsiElement ancestor, PsiElement element, boolean strict) {
    if (ancestor == null) return false;
    for (PsiElement parent = strict ? element.getParent() : element; parent != null; parent = parent.getParent()) {
      if (parent == ancestor) return true;
      if (parent instanceof PsiFile) return false;
    }
    return false;
  }

  /** The innermost element of the class around the offset, starting at it when strictStart, or null. */
  public static <T extends PsiElement> T findElementOfClassAtOffset(PsiFile file, int offset, Class<T> aClass, boolean strictStart) {
    T result = getParentOfType(file.findElementAt(offset), aClass, false);
    return result == null || strictStart && result.getTextRange().getStartOffset() != offset ? null : result;
  }

  /** Hands the element and its descendants, in depth-first order, to the processor until it answers false. */
  public static boolean processElements(PsiElement element, Processor<? super PsiElement> processor) {
    if (element == null) return true;
    if (!processor.process(element)) return false;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (!processElements(child, processor)) return false;
    }
    return true;
  }

  /** The last leaf of the element's tree: its last child's last child, and so on down. */
  public static PsiElement getDeepestLast(PsiElement element) {
    while (element.getLastChild() != null) element = element.getLastChild();
    return element;
  }
}
