// Stand-in for the PHP plug-in's index: the classes, interfaces, traits, functions, constants and namespaces declared in the project's PHP files and the PHP runtime's, found by reading the files when asked.
package com.jetbrains.php;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Processor;
import com.jetbrains.php.config.library.PhpRuntimeLibraryRootsProvider;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeProvider4;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeSignatureKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * Names are matched ignoring case; a fully qualified name with or without its leading backslash. A signature (see
 * PhpTypeSignatureKey) is worked out to the elements it names; no variables are indexed, so one of a variable names none,
 * and a signature of a type provider's key is handed to the provider.
 */
public final class PhpIndex {
  private final Project myProject;

  public PhpIndex(Project project) {
    myProject = project;
  }

  public static PhpIndex getInstance(Project project) {
    return project.getService(PhpIndex.class);
  }

  /** The declarations of the project's PHP files, then of those of the PHP runtime. */
  private List<PhpNamedElement> declarations() {
    List<VirtualFile> files = new ArrayList<>(GlobalSearchScope.projectScope(myProject).getFiles());
    for (VirtualFile root : PhpRuntimeLibraryRootsProvider.getLibraryRoots(myProject)) files.addAll(List.of(root.getChildren()));
    List<PhpNamedElement> declarations = new ArrayList<>();
    for (VirtualFile file : files) {
      PsiFile psiFile = "php".equalsIgnoreCase(file.getExtension()) ? PsiManager.getInstance(myProject).findFile(file) : null;
      if (psiFile instanceof PhpFile phpFile) declarations.addAll(phpFile.getTopLevelDefs().values());
    }
    return declarations;
  }

  private <T extends PhpNamedElement> List<T> find(Class<T> aClass, Predicate<T> condition) {
    List<T> found = new ArrayList<>();
    for (PhpNamedElement declaration : declarations()) {
      if (aClass.isInstance(declaration) && condition.test(aClass.cast(declaration))) found.add(aClass.cast(declaration));
    }
    return found;
  }

  private static boolean hasFqn(PhpNamedElement element, String fqn) {
    return PhpLangUtil.equalsClassNames(PhpLangUtil.toFQN(fqn), element.getFQN());
  }

  public Collection<PhpClass> getClassesByFQN(String fqn) {
    return find(PhpClass.class, c -> !c.isInterface() && !c.isTrait() && hasFqn(c, fqn));
  }

  public Collection<PhpClass> getInterfacesByFQN(String fqn) {
    return find(PhpClass.class, c -> c.isInterface() && hasFqn(c, fqn));
  }

  public Collection<PhpClass> getTraitsByFQN(String fqn) {
    return find(PhpClass.class, c -> c.isTrait() && hasFqn(c, fqn));
  }

  /** The classes, interfaces and traits of the name. */
  public Collection<PhpClass> getAnyByFQN(String fqn) {
    return find(PhpClass.class, c -> hasFqn(c, fqn));
  }

  public Collection<PhpClass> getClassesByName(String name) {
    return find(PhpClass.class, c -> !c.isInterface() && !c.isTrait() && PhpLangUtil.equalsClassNames(name, c.getName()));
  }

  public Collection<PhpClass> getInterfacesByName(String name) {
    return find(PhpClass.class, c -> c.isInterface() && PhpLangUtil.equalsClassNames(name, c.getName()));
  }

  public Collection<PhpClass> getTraitsByName(String name) {
    return find(PhpClass.class, c -> c.isTrait() && PhpLangUtil.equalsClassNames(name, c.getName()));
  }

  public Collection<Function> getFunctionsByFQN(String fqn) {
    return find(Function.class, f -> hasFqn(f, fqn));
  }

  public Collection<Function> getFunctionsByName(String name) {
    return find(Function.class, f -> PhpLangUtil.equalsFunctionNames(name, f.getName()));
  }

  public Collection<Constant> getConstantsByFQN(String fqn) {
    return find(Constant.class, c -> PhpLangUtil.toFQN(fqn).equals(c.getFQN()));
  }

  public Collection<Constant> getConstantsByName(String name) {
    return find(Constant.class, c -> name.equals(c.getName()));
  }

