/*
 * Static helpers for navigating and querying the PHP PSI tree. They walk up to the first ancestor
 * matching a condition, scan children and siblings with match or skip predicates, test element
 * types, find classes in a file, locate doc comments and check whether an element is referenced.
 * Ancestor walks go through the four-argument getParentByCondition, which follows stub-or-PSI
 * parents and ends at the file; the scope-holder, loop-statement and class-reference lookups build
 * on it. Class lookup and doc-comment lookup read the green stub when one is loaded and fall back
 * to the AST otherwise. The constructor is private and every method is static, so no state is
 * shared.
 */
package com.jetbrains.php.lang.psi;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ArrayUtil;
import com.intellij.util.CommonProcessors;
import com.intellij.util.NullableFunction;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.ParenthesizedExpression;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.stubs.PhpClassStub;
import com.jetbrains.php.lang.psi.stubs.PhpNamedStubBase;
import com.jetbrains.php.lang.psi.stubs.PhpNamespaceStub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpPsiUtil {
  /**
   * Reusable predicates, for example as the ignored conditions passed to getNextSibling or
   * getPrevSibling.
   */
  public static final Condition<PsiElement> PSI_COMMENT_INSTANCEOF = e -> e instanceof PsiComment;
  public static final Condition<PsiElement> PSI_WHITE_SPACE_INSTANCEOF = e -> e instanceof PsiWhiteSpace;
  public static final Condition<PsiElement> PSI_ERROR_ELEMENT_INSTANCEOF = e -> e instanceof PsiErrorElement;

  private PhpPsiUtil() {
  }

  /**
   * Returns first parent matching the {@param condition}. Search stops at file level.
   *
   * @param element child element, itself not tested
   * @param condition
   */
  @Nullable
  @Contract(value = "null, _ -> null", pure = true)
  public static <T extends PsiElement> T getParentByCondition(@Nullable PsiElement element, @NotNull Condition<? super PsiElement> condition) {
    // Delegates with strict set, so the element itself is never tested and the first candidate is
    // its parent.
    return getParentByCondition(element, true, condition, null);//don't search after psi file
  }

  /**
   * Returns first parent matching the {@param condition}. Search stops at file level.
   *
   * @param element child element
   * @param strict  use parent of element as root, element itself will not be tested
   * @param condition
   */
  @Nullable
  @Contract(value = "null, _, _ -> null", pure = true)
  public static <T extends PsiElement> T getParentByCondition(@Nullable PsiElement element,
                                                              boolean strict,
                                                              @NotNull Condition<? super PsiElement> condition) {
    // Passes no stop condition, so only a match or reaching the file ends the walk.
    return getParentByCondition(element, strict, condition, null);//don't search after psi file
  }

  /**
   * Walks upward from the element (or from its parent when strict), stepping through stub-or-PSI
   * parents. For each element, stopAt is checked first, then condition, then whether it is a file.
   * An element that matches both stopAt and condition therefore ends the walk with null. Example:
   * with strict false and an element that already matches condition, the element itself is
   * returned.
   */
  @Contract(value = "null, _, _, _ -> null", pure = true)
  @Nullable
  public static <T extends PsiElement> T getParentByCondition(@Nullable PsiElement element,
                                                              boolean strict,
                                                              @NotNull Condition<? super PsiElement> condition,
                                                              @Nullable Condition<? super PsiElement> stopAt) {
    PsiElement curElement = element;
    if (strict) {
      curElement = PsiTreeUtil.getStubOrPsiParent(curElement);
    }

    while (curElement != null) {
      // stopAt is tested before condition, so a boundary element is never returned, even when it
      // also matches.
      if (stopAt != null && stopAt.value(curElement)) {
        break;
      }

      if (condition.value(curElement)) {
        //noinspection unchecked
        return (T)curElement;
      }

      // The file itself can still match above, but nothing above the file is ever visited.
      if (curElement instanceof PsiFile) {
        break;
      }

      curElement = PsiTreeUtil.getStubOrPsiParent(curElement);
    }
    return null;
  }

  /**
   * Tests only children whose AST node is a CompositeElement, so leaf tokens never reach the
   * condition. When the element is null or nothing matches, the shared immutable empty list is
   * returned, so callers must not add to the result.
   */
  @Contract(pure = true)
  @NotNull
  public static <T extends PsiElement> List<T> getChildren(@Nullable PsiElement element, @NotNull Condition<? super PsiElement> condition) {
    if (element == null) {
      return Collections.emptyList();
    }

    List<T> result = null;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNode() instanceof CompositeElement) {
        //noinspection unchecked
        if (condition.value(child)) {
          // The list is created only on the first match, so the no-match case allocates nothing.
          result = result == null ? new SmartList<>() : result;
          result.add((T) child);
        }
      }
    }
    return result != null ? result : Collections.emptyList();
  }

  /**
   * Uses the same composite-only filter as getChildren, but returns the first match in source
   * order instead of collecting all matches.
   */
  @Contract(value = "null, _ -> null", pure = true)
  @Nullable
  public static <T extends PsiElement> T getChildByCondition(@Nullable PsiElement element, @NotNull Condition<? super PsiElement> condition) {
    if (element == null) {
      return null;
    }

    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNode() instanceof CompositeElement) {
        //noinspection unchecked
        if (condition.value(child)) {
          return (T)child;
        }
      }
    }
    return null;
  }

  /**
   * Searches only direct AST children. Returns null when the element has no AST node or no child
   * has the type.
   */
  @Nullable
  @Contract(pure = true)
  public static PsiElement getChildOfType(@NotNull PsiElement element, @NotNull IElementType type) {
    ASTNode elementNode = element.getNode();
    if (elementNode != null) {
      ASTNode childNode = elementNode.findChildByType(type);
      if (childNode != null) {
        return childNode.getPsi();
      }
    }
    return null;
  }

  @Nullable
  @Contract(pure = true)
  public static PsiElement getChildOfType(@NotNull PsiElement element, @NotNull TokenSet typesSet) {
    ASTNode elementNode = element.getNode();
    if (elementNode != null) {
      ASTNode childNode = elementNode.findChildByType(typesSet);
      if (childNode != null) {
        return childNode.getPsi();
      }
    }
    return null;
  }

  /**
   * Searches direct AST children strictly after the anchor, which is expected to be a child of
   * element. Returns null when either node is missing.
   */
  @Nullable
  @Contract(pure = true)
  public static PsiElement getChildOfType(@NotNull PsiElement element, @NotNull IElementType type, @NotNull PsiElement anchor) {
    ASTNode elementNode = element.getNode();
    ASTNode anchorNode = anchor.getNode();
    if (anchorNode == null) {
      return null;
    }
    // Starting from the node after the anchor keeps the anchor itself from being returned. If the
    // anchor is the last node, the next node is null and the result is null.
    anchorNode = anchorNode.getTreeNext();
    if (elementNode != null && anchorNode != null) {
      ASTNode childNode = elementNode.findChildByType(TokenSet.create(type), anchorNode);
      if (childNode != null) {
        return childNode.getPsi();
      }
    }
    return null;
  }

  /**
   * You should anchor the range in the same containing element/file.
   */
  @Contract(pure = true)
  public static PhpPsiElement @NotNull [] getPhpPsiElementsInRange(@NotNull final PsiElement beginRange, @NotNull final PsiElement endRange) {
    // Both bounds are exclusive: only PhpPsiElement siblings strictly between them are collected.
    // Example: for siblings a, b, c, d with begin a and end d, the result is b and c when both are
    // PhpPsiElements.
    List<PhpPsiElement> elements = new ArrayList<>();

    // A range whose two ends are the same element is empty.
    if (beginRange == endRange) {
      return PhpPsiElement.EMPTY_ARRAY;
    }

    PsiElement curChild = beginRange.getNextSibling();
    // If endRange is not a later sibling of beginRange, the loop runs on to beginRange's last
    // sibling.
    while (curChild != null && curChild != endRange) {
      if (curChild instanceof PhpPsiElement) {
        elements.add((PhpPsiElement) curChild);
      }
      curChild = curChild.getNextSibling();
    }

    return elements.size() == 0 ? PhpPsiElement.EMPTY_ARRAY : elements.toArray(PhpPsiElement.EMPTY_ARRAY);
  }

  /**
   * Retrieves PhpScopeHolder for given element.
   * Elements in use-list for closures are related to parent PhpScopeHolder.
   *
   * @return PhpScopeHolder or null if element is global and has no scope
   */
  @Contract(pure = true)
  @Nullable
  public static PhpScopeHolder getScopeHolder(@NotNull PsiElement variable) {
    // A variable in a closure's use list (parent PhpUseList, grandparent Function) is resolved
    // against the scope around the closure, not the closure itself. Because the two-argument
    // overload is strict, the lookup skips the closure's parent and starts testing at that
    // parent's parent.
    PsiElement parent = variable.getParent();
    if (parent instanceof PhpUseList) {
      PsiElement parentParent = parent.getParent();
      if (parentParent instanceof Function) {
        PsiElement parentParentParent = parentParent.getParent();
        if (parentParentParent != null) {
          final PhpScopeHolder parentOfType =
            getParentByCondition(parentParentParent, PhpScopeHolder.INSTANCE_OF);
          // A PhpDocMethod holder is reported as null, the same result as for global code.
          return parentOfType instanceof PhpDocMethod ? null : parentOfType;
        }
      }
    }
    // Otherwise the walk is strict from the variable, so an element that is itself a scope holder
    // is not returned for itself.
    final PhpScopeHolder parentOfType = getParentByCondition(variable, PhpScopeHolder.INSTANCE_OF);
    return parentOfType instanceof PhpDocMethod ? null : parentOfType;
  }

  @Contract(pure = true)
  @NotNull
  public static Collection<Variable> getUsedVariables(@NotNull Function function) {
    // Looks for the use list among the function's composite children and collects its Variable
    // children. The result is a list when variables are found, and an immutable empty set when
    // there is no use list or it holds no variables.
    PhpUseList useList = getChildByCondition(function, PhpUseList.INSTANCEOF);
    if (useList != null) {
      List<Variable> children = getChildren(useList, Variable.INSTANCEOF);
      if (!children.isEmpty()) {
        return children;
      }
    }
    return Collections.emptySet();
  }

  /**
   * @param level levels of loops and switches to count, 1 for immediate parent loop or switch statement etc.
   * @return the enclosing loop or switch statement at the given level within the current scope, or null
   */
  @Contract(pure = true)
  @Nullable
  public static Statement getLoopStatement(@NotNull PhpPsiElement element, int level) {
    // Levels below 1 are clamped, so 0 or a negative level means the immediate loop or switch.
    if (level < 1) level = 1;
    // PhpScopeHolder is the stop condition, so the walk ends at the enclosing scope holder and
    // loops outside it are never counted.
    Statement loopStatement = PhpPsiUtil.getParentByCondition(element, true, PhpCodeInsightUtil.LOOP_STATEMENTS, PhpScopeHolder.INSTANCE_OF);
    // Example: for level 2, the first lookup finds the inner loop. Then --level gives 1, so one
    // more lookup from that loop finds the outer one, and the next --level gives 0, which ends the
    // loop. With fewer enclosing loops than the level, the result is null.
    while (loopStatement != null && --level > 0) {
      loopStatement = PhpPsiUtil.getParentByCondition(loopStatement, true, PhpCodeInsightUtil.LOOP_STATEMENTS, PhpScopeHolder.INSTANCE_OF);
    }
    return loopStatement;
  }

  @Nullable
  @Contract(value = "null, _ -> null", pure = true)
  public static PsiElement getPrevSiblingIgnoreWhitespace(@Nullable PsiElement element, boolean strict) {
    if (element == null) return null;
    // With strict false, the element itself is returned when it is not whitespace. Only
    // PsiWhiteSpace is skipped; comments are returned.
    PsiElement prevSibling = strict ? element.getPrevSibling() : element;
    while (prevSibling instanceof PsiWhiteSpace) {
      prevSibling = prevSibling.getPrevSibling();
    }
    return prevSibling;
  }

  @Nullable
  @Contract(value = "null, _ -> null", pure = true)
  public static PsiElement getNextSiblingIgnoreWhitespace(@Nullable PsiElement element, boolean strict) {
    if (element == null) return null;
    // Mirror of the previous-sibling version: strict false may return the element itself, and only
    // PsiWhiteSpace is skipped.
    PsiElement nextSibling = strict ? element.getNextSibling() : element;
    while (nextSibling instanceof PsiWhiteSpace) {
      nextSibling = nextSibling.getNextSibling();
    }
    return nextSibling;
  }

  /**
   * Returns next not skipped sibling.
   */
  @Nullable
  @Contract(pure = true)
  public static PsiElement getNextSibling(@NotNull PsiElement element, Condition<PsiElement> @NotNull ... ignored) {
    // The element itself is never returned. Each sibling matching any of the ignored conditions is
    // skipped, so with no conditions this is simply the next sibling.
    PsiElement nextSibling = element.getNextSibling();
    while (nextSibling != null && appliesAtLeastOne(nextSibling, ignored)) {
      nextSibling = nextSibling.getNextSibling();
    }
    return nextSibling;
  }

  /**
   * Returns prev not skipped sibling.
   */
  @Nullable
  @Contract(pure = true)
  public static PsiElement getPrevSibling(@NotNull PsiElement element, Condition<PsiElement> @NotNull ... ignored) {
    // Mirror of getNextSibling, walking backward over siblings matched by any ignored condition.
    PsiElement prevSibling = element.getPrevSibling();
    while (prevSibling != null && appliesAtLeastOne(prevSibling, ignored)) {
      prevSibling = prevSibling.getPrevSibling();
    }
    return prevSibling;
  }

  /**
   * Returns true if at least one condition applies to {@param child}.
   */
  @Contract(pure = true)
  public static boolean appliesAtLeastOne(@NotNull PsiElement child, Condition<PsiElement> @NotNull ... conditions) {
    // An empty conditions array gives false, so an element with nothing to check is never skipped.
    for (Condition<PsiElement> condition : conditions) {
      if (condition.value(child)) {
        return true;
      }
    }
    return false;
  }

  @Nullable
  @Contract(pure = true)
  public static <T extends PsiElement> T getNextSiblingByCondition(@NotNull PsiElement element,
                                                                   @NotNull Condition<? super PsiElement> condition) {
    // Steps through PSI siblings, leaf tokens included, and returns the first one the condition
    // accepts. The element itself is not tested.
    PsiElement nextSibling = element.getNextSibling();
    while (nextSibling != null) {
      if (condition.value(nextSibling)) {
        //noinspection unchecked
        return (T) nextSibling;
      }
      nextSibling = nextSibling.getNextSibling();
    }
    return null;
  }

  @Nullable
  @Contract(pure = true)
  public static <T extends PsiElement> T getPrevSiblingByCondition(@NotNull PsiElement element,
                                                                   @NotNull Condition<? super PsiElement> condition) {
    // Backward mirror of getNextSiblingByCondition: the first earlier sibling accepted by the
    // condition, or null.
    PsiElement prevSibling = element.getPrevSibling();
    while (prevSibling != null) {
      if (condition.value(prevSibling)) {
        //noinspection unchecked
        return (T) prevSibling;
      }
      prevSibling = prevSibling.getPrevSibling();
    }
    return null;
  }

  @Nullable
  @Contract(pure = true)
  public static PsiElement findNextSiblingOfAnyType(@NotNull PsiElement element, IElementType @NotNull ... types) {
    // Walks AST tree nodes, not PSI siblings, and compares element types with equals. The first
    // following node matching any listed type wins, whatever the order of the types.
    ASTNode elementNode = element.getNode();
    if (elementNode == null) {
      return null;
    }
    ASTNode curNext = elementNode.getTreeNext();
    while (curNext != null) {
      IElementType curType = curNext.getElementType();
      for (IElementType type : types) {
        if (curType.equals(type)) {
          return curNext.getPsi();
        }
      }
      curNext = curNext.getTreeNext();
    }
    return null;
  }

  @Nullable
  @Contract(pure = true)
  public static PsiElement findPrevSiblingOfAnyType(@NotNull PsiElement element, IElementType... types) {
    // Backward mirror of findNextSiblingOfAnyType: the nearest preceding AST node whose type is
    // any of the given types.
    ASTNode elementNode = element.getNode();
    if (elementNode == null) {
      return null;
    }
    ASTNode curPrev = elementNode.getTreePrev();
    while (curPrev != null) {
      IElementType curType = curPrev.getElementType();
      for (IElementType type : types) {
        if (curType.equals(type)) {
          return curPrev.getPsi();
        }
      }
      curPrev = curPrev.getTreePrev();
    }
    return null;
  }

  @Contract(value = "null, _ -> false", pure = true)
  public static boolean isOfType(@Nullable PsiElement element, IElementType @NotNull ... aType) {
    // A null element yields a null type, which the null check turns into false, as the contract
    // states.
    IElementType elementType = PsiUtilCore.getElementType(element);
    return elementType != null && ArrayUtil.contains(elementType, aType);
  }

  @Contract(value = "null, _ -> false", pure = true)
  public static boolean isOfType(@Nullable ASTNode node, IElementType @NotNull ... aType) {
    IElementType elementType = PsiUtilCore.getElementType(node);
    return elementType != null && ArrayUtil.contains(elementType, aType);
  }

  @Contract(value = "null, _ -> false", pure = true)
  public static boolean isOfType(@Nullable PsiElement element, @NotNull IElementType type) {
    // Compares by identity. A null element has a null type, which differs from the non-null type
    // argument, so the result is false.
    return PsiUtilCore.getElementType(element) == type;
  }

  @Contract(value = "null, _ -> false", pure = true)
  public static boolean isOfType(@Nullable ASTNode node, @NotNull IElementType type) {
    return PsiUtilCore.getElementType(node) == type;
  }

  @Contract(value = "null, _ -> false", pure = true)
  public static boolean isOfType(@Nullable PsiElement element, @NotNull TokenSet types) {
    // Checks membership of the element's type in the set; the contract gives false for a null
    // element.
    return types.contains(PsiUtilCore.getElementType(element));
  }

  @Contract(value = "null, _ -> false", pure = true)
  public static boolean isOfType(@Nullable ASTNode node, @NotNull TokenSet types) {
    return types.contains(PsiUtilCore.getElementType(node));
  }

  @Nullable
  @Contract(value = "null -> null", pure = true)
  public static PhpReference getClassReferenceAt(@Nullable PsiElement element) {
    // The walk is not strict, so the element itself may be the reference. Only the nearest
    // PhpReference is considered: if it has no PhpNamespaceReference below it, the result is null
    // and outer references are not tried.
    if (element == null) return null;
    final PhpReference classReference = PhpPsiUtil.getParentByCondition(element, false, PhpReference.INSTANCEOF);
    return classReference != null && PsiTreeUtil.findChildOfType(classReference, PhpNamespaceReference.class, true) != null
           ? classReference
           : null;
  }

  /**
   * Returns the element itself or its closest ancestor whose parent is not an instance of {@code parentType}.
   */
  @NotNull
  @Contract(pure = true)
  public static <T extends PsiElement> T getOuterParentOfType(@NotNull T element, @NotNull Class<T> parentType) {
    // Returns the first element, starting at the given one, whose parent is not a parentType.
    // Example: with A containing B containing C, all of parentType, and element C, C is skipped
    // because B is its parent, B is skipped because of A, and A is returned if its parent is not a
    // parentType.
    PsiElement singlePsiIdentifier = getParentByCondition(
    element,
      false,
      outerNamespaceParentCandidate -> !parentType.isInstance(outerNamespaceParentCandidate.getParent())
    );
    //noinspection ConstantConditions
    return (T)singlePsiIdentifier;
  }

  /**
   * Checks if {@param psiElement} has at least one reference in the {@param project}.
   *
   * @param psiElement Search reference for this element.
   */
  @Contract(pure = true)
  public static boolean hasReferences(@NotNull Project project, @NotNull PsiElement psiElement) {
    // Searches project files only, with the access scope not ignored. The find-first processor
    // ends the search at the first reference found, so the cost does not grow with the number of
    // usages.
    GlobalSearchScope scope = GlobalSearchScope.projectScope(project);
    ReferencesSearch.SearchParameters searchParameters =
      new ReferencesSearch.SearchParameters(psiElement, scope, false);
    CommonProcessors.FindProcessor<PsiReference> finder = new CommonProcessors.FindFirstProcessor<>();
    ReferencesSearch.search(searchParameters).forEach(finder);
    return finder.isFound();
  }

  /**
   * Checks if {@param psiElement} has at least one reference in the {@param scope}.
   *
   * @param scope Search in the scope.
   * @param psiElement  Search reference for this element.
   */
  @Contract(pure = true)
  public static boolean hasReferencesInSearchScope(
    @NotNull SearchScope scope,
    @NotNull PsiElement psiElement,
    @NotNull CommonProcessors.FindProcessor<? super PsiReference> finder
  ) {
    // Unlike hasReferences, the access scope is ignored. The caller's finder decides which
    // reference counts. Its isFound reflects everything it has seen, so each call needs a fresh
    // finder.
    ReferencesSearch.SearchParameters searchParameters =
      new ReferencesSearch.SearchParameters(psiElement, scope, true);
    ReferencesSearch.search(searchParameters).forEach(finder);
    return finder.isFound();
  }

  /**
   * Finds an element of {@code clazz} that starts at {@code startOffset} and ends not after {@code endOffset},
   * looking in every language of the file; the longest such element wins.
   */
  @Nullable
  @Contract(pure = true)
  public static <T extends PsiElement> T findElementOfClassAtRange(
    @NotNull PsiFile file,
    int startOffset,
    int endOffset,
    @NotNull Class<T> clazz,
    boolean first,
    boolean strictEnd
  ) {
    // Runs once per language of the file's view provider. Each pass starts at the leaf at
    // startOffset and climbs through clazz ancestors that begin at startOffset and end no later
    // than endOffset.
    final FileViewProvider viewProvider = file.getViewProvider();
    T result = null;
    for (Language lang : viewProvider.getLanguages()) {
      final PsiElement elementAt = viewProvider.findElementAt(startOffset, lang);
      // Not strict, so the leaf itself counts when it is an instance of clazz.
      T run = PsiTreeUtil.getParentOfType(elementAt, clazz, false);
      // prev starts as run even if run fails the range test; the check after the loop drops such a
      // candidate.
      T prev = run;
      while (run != null && run.getTextRange().getStartOffset() == startOffset && run.getTextRange().getEndOffset() <= endOffset) {
        prev = run;
        // Example: range 10–20 with ancestors spanning 10–15, 10–20 and 10–30, strictEnd and first
        // both true. The first ancestor ends at 15, so the loop climbs on; the second ends at 20
        // and breaks with prev at 10–20. With first false, the loop climbs until 10–30 fails the
        // range test, which also leaves prev at 10–20.
        if (strictEnd ? run.getTextRange().getEndOffset() == endOffset && first : first) {
          break;
        }
        run = PsiTreeUtil.getParentOfType(run, clazz);
      }
      if (prev != null) {
        // With strictEnd, a candidate that does not end exactly at endOffset is dropped.
        if (!strictEnd || prev.getTextRange().getEndOffset() == endOffset) {
          int elementStartOffset = prev.getTextRange().getStartOffset();
          int elementEndOffset = prev.getTextRange().getEndOffset();
          if (elementStartOffset == startOffset && elementEndOffset <= endOffset
              && (result == null || result.getTextRange().getEndOffset() < elementEndOffset)) {
            result = prev;
          }
        }
      }
    }
    return result;
  }

  @Contract(pure = true)
  @Nullable
  public static PhpClass findClass(@NotNull final PhpFile file, @NotNull final Condition<? super PhpClass> condition) {
    // The candidates come from a HashSet, so when several classes match, which one is returned is
    // not fixed.
    return ContainerUtil.getFirstItem(findClasses(file, condition));
  }

  @Contract(pure = true)
  @NotNull
  public static Collection<PhpClass> findClasses(@NotNull final PhpFile file, @NotNull final Condition<? super PhpClass> condition) {
    final Set<PhpClass> classes = new HashSet<>();

    // When a green stub is loaded, classes are read from stubs without building the AST. Only
    // classes directly under the file or directly inside a top-level namespace are collected.
    final StubElement fileStub = file instanceof PhpFileImpl ? ((PhpFileImpl)file).getGreenStub() : null;
    if (fileStub != null) {
      for (Object fileChildStub : fileStub.getChildrenStubs()) {
        if (fileChildStub instanceof PhpClassStub) {
          // getPsi on the class stub gives its stub-backed PhpClass, which is what the condition
          // tests.
          PhpClass phpClass = (PhpClass)((PhpClassStub)fileChildStub).getPsi();
          if (condition.value(phpClass)) {
            classes.add(phpClass);
          }
        }
        else if (fileChildStub instanceof PhpNamespaceStub) {
          final List<StubElement> namespaceChildrenStubs = ((PhpNamespaceStub)fileChildStub).getChildrenStubs();
          for (StubElement namespaceChildStub : namespaceChildrenStubs) {
            if (namespaceChildStub instanceof PhpClassStub) {
              PhpClass phpClass = (PhpClass)((PhpClassStub)namespaceChildStub).getPsi();
              if (condition.value(phpClass)) {
                classes.add(phpClass);
              }
            }
          }
        }
      }
    }
    else {
      // Without a stub, only the file's top-level definitions that are classes are considered.
      for (PhpNamedElement element : file.getTopLevelDefs().values()) {
        if (element instanceof PhpClass && condition.value((PhpClass)element)) {
          classes.add((PhpClass)element);
        }
      }
    }

    // The HashSet removes duplicates. An empty result is the shared immutable empty set.
    return classes.size() > 0 ? classes : Collections.emptySet();
  }

  @Contract(pure = true)
  @NotNull
  public static Collection<PhpClass> findAllClasses(@NotNull PhpFile file) {
    return findClasses(file, Conditions.alwaysTrue());
  }

  @Nullable
  @Contract(pure = true)
  public static PhpDocComment getDocCommentFor(@NotNull PhpPsiElement element) {
    // The identity extractor makes the element itself the doc holder.
    return getDocCommentFor(element, e -> e);
  }

  @Nullable
  @Contract(pure = true)
  public static PhpDocComment getDocCommentFor(@NotNull PhpPsiElement element,
                                               @NotNull NullableFunction<? super PhpPsiElement, ? extends PhpPsiElement> docHolderExtractor) {
    StubElement elementStub;
    if (element instanceof StubBasedPsiElementBase<?>
        && (elementStub = ((StubBasedPsiElementBase<?>)element).getGreenStub()) != null) {
      if (elementStub instanceof PhpNamedStubBase && !((PhpNamedStubBase<?>)elementStub).hasDocComment()) {
        return null;
      }
      StubElement parent = elementStub.getParentStub();
      if (parent != null) {
        List<StubElement> children = parent.getChildrenStubs();
        int i = children.indexOf(elementStub);
        // indexOf gives -1 when the stub is missing and 0 when it is first; neither has a previous
        // sibling, so both give null.
        return i > 0 ? ObjectUtils.tryCast(children.get(i - 1).getPsi(), PhpDocComment.class) : null;
      }
    }
    // AST path: the extractor may map the element to a different holder, and a null holder gives
    // null.
    PhpPsiElement docHolder = docHolderExtractor.fun(element);
    if (docHolder != null) {
      PhpPsiElement prevElement = getPrevPsiSiblingSkippingCommentsWithOnlyNoInspectionTag(docHolder);
      return prevElement instanceof PhpDocComment ? (PhpDocComment)prevElement : null;
    }
    return null;
  }

  @Nullable
  private static PhpPsiElement getPrevPsiSiblingSkippingCommentsWithOnlyNoInspectionTag(@NotNull PhpPsiElement docHolder) {
    // Steps back over doc comments for which PhpDocUtil.hasOnlyNoInspectionTag is true, so a doc
    // comment above them can still be found.
    PhpPsiElement prevElement = docHolder.getPrevPsiSibling();
    while (prevElement instanceof PhpDocComment && PhpDocUtil.hasOnlyNoInspectionTag((PhpDocComment)prevElement)) {
      prevElement = prevElement.getPrevPsiSibling();
    }
    return prevElement;
  }

  @NotNull
  public static String getLiteralText(@NotNull PsiElement element) {
    // For NUMBER literals every run of underscores is removed, for example "1_000_000" becomes
    // "1000000". Other elements return their text unchanged.
    String text = isOfType(element, PhpElementTypes.NUMBER)
           ? element.getText().replaceAll("_+", "")
           : element.getText();
    return text;
  }

  @Nullable
  @Contract("!null -> !null; null -> null")
  public static PsiElement unparenthesize(@Nullable PsiElement element) {
    // Non-parenthesized elements, null included, are returned as they are.
    return (element instanceof ParenthesizedExpression) ? ((ParenthesizedExpression)element).unparenthesize() : element;
  }

  @Nullable
  public static <T extends PsiElement> T getNthChildOfClass(@Nullable PsiElement element, int n, Class<? extends T> aClass) {
    // n is zero-based and counts only children that are instances of aClass. A negative n or null
    // element gives null.
    if (n < 0) {
      return null;
    }
    if (element == null) {
      return null;
    }
    int counter = 0;
    PsiElement cur = element.getFirstChild();
    while (cur != null) {
      // The && short-circuits, so non-matching children never advance the counter. Example: with n
      // 1 and children x:A, y:B, z:A, x is match 0, y is skipped, and z is match 1 and is
      // returned.
      if (aClass.isInstance(cur) && counter++ == n) {
        return aClass.cast(cur);
      }
      cur = cur.getNextSibling();
    }
    return null;
  }

  public static boolean classConstantReferenceViaVariable(@Nullable FieldReference fieldReference) {
    // True only when a name node exists, the reference is static and the name text does not start
    // with '$'. So A::X gives true and A::$x gives false.
    ASTNode nameNode = fieldReference != null ? fieldReference.getNameNode() : null;
    return nameNode != null &&
           fieldReference.isStatic() &&
           !StringUtil.startsWithChar(nameNode.getText(), '$');
  }

  public static boolean isArgumentUnpacking(@Nullable PsiElement argument) {
    // Only the immediately preceding PSI sibling is checked against opVARIADIC: for ...$args the
    // token directly precedes $args.
    return argument != null && isOfType(argument.getPrevSibling(), PhpTokenTypes.opVARIADIC);
  }
}
