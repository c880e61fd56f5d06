/*
 * Moves the selected methods and fields from one PHP class to another and rewrites each reference
 * kept by findReferences so that it reaches the member through the target class. preprocessUsages
 * gathers conflicts and the set of files that will change. performMainRefactoring then calls
 * performRefactoring, which rewrites the usages first and only afterwards moves the members as
 * public, and finally optimizes imports in the gathered files. Each rewritten reference gets its
 * qualifier from importClassAndGetName: self when the usage is inside the target or inside a moved
 * method, a retargeted existing alias, or a name from an existing or newly inserted use statement.
 * Instance calls written with -> become :: calls, and moving out of a trait also removes trait use
 * rules that contain references to moved methods.
 */
package com.jetbrains.php.refactoring.move.member;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewBundle;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.codeInsight.PhpTargetElementEvaluator;
import com.jetbrains.php.lang.PhpCallbackReferenceBase;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocRef;
import com.jetbrains.php.lang.documentation.phpdoc.psi.impl.PhpDocRefImpl;
import com.jetbrains.php.lang.intentions.PhpReplaceWithAliasIntention;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpGroupUseElement;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.ParenthesizedExpression;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpTraitUseRule;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.refactoring.PhpAliasImporter;
import com.jetbrains.php.refactoring.PhpBaseRefactoringProcessor;
import com.jetbrains.php.refactoring.PhpMoveClassMemberBase;
import com.jetbrains.php.refactoring.move.statistics.PhpMoveRefactoringUsageCollector;

import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Class for moving class members (methods and fields) from one class to another
 */
public class PhpMoveMemberProcessor extends PhpBaseRefactoringProcessor {
  /**
   * Members to move, held as the caller's collection; performMainRefactoring copies it into a list
   * before moving.
   */
  @NotNull protected final Collection<PhpClassMember> mySelectedMembers;
  @NotNull protected PhpClass myFromClass;
  @NotNull protected PhpClass myTargetClass;
  /**
   * Filled by preprocessUsages and read by performMainRefactoring, which optimizes imports only in
   * the files gathered here.
   */
  @NotNull protected Set<PsiFile> affectedFiles;

  protected PhpMoveMemberProcessor(@NotNull final Project project,
                                   @NotNull final PhpClass fromClazz,
                                   @NotNull final PhpClass targetClazz,
                                   @NotNull final Collection<PhpClassMember> selectedMemberInfos) {
    super(project);
    myFromClass = fromClazz;
    myTargetClass = targetClazz;
    mySelectedMembers = selectedMemberInfos;
    // Starts empty; a hash set, so a file holding several usages is recorded once.
    affectedFiles = new THashSet<>();
  }

  @Override
  protected boolean preprocessUsages(@NotNull Ref<UsageInfo[]> ref) {
    final UsageInfo[] usages = ref.get();
    // One conflicts object collects the results of all checks, so showConflicts can present them
    // together at the end.
    final PhpMoveMemberConflicts conflicts = new PhpMoveMemberConflicts(mySelectedMembers, myFromClass, myTargetClass);
    conflicts.checkAlreadyDefinedMembers(myTargetClass);
    conflicts.checkFinalMethods(myTargetClass);
    conflicts.checkUsagesForConflicts(usages);

    for (UsageInfo usageInfo : usages) {
      affectedFiles.add(usageInfo.getFile());
    }
    // The source and target files are added even when there are no usages, because moving the
    // members edits both.
    affectedFiles.add(myFromClass.getContainingFile());
    affectedFiles.add(myTargetClass.getContainingFile());

    // Returning false here ends the refactoring before any conflict dialog if some affected file
    // cannot be made writable.
    if (!CommonRefactoringUtil.checkReadOnlyStatusRecursively(myProject, affectedFiles, true)) return false;

    // Only methods have bodies whose internal references can break after the move; fields are
    // skipped.
    for (final PhpClassMember member : mySelectedMembers) {
      if (member instanceof Method) {
        conflicts.checkInternalReferences((Method)member);
      }
    }

    return showConflicts(conflicts.getConflicts(), usages);
  }

