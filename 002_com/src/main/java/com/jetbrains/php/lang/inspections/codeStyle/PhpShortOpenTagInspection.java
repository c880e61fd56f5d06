/*
 * Reports each "<?" opening tag in a PHP file and offers a fix that replaces all of them in that
 * file with "<?php". A single collector starts at the file's first child and recurses into nested
 * statements, gathering opening-tag tokens whose text is exactly "<?". The visitor and the fix
 * both call it, so applying the fix rescans the whole file rather than touching only the reported
 * tag.
 */
package com.jetbrains.php.lang.inspections.codeStyle;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.util.SmartList;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpShortOpenTagInspection extends PhpInspection {
	/**
	 * A single fix instance is shared by every reported tag.
	 */
	private static final LocalQuickFix QUICK_FIX = new PhpReplaceShortTagWithPhpTagQuickFix();

	@NotNull
	private static Collection<PsiElement> collectShortOpenTags(@Nullable PsiFile file) {
		// Only the file's first child is searched; siblings after it are not visited.
		PsiElement groupStatement = file != null ? file.getFirstChild() : null;
		if (groupStatement == null) {
			// A null file or one with no children yields an empty list.
			List list = Collections.emptyList();
			if (list == null) $$$reportNull$$$0(0);
			return list;
		}

		List<PsiElement> result = new SmartList<>();
		collectShortOpenTags(groupStatement, result);
		if (result == null) $$$reportNull$$$0(1);
		return result;
	}

	// walks nested statements looking for "<?" opening tags
	private static void collectShortOpenTags(@NotNull PsiElement statement, Collection<PsiElement> result) {
		if (statement == null) $$$reportNull$$$0(2);
		for (PsiElement child = statement.getFirstChild(); child != null; child = child.getNextSibling()) {
			// The text must be exactly "<?", so longer opening tags such as "<?php" never match.
			if (PhpPsiUtil.isOfType(child, PhpTokenTypes.PHP_OPENING_TAG) && child.textMatches("<?")) {
				result.add(child);
			}
			else if (child instanceof Statement) {
				// Recursion descends only into Statement children; other child elements are not
				// searched.
				collectShortOpenTags(child, result);
			}
		}
	}

	@Override
	@NotNull
	public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
		if (holder == null) $$$reportNull$$$0(3);
		return new PhpElementVisitor() {
			@Override
			public void visitPhpFile(PhpFile file) {
				// Each short tag gets its own problem, all carrying the same fix.
				collectShortOpenTags(file).forEach(tag ->
						holder.registerProblem(tag, "Short opening tag usage", QUICK_FIX));
			}
		};
	}

	private static class PhpReplaceShortTagWithPhpTagQuickFix implements LocalQuickFix {
		private static final String NAME = "Replace all occurrences with '<?php'";

		@Override
		@Nls
		@NotNull
		public String getFamilyName() {
			return NAME;
		}

		@Override
		public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
			if (project == null) $$$reportNull$$$0(0);
			if (descriptor == null) $$$reportNull$$$0(1);
			// The replacement tag is created once from text and then passed to replace for each
			// short tag.
			PsiElement openingTag = PhpPsiElementFactory.createFromText(project, PhpTokenTypes.PHP_OPENING_TAG, "<?php");
			// Whichever tag the fix is invoked on, every short tag in the containing file is
			// replaced.
			collectShortOpenTags(descriptor.getStartElement().getContainingFile()).forEach(
					tag -> tag.replace(openingTag)
			);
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
			args[1] = "com/jetbrains/php/lang/inspections/codeStyle/PhpShortOpenTagInspection$PhpReplaceShortTagWithPhpTagQuickFix";
			args[2] = "applyFix";
			throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args));
		}
	}

	/**
	 * Codes 0 and 1 report a null return from collectShortOpenTags and throw
	 * IllegalStateException. Code 2 names the statement parameter of collectShortOpenTags and code
	 * 3 names the holder parameter of buildVisitor; both throw IllegalArgumentException.
	 */
	private static void $$$reportNull$$$0(final int i) {
		String message;
		switch (i) {
			default:
				message = "@NotNull method %s.%s must not return null";
				break;
			case 2:
			case 3:
				message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
				break;
		}
		Object[] args;
		switch (i) {
			default:
				args = new Object[2];
				break;
			case 2:
			case 3:
				args = new Object[3];
				break;
		}
		switch (i) {
			case 2:
				args[0] = "statement";
				break;
			case 3:
				args[0] = "holder";
				break;
			default:
				args[0] = "com/jetbrains/php/lang/inspections/codeStyle/PhpShortOpenTagInspection";
				break;
		}
		switch (i) {
			case 2:
			case 3:
				args[1] = "com/jetbrains/php/lang/inspections/codeStyle/PhpShortOpenTagInspection";
				break;
			default:
				args[1] = "collectShortOpenTags";
				break;
		}
		switch (i) {
			case 2:
				args[2] = "collectShortOpenTags";
				break;
			case 3:
				args[2] = "buildVisitor";
				break;
		}
		String exceptionMsg;
		switch (i) {
			default:
				exceptionMsg = String.format(message, args);
				break;
			case 2:
			case 3:
				exceptionMsg = String.format(message, args);
				break;
		}
		switch (i) {
			default:
				throw new IllegalStateException(exceptionMsg);
			case 2:
			case 3:
				throw new IllegalArgumentException(exceptionMsg);
		}
	}
}