  /** The names of the namespaces right below the one of the name ("\\A" for "\\A\\B"), each with its leading backslash. */
  public Collection<String> getChildNamespacesByParentName(String parentFqn) {
    String prefix = parentFqn.endsWith("\\") ? parentFqn : parentFqn + "\\";
    Set<String> children = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    for (PhpNamedElement declaration : declarations()) {
      String fqn = declaration.getFQN();
      String namespace = fqn == null || declaration instanceof PhpNamespace ? fqn : fqn.substring(0, fqn.lastIndexOf('\\') + 1);
      if (namespace != null && namespace.regionMatches(true, 0, prefix, 0, prefix.length()) && namespace.length() > prefix.length()) {
        String rest = namespace.substring(prefix.length()) + "\\";
        children.add(prefix + rest.substring(0, rest.indexOf('\\')));
      }
    }
    return children;
  }

  public Collection<PhpNamespace> getNamespacesByName(String fqn) {
    List<PhpNamespace> namespaces = new ArrayList<>();
    for (VirtualFile file : GlobalSearchScope.projectScope(myProject).getFiles()) {
      PsiFile psiFile = "php".equalsIgnoreCase(file.getExtension()) ? PsiManager.getInstance(myProject).findFile(file) : null;
      for (PhpNamespace namespace : PsiTreeUtil.findChildrenOfType(psiFile, PhpNamespace.class)) {
        if (hasFqn(namespace, fqn)) namespaces.add(namespace);
      }
    }
    return namespaces;
  }

  /** The classes whose superclass is of the name. */
  public Collection<PhpClass> getDirectSubclasses(String fqn) {
    return find(PhpClass.class, c -> c.getSuperFQN() != null && PhpLangUtil.equalsClassNames(PhpLangUtil.toFQN(fqn), c.getSuperFQN()));
  }

  /** The classes and interfaces that extend or implement the one of the name, directly or not. */
  public Collection<PhpClass> getAllSubclasses(String fqn) {
    return find(PhpClass.class, c -> !hasFqn(c, fqn) && !PhpClassHierarchyUtils.processSuperClasses(c, false, true, s -> !hasFqn(s, fqn)));
  }

  /** The classes and traits that use the trait themselves. */
  public Collection<PhpClass> getTraitUsages(PhpClass trait) {
    return find(PhpClass.class, c -> List.of(c.getTraits()).contains(trait));
  }

  /** The classes that use the trait, directly or through other traits; scope null for the whole project. */
  public Collection<PhpClass> getNestedTraitUsages(PhpClass trait, GlobalSearchScope scope) {
    List<PhpClass> usages = new ArrayList<>();
    processNestedTraitUsages(trait, scope, usage -> usages.add(usage));
    return usages;
  }

  public boolean processNestedTraitUsages(PhpClass trait, GlobalSearchScope scope, Processor<? super PhpClass> processor) {
    Set<PhpClass> traits = new LinkedHashSet<>(List.of(trait));
    for (boolean grown = true; grown; ) {
      grown = false;
      for (PhpClass candidate : find(PhpClass.class, c -> !traits.contains(c))) {
        for (PhpClass used : candidate.getTraits()) {
          if (traits.contains(used) && candidate.isTrait()) grown |= traits.add(candidate);
        }
      }
    }
    for (PhpClass candidate : find(PhpClass.class, c -> !c.isTrait())) {
      for (PhpClass used : candidate.getTraits()) {
        if (traits.contains(used)) {
          if (!processor.process(candidate)) return false;
          break;
        }
      }
    }
    return true;
  }

  /** The elements the signature names. */
  public Collection<? extends PhpNamedElement> getBySignature(String signature) {
    return getBySignature(signature, null, 0);
  }

  /**
   * The elements the signature names; one of a type provider's key as that provider finds them. Visited holds the
   * signatures being worked out, depth how deep, against endless resolving.
   */
  public Collection<? extends PhpNamedElement> getBySignature(String signature, Set<String> visited, int depth) {
    if (depth > 10 || visited != null && !visited.add(signature)) return List.of();
    for (PhpTypeProvider4 provider : PhpTypeProvider4.EP_NAME.getExtensionList()) {
      if (signature.length() > 1 && signature.charAt(0) == '#' && provider.getKey() == signature.charAt(1)) {
        return provider.getBySignature(signature.substring(2), visited, depth, myProject);
      }
    }
    PhpTypeSignatureKey key = PhpTypeSignatureKey.forSignature(signature);
    if (key == null) return List.of();
    String rest = signature.substring(2);
    return switch (key) {
      case CLASS -> getAnyByFQN(rest);
      case FUNCTION -> getFunctionsByFQN(rest);
      case CONSTANT -> getConstantsByFQN(rest);
      case METHOD, FIELD, CLASS_CONSTANT -> members(key, rest, false);
      case PARENT -> parentMembers(rest);
      case PARAMETER -> parameters(getBySignature(rest.substring(0, rest.lastIndexOf('.'))), rest.substring(rest.lastIndexOf('.') + 1));
      case SUPER_MEMBER, DOC_OF_SUPER_MEMBER -> superMembers(rest);
      case VARIABLE, ARRAY_ELEMENT, ARRAY_KEY -> List.of();
    };
  }

