package com.jetbrains.php.lang.psi.resolve.types;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * A type: the set of type strings a value may have. A resolved type is a fully qualified name with a leading backslash,
 * "\int" or "\A\B", "[]" after it for an array of it. An unresolved one is a signature, "#" and a key (see
 * PhpTypeSignatureKey, or the key of a type provider), worked out by global(); "#S\A" stands for static or self in
 * class \A. The primitive names are kept in one form, so "int", "integer" and "\INT" are all "\int".
 */
public class PhpType {
  private static final Set<String> PRIMITIVES =
    ContainerUtil.immutableSet("int", "float", "string", "bool", "array", "object", "callable", "iterable", "mixed", "void", "null",
                               "resource", "false", "true", "numeric", "scalar");
  /**
   * Primitive types no class can extend or stand for.
   */
  private static final Set<String> NOT_EXTENDABLE =
    ContainerUtil.immutableSet("int", "float", "string", "bool", "array", "void", "null", "resource", "false", "true", "numeric",
                               "scalar");

  private static final Set<String> SCALARS =
    ContainerUtil.immutableSet("int", "float", "string", "bool", "false", "true", "numeric", "scalar");

  public static final PhpType EMPTY = constant();
  public static final PhpType INT = constant("int");
  public static final PhpType FLOAT = constant("float");
  public static final PhpType FLOAT_INT = constant("float", "int");
  public static final PhpType NUMERIC = constant("numeric");
  public static final PhpType STRING = constant("string");
  public static final PhpType BOOLEAN = constant("bool");
  public static final PhpType SCALAR = constant("int", "float", "string", "bool");
  public static final PhpType ARRAY = constant("array");
  public static final PhpType OBJECT = constant("object");
  public static final PhpType CALLABLE = constant("callable");
  public static final PhpType MIXED = constant("mixed");
  public static final PhpType VOID = constant("void");
  public static final PhpType NULL = constant("null");
  public static final PhpType RESOURCE = constant("resource");
  /**
   * What an (unset) cast gives.
   */
  public static final PhpType UNSET = constant("null");
  public static final PhpType EXCEPTION = constant("\\Exception");
  public static final PhpType ITERABLE = constant("iterable");
  public static final PhpType THROWABLE = constant("\\Throwable");
  public static final PhpType TRUE = constant("true");
  public static final PhpType FALSE = constant("false");

  private final Set<String> myTypes = new LinkedHashSet<>();
  private boolean myConstant;

  private static PhpType constant(String... types) {
    PhpType type = new PhpType();
    for (String each : types) type.add(each);
    type.myConstant = true;
    return type;
  }

  /**
   * Adds the type string, if any.
   */
  public PhpType add(String type) {
    if (myConstant) throw new UnsupportedOperationException("a constant type can't be changed");
    if (type != null && !type.isEmpty()) myTypes.add(normalize(type));
    return this;
  }

  /**
   * Adds the element's type when it is a typed element.
   */
  public PhpType add(PsiElement element) {
    if (element instanceof PhpTypedElement) add(((PhpTypedElement)element).getType());
    return this;
  }

  public PhpType add(PhpType type) {
    if (type != null) {
      for (String each : type.myTypes) add(each);
    }
    return this;
  }

  private static String normalize(String type) {
    if (type.startsWith("#") || type.startsWith("?") || type.startsWith("$")) return type;
    int plural = type.indexOf("[]");
    String base = plural < 0 ? type : type.substring(0, plural);
    String suffix = plural < 0 ? "" : type.substring(plural);
    String name = (base.startsWith("\\") ? base.substring(1) : base).toLowerCase();
    switch (name) {
      case "integer":
        name = "int";
        break;
      case "boolean":
        name = "bool";
        break;
      case "double":
        name = "float";
        break;
      default:
        break;
    }
    return PRIMITIVES.contains(name) ? "\\" + name + suffix : type;
  }

  public Set<String> getTypes() {
    return Collections.unmodifiableSet(myTypes);
  }

  public Set<String> getTypesSorted() {
    return new TreeSet<>(myTypes);
  }

