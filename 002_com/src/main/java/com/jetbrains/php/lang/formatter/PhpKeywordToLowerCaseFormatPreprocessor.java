/*
 * Lower-cases PHP keywords, cast operators and built-in type names before the formatter runs, when
 * the code style option asks for it. process walks every leaf under the given node breadth-first.
 * It keeps tokens that isApplicableKeyword or isApplicableType accept, that sit outside doc
 * comments and that lie wholly inside the range, and records those containing an upper-case
 * letter. It then rewrites each recorded span in the document in start order and commits. The
 * range is returned unchanged because lower-casing each character keeps the text length.
 */
package com.jetbrains.php.lang.formatter;

import com.intellij.application.options.CodeStyle;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.impl.source.codeStyle.PreFormatProcessor;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.TreeTraversal;
import com.intellij.util.text.CaseInsensitiveStringHashingStrategy;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpLanguageConstruct;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.elements.PhpYield;
import com.jetbrains.php.lang.psi.elements.impl.FieldImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpYieldImpl;

import gnu.trove.THashMap;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lower-cases keywords, casts and built-in type names before formatting
 * when the LOWER_CASE_KEYWORDS code style option is enabled.
 */
public class PhpKeywordToLowerCaseFormatPreprocessor implements PreFormatProcessor {

  /**
   * Maps each type name to the lowest language level that has it as a declared type. Lookups
   * ignore case, so "INT" finds the int entry. For example, "void" is rewritten only when the
   * project level is at least 7.1.
   */
  private static final Map<String, PhpLanguageLevel> TYPES =
    new THashMap<>(ContainerUtil.newHashMap(Pair.create("array", PhpLanguageLevel.PHP530),
                                            Pair.create("callable", PhpLanguageLevel.PHP540),
                                            Pair.create("int", PhpLanguageLevel.PHP700),
                                            Pair.create("string", PhpLanguageLevel.PHP700),
                                            Pair.create("float", PhpLanguageLevel.PHP700),
                                            Pair.create("bool", PhpLanguageLevel.PHP700),
                                            Pair.create("void", PhpLanguageLevel.PHP710),
                                            Pair.create("iterable", PhpLanguageLevel.PHP710),
                                            Pair.create("object", PhpLanguageLevel.PHP720)
    ), CaseInsensitiveStringHashingStrategy.INSTANCE);

  @NotNull
  @Override
  public TextRange process(@NotNull ASTNode element, @NotNull TextRange range) {
    PsiElement psiElement = element.getPsi();

    // With no valid PSI there is nothing to inspect, so the range is returned untouched.
    if (psiElement == null || !psiElement.isValid()) {
      return range;
    }

    PsiFile file = psiElement.getContainingFile();
    // Only files whose base language is PHP and that have no context, so not injected fragments,
    // are processed.
    if (!(file instanceof PhpFile) || file.getViewProvider().getBaseLanguage() != PhpLanguage.INSTANCE || file.getContext() != null) {
      return range;
    }

    PhpCodeStyleSettings phpCodeStyleSettings = CodeStyle.getCustomSettings(file, PhpCodeStyleSettings.class);
    if (!phpCodeStyleSettings.LOWER_CASE_KEYWORDS) {
        return range;
    }

    Project project = psiElement.getProject();
    PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
    // Physical files get their document from the document manager, and non-physical ones from
    // their view provider.
    Document document = file.isPhysical() ? documentManager.getDocument(file) : file.getViewProvider().getDocument();

    if (document == null) {
      return range;
    }

    // Postponed PSI operations are finished and the document is unblocked first, so the direct
    // text replacements below are allowed.
    documentManager.doPostponedOperationsAndUnblockDocument(document);
    List<TextRange> rangesToProcess = new SmartList<>();

    for (PsiElement token : SyntaxTraverser.psiTraverser(psiElement).traverse(TreeTraversal.LEAVES_BFS)) {
      if (!isApplicableKeyword(token) && !isApplicableType(token)) {
        continue;
      }

      if (isInComment(token)) {
        continue;
      }

      TextRange textRange = getTextRangeForToken(token);

      // A token reaching outside the range is skipped whole. This includes a `yield from` span
      // whose `from` lies beyond the range.
      if (!range.contains(textRange)) {
        continue;
      }

      String text = token.getText();

      // Tokens that are already lower case are not recorded, so they cost no edit.
      if (StringUtil.hasUpperCaseChar(text)) {
        rangesToProcess.add(textRange);
      }
    }

    if (!rangesToProcess.isEmpty()) {
      // Each edit keeps its span length, so offsets recorded from the unedited PSI stay valid.
      // Each span's current text is lower-cased in place.
      Collections.sort(rangesToProcess, Comparator.comparingInt(TextRange::getStartOffset));
      rangesToProcess.forEach(textRange ->
                                document.replaceString(textRange.getStartOffset(), textRange.getEndOffset(),
                                                       StringUtil.toLowerCase(document.getText(textRange))));
      // Committing brings the PSI back in line with the edited text before formatting continues.
      documentManager.commitDocument(document);
    }

    return range;
  }

