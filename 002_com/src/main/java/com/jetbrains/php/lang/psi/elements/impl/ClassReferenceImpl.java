/*
 * Resolves PHP class references, as in new expressions, type hints, doc types and use statements,
 * to classes, interfaces, traits, constructors and namespaces. resolveLocal searches the file's
 * top-level definitions under namespace plus name, keeping classes and class-style use imports.
 * resolveGlobal first binds self, static and parent to the enclosing class, then follows a use
 * import to its target name, and falls back to the PhpIndex by FQN; in a new expression it can
 * return a class's own constructor in place of the class. getFQN, resolveLocalType and
 * isReferenceTo build on these lookups. isInForeignFunction stops self, static and parent from
 * binding to a class when the reference sits in a plain function.
 */
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.completion.ClassUsageContext;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeSignatureKey;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ClassReferenceImpl extends PhpReferenceImpl implements ClassReference {

  /**
   * getNameNode returns the first child of any of these token types, so a variable, static or
   * array keyword can serve as the name as well as an identifier.
   */
  private static final TokenSet NAME_TOKENS = TokenSet.create(new IElementType[]{PhpTokenTypes.IDENTIFIER, PhpTokenTypes.VARIABLE, PhpTokenTypes.kwSTATIC, PhpTokenTypes.kwARRAY});

  public ClassReferenceImpl(final ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Visitors that are not PHP-aware still reach this node through visitElement.
    if (visitor instanceof PhpElementVisitor) {
      ((PhpElementVisitor)visitor).visitPhpClassReference(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  @Override
  @NotNull
  public String getSignature() {

    String className = getFQN();
    // Special names take the containing class: parent becomes the superclass FQN, or the literal
    // "0" inside a trait, and any other special name becomes the class's own FQN; without a
    // containing class the name becomes empty.
    if (PhpLangUtil.isClassNameSpecial(className)) {
      PhpClass phpClass = PhpClassImpl.getContainingClass(this);
      className = phpClass != null ?
        "parent".equalsIgnoreCase(className) ?
        (phpClass.isTrait() ? "0" : phpClass.getSuperFQN()) :
        phpClass.getFQN() : "";
    }
    String signature = PhpTypeSignatureKey.CLASS.sign(className);
    assert signature != null;
    return signature;
  }

  @Override
  @NotNull
  public Collection<? extends PhpNamedElement> resolveGlobal(final boolean incompleteCode) {
    String name = getName();
    String namespaceName = getNamespaceName();

    // newToClassOnly is false here, so in a new expression a constructor the class declares itself
    // replaces the class in the result; incompleteCode is not used.
    Collection<? extends PhpNamedElement> found = resolveGlobal(this, name, namespaceName, false);
    assert found != null;

    return found;
  }

  public static Collection<? extends PhpNamedElement> resolveGlobal(final PhpReference ref, String name, String namespaceName,
                                                                    final boolean newToClassOnly) {
    // A set, so a target reached through several routes appears once.
    Set<PhpNamedElement> result = new THashSet();
    final PhpIndex phpIndex = PhpIndex.getInstance(ref.getProject());


    // A null or empty name resolves to nothing, before any other lookup.
    if (StringUtil.isEmpty(name)) {
      return Collections.emptySet();
    }

    Collection<PhpClass> classes = new ArrayList<>();

    // Inside a plain function self, static and parent are not tied to a class and go through
    // ordinary name lookup below.
    final boolean foreign = isInForeignFunction(ref);
    // self and static are compared case-sensitively, while parent below is compared ignoring case.
    if (!foreign && ("self".equals(name) || "static".equals(name))) {
      PhpClass phpClass = PsiTreeUtil.getParentOfType(ref, PhpClass.class);

      if (phpClass != null) {
        classes.add(phpClass);

      }


    }
    else if (!foreign && "parent".equalsIgnoreCase(name)) {
      PhpClass phpClass = PsiTreeUtil.getParentOfType(ref, PhpClass.class);

      if (phpClass != null) {
        // In a trait the parent is not fixed, so every class from getNestedTraitUsages is a
        // candidate; filling result also stops the index lookup further down.
        if (phpClass.isTrait()) {
          final Collection<PhpClass> traitUsagesByName = phpIndex.getNestedTraitUsages(phpClass, null);
          result.addAll(traitUsagesByName);
        }
        else if (phpClass.getSuperFQN() != null) {
          final PhpClass superClass = phpClass.getSuperClass();
          if (superClass != null) {
            name = superClass.getName();
            namespaceName = superClass.getNamespaceName();
          }
        }
      }
    }

    PsiElement parent = ref.getParent();
    final boolean instantiation = parent instanceof NewExpression;

    // A matching use import redirects name and namespace to its target, and if several match the
    // last one iterated wins; a class declared at top level in this file is taken directly.
    final Set<? extends PhpNamedElement> locals = resolveLocal(ref, name, namespaceName);
    for (PhpNamedElement local : locals) {
      if (local instanceof PhpUse) {
        final PhpReference reference = ((PhpUse)local).getTargetReference();
        if (reference != null) {
          name = reference.getName();
          namespaceName = reference.getNamespaceName();
        }
      }
      else if (local instanceof PhpClass) {
        classes.add((PhpClass) local);
      }
    }

    // The index is asked only when nothing was found yet. Interfaces and traits go straight into
    // result, while classes still pass through the constructor step below.
    if (result.isEmpty() && classes.isEmpty() && name != null) {
      String fqn = PhpLangUtil.toFQN(PhpLangUtil.concat(namespaceName, name));

      result.addAll(phpIndex.getInterfacesByFQN(fqn));
      result.addAll(phpIndex.getTraitsByFQN(fqn));

      classes = phpIndex.getClassesByFQN(fqn);

      // When \object is written as a parameter, return, doc or field type and
      // isSpecialPrimitiveType does not claim it, the classes found are replaced by the helper
      // namespace's object class.
      if (
        (parent instanceof Parameter ||
         parent instanceof PhpReturnType ||
         ref instanceof PhpDocType || PhpPsiUtil.isOfType(parent, PhpElementTypes.CLASS_FIELDS)) &&
        "\\object".equalsIgnoreCase(fqn) && !PhpLangUtil.isSpecialPrimitiveType(fqn, ref.getProject())
        ) {

        classes = PhpIndex.getInstance(ref.getProject()).getClassesByFQN("\\___PHPSTORM_HELPERS\\object");
      }
    }


    for (PhpClass klass : classes) {
      // In a new expression a constructor declared by the class itself is the target; an inherited
      // constructor, or none, gives the class. A constructor whose getContainingClass is null adds
      // nothing.
      if (!newToClassOnly && instantiation) {
        Method constructor = klass.getConstructor();
        if (constructor != null) {
          PhpClass containingClass = constructor.getContainingClass();
          if (containingClass != null) {
            if (constructor.getContainingClass() == klass) {
              result.add(constructor);
            }
            else {
              result.add(klass);
            }
          }
        }
        else {
          result.add(klass);
        }
      }
      else {
        result.add(klass);
      }
    }

    // In a non-trait use statement the name may denote a namespace, so namespaces are added,
    // looked up by the reference's own names rather than ones rewritten above.
    if (parent instanceof PhpUse && !((PhpUse) parent).isTraitImport()) {
      result.addAll(phpIndex.getNamespacesByName(ref.getNamespaceName() + ref.getName()));
    }


    return PhpReferenceImpl.extendedResolve2(ref, result);
  }

  @NotNull
  @Override
  public Collection<? extends PhpNamedElement> resolveLocal() {
    Collection<? extends PhpNamedElement> found = resolveLocal(this);
    assert found != null;

    return found;
  }

  @NotNull
  @Override
  public PhpType resolveLocalType() {
    PhpType type = new PhpType();
    final boolean foreign = isInForeignFunction(this);

    if (!foreign) {
      final PhpClass phpClass = PhpClassImpl.getContainingClass(this);

      if (phpClass != null) {
        if (PhpLangUtil.isParentReference(this)) {
          type.add(phpClass.getSuperFQN());
        }
        else if (PhpLangUtil.isSelfReference(this)) {
          // A named class referred to as self outside a new expression gets the #S-prefixed FQN;
          // an anonymous class or new self uses the class's own getType.
          if (!phpClass.isAnonymous() && !(getParent() instanceof NewExpression)) {
            type.add("#S" + phpClass.getFQN());
          }
          else {
            type.add(
              phpClass.getType());
          }
        }
        else if (PhpLangUtil.isStaticReference(this)) {
          // static gives the #S-prefixed FQN for named classes and getType only for anonymous
          // ones, with no new-expression exception as self has.
          if (phpClass.isAnonymous()) {
            type.add(phpClass.getType());
          }
          else {
            type.add("#S" + phpClass.getFQN());
          }
        }
      }
    }

    if (type.isEmpty()) {
      type.add(getFQN());
    }

    assert type != null;

    return type;
  }

  public static Collection<? extends PhpNamedElement> resolveLocal(final @NotNull ClassReference classReference) {

    // A fully qualified reference never matches locally, which leads getFQN to build its result
    // from the name as written.
    if (classReference.isAbsolute()) return Collections.emptySet();

    String name = classReference.getName();

    return resolveLocal(classReference, name, classReference.getNamespaceName());
  }

  public static Set<? extends PhpNamedElement> resolveLocal(final PhpReference ref, String name, String currentNamespace) {
    if (name == null) {
      return Collections.emptySet();
    } else {
      final boolean foreign = isInForeignFunction(ref);
      // self, static and $this give the containing class. Without one, a reference inside a doc
      // method type uses the class owning that doc comment, or nothing if the owner is not a
      // class.
      if (!foreign && ("self".equals(name) || "static".equals(name) || "$this".equals(name))) {
        PhpClass phpClass = PhpClassImpl.getContainingClass(ref);

        if (phpClass != null) {
          return Collections.singleton(phpClass);
        }
        else {
          if (PhpPsiUtil.isOfType(ref.getParent(), PhpDocElementTypes.phpDocMethodType)) {
            final PhpDocComment comment = (PhpDocComment)PhpPsiUtil.getParentByCondition(ref, true, PhpDocComment.INSTANCEOF);
            if (comment != null) {
              final PsiElement owner = comment.getOwner();
              return owner instanceof PhpClass ? Collections.singleton((PhpClass)owner) : Collections.emptySet();
            }
          }
        }
      }
    }

    Set<PhpNamedElement> result = new THashSet();
    String immediateNS = ref.getImmediateNamespaceName();
    // A name with a leading backslash namespace that mayBeReferenceToUserDefinedClass rejects, or
    // a name inside an import, skips use imports so only class declarations can match.
    boolean referenceIsFqn = immediateNS.length() > 0 &&
                             immediateNS.charAt(0) == '\\' &&
                             !PhpLangUtil.mayBeReferenceToUserDefinedClass(immediateNS + name, ref.getProject());
    boolean skipUses = referenceIsFqn || PhpReferenceImpl.isImport(ref);
    // The key is plain concatenation, so currentNamespace \App\ and name Foo look up \App\Foo in
    // the file's top-level definitions map.
    String fqn = currentNamespace + name;
    PsiFile file = ref.getContainingFile();

    if (file instanceof PhpFile) {
      final MultiMap<String, PhpNamedElement> map = ((PhpFile) file).getTopLevelDefs();
      final Collection<PhpNamedElement> its = map.get(fqn);
      for (PhpNamedElement it : its) {
        // Function and constant imports share the map but are dropped, since only class-like
        // targets are wanted.
        if (it instanceof PhpClass || (it instanceof PhpUse && !skipUses && !PhpUseImpl.isOfFunction((PhpUse) it) && !PhpUseImpl.isOfConst((PhpUse) it))) {
          result.add(it);
        }
      }
    }

    return result;
  }

  private static boolean isInForeignFunction(PhpReference ref) {
    // The nearest enclosing Function decides, so a closure nested in a plain function counts as
    // not foreign.
    final Function f = PsiTreeUtil.getParentOfType(ref, Function.class);

    return f != null &&
           !(f instanceof Method) &&
           !f.isClosure();
  }

  @Override
  public ASTNode getNameNode() {
    return getNode().findChildByType(NAME_TOKENS);
  }

  @Override
  public PsiElement handleElementRename(@NotNull String name) throws IncorrectOperationException {

    // No change is made when there is no name node or the name is already equal.
    ASTNode nameNode = getNameNode();
    if (nameNode != null && !name.equals(getName())) {
      // A throwaway constant reference built from the new name supplies a ready token, which
      // replaces the old one in this tree; the reference node itself is kept and returned.
      ConstantReference constantReference = PhpPsiElementFactory.createConstantReference(getProject(), name);
      ASTNode newNameNode = constantReference.getNameNode();
      assert newNameNode != null;

      nameNode.getTreeParent().replaceChild(nameNode, newNameNode);
    }

    return this;
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    // A named target only renames the last segment; any namespace qualifier stays as written.
    if (isReferenceTo(element)) return this;

    if (element instanceof PsiNamedElement) {
      return handleElementRename(((PsiNamedElement)element).getName());
    }

    return this;
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    // may be a common rule for all PhpReferences?
    if ((element instanceof Method) &&
        getParent() instanceof NewExpression &&
        ((Method)element).getMethodType(false) == Method.MethodType.CONSTRUCTOR) {

      // A constructor counts when the resolved class has it, its own or inherited through its
      // hierarchy. It also counts when resolution gives the method directly.
      PsiElement target = resolve();
      // Once the resolved target is a class or method, the answer is final, even if false; other
      // targets fall through to the general checks below.
      if (target instanceof PhpClass) {
        return ((PhpClass)target).getConstructor() == element;
      }
      else if (target instanceof Method) {
        return target == element;
      }
    }
    if (element instanceof PhpClass || element instanceof Method  || element instanceof PhpNamespace || element instanceof PhpUse) {
      if (element instanceof PhpClass) {
        PhpClass c = (PhpClass) element;

        // Classes match by name comparison through equalsClassNames before any resolution is run.
        String fqn = getFQN();
        if (fqn != null && PhpLangUtil.equalsClassNames(fqn, c.getFQN())) {
          return true;
        }
      }

      // a use statement is what the name is written with, not what it resolves to
      final ResolveResult[] results = element instanceof PhpUse ? PsiElementResolveResult.createResults(resolveLocal()) : multiResolve(false);

      // Any valid result identical to element makes this a reference to it.
      boolean isReference = false;

      for (ResolveResult result : results) {
        if (result.isValidResult() && result.getElement() == element) {
          isReference = true;
          break;
        }
      }

      if (isReference) {
        return true;
      }
    }

    return false;
  }

  @NotNull
  @Override
  public ClassUsageContext getUsageContext() {
    // Each flag depends only on the direct parent's element type.
    final ClassUsageContext context = new ClassUsageContext(false);

    final PsiElement parent = getParent();
    if (PhpPsiUtil.isOfType(parent, PhpElementTypes.INSTANCEOF_EXPRESSION)) {
      context.setInInstanceof(true);
    }

    if (PhpPsiUtil.isOfType(parent, PhpElementTypes.EXTENDS_LIST)) {
      context.setInExtends(true);
    }

    if (PhpPsiUtil.isOfType(parent, PhpElementTypes.IMPLEMENTS_LIST)) {
      context.setInImplements(true);
    }

    if (PhpPsiUtil.isOfType(parent, PhpElementTypes.NEW_EXPRESSION)) {
      context.setInNew(true);
    }

    // A use statement whose grandparent is a class declaration counts as a use inside a class
    // body; parent.getParent() must be non-null here.
    if (PhpPsiUtil.isOfType(parent, PhpStubElementTypes.USE)
        && PhpPsiUtil.isOfType(parent.getParent().getParent(), PhpStubElementTypes.CLASS)
    ) {
      context.setInClassUse(true);
    }

    assert context != null;

    return context;
  }

  @Nullable
  @Override
  public String getFQN() {
    final Collection<? extends PhpNamedElement> elements = resolveLocal(this);

    // Exactly one local match gives its FQN; with none or several the name is rebuilt from text.
    if (elements.size() == 1) {
      return elements.iterator().next().getFQN();
    }

    String className = getName();
    if (StringUtil.isEmpty(className)) {
      return null;
    }

    // Special names are returned unqualified; otherwise namespace and name are concatenated, so if
    // getNamespaceName returns \App\ and the name is Foo, the result is \App\Foo.
    return PhpLangUtil.isClassNameSpecial(className) ? className : getNamespaceName() + className;
  }


}