  /** The elements that the given type providers find for a signature written without "#" and a key, as for one of theirs. */
  public Collection<PhpNamedElement> getTypeMethods(String signature, Set<String> visited, Collection<Class<? extends PhpTypeProvider4>> providers,
                                                    int depth) {
    List<PhpNamedElement> elements = new ArrayList<>();
    for (PhpTypeProvider4 provider : PhpTypeProvider4.EP_NAME.getExtensionList()) {
      if (providers.contains(provider.getClass())) elements.addAll(provider.getBySignature(signature, visited, depth, myProject));
    }
    return elements;
  }

  /** The members of the name of the classes a "class signature.name" names, in their hierarchies. */
  private List<PhpNamedElement> members(PhpTypeSignatureKey key, String classAndName, boolean superOnly) {
    int dot = classAndName.lastIndexOf('.');
    if (dot < 0) return List.of();
    String name = classAndName.substring(dot + 1);
    List<PhpNamedElement> members = new ArrayList<>();
    for (PhpClass phpClass : classes(classAndName.substring(0, dot))) {
      PhpClassMember member = key == PhpTypeSignatureKey.METHOD ? phpClass.findMethodByName(name)
                                                                : phpClass.findFieldByName(name, key == PhpTypeSignatureKey.CLASS_CONSTANT);
      if (member == null) continue;
      if (!superOnly) {
        members.add(member);
      }
      else {
        PhpClassHierarchyUtils.processSuperMembers(member, (superMember, subClass, baseClass) -> members.add(superMember));
      }
    }
    return members;
  }

  /** The classes of the types a class signature, or any other, names. */
  private Collection<PhpClass> classes(String signature) {
    if (signature.startsWith("#C")) return getAnyByFQN(signature.substring(2));
    Set<PhpClass> classes = new LinkedHashSet<>();
    for (String type : new PhpType().add(signature).global(myProject).getTypes()) {
      if (!PhpType.isPrimitiveType(type) && !PhpType.isPluralType(type)) classes.addAll(getAnyByFQN(type));
    }
    return classes;
  }

  private List<PhpNamedElement> parentMembers(String memberSignature) {
    PhpTypeSignatureKey key = PhpTypeSignatureKey.forSignature(memberSignature);
    if (key == null) return List.of();
    String classAndName = memberSignature.substring(2);
    int dot = classAndName.lastIndexOf('.');
    List<PhpNamedElement> members = new ArrayList<>();
    for (PhpClass phpClass : classes(classAndName.substring(0, dot))) {
      if (phpClass.getSuperFQN() != null) members.addAll(members(key, "#C" + phpClass.getSuperFQN() + classAndName.substring(dot), false));
    }
    return members;
  }

  /** The members of the same name, or parameters of the same index, in the supertypes of a member's or parameter's signature. */
  private List<PhpNamedElement> superMembers(String signature) {
    PhpTypeSignatureKey key = PhpTypeSignatureKey.forSignature(signature);
    if (key == PhpTypeSignatureKey.PARAMETER) {
      String method = signature.substring(2, signature.lastIndexOf('.'));
      PhpTypeSignatureKey methodKey = PhpTypeSignatureKey.forSignature(method);
      if (methodKey == null) return List.of();
      return parameters(members(methodKey, method.substring(2), true), signature.substring(signature.lastIndexOf('.') + 1));
    }
    return key == null ? List.of() : members(key, signature.substring(2), true);
  }

  private static List<PhpNamedElement> parameters(Collection<? extends PhpNamedElement> functions, String index) {
    List<PhpNamedElement> parameters = new ArrayList<>();
    for (PhpNamedElement function : functions) {
      Parameter parameter = function instanceof Function f ? f.getParameter(Integer.parseInt(index)) : null;
      if (parameter != null) parameters.add(parameter);
    }
    return parameters;
  }
}
