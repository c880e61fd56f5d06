/*
 * Walks the call instructions of a meta file and, for each expectedArguments call that passes its
 * checks, works out a key for the target and appends to the map it was given one expected argument
 * per value. A value written as argumentsSet('name') is replaced by the elements the second map
 * holds under that name, such as the map PhpMetaRegisteredArgumentsSetCollector builds. The first
 * map is filled in place and the second is only read. A set that is not in the second map when its
 * call is processed yields no values.
 */
package com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments;

import com.intellij.psi.PsiElement;
import com.intellij.util.SmartList;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCallInstruction;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Collects what the expectedArguments(\f(), index, values...) calls of a meta file expect of the arguments of a function
 * (by its FQN) or method (by its class's FQN, "." and its name); a value argumentsSet('name') stands for the values of
 * that registered set.
 */
class PhpExpectedFunctionArgumentsCollector extends PhpInstructionProcessor {
  /**
   * Filled in place by this collector; values for the same key from several expectedArguments
   * calls are appended to one list.
   */
  private final Map<String, Collection<PhpExpectedFunctionArgument>> myMap;
  /**
   * Only read: set name to the value elements registered under it.
   */
  private final Map<String, List<PsiElement>> myRegisteredArguments;

  PhpExpectedFunctionArgumentsCollector(Map<String, Collection<PhpExpectedFunctionArgument>> map,
                                        Map<String, List<PsiElement>> registeredArguments) {
    myMap = map;
    myRegisteredArguments = registeredArguments;
  }

  @Override
  public boolean processPhpCallInstruction(@NotNull PhpCallInstruction instruction) {
    FunctionReference reference = instruction.getFunctionReference();
    PsiElement[] parameters = reference.getParameters();
    // Skips any call that is not expectedArguments, has fewer than two arguments, has a first
    // argument that is not a call, or has a second argument that is not an integer; such calls add
    // nothing to the map.
    if (!PhpExpectedFunctionArgumentsIndex.metaFunctionWithName(reference, "expectedArguments") || parameters.length < 2 ||
        !(parameters[0] instanceof FunctionReference) || PhpCodeInsightUtil.toInt(parameters[1]) == null) {
      return true;
    }
    FunctionReference target = (FunctionReference)parameters[0];
    // For \A::bar() whose class reference resolves to \A, the key is "\A.bar"; a method called on
    // anything that is not a class reference, such as a variable, and a plain function both fall
    // back to the target's own FQN, e.g. "\foo".
    String key = target instanceof MethodReference && ((MethodReference)target).getClassReference() instanceof ClassReference
                 ? ((ClassReference)((MethodReference)target).getClassReference()).getFQN() + "." + target.getName()
                 : target.getFQN();
    // Cannot be null here, because the guard above already rejected a second argument that is not
    // an integer.
    int argumentIndex = PhpCodeInsightUtil.toInt(parameters[1]);
    // Shared by all calls with the same key, so a second expectedArguments for \A.bar appends to
    // the first one's list instead of replacing it.
    Collection<PhpExpectedFunctionArgument> arguments = myMap.computeIfAbsent(key, k -> new SmartList<>());
    // Counts values across all the remaining arguments with sets expanded, so it numbers each
    // value's place in the whole list; expectedArguments(\f(), 0, 'a', argumentsSet('s'), 'b')
    // with a set s of two values gives orders 0, 1, 2 and 3.
    int order = 0;
    for (int i = 2; i < parameters.length; i++) {
      String setName = getArgumentsSetName(parameters[i]);
      // An unknown set name yields no values instead of failing; any other argument is taken as
      // its own single value.
      for (PsiElement value : setName != null ? myRegisteredArguments.getOrDefault(setName, Collections.emptyList())
                                              : Collections.singletonList(parameters[i])) {
        // setName is null for a plain value, so only values that came from a set record that set's
        // name.
        arguments.addAll(PhpExpectedFunctionArgumentsIndex.getExpectedFunctionArguments(value, argumentIndex, order++, setName));
      }
    }
    return true;
  }

  /**
   * The name in argumentsSet('name'), or null.
   */
  private static String getArgumentsSetName(PsiElement value) {
    // Also null when the first argument is not a string literal, so argumentsSet($x) is treated as
    // a plain value.
    return value instanceof FunctionReference &&
           PhpExpectedFunctionArgumentsIndex.metaFunctionWithName((FunctionReference)value, "argumentsSet") &&
           ((FunctionReference)value).getParameter(0) instanceof StringLiteralExpression
           ? ((StringLiteralExpression)((FunctionReference)value).getParameter(0)).getContents() : null;
  }
}
