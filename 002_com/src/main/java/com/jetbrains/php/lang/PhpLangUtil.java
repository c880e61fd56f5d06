package com.jetbrains.php.lang;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * PHP's naming rules: class, function and method names are compared ignoring case, variable and field names with it;
 * a fully qualified name starts with a backslash.
 */
public final class PhpLangUtil {
  /**
   * The variables a non-static method has before its code runs.
   */
  public static final Set<CharSequence> PREDEFINED_DYNAMIC_FIELDS_SET = Collections.singleton("this");
  private static final Set<String> SUPER_GLOBALS = ContainerUtil.newHashSet("GLOBALS", "_SERVER", "_GET", "_POST", "_FILES", "_COOKIE",
                                                                            "_SESSION", "_REQUEST", "_ENV");
  private static final String OBJECT_CLASS = "\\___PHPSTORM_HELPERS\\object";
  private static final Set<String> RESERVED_CLASS_NAMES = ContainerUtil.newHashSet("self", "parent", "static", "bool", "int", "float",
                                                                                   "string", "true", "false", "null", "void", "iterable",
                                                                                   "object", "mixed");
  private static final TokenSet COMMUTATIVE_OPERATORS = TokenSet.create(
    PhpTokenTypes.opPLUS, PhpTokenTypes.opMUL, PhpTokenTypes.opEQUAL, PhpTokenTypes.opNOT_EQUAL, PhpTokenTypes.opIDENTICAL,
    PhpTokenTypes.opNOT_IDENTICAL, PhpTokenTypes.opAND, PhpTokenTypes.opOR, PhpTokenTypes.opLIT_AND, PhpTokenTypes.opLIT_OR,
    PhpTokenTypes.opLIT_XOR, PhpTokenTypes.opBIT_AND, PhpTokenTypes.opBIT_OR, PhpTokenTypes.opBIT_XOR);
  /**
   * The beginnings of method and field names that say nothing of what they hold: getName() is a name.
   */
  public static final String[] METHOD_PREFIXES = {"get", "is", "has"};
  public static final String[] FIELD_PREFIXES = {"my", "_"};
  private static final Set<String> MAGIC_METHODS = ContainerUtil.newHashSet("__construct", "__destruct", "__call", "__callstatic", "__get",
                                                                            "__set", "__isset", "__unset", "__sleep", "__wakeup",
                                                                            "__serialize", "__unserialize", "__tostring", "__invoke",
                                                                            "__set_state", "__clone", "__debuginfo");

  private PhpLangUtil() {
  }

  public static boolean equals(CharSequence first, CharSequence second) {
    return first == null ? second == null : second != null && first.toString().contentEquals(second);
  }

  public static boolean equalsIgnoreCase(CharSequence first, CharSequence second) {
    return first == null ? second == null : second != null && first.toString().equalsIgnoreCase(second.toString());
  }

  public static boolean equalsClassNames(CharSequence first, CharSequence second) {
    return equalsIgnoreCase(first, second);
  }

  public static boolean equalsFunctionNames(CharSequence first, CharSequence second) {
    return equalsIgnoreCase(first, second);
  }

  public static boolean equalsMethodNames(CharSequence first, CharSequence second) {
    return equalsIgnoreCase(first, second);
  }

  /**
   * Variable names, with or without their $, compared with case.
   */
  public static boolean equalsVariableNames(CharSequence first, CharSequence second) {
    return equals(withoutDollar(first), withoutDollar(second));
  }

  public static boolean equalsFieldNames(CharSequence first, CharSequence second) {
    return equalsVariableNames(first, second);
  }

  private static CharSequence withoutDollar(CharSequence name) {
    return name != null && name.length() > 0 && name.charAt(0) == '$' ? name.subSequence(1, name.length()) : name;
  }

  public static boolean isFqn(String name) {
    return name != null && name.startsWith("\\");
  }

  /**
   * The name with a leading backslash.
   */
  public static String toFQN(String name) {
    return isFqn(name) ? name : "\\" + name;
  }

  /**
   * The name after the last backslash.
   */
  public static String toShortName(String fqn) {
    return fqn.substring(fqn.lastIndexOf('\\') + 1);
  }

  /**
   * The name without its leading backslash.
   */
  public static String toPresentableFQN(String fqn) {
    return isFqn(fqn) ? fqn.substring(1) : fqn;
  }

  /**
   * The name in the namespace: concat("\A", "B") and concat("\A\", "\B") are both "\A\B".
   */
  public static String concat(String namespace, String name) {
    String prefix = namespace == null ? "" : namespace.endsWith("\\") ? namespace.substring(0, namespace.length() - 1) : namespace;
    return prefix + "\\" + (name.startsWith("\\") ? name.substring(1) : name);
  }

  /**
   * self, static, parent and $this: names that stand for a class the code is in.
   */
  public static boolean isClassNameSpecial(String name) {
    return "self".equalsIgnoreCase(name) || "static".equalsIgnoreCase(name) || "parent".equalsIgnoreCase(name) || "$this".equals(name);
  }

