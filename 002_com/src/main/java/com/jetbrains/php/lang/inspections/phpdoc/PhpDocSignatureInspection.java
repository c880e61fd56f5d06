/*
 * Reports mismatches between a PHP function's or method's PHPDoc comment and its real signature.
 * The visitor skips functions that have no doc comment, have an inherit-doc tag, or whose comment
 * only suppresses inspections. For the rest, checkSignature pairs each parameter with the @param
 * tag that getNonGlobalTags resolved for it. It flags type mismatches, missing tags and tags that
 * name no parameter, then compares @return with the declared or inferred return type. Type
 * comparison goes through typesMatch, which recurses into element types via
 * areCompatibleAsArrayTypes, and ALLOW_MISSING_PARAMETERS is shared with the options panel, whose
 * checkbox writes it back.
 */
package com.jetbrains.php.lang.inspections.phpdoc;

import com.intellij.DynamicBundle;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.containers.hash.LinkedHashMap;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocReturnTag;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.awt.Insets;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class PhpDocSignatureInspection extends PhpInspection {
  static final UpdatePhpDocQuickFix UPDATE_PHP_DOC_QUICK_FIX = new UpdatePhpDocQuickFix();
  static final LocalQuickFix UPDATE_SIGNATURE_QUICK_FIX = new PhpUpdateSignatureFromPhpDocQuickFix();
  public boolean ALLOW_MISSING_PARAMETERS = false;

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {

    return new PhpElementVisitor() {
      @Override
      public void visitPhpFunction(Function function) {
        PhpDocComment docComment = function.getDocComment();
        if (docComment == null || docComment.hasInheritDocTag() || PhpDocUtil.hasOnlyNoInspectionTag(docComment)) {
          return;
        }
        checkSignature(docComment, function, holder);
      }

      @Override
      public void visitPhpMethod(Method method) {
        // Methods go through the same check as plain functions.
        visitPhpFunction(method);
      }
    };
  }

  private static final LocalQuickFix[] FIXES =  new LocalQuickFix[]{UPDATE_PHP_DOC_QUICK_FIX};
  private static final LocalQuickFix[] FIXES_WITH_SIGNATURE
    = new LocalQuickFix[]{UPDATE_PHP_DOC_QUICK_FIX, UPDATE_SIGNATURE_QUICK_FIX};

  private void checkSignature(@NotNull PhpDocComment comment, @NotNull Function function, ProblemsHolder holder) {
    Parameter[] parameters = function.getParameters();
    // Keyed by resolved parameter name, in tag order; any duplicate tags were already reported
    // while this map was built.
    LinkedHashMap<String, PhpDocParamTag> paramTags = getNonGlobalTags(comment, function, holder);
    Map<String, Parameter> parameterMap = new LinkedHashMap<>();

    for (Parameter parameter : parameters) {
      String paramName = parameter.getName();
      // Unnamed parameters are neither checked nor put in parameterMap.
      if (StringUtil.isEmpty(paramName)) {
        continue;
      }

      parameterMap.put(paramName, parameter);

      if (paramTags.containsKey(paramName)) {
        PhpDocParamTag paramTag = paramTags.get(paramName);
        PhpType docType = PhpDocUtil.getParamType(paramTag, function);

        if (!typesMatch(function.getProject(), docType, PhpDocUtil.getParameterType(parameter))) {
          // The signature-update fix is offered only when a type string can be built from the tag;
          // otherwise only the PHPDoc fix is attached.
          LocalQuickFix[] fixes = PhpUpdateSignatureFromPhpDocQuickFix.getTypeString(function, paramTag) != null
                                  ? FIXES_WITH_SIGNATURE : FIXES;
          holder.registerProblem(paramTag, "Argument type does not match the declared", fixes);
        }
      }
      else {
        PhpType declaredType = parameter.getDeclaredType().global(parameter.getProject());

        // Example with the option on: `int $a` has a declared type, so it is not reported, while
        // `...array $rest` and an untyped `$b` still are.
        if (!ALLOW_MISSING_PARAMETERS || declaredType.isEmpty() || parameter.isVariadic() && PhpType.ARRAY.equals(declaredType)) {
          holder.registerProblem(parameter, "Argument PHPDoc missing", FIXES_WITH_SIGNATURE);
        }
      }
    }

    // Second pass: any tag whose name matched no named parameter collected above is reported.
    for (String name : paramTags.keySet()) {
      if (!parameterMap.containsKey(name)) {
        holder.registerProblem(paramTags.get(name), "PHPDoc for non-existing argument", FIXES_WITH_SIGNATURE);
      }
    }

    PhpDocReturnTag returnTag = comment.getReturnTag();
    if (returnTag == null) {
      return;
    }

    if (!returnTypesMatch(returnTag, function)) {
      holder.registerProblem(returnTag, "Return type does not match the declared", FIXES_WITH_SIGNATURE);
    }
  }

  private static LinkedHashMap<String, PhpDocParamTag> getNonGlobalTags(PhpDocComment comment, Function function, ProblemsHolder holder) {
    LinkedHashMap<String, PhpDocParamTag> nonGlobalTags = new LinkedHashMap<>();

    // Counts only non-@global tags, so an unnamed tag falls back to the parameter at its position.
    // With tags `@global`, `@param int`, the unnamed tag gets index 0 and maps to the first
    // parameter.
    int paramIndex = 0;
    for (PhpDocParamTag paramTag : comment.getParamTags()) {
      if (!paramTag.getName().equals("@global")) {
        String paramName = PhpDocUtil.getParamName(paramTag, function);
        if (paramName == null) {
          final Parameter parameter = function.getParameter(paramIndex);
          paramName = parameter != null ? parameter.getName() : null;
        }
        // A non-null result from put means a second tag for the same name. The later tag replaces
        // the earlier one and is the one reported. A tag whose name can't be resolved, with no
        // parameter at its index, is dropped.
        if (paramName != null && nonGlobalTags.put(paramName, paramTag) != null) {
          holder.registerProblem(paramTag, "Duplicate argument PHPDoc", FIXES);
        }
        ++paramIndex;
      }
    }

    return nonGlobalTags;
  }

  /**
   * Lets the literal true/false types match bool in either direction.
   */
  private static final PhpType TRUE_FALSE = PhpType.builder().add("true").add("false").build();

  static boolean typesMatch(Project project, PhpType docType, PhpType paramType) {
    return typesMatch(docType, paramType, PhpIndex.getInstance(project), true);
  }

  private static boolean typesMatch(@NotNull PhpType docType, @NotNull PhpType paramType,
                                    PhpIndex index, boolean strict) {
    // Null and unknown parts of the parameter type are ignored; if nothing is left, any doc type
    // is accepted.
    paramType = paramType.filterNull().filterUnknown();
    // Checks run in order and the first success wins; doc-subtype-of-param is accepted only when
    // not strict. Example: doc `int[]` against param `array` passes through
    // areCompatibleAsArrayTypes(paramType, docType), since `int[]` is plural and `array` is an
    // array.
    return paramType.isEmpty()
           || PhpType.intersects(PhpType.MIXED, paramType) // for types like mixed|Type
           || PhpType.intersects(PhpType.MIXED, docType)
           || docType.equals(paramType)
           || PhpType.isSubType(paramType, docType)
           || !strict && PhpType.isSubType(docType, paramType)
           || areCompatibleAsArrayTypes(paramType, docType, index, strict)
           || areCompatibleAsArrayTypes(docType, paramType, index, strict)
           || PhpType.intersects(TRUE_FALSE, docType) && PhpType.intersects(PhpType.BOOLEAN, paramType)
           || PhpType.intersects(PhpType.BOOLEAN, docType) && PhpType.intersects(TRUE_FALSE, paramType)
           || (PhpType.ITERABLE.equals(paramType) && PhpType.ITERABLE.isConvertibleFrom(docType, index));
  }

  /**
   * Returns at the first pair where a docType member is plural: true if the type member is array.
   * If that member is itself plural, the result is decided by comparing element types, so
   * `string[]` against `int[]` compares `string` with `int` and fails.
   */
  private static boolean areCompatibleAsArrayTypes(@NotNull PhpType type, PhpType docType, PhpIndex index, boolean strict) {
    for (String t1 : type.getTypes()) {
      for (String t2 : docType.getTypes()) {
        if (PhpType.isPluralType(t2)) {
          if (PhpType.isArray(t1)) {
            return true;
          }
          if (PhpType.isPluralType(t1)) {
            return typesMatch(new PhpType().add(docType).elementType(), new PhpType().add(t1).elementType(), index, strict);
          }
        }
      }
    }
    return false;
  }

  static boolean returnTypesMatch(@NotNull PhpDocReturnTag tag, @NotNull Function function) {
    PhpType tagType = tag.getType().globalLocationAware(function);
    // A @return tag with no resolvable type always counts as a mismatch.
    if (tagType.isEmpty()) {
      return false;
    }

    PhpType declaredType = function.getDeclaredType().globalLocationAware(function);

    PhpIndex index = PhpIndex.getInstance(function.getProject());

    if (!declaredType.isEmpty()) {
      // primitive tag types are compared loosely, other tag types must be convertible to the declared type
      if (tagType.isNotExtendablePrimitiveType()) {
        // Loose mode accepts subtyping in either direction, so `@return int` against a declared
        // `int|null` passes once null is filtered.
        return typesMatch(tagType, declaredType, index, false);
      }
      return declaredType.isConvertibleFrom(tagType, PhpIndex.getInstance(function.getProject()));
    }

    // With no declared return type, the tag is compared against the inferred type, and
    // convertibility in either direction is enough.
    PhpType inferredType = function.getInferredType().globalLocationAware(function);

    return tagType.isConvertibleFrom(inferredType, index)
           || inferredType.isConvertibleFrom(tagType, index);
  }

  /**
   * Builds the settings UI: a single checkbox bound to ALLOW_MISSING_PARAMETERS.
   */
  private class OptionsPanel {
    private JPanel myOptionsPanel;
    private JCheckBox myAllowMissingParameters;

    private OptionsPanel() {
      setupUI();
      // The checkbox starts from the current field value; the listener then writes every model
      // change straight back to the field.
      myAllowMissingParameters.setSelected(ALLOW_MISSING_PARAMETERS);
      myAllowMissingParameters.getModel()
                              .addChangeListener(e -> ALLOW_MISSING_PARAMETERS = myAllowMissingParameters.isSelected());
    }

    private JPanel getComponent() {
      return myOptionsPanel;
    }

    private void setupUI() {
      JPanel panel2 = new JPanel();
      myOptionsPanel = panel2;
      // Two rows: the checkbox on top, and below it a vertical spacer that takes the remaining
      // height.
      panel2.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
      final JBCheckBox checkBox1 = new JBCheckBox();
      myAllowMissingParameters = checkBox1;
      checkBox1.setSelected(false);
      // The label comes from the PhpBundle resource bundle and may contain an `&` mnemonic marker.
      loadButtonText(checkBox1, DynamicBundle.getBundle("messages/PhpBundle", OptionsPanel.class)
        .getString("inspection.doc.signature.option.allow.missing.parameters.with.type.hints"));
      panel2.add(checkBox1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      final Spacer spacer1 = new Spacer();
      panel2.add(spacer1,
                 new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1,
                                     GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null,
                                     null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
      return myOptionsPanel;
    }

    /**
     * @noinspection ALL
     */
    private void loadButtonText(AbstractButton component, String text) {
      // An `&` marks the next character as the mnemonic and is not shown, while `&&` yields a
      // literal `&`. Only the first marker counts. Example: "Allow &missing" becomes the text
      // "Allow missing", with mnemonic 'm' at index 6.
      StringBuffer result = new StringBuffer();
      boolean haveMnemonic = false;
      char mnemonic = '\0';
      int mnemonicIndex = -1;
      for (int i = 0; i < text.length(); i++) {
        if (text.charAt(i) == '&') {
          i++;
          // A trailing lone `&` is dropped and ends the scan.
          if (i == text.length()) break;
          if (!haveMnemonic && text.charAt(i) != '&') {
            haveMnemonic = true;
            mnemonic = text.charAt(i);
            mnemonicIndex = result.length();
          }
        }
        result.append(text.charAt(i));
      }
      component.setText(result.toString());
      if (haveMnemonic) {
        component.setMnemonic(mnemonic);
        component.setDisplayedMnemonicIndex(mnemonicIndex);
      }
    }
  }

  public JComponent createOptionsPanel() {
    // Each call builds a fresh panel bound to this inspection's field.
    return new OptionsPanel().getComponent();
  }
}