  @Override
  @NotNull
  protected UsageViewDescriptor createUsageViewDescriptor(UsageInfo @NotNull [] usages) {
    return new UsageViewDescriptor() {
      @Override
      public PsiElement @NotNull [] getElements() {
        // The preview lists the moved members themselves as the processed elements.
        final PsiElement[] elements = PsiUtilCore.toPsiElementArray(mySelectedMembers);
        return elements;
      }

      @Override
      public String getProcessedElementsHeader() {
        return PhpBundle.message("refactoring.move.members.preview.header");
      }

      @Override
      @NotNull
      public String getCodeReferencesText(int usagesCount, int filesCount) {
        final String s = PhpBundle.message("refactoring.make.method.static.references.to.be.changed",
                                           UsageViewBundle.getReferencesString(usagesCount, filesCount));
        return s;
      }
    };
  }

  /**
   * Searches all references to the member and keeps only member references, PHPDoc element
   * references and callback references; any other reference kind is dropped and never rewritten.
   */
  public static Collection<PsiReference> findReferences(final PsiElement member) {
    final Collection<PsiReference> calls = ReferencesSearch.search(member).findAll();
    Collection<PsiReference> filteredCalls = new ArrayList<>(calls.size());
    for (PsiReference c : calls) {
      if (
        c instanceof MemberReference ||
        c instanceof PhpDocRefImpl.PhpDocElementReference ||
        c instanceof PhpCallbackReferenceBase
      ) {
        filteredCalls.add(c);
      }
    }
    return filteredCalls;
  }

  /**
   * Looks in selected members for calls and constant usages and return founded usages.
   */
  protected UsageInfo @NotNull [] findUsages() {
    return findUsages(mySelectedMembers);
  }

  /**
   * Looks in given members for calls and constant usages and return founded usages.
   */
  public static UsageInfo @NotNull [] findUsages(Collection<PhpClassMember> members) {
    final List<UsageInfo> result = new ArrayList<>();

    // Usages keep member order, then search order; a reference found for two members would appear
    // twice.
    for (PhpClassMember member : members) {
      final Collection<PsiReference> calls = findReferences(member);
      for (final PsiReference c : calls) {
        final PsiElement element = c.getElement();
        // The usage covers the whole reference element, which processUsages later replaces as a
        // unit.
        result.add(new UsageInfo(element));
      }
    }

    final UsageInfo[] infos = result.toArray(UsageInfo.EMPTY_ARRAY);
    return infos;
  }

  /**
   * Nearest enclosing PhpClass, or null for code outside any class.
   */
  public static PhpClass getClass(PsiElement ref) {
    return (PhpClass)PhpPsiUtil.getParentByCondition(ref, PhpClass.INSTANCEOF);
  }

  /**
   * In case the move refactoring is launched on trait - remove trait's element, if they used in another element of trait
   *
   * @param usages - trait's class members usages
   */
  private static void processTraitMembers(final UsageInfo[] usages) {
    // Only method references are examined; for each, the nearest enclosing named element is
    // checked for being a trait use rule.
    for (UsageInfo usage : usages) {
      PhpPsiElement element = (PhpPsiElement)usage.getElement();
      if (element instanceof MethodReference) {
        PhpNamedElement namedElement = (PhpNamedElement)PhpPsiUtil.getParentByCondition(element, false, PhpNamedElement.INSTANCEOF);
        if (namedElement instanceof PhpTraitUseRule) {
          PhpTraitUseRule rule = (PhpTraitUseRule)namedElement;
          PhpUseList traitUseList = (PhpUseList)PhpPsiUtil.getParentByCondition(namedElement, false, PhpUseList.INSTANCEOF);
          if (traitUseList != null) {
            // The rule node is removed from its use list directly through the AST.
            traitUseList.getNode().removeChild(rule.getNode());
          }
        }
      }
    }
  }