  public boolean isEmpty() {
    return myTypes.isEmpty();
  }

  public int size() {
    return myTypes.size();
  }

  public PhpType filterOut(Predicate<String> filter) {
    PhpType result = new PhpType();
    for (String each : myTypes) {
      if (!filter.test(each)) result.add(each);
    }
    return result;
  }

  public PhpType filterNull() {
    return filterOut(PhpType::isNull);
  }

  public PhpType filterMixed() {
    return filterOut(PhpType::isMixedType);
  }

  /**
   * Without the signatures not worked out yet.
   */
  public PhpType filterUnknown() {
    return filterOut(PhpType::isUnresolved);
  }

  /**
   * Without the arrays of a type.
   */
  public PhpType filterPlurals() {
    return filterOut(PhpType::isPluralType);
  }

  public PhpType filterPrimitives() {
    return filterOut(PhpType::isPrimitiveType);
  }

  /**
   * An array of each type.
   */
  public PhpType pluralise() {
    PhpType result = new PhpType();
    for (String each : myTypes) result.add(each + "[]");
    return result;
  }

  /**
   * Each array of a type as that type, an array of no stated type as mixed; the other types stay.
   */
  public PhpType unpluralize() {
    PhpType result = new PhpType();
    for (String each : myTypes) result.add(isPluralType(each) ? each.substring(0, each.length() - 2) : each.equals("\\array") ? "\\mixed" : each);
    return result;
  }

  /**
   * The type of the elements of this one: of "\A[]" "\A", of an array or iterable mixed, of a signature its element.
   */
  public PhpType elementType() {
    PhpType result = new PhpType();
    for (String each : myTypes) {
      if (isPluralType(each)) result.add(each.substring(0, each.length() - 2));
      else if (each.equals("\\array") || each.equals("\\iterable")) result.add(MIXED);
      else if (isUnresolved(each)) result.add(PhpTypeSignatureKey.ARRAY_ELEMENT.sign(each));
      else if (each.equals("\\string")) result.add(STRING);
    }
    return result;
  }

  public boolean isNullable() {
    return myTypes.contains("\\null");
  }

  /**
   * Whether no signature is left to work out.
   */
  public boolean isComplete() {
    return myTypes.stream().noneMatch(PhpType::isUnresolved);
  }

  public boolean isNotExtendablePrimitiveType() {
    return !myTypes.isEmpty() && myTypes.stream().allMatch(PhpType::isNotExtendablePrimitiveType);
  }

  /**
   * The type with every signature worked out through the project's index, static and self as their class.
   */
  public PhpType global(Project project) {
    return global(project, 0);
  }

  private PhpType global(Project project, int depth) {
    PhpType result = new PhpType();
    for (String each : myTypes) {
      int plural = 0;
      String base = each;
      while (base.endsWith("[]")) {
        base = base.substring(0, base.length() - 2);
        plural++;
      }
      PhpType resolved = new PhpType();
      if (!base.startsWith("#")) {
        resolved.add(base);
      }
      else if (base.startsWith("#S")) {
        resolved.add(base.substring(2));
      }
      else if (depth < 10) {
        PhpTypeSignatureKey key = PhpTypeSignatureKey.forSignature(base);
        PhpType completed = key == null ? complete(base, project) : null;
        if (completed != null) {
          resolved.add(completed.global(project, depth + 1));
        }
        else if (key == PhpTypeSignatureKey.ARRAY_ELEMENT) {
          resolved.add(new PhpType().add(base.substring(2)).global(project, depth + 1).elementType());
        }
        else if (key == PhpTypeSignatureKey.ARRAY_KEY) {
          // an array's key, whatever [] its signature ends with: those are its array's
          resolved.add(INT).add(STRING);
          plural = 0;
        }
        else {
          Collection<? extends PhpNamedElement> elements = PhpIndex.getInstance(project).getBySignature(base);
          for (PhpNamedElement element : elements) {
            PhpType type = key == PhpTypeSignatureKey.DOC_OF_SUPER_MEMBER ? element.getDocType() : element.getType();
            resolved.add(type.global(project, depth + 1));
          }
        }
      }
      for (String type : resolved.myTypes) result.add(type + "[]".repeat(plural));
    }
    return result;
  }