  @NotNull
  private static TextRange getTextRangeForToken(@NotNull PsiElement token) {
    TextRange result = token.getTextRange();

    // `yield from` is covered by a single range from `yield` to `from`
    if (PhpPsiUtil.isOfType(token, PhpTokenTypes.kwYIELD) && token.getParent() instanceof PhpYield) {
      LeafPsiElement from = PhpYieldImpl.getFrom((PhpYield)token.getParent());
      // Only the `yield` that is the first child of its PhpYield, and only when a `from` follows,
      // gets the widened span.
      if (from != null && token.equals(token.getParent().getFirstChild())) {
        result = TextRange.create(token.getTextRange().getStartOffset(), from.getTextRange().getEndOffset());
      }
    }

    return result;
  }

  /**
   * Accepts keyword tokens unless the token is the name node of its parent. The parent can be a
   * reference that is not a language construct, or a named element. For example, a keyword used as
   * a method or function name keeps its case.
   */
  private static boolean isApplicableKeyword(@NotNull PsiElement element) {
    if (!PhpPsiUtil.isOfType(element, PhpTokenTypes.tsKEYWORDS)) {
      return false;
    }

    PsiElement parent = element.getParent();

    if (parent instanceof PhpReference && !(parent instanceof PhpLanguageConstruct)) {
      return !element.getNode().equals(((PhpReference)parent).getNameNode());
    }
    else if (parent instanceof PhpNamedElement) {
      return !element.getNode().equals(((PhpNamedElement)parent).getNameNode());
    }

    return true;
  }

  /**
   * Cast operators are always accepted. Identifiers and the array and callable keywords are
   * accepted only inside a ClassReference, when TYPES has their text at or below the project's
   * language level and checkTypeOwner confirms the reference is a declared type.
   */
  private static boolean isApplicableType(@NotNull PsiElement element) {
    if (PhpPsiUtil.isOfType(element, PhpTokenTypes.tsCAST_OPS)) {
      return true;
    }

    if (PhpPsiUtil.isOfType(element, TokenSet.create(PhpTokenTypes.IDENTIFIER, PhpTokenTypes.kwARRAY, PhpTokenTypes.kwCALLABLE))) {
      PsiElement parent = element.getParent();

      if (!(parent instanceof ClassReference)) {
        return false;
      }

      PhpLanguageLevel currentLanguageLevel =
        PhpProjectConfigurationFacade.getInstance(element.getProject()).getLanguageLevel();

      PhpLanguageLevel requiredLanguageLevel = TYPES.get(element.getText());

      if (requiredLanguageLevel != null && currentLanguageLevel.isAtLeast(requiredLanguageLevel)) {
        return checkTypeOwner(element, parent.getParent());
      }
    }

    return false;
  }

  /**
   * For a return type or parameter, the reference must be the owner's class-reference child. For a
   * field list, it must be the first field's declared type reference. Any other owner is rejected.
   */
  private static boolean checkTypeOwner(@NotNull PsiElement element, @NotNull PsiElement possibleTypeOwner) {
    if (possibleTypeOwner instanceof PhpReturnType || possibleTypeOwner instanceof Parameter) {
      PsiElement typeClassReference = PhpPsiUtil.getChildOfType(possibleTypeOwner, PhpElementTypes.CLASS_REFERENCE);
      return checkDeclaredType(element, typeClassReference);
    }
    else if (PhpPsiUtil.isOfType(possibleTypeOwner, PhpElementTypes.CLASS_FIELDS)) {
      // a field declaration's type is checked against its first field only
      Field field = PhpPsiUtil.getChildByCondition(possibleTypeOwner, Field.INSTANCEOF);
      return checkDeclaredType(element, FieldImpl.getDeclaredTypeClassReference(field));
    }

    return false;
  }

  /**
   * True when the token's parent is the declared type node. A null node gives false.
   */
  private static boolean checkDeclaredType(@NotNull PsiElement element, @Nullable PsiElement declaredTypeNode) {
    return element.getParent().equals(declaredTypeNode);
  }

  /**
   * True when any ancestor is a PhpDoc comment, so keywords written inside doc blocks keep their
   * case.
   */
  private static boolean isInComment(@NotNull PsiElement element) {
    return PhpPsiUtil.getParentByCondition(element, PhpDocComment.INSTANCEOF) != null;
  }
}
