/*
 * Implements the PSI element for a PHP class, interface or trait, backed either by a stub or by
 * the syntax tree. Most accessors read the green stub when one is loaded and otherwise walk the
 * tree. Each class keeps cached multimaps of its own fields and its own methods. Fields come from
 * declarations, `@property` doc tags and writes in the constructor; methods come from declarations
 * and `@method` tags. The inherited views walk the hierarchy through PhpClassHierarchyUtils and
 * keep one member per name. Fields inferred from the constructor are found by walking its control
 * flow backwards from the exit, and are wrapped in MyRenamableFakePsiElement.
 */
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.RenameableFakePsiElement;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.IconDeferrer;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.Function;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.text.CharSequenceHashingStrategy;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.PhpIcons;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.PhpPresentationUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlow;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessFieldByVariableInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessFieldInObjectContextInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocProperty;
import com.jetbrains.php.lang.documentation.phpdoc.psi.impl.PhpDocCommentImpl;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.ExtendsList;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.ImplementsList;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpTraitUseRule;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.stubs.PhpClassStub;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.phpunit.PhpUnitUtil;

import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javax.swing.Icon;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpClassImpl extends PhpNamedElementImpl<PhpClassStub> implements PhpClass {
  /**
   * Always true; together with the stub's constructor-fields flag, it gates the step in
   * getOwnFieldsInternal that turns constructor writes into synthetic fields.
   */
  private static final boolean FIELDS_FROM_CONSTRUCTORS = true;

  /**
   * Tree node types that contain field and constant declarations, used only on the syntax-tree
   * path; FIELDS holds the matching stub element types.
   */
  private static final TokenSet FIELDS_TS = TokenSet.create(PhpElementTypes.CLASS_FIELDS, PhpElementTypes.CLASS_CONSTANTS);
  /**
   * Traits and interfaces get fixed icons. For other classes the hierarchy is searched for a
   * PHPUnit root test class or a class named Exception, and only when the element is valid and
   * indexing is not in dumb mode; otherwise the plain class icon is chosen.
   */
  private static final Function<PhpClass, Icon> CLASS_ICON_EVALUATOR = clazz -> {
    if (clazz.isTrait()) {
      return PhpIcons.TRAIT;
    }
    if (clazz.isInterface()) {
      return PhpIcons.INTERFACE;
    }
    Ref<Boolean> isTestClassRef = new Ref<>(false);
    Ref<Boolean> isExceptionClassRef = new Ref<>(false);

    if (clazz.isValid() && !DumbService.getInstance(clazz.getProject()).isDumb()) {
      PhpClassHierarchyUtils.processSuperClasses(clazz, true, true, aClass -> {
        if (PhpUnitUtil.isRootTestClass(aClass)) {
          isTestClassRef.set(true);
        }
        else if (PhpLangUtil.equalsClassNames("Exception", aClass.getNameCS())) {
          isExceptionClassRef.set(true);
        }

        // Returning false stops the walk as soon as either flag is set, so whichever match the
        // traversal reaches first decides the icon family.
        return !isTestClassRef.get() && !isExceptionClassRef.get();
      });
    }

    if (isTestClassRef.get()) {
      return clazz.isFinal() ? PhpIcons.FINAL_TEST_CLASS
                             : clazz.isAbstract() ? PhpIcons.ABSTRACT_TEST_CLASS
                                                  : PhpIcons.PHP_TEST_CLASS;
    }

    if (isExceptionClassRef.get()) {
      return clazz.isFinal() ? PhpIcons.FINAL_EXCEPTION
                             : clazz.isAbstract() ? PhpIcons.ABSTRACT_EXCEPTION
                                                  : PhpIcons.EXCEPTION;
    }

    // For plain classes the abstract check comes before the final check, while the test and
    // exception branches above check final first.
    return clazz.isAbstract() ? PhpIcons.ABSTRACT_CLASS
                              : clazz.isFinal() ? PhpIcons.FINAL_CLASS
                                                : PhpIcons.CLASS;
  };

  /**
   * Stub element types read directly from the class stub in getOwnFieldsInternal.
   */
  public static final TokenSet FIELDS = TokenSet.create(PhpStubElementTypes.CLASS_FIELD, PhpStubElementTypes.CLASS_CONST);

  public PhpClassImpl(ASTNode node) {
    super(node);
  }

  public PhpClassImpl(PhpClassStub stub) {
    super(stub, PhpStubElementTypes.CLASS);
  }

  /**
   * Both caches are created lazily on first use, and each result is computed with this element as
   * its dependency.
   */
  private CachedValue<MultiMap<CharSequence, Field>> ownFieldsCache;
  private CachedValue<MultiMap<CharSequence, Method>> ownMethodsCache;

  @Override
  public Collection<Field> getFields() {
    // The key is the lowercased name paired with the constant flag, so a constant FOO and a
    // property $foo both survive.
    Map<Pair<String, Boolean>, Field> allFields = new HashMap<>();

    getFieldsInternal(this, allFields);

    return allFields.values();
  }

  /**
   * Fills allFields with one field per key across the hierarchy. A new field takes the slot when
   * the slot is empty. It also takes the slot when the held field belongs to the object root class
   * or to a trait, unless the new field is a synthetic constructor field. Once a slot holds a
   * field from any other class, it is never replaced.
   */
  private static void getFieldsInternal(PhpClass phpClass, final Map<Pair<String, Boolean>, Field> allFields) {
    PhpClassHierarchyUtils.processFields(phpClass, phpClass, (element, subClass, baseClass) -> {
      Field field = (Field) element;
      String name = field.getName();
      if (!StringUtil.isEmpty(name)) {
        name = StringUtil.toLowerCase(name);
        Pair<String, Boolean> key = Pair.create(name, field.isConstant());
        Field current = allFields.get(key);
        PhpClass currentContainingClass = current == null ? null : current.getContainingClass();

        // fields inferred from constructor assignments never replace an already collected field
        if ((current == null || !(field instanceof MyRenamableFakePsiElement)) && (currentContainingClass == null || PhpLangUtil.isObject(
          currentContainingClass) || currentContainingClass.isTrait())) {
          allFields.put(key, field);
        }
      }

      // Returning true keeps processFields visiting every remaining field.
      return true;
    }, false);
  }

  @Override
  public Field[] getOwnFields() {
    // The values include `@property` entries and synthetic constructor fields as well as declared
    // fields and constants.
    final Collection<? extends Field> values = getOwnFieldMap().values();
    return values.toArray(Field.ARRAY_FACTORY.create(values.size()));
  }

  /**
   * Unlike the method map, this map uses default hashing, so lookups by field name are
   * case-sensitive.
   */
  public MultiMap<CharSequence, Field> getOwnFieldMap() {
    if (ownFieldsCache == null) {
      ownFieldsCache = CachedValuesManager.getManager(PhpClassImpl.this.getProject()).createCachedValue(
        () -> new CachedValueProvider.Result<>(getOwnFieldsInternal(), PhpClassImpl.this), false);
    }
    return ownFieldsCache.getValue();
  }

  /**
   * Takes every PhpDoc tag of the class comment and keeps only those that carry a stubbed
   * PhpDocProperty child; with no doc comment the stream is empty.
   */
  @NotNull
  private Stream<PhpDocProperty> docProperties() {
    PhpDocComment docComment = getDocComment();
    if (docComment == null) return Stream.empty();
    return StreamEx.of(((PhpDocCommentImpl)docComment).getDocTagByClass(PhpDocTag.class))
      .map(tag -> PsiTreeUtil.getStubChildOfType(tag, PhpDocProperty.class))
      .nonNull();
  }

  private MultiMap<CharSequence, Field> getOwnFieldsInternal() {
    MultiMap<CharSequence, Field> fields = MultiMap.create();

    // A green stub exists only while the tree is not loaded. Its flags let the code below skip doc
    // parsing and constructor analysis when the index recorded nothing to find.
    PhpClassStub stub = getGreenStub();

    // `@property` entries are put into the map before declared fields. When both share a name,
    // findOwnFieldByName sees the doc entry first for that key.
    if ((stub == null || stub.hasPropertyTags())) {
      docProperties().forEach(phpDocProperty -> {
        final String phpDocPropertyName = phpDocProperty.getName();
        if (!phpDocPropertyName.isEmpty()) {
          fields.putValue(phpDocPropertyName, phpDocProperty);
        }
      });
    }

    if (stub != null) {
      // Stub path: field and constant stubs are direct children of the class stub.
      for (PsiElement field : stub.getChildrenByType(FIELDS, Field.ARRAY_FACTORY)) {
        fields.putValue(((Field) field).getName(), (Field) field);
      }
    }
    else {
      // Tree path: fields sit inside container nodes, so each container's children are scanned and
      // anything that is not a Field, such as commas, is skipped.
      for (PsiElement container : findChildrenByType(FIELDS_TS)) {
        for (PsiElement field = container.getFirstChild(); field != null; field = field.getNextSibling()) {
          if (field instanceof Field) {
            fields.putValue(((Field) field).getName(), (Field) field);
          }
        }
      }
    }

    // Only names not already present, compared case-sensitively, get a synthetic field.
    // getOwnConstructor reads the method cache, not this field cache, so building this map does
    // not recurse into itself.
    if ((stub == null || stub.hasConstructorFields()) && FIELDS_FROM_CONSTRUCTORS) {
      MultiMap<String, AssignmentExpression> map = getConstructorAssignmentsPerField(this);
      for (String name : map.keySet()) {
        if (!fields.containsKey(name)) {
          AssignmentExpression expression = ContainerUtil.getFirstItem(map.get(name));

          // getFirstItem returns null for an empty collection, so such a name is skipped.
          if (expression == null) continue;

          PhpPsiElement variable = expression.getVariable();

          // Only a write whose target is a field reference yields a synthetic field, anchored at
          // this class.
          if (variable instanceof FieldReference) {
            final MyRenamableFakePsiElement field = new MyRenamableFakePsiElement(this, expression, (FieldReference)variable);
            fields.putValue(name, field);
          }
        }
      }
    }

    return fields;
  }

  @Override
  public Collection<Method> getMethods() {
    // Methods are keyed by lowercased name because PHP method names are case-insensitive.
    final Map<String, Method> allMethods = new HashMap<>();

    PhpClassHierarchyUtils.processMethods(this, this, (e, subClass, baseClass) -> {
      Method method = (Method) e;
      String n = method.getName();

      if (!StringUtil.isEmpty(n)) {
        n = StringUtil.toLowerCase(n);
        Method current = allMethods.get(n);
        PhpClass currentContainingClass = current == null ? null : current.getContainingClass();

        // A method replaces the held one when the slot is empty, or when the held one belongs to
        // the object root. It also replaces a held abstract trait method when the new method is
        // concrete. For example, a concrete foo() in a class replaces an abstract foo() from a
        // used trait that was visited earlier.
        if (currentContainingClass == null || PhpLangUtil.isObject(currentContainingClass) ||
            current.isAbstract() && currentContainingClass.isTrait() && !method.isAbstract()) {
          allMethods.put(n, method);
        }
      }

      return true;
    }, false);

    return allMethods.values();
  }

  @Override
  public Method[] getOwnMethods() {
    // Includes methods declared by `@method` doc tags as well as real declarations.
    return getOwnMethodsMap().values().toArray(Method.EMPTY);
  }

  private MultiMap<CharSequence, Method> getOwnMethodsMap() {
    if (ownMethodsCache == null) {
      ownMethodsCache = CachedValuesManager.getManager(PhpClassImpl.this.getProject()).createCachedValue(
        () -> new CachedValueProvider.Result<>(getOwnMethodsInternal(), PhpClassImpl.this), false);
    }
    return ownMethodsCache.getValue();
  }

  private MultiMap<CharSequence, Method> getOwnMethodsInternal() {
    // Case-insensitive keys let findOwnMethodByName("__CONSTRUCT") find __construct.
    MultiMap<CharSequence, Method> result =
      MultiMap.create(CharSequenceHashingStrategy.CASE_INSENSITIVE);
    Method[] normalMethods =
      getStubOrPsiChildren(PhpStubElementTypes.CLASS_METHOD, Method.ARRAY_FACTORY);
    PhpClassStub stub = getGreenStub();

    // Declared methods go in before doc methods, so findOwnMethodByName, which takes the first
    // item for a name, prefers a real declaration over a `@method` tag of the same name.
    for (Method method: normalMethods) {
      result.putValue(method.getName(), method);
    }

    // add methods declared by @method tags of the PhpDoc
    if ((stub == null) || stub.hasMethodTags()) {
      final PhpDocComment comment = getDocComment();

      if (comment != null) {
        Method[] methods = comment.getMethods();

        if (methods.length > 0) {
          for (Method method : methods) {
            result.putValue(method.getName(), method);
          }
        }
      }
    }

    return result;
  }

  @Override
  public boolean hasMethodTags() {
    final PhpDocComment comment = getDocComment();
    if (comment == null) return false;

    return comment.getMethods().length > 0;
  }

  @Override
  public boolean hasPropertyTags() {
    // True as soon as one doc tag carries a property, found through the same stream that
    // getOwnFieldsInternal uses.
    return docProperties().findAny().isPresent();
  }

  @Override
  public boolean hasConstructorFields() {
    // Forces the own field map to be built, then reports whether any entry is a synthetic
    // constructor field.
    for(Field ownField: getOwnFieldMap().values()) {
      if (ownField instanceof MyRenamableFakePsiElement) return true;
    }
    return false;
  }

  @Override
  @Nullable
  public String getSuperName() {
    // Strips the namespace: "\A\B\Base" yields "Base", and a name without a backslash is returned
    // unchanged.
    final String superFQN = getSuperFQN();
    if (superFQN != null) {
      final int i = superFQN.lastIndexOf('\\');
      if (i >= 0) return superFQN.substring(i + 1);
      return superFQN;
    }
    return null;
  }

  @Override
  @Nullable
  public String getSuperFQN() {
    // Interfaces report no superclass here; the names in their extends list are returned by
    // getInterfaceNames instead.
    if (isInterface()) {
      return null;
    }
    else {
      PhpClassStub stub = getGreenStub();

      if (stub != null) {
        return stub.getSuperclass();
      }
      else {
        ClassReference superRef = getSuperRef();
        return superRef != null ? superRef.getFQN() : null;
      }
    }
  }

  @Nullable
  private ClassReference getSuperRef() {
    ExtendsList list = getExtendsList();
    // A PHP class extends at most one class, so only the first reference in the extends list is
    // used.
    return ContainerUtil.getFirstItem(list.getReferenceElements());
  }

  @Override
  @Nullable
  public PhpClass getSuperClass() {
    Collection<PhpClass> classes = PhpClassHierarchyUtils.getSuperClasses(this);
    // Several classes can share the parent's FQN. With exactly one candidate it is used directly;
    // otherwise selectBestClass chooses, which yields null for an empty collection.
    return classes.size() == 1 ? classes.iterator().next() : selectBestClass(classes, this);
  }

  @Nullable
  public static PhpClass selectBestClass(Collection<? extends PhpClass> classes, PhpPsiElement origin) {
    String my = getPath(origin);
    if (my == null) return null;

    int best = 0;
    PhpClass bestClass = null;
    if (classes.size() > 0) {
      for (PhpClass aClass : classes) {
        if (aClass.getContainingFile() == origin.getContainingFile()) return aClass;

        String path = getPath(aClass);
        // Candidates are expected to come from files that have a virtual file.
        assert (path != null);

        int i = StringUtil.commonPrefixLength(my, path);
        if (i > best) {
          best = i;
          bestClass = aClass;
        }
      }
    }

    return bestClass;
  }

  /**
   * Returns null for elements that have no containing file, or whose file has no virtual file,
   * such as in-memory PSI.
   */
  @Nullable
  static String getPath(PsiElement e) {
    PsiFile file = e.getContainingFile();
    if (file == null) return null;

    VirtualFile virtualFile = file.getVirtualFile();
    if (virtualFile == null) return null;

    return virtualFile.getPath();
  }

  @Override
  @NotNull
  public String getNamespaceName() {
    PhpClassStub stub = getGreenStub();

    if (stub != null) {
      String namespaceName = stub.getNamespaceName();
      return namespaceName;
    }
    else {
      String namespaceName = super.getNamespaceName();
      return namespaceName;
    }
  }

  @Override
  public String @NotNull [] getInterfaceNames() {
    // The stub stores the interface FQNs already resolved; the tree path recomputes them from the
    // reference lists.
    PhpClassStub stub = getGreenStub();

    if (stub != null) {
      String[] interfaces = stub.getInterfaces();
      return interfaces;
    }
    // For an interface, the parent interfaces are listed after `extends`; for a class, they follow
    // `implements`. Names are returned as FQNs in source order.
    List<ClassReference> referenceElements = !isInterface() ? getImplementsList().getReferenceElements() : getExtendsList().getReferenceElements();
    if (referenceElements.isEmpty()) {
      String[] empty = ArrayUtilRt.EMPTY_STRING_ARRAY;
      return empty;
    } else {
      String[] names = new String[referenceElements.size()];

      for(int i = 0, referenceElementsLength = referenceElements.size(); i < referenceElementsLength; i++) {
        ClassReference reference = referenceElements.get(i);
        names[i] = reference.getFQN();
      }

      return names;
    }
  }

  @Override
  public PhpClass[] getImplementedInterfaces() {
    List<PhpClass> interfaceList = new ArrayList<>();
    PhpIndex phpIndex = PhpIndex.getInstance(this.getProject());
    // Each FQN may match several interfaces in the index, and all of them are kept.
    for (String fqn : getInterfaceNames()) {
      interfaceList.addAll(phpIndex.getInterfacesByFQN(fqn));
    }
    return interfaceList.toArray(PhpClass.EMPTY_ARRAY);
  }

  @Override
  public boolean hasTraitUses() {
    PhpClassStub stub = getGreenStub();

    if (stub != null) {
      return stub.hasTraitUses();
    }
    else {
      // Without a stub, computes the trait names and checks that at least one exists.
      return getTraitNames().length > 0;
    }
  }

  @Override
  public String @NotNull [] getTraitNames() {
    PhpClassStub stub = getGreenStub();

    if (stub != null) {
      String[] traits = stub.getTraits();
      return traits;
    }
    else {
      // Scans only the direct children of the class for `use` lists, which are the trait imports
      // in the class body. The FQNs are deduplicated through a set, so their order is not the
      // source order.
      String[] cachedValue = CachedValuesManager.getCachedValue(this, () -> {
        Set<String> traits = new THashSet<>();

        for (PsiElement c = getFirstChild(); c != null; c = c.getNextSibling()) {
          if (c instanceof PhpUseList) {
            PhpUse[] declarations = ((PhpUseList)c).getDeclarations();
            for (PhpUse declaration : declarations) {
              PhpReference reference = declaration.getTargetReference();
              if (reference != null) {
                traits.add(reference.getFQN());
              }
            }
          }
        }

        return new CachedValueProvider.Result<>(ArrayUtilRt.toStringArray(traits), this);
      });
      return cachedValue;
    }
  }

  @Override
  public PhpClass[] getTraits() {
    List<PhpClass> traits = new ArrayList<>();
    PhpIndex phpIndex = PhpIndex.getInstance(this.getProject());
    for (String fqn : getTraitNames()) {
      traits.addAll(phpIndex.getTraitsByFQN(fqn));
    }
    return traits.toArray(PhpClass.EMPTY_ARRAY);
  }

  @Override
  public String @NotNull [] getMixinNames() {
    PhpClassStub stub = getGreenStub();

    if (stub != null) {
      String[] mixins = stub.getMixins();
      return mixins;
    }
    else {
      String[] cachedValue = CachedValuesManager.getCachedValue(this, () -> {
        Set<String> mixins = new THashSet<>();
        PhpDocComment comment = getDocComment();
        if (comment != null) {
          // One `@mixin` tag may name a union type, and each of its types is added as a separate
          // name.
          PhpDocTag[] mixinTags = comment.getTagElementsByName("@mixin");
          for (PhpDocTag tag : mixinTags) {
            PhpType type = tag.getType();
            mixins.addAll(type.getTypes());
          }
        }
        return new CachedValueProvider.Result<>(ArrayUtilRt.toStringArray(mixins), this);
      });
      return cachedValue;
    }
  }

  @Override
  public PhpClass[] getMixins() {
    List<PhpClass> mixins = new ArrayList<>();
    PhpIndex phpIndex = PhpIndex.getInstance(this.getProject());
    for (String fqn : getMixinNames()) {
      // Mixins resolve to any kind of class-like element, unlike traits and interfaces, which use
      // kind-specific lookups.
      mixins.addAll(phpIndex.getAnyByFQN(fqn));
    }
    return mixins.toArray(PhpClass.EMPTY_ARRAY);
  }

  @Override
  @Nullable
  public Method getConstructor() {
    // Walks up the superclass chain. At each level the class's own constructor is checked first,
    // then the constructors of its traits in order, then the parent. Example: C uses T and extends
    // B, B declares __construct and T has none, so B's constructor is returned. Reaching an
    // interface returns null.
    PhpClass aClass = this;

    Set<PhpClass> visited = new THashSet<>();

    while (aClass != null && !PhpLangUtil.isObject(aClass)) {
      visited.add(aClass);
      if (aClass.isInterface()) return null;

      Method own = aClass.getOwnConstructor();
      if (own != null) return own;

      for (PhpClass trait : aClass.getTraits()) {
        Method constructor = trait.getOwnConstructor();
        if (constructor != null) {
          return constructor;
        }
      }

      aClass = aClass.getSuperClass();

      // The visited set stops the walk on a cyclic hierarchy such as A extends B extends A.
      if (visited.contains(aClass)) break;
    }

    return null;
  }

  @Override
  @Nullable
  public Method getOwnConstructor() {
    if (isInterface()) return null;

    // A method named after the class counts as a constructor only when the class is in the global
    // namespace, as PHP treats old-style constructors.
    Method c = findOwnMethodByName("__construct");
    if (c == null && "\\".equals(getNamespaceName())) {
      c = findOwnMethodByName(getName());
    }
    return c;
  }

  /**
   * Renaming builds a constant reference from the new name and transplants its name node. Nothing
   * changes when the name is unchanged or when the class has no name node, as with an anonymous
   * class.
   */
  public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
    ASTNode nameNode = getNameNode();

    if (nameNode != null && !name.equals(getName())) {
      ConstantReference constantReference = PhpPsiElementFactory.createConstantReference(getProject(), name);
      ASTNode newNameNode = constantReference.getNameNode();
      assert newNameNode != null;
      nameNode.getTreeParent().replaceChild(nameNode, newNameNode);
    }

    return this;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor) {
      ((PhpElementVisitor) visitor).visitPhpClass(this);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  @NotNull
  public Icon getIcon() {
    // A placeholder class icon is shown at first, and CLASS_ICON_EVALUATOR computes the real icon
    // later.
    Icon icon = IconDeferrer.getInstance().defer(PhpIcons.CLASS, this, CLASS_ICON_EVALUATOR);
    return icon;
  }

  @Override
  public boolean isAbstract() {
    PhpClassStub stub = getGreenStub();

    if (stub != null) {
      return stub.isAbstract();
    }

    // Without a stub, interfaces also count as abstract, and the keyword is expected to be the
    // first child node of the class.
    return isInterface() || getNode().getFirstChildNode().getElementType() == PhpTokenTypes.kwABSTACT;
  }

  @Override
  public boolean isFinal() {
    PhpClassStub stub = getGreenStub();

    if (stub != null) {
      return stub.isFinal();
    }

    return getNode().getFirstChildNode().getElementType() == PhpTokenTypes.kwFINAL;
  }

  @Override
  public boolean isAnonymous() {
    // Requires no stub, a NewExpression parent and no name node. A class with a parse error child
    // is not treated as anonymous, even when it has no name.
    return getStub() == null
      && getParent() instanceof NewExpression
      && getNameNode() == null
      && findChildByClass(PsiErrorElement.class) == null;
  }

  @Override
  public boolean isInterface() {
    PhpClassStub stub = getGreenStub();

    if (stub != null) {
      return stub.isInterface();
    }

    return getNode().getFirstChildNode().getElementType() == PhpTokenTypes.kwINTERFACE;
  }

  @Override
  public boolean isTrait() {
    PhpClassStub stub = getGreenStub();

    if (stub != null) {
      return stub.isTrait();
    }

    return getNode().getFirstChildNode().getElementType() == PhpTokenTypes.kwTRAIT;
  }

  @Override
  public List<PhpTraitUseRule> getTraitUseRules() {
    // With a stub, the rules are stub children; without one, they are collected from inside each
    // `use` list in the class body.
    if (getGreenStub() != null) {
      PhpTraitUseRule[] childrenByType = getStubOrPsiChildren(PhpStubElementTypes.TRAIT_USE_RULE, PhpTraitUseRule.ARRAY_FACTORY);
      if (childrenByType.length > 0) {
        return Arrays.asList(childrenByType);
      }
      return Collections.emptyList();
    }

    final ArrayList<PhpTraitUseRule> rules = new ArrayList<>();

    for (PhpUseList becauseKeywordUse : PsiTreeUtil.getChildrenOfTypeAsList(this, PhpUseList.class)) {
      rules.addAll(PsiTreeUtil.getChildrenOfTypeAsList(becauseKeywordUse, PhpTraitUseRule.class));
    }

    return rules;
  }

  @Override
  public boolean hasStaticMembers() {
    // Checks each class up the superclass chain until the object root, a missing parent or an
    // already visited class; traits are not consulted.
    Set<PhpClass> visited = new THashSet<>();

    PhpClass phpClass = PhpClassImpl.this;
    do {
      if (phpClass.hasOwnStaticMembers()) return true;
      visited.add(phpClass);
      phpClass = phpClass.getSuperClass();
    } while (phpClass != null && !PhpLangUtil.isObject(phpClass) && !visited.contains(phpClass));

    return false;
  }

  @Override
  public boolean hasOwnStaticMembers() {
    PhpClassStub stub = getGreenStub();

    if (stub != null) {
      return stub.hasOwnStaticMembers();
    }

    // Without a stub, `@method` entries and synthetic constructor fields count too. A `self::$x =
    // 1` in the constructor becomes a synthetic field whose modifier is static, which makes this
    // return true.
    for (Method method : getOwnMethods()) {
      if (method.isStatic()) return true;
    }

    for (Field field : getOwnFieldMap().values()) {
      if (field.getModifier().isStatic()) return true;
    }

    return false;
  }

  @Override
  @NotNull
  public PhpModifier getModifier() {
    // The abstract check comes first, so an interface, which isAbstract reports as abstract, never
    // gets the final modifier.
    if (isAbstract()) return PhpModifier.PUBLIC_ABSTRACT_DYNAMIC;
    if (isFinal()) return PhpModifier.PUBLIC_FINAL_DYNAMIC;
    return PhpModifier.PUBLIC_IMPLEMENTED_DYNAMIC;
  }

  @Override
  public ItemPresentation getPresentation() {
    return PhpPresentationUtil.getClassPresentation(this);
  }

  @Override
  public void processDocs(final Processor<PhpDocComment> processor) {
    // The processor's result is inverted: the walk stops when the processor returns true. The
    // processor may receive a null doc comment.
    PhpClassHierarchyUtils.processSuperClasses(this, true, false, aClass -> !processor.process(aClass.getDocComment()));
  }

  @Override
  @NotNull
  public ExtendsList getExtendsList() {
    // getSuperRef and getInterfaceNames dereference this list without a null check, so they expect
    // the node to exist.
    ExtendsList list = (ExtendsList) findChildByClass(ExtendsList.class);
    return list;
  }

  @Override
  @NotNull
  public ImplementsList getImplementsList() {
    ImplementsList list = (ImplementsList) findChildByClass(ImplementsList.class);
    return list;
  }

  @Override
  public PhpClass[] getSupers() {
    // The order is superclass, then implemented interfaces, then traits; mixins are not included.
    List<PhpClass> superClasses = new ArrayList<>();
    PhpClass superClass = getSuperClass();
    if (superClass != null) superClasses.add(superClass);

    Collections.addAll(superClasses, getImplementedInterfaces());
    Collections.addAll(superClasses, getTraits());

    return superClasses.toArray(PhpClass.EMPTY_ARRAY);
  }

  @Override
  @NotNull
  public PhpType getType() {
    PhpType type;
    if (isAnonymous()) {
      // An anonymous class gets a synthetic type built from its text offset, for example
      // "__anonymous@120", plus its parent and interfaces, so it is compatible with them.
      type = new PhpType().add("__anonymous@" + getTextOffset());
      type.add(getSuperFQN());
      for (String s: getInterfaceNames()) {
        type.add(s);
      }

      // An own __invoke makes the anonymous class usable as a callable type.
      if (findOwnMethodByName("__invoke") != null) {
        type.add(PhpType.CALLABLE);
      }
    } else {
      String fqn = getFQN();
      type = new PhpType().add(fqn);
    }

    return type;
  }

  @Override
  public String toString() {
    return "PhpClass: " + this.getName();
  }

  @Override
  @Nullable
  public Method findOwnMethodByName(@Nullable CharSequence name) {
    // The lookup is case-insensitive because getOwnMethodsMap uses case-insensitive keys.
    return name != null ? ContainerUtil.getFirstItem(getOwnMethodsMap().get(name)) : null;
  }

  @Override
  @Nullable
  public Method findMethodByName(@Nullable CharSequence name) {
    if (name == null) return null;

    final Ref<Method> result = new Ref<>();

    // For each class the walk visits, methods brought in by trait-use rules (insteadof/as aliases)
    // are checked first and compared case-insensitively, then the class's own methods. A non-null
    // result stops the walk; a null result overwrites the Ref and the walk continues.
    PhpClassHierarchyUtils.processSupers(this, true, true, candidate -> {
      PhpClass aClass = candidate;

      if (aClass.hasTraitUses()) {
        List<PhpTraitUseRule> rules = aClass.getTraitUseRules();
        for (PhpTraitUseRule rule : rules) {
          for (Method method : rule.getMethods()) {
            if (method.isValid() && PhpLangUtil.equalsMethodNames(method.getName(), name)) {
              result.set(method);
              return false;
            }
          }
        }
      }

      result.set(aClass.findOwnMethodByName(name));

      return result.isNull();
    });

    return result.get();
  }

  @Override
  @Nullable
  public Field findOwnFieldByName(@Nullable CharSequence name, boolean findConstant) {
    // Keys are case-sensitive here. The first field for the name whose constant flag matches is
    // returned, so a property and a constant of the same name can be told apart.
    Collection<Field> fields = getOwnFieldMap().get(name);
    for(Field field: fields) {
      if (field.isConstant() == findConstant) {
        return field;
      }
    }
    return null;
  }

  @Override
  @Nullable
  public Field findFieldByName(@Nullable CharSequence name, boolean findConstant) {
    if (name == null) return null;

    final Ref<Field> result = new Ref<>();

    PhpClassHierarchyUtils.processSupers(this, true, true, candidate ->  {
      PhpClass aClass = candidate;

      result.set(aClass.findOwnFieldByName(name, findConstant));

      // The walk goes on past a synthetic constructor field, looking for a declared field further
      // up the hierarchy; the Ref holds the result of the last class visited.
      return result.isNull() || result.get() instanceof MyRenamableFakePsiElement;
    });

    return result.get();
  }

  /**
   * Returns the class itself, or the class of the nearest enclosing method, or else the nearest
   * enclosing class. Neither search goes past a namespace. A `$this` variable inside a static
   * method yields null.
   */
  @Nullable
  public static PhpClass getContainingClass(@NotNull PhpPsiElement point) {
    if (point instanceof PhpClass) return (PhpClass)point;

    Method method = (Method)PhpPsiUtil.getParentByCondition(point, true, Method.INSTANCEOF, PhpNamespace.INSTANCEOF);
    if (method != null) {
      if ((point instanceof Variable) && "this".equalsIgnoreCase(point.getName()) && method.isStatic()) return null;

      return method.getContainingClass();
    }

    return (PhpClass)PhpPsiUtil.getParentByCondition(point, true, PhpClass.INSTANCEOF, PhpNamespace.INSTANCEOF);
  }

  @Override
  @NotNull
  public String getPresentableFQN() {
    String fqn = getFQN();
    String s = PhpLangUtil.toPresentableFQN(fqn);
    return s;
  }

  @NotNull
  public static MultiMap<String, AssignmentExpression> getConstructorAssignmentsPerField(@NotNull PhpClass phpClass) {
    // The result is cached on the class. CachedValuesManager keys the cache by provider class, so
    // this and the PHPUnit variant keep separate results.
    MultiMap<String, AssignmentExpression> assignmentsPerField =
      getAssignmentsPerField(phpClass, new FieldsAssignmentsInMethodsCachedValueProvider(phpClass));
    return assignmentsPerField;
  }

  private static MultiMap<String, AssignmentExpression> getAssignmentsPerField(@NotNull PhpClass phpClass, FieldsAssignmentsInMethodsCachedValueProvider provider) {
    return CachedValuesManager.getCachedValue(phpClass, provider);
  }

  @NotNull
  public static MultiMap<String, AssignmentExpression> getPhpUnitSetUpAssignmentsPerField(@NotNull PhpClass phpClass) {
    MultiMap<String, AssignmentExpression> assignmentsPerField =
      getAssignmentsPerField(phpClass, new PhpUnitFieldsAssignmentsInMethodsCachedValueProvider(phpClass));
    return assignmentsPerField;
  }

  /**
   * Collects, per field name, the assignments that write to `$this->name` or `self::name` in the
   * methods chosen by getMethods. Each method's control flow is walked backwards from its exit
   * point. The result depends on the class element.
   */
  private static class FieldsAssignmentsInMethodsCachedValueProvider implements CachedValueProvider<MultiMap<String, AssignmentExpression>> {
    protected final PhpClass myClass;

    FieldsAssignmentsInMethodsCachedValueProvider(PhpClass aClass) {
      myClass = aClass;
    }

    @NotNull
    @Override
    public Result<MultiMap<String, AssignmentExpression>> compute() {
      MultiMap<String, AssignmentExpression> accessMap = new MultiMap<>();
      MultiMap<String, PhpAccessInstruction> instructionsMap = new MultiMap<>();

      for (final Method method :  getMethods()) {
        if (method != null) {
          PhpControlFlow flow = method.getControlFlow();
          final int numberOfInstructions = flow.getInstructions().length;

          // A method whose flow has no instructions is skipped.
          if (numberOfInstructions == 0) continue;

          PhpControlFlowUtil.processPredecessorsIgnoreInitialBackEdges(flow.getExitPoint(), false, new PhpInstructionProcessor() {
            @Override
            public boolean processAccessFieldInObjectContextInstruction(PhpAccessFieldInObjectContextInstruction instruction) {
              return processFieldAccessInstruction(instruction);
            }

            @Override
            public boolean processAccessFieldByVariableInstruction(PhpAccessFieldByVariableInstruction instruction) {
              return processFieldAccessInstruction(instruction);
            }

            private boolean processFieldAccessInstruction(PhpAccessInstruction instruction) {
              // Both instruction kinds handled above are anchored on a field reference, which
              // makes the cast valid.
              PhpPsiElement reference = (FieldReference)instruction.getAnchor();

              // Only accesses inside an assignment that are also marked as writes are recorded;
              // reads and other writes are ignored.
              AssignmentExpression expr = (AssignmentExpression)PhpPsiUtil.getParentByCondition(reference, AssignmentExpression.INSTANCEOF);

              if ((expr != null) && instruction.getAccess().isWrite()) {
                try {
                  PhpExpression classReference = ((FieldReference) reference).getClassReference();

                  // Only receivers spelled exactly `$this` or `self`, and only references with a
                  // name node, are considered; writes through other variables are ignored.
                  if (classReference != null && (("$this".equals(classReference.getText())) || ("self".equals(classReference.getText()))) && (((FieldReference) reference).getNameNode() != null)) {

                    @SuppressWarnings("ConstantConditions") String name = ((FieldReference) reference).getName();

                    // the predecessor check is skipped for large control flows
                    if (numberOfInstructions < 1000) {
                      // When isPredecessor holds for an access already recorded under this name
                      // and the current access, the current access is not recorded again. Each
                      // check compares pairs of instructions, which is why the limit above bounds
                      // it.
                      for (PhpAccessInstruction alreadyProcessedSuccessor : instructionsMap.get(name)) {

                        if (PhpControlFlowUtil.isPredecessor(alreadyProcessedSuccessor, instruction)) {
                          return true;
                        }
                      }
                    }

                    // Empty names are dropped, so a key always names a real field.
                    if (StringUtil.isNotEmpty(name)) {
                      accessMap.putValue(name, expr);
                      instructionsMap.putValue(name, instruction);
                    }
                  }
                } catch (ProcessCanceledException e) {
                  throw e;
                } catch (Exception e) {
                  throw new RuntimeException("expr = " + expr.getText() + " for " + myClass.getText(), e);
                }
              }

              return true;
            }
          });
        }
      }

      return Result.create(accessMap, myClass);
    }

    protected Collection<Method> getMethods() {
      // By default only the class's own constructor is scanned, not an inherited one; with no
      // constructor the result is an empty map.
      final Method constructor = myClass.getOwnConstructor();

      return constructor != null ? Collections.singleton(constructor) : Collections.<Method>emptyList();
    }
  }

  private static class PhpUnitFieldsAssignmentsInMethodsCachedValueProvider extends FieldsAssignmentsInMethodsCachedValueProvider {
    PhpUnitFieldsAssignmentsInMethodsCachedValueProvider(PhpClass aClass) {
      super(aClass);
    }

    @Override
    protected Collection<Method> getMethods() {
      // Scans the PHPUnit setUp and setUpBeforeClass methods declared in the class itself; either
      // may be absent.
      Collection<Method> res = new SmartList<>();

      ContainerUtil.addIfNotNull(res, myClass.findOwnMethodByName("setUp"));
      ContainerUtil.addIfNotNull(res, myClass.findOwnMethodByName("setUpBeforeClass"));

      return res;
    }
  }

  /**
   * Synthetic Field standing for a property that is assigned in the constructor but not declared.
   * Its name, parent, name node and navigation come from the field reference, and its type comes
   * from the assignment. It is never a constant and has no doc comment, default value or icon.
   */
  public static class MyRenamableFakePsiElement extends RenameableFakePsiElement implements Field {
    private final AssignmentExpression myExpr;
    private final FieldReference myRef;

    @NotNull
    @Override
    public PsiElement getNavigationElement() {
      return myRef;
    }

    public MyRenamableFakePsiElement(PsiElement anchor, AssignmentExpression expr, @NotNull FieldReference ref) {
      super(anchor);

      myExpr = expr;
      myRef = ref;
    }

    public String getTypeName() {
      return "Constructor field";
    }

    @Override
    public Icon getIcon() {
      return null;
    }

    @Override
    @NotNull
    public String getFQN() {
      // Combines the class FQN and the property name, for example "\App\User->id".
      return getContainingClass().getFQN() + "->" + getName();
    }

    @Override
    @NotNull
    public String getNamespaceName() {
      return getContainingClass().getNamespaceName();
    }

    @Override
    public boolean isDeprecated() {
      return false;
    }

    @Override
    public boolean isInternal() {
      return false;
    }

    @Override
    public PsiElement getParent() {
      // The parent is the field reference, not the class.
      return myRef;
    }

    @Override
    public ASTNode getNameNode() {
      return myRef.getNameNode();
    }

    @Override
    @NotNull
    public String getName() {
      final String name = myRef.getName();
      return name;
    }

    @Override
    @NotNull
    public CharSequence getNameCS() {
      final String name = getName();
      return name;
    }

    @Override
    public PhpDocComment getDocComment() {
      return null;
    }

    @Override
    public void processDocs(Processor<PhpDocComment> processor) {
      // Docs come from matching members up the hierarchy, with the same inverted result as
      // PhpClassImpl.processDocs: the walk stops once the processor returns true.
      PhpClassHierarchyUtils.processSuperMembers(this, (method, subClass, baseClass) -> !processor.process(method.getDocComment()));
    }

    @Override
    @NotNull
    public PhpModifier getModifier() {
      final PhpExpression classReference = myRef.getClassReference();
      // `$this->x` and `parent::x` writes count as dynamic; any other receiver, such as `self`,
      // makes the field static.
      boolean dynamic = classReference != null && ("$this".equals(classReference.getText()) || "parent".equals(classReference.getText()));

      final PhpModifier modifier = dynamic ? PhpModifier.PUBLIC_IMPLEMENTED_DYNAMIC : PhpModifier.PUBLIC_IMPLEMENTED_STATIC;
      return modifier;
    }

    @Override
    @NotNull
    public PhpClass getContainingClass() {
      // The class is found by walking up from the field reference, with the reference itself
      // included in the check.
      final PhpClass parentOfType = PsiTreeUtil.getParentOfType(myRef, PhpClass.class, false);
      return parentOfType;
    }

    @Override
    public boolean isConstant() {
      return false;
    }

    @Override
    public PsiElement getDefaultValue() {
      return null;
    }

    @Override
    public String getDefaultValuePresentation() {
      return null;
    }

    /**
     * Always reported as a write, since these fields come only from assignments.
     */
    public boolean isWriteAccess() {
      return true;
    }

    @Override
    public PhpPsiElement getFirstPsiChild() {
      return null;
    }

    @Override
    public PhpPsiElement getNextPsiSibling() {
      return null;
    }

    @Override
    public PhpPsiElement getPrevPsiSibling() {
      return null;
    }

    @Override
    @NotNull
    public PhpType getType() {
      // The type is that of the whole assignment expression, which is what the constructor stored
      // in the field.
      final PhpType type = myExpr.getType();
      return type;
    }

    @Override
    public PsiElement getNameIdentifier() {
      return null;
    }

    @Override
    public String toString() {
      return "FakeConstructorField " + getName();
    }
  }
}