  /**
   * What the type provider of the signature's key makes of it, or null.
   */
  private static PhpType complete(String signature, Project project) {
    for (PhpTypeProvider4 provider : PhpTypeProvider4.EP_NAME.getExtensionList()) {
      if (provider.getKey() == signature.charAt(1)) return provider.complete(signature, project);
    }
    return null;
  }

  public PhpType globalLocationAware(PsiElement location) {
    return global(location.getProject());
  }

  /**
   * The resolved types as written in code, "int|\A" for \int and \A.
   */
  public String toStringResolved() {
    return getTypesSorted().stream().filter(type -> !isUnresolved(type)).map(PhpType::toString).collect(Collectors.joining("|"));
  }

  /**
   * The type strings joined by "|".
   */
  @Override
  public String toString() {
    return String.join("|", myTypes);
  }

  /**
   * The type as written in code: a primitive without its backslash, a class with it.
   */
  public static String toString(String type) {
    return isPrimitiveType(type) || isPluralPrimitiveType(type) ? type.substring(1) : type;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PhpType && myTypes.equals(((PhpType)o).myTypes);
  }

  @Override
  public int hashCode() {
    return myTypes.hashCode();
  }

  /**
   * Whether the types share a type; class names are compared ignoring case, and array shares a type with an array of one.
   */
  public static boolean intersects(PhpType first, PhpType second) {
    for (String each : first.myTypes) {
      for (String other : second.myTypes) {
        if (each.equalsIgnoreCase(other) || isArray(each) && isPluralType(other) || isPluralType(each) && isArray(other)) return true;
      }
    }
    return false;
  }

  /**
   * The types of either.
   */
  public static PhpType or(PhpType first, PhpType second) {
    return new PhpType().add(first).add(second);
  }

  /**
   * The types of both.
   */
  public static PhpType and(PhpType first, PhpType second) {
    return first.filterOut(type -> !second.myTypes.contains(type));
  }

  /**
   * Whether it is an array or arrays of a type only; no type, as a missing operand's, is none.
   */
  public static boolean isArray(PhpType type) {
    return type != null && !type.isEmpty() && type.myTypes.stream().allMatch(each -> each.equals("\\array") || isPluralType(each));
  }

  /**
   * Whether the type, worked out in the project, is of scalars only: numbers, strings and booleans.
   */
  public static boolean isScalar(PhpType type, Project project) {
    PhpType global = type.global(project);
    return !global.isEmpty() && global.myTypes.stream().allMatch(each -> each.startsWith("\\") && SCALARS.contains(each.substring(1).toLowerCase()));
  }

  /**
   * Whether it is the type array.
   */
  public static boolean isArray(String type) {
    return "\\array".equalsIgnoreCase(type);
  }

  public static boolean isPrimitiveType(String type) {
    if (type == null) return false;
    String name = type.startsWith("\\") ? type.substring(1) : type;
    return PRIMITIVES.contains(name.toLowerCase());
  }

  public static boolean isPluralType(String type) {
    return type != null && type.endsWith("[]");
  }

  public static boolean isPluralPrimitiveType(String type) {
    return isPluralType(type) && isPrimitiveType(type.substring(0, type.indexOf("[]")));
  }

  public static boolean isNotExtendablePrimitiveType(String type) {
    if (isPluralType(type)) return true;
    String name = type.startsWith("\\") ? type.substring(1) : type;
    return NOT_EXTENDABLE.contains(name.toLowerCase());
  }

  /**
   * Whether it is a signature not worked out yet.
   */
  public static boolean isUnresolved(String type) {
    return type != null && type.startsWith("#");
  }

  public static boolean isMixedType(String type) {
    return "\\mixed".equalsIgnoreCase(type);
  }

  public static boolean isCallableType(String type) {
    return "\\callable".equalsIgnoreCase(type);
  }

  public static boolean isObject(String type) {
    return "\\object".equalsIgnoreCase(type);
  }

