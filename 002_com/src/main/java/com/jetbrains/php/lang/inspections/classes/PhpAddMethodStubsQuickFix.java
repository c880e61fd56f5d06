/*
 * Implements a quick fix that adds stubs for a PHP class's abstract methods. applyFix checks the
 * class and lets the user pick methods outside any write action, then edits the class inside one.
 * addMethodStubs sends ordinary methods to addMethodStub and PHPDoc methods to a magic-method
 * handler. A PhpClassReferenceResolver scans the selected methods before any insertion and imports
 * their class references into the inserted elements afterwards.
 */
package com.jetbrains.php.lang.inspections.classes;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.PhpCodeUtil;
import com.jetbrains.php.lang.actions.generation.PhpDocCreationOption;
import com.jetbrains.php.lang.actions.generation.PhpOverrideImplementMethodsHandlerBase;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.refactoring.importReferences.PhpClassReferenceResolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Quick fix registered under a fixed name, which is also its family name.
 */
public class PhpAddMethodStubsQuickFix extends PhpQuickFixBase {
  public static final String FIX_NAME = "Add method stubs";

  @NotNull
  @Override
  public String getName() {
    return FIX_NAME;
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return getName();
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement element = descriptor.getPsiElement();

    if (!(element instanceof PhpClass)) {
      return;
    }

    // A non-empty message from validateClass stops the fix before the dialog opens and is shown to
    // the user instead.
    String error = validateClass(project, (PhpClass) element);
    if (StringUtil.isNotEmpty(error)) {
      showErrorMessage(project, error, element);
      return;
    }

    // The dialog lists the abstract methods by name, and its selection also carries the PHPDoc
    // option applied to every stub.
    PhpOverrideImplementMethodsHandlerBase.MethodsToOverrideInfo methodsToImplement = PhpOverrideImplementMethodsHandlerBase
      .selectMethodsToOverride(project, getAbstractMethodsFromSuperClass((PhpClass) element), "Choose methods to implement", true);
    // A null result means no selection was returned, so the class is left unchanged.
    if (methodsToImplement == null) {
      return;
    }

    // The edits need an explicit write action because startInWriteAction returns false, which lets
    // the dialog run outside one.
    ApplicationManager.getApplication().runWriteAction(() ->
      addMethodStubs(project, (PhpClass)element, methodsToImplement.getSelectedMembers(), methodsToImplement.getDocOption()));
  }

  /**
   * Keeps only abstract entries from the class's getMethods, keyed by name. If two abstract
   * methods share a name, the one seen later replaces the earlier one.
   */
  public static Map<String, Method> getAbstractMethodsFromSuperClass(@NotNull PhpClass klass) {
    Map<String, Method> methodsToImplement = new HashMap<>();
    Collection<Method> methods = klass.getMethods();
    for (Method method : methods) {
      if (method.isAbstract()) {
        methodsToImplement.put(method.getName(), method);
      }
    }
    return methodsToImplement;
  }

  /**
   * Uses INHERIT as the PHPDoc option.
   */
  public static void addMethodStubs(@NotNull Project project, @NotNull PhpClass klass, @NotNull Collection<Method> methodsToImplement) {
    addMethodStubs(project, klass, methodsToImplement, PhpDocCreationOption.INHERIT);
  }

  public static void addMethodStubs(@NotNull Project project,
                               @NotNull PhpClass klass,
                               @NotNull Collection<Method> methodsToImplement,
                               @NotNull PhpDocCreationOption docCreationOption) {
    // Drops methods that PhpHierarchyChecksInspection says need no stub, so the filtered list may
    // be empty.
    List<Method> filteredMethodsToImplement = ContainerUtil.filter(methodsToImplement,
                                                                   method -> PhpHierarchyChecksInspection
                                                                     .shouldAddMethodStub(method, klass));

    PhpClassReferenceResolver referenceResolver = new PhpClassReferenceResolver();
    // References are gathered from the source methods before stubs are built so that
    // importReferences can add matching use statements for the copies.
    referenceResolver.processElements(filteredMethodsToImplement);

    List<PsiElement> insertedStubs = new ArrayList<>();
    PhpImplementCallMagicMethodsHandler magicMethodsHandler = null;
    // Stubs are inserted in source order because each one is placed after those already added.
    for (Method method : orderMethodsAsInOriginalFiles(filteredMethodsToImplement)) {
      // PHPDoc methods get no body of their own; the handler is created only when the first one
      // appears, and it collects them for one class-doc update.
      if (method instanceof PhpDocMethod) {
        if (magicMethodsHandler == null) {
          magicMethodsHandler = new PhpImplementCallMagicMethodsHandler(project, klass);
        }
        //noinspection unchecked
        magicMethodsHandler.addDocMethod((PhpDocMethod)method);
      }
      else {
        PsiElement inserted = addMethodStub(klass, method, docCreationOption);
        if (inserted != null) insertedStubs.add(inserted);
      }
    }

    // Class-doc and __call changes are made once after the loop, and any elements they return also
    // take part in the import pass.
    if (magicMethodsHandler != null) {
      PsiElement docComment = magicMethodsHandler.updateClassDoc();
      if (docComment != null) insertedStubs.add(docComment);

      PsiElement overridenMethodCall = magicMethodsHandler.overrideCallMethodIfNeeded();
      if (overridenMethodCall != null) insertedStubs.add(overridenMethodCall);
    }

    // The assert documents that a class is expected to have a scope that can hold use statements.
    PhpPsiElement scopeHolder = PhpCodeInsightUtil.findScopeForUseOperator(klass);
    assert scopeHolder != null;
    referenceResolver.importReferences(scopeHolder, insertedStubs);
  }

  @Nullable
  private static PsiElement addMethodStub(PhpClass klass, Method method, PhpDocCreationOption option) {
    PsiElement insertedMethod = null;
    String template = PhpCodeUtil.createOverridingMethodText(klass, method, option);
    PhpClass container = PhpCodeUtil.createClassFromMethodTemplate(klass, klass.getProject(), template);

    if (container != null) {
      // Physically add method comment and body to class structure
      for (PsiElement childElement = container.getFirstPsiChild(); childElement != null; childElement = childElement.getNextSibling()) {
        ASTNode childNode = childElement.getNode();
        if (childNode != null) {
          if (childElement instanceof PhpDocComment) {
            // The doc comment is added before the method in the same loop, so it lands directly
            // above the stub.
            klass.addBefore(childElement, klass.getLastChild());
          }
          if (childNode.getElementType() == PhpStubElementTypes.CLASS_METHOD) {
            insertedMethod = klass.addBefore(childElement, klass.getLastChild());
          }
        }
      }
    }
    return insertedMethod;
  }

  /**
   * Sorts a copy, so the caller's collection is untouched. Methods in the same file are ordered by
   * text offset, for example 40 before 120. Methods in different files are ordered by file name,
   * for example A.php before B.php.
   */
  public static Collection<Method> orderMethodsAsInOriginalFiles(Collection<Method> members) {
    members = new ArrayList<>(members);
    Collections.sort((List<Method>)members, (o1, o2) -> {
      PsiElement psiElement = (PsiElement)o1.getOriginalElement();
      PsiElement psiElement2 = (PsiElement)o2.getOriginalElement();

      PsiFile containingFile = psiElement.getContainingFile();
      PsiFile containingFile2 = psiElement2.getContainingFile();
      if (containingFile == containingFile2) {
        return psiElement.getTextOffset() - psiElement2.getTextOffset();
      }
      return containingFile.getName().compareTo(containingFile2.getName());
    });
    return members;
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }
}
