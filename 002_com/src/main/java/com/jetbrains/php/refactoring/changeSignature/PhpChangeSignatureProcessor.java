/*
 * Runs the PHP change-signature refactoring and provides PSI helpers that edit function
 * signatures. The constructor packs the dialog's choices into a PhpChangeInfo for the platform
 * base processor. preprocessUsages asks every registered usage processor for conflicts before the
 * base preprocessing runs. The static helpers insert parameters, commas and return types into a
 * function's PSI, placing new parameters ahead of the first optional or variadic one.
 * addParameterToFunctionSignature finishes by updating the PHPDoc through fixPhpDoc.
 */
package com.jetbrains.php.refactoring.changeSignature;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.changeSignature.ChangeSignatureProcessorBase;
import com.intellij.refactoring.changeSignature.ChangeSignatureUsageProcessor;
import com.intellij.refactoring.ui.ConflictsDialog;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.refactoring.PhpFunctionCodeGenerator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpChangeSignatureProcessor extends ChangeSignatureProcessorBase {


  public PhpChangeSignatureProcessor(@NotNull Project project,
                                     @NotNull PhpMethodDescriptor method,
                                     @Nullable String newVisibility,
                                     @NotNull String newName,
                                     @Nullable String newReturnType,
                                     PhpParameterInfo @NotNull [] parameterInfo,
                                     @Nullable Set<Function> methodsToPropagateParameters,
                                     boolean initializeParameters) {
    super(project, generateChangeInfo(method, newVisibility, newName, newReturnType,
                                      parameterInfo, methodsToPropagateParameters, initializeParameters));
  }

  private static PhpChangeInfo generateChangeInfo(@NotNull PhpMethodDescriptor method,
                                                  @Nullable String newVisibility,
                                                  @NotNull String newName,
                                                  @Nullable String newReturnTypeText,
                                                  PhpParameterInfo @NotNull [] parameterInfo,
                                                  @Nullable Set<Function> methodsToPropagateParameters,
                                                  boolean initializeParameters) {
    return new PhpChangeInfo(method, parameterInfo, newVisibility, newName, newReturnTypeText,
                             methodsToPropagateParameters, initializeParameters);
  }


  /**
   * Requires the function to have a parameter list, which the assert checks. It returns the
   * inserted parameter element so callers can chain further insertions after it.
   */
  public static PsiElement appendParameterToParameterList(@NotNull Function function, @NotNull Parameter parameter) {
    PsiElement parameterList = PhpPsiUtil.getChildOfType(function, PhpElementTypes.PARAMETER_LIST);
    assert parameterList != null;

    PsiElement lastChild = parameterList.getLastChild();

    // A list with no children is empty, so the parameter goes in without a separating comma.
    if (lastChild == null) {
      return parameterList.add(parameter);
    }

    PsiElement comma = PhpPsiElementFactory.createComma(parameterList.getProject());
    // The comma is placed after the last child first and the parameter after the comma, so "($a)"
    // becomes "($a,$b)" before formatting.
    PsiElement afterComma = parameterList.addAfter(comma, lastChild);

    return parameterList.addAfter(parameter, afterComma);
  }

  @Nullable
  private static Parameter addParameterAfter(@NotNull Function function,
                                             @NotNull Parameter parameter,
                                             @NotNull Parameter parameterToInsertAfter) {
    PsiElement parameterList = PhpPsiUtil.getChildOfType(function, PhpElementTypes.PARAMETER_LIST);
    assert parameterList != null;

    PsiElement comma = PhpPsiElementFactory.createComma(parameterList.getProject());
    // Inserts a comma after the anchor and then the parameter after that comma, giving "anchor,
    // new". The new parameter is returned as the next anchor.
    PsiElement afterComma = parameterList.addAfter(comma, parameterToInsertAfter);

    return (Parameter)parameterList.addAfter(parameter, afterComma);
  }

  @Nullable
  private static Parameter addParameterBefore(@NotNull Function function,
                                              @NotNull Parameter parameter,
                                              @NotNull Parameter parameterToInsertBefore) {
    PsiElement parameterList = PhpPsiUtil.getChildOfType(function, PhpElementTypes.PARAMETER_LIST);
    assert parameterList != null;

    // The comma goes before the anchor first and the parameter before that comma, giving "new,
    // anchor".
    PsiElement beforeComma = parameterList.addBefore(PhpPsiElementFactory.createComma(parameterList.getProject()), parameterToInsertBefore);

    return (Parameter)parameterList.addBefore(parameter, beforeComma);
  }


  /**
   * Both pieces go directly after ")". The colon is added second, so it lands between ")" and the
   * type: "function f()" becomes "function f(): int". The function must have a closing
   * parenthesis.
   */
  public static void addReturnType(Function f, @NotNull String returnType) {
    PsiElement rParen = PhpPsiUtil.getChildOfType(f, PhpTokenTypes.chRPAREN);
    f.addAfter(PhpPsiElementFactory.createReturnType(f.getProject(), returnType), rParen);
    f.addAfter(PhpPsiElementFactory.createColon(f.getProject()), rParen);
  }
  @Override
  @NotNull
  protected UsageViewDescriptor createUsageViewDescriptor(UsageInfo @NotNull [] usages) {
    return new PhpChangeSignatureUsageViewDescriptor(usages);
  }

  @Override
  protected boolean preprocessUsages(@NotNull Ref<UsageInfo[]> refUsages) {
    // The first extension whose conflicts the user declines aborts the refactoring by returning
    // false. When the user chose to view the conflicts, prepareSuccessful is called first.
    for (final ChangeSignatureUsageProcessor processor : ChangeSignatureUsageProcessor.EP_NAME.getExtensions()) {
      final MultiMap<PsiElement, String> conflicts = processor.findConflicts(myChangeInfo, refUsages);
      if (conflicts.size() != 0) {
        ConflictsDialog dlg = prepareConflictsDialog(conflicts, refUsages.get());
        if (!dlg.showAndGet()) {
          if (dlg.isShowConflicts()) {
            prepareSuccessful();
          }
          return false;
        }
      }
    }
    // Reached when no extension reports conflicts or the user accepts every conflicts dialog.
    return super.preprocessUsages(refUsages);
  }

  public static void addParameterToFunctionSignature(@NotNull Project project,
                                                     @NotNull Function function,
                                                     @NotNull Collection<PhpParameterInfo> newParameterInfos) {
    // The anchor is the last of the leading required parameters. Each new parameter becomes the
    // next anchor, so the new ones keep their given order. For example, f($a, $b = 1) with new $x
    // and $y becomes f($a, $x, $y, $b = 1).
    Parameter parameterToInsertAfter = findParameterToInsertAfter(function);
    for (PhpParameterInfo parameterInfo : newParameterInfos) {
      Parameter parameter = PhpPsiElementFactory.createComplexParameter(project, PhpFunctionCodeGenerator.generateParameter(parameterInfo));

      if (parameterToInsertAfter != null) {
        parameterToInsertAfter = addParameterAfter(function, parameter, parameterToInsertAfter);
      }
      else {
        // With no anchor and no parameters, the first new parameter is appended and becomes the
        // anchor for the rest.
        if (function.getParameters().length == 0) {
          parameterToInsertAfter = (Parameter)appendParameterToParameterList(function, parameter);
        }
        else {
          // With no anchor but some parameters, the first parameter is optional or variadic, so
          // this search always finds it. f($b = 1) with $x and $y becomes f($x, $y, $b = 1).
          Optional<Parameter> parameterToInsertBefore =
            Arrays.stream(function.getParameters()).filter(it -> it.isVariadic() || it.getDefaultValue() != null).findFirst();
          if (parameterToInsertBefore.isPresent()) {
            parameterToInsertAfter = addParameterBefore(function, parameter, parameterToInsertBefore.get());
          }
        }
      }
    }

    // The PHPDoc is adjusted once, after all insertions are done.
    PhpChangeSignatureUsageProcessor.fixPhpDoc(function, false);
  }

  @Nullable
  public static Parameter findParameterToInsertAfter(@NotNull Function function) {
    // Scans the leading run of parameters that have no default and are not variadic, and stops at
    // the first one that does. f($a, $b, $c = 2, $d) gives $b. The result is null when there are
    // no parameters or the first one is optional.
    Parameter parameterToInsertAfter = null;
    if (function.getParameters().length > 0) {
      for (Parameter parameter : function.getParameters()) {
        if (parameter.getDefaultValue() == null && !parameter.isVariadic())
          parameterToInsertAfter = parameter;
        else
          break;
      }
    }
    return parameterToInsertAfter;
  }
}