  public static boolean isThisReference(PsiElement element) {
    return element instanceof Variable && isThisReference(((Variable)element).getNameCS());
  }

  public static boolean isThisReference(CharSequence variableName) {
    return equalsVariableNames("this", variableName);
  }

  public static boolean isSelfReference(ClassReference reference) {
    return "self".equalsIgnoreCase(reference.getName());
  }

  public static boolean isStaticReference(ClassReference reference) {
    return "static".equalsIgnoreCase(reference.getName());
  }

  public static boolean isParentReference(ClassReference reference) {
    return "parent".equalsIgnoreCase(reference.getName());
  }

  /**
   * Whether the class is the helper class every class is taken to extend.
   */
  public static boolean isObject(PhpClass phpClass) {
    return equalsClassNames(OBJECT_CLASS, phpClass.getFQN());
  }

  /**
   * Whether PHP calls the method by its name by itself, as __construct or __toString.
   */
  public static boolean isMagicMethod(CharSequence methodName) {
    return methodName != null && MAGIC_METHODS.contains(methodName.toString().toLowerCase());
  }

  public static boolean isNewStyleConstructor(CharSequence methodName) {
    return equalsMethodNames("__construct", methodName);
  }

  public static boolean isSuperGlobal(CharSequence variableName) {
    return variableName != null && SUPER_GLOBALS.contains(withoutDollar(variableName).toString());
  }

  /**
   * true, false and null.
   */
  public static boolean isBuiltInConstant(CharSequence name) {
    return equalsIgnoreCase("true", name) || equalsIgnoreCase("false", name) || equalsIgnoreCase("null", name);
  }

  public static boolean isBuiltInConstant(ConstantReference reference) {
    return isBuiltInConstant(reference.getName());
  }

  public static boolean isNull(PsiElement element) {
    return element instanceof ConstantReference && "null".equalsIgnoreCase(((ConstantReference)element).getName());
  }

  public static boolean isTrue(PsiElement element) {
    return element instanceof ConstantReference && "true".equalsIgnoreCase(((ConstantReference)element).getName());
  }

  public static boolean isFalse(PsiElement element) {
    return element instanceof ConstantReference && "false".equalsIgnoreCase(((ConstantReference)element).getName());
  }

  public static boolean isShortCircuitAndOperator(IElementType operation) {
    return PhpTokenTypes.tsAND_OPS.contains(operation);
  }

  public static boolean isShortCircuitOrOperator(IElementType operation) {
    return PhpTokenTypes.tsOR_OPS.contains(operation);
  }

  /**
   * Whether the right operand is evaluated only as the left one says: &&, ||, and, or.
   */
  public static boolean isShortCircuitOperator(IElementType operation) {
    return isShortCircuitAndOperator(operation) || isShortCircuitOrOperator(operation);
  }

  /**
   * Whether swapping the operands gives the same value: +, *, the equality checks and the logical and bitwise and, or, xor.
   */
  public static boolean isCommutativeOperator(IElementType operation) {
    return COMMUTATIVE_OPERATORS.contains(operation);
  }

  /**
   * Whether the name can't be a class's: the names of the types PHP has itself, self, parent and static.
   */
  public static boolean isPhpReservedClassName(String name) {
    return name != null && RESERVED_CLASS_NAMES.contains(name.toLowerCase());
  }

  /**
   * The name without its namespace: "B" for "\A\B".
   */
  public static String toName(String fqn) {
    return toShortName(fqn);
  }

  /**
   * The type a type hint names: one of PHP's type keywords as it is, a class by its fully qualified name.
   */
  public static PhpType getTypeFromClassReference(ClassReference reference) {
    String name = reference.getName();
    return new PhpType().add(PhpCodeInsightUtil.isBuiltInType(name) ? name : reference.getFQN());
  }

  /**
   * Whether the name is of a type keyword a parameter's type hint may be.
   */
  public static boolean isParameterTypeHint(String name, Project project) {
    return PhpCodeInsightUtil.isBuiltInType(name) && !"void".equalsIgnoreCase(name);
  }

  /**
   * Whether the name, though it may look like a class, is of a primitive type.
   */
  public static boolean isSpecialPrimitiveType(String fqn, Project project) {
    return PhpType.isPrimitiveType(fqn);
  }

  /**
   * Whether a class of the project may go by the name.
   */
  public static boolean mayBeReferenceToUserDefinedClass(String name, Project project) {
    return !PhpIndex.getInstance(project).getAnyByFQN(toFQN(name)).isEmpty();
  }

  /**
   * The classes of the name declared in the element's file.
   */
  public static Collection<PhpClass> getLocalClasses(PsiElement element, String fqn) {
    List<PhpClass> classes = new ArrayList<>();
    PsiFile file = element.getContainingFile();
    if (file instanceof PhpFile) {
      for (PhpNamedElement declaration : ((PhpFile)file).getTopLevelDefs().get(fqn)) {
        if (declaration instanceof PhpClass) classes.add((PhpClass)declaration);
      }
    }
    return classes;
  }
}
