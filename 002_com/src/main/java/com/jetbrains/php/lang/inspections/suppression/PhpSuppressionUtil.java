package com.jetbrains.php.lang.inspections.suppression;

import com.intellij.codeInspection.SuppressQuickFix;
import com.intellij.codeInspection.SuppressionUtil;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.application.ReadAction;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.formatter.FormatterUtil;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocPsiElement;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.psi.PhpExpressionCodeFragment;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpCase;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.impl.PhpPsiElementImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpParameterBasedTypeProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpSuppressionUtil {
  public static final String SUPPRESS_INSPECTIONS_TAG_NAME = "@noinspection";

  private PhpSuppressionUtil() {
  }

  /**
   * Builds new fix instances on every call, ordered from the narrowest scope (statement) up to
   * suppressing every inspection in the file, which is the one fix that takes no tool id.
   */
  public static SuppressQuickFix[] getSuppressActions(@Nullable PsiElement context, @NotNull String toolId) {
    return new SuppressQuickFix[]{
      new PhpSuppressForStatementCommentFix(toolId),
      new PhpSuppressForDocCommentFix(toolId),
      new PhpSuppressForFunctionCommentFix(toolId),
      new PhpSuppressForFileCommentFix(toolId),
      new PhpSuppressAllForFileCommentFix()
    };
  }

  public static boolean isSuppressedFor(@Nullable PsiElement element, @NotNull String toolId) {
    // A null element counts as suppressed, so nothing is reported for it.
    if (element == null) {
      return true;
    }

    PsiFile file = element.getContainingFile();

    // Expression code fragments, and elements that PhpParameterBasedTypeProvider.isMeta accepts,
    // are treated as suppressed without searching any comments.
    if (file instanceof PhpExpressionCodeFragment || PhpParameterBasedTypeProvider.isMeta(element)) {
      return true;
    }

    // The PSI walk happens under ReadAction.compute, so callers need not already hold read access.
    return ReadAction.compute(() -> isSuppressedInComments(toolId, getAllSuppressionDocComments(element)));
  }

  public static Collection<PhpDocComment> getAllSuppressionDocComments(PsiElement element) {
    // A set, so a comment reached by more than one of the three lookups is tested once.
    Collection<PhpDocComment> res = new HashSet<>();

    // May be null when no suppressible ancestor exists; getPhpDocComments then returns an empty
    // list.
    PsiElement parentStatement = findEnclosingSuppressibleStatement(element);
    res.addAll(getPhpDocComments(parentStatement));

    PsiFile file = element.getContainingFile();
    res.addAll(getPhpDocComments(file));

    Collection<PhpDocComment> functionComments = getPhpDocCommentsFromFunction(element);
    res.addAll(functionComments);
    return res;
  }

  /**
   * Starts at the function found by getTopmostFunction and steps back through consecutive
   * PhpDocComment siblings, stopping at the first sibling that is not one. With no such function
   * the loop never runs and the list stays empty.
   */
  private static Collection<PhpDocComment> getPhpDocCommentsFromFunction(PsiElement element) {
    Collection<PhpDocComment> result = new SmartList<>();

    // closures are not taken into account
    Function function = getTopmostFunction(element);

    PhpPsiElement anchor = function;
    while (anchor != null) {
      PhpDocComment docComment = ObjectUtils.tryCast(anchor.getPrevPsiSibling(), PhpDocComment.class);
      ContainerUtil.addIfNotNull(result, docComment);
      anchor = docComment;
    }

    return result;
  }

  /**
   * Climbs the parent chain for a Function that is not a closure, so code inside a closure is
   * attributed to the named function or method around it.
   */
  public static @Nullable Function getTopmostFunction(@Nullable PsiElement element) {
    return PhpPsiUtil.getParentByCondition(element, false, psiElement -> (psiElement instanceof Function) && !((Function)psiElement).isClosure());
  }

  public static @NotNull List<PhpDocComment> getPhpDocComments(@Nullable PsiElement element) {
    if (element == null) {
      return Collections.emptyList();
    }

    // Statements, named declarations and plain comments take the doc comments just before them; a
    // PHP file takes the doc comments at its head; anything else yields an empty list.
    if (element instanceof Statement ||
        element instanceof PhpNamedElement ||
        element instanceof PsiComment) { // PHP comment
      // A plain PsiComment is not a PhpPsiElement, so its predecessor is found with
      // findPrevPhpPsiElement; the other two kinds are cast and use getPrevPsiSibling.
      PhpPsiElement prev = element instanceof PsiComment ? PhpPsiElementImpl.findPrevPhpPsiElement(element) : ((PhpPsiElement)element).getPrevPsiSibling();
      List<PhpDocComment> comments = new SmartList<>();
      // When a case follows another case, a doc comment written just before it sits at the end of
      // the previous case's subtree, so it is found as the last non-whitespace sibling before that
      // case's last child.
      if (element instanceof PhpCase && prev instanceof PhpCase) {
        PsiElement lastChild = prev.getLastChild();
        ASTNode prevNonWhiteSpace = FormatterUtil.getPreviousNonWhitespaceSibling(lastChild.getNode());
        PsiElement prevDocPsi = prevNonWhiteSpace != null ? prevNonWhiteSpace.getPsi() : null;
        if (prevDocPsi instanceof PhpDocComment) {
          comments.add((PhpDocComment)prevDocPsi);
        }
      }
      // collect all doc comments backwards to the previous PHP statement
      while (prev instanceof PhpDocComment) {
        comments.add((PhpDocComment)prev);
        prev = prev.getPrevPsiSibling();
      }
      // Returns early if something was found, or if the element is neither a Statement nor a
      // Parameter. Otherwise it falls back to a single doc comment placed before the enclosing
      // block or parameter list, for example one written before a function's parameter list covers
      // a parameter that has none of its own.
      if (!comments.isEmpty() || !(element instanceof Statement || element instanceof Parameter)) {
        return comments;
      }
      PsiElement parent = element.getParent();
      if (parent instanceof GroupStatement || parent instanceof ParameterList) {
        prev = ((PhpPsiElement)parent).getPrevPsiSibling();
        if (prev instanceof PhpDocComment) {
          comments.add((PhpDocComment)prev);
        }
      }

      return comments;
    }

    else if (element instanceof PhpFile) {
      List<PhpDocComment> result = null;
      // Scans the children of the file's first child in order. Leaf nodes such as whitespace are
      // skipped, and the first composite node that is not a doc comment ends the scan, so only doc
      // comments heading the file count.
      for (PsiElement child = element.getFirstChild().getFirstChild(); child != null; child = child.getNextSibling()) {
        if (!(child.getNode() instanceof CompositeElement)) {
          continue;
        }

        if (!PhpDocComment.INSTANCEOF.value(child)) {
          break;
        }
        // The list is created only on the first match; an empty scan returns the shared empty
        // list.
        if (result == null) {
          result = new SmartList<>();
        }
        result.add((PhpDocComment)child);
      }

      return result != null ? result : Collections.emptyList();
    }

    return Collections.emptyList();
  }

  private static boolean isSuppressedInComments(@NotNull String toolId, Collection<PhpDocComment> comments) {
    return comments.stream().anyMatch(comment -> isSuppressedInComment(toolId, comment));
  }

  public static boolean isSuppressedInComment(@NotNull String toolId, @Nullable PhpDocComment comment) {
    // A null comment yields an empty stream and so false; otherwise each tag value is tested with
    // SuppressionUtil.isInspectionToolIdMentioned against the tool id.
    return getSuppressionsIds(comment).anyMatch(suppressionId -> SuppressionUtil.isInspectionToolIdMentioned(suppressionId, toolId));
  }

  public static @NotNull Stream<String> getSuppressionsIds(@Nullable PhpDocComment comment) {
    return (comment != null)
           ? Arrays.stream(comment.getTagElementsByName(SUPPRESS_INSPECTIONS_TAG_NAME)).map(PhpDocTag::getTagValue)
           : Stream.empty();
  }

  /**
   * Finds the nearest ancestor that is a statement other than a block, a named declaration other
   * than a PHPDoc element or a Variable, or a comment. GroupStatement.INSTANCEOF is passed as the
   * stop condition, so the climb does not pass out through an enclosing block.
   */
  public static @Nullable PsiElement findEnclosingSuppressibleStatement(@Nullable PsiElement e) {
    return PhpPsiUtil.getParentByCondition(e, false, element -> (element instanceof Statement && !(element instanceof GroupStatement))
                                                                || (element instanceof PhpNamedElement &&
                                                                    !(element instanceof PhpDocPsiElement) &&
                                                                    !(element instanceof Variable))
                                                                || element instanceof PsiComment,
                                           GroupStatement.INSTANCEOF);
  }
}
