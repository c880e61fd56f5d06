/*
 * Flags PHPDoc tags that put a variable before its type. A property tag that has value text but no
 * type child is reported with no fix. A param tag is scanned child by child and reported with a
 * flip fix when a type appears after a variable. The fix moves the run of elements from the tag's
 * first type to its last type in front of the variable, then deletes the originals.
 */
package com.jetbrains.php.lang.inspections.codeStyle;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocVariable;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocPropertyTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import org.jetbrains.annotations.NotNull;

public class PhpNonCanonicalElementsOrderInspection extends PhpInspection {

	/**
	 * The flip fix is attached only to param-tag problems.
	 */
	private static final LocalQuickFix[] FIXES = {PhpFlipVariableAndTypeQuickFix.INSTANCE};

	@NotNull
	@Override
	public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
		if (holder == null) $$$reportNull$$$0(0);
		return new PhpElementVisitor() {
			@Override
			public void visitPhpDocTag(PhpDocTag tag) {
				if (tag instanceof PhpDocPropertyTag) {
					PhpDocType type = PhpPsiUtil.getChildByCondition(tag, PhpDocType.INSTANCEOF);
					// An empty property tag is not reported; any value text without a type child
					// is, since the missing type is read as an out-of-order one.
					if (type == null && !tag.getTagValue().isEmpty()) {
						holder.registerProblem(tag, "Variable and its type are listed in non-canonical order");
					}
				}
				else if (tag instanceof PhpDocParamTag) {
					PhpDocVariable variable = null;

					// a type that follows the variable means the order is reversed
					for (PsiElement child = tag.getFirstChild(); child != null; child = child.getNextSibling()) {
						if (child instanceof PhpDocVariable) {
							variable = (PhpDocVariable) child;
						}
						else if (child instanceof PhpDocType) {
							if (variable != null) {
								holder.registerProblem(tag, "Variable and its type are listed in non-canonical order", FIXES);
							}
							// Scanning stops at the first type. A type that comes before every
							// variable returns without a report, and a tag with no type at all
							// ends the loop without one.
							return;
						}
					}
				}
			}
		};
	}

	private static class PhpFlipVariableAndTypeQuickFix extends PhpQuickFixBase {

		private static final PhpFlipVariableAndTypeQuickFix INSTANCE = new PhpFlipVariableAndTypeQuickFix();

		@NotNull
		@Override
		public String getFamilyName() {
			return "Flip variable and type";
		}

		@Override
		public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
			if (project == null) $$$reportNull$$$0(0);
			if (descriptor == null) $$$reportNull$$$0(1);
			// The cast relies on the fix being registered only on param-tag problems, whose
			// element is the tag itself.
			PhpDocTag tag = (PhpDocTag) descriptor.getPsiElement();
			PhpDocVariable variable = PhpPsiUtil.getChildByCondition(tag, PhpDocVariable.INSTANCEOF);
			PhpDocType type = PhpPsiUtil.getChildByCondition(tag, PhpDocType.INSTANCEOF);

			// The range is taken from the first type through the last type sibling, so everything
			// between them moves together.
			PhpDocType lastType = getLastType(type);

			if (variable != null && type != null) {
				// Copies the range in front of the variable before deleting the originals;
				// deleting first would remove the elements the copy is taken from.
				tag.addRangeBefore(type, lastType, variable);
				tag.deleteChildRange(type, lastType);
			}
		}

		/**
		 * Scans every later sibling rather than stopping at the first non-type, so the last
		 * PhpDocType anywhere after the start is returned; a null start returns null.
		 */
		private static PhpDocType getLastType(PhpDocType type) {
			PhpDocType lastType = type;

			for (PsiElement next = type != null ? type.getNextSibling() : null; next != null; next = next.getNextSibling()) {
				if (next instanceof PhpDocType) {
					lastType = (PhpDocType) next;
				}
			}
			return lastType;
		}

		/**
		 * Code 1 names the descriptor parameter and any other code names the project parameter;
		 * both throw IllegalArgumentException.
		 */
		private static void $$$reportNull$$$0(int i) {
			Object[] args = new Object[3];
			switch (i) {
				case 1:
					args[0] = "descriptor";
					break;
				default:
					args[0] = "project";
					break;
			}
			args[1] = "com/jetbrains/php/lang/inspections/codeStyle/PhpNonCanonicalElementsOrderInspection$PhpFlipVariableAndTypeQuickFix";
			args[2] = "applyFix";
			throw new IllegalArgumentException(String.format(String.valueOf("Argument for @NotNull parameter '%s' of %s.%s must not be null"), args));
		}
	}

	/**
	 * Every code names the holder parameter of buildVisitor and throws IllegalArgumentException.
	 */
	private static void $$$reportNull$$$0(int i) {
		Object[] args = new Object[3];
		args[0] = "holder";
		args[1] = "com/jetbrains/php/lang/inspections/codeStyle/PhpNonCanonicalElementsOrderInspection";
		args[2] = "buildVisitor";
		throw new IllegalArgumentException(String.format(String.valueOf("Argument for @NotNull parameter '%s' of %s.%s must not be null"), args));
	}
}