  @Override
  protected void performMainRefactoring(UsageInfo @NotNull [] usages) {
    // Passes a copy of the selected members, so the shared collection is not touched by the move.
    performRefactoring(myProject, usages, new ArrayList<>(mySelectedMembers), myTargetClass, myFromClass);
    optimizeImports(affectedFiles);
    // Reports completion to usage statistics under the move.static.members key.
    PhpMoveRefactoringUsageCollector.triggerMoveRefactoringFinished(myProject, "move.static.members");
  }

  public static void performRefactoring(final Project project,
                                        UsageInfo @NotNull [] usages,
                                        final List<PhpClassMember> members,
                                        final PhpClass targetClass,
                                        final PhpClass fromClass) {
    // Usages are rewritten while the members are still at their original place;
    // targetCanBeReferencedAsSelf tests whether the method enclosing a usage is in members, which
    // relies on those original elements. Moved members are then made public.
    processUsages(project, usages, fromClass, members, targetClass);
    PhpMoveClassMemberBase.getInstance(targetClass, false).move(members, PhpModifier.Access.PUBLIC, true);
  }

  private static void processUsages(Project project, UsageInfo @NotNull [] usages, PhpClass fromClass, List<PhpClassMember> members,
                                    final PhpClass targetClass) {
    for (UsageInfo usage : usages) {
      // Usages whose element is gone are skipped.
      PhpPsiElement usageElement = (PhpPsiElement)usage.getElement();
      if (usageElement == null) {
        continue;
      }
      // The name is resolved before the element kind is known, so an import may be added or an
      // alias retargeted even for a usage that is later left unchanged.
      String name = importClassAndGetName(usageElement, targetClass, members);
      if (usageElement instanceof PhpDocRef) {
        replaceDocReference((PhpDocRef)usageElement, name);
      }
      else if (usageElement instanceof MemberReference) {
        // The first child is the qualifier, such as $obj, Foo or (new Foo()), and the sibling is
        // the operator after it.
        PsiElement firstChild = usageElement.getFirstChild();
        PsiElement sibling = PhpPsiUtil.getNextSiblingIgnoreWhitespace(firstChild, true);
        if (sibling == null) {
          continue;
        }

        // When the qualifier is a parenthesized new expression, a separate statement built from
        // the class name alone, for example new Foo();, is inserted before the statement holding
        // the usage, so an object is still created once the call goes through the target class.
        if (firstChild instanceof ParenthesizedExpression) {
          PhpPsiElement arg = ((ParenthesizedExpression)firstChild).getArgument();
          if (arg instanceof NewExpression) {
            ClassReference classReference = ((NewExpression)arg).getClassReference();
            assert classReference != null;
            Statement newClassStatement = PhpPsiElementFactory.createStatement(project, "new " + classReference.getName() + "();");
            PsiElement elementStatement = PhpPsiUtil.getParentByCondition(usageElement, true, Statement.INSTANCEOF);
            if (elementStatement != null) {
              PsiElement prevStatement = elementStatement.getPrevSibling();
              // Adding after the previous sibling puts the new statement directly ahead of the
              // enclosing statement.
              elementStatement.getParent().addAfter(newClassStatement, prevStatement);
            }
          }
        }

        // Only qualifiers followed by -> or :: are rewritten; anything else keeps its text.
        if (PhpPsiUtil.isOfType(sibling, PhpTokenTypes.ARROW)
            || PhpPsiUtil.isOfType(sibling, PhpTokenTypes.SCOPE_RESOLUTION)) {
          String elementText = usageElement.getText();
          int restTextOffset = sibling.getTextRange().getEndOffset();
          int startOffset = firstChild.getTextRange().getStartOffset();
          // Offsets are made relative to the element start. Example: for $obj->foo($x) with name
          // Target, the prefix is $obj-> and restText is foo($x).
          final String restText = elementText.substring(restTextOffset - startOffset);

          // Replaces the qualifier text inside the prefix only, so $obj-> becomes Target->, and
          // after the arrow swap Target::, giving Target::foo($x).
          String newReferenceText = elementText.substring(0, restTextOffset - startOffset).replace(firstChild.getText(), name);
          if (PhpPsiUtil.isOfType(sibling, PhpTokenTypes.ARROW)) {
            newReferenceText = newReferenceText.replaceFirst("->", "::");
          }
          // The <?php prefix makes the text parse as PHP code, and the first MemberReference
          // parsed becomes the replacement.
          usageElement.replace(PhpPsiElementFactory.createFirstFromText(project, MemberReference.class, "<?php " + newReferenceText + restText));
        }
      }
    }
    // if move from trait, remove trait usage element
    if (fromClass.isTrait()) {
      processTraitMembers(usages);
    }
  }

