/*
 * Reports instance methods of concrete classes that never need the instance, and offers a fix that
 * turns them static. For each class that is not a trait, an interface or anonymous, the visitor
 * first gathers the method names declared in its subclasses and supertypes, then tests each
 * remaining own method with methodMayBeStatic. That test is cached per method and rejects a method
 * by its declaration first, then by walking its control-flow instructions with a processor that
 * fails on any disqualifying use of $this or instance call. The quick fix rewrites each call site
 * as a static call before it replaces the method declaration.
 */
package com.jetbrains.php.lang.inspections.codeStyle;

import com.google.common.base.Predicates;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.CommonProcessors;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.codeInsight.PhpRecursiveCallLineMarkerProvider;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCallInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.refactoring.makeStatic.PhpMakeStaticProcessor;
import com.jetbrains.php.util.PhpStringUtil;

import gnu.trove.THashSet;

import java.util.Arrays;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class PhpMethodMayBeStaticInspection extends PhpInspection {

	/**
	 * The constructor is private, so this is the only instance, and every registered problem
	 * shares it.
	 */
	public static final MakeMethodStaticQuickFix MAKE_METHOD_STATIC_FIX = new MakeMethodStaticQuickFix();

	@Override
	@NotNull
	public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
		if (holder == null) $$$reportNull$$$0(0);
		return new PhpElementVisitor() {
			@Override
			public void visitPhpClass(PhpClass clazz) {
				// Traits, interfaces and anonymous classes are never checked, so their methods are
				// never reported.
				if (clazz.isTrait() || clazz.isInterface() || clazz.isAnonymous()) {
					return;
				}

				// methods that also exist elsewhere in the hierarchy may be overrides and are skipped
				Set<String> methodsToIgnore = collectSubAndSuperClassesMethodNames(clazz);
				// Only methods declared in this class are tested; inherited methods are reported,
				// if at all, when their own class is visited.
				for (Method method : clazz.getOwnMethods()) {
					if (!methodsToIgnore.contains(method.getName())) {
						PsiElement nameIdentifier = method.getNameIdentifier();
						// The problem is anchored on the name identifier, so a method without one
						// is skipped.
						if (nameIdentifier != null && methodMayBeStatic(method)) {
							holder.registerProblem(nameIdentifier,
												   PhpBundle.message("inspection.method.may.be.static"),
												   MAKE_METHOD_STATIC_FIX);
						}
					}
				}
			}
		};
	}

	/**
	 * Starts from every subclass the index knows for the class's FQN, then lets processSupers add
	 * the supertypes. Trait classes are filtered out, so a trait's method never causes a skip.
	 * Names go into a case-insensitive set, so a parent's "Run" and this class's "run" count as
	 * the same name.
	 */
	private static Set<String> collectSubAndSuperClassesMethodNames(PhpClass clazz) {
		Set<PhpClass> subAndSuperClasses = new THashSet<>(PhpIndex.getInstance(clazz.getProject()).getAllSubclasses(clazz.getFQN()));
		PhpClassHierarchyUtils.processSupers(clazz, false, true, new CommonProcessors.CollectProcessor<>(subAndSuperClasses));

		return subAndSuperClasses
				.stream()
				.filter(Predicates.not(PhpClass::isTrait)).flatMap(cls -> Arrays.stream(cls.getOwnMethods()))
				.map(PhpNamedElement::getName).collect(PhpStringUtil.toCaseInsensitiveSet());
	}

	public static boolean methodMayBeStatic(@NotNull Method method) {
		if (method == null) $$$reportNull$$$0(1);
		// The result is stored on the method and dropped on any PSI modification in the project,
		// so an edit anywhere recomputes it on the next query.
		return CachedValuesManager.getCachedValue(method, () -> CachedValueProvider.Result.create(
				methodMayBeStaticInner(method), PsiModificationTracker.MODIFICATION_COUNT));
	}

	private static boolean methodMayBeStaticInner(@NotNull Method method) {
		if (method == null) $$$reportNull$$$0(2);
		// Doc-declared methods are rejected first because they have no body to analyse.
		if (method instanceof PhpDocMethod) {
			return false;
		}

		if (PhpLangUtil.isMagicMethod(method.getNameCS())) {
			return false;
		}

		// Static methods are already static, abstract ones have no body, and protected ones are
		// rejected outright whatever their body does.
		if (method.isStatic() || method.isAbstract() || method.getAccess() == PhpModifier.Access.PROTECTED) {
			return false;
		}

		if (method.getMethodType(false) == Method.MethodType.CONSTRUCTOR) {
			return false;
		}

		// Instructions are processed in order and the first false return rejects the method; a
		// method with no instructions passes.
		PhpInstructionProcessor phpInstructionProcessor = new MyMethodMayBeStaticInstructionProcessor(method);
		for (PhpInstruction instruction : method.getControlFlow().getInstructions()) {
			if (!instruction.process(phpInstructionProcessor)) {
				return false;
			}
		}

		return true;
	}

	private static class MyMethodMayBeStaticInstructionProcessor extends PhpInstructionProcessor {
		private final Method myMethod;

		private MyMethodMayBeStaticInstructionProcessor(Method method) {
			myMethod = method;
		}

		@Override
		public boolean processAccessVariableInstruction(PhpAccessVariableInstruction instruction) {
			// $this is only tolerated as the target of a recursive call
			if (PhpLangUtil.isThisReference(instruction.getVariableName())) {
				PsiElement parent = instruction.getAnchor().getParent();
				if (parent instanceof MethodReference) {
					MethodReference methodReference = (MethodReference) parent;
					// Only a call such as $this->sameMethod() that is recognised as recursive
					// keeps the method eligible.
					return PhpRecursiveCallLineMarkerProvider.isRecursiveMethodCall(methodReference);
				}
				// Any other use of $this, such as a property read, passing it as an argument or
				// returning it, rejects the method.
				return false;
			}
			return super.processAccessVariableInstruction(instruction);
		}

		@Override
		public boolean processPhpCallInstruction(PhpCallInstruction instruction) {
			FunctionReference functionReference = instruction.getFunctionReference();
			if (functionReference instanceof MethodReference) {
				// This applies to every method call, not only calls on $this, so a call on another
				// object that resolves to an instance method also rejects the method.
				return isReferenceToStaticMethod((MethodReference) functionReference);
			}
			return super.processPhpCallInstruction(instruction);
		}

		private boolean isReferenceToStaticMethod(MethodReference functionReference) {
			PsiElement resolvedRef = functionReference.resolve();
			// A reference that does not resolve to a Method counts as acceptable, as do a static
			// target and a call to the method itself; for example, self::helper() with a
			// non-static helper returns false.
			return !(resolvedRef instanceof Method) || ((Method) resolvedRef).isStatic() || resolvedRef == myMethod;
		}
	}

	public static String getMakeMethodStaticFixName() {
		return PhpBundle.message("quickfix.make.method.static");
	}

	public static class MakeMethodStaticQuickFix extends PhpQuickFixBase {
		private MakeMethodStaticQuickFix() {}

		@Override
		@NotNull
		public String getFamilyName() {
			String makeMethodStaticFixName = getMakeMethodStaticFixName();
			if (makeMethodStaticFixName == null) $$$reportNull$$$0(0);
			return makeMethodStaticFixName;
		}

		@Override
		public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
			if (project == null) $$$reportNull$$$0(1);
			if (descriptor == null) $$$reportNull$$$0(2);
			// Walks up from the reported name identifier to its enclosing Method; if there is
			// none, the fix does nothing.
			Method method = PhpPsiUtil.getParentByCondition(descriptor.getPsiElement(), false, Method.INSTANCEOF);
			if (method == null) {
				return;
			}
			// Call sites are found and rewritten while the original declaration is still in place,
			// before replace swaps it out. References that are not method references are left
			// unchanged.
			PhpMakeStaticProcessor.findReferences(method).forEach(reference -> {
				if (reference instanceof MethodReference) {
					PhpMakeStaticProcessor.makeStaticCall(project, (MethodReference) reference);
				}
			});
			method.replace(PhpMakeStaticProcessor.makeStaticMethod(project, method));
		}

		/**
		 * Codes 1 and 2 report a null project or descriptor argument to applyFix and throw
		 * IllegalArgumentException; any other code reports a null return from getFamilyName and
		 * throws IllegalStateException.
		 */
		private static void $$$reportNull$$$0(final int i) {
			String message;
			switch (i) {
				default:
					message = "@NotNull method %s.%s must not return null";
					break;
				case 1:
				case 2:
					message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
					break;
			}
			Object[] args;
			switch (i) {
				default:
					args = new Object[2];
					break;
				case 1:
				case 2:
					args = new Object[3];
					break;
			}
			switch (i) {
				case 1:
					args[0] = "project";
					break;
				case 2:
					args[0] = "descriptor";
					break;
				default:
					args[0] = "com/jetbrains/php/lang/inspections/codeStyle/PhpMethodMayBeStaticInspection$MakeMethodStaticQuickFix";
					break;
			}
			switch (i) {
				default:
					args[1] = "getFamilyName";
					break;
				case 1:
				case 2:
					args[1] = "com/jetbrains/php/lang/inspections/codeStyle/PhpMethodMayBeStaticInspection$MakeMethodStaticQuickFix";
					break;
			}
			switch (i) {
				case 1:
				case 2:
					args[2] = "applyFix";
					break;
			}
			String exceptionMsg;
			switch (i) {
				default:
					exceptionMsg = String.format(message, args);
					break;
				case 1:
				case 2:
					exceptionMsg = String.format(message, args);
					break;
			}
			switch (i) {
				default:
					throw new IllegalStateException(exceptionMsg);
				case 1:
				case 2:
					throw new IllegalArgumentException(exceptionMsg);
			}
		}
	}

	/**
	 * Every code throws IllegalArgumentException: codes 1 and 2 name the method parameter of
	 * methodMayBeStatic or methodMayBeStaticInner, and any other code names the holder parameter
	 * of buildVisitor.
	 */
	private static void $$$reportNull$$$0(final int i) {
		String message;
		switch (i) {
			default:
				message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
				break;
		}
		Object[] args;
		switch (i) {
			default:
				args = new Object[3];
				break;
		}
		switch (i) {
			case 1:
			case 2:
				args[0] = "method";
				break;
			default:
				args[0] = "holder";
				break;
		}
		args[1] = "com/jetbrains/php/lang/inspections/codeStyle/PhpMethodMayBeStaticInspection";
		switch (i) {
			case 1:
				args[2] = "methodMayBeStatic";
				break;
			case 2:
				args[2] = "methodMayBeStaticInner";
				break;
			default:
				args[2] = "buildVisitor";
				break;
		}
		String exceptionMsg;
		switch (i) {
			default:
				exceptionMsg = String.format(message, args);
				break;
		}
		switch (i) {
			default:
				throw new IllegalArgumentException(exceptionMsg);
		}
	}
}
