/*
 * Adds class properties for PHP constructor parameters that the constructor body does not yet
 * assign to a field, when the caret is on the constructor's signature. isAvailable checks the file
 * type, the caret position, that the constructor has a body, and that at least one parameter is
 * still unassigned. invoke computes the same unassigned parameters again. When there is more than
 * one and the IDE is not headless, it lets the user pick among them in a chooser dialog. It then
 * passes the chosen parameters and the code style's default field visibility to PhpRefactoringUtil
 * inside a write action. getUnsavedParameters backs both paths by scanning the constructor body
 * for field assignments.
 */
package com.jetbrains.php.lang.intentions;

import com.intellij.application.options.CodeStyle;
import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.ide.util.MemberChooser;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.lang.actions.PhpNamedElementNode;
import com.jetbrains.php.lang.formatter.PhpCodeStyleSettings;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.refactoring.PhpRefactoringUtil;

import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpInitializeFieldsIntention extends PsiElementBaseIntentionAction {

  public static final String DIALOG_TITLE = "Select Properties to Initialize";
  public static final String NAME = "Initialize properties";

  @NotNull
  @Override
  public String getText() {
    return NAME;
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return NAME;
  }

  @Override
  public void invoke(@NotNull final Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // Strict lookup: the nearest PhpClass strictly above the caret element, giving the class whose
    // fields will be added.
    final PhpClass phpClass = PhpPsiUtil.getParentByCondition(element, true, PhpClass.INSTANCEOF);
    // Computed from the PSI as it stands at invocation, by the same routine isAvailable used.
    Collection<Parameter> parameters = getUnsavedParameters(element);

    if (phpClass == null || parameters.isEmpty()) return;

    // Parameters with an empty name get no node, so they can never be selected or initialized.
    Collection<PhpNamedElementNode> selectedNodes = new ArrayList<PhpNamedElementNode>();
    for (Parameter parameter : parameters) {
      if (StringUtil.isNotEmpty(parameter.getName())) {
        selectedNodes.add(new PhpNamedElementNode(parameter));
      }
    }

    // In a headless environment, or with a single candidate, no dialog is shown and every named
    // candidate is initialized.
    if (!ApplicationManager.getApplication().isHeadlessEnvironment()) {
      // The test counts parameters, not nodes, so two parameters of which one is unnamed still
      // open the dialog with one entry.
      if (parameters.size() > 1) {
        final MemberChooser<PhpNamedElementNode> elementsChooser =
          new MemberChooser<PhpNamedElementNode>(selectedNodes.toArray(new PhpNamedElementNode[0]), false, true, project) {
            // Captured in getShowContainersAction so fillToolbarActions can take it off the
            // toolbar; cleared in dispose.
            private ShowContainersAction myShowContainersAction;

            {
              setTitle(DIALOG_TITLE);
              setCopyJavadocVisible(false);
            }

            @Override
            protected void fillToolbarActions(DefaultActionGroup toolbarGroup) {
              super.fillToolbarActions(toolbarGroup);
              setShowClasses(true);
              toolbarGroup.remove(myShowContainersAction);
            }

            @Override
            protected ShowContainersAction getShowContainersAction() {
              myShowContainersAction = super.getShowContainersAction();
              return myShowContainersAction;
            }

            @Override
            public void dispose() {
              super.dispose();
              myShowContainersAction = null;
            }
          };

        elementsChooser.show();
        // Cancelling the dialog returns before the file is touched.
        if (elementsChooser.getExitCode() != DialogWrapper.OK_EXIT_CODE) return;

        final Collection<PhpNamedElementNode> chosen = elementsChooser.getSelectedElements();
        // A null selection becomes an empty list, so the write action below still runs, with no
        // parameters.
        selectedNodes = chosen == null ? Collections.<PhpNamedElementNode>emptyList() : chosen;
      }
    }


    // Maps the chosen nodes back to their Parameter PSI; nodes wrapping anything else are skipped.
    List<Parameter> selected = new ArrayList<Parameter>();
    for (PhpNamedElementNode selectedNode : selectedNodes) {
      PsiElement psi = selectedNode.getPsiElement();
      if (psi instanceof Parameter) {
        selected.add((Parameter)psi);
      }
    }

    PsiFile file = phpClass.getContainingFile();
    // Stops without changes when the file cannot be made writable.
    if (!FileModificationService.getInstance().prepareFileForWrite(file)) return;

    PhpCodeStyleSettings phpCodeStyle = CodeStyle.getCustomSettings(file, PhpCodeStyleSettings.class);
    // The new properties get the visibility set as FIELDS_DEFAULT_VISIBILITY in the PHP code style
    // of this file.
    final PhpModifier.Access modifier = phpCodeStyle.FIELDS_DEFAULT_VISIBILITY;
    final List<Parameter> finalSelected = selected;
    // startInWriteAction returns false so the dialog can run first; the PSI change therefore needs
    // its own write action here.
    ApplicationManager.getApplication().runWriteAction(new Runnable() {
      @Override
      public void run() {
        PhpRefactoringUtil.initializeFieldsByParameters(phpClass, finalSelected, modifier);
      }
    });
  }

  @Nullable
  private static Method getConstructor(@NotNull PsiElement element) {
    PhpClass phpClass = PhpPsiUtil.getParentByCondition(element, true, PhpClass.INSTANCEOF);
    return phpClass == null ? null : phpClass.getConstructor();
  }

  @NotNull
  private static Collection<Parameter> getUnsavedParameters(@NotNull PsiElement element) {
    Method constructor = getConstructor(element);
    Parameter[] parameters = constructor == null ? null : constructor.getParameters();

    // parameters is null only when constructor is null, and the short-circuit keeps length from
    // being read then.
    if (constructor == null || parameters.length == 0) {
      return Collections.emptyList();
    }

    final Set<CharSequence> savedParameters = new THashSet<CharSequence>();
    // The walk does not descend into an assignment. In `$this->a = $b = $c` the outer value is an
    // assignment, not a Variable, and the inner one is never visited, so neither b nor c counts as
    // saved.
    constructor.accept(new PsiRecursiveElementWalkingVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        if (element instanceof AssignmentExpression) {
          visitPhpAssignmentExpression((AssignmentExpression)element);
        }
        else {
          super.visitElement(element);
        }
      }

      public void visitPhpAssignmentExpression(AssignmentExpression assignmentExpression) {
        PhpPsiElement value = assignmentExpression.getValue();
        // Only a bare variable on the right counts, and it is matched by the variable's name, not
        // the field's. `$this->foo = $bar` marks bar as saved, while `$this->x = $y + 1` marks
        // nothing.
        if ((value instanceof Variable) && assignmentExpression.getVariable() instanceof FieldReference) {
          savedParameters.add(((Variable)value).getNameCS().toString());
        }
      }
    });

    Collection<Parameter> unsavedParameters = new ArrayList<Parameter>();
    for (Parameter parameter : parameters) {
      if (!savedParameters.contains(parameter.getNameCS().toString())) {
        unsavedParameters.add(parameter);
      }
    }
    return unsavedParameters;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    if (!(file instanceof PhpFile)) {
      return false;
    }

    if (!PhpWorkaroundUtil.isIntentionAvailable(element)) {
      return false;
    }

    if (!isInvokedOnConstructor(element)) {
      return false;
    }

    Method constructor = PhpPsiUtil.getParentByCondition(element, true, Method.INSTANCEOF);
    // Requires a GroupStatement child, so a constructor declared without a body offers nothing.
    PsiElement groupStatement = PhpPsiUtil.getChildByCondition(constructor, GroupStatement.INSTANCEOF);
    if (groupStatement == null) {
      return false;
    }

    Collection<Parameter> unsavedParameters = getUnsavedParameters(element);
    return !unsavedParameters.isEmpty();
  }

  /**
   * True when the element or one of its ancestors is the parameter list of a constructor.
   * Otherwise it is true only when the element sits directly in a constructor as its name, its
   * `function` keyword or one of its parentheses.
   */
  private static boolean isInvokedOnConstructor(@NotNull PsiElement element) {
    PsiElement parameterList = PhpPsiUtil.getParentByCondition(element, false, ParameterList.INSTANCEOF);
    if (parameterList != null) {
      return PhpRefactoringUtil.isElementConstructor(parameterList.getParent());
    }
    else {
      PsiElement parent = element.getParent();
      if (PhpRefactoringUtil.isElementConstructor(parent)) {
        return ((Function)parent).getNameIdentifier() == element ||
                      PhpPsiUtil.isOfType(element, PhpTokenTypes.kwFUNCTION) ||
                      PhpPsiUtil.isOfType(element, PhpTokenTypes.chLPAREN) ||
                      PhpPsiUtil.isOfType(element, PhpTokenTypes.chRPAREN);
      }
      else {
        return false;
      }
    }
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }
}
