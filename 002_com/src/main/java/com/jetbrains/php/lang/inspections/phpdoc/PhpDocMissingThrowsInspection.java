/*
 * Reports PHP functions and methods whose doc comment leaves out exception types that the body can
 * throw. The visitor gathers documented types from @throws tags (following inheritance) and from
 * @expectedException tags, then compares them with the thrown types found by the exception
 * analyzer. Any type left over is reported either on the last @throws tag or on the doc comment's
 * highlight ranges. Which quick fixes are offered depends on how many types are missing. The
 * public SKIP_ON_EMPTY_PHPDOC option is read by the visitor and written by the Swing options
 * panel.
 */
package com.jetbrains.php.lang.inspections.phpdoc;

import com.intellij.DynamicBundle;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.config.PhpProjectConfigurable;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.inspections.PhpInspectionsUtil;
import com.jetbrains.php.lang.inspections.PhpThrownExceptionsAnalyzer;
import com.jetbrains.php.lang.inspections.exception.PhpExceptionAnalysisService;
import com.jetbrains.php.lang.inspections.probablyBug.PhpUnhandledExceptionInspectionKt;
import com.jetbrains.php.lang.inspections.quickfix.PhpAddThrowsTagQuickFix;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpDocMissingThrowsInspection extends PhpInspection {
  /**
   * Shared one-element array returned whenever more than one exception type is undocumented, so no
   * array is built per problem.
   */
  private static final LocalQuickFix[] UPDATE_PHP_DOC_QUICK_FIX = new LocalQuickFix[]{PhpDocSignatureInspection.UPDATE_PHP_DOC_QUICK_FIX};

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpFunction(Function function) {
        PhpDocComment docComment = function.getDocComment();
        if (docComment == null || PhpDocUtil.hasOnlyNoInspectionTag(docComment)) {
          return;
        }
        // With the option on, a doc comment with no @return, no @param and no @throws tag counts
        // as empty and is skipped.
        if (SKIP_ON_EMPTY_PHPDOC && docComment.getReturnTag() == null && docComment.getParamTags().isEmpty() &&
            !PhpDocUtil.hasDocTagWithName(docComment, "@throws")) {
          return;
        }
        // Collecting into a set drops duplicates, so a type named both in @throws and in
        // @expectedException is compared once.
        Set<PhpType> docExceptions = StreamEx.of(PhpDocUtil.collectTagsConsideringInheritance(function, "@throws"))
          .append(docComment.getTagElementsByName("@expectedException"))
          .map(PhpTypedElement::getType)
          .toSet();
        Set<PhpType> thrownExceptions = getExceptionClasses(function);
        Collection<PhpType> undocumentedExceptions = getUndocumentedExceptions(thrownExceptions, docExceptions, function);
        if (!undocumentedExceptions.isEmpty()) {
          // Null when the comment has no @throws tag; both the fix list and the highlight target
          // depend on it.
          PhpDocTag lastThrowTag = getLastThrowTag(docComment);
          LocalQuickFix[] fixes = getFixes(undocumentedExceptions, lastThrowTag);
          // With an existing @throws tag, only that last tag is marked, since that is where a new
          // type would go; otherwise one problem is registered per range.
          Collection<TextRange> rangesToHighlight =
            lastThrowTag == null ? PhpDocUtil.getRangesToHighlight(docComment) : Collections.singleton(lastThrowTag.getTextRangeInParent());

          for (TextRange range : rangesToHighlight) {
            holder.registerProblem(docComment, range, getMessage(), fixes);
          }
        }
      }

      @Override
      public void visitPhpMethod(Method method) {
        // Method is a Function, so methods go through the same check.
        visitPhpFunction(method);
      }
    };
  }

  private static Set<PhpType> getExceptionClasses(Function function) {
    Set<PhpExceptionAnalysisService.PhpThrownExceptionItem> exceptions =
      PhpThrownExceptionsAnalyzer.getExceptionClasses(function, null, null, true, false);

    // Only types that survive filterOutPhpUnitExpectedTypes can be reported.
    return PhpUnhandledExceptionInspectionKt.filterOutPhpUnitExpectedTypes(function, exceptions);
  }

  private static PhpDocTag getLastThrowTag(PhpDocComment docComment) {
    // ArrayUtil.getLastElement yields null on an empty array, which is how callers learn that no
    // @throws tag exists.
    return ArrayUtil.getLastElement(docComment.getTagElementsByName("@throws"));
  }

  private static LocalQuickFix[] getFixes(Collection<PhpType> undocumentedExceptions, PhpDocTag lastThrowTag) {
    // Example: with exactly one missing type, the result is three fixes when a @throws tag exists
    // and two when it does not. With two or more missing types, only the update-doc fix is
    // offered.
    if (undocumentedExceptions.size() == 1) {
      PhpType undocumentedException = undocumentedExceptions.iterator().next();
      List<LocalQuickFix> fixes = new ArrayList<>();
      fixes.add(new PhpAddThrowsTagQuickFix(undocumentedException));
      fixes.add(PhpDocSignatureInspection.UPDATE_PHP_DOC_QUICK_FIX);

      if (lastThrowTag != null) {
        fixes.add(new PhpAddToExistingThrowsTagQuickFix(undocumentedException));
      }

      return fixes.toArray(LocalQuickFix.EMPTY_ARRAY);
    }

    return UPDATE_PHP_DOC_QUICK_FIX;
  }

  public static Collection<PhpType> getUndocumentedExceptions(@NotNull Collection<PhpType> thrownExceptions,
                                                              @NotNull Collection<? extends PhpType> docExceptions,
                                                              @NotNull Function function) {
    // With nothing documented, every thrown type counts as undocumented, and the input collection
    // is returned as is.
    if (docExceptions.isEmpty()) {
      return thrownExceptions;
    }

    // Each documented type is resolved relative to the function's location and folded into one
    // union, starting from an empty PhpType.
    PhpType docException = docExceptions
      .stream()
      .map(type -> type.globalLocationAware(function))
      .reduce(new PhpType(), (acc, type) -> acc.add(type));

    PhpIndex index = PhpIndex.getInstance(function.getProject());

    // A thrown type is kept only if the union, checked against the project index, cannot be
    // converted from it; a union of tags that name no type converts from nothing.
    return StreamEx.of(thrownExceptions)
      .filter(thrownException -> docException.isEmpty() || !docException.isConvertibleFrom(thrownException, index))
      .toList();
  }

  private static class PhpAddToExistingThrowsTagQuickFix implements LocalQuickFix {
    private final PhpType myException;
    private final String myExceptionName;

    private PhpAddToExistingThrowsTagQuickFix(PhpType exception) {
      myException = exception;
      // The short name is used only in the fix label.
      myExceptionName = PhpLangUtil.toShortName(myException.toString());
    }

    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
      return PhpBundle.message("php.add.exception", myExceptionName);
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      PhpDocComment comment = PhpPsiUtil.getParentByCondition(descriptor.getStartElement(), false, PhpDocComment.INSTANCEOF);
      // Each lookup below can fail if the document changed after the problem was registered; the
      // fix then does nothing.
      if (comment == null) {
        return;
      }

      PhpDocTag lastThrowTag = getLastThrowTag(comment);
      if (lastThrowTag == null) {
        return;
      }

      // The new type goes after the tag's last type element, so text after the types, such as a
      // description, stays at the end.
      PhpDocType lastPhpDocType = ContainerUtil.getLastItem(PhpPsiUtil.getChildren(lastThrowTag, PhpDocType.INSTANCEOF));
      if (lastPhpDocType == null) {
        return;
      }

      // The pipe is inserted first and the type after it, which gives the order "Existing|New".
      PsiElement addedPipe = lastThrowTag.addAfter(createDocPipe(project), lastPhpDocType);
      lastThrowTag.addAfter(createDocType(project, comment), addedPipe);
    }

    protected @NotNull PsiElement createDocPipe(@NotNull Project project) {
      // A DOC_PIPE token is obtained by parsing a small snippet with the element factory and
      // taking the pipe from its tag.
      return PhpPsiElementFactory.createPhpDocTag(project, "<?php /** @var string|int $f */ $f;").getNode()
        .findChildByType(PhpDocTokenTypes.DOC_PIPE).getPsi();
    }

    protected @NotNull PsiElement createDocType(@NotNull Project project, PhpDocComment comment) {
      PhpAddThrowsTagQuickFix fix = new PhpAddThrowsTagQuickFix(myException);

      // The type element is taken from the tag that PhpAddThrowsTagQuickFix would build for this
      // comment, so both fixes insert the same text. requireNonNull throws if that tag has no type
      // child.
      return Objects.requireNonNull(PhpPsiUtil.getChildByCondition(fix.getTag(project, fix.getOwner(comment), comment), PhpDocType.INSTANCEOF));
    }
  }

  /**
   * Defaults to true; the options panel's checkbox listener overwrites it on each toggle.
   */
  public boolean SKIP_ON_EMPTY_PHPDOC = true;

  private class OptionsPanel {
    private JPanel myOptionsPanel;
    private JCheckBox mySkipOnEmpty;
    private JPanel myLinkPanel;

    private void createUIComponents() {
      // Must run before the layout code adds myLinkPanel to the grid, which is why setupUI calls
      // it first.
      myLinkPanel = PhpInspectionsUtil.createPanelWithSettingsLink(
        PhpBundle.message("exception.analysis.settings.path"),
        PhpProjectConfigurable.class,
        PhpProjectConfigurable::new,
        PhpProjectConfigurable::openAnalysisTab);
    }

    private OptionsPanel() {
      setupUI();
      // This overrides the setSelected(true) made in setupUI with the stored value, and only then
      // attaches the listener, so the initial sync does not write back.
      mySkipOnEmpty.setSelected(SKIP_ON_EMPTY_PHPDOC);
      mySkipOnEmpty.getModel().addChangeListener(e -> SKIP_ON_EMPTY_PHPDOC = mySkipOnEmpty.isSelected());
    }

    private JPanel getComponent() {
      return myOptionsPanel;
    }

    private void setupUI() {
      createUIComponents();
      JPanel panel = new JPanel();
      myOptionsPanel = panel;
      // Two rows in one column: the checkbox on top and the settings link below.
      panel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
      JBCheckBox box = new JBCheckBox();
      mySkipOnEmpty = box;
      box.setSelected(true);
      loadButtonText(box, DynamicBundle.getBundle("messages/PhpBundle", OptionsPanel.class)
        .getString("inspection.doc.throws.option.skip.on.empty.phpdoc"));
      panel.add(box, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
      panel.add(myLinkPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null));
    }

    public JComponent $$$getRootComponent$$$() {
      return myOptionsPanel;
    }

    // Sets the button text; the first '&' not followed by another '&' marks the mnemonic character.
    private void loadButtonText(AbstractButton button, String text) {
      StringBuffer buffer = new StringBuffer();
      boolean haveMnemonic = false;
      char mnemonic = '\0';
      int mnemonicIndex = -1;
      // Example: "Skip &empty" becomes "Skip empty" with mnemonic 'e' at index 5. "A&&B" becomes
      // "A&B" with no mnemonic. A trailing '&' is dropped.
      for (int i = 0; i < text.length(); i++) {
        if (text.charAt(i) == '&') {
          i++;
          if (i == text.length()) {
            break;
          }
          if (!haveMnemonic && text.charAt(i) != '&') {
            haveMnemonic = true;
            mnemonic = text.charAt(i);
            mnemonicIndex = buffer.length();
          }
        }
        buffer.append(text.charAt(i));
      }
      button.setText(buffer.toString());
      if (haveMnemonic) {
        button.setMnemonic(mnemonic);
        button.setDisplayedMnemonicIndex(mnemonicIndex);
      }
    }
  }

  public JComponent createOptionsPanel() {
    // Each call builds a new panel bound to this inspection instance's field.
    return new OptionsPanel().getComponent();
  }

  private static String getMessage() {
    return PhpBundle.message("inspection.doc.throws.problem");
  }
}
