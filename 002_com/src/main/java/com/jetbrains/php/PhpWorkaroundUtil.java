package com.jetbrains.php;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Questions about PHP code that its tree doesn't answer directly.
 */
public final class PhpWorkaroundUtil {
  private PhpWorkaroundUtil() {
  }

  /**
   * Whether intentions are offered at the element: it is in a PHP file that may be changed.
   */
  public static boolean isIntentionAvailable(PsiElement element) {
    return element.getContainingFile() instanceof PhpFile && element.isWritable();
  }

  /**
   * The element, if it is a PHP element, else the first of its next siblings that is one.
   */
  public static PhpPsiElement findNextPhpPsiElement(PsiElement element) {
    for (PsiElement each = element; each != null; each = each.getNextSibling()) {
      if (each instanceof PhpPsiElement) return (PhpPsiElement)each;
    }
    return null;
  }

  public static PhpPsiElement getNextPsiSibling(PhpPsiElement element) {
    return element.getNextPsiSibling();
  }

  /**
   * The index of the argument among the list's arguments, or -1.
   */
  public static int getArgumentIndex(PsiElement argument, ParameterList arguments) {
    return Arrays.asList(arguments.getParameters()).indexOf(argument);
  }

  public static PsiElement getForeachArray(ForeachStatement foreach) {
    return foreach.getArray();
  }

  /**
   * Whether the assignment is by reference: $a = &$b.
   */
  public static boolean isAssignByReference(AssignmentExpression assignment) {
    PsiElement value = assignment.getValue();
    return value != null && PhpPsiUtil.isOfType(PhpPsiUtil.getPrevSiblingIgnoreWhitespace(value, true), PhpTokenTypes.opBIT_AND);
  }

  /**
   * Whether the element is read by reference: written with & before it, as in $a = &$b, [&$b] or use (&$b), or passed
   * to a parameter that a function it resolves to takes by reference.
   */
  public static boolean isReadReference(PsiElement element) {
    if (element == null) return false;
    if (PhpPsiUtil.isOfType(PhpPsiUtil.getPrevSiblingIgnoreWhitespace(element, true), PhpTokenTypes.opBIT_AND)) return true;
    PsiElement list = element.getParent();
    if (!(list instanceof ParameterList) || !(list.getParent() instanceof FunctionReference)) return false;
    FunctionReference call = (FunctionReference)list.getParent();
    int index = 0;
    for (PsiElement argument : ((ParameterList)list).getParameters()) {
      if (argument == element) break;
      index++;
    }
    for (ResolveResult result : call.multiResolve(false)) {
      PsiElement function = result.getElement();
      if (function instanceof Function) {
        Parameter[] parameters = ((Function)function).getParameters();
        if (index < parameters.length && parameters[index].isPassByRef()) return true;
        if (parameters.length > 0 && index >= parameters.length && parameters[parameters.length - 1].isVariadic()) {
          return parameters[parameters.length - 1].isPassByRef();
        }
      }
    }
    return false;
  }

  /**
   * The functions the call reaches: those its reference resolves to, or the constructor of the class a new expression makes.
   */
  public static List<Function> resolveTargetFunctions(PsiElement call) {
    List<Function> functions = new ArrayList<>();
    PhpReference reference = call instanceof NewExpression ? ((NewExpression)call).getClassReference()
                                                           : ObjectUtils.tryCast(call, PhpReference.class);
    if (reference == null) return functions;
    for (ResolveResult result : reference.multiResolve(false)) {
      PsiElement element = result.getElement() instanceof PhpClass ? ((PhpClass)result.getElement()).getConstructor() : result.getElement();
      if (element instanceof Function && !functions.contains(element)) functions.add((Function)element);
    }
    return functions;
  }
}
