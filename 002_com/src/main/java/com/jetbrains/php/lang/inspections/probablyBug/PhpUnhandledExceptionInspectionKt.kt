/*
 * Removes from a set of thrown exception types those that a PHPUnit test method declared as
 * expected before the throwing statement. filterOutPhpUnitExpectedTypes finds the enclosing
 * function and filters only when it is a method of a class extending the root test class. For each
 * thrown item it finds the enclosing statement, and
 * collectExpectedPhpUnitExceptionsBeforeStatement walks the method's control flow back from there.
 * That walk gathers the class names passed to expectException or setExpectedException, which
 * getExceptionFqns reads from string literals or ::class references.
 */
@file:JvmName("PhpUnhandledExceptionInspectionKt")

package com.jetbrains.php.lang.inspections.probablyBug

import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.jetbrains.php.codeInsight.PhpScopeHolder
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCallInstruction
import com.jetbrains.php.lang.PhpLangUtil
import com.jetbrains.php.lang.inspections.exception.PhpExceptionAnalysisService
import com.jetbrains.php.lang.psi.PhpPsiUtil
import com.jetbrains.php.lang.psi.elements.ClassConstantReference
import com.jetbrains.php.lang.psi.elements.Function
import com.jetbrains.php.lang.psi.elements.FunctionReference
import com.jetbrains.php.lang.psi.elements.Method
import com.jetbrains.php.lang.psi.elements.Statement
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression
import com.jetbrains.php.lang.psi.resolve.types.PhpType
import com.jetbrains.php.phpunit.PhpUnitUtil

private fun collectExpectedPhpUnitExceptionsBeforeStatement(method: Function, statement: Statement?): PhpType {
  if (statement == null) {
    return PhpType.EMPTY
  }
  // A statement with no instruction in the method's control flow has no predecessors to search, so
  // no expectations apply.
  val instruction = PhpControlFlowUtil.getStatementInstruction(method.controlFlow, statement) ?: return PhpType.EMPTY
  val result = PhpType()
  // Expectations from every predecessor call visited are merged into the single shared result.
  PhpControlFlowUtil.processPredecessors(instruction, false, object : PhpInstructionProcessor() {
    override fun processPhpCallInstruction(instruction: PhpCallInstruction?): Boolean {
      val functionReference = instruction?.functionReference
      if (functionReference != null && functionReference.isExpectedExceptionCall()) {
        val parameter = functionReference.getParameter(0)
        if (parameter != null) {
          // Names are made fully qualified so they can match the thrown types, which are compared
          // as FQNs.
          getExceptionFqns(parameter).forEach { result.add(PhpLangUtil.toFQN(it)) }
        }
      }
      // Returning the base result lets the base processor decide whether the traversal continues.
      return super.processPhpCallInstruction(instruction)
    }
  })
  return result
}


private fun FunctionReference.isExpectedExceptionCall(): Boolean {
  // Both the name and the resolve target must match, so an expectException method on an unrelated
  // class is ignored; one matching resolve result is enough.
  return (name == "setExpectedException" || name == "expectException") && multiResolve(false).map { it.element }.any {
    it is Method && (PhpLangUtil.equalsClassNames(it.fqn, "\\PHPUnit\\Framework\\TestCase.setExpectedException")
                    || PhpLangUtil.equalsClassNames(it.fqn, "\\PHPUnit\\Framework\\TestCase.expectException"))
  }
}


private fun getExceptionFqns(element: PsiElement): Collection<String> {
  return if (element is StringLiteralExpression) {
    // single-quoted literals keep escaped backslashes, e.g. '\\Foo\\Bar'
    listOf(if (element.isSingleQuote) StringUtil.unescapeBackSlashes(element.contents) else element.contents)
  }
  else if (element is ClassConstantReference && element.name == "class") {
    // For Foo::class the resolved type names of the class reference are used; any other argument,
    // such as a variable, contributes nothing.
    element.classReference?.type?.types ?: emptyList()
  }
  else {
    emptyList()
  }
}


/**
 * Inside PHPUnit test methods, drops exception types that were announced via
 * expectException/setExpectedException before the throwing statement.
 */
fun filterOutPhpUnitExpectedTypes(scopeHolder: PhpScopeHolder, thrownExceptions: Set<PhpExceptionAnalysisService.PhpThrownExceptionItem>): Set<PhpType> {
  val method = PhpPsiUtil.getParentByCondition(scopeHolder, false, Function.INSTANCEOF) as Function?
  val clazz = (method as? Method)?.containingClass
  if (method != null && clazz != null && PhpUnitUtil.extendsRootTestClass(clazz)) {
    val result = HashSet<PhpType>()
    val file = scopeHolder.containingFile
    thrownExceptions.forEach {
      // The statement containing the start offset of the throw anchors the backward search.
      val statement = PhpPsiUtil.getParentByCondition(file.findElementAt(it.thrownRange.startOffset),
                                                      false,
                                                      Statement.INSTANCEOF) as Statement?
      if (statement == null) {
        // Without an enclosing statement there is nothing to search from, so the exception is kept
        // whole.
        result.add(it.exception)
      }
      else {
        val phpUnitExpectedTypes = collectExpectedPhpUnitExceptionsBeforeStatement(method, statement)
        // Only names found in the expected set are removed, e.g. a thrown \A|\B after
        // expectException(\A::class) leaves \B; an empty remainder drops the item entirely.
        val filteredExceptions = it.exception.filterOut { phpUnitExpectedTypes.types.contains(it) }
        if (!filteredExceptions.isEmpty()) {
          result.add(filteredExceptions)
        }
      }
    }
    return result
  }
  else {
    // Outside PHPUnit test classes every thrown type is kept unchanged.
    return thrownExceptions.asSequence().map { it.exception }.toSet()
  }
}
