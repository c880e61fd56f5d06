/*
 * Reports calls that pass more arguments than the called function, method or constructor declares.
 * The visitor handles function calls, method calls and new expressions, including anonymous
 * classes. It resolves each one to its declaration and passes the argument list and the
 * declaration to one shared counting routine. That routine registers a problem that carries a
 * signature-changing quick fix. Two public boolean fields serve as options that the routine reads.
 * The nested OptionsPanel builds a two-checkbox form whose listeners write straight into those
 * fields of the owning inspection instance.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.DynamicBundle;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.inspections.parameterCountMismatch.PhpChangeFunctionSignatureFromUsageQuickFix;
import com.jetbrains.php.lang.inspections.parameterCountMismatch.PhpFuncGetArgUsageProvider;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpMethodParametersCountMismatchInspection extends PhpInspection {
  /**
   * When true, an excess call is not reported if the last declared parameter is named "_".
   */
  public boolean DISABLE_FOR__PARAMETER = true;
  /**
   * When true, a function is not reported when
   * PhpFuncGetArgUsageProvider.containsGetArgFunctionUsage returns true for it.
   */
  public boolean DISABLE_FOR_FUNC_ARG = true;

  // Options page for the 'Inspection' options dialog
  public JComponent createOptionsPanel() {
    // Each call builds a new panel tied to this inspection instance's option fields.
    return new OptionsPanel().getComponent();
  }

  /**
   * This is an inner class, not a static one, so its listeners can assign the enclosing
   * inspection's fields directly.
   */
  public class OptionsPanel {
    private JBCheckBox myDisableForLastParameter;
    private JPanel myPanel;
    private JBCheckBox myDisableForForFunctionContainingFuncNumCall;

    public OptionsPanel() {
      // setupUI must run first because it creates the checkboxes used below; without it, the next
      // lines would dereference null.
      setupUI();

      // The saved value is applied before the listener is attached, so loading it does not trigger
      // a write back.
      myDisableForForFunctionContainingFuncNumCall.setSelected(DISABLE_FOR_FUNC_ARG);
      myDisableForForFunctionContainingFuncNumCall.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          DISABLE_FOR_FUNC_ARG = myDisableForForFunctionContainingFuncNumCall.isSelected();
        }
      });

      myDisableForLastParameter.setSelected(DISABLE_FOR__PARAMETER);
      myDisableForLastParameter.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          DISABLE_FOR__PARAMETER = myDisableForLastParameter.isSelected();
        }
      });
    }

    public JPanel getComponent() {
      return myPanel;
    }


    private void setupUI() {
      myPanel = new JPanel();
      // The grid has three rows and one column: row 0 holds the underscore option, row 1 holds the
      // func-arg option, and row 2 holds a spacer that grows vertically and pushes both checkboxes
      // to the top.
      myPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
      Spacer spacer1 = new Spacer();
      myPanel.add(spacer1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
      myDisableForLastParameter = new JBCheckBox();
      loadButtonText(myDisableForLastParameter, DynamicBundle.getBundle("messages/PhpBundle", OptionsPanel.class)
        .getString("inspection.method.parameters.count.mismatch.option.ignore.underscore"));
      myPanel.add(myDisableForLastParameter, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      myDisableForForFunctionContainingFuncNumCall = new JBCheckBox();
      loadButtonText(myDisableForForFunctionContainingFuncNumCall, DynamicBundle.getBundle("messages/PhpBundle", OptionsPanel.class)
      .getString("inspection.method.parameters.count.mismatch.option.ignore.func.get.arg"));
      myPanel.add(myDisableForForFunctionContainingFuncNumCall, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * Returns the same panel as getComponent.
     */
    public JComponent $$$getRootComponent$$$() {
      return myPanel;
    }

    /**
     * Strips '&' markers from the text and uses the character after the first single '&' as the
     * mnemonic, while "&&" yields a literal '&'. Example: "Ignore &last" becomes "Ignore last"
     * with mnemonic 'l' at index 7, and "A&&B" becomes "A&B" with no mnemonic.
     */
    private void loadButtonText(AbstractButton button, String text) {
      StringBuffer result = new StringBuffer();
      boolean haveMnemonic = false;
      char mnemonic = '\0';
      int mnemonicIndex = -1;

      for (int i = 0; i < text.length(); i++) {
        if (text.charAt(i) == '&') {
          i++;
          // A lone '&' at the very end is dropped.
          if (i == text.length()) break;
          // Only the first marker sets the mnemonic; later "&x" pairs just lose their '&'.
          if (!haveMnemonic && text.charAt(i) != '&') {
            haveMnemonic = true;
            mnemonic = text.charAt(i);
            mnemonicIndex = result.length();
          }
        }
        result.append(text.charAt(i));
      }
      button.setText(result.toString());
      if (haveMnemonic) {
        button.setMnemonic(mnemonic);
        button.setDisplayedMnemonicIndex(mnemonicIndex);
      }
    }
  }

  @Override
  public @NotNull PsiElementVisitor buildVisitor(final @NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpNewExpression(final NewExpression expression) {
        ClassReference classReference = expression != null ? expression.getClassReference() : null;

        if (classReference == null) {
          // With no class reference, the expression may create an anonymous class, which the code
          // takes from the first PSI child.
          PhpClass anonymousClass = expression != null ? ObjectUtils.tryCast(expression.getFirstPsiChild(), PhpClass.class) : null;

          if (anonymousClass != null) {
            // getConstructor may give null; inspect then counts zero declared parameters.
            inspect(expression.getParameterList(), anonymousClass.getConstructor());
          }
          return;
        }
        PsiElement resolvedElement = classReference.resolve();
        // A reference that resolves to a method is checked against it directly, while one that
        // resolves to a class is checked against its constructor.
        if (resolvedElement instanceof Method) {
          inspect(expression.getParameterList(), (Method)resolvedElement);
        }
        else if (resolvedElement instanceof PhpClass) {
          Method constructor = ((PhpClass)resolvedElement).getConstructor();
          inspect(expression.getParameterList(), constructor);
        }
      }

      @Override
      public void visitPhpFunctionCall(FunctionReference reference) {
        super.visitPhpFunctionCall(reference);
        inspect(reference);
      }

      private void inspect(FunctionReference reference) {
        PsiElement resolvedElement = reference.resolve();
        // Unresolved calls, or calls whose target is not a Function, are skipped.
        if (resolvedElement instanceof Function) {
          inspect(reference.getParameterList(), (Function) resolvedElement);
        }
      }

      // A null function counts as zero declared parameters. Example: new Foo(1), where
      // getConstructor gives null, compares 1 against 0, skips the parameter checks and is
      // reported.
      private void inspect(@Nullable ParameterList argumentsList, @Nullable Function function) {
        if (argumentsList != null) {
          final int numberOfParametersInCall = argumentsList.getParameters().length;
          final Parameter[] parameters = function != null ? function.getParameters() : Parameter.EMPTY_ARRAY;
          final int numberOfParametersInDeclaration = parameters.length;
          // Only surplus arguments matter here: foo(1, 2) against three declared parameters
          // returns at once.
          if (numberOfParametersInCall <= numberOfParametersInDeclaration) {
            return;
          }
          // This guard keeps the last-parameter lookups below from reading index -1.
          if (numberOfParametersInDeclaration > 0) {
            // If the last parameter is named '_' (for example "someFunc($foo, $bar, $_)"), we ignore it
            if (DISABLE_FOR__PARAMETER && parameters[numberOfParametersInDeclaration - 1].getName().equals("_")){
              return;
            }

            // error reporting suppressed for variadic parameters
            if(parameters[numberOfParametersInDeclaration - 1].isVariadic()) {
              return;
            }
          }

          // This option only applies when a declaration was found.
          if (DISABLE_FOR_FUNC_ARG && function != null) {
            if (PhpFuncGetArgUsageProvider.containsGetArgFunctionUsage(function)) {
              return;
            }
          }

          // Example: foo(1, 2, 3) against function foo($a, $b) gives a message built from 3 and 2.
          final String message =
            PhpBundle.message("inspection.method.parameters.count.mismatch", numberOfParametersInCall, numberOfParametersInDeclaration);

          // The problem is anchored on the argument list, and isOnTheFly is passed on to the
          // quick-fix descriptor.
          holder.registerProblem(PhpChangeFunctionSignatureFromUsageQuickFix.getDescriptor(argumentsList, message, isOnTheFly));
        }
      }

      @Override
      public void visitPhpMethodReference(final MethodReference reference) {
        super.visitPhpMethodReference(reference);
        // MethodReference goes through the same FunctionReference path as plain calls, so both
        // kinds of call share the counting rules.
        inspect(reference);
      }
    };
  }
}
