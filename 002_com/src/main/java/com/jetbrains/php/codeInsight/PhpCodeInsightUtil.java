package com.jetbrains.php.codeInsight;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpGroupUseElement;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayIndex;
import com.jetbrains.php.lang.psi.elements.Declare;
import com.jetbrains.php.lang.psi.elements.DoWhile;
import com.jetbrains.php.lang.psi.elements.For;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpSwitch;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.impl.DeclareImpl;
import com.jetbrains.php.lang.psi.elements.While;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Helpers of code analysis.
 */
public final class PhpCodeInsightUtil {
  /**
   * The loops, and the switch, which counts as one for break and continue levels.
   */
  public static final Condition<PsiElement> LOOP_STATEMENTS = element -> element instanceof For || element instanceof ForeachStatement ||
                                                                      element instanceof While || element instanceof DoWhile || element instanceof PhpSwitch;

  private PhpCodeInsightUtil() {
  }

  /**
   * Where use statements for the element go: the body of its namespace, or its file's statements.
   */
  public static PhpPsiElement findScopeForUseOperator(PsiElement element) {
    PhpNamespace namespace = PhpPsiUtil.getParentByCondition(element, false, PhpNamespace.INSTANCEOF);
    if (namespace != null) return PhpPsiUtil.getChildByCondition(namespace, GroupStatement.INSTANCEOF);
    PsiElement file = element.getContainingFile();
    return file instanceof PhpFile ? PhpPsiUtil.getChildByCondition(file, GroupStatement.INSTANCEOF) : null;
  }

  /**
   * The type names that PHP itself defines, which are written without a namespace.
   */
  private static final Set<String> BUILT_IN_TYPES = ContainerUtil.immutableSet("array", "string", "int", "float", "bool", "callable",
                                                                               "iterable", "object", "mixed", "void", "self", "static", "null",
                                                                               "false", "true", "never");

  /**
   * Whether the name is one of PHP's own type keywords, which name a type of the global namespace wherever they are
   * written; self and static name the class they are in.
   */
  public static boolean isBuiltInType(String name) {
    return BUILT_IN_TYPES.contains(StringUtil.toLowerCase(name)) && !PhpLangUtil.isClassNameSpecial(name);
  }

  /**
   * The shortest name of the class in the scope: by its import, else relative to the scope's namespace, else the full name. A type
   * that PHP defines is written bare, and a leading "?" stays.
   */
  public static String createQualifiedName(PhpPsiElement scope, String fqn) {
    return createQualifiedName(scope, fqn, true, true);
  }

  public static String createQualifiedName(PhpPsiElement scope, String fqn, boolean useImports, boolean relativeToNamespace) {
    if (fqn.startsWith("?")) return "?" + createQualifiedName(scope, fqn.substring(1), useImports, relativeToNamespace);
    String bare = StringUtil.trimStart(fqn, "\\");
    if (BUILT_IN_TYPES.contains(StringUtil.toLowerCase(bare))) return bare;
    if (useImports) {
      for (PhpUseList list : PhpPsiUtil.<PhpUseList>getChildren(scope, PhpUseList.INSTANCEOF)) {
        for (PhpUse use : list.getDeclarations()) {
          PhpReference target = use.getTargetReference();
          if (target != null && PhpLangUtil.equalsClassNames(fqn, target.getFQN())) return use.getName();
        }
      }
    }
    if (relativeToNamespace) {
      PhpNamespace namespace = PhpPsiUtil.getParentByCondition(scope, false, PhpNamespace.INSTANCEOF);
      String prefix = namespace == null ? "\\" : namespace.getFQN() + "\\";
      if (fqn.length() > prefix.length() && fqn.regionMatches(true, 0, prefix, 0, prefix.length())) {
        String name = fqn.substring(prefix.length());
        if (name.indexOf('\\') < 0) return name;
      }
    }
    return fqn;
  }

  /**
   * The use statements of the scope.
   */
  public static Collection<PhpUseList> collectImports(PhpPsiElement scope) {
    return PhpPsiUtil.<PhpUseList>getChildren(scope, PhpUseList.INSTANCEOF).stream().filter(list -> !list.isTraitImport()).toList();
  }

  /**
   * The references in the file of the import that name what it imports by its name, outside use statements.
   */
  public static Collection<PsiReference> collectReferencesToAlias(PhpUse use) {
    List<PsiReference> references = new ArrayList<>();
    for (PhpReference reference : PsiTreeUtil.findChildrenOfType(use.getContainingFile(), PhpReference.class)) {
      String namespace = reference.getImmediateNamespaceName();
      String first = namespace.isEmpty() ? reference.getName() : namespace.split("\\\\")[0];
      if (PhpPsiUtil.getParentByCondition(reference, PhpUseList.INSTANCEOF) == null && use.getName().equalsIgnoreCase(first)) {
        references.add(reference);
      }
    }
    return references;
  }

