/*
 * Declares a missing PHP class property from a place where the property is used. applyFix climbs
 * from the problem element to its member reference, resolves the target class and hands the work
 * to the declare-field intention. createField builds the property element and addFieldToClass
 * inserts it. The template helpers turn an inserted property into a live template whose first
 * child is editable, and runTemplate starts that template in an editor where the element's text
 * was. Because startInWriteAction is false, the fix wraps its own edits in write actions and can
 * show dialogs and open editors.
 */
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInsight.CodeInsightUtilCore;
import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.codeInsight.template.TemplateEditingListener;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.intentions.PhpDeclareFieldIntention;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.refactoring.PhpRefactoringSettings;
import com.jetbrains.php.refactoring.PhpRefactoringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpAddFieldDeclarationQuickFix extends PhpQuickFixBase {
  /**
   * Shared instance; the constructor is protected, so only this class and subclasses can make
   * more.
   */
  public static final PhpAddFieldDeclarationQuickFix INSTANCE = new PhpAddFieldDeclarationQuickFix();

  protected PhpAddFieldDeclarationQuickFix() {
  }

  @Nullable
  public static PsiElement createField(@NotNull Project project, @NotNull final PhpClass klass, @NotNull final String fieldName, @Nullable PhpType fieldType, boolean isStatic) {
    // Visibility comes from the user's default for extracted fields, not from the usage site.
    PhpModifier.Access visibility = PhpRefactoringSettings.getInstance().EXTRACT_FIELD_DEFAULT_VISIBILITY;
    VirtualFile virtualFile = klass.getContainingFile().getVirtualFile();
    // For a file that fails this project check, an error dialog is shown and null is returned, so
    // callers must handle a null result.
    if (!ModuleUtilCore.projectContainsFile(project, virtualFile, false)) {
      Messages.showErrorDialog(project, "The original class " + klass.getName() + " does not belong to the project\n" +
                                        "and cannot be modified.", "Quick Fix Error");
      return null;
    }

    // Abstractness is always IMPLEMENTED; only the static flag varies, choosing STATIC or DYNAMIC.
    PhpModifier modifier = PhpModifier.instance(visibility, PhpModifier.Abstractness.IMPLEMENTED, isStatic ? PhpModifier.State.STATIC : PhpModifier.State.DYNAMIC);

    // The field is created with no default value, and its type declaration is derived from
    // fieldType in the context of the class.
    return PhpPsiElementFactory.createClassField(project, modifier, fieldName, null, PhpRefactoringUtil
      .createFieldTypeDeclaration(project, fieldType, klass));
  }

  @Nullable
  public static PsiElement addFieldToClass(@NotNull final PhpClass klass, @Nullable PsiElement field, @Nullable PhpDocComment phpDoc) {
    // A null field passes straight through, so a null from createField can be chained here without
    // a separate check.
    if (field == null) {
      return null;
    }

    // Stops without changes when the class's file cannot be prepared for writing.
    if (!FileModificationService.getInstance().prepareFileForWrite(klass.getContainingFile())) {
      return null;
    }

    return WriteAction.compute(() -> {
      PsiElement insertedMember = PhpCodeEditUtil.insertClassMemberWithPhpDoc(klass, field, phpDoc);

      // Runs pending PSI post-processing and returns the inserted member restored afterwards, so
      // the caller gets an element that is still valid.
      return CodeInsightUtilCore.forcePsiPostprocessAndRestoreElement(insertedMember);
    });
  }

  @Override
  @NotNull
  public String getName() {
    return "Add property";
  }

  @Override
  @NotNull
  public String getFamilyName() {
    return getName();
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement fieldNameElement = descriptor.getPsiElement();

    // Passing false makes the search start at the parent, so the element itself is not matched;
    // with no enclosing member reference the fix does nothing.
    MemberReference reference = PsiTreeUtil.getParentOfType(fieldNameElement, MemberReference.class, false);
    if (reference == null) {
      return;
    }

    PhpClass klass = resolveClass(reference, true);
    if (klass != null) {
      // The problem element's text is used as the new property's name.
      PhpDeclareFieldIntention.insertFieldFromUsage(project, klass, reference, fieldNameElement.getText());
    }
  }

  @NotNull
  public static Template createFieldTemplate(@NotNull final PsiElement field) {
    // Post-processing runs first so the template is built over the member in its final form.
    return replaceModifierElementBuilder(CodeInsightUtilCore.forcePsiPostprocessAndRestoreElement(field)).buildTemplate();
  }

  @NotNull
  public static TemplateBuilderImpl replaceModifierElementBuilder(@NotNull final PsiElement field) {
    TemplateBuilderImpl builder = new TemplateBuilderImpl(field);
    // The cast assumes a PhpPsiElement; its first PSI child becomes the template's one editable
    // spot, with its current text as the default.
    PsiElement firstElement = ((PhpPsiElement) field).getFirstPsiChild();
    if (firstElement != null) {
      String text = firstElement.getText();
      builder.replaceElement(firstElement, text);
    }
    return builder;
  }

  public static void runTemplate(@NotNull PsiElement element, @NotNull Template template, @Nullable TemplateEditingListener listener) {
    Project project = element.getProject();

    PsiFile psiFile = element.getContainingFile();
    if (psiFile == null) {
      return;
    }

    // A file with no virtual file cannot be opened in an editor, so nothing is done.
    VirtualFile vFile = psiFile.getVirtualFile();
    if (vFile == null) {
      return;
    }

    final Editor editor = FileEditorManager.getInstance(project).openTextEditor(new OpenFileDescriptor(project, vFile), true);
    if (editor == null) {
      return;
    }

    // The range is taken before the edit, because deleting the text shifts the element; the caret
    // and template go to its start offset.
    final TextRange textRange = element.getTextRange();

    WriteAction.run(() -> {
      final Document document = editor.getDocument();
      document.deleteString(textRange.getStartOffset(), textRange.getEndOffset());
      CaretModel caretModel = editor.getCaretModel();
      caretModel.moveToOffset(textRange.getStartOffset());
      TemplateManager.getInstance(project).startTemplate(editor, template, listener);
    });
  }

  @Override
  public boolean startInWriteAction() {
    // False because this fix opens dialogs and editors and starts its own write actions instead of
    // running inside one.
    return false;
  }
}
