/*
 * Reports PHP constants, functions, classes, methods, properties and class constants that have no
 * PHPDoc comment, and offers quick fixes to generate one or to copy one from a base declaration.
 * The visitor from buildVisitor sends each element kind through its public on/off flag, then
 * checkElement applies the exclusions: parameterless functions with no return value, fully typed
 * functions, typed properties and elements that already have a real doc comment. Only then does it
 * register a problem on the element's name node. The public boolean fields are shared state: the
 * visitor reads them, and the OptionsPanel checkboxes write them on every state change. On-the-fly
 * runs use one generic message, while batch runs use a message that names the element kind.
 */
package com.jetbrains.php.lang.inspections.phpdoc;

import com.intellij.DynamicBundle;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.impl.FieldImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpMissingDocCommentInspection extends PhpInspection {
  /**
   * The quick fix arrays are shared constants, and getFixes only picks among them, so no array is
   * built for each reported problem.
   */
  private static final LocalQuickFix[] GENERATE_FIX =
    new LocalQuickFix[]{GeneratePhpDocQuickFix.INSTANCE};
  private static final LocalQuickFix[] GENERATE_FIX_ON_THE_FLY =
  new LocalQuickFix[]{GeneratePhpDocQuickFix.ON_THE_FLY};
  /**
   * This variant adds the fix that copies a base doc comment, and it is chosen only when such a
   * comment was found.
   */
  private static final LocalQuickFix[] GENERATE_AND_COPY_FIXES =
    new LocalQuickFix[]{GeneratePhpDocQuickFix.INSTANCE, PhpAddDocCommentFromBaseQuickFix.INSTANCE};
  private static final LocalQuickFix[] GENERATE_ON_THE_FLY_AND_COPY_FIXES =
    new LocalQuickFix[]{GeneratePhpDocQuickFix.ON_THE_FLY, PhpAddDocCommentFromBaseQuickFix.INSTANCE};

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpConstant(Constant constant) {
        if (CHECK_CONSTANT) {
          checkElement(constant, getErrorBatchConstant(), holder, isOnTheFly);
        }
      }

      @Override
      public void visitPhpFunction(Function function) {
        if (CHECK_FUNCTION) {
          checkElement(function, getErrorBatchFunction(), holder, isOnTheFly);
        }
      }

      @Override
      public void visitPhpClass(PhpClass clazz) {
        if (CHECK_CLASS) {
          checkElement(clazz, getErrorBatchClass(), holder, isOnTheFly);
        }
      }

      @Override
      public void visitPhpMethod(Method method) {
        if (CHECK_METHOD) {
          checkElement(method, getErrorBatchMethod(), holder, isOnTheFly);
        }
      }

      @Override
      public void visitPhpField(Field field) {
        // Field covers both properties and class constants, and isConstant splits them so each
        // kind uses its own flag and batch message.
        if (field.isConstant()) {
          if (CHECK_CLASS_CONSTANT) {
            checkElement(field, getErrorBatchClassConstant(), holder, isOnTheFly);
          }
        }
        else if (CHECK_FIELD) {
          // When the project's language level supports typed properties and the field declares a
          // type class reference, the property is not reported at all.
          if (PhpLanguageFeature.TYPED_PROPERTIES.isSupported(field.getProject()) && FieldImpl.getDeclaredTypeClassReference(field) != null) {
            return;
          }
          checkElement(field, getErrorBatchField(), holder, isOnTheFly);
        }
      }
    };
  }

  /**
   * The checks run in a fixed order: the empty-function filter, then the fully-typed filter, then
   * the existing-comment test, and the problem is registered only if every check passes.
   */
  private void checkElement(@NotNull PhpNamedElement namedElement, @NotNull String batchErrorMessage, @NotNull ProblemsHolder holder,
                            boolean isOnTheFly) {
    // Only Function elements, which include methods, go through the empty-function filter, so
    // classes, fields and constants skip it.
    if (namedElement instanceof Function && !isDocCommentNeededFor((Function) namedElement)) {
      return;
    }

    // isFullyTypedFunction returns false for anything that is not a Function, so this line never
    // exempts classes, fields or constants.
    if (isFullyTypedFunction(namedElement)) return;

    //noinspection ConstantConditions
    PhpDocComment comment = namedElement.getDocComment();
    if (comment != null && !PhpDocUtil.hasOnlyNoInspectionTag(comment)) return;

    final ASTNode nameNode = namedElement.getNameNode();
    // An element without a name node has nothing to anchor the problem to, so nothing is reported
    // for it.
    if (nameNode != null) {
      // The base comment is looked up only to decide whether the copy fix is offered; its content
      // is not used here.
      PhpDocComment baseDocComment = PhpAddDocCommentFromBaseQuickFix.getBaseDocComment(namedElement);
      holder.registerProblem(nameNode.getPsi(), isOnTheFly ? getErrorOnTheFly() : batchErrorMessage, getFixes(baseDocComment, isOnTheFly));
    }
  }

  /**
   * Chooses one of four fix sets from two inputs. For example, an on-the-fly run with a null base
   * comment gets only the on-the-fly generate fix, and a batch run with a base comment gets both
   * the generate and the copy fix.
   */
  private static LocalQuickFix @NotNull [] getFixes(@Nullable PhpDocComment baseDocComment, boolean isOnTheFly) {
    if (isOnTheFly) {
      return baseDocComment == null ? GENERATE_FIX_ON_THE_FLY : GENERATE_ON_THE_FLY_AND_COPY_FIXES;
    }
    else {
      return baseDocComment == null ? GENERATE_FIX : GENERATE_AND_COPY_FIXES;
    }
  }

  /**
   * Returns true right away when the skip option for this kind (method or plain function) is off.
   * Otherwise any parameter makes a comment needed, a parameterless constructor never needs one,
   * and the rest need one unless the return type is void or empty. Example: with SKIP_EMPTY_METHOD
   * true, a parameterless non-constructor method whose type resolves to int returns true and is
   * reported.
   */
  private boolean isDocCommentNeededFor(Function function) {
    if (function instanceof Method) {
      if (!SKIP_EMPTY_METHOD) return true;
    }
    else if (!SKIP_EMPTY_FUNCTION) return true;
    Parameter[] params = function.getParameters();
    if (params.length > 0) return true;

    // getMethodType(false) is compared to CONSTRUCTOR, so a constructor with no parameters is
    // exempt whatever type it reports.
    if (function instanceof Method && ((Method)function).getMethodType(false) == Method.MethodType.CONSTRUCTOR) return false;

    // global resolves the inferred type within the project, and the text form is then compared
    // with "void".
    final PhpType retType = function.getType().global(function.getProject());
    if ("void".equals(retType.toString()) || retType.isEmpty()) return false;
    return true;
  }

  /**
   * True only when return types are supported, a return type is declared, and every parameter has
   * a declared type. A function with zero parameters and a declared return type passes; for
   * example, f(int $a, $b): string fails because $b has no type.
   */
  private static boolean isFullyTypedFunction(@NotNull PhpNamedElement element) {
    Function function = ObjectUtils.tryCast(element, Function.class);
    if (function != null && PhpLanguageFeature.RETURN_TYPES.isSupported(function.getProject()) && function.getReturnType() != null) {
      for (Parameter param : function.getParameters()) {
        if (param.getDeclaredType().isEmpty()) return false;
      }
      return true;
    }
    return false;
  }

  /**
   * The default flags check functions, classes and methods, and leave constants, properties and
   * class constants unchecked.
   */
  @SuppressWarnings("UnusedDeclaration")
  public boolean CHECK_CONSTANT = false;

  @SuppressWarnings("UnusedDeclaration")
  public boolean CHECK_FUNCTION = true;

  @SuppressWarnings("UnusedDeclaration")
  public boolean CHECK_CLASS = true;

  @SuppressWarnings("UnusedDeclaration")
  public boolean CHECK_METHOD = true;

  @SuppressWarnings("UnusedDeclaration")
  public boolean CHECK_FIELD = false;

  @SuppressWarnings("UnusedDeclaration")
  public boolean CHECK_CLASS_CONSTANT = false;

  /**
   * When true, functions or methods with no parameters and a void or empty return type are not
   * reported; when false, all of them are checked.
   */
  @SuppressWarnings("UnusedDeclaration")
  public boolean SKIP_EMPTY_FUNCTION = true;

  @SuppressWarnings("UnusedDeclaration")
  public boolean SKIP_EMPTY_METHOD = true;

  /**
   * The panel is an inner class, so its listeners write straight into the enclosing inspection's
   * flag fields.
   */
  public class OptionsPanel {
    private JCheckBox myFunctionCheckBox;
    private JCheckBox myClassCheckBox;
    private JCheckBox myMethodCheckBox;
    private JCheckBox myFieldCheckBox;
    private JCheckBox myConstantCheckBox;
    private JCheckBox mySkipEmptyFunctionBox;
    private JCheckBox mySkipEmptyMethodBox;
    private JPanel myOptionsPanel;
    private JCheckBox myClassConstantCheckBox;

    /**
     * $$$setupUI$$$ must run first because it creates the checkboxes used below. Each box then
     * starts from its flag's current value and copies its selection back on every model change.
     */
    public OptionsPanel() {
      $$$setupUI$$$();
      myConstantCheckBox.setSelected(CHECK_CONSTANT);
      myConstantCheckBox.getModel().addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          CHECK_CONSTANT = myConstantCheckBox.isSelected();
        }
      });
      myFunctionCheckBox.setSelected(CHECK_FUNCTION);
      myFunctionCheckBox.getModel().addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          CHECK_FUNCTION = myFunctionCheckBox.isSelected();
        }
      });
      myClassCheckBox.setSelected(CHECK_CLASS);
      myClassCheckBox.getModel().addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          CHECK_CLASS = myClassCheckBox.isSelected();
        }
      });
      myMethodCheckBox.setSelected(CHECK_METHOD);
      myMethodCheckBox.getModel().addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          CHECK_METHOD = myMethodCheckBox.isSelected();
        }
      });

      mySkipEmptyFunctionBox.setSelected(SKIP_EMPTY_FUNCTION);
      mySkipEmptyFunctionBox.getModel().addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          SKIP_EMPTY_FUNCTION = mySkipEmptyFunctionBox.isSelected();
        }
      });

      mySkipEmptyMethodBox.setSelected(SKIP_EMPTY_METHOD);
      mySkipEmptyMethodBox.getModel().addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          SKIP_EMPTY_METHOD = mySkipEmptyMethodBox.isSelected();
        }
      });

      myFieldCheckBox.setSelected(CHECK_FIELD);
      myFieldCheckBox.getModel().addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          CHECK_FIELD = myFieldCheckBox.isSelected();
        }
      });
      myClassConstantCheckBox.setSelected(CHECK_CLASS_CONSTANT);
      myClassConstantCheckBox.getModel().addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          // Unlike the other listeners, this one stores the class-constant box into
          // CHECK_CLASS_CONSTANT, the flag that visitPhpField reads for constant fields.
          CHECK_CLASS_CONSTANT  = myClassConstantCheckBox.isSelected();
        }
      });

    }

    public JPanel getComponent() {
      return myOptionsPanel;
    }

    /**
     * Builds an outer two-by-two grid whose spacers push the content to the top left. The inner
     * grid has six rows: constant (row 0), function with its skip box (row 1), class (row 2),
     * method with its skip box (row 3), property (row 4) and class constant (row 5).
     */
    private void $$$setupUI$$$() {
      myOptionsPanel = new JPanel();
      myOptionsPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
      final JPanel panel1 = new JPanel();
      panel1.setLayout(new GridLayoutManager(6, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
      myOptionsPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                     GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                     GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                                                     null, null));
      myConstantCheckBox = new JCheckBox();
      // Every label comes from the messages/PhpBundle resource bundle, and loadButtonText turns
      // its ampersand marker into a mnemonic.
      loadButtonText(myConstantCheckBox, DynamicBundle.getBundle("messages/PhpBundle", OptionsPanel.class).getString("inspection.missing.doc.comment.options.panel.constant"));
      panel1.add(myConstantCheckBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                         GridConstraints.SIZEPOLICY_FIXED, null,
                                                         null, null));
      myFieldCheckBox = new JCheckBox();
      loadButtonText(myFieldCheckBox, DynamicBundle.getBundle("messages/PhpBundle", OptionsPanel.class).getString("inspection.missing.doc.comment.options.panel.field"));
      panel1.add(myFieldCheckBox, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                      GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                      GridConstraints.SIZEPOLICY_FIXED, null, null,
                                                      null));
      myClassConstantCheckBox = new JCheckBox();
      // This selection is overwritten by the constructor, which sets the box from
      // CHECK_CLASS_CONSTANT right after setup.
      myClassConstantCheckBox.setSelected(false);
      loadButtonText(myClassConstantCheckBox, DynamicBundle.getBundle("messages/PhpBundle", OptionsPanel.class).getString("inspection.missing.doc.comment.options.panel.class.constant"));
      panel1.add(myClassConstantCheckBox, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                                 GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                                 GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      myClassCheckBox = new JCheckBox();
      loadButtonText(myClassCheckBox, DynamicBundle.getBundle("messages/PhpBundle", OptionsPanel.class).getString("inspection.missing.doc.comment.options.panel.class"));
      panel1.add(myClassCheckBox, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                      GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                      GridConstraints.SIZEPOLICY_FIXED, null, null,
                                                      null));
      final JPanel panel2 = new JPanel();
      // A left-aligned flow panel keeps the method box and its skip box side by side on one grid
      // row.
      panel2.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));
      panel1.add(panel2, new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                             GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                             GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null,
                                             null));
      myMethodCheckBox = new JCheckBox();
      loadButtonText(myMethodCheckBox, DynamicBundle.getBundle("messages/PhpBundle", OptionsPanel.class).getString("inspection.missing.doc.comment.options.panel.method"));
      panel2.add(myMethodCheckBox);
      mySkipEmptyMethodBox = new JCheckBox();
      // Both skip boxes use the same bundle key, so they show the same label next to their method
      // or function box.
      loadButtonText(mySkipEmptyMethodBox, DynamicBundle.getBundle("messages/PhpBundle", OptionsPanel.class).getString("inspection.missing.doc.comment.check.functions.without.params.and.return"));
      panel2.add(mySkipEmptyMethodBox);
      final JPanel panel3 = new JPanel();
      panel3.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));
      panel1.add(panel3, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                             GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                             GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null,
                                             null));
      myFunctionCheckBox = new JCheckBox();
      loadButtonText(myFunctionCheckBox, DynamicBundle.getBundle("messages/PhpBundle", OptionsPanel.class).getString("inspection.missing.doc.comment.options.panel.function"));
      panel3.add(myFunctionCheckBox);
      mySkipEmptyFunctionBox = new JCheckBox();
      loadButtonText(mySkipEmptyFunctionBox, DynamicBundle.getBundle("messages/PhpBundle", OptionsPanel.class).getString("inspection.missing.doc.comment.check.functions.without.params.and.return"));
      panel3.add(mySkipEmptyFunctionBox);
      final Spacer spacer1 = new Spacer();
      myOptionsPanel.add(spacer1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                      GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                                      GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null,
                                                      null));
      final Spacer spacer2 = new Spacer();
      myOptionsPanel.add(spacer2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                                                      GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                      GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null,
                                                      null));
    }

    /**
    * @noinspection ALL
    */
    public JComponent $$$getRootComponent$$$() {return myOptionsPanel;}

    /**
     * Removes ampersand markers from the text and uses the character after the first single
     * ampersand as the mnemonic. A double ampersand gives a literal ampersand, and a trailing lone
     * ampersand is dropped. Example: "Check &functions" sets the text "Check functions", mnemonic
     * 'f' and displayed index 6.
     */
    private void loadButtonText(final AbstractButton button, final String text) {
    final StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) break;
        // Only the first marked character becomes the mnemonic; a later single ampersand is
        // dropped from the text but sets nothing.
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          // The index is taken from the length of the result built so far, so it already allows
          // for markers removed earlier in the text.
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
  public JComponent createOptionsPanel() {
    // Each call builds a new panel, bound to this inspection instance's flags.
    return new OptionsPanel().getComponent();
  }

  /**
   * The on-the-fly message takes no parameter, while the batch messages below share one key and
   * pass the element kind word as its argument.
   */
  private static String getErrorOnTheFly() {
    return PhpBundle.message("inspection.missing.doc.comment.problem");
  }

  private static String getErrorBatchConstant() {
    return PhpBundle.message("inspection.missing.doc.comment.problem.batch", "constant");
  }

  private static String getErrorBatchFunction() {
    return PhpBundle.message("inspection.missing.doc.comment.problem.batch", "function");
  }

  private static String getErrorBatchClass() {
    return PhpBundle.message("inspection.missing.doc.comment.problem.batch", "class");
  }

  private static String getErrorBatchMethod() {
    return PhpBundle.message("inspection.missing.doc.comment.problem.batch", "method");
  }

  private static String getErrorBatchField() {
    return PhpBundle.message("inspection.missing.doc.comment.problem.batch", "field");
  }

  private static String getErrorBatchClassConstant() {
    // The kind word passed here is two words, "class constant", and it appears in the batch
    // message for constant fields.
    return PhpBundle.message("inspection.missing.doc.comment.problem.batch", "class constant");
  }
}
