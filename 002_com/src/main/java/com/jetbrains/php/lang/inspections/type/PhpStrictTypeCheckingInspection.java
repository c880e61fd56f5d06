/*
 * Reports PHP code where a value's inferred type does not fit a declared scalar type: call and
 * constructor arguments, returned values and assignments to typed properties. Checks run only when
 * the file declares strict types, or when the option below turns them on without it. The visitor
 * caches that strict flag once and sends returns and arrow-function bodies through
 * checkStrictReturnTypeCompatibility, and calls, method calls and `new` expressions through
 * visitFunctionCall. Assignments are checked in place. Every path applies isScalar to the declared
 * type and canAccept to the declared and inferred pair.
 */
package com.jetbrains.php.lang.inspections.type;

import com.intellij.DynamicBundle;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveResult;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocProperty;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.inspections.quickfix.type.PhpChangeParameterTypeQuickFix;
import com.jetbrains.php.lang.inspections.quickfix.type.PhpChangeReturnTypeQuickFix;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterListOwner;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpReturn;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.elements.impl.FunctionImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.awt.Insets;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpStrictTypeCheckingInspection extends PhpInspection {

    /**
     * When true, the visitor skips the strict-types check on the file and inspects every file; the
     * options panel writes this field directly.
     */
    public boolean ENABLE_WITHOUT_DECLARE_STRICT_DIRECTIVE;

    /**
     * Swing panel with one checkbox bound to ENABLE_WITHOUT_DECLARE_STRICT_DIRECTIVE: the box
     * starts from the field's value and writes back on every change.
     */
    public class OptionsPanel {
        private JPanel myOptionsPanel;
        private JCheckBox myEnableWithoutDeclareStrictDirective;

        public OptionsPanel() {
            setupUI();
            myEnableWithoutDeclareStrictDirective.setSelected(ENABLE_WITHOUT_DECLARE_STRICT_DIRECTIVE);
            // The listener sits on the button model, so any model change copies the current
            // selection into the inspection field at once and no separate apply step is needed.
            myEnableWithoutDeclareStrictDirective.getModel().addChangeListener(e -> ENABLE_WITHOUT_DECLARE_STRICT_DIRECTIVE = myEnableWithoutDeclareStrictDirective.isSelected());

        }

        public JPanel getComponent() {
            return myOptionsPanel;
        }

        /**
         * Two-row grid: the checkbox at row 0 keeps its fixed size, anchored west. The spacer at
         * row 1 grows vertically, which keeps the checkbox at the top of the panel.
         */
        private void setupUI() {
            myOptionsPanel = new JPanel();
            myOptionsPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
            myEnableWithoutDeclareStrictDirective = new JBCheckBox();
            // The label comes from PhpBundle and may contain '&' mnemonic markers, which
            // loadButtonText strips and applies.
            loadButtonText(myEnableWithoutDeclareStrictDirective, DynamicBundle.getBundle("messages/PhpBundle", OptionsPanel.class)
                    .getString("inspection.strict.type.checking.option"));
            myOptionsPanel.add(myEnableWithoutDeclareStrictDirective, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
            Spacer spacer = new Spacer();
            myOptionsPanel.add(spacer, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                    1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        }

        public JComponent $$$getRootComponent$$$() {
            return myOptionsPanel;
        }

        /**
         * Strips '&' markers from the text and uses the first marked character as the mnemonic, at
         * its index in the stripped text. For example, "E&nable" gives the text "Enable", mnemonic
         * 'n' and index 1. A doubled "&&" keeps one literal '&' and marks nothing, so "A&&B"
         * becomes "A&B".
         */
        private void loadButtonText(AbstractButton button, String original) {
            StringBuffer result = new StringBuffer();
            boolean haveMnemonic = false;
            char mnemonic = '\0';
            int mnemonicIndex = -1;

            for(int i = 0; i < original.length(); ++i) {
                if (original.charAt(i) == '&') {
                    ++i;
                    // A lone '&' at the very end has nothing to mark and is dropped.
                    if (i == original.length()) {
                        break;
                    }

                    if (!haveMnemonic && original.charAt(i) != '&') {
                        haveMnemonic = true;
                        mnemonic = original.charAt(i);
                        mnemonicIndex = result.length();
                    }
                }

                result.append(original.charAt(i));
            }

            button.setText(result.toString());
            if (haveMnemonic) {
                button.setMnemonic(mnemonic);
                button.setDisplayedMnemonicIndex(mnemonicIndex);
            }

        }
    }
    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
        return new PhpElementVisitor() {
            // Null until first asked. The file of the first element checked decides the value for
            // every later element this visitor instance sees. The method is synchronized so the
            // lazy fill is not raced.
            private Boolean strict;

            private synchronized boolean isStrict(@NotNull PsiElement element) {
                if (strict == null) {
                    // An element with no enclosing PhpFile counts as not strict, so its checks are
                    // skipped unless the option is on.
                    PhpFile file = PhpPsiUtil.getParentByCondition(element, PhpFile.INSTANCEOF);
                    strict = file != null && PhpCodeInsightUtil.isStrictTypes(file);
                }
                return strict;
            }

            @Override
            public void visitPhpReturn(PhpReturn returnStatement) {
                PsiElement returnArgument = returnStatement.getArgument();
                // The search for the enclosing function stops at a class or namespace. A return at
                // script level therefore finds no function and is not checked.
                Condition<PsiElement> stopAt = Conditions.or(PhpClass.INSTANCEOF, PhpNamespace.INSTANCEOF);
                Function function = PhpPsiUtil.getParentByCondition(returnStatement, true, Function.INSTANCEOF, stopAt);
                if (function == null) {
                    return;
                }

                checkStrictReturnTypeCompatibility(function, returnArgument, returnStatement);
            }

            @Override
            public void visitPhpFunction(Function function) {
                // An arrow function `fn() => expr` has no return statement, so its body expression
                // is checked as the returned value and is itself highlighted.
                if (function.isClosure() && FunctionImpl.isShortArrowFunction(function)) {
                    PsiElement returnArgument = FunctionImpl.getShortArrowFunctionArgument(function);
                    if (returnArgument == null) {
                        return;
                    }

                    checkStrictReturnTypeCompatibility(function, returnArgument, returnArgument);
                }
            }

            // Runs only if the project's language level supports return types and the file passes
            // the strict check. The declared return type must be scalar by isScalar. Each element
            // from collectArguments gets an inferred type: a typed element uses its global type
            // with unknown parts filtered, a null element counts as void, and any other element is
            // skipped. A problem is registered when canAccept rejects the pair, unless the
            // inferred type is exactly null.
            private void checkStrictReturnTypeCompatibility(@NotNull Function function, @Nullable PsiElement returnArgument,
                             @NotNull PsiElement elementToHighlight) {
                Project project = function.getProject();
                if (!PhpLanguageFeature.RETURN_TYPES.isSupported(project)) {
                    return;
                }
                if (!ENABLE_WITHOUT_DECLARE_STRICT_DIRECTIVE && !isStrict(elementToHighlight)) {
                    return;
                }
                if (function != null) {
                    PhpType declaredType = function.getDeclaredType();
                    if (isScalar(declaredType)) {
                        List<PsiElement> arguments = PhpIncompatibleReturnTypeInspection.collectArguments(returnArgument);
                        for (PsiElement element : arguments) {
                            PhpType inferredType;
                            if (element instanceof PhpTypedElement) {
                                inferredType = ((PhpTypedElement) element).getType().global(project).filterUnknown();
                            }
                            else if (element == null) {
                                // A null entry stands for returning no value and is typed as void,
                                // so `return;` in a function declared `: int` is reported.
                                inferredType = PhpType.VOID;
                            }
                            else {
                                inferredType = null;
                            }

                            if (inferredType != null && !canAccept(declaredType, inferredType)) {
                                if (!PhpType.NULL.equals(inferredType)) {
                                    // The whole return is highlighted when there is a single
                                    // element or the entry is null; otherwise only the offending
                                    // element is. The change-return-type quick fix is offered only
                                    // when the inferred type is itself scalar.
                                    holder.registerProblem(
                                            arguments.size() == 1 || element == null ? elementToHighlight : element,
                                            isOnTheFly ?
                                            PhpBundle.message("inspection.strict.type.checking.return", declaredType, inferredType.toStringRelativized(function.getNamespaceName())) :
                                            PhpBundle.message("inspection.strict.type.checking.return.batch"),
                                            isScalar(inferredType) ? new PhpChangeReturnTypeQuickFix(declaredType, inferredType) : null
                                    );
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void visitPhpFunctionCall(FunctionReference reference) {
                visitFunctionCall(reference, reference);
            }

            @Override
            public void visitPhpMethodReference(MethodReference reference) {
                visitFunctionCall(reference, reference);
            }

            // For `new` the constructor is reached through the class reference. A `new` without
            // one, where getClassReference returns null, is skipped.
            @Override
            public void visitPhpNewExpression(NewExpression expression) {
                ClassReference reference = expression.getClassReference();
                if (reference != null) {
                    visitFunctionCall(expression, reference);
                }
            }

            // Checks `$obj->prop = value` when typed properties are supported. The target must
            // resolve to a real field that is neither a constant nor a PhpDoc @property, and its
            // declared type must be scalar. Unlike the return and argument checks, this one has no
            // null exemption and no quick fix.
            @Override
            public void visitPhpAssignmentExpression(AssignmentExpression assignmentExpression) {
                Project project = assignmentExpression.getProject();
                if (!PhpLanguageFeature.TYPED_PROPERTIES.isSupported(project)) {
                    return;
                }

                if (!ENABLE_WITHOUT_DECLARE_STRICT_DIRECTIVE && !isStrict(assignmentExpression)) {
                    return;
                }

                FieldReference fieldReference = ObjectUtils.tryCast(assignmentExpression.getVariable(), FieldReference.class);
                PhpTypedElement assignedValue = ObjectUtils.tryCast(assignmentExpression.getValue_2(), PhpTypedElement.class);
                if (fieldReference != null && assignedValue != null) {
                    Field field = ObjectUtils.tryCast(fieldReference.resolve(), Field.class);
                    if (field == null || field.isConstant() || field instanceof PhpDocProperty) {
                        return;
                    }

                    PhpType fieldType = field.getDeclaredType();
                    if (isScalar(fieldType)) {
                        PhpType assignedValueType = assignedValue.getType().global(project).filterUnknown();
                        if (!canAccept(fieldType, assignedValueType)) {
                            holder.registerProblem(assignmentExpression, PhpBundle.message("inspection.strict.type.checking.field.assignment", fieldType, assignedValueType));
                        }
                    }
                }
            }

            // Resolves the callee, possibly to several candidates, and checks the call's arguments
            // by position against each valid Function candidate. A call with no arguments is
            // skipped early. An invalid resolve result, a non-function result, or a function whose
            // parameter count fails isValid is skipped too.
            private void visitFunctionCall(@NotNull ParameterListOwner parameterListOwner, @NotNull PhpReference reference) {
                Project project = parameterListOwner.getProject();
                if (!PhpLanguageFeature.SCALAR_TYPE_HINTS.isSupported(project)) {
                    return;
                }

                if (!ENABLE_WITHOUT_DECLARE_STRICT_DIRECTIVE && !isStrict(parameterListOwner)) {
                    return;
                }

                PsiElement[] referenceParameters = parameterListOwner.getParameters();
                if (ArrayUtil.isEmpty(referenceParameters)) {
                    return;
                }

                ResolveResult[] results = reference.multiResolve(false);
                for (ResolveResult result : results) {
                    if (!result.isValidResult()) {
                        continue;
                    }
                    PsiElement function = result.getElement();
                    if (function instanceof Function) {
                        FunctionParametersHolder functionParameters = new FunctionParametersHolder(((Function) function).getParameters());
                        if (!functionParameters.isValid()) {
                            continue;
                        }
                        for (int i = 0; i < referenceParameters.length; i++) {
                            PsiElement referenceParameter = referenceParameters[i];
                            // After an unpacked `...$args` the argument positions no longer match
                            // the parameters, so checking stops for this candidate.
                            if (PhpCodeInsightUtil.isUnpackedArgument(referenceParameter)) {
                                // Can not check unpacked argument at the moment
                                break;
                            }
                            // Arguments without a type are skipped, but the index still advances
                            // so later arguments stay aligned with their parameters.
                            if (referenceParameter instanceof PhpTypedElement) {
                                PhpType declaredType = functionParameters.getDeclaredType(i);
                                if (declaredType == null) {
                                    // Null means there are more arguments than parameters and no
                                    // variadic tail, so the remaining arguments have nothing to
                                    // check against.
                                    break;
                                }

                                if (isScalar(declaredType)) {
                                    PhpType inferredType = ((PhpTypedElement) referenceParameter).getType().global(project).filterUnknown();
                                    if (!canAccept(declaredType, inferredType)) {
                                        // Reported unless the declared type includes null and the
                                        // inferred type is either exactly null or the declared
                                        // type without null. For example, declared `string $s =
                                        // null` gives string|null, so passing `null` is not
                                        // reported.
                                        if (!PhpType.intersects(PhpType.NULL, declaredType) || (!PhpType.NULL.equals(inferredType) && !declaredType.filterNull().equals(inferredType))) {
                                            LocalQuickFix[] fixes = PhpParamsInspection.getFixes(referenceParameter, inferredType, declaredType);
                                            // The change-parameter-type fix is added only for a
                                            // scalar inferred type and a single resolve candidate,
                                            // so the declaration it would change is unambiguous.
                                            if (isScalar(inferredType) && results.length == 1) {
                                                fixes = ArrayUtil.append(fixes, new PhpChangeParameterTypeQuickFix(i, declaredType, inferredType));
                                            }
                                            holder.registerProblem(
                                                    referenceParameter,
                                                    isOnTheFly ?
                                                    PhpBundle.message("inspection.strict.type.checking.parameter", declaredType, inferredType.toStringRelativized(((Function) function).getNamespaceName())) :
                                                    PhpBundle.message("inspection.strict.type.checking.parameter.batch"),
                                                    fixes
                                            );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Maps argument indexes to declared parameter types for one resolved function.
            // getDeclaredType sets the variadic state as a side effect, so it must be called with
            // increasing indexes, as the argument loop does. Once a variadic parameter is reached,
            // that index and every later one return the same cached type.
            class FunctionParametersHolder {
                private final Parameter[] myFunctionParameters;
                boolean variadic;
                PhpType variadicDeclaredType;

                FunctionParametersHolder(Parameter[] functionParameters) {
                    myFunctionParameters = functionParameters;
                }

                boolean isValid() {
                    // Functions with no parameters or more than 10 are not checked at all.
                    return myFunctionParameters.length > 0 && myFunctionParameters.length <= 10;
                }

                @Nullable
                private PhpType getDeclaredType(int i) {
                    if (variadic) {
                        return variadicDeclaredType;
                    }

                    if (i >= myFunctionParameters.length) {
                        return null;
                    }

                    Parameter functionParameter = myFunctionParameters[i];
                    variadic = functionParameter.isVariadic();
                    // A fresh PhpType collects the declared type, and a literal null default adds
                    // null: `int $x = null` yields int|null, so null arguments are accepted.
                    PhpType declaredType = new PhpType().add(functionParameter.getDeclaredType());
                    if (PhpLangUtil.isNull(functionParameter.getDefaultValue())) {
                        declaredType.add(PhpType.NULL);
                    }
                    if (!variadic) {
                        return declaredType;
                    }

                    // The variadic type is unpluralized and cached, so every argument in the
                    // variadic tail is checked against it.
                    variadicDeclaredType = declaredType.unpluralize();
                    return variadicDeclaredType;
                }
            }
        };
    }

    /**
     * True when the type shares a member with PhpType.SCALAR and is either one type or exactly two
     * types, one of them null. For example, int and string|null pass, while int|string fails on
     * size and a class type fails the scalar intersection.
     */
    public static boolean isScalar(@NotNull PhpType type) {
        int size = type.getTypes().size();
        return PhpType.intersects(type, PhpType.SCALAR) && (size == 1 || size == 2 && PhpType.intersects(PhpType.NULL, type));
    }

    /**
     * Accepts when the inferred type contains mixed, is undefined, or shares any member with the
     * declared type. Two widenings are allowed: a declared float (ignoring null) accepts anything
     * intersecting PhpType.FLOAT_INT, and a declared bool accepts the true or false types. For
     * example, declared ?float with inferred int is accepted, while declared int with inferred
     * string is rejected.
     */
    static boolean canAccept(@NotNull PhpType declaredType, @NotNull PhpType inferredType) {
        if (PhpType.intersects(inferredType, PhpType.MIXED)) {
            return true;
        }

        return inferredType.isUndefined() || PhpType.intersects(declaredType, inferredType)
                || PhpType.FLOAT.equals(declaredType.filterNull()) && PhpType.intersects(inferredType, PhpType.FLOAT_INT)
                || PhpType.BOOLEAN.equals(declaredType.filterNull()) && (
                PhpType.intersects(inferredType, PhpType.FALSE) || PhpType.intersects(inferredType, PhpType.TRUE)
        );
    }

    /**
     * Each call builds a new panel bound to this inspection instance's option field.
     */
    @Override
    public JComponent createOptionsPanel() {
        return new OptionsPanel().getComponent();
    }
}