  /**
   * Whether some of its types are signatures not worked out.
   */
  public boolean hasUnknown() {
    return myTypes.stream().anyMatch(PhpType::isUnresolved);
  }

  public static boolean isNull(String type) {
    return "\\null".equalsIgnoreCase(type);
  }

  /**
   * The resolved types as written in code in the namespace: its classes by their names in it.
   */
  public String toStringRelativized(String namespaceName) {
    String prefix = namespaceName == null ? "\\" : namespaceName.endsWith("\\") ? namespaceName : namespaceName + "\\";
    return getTypesSorted().stream().filter(type -> !isUnresolved(type)).map(type -> {
      String written = toString(type);
      String rest = written.length() > prefix.length() ? written.substring(prefix.length()) : "";
      return written.regionMatches(true, 0, prefix, 0, prefix.length()) && !rest.contains("\\") ? rest : written;
    }).collect(Collectors.joining("|"));
  }

  /**
   * Whether the second type has types and each of them but null is one of the first's: "string|null" is a subtype of
   * "string" as "?string" is; null alone is a subtype of a nullable type only.
   */
  public static boolean isSubType(PhpType superType, PhpType subType) {
    PhpType nonNull = subType.filterNull();
    if (nonNull.isEmpty()) return !subType.isEmpty() && superType.isNullable();
    return nonNull.myTypes.stream().allMatch(type -> superType.myTypes.stream().anyMatch(type::equalsIgnoreCase));
  }

  /**
   * Whether nothing is known of it: no type, or signatures only.
   */
  public boolean isUndefined() {
    return myTypes.stream().allMatch(PhpType::isUnresolved);
  }

  /**
   * Whether a value of the other type may stand where this one is expected: this one is empty, as an untyped parameter's,
   * or one of its types is one of these, or either is mixed, or it is a class and object or a supertype of it is, or it is
   * an array of a type and array is, or it is array and an array of a type is, or it is an array or a Traversable and
   * iterable is, or it is int and float is, or it is a string, an array or a Closure and callable is.
   */
  public boolean isConvertibleFrom(PhpType other, PhpIndex index) {
    return isEmpty() || other.myTypes.stream().anyMatch(type -> isMixedType(type) || myTypes.stream().anyMatch(each ->
      each.equalsIgnoreCase(type) || isMixedType(each) || isArray(each) && isPluralType(type) || isPluralType(each) && isArray(type) ||
      !isPrimitiveType(type) && !isPluralType(type) && (each.equals("\\object") || !isPrimitiveType(each) && findSuper(each, type, index)) ||
      each.equals("\\iterable") && (isArray(type) || isPluralType(type) || findSuper("\\Traversable", type, index)) ||
      each.equals("\\float") && type.equals("\\int") ||
      isCallableType(each) && (type.equals("\\string") || isArray(type) || isPluralType(type) || type.equals("\\Closure"))));
  }

  /**
   * Whether the type is an anonymous class's: "__anonymous@" and its offset.
   */
  public static boolean isAnonymousClass(String type) {
    return type != null && (type.startsWith("__anonymous@") || type.startsWith("\\__anonymous@"));
  }

  /**
   * Whether the class of the name is the one of the super name, or extends or implements it, directly or not.
   */
  public static boolean findSuper(String superFqn, String fqn, PhpIndex index) {
    if (superFqn == null || fqn == null) return false;
    if (superFqn.equalsIgnoreCase(fqn)) return true;
    for (PhpClass phpClass : index.getAnyByFQN(fqn)) {
      if (!PhpClassHierarchyUtils.processSupers(phpClass, false, true, each -> !superFqn.equalsIgnoreCase(each.getFQN()))) return true;
    }
    return false;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Makes a type of the type strings added.
   */
  public static final class Builder {
    private final PhpType myType = new PhpType();

    public Builder add(String type) {
      myType.add(type);
      return this;
    }

    public Builder add(PhpType type) {
      myType.add(type);
      return this;
    }

    public PhpType build() {
      return myType;
    }
  }
}
