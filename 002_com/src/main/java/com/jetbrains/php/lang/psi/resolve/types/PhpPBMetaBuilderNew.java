package com.jetbrains.php.lang.psi.resolve.types;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.ArrayCreationExpression;
import com.jetbrains.php.lang.psi.elements.ArrayHashElement;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedFunctionArgumentsIndex;
import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the override(target, directive) calls of a meta file (namespace PHPSTORM_META) into the mappings of
 * PhpParameterBasedTypeProvider, by the signature of the target: a function or method call, whose first argument is the
 * index of the argument the mappings are for, or a new expression of a class.
 * The directives: map(['key' => type, ...]), a type for an argument, '' => a pattern in which "@" stands for the
 * argument; type(n), the type of argument n; elementType(n), the element type of argument n.
 */
public final class PhpPBMetaBuilderNew {
  public static final List<String> PROCESSORS_NAMES = ContainerUtil.immutableList("map", "type", "elementType");

  private PhpPBMetaBuilderNew() {
  }

  @NotNull
  public static Map<String, PhpMetaTypeMappingsTable> build(@NotNull PhpFile file) {
    Map<String, PhpMetaTypeMappingsTable> map = new HashMap<>();
    for (FunctionReference call : PsiTreeUtil.findChildrenOfType(file, FunctionReference.class)) {
      PsiElement[] arguments = call.getParameters();
      if (!PhpExpectedFunctionArgumentsIndex.metaFunctionWithName(call, "override") || arguments.length < 2 ||
          !(arguments[1] instanceof FunctionReference)) {
        continue;
      }
      FunctionReference directive = (FunctionReference)arguments[1];
      int parameterIndex = 0;
      String signature = null;
      if (arguments[0] instanceof FunctionReference) {
        FunctionReference target = (FunctionReference)arguments[0];
        signature = target.getSignature();
        Integer index = PhpCodeInsightUtil.toInt(target.getParameter(0));
        parameterIndex = index != null ? index : 0;
      }
      else if (arguments[0] instanceof NewExpression && ((NewExpression)arguments[0]).getClassReference() != null) {
        signature = PhpTypeSignatureKey.CLASS.sign(((NewExpression)arguments[0]).getClassReference().getFQN());
      }
      if (signature != null) addMappings(map.computeIfAbsent(signature, s -> new PhpMetaTypeMappingsTable()), directive, parameterIndex);
    }
    return map;
  }

  private static void addMappings(PhpMetaTypeMappingsTable table, FunctionReference directive, int parameterIndex) {
    String name = directive.getName();
    PsiElement argument = directive.getParameter(0);
    if ("map".equals(name) && argument instanceof ArrayCreationExpression) {
      for (ArrayHashElement element : ((ArrayCreationExpression)argument).getHashElements()) {
        PsiElement keyElement = element.getKey();
        String key = keyElement instanceof StringLiteralExpression ? ((StringLiteralExpression)keyElement).getContents() : null;
        String type = getType(element.getValue());
        if (key == null || type == null) continue;
        if (key.isEmpty()) table.put(PhpParameterBasedTypeProvider.PATTERN_KEY, type);
        else table.put(key, type, parameterIndex);
      }
    }
    else if (("type".equals(name) || "elementType".equals(name)) && PhpCodeInsightUtil.toInt(argument) != null) {
      String key = "type".equals(name) ? PhpParameterBasedTypeProvider.TYPE_KEY : PhpParameterBasedTypeProvider.ELEMENT_TYPE_KEY;
      table.put(key, String.valueOf(PhpCodeInsightUtil.toInt(argument)));
    }
  }

  /**
   * The class of Foo::class, or a string's contents.
   */
  private static String getType(PsiElement value) {
    ClassConstantReference constant = ObjectUtils.tryCast(value, ClassConstantReference.class);
    if (constant != null && "class".equals(constant.getName()) && constant.getClassReference() instanceof ClassReference) {
      return ((ClassReference)constant.getClassReference()).getFQN();
    }
    return value instanceof StringLiteralExpression ? ((StringLiteralExpression)value).getContents() : null;
  }
}