  /**
   * Whether the scope can import the name by its short name: no import, nor a class of its namespace, has that name for another.
   */
  public static boolean canImport(PhpPsiElement scope, String fqn, PhpGroupUseElement.PhpUseKeyword keyword) {
    String name = PhpLangUtil.toShortName(fqn);
    for (PhpUseList list : collectImports(scope)) {
      for (PhpUse use : list.getDeclarations()) {
        if (name.equalsIgnoreCase(use.getName()) && !PhpLangUtil.equalsClassNames(use.getFQN(), fqn)) return false;
      }
    }
    if (keyword != PhpGroupUseElement.PhpUseKeyword.CLASS) return true;
    PhpNamespace namespace = PhpPsiUtil.getParentByCondition(scope, false, PhpNamespace.INSTANCEOF);
    String local = (namespace == null ? "" : namespace.getFQN()) + "\\" + name;
    return PhpLangUtil.equalsClassNames(local, fqn) || PhpIndex.getInstance(scope.getProject()).getAnyByFQN(local).isEmpty();
  }

  /**
   * The key of an array index as text: a string's contents or a number.
   */
  public static CharSequence getKey(ArrayIndex index) {
    PhpPsiElement value = index.getValue();
    if (value instanceof StringLiteralExpression) return ((StringLiteralExpression)value).getContents();
    return PhpPsiUtil.isOfType(value, PhpElementTypes.NUMBER) ? PhpPsiUtil.getLiteralText(value) : null;
  }

  /**
   * The type the element has by itself, before other code is looked at.
   */
  public static PhpType getLocalType(PhpPsiElement element) {
    return element instanceof PhpTypedElement ? ((PhpTypedElement)element).getType() : PhpType.EMPTY;
  }

  /**
   * Whether a foreach key or value is written with & before it.
   */
  public static boolean isForeachKeyOrValueAssignedByReference(PhpReference reference) {
    return PhpPsiUtil.isOfType(PhpPsiUtil.getPrevSiblingIgnoreWhitespace(reference, true), PhpTokenTypes.opBIT_AND);
  }

  /**
   * The value of an integer literal, or null.
   */
  public static Integer toInt(PsiElement element) {
    if (!PhpPsiUtil.isOfType(element, PhpElementTypes.NUMBER)) return null;
    try {
      return Integer.valueOf(PhpPsiUtil.getLiteralText(element));
    }
    catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * The fully qualified name the reference is written for, by its namespace and the file's imports; null without a name.
   */
  public static String getImmediateFQN(PhpReference reference) {
    return reference.getFQN();
  }

  /**
   * The index of the element among the arguments of the call it is one of, or -1.
   */
  public static int getParameterIndex(PsiElement element) {
    PsiElement list = element.getParent();
    return list instanceof ParameterList ? Arrays.asList(((ParameterList)list).getParameters()).indexOf(element) : -1;
  }

  /**
   * The contents of a string literal, or null.
   */
  public static String toString(PsiElement element) {
    return toString(element, true);
  }

  /**
   * The contents of a string literal, or null; of a double-quoted one with variables in it only where interpolation is allowed.
   */
  public static String toString(PsiElement element, boolean allowInterpolation) {
    if (!(element instanceof StringLiteralExpression)) return null;
    StringLiteralExpression string = (StringLiteralExpression)element;
    return allowInterpolation || string.isSingleQuote() || !string.getContents().contains("$") ? string.getContents() : null;
  }

  /**
   * Whether a class of the type has a method of the name, of its own or inherited.
   */
  public static boolean hasMagicMethod(PhpType type, PhpIndex index, String methodName) {
    for (String fqn : type.getTypes()) {
      for (PhpClass phpClass : index.getAnyByFQN(fqn)) {
        if (phpClass.findMethodByName(methodName) != null) return true;
      }
    }
    return false;
  }

  /**
   * How the variable is reached where it stands, as its scope's control flow has it: a read where it has no access there.
   */
  public static PhpAccessInstruction.Access getAccess(Variable variable) {
    PhpAccessVariableInstruction instruction = PhpControlFlowUtil.getAccessInstruction(variable, PhpAccessVariableInstruction.class);
    return instruction != null ? instruction.getAccess() : PhpAccessInstruction.Access.READ_ACCESS;
  }

  /**
   * Whether the argument is unpacked into the call's arguments: "...$args".
   */
  public static boolean isUnpackedArgument(PsiElement argument) {
    return PhpPsiUtil.isArgumentUnpacking(argument);
  }

  /**
   * Whether the file declares strict_types=1.
   */
  public static boolean isStrictTypes(PhpFile file) {
    for (Declare declare : PsiTreeUtil.findChildrenOfType(file, Declare.class)) {
      PsiElement directive = DeclareImpl.getStrictTypesDirective(declare);
      if (directive != null && directive.getText().replace(" ", "").equals("strict_types=1")) return true;
    }
    return false;
  }
}