  @NotNull
  public static String importClassAndGetName(PhpPsiElement usageElement, PhpClass targetClass, List<PhpClassMember> members) {
    // Order of preference: self, then reuse of an alias used only for this member, then an
    // imported or qualified name.
    if (targetCanBeReferencedAsSelf(usageElement, targetClass, members)) {
      // self inside the target class
      return "self";
    }
    if (usageElement instanceof MemberReference) {
      String importedClassName = importTargetClassInsteadOfOwnAndGetName(targetClass, (MemberReference)usageElement);
      if (importedClassName != null) {
        return importedClassName;
      }
    }
    return addImportStatementAndGetName(usageElement, targetClass, PhpGroupUseElement.PhpUseKeyword.CLASS);
  }

  public static boolean targetCanBeReferencedAsSelf(PhpPsiElement usageElement, PhpClass targetClass, List<PhpClassMember> members) {
    PhpClass containingClass = getClass(usageElement);
    // Equivalence is checked through the PSI manager rather than by identity.
    if (containingClass != null && containingClass.getManager().areElementsEquivalent(containingClass, targetClass)) {
      return true;
    }
    if (usageElement instanceof MemberReference) {
      // Second case: a self:: reference inside one of the moved methods keeps working as self,
      // because that method ends up in the target class.
      Method containingMethod = (Method)PhpPsiUtil.getParentByCondition(usageElement, Method.INSTANCEOF);
      if (containingClass != null && members.contains(containingMethod) &&
          "self".equalsIgnoreCase(((MemberReference)usageElement).getClassReference().getName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Rewrites only PHPDoc references of the form identifier::member; a bare identifier or any other
   * shape is left as is.
   */
  public static void replaceDocReference(@NotNull PhpDocRef usageElement, @NotNull String className) {
    PsiElement firstChild = usageElement.getFirstChild();
    PsiElement sibling = PhpPsiUtil.getNextSiblingIgnoreWhitespace(firstChild, true);
    if (sibling == null) {
      return;
    }

    if (PhpPsiUtil.isOfType(firstChild, PhpDocTokenTypes.DOC_IDENTIFIER) && PhpPsiUtil.isOfType(sibling, PhpDocTokenTypes.DOC_STATIC)) {
      // The identifier length marks where the class part ends, for example 3 for Foo::bar.
      replaceDocReferenceToOffset(usageElement.getProject(), usageElement, className, firstChild.getTextRange().getLength());
    }
  }

  /**
   * endOffset is a length counted from the start of the reference text, not a file offset.
   */
  public static void replaceDocReferenceToOffset(Project project, PhpDocRef ref, String name, int endOffset) {
    String referenceString = ref.getText();
    // Example: "Foo::bar" with endOffset 3 and name "Bar" becomes "Bar::bar". Only the prefix up to
    // endOffset is replaced.
    referenceString = name + referenceString.substring(endOffset);
    // The new reference is parsed out of a throwaway @see doc comment, because a doc reference
    // only exists inside a doc comment.
    ref.replace(
      PhpPsiElementFactory.createPhpPsiFromText(project, PhpDocRef.class, "/** @see " + referenceString + "  */\n"));
  }

  @Nullable
  private static String importTargetClassInsteadOfOwnAndGetName(@NotNull PhpClass targetClass, @NotNull MemberReference reference) {
    // Qualifiers that are not class references, such as variables, give null here and fall through
    // to a normal import.
    ClassReference classReference = ObjectUtils.tryCast(reference.getClassReference(), ClassReference.class);
    PhpUse targetAliasUse = classReference != null ? PhpTargetElementEvaluator.getElementByReference(classReference) : null;

    if (targetAliasUse == null) {
      return null;
    }
    final String referenceName = reference.getName();
    // Compared ignoring case, as PHP member names are case-insensitive. If no references to the
    // alias are collected, allMatch yields true and the alias is retargeted.
    boolean aliasReferencedOnlyToMovedMember =
      PhpCodeInsightUtil.collectReferencesToAlias(targetAliasUse).stream()
                        .map(r -> r.getElement().getParent())
                        .allMatch(r -> r instanceof MemberReference && StringUtil.equalsIgnoreCase(((MemberReference)r).getName(),
                                                                                                   referenceName));

    if (!aliasReferencedOnlyToMovedMember) {
      return null;
    }

    // The use statement itself now points to the target class, so every call through the alias
    // follows the member without touching call sites.
    replaceTargetReference(targetAliasUse, targetClass.getPresentableFQN());

    return targetAliasUse.getName();
  }

  @NotNull
  public static String addImportStatementAndGetName(@NotNull PhpPsiElement usage,
                                                    @NotNull PhpNamedElement target,
                                                    @NotNull PhpGroupUseElement.PhpUseKeyword keyword) {
    // The scope is where a use statement would go, typically the enclosing namespace or file.
    PhpPsiElement scopeForUseOperator = PhpCodeInsightUtil.findScopeForUseOperator(usage);
    String targetFQN = target.getFQN();
    if (scopeForUseOperator != null) {
      String qualifiedName = PhpCodeInsightUtil.createQualifiedName(scopeForUseOperator, targetFQN);
      // A name that is not fully qualified already resolves from this scope, for example through
      // an existing import, so it is used without adding anything.
      if (!PhpLangUtil.isFqn(qualifiedName)) {
        return qualifiedName;
      }
    }
    // Flattens all use declarations in the scope, including group use members, to search for an
    // existing import.
    final List<PhpUse> declarations =
      PhpCodeInsightUtil.collectImports(scopeForUseOperator).stream()
        .flatMap(use -> StreamEx.of(use.getDeclarations()))
        .collect(Collectors.toList());
    // An existing import counts only if both the FQN and the use keyword match; its name, possibly
    // an alias, is returned.
    final PhpUse targetUse = ContainerUtil.find(declarations,
                                                declaration -> PhpLangUtil.equalsClassNames(declaration.getFQN(), targetFQN) &&
                                                               StringUtil.equals(PhpGroupUseElement.getKeyword(declaration, null),
                                                                                 keyword.getValue()));
    if (targetUse != null) {
      return targetUse.getName();
    }
    // When the short name is free in the scope, a plain use statement is added and the short name
    // returned; nullize passes null instead of an empty keyword value.
    if (PhpCodeInsightUtil.canImport(scopeForUseOperator, targetFQN, keyword)) {
      PhpAliasImporter.insertUseStatementWithKeyword(StringUtil.nullize(keyword.getValue()), targetFQN, null, scopeForUseOperator);
      return target.getName();
    }
    // Otherwise the short name would clash, so a unique alias is generated and imported with use
    // ... as alias.
    final String nameAlias = PhpReplaceWithAliasIntention.createUniqueClassAliasName(scopeForUseOperator, target.getName(), keyword);
    PhpAliasImporter.insertUseStatementWithKeyword(StringUtil.nullize(keyword.getValue()), targetFQN, nameAlias, scopeForUseOperator);
    return nameAlias;
  }

  private static void replaceTargetReference(@NotNull PhpUse use, @NotNull String presentableFQN) {
    // A use without a target reference is left unchanged.
    PhpReference targetReference = use.getTargetReference();
    if (targetReference != null) {
      targetReference.replace(PhpPsiElementFactory.createClassReference(use.getProject(), presentableFQN));
    }
  }

  @Override
  @NotNull
  protected String getCommandName() {
    return PhpMoveMemberDelegate.getRefactoringName();
  }
}
