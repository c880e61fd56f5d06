/*
 * Resolves a Smarty template reference to its possible targets and supplies completion variants
 * for it. multiResolve gathers candidates in a fixed order: first the loop variables of enclosing
 * for and foreach tags whose name matches the text, then, for text of the form Class::name, PHP
 * methods, class constants or static fields found through the PHP index. Config variables of the
 * containing Smarty file are consulted only when both of those yield nothing. resolve,
 * isReferenceTo and part of getVariants all build on multiResolve, while rename and rebinding are
 * refused.
 */
package com.jetbrains.smarty.lang.psi;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.smarty.SmartyFile;
import com.jetbrains.smarty.lang.lexer.SmartyCustomDelimiterLexer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The element serves as its own reference: getReference and getElement return this, and the
 * reference range covers the whole element text.
 */
public class SmartyReference extends ASTWrapperPsiElement implements PsiPolyVariantReference {
	public SmartyReference(@NotNull ASTNode node) {
		super(node);
	}

	@Override
	public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
		String referenceText = getText();

		final Collection<PsiNameIdentifierOwner> possibleDefinition = getPossibleDefinition(referenceText);

		PhpIndex phpIndex = PhpIndex.getInstance(getProject());

		// isField is true when no argument list follows as the next sibling, so the name is looked
		// up as a constant or static field rather than a method.
		boolean isField = !PhpPsiUtil.isOfType(getNextSibling(), SmartyCompositeElementTypes.ARGUMENT_LIST);

		// Example: for "Foo::bar(1)" startPos is 3 and endPos is 8, so the class is "\Foo" and the
		// member name is substring(5, 8), which is "bar"; without "(" endPos falls back to the
		// text length.
		int startPos = referenceText.indexOf("::");
		int endPos = referenceText.indexOf("("); // remove call parameters
		if (endPos < 0) {
			endPos = referenceText.length();
		}

		// startPos must be above zero, so text with no "::", or text starting with it, has no
		// class part and skips the PHP lookup.
		if (startPos > 0) {
			// A backslash is prepended to form a fully qualified name; several classes may match,
			// and every match from each of them is kept.
			Collection<PhpClass> phpClasses = phpIndex.getAnyByFQN("\\" + referenceText.substring(0, startPos));
			for (PhpClass phpClass : phpClasses) {
				int nameStart = startPos + 2;

				// support for method calls
				if (!isField) {
					Method method = phpClass.findMethodByName(referenceText.substring(nameStart, endPos));
					if (method != null) {
						possibleDefinition.add(method);
					}

					// A call is only ever matched against methods, so the field lookups below are
					// skipped.
					continue;
				}

				// support for class constants
				Field classConstant = phpClass.findFieldByName(referenceText.substring(nameStart, endPos), true);
				if (classConstant != null) {
					possibleDefinition.add(classConstant);
				}

				// support for static fields
				if (nameStart < endPos && referenceText.charAt(nameStart) == '$') {
					nameStart++;
				}

				Field staticField = phpClass.findFieldByName(referenceText.substring(nameStart, endPos), false);
				// Only static fields are kept, because the Class::$name form addresses static
				// members.
				if (staticField != null && staticField.getModifier().isStatic()) {
					possibleDefinition.add(staticField);
				}
			}
		}

		// Loop variables and PHP members take precedence; the config lookup below runs only when
		// this collection is empty.
		if (!possibleDefinition.isEmpty()) {
			ResolveResult[] resolveResults = ContainerUtil.map2Array(possibleDefinition, ResolveResult.class,
					poe -> new PsiElementResolveResult(poe));

			return resolveResults;
		}

		PsiElement firstChild = getFirstChild();
		if (firstChild instanceof SmartyReference) {
			final String firstChildText = firstChild.getText();
			// Applies only when the first child is itself a reference whose text is exactly
			// "smarty.config"; the last child's text is then the config variable name.
			if ("smarty.config".equals(firstChildText)) {
				PsiFile containingFile = getContainingFile();
				PsiElement lastChild = getLastChild();
				if (containingFile instanceof SmartyFile && lastChild != null) {
					final String configVariableName = lastChild.getText();

					Collection<ResolveResult> result = new LinkedList<ResolveResult>();
					((SmartyFile) containingFile).visitAllConfigVariables(configVariable -> {
						if (configVariableName.equals(configVariable.getName())) {
							result.add(new PsiElementResolveResult(configVariable));
						}
						// Returning true keeps the visit going, so every config variable with that
						// name is collected.
						return true;
					});

					if (!result.isEmpty()) {
						ResolveResult[] resolveResults = result.toArray(ResolveResult.EMPTY_ARRAY);
						return resolveResults;
					}
				}
			}
		}

		ResolveResult[] array = ResolveResult.EMPTY_ARRAY;
		return array;
	}

	/**
	 * Walks the ancestors up to the file and, for each for or foreach tag, takes the first loop
	 * variable in its subtree. A null referenceText accepts every such variable, which getVariants
	 * relies on. With nested loops each contributes one candidate, innermost first.
	 */
	@NotNull
	private Collection<PsiNameIdentifierOwner> getPossibleDefinition(@Nullable String referenceText) {
		Collection<PsiNameIdentifierOwner> result = new ArrayList<PsiNameIdentifierOwner>();

		PsiElement parent = getParent();

		while (!(parent instanceof PsiFile)) {
			if (parent instanceof SmartyTag) {
				String name = ((SmartyTag) parent).getName();
				if ("for".equals(name) || "foreach".equals(name)) {
					SmartyLoopVariable loopVariable = PsiTreeUtil.findChildOfType(parent, SmartyLoopVariable.class);
					if (loopVariable != null) {
						if (referenceText == null || referenceText.equals(loopVariable.getName())) {
							result.add(loopVariable);
						}
					}
				}
			}
			parent = parent.getParent();
		}

		return result;
	}

	@NotNull
	@Override
	public PsiElement getElement() {
		return this;
	}

	@NotNull
	@Override
	public TextRange getRangeInElement() {
		return new TextRange(0, getElement().getTextLength());
	}

	@Override
	public PsiElement resolve() {
		ResolveResult[] resolveResults = multiResolve(false);
		// Yields an element only for exactly one candidate; with none, or with several (for
		// example, two indexed classes with the same name that both define the method), it returns
		// null.
		return resolveResults.length == 1 ? resolveResults[0].getElement() : null;
	}

	@NotNull
	@Override
	public String getCanonicalText() {
		final String name = getElement().getText();
		return name != null ? name : "";
	}

	@Override
	public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
		throw new IncorrectOperationException();
	}

	@Override
	public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
		throw new IncorrectOperationException();
	}

	@Override
	public boolean isReferenceTo(@NotNull PsiElement element) {
		// Loop variables match by name alone, without resolving; PHP functions and fields must be
		// the single result of resolve, so ambiguous references never count.
		if (element instanceof SmartyLoopVariable && ((SmartyLoopVariable) element).getName().equals(getText())) {
			return true;
		}

		if (element instanceof Function || element instanceof Field) {
			if (element.equals(resolve())) {
				return true;
			}
		}

		return false;
	}

	@NotNull
	@Override
	public Object[] getVariants() {
		Collection<Object> result = new ArrayList<Object>();

		// When a child reference resolves to a loop variable, the variants are name@property for
		// each property of the enclosing tag's kind; for a variable "item" in a foreach, that
		// gives "item@" joined to each FOR_EACH_PROPERTIES entry.
		SmartyReference ref = findChildByClass(SmartyReference.class);

		if (ref != null) {
			PsiElement resolve = ref.resolve();
			if (resolve instanceof SmartyLoopVariable) {
				String name = ((SmartyLoopVariable) resolve).getName();
				SmartyTag tag = PsiTreeUtil.getParentOfType(resolve, SmartyTag.class);
				// Without an enclosing tag the method returns at once, so the loop-variable
				// variants added further down are not offered either.
				if (tag == null) {
					Object[] objects = ArrayUtilRt.EMPTY_OBJECT_ARRAY;
					return objects;
				}

				String tagName = tag.getName();
				String[] availableProperties = null;
				if ("for".equals(tagName)) {
					availableProperties = SmartyCustomDelimiterLexer.FOR_PROPERTIES();
				} else if ("foreach".equals(tagName)) {
					availableProperties = SmartyCustomDelimiterLexer.FOR_EACH_PROPERTIES();
				}

				if (availableProperties != null) {
					List<String> properties = ContainerUtil.map2List(availableProperties, property -> name + "@" + property);
					result.addAll(properties);
				}
			} else if ("smarty.config".equals(ref.getText())) {
				PsiFile containingFile = getContainingFile();
				if (containingFile instanceof SmartyFile) {
					((SmartyFile) containingFile).visitAllConfigVariables(configVariable -> {
						result.add(LookupElementBuilder.create("smarty.config." + configVariable.getName()));
						return true;
					});
				}
			}
		} else if (getChildren().length == 0) {
			result.add(LookupElementBuilder.create("smarty"));
		}

		// Every enclosing loop variable is offered as well, and a null name becomes an empty
		// string.
		Collection<PsiNameIdentifierOwner> definitions = getPossibleDefinition(null);
		result.addAll(ContainerUtil.map2List(definitions, definition -> {
			String name = definition.getName();
			return LookupElementBuilder.create(name == null ? "" : name);
		}));

		Object[] objects = result.toArray();
		return objects;
	}

	@Override
	public boolean isSoft() {
		return false;
	}

	@Override
	public PsiReference getReference() {
		return this;
	}

	@Override
	public String toString() {
		// Reports the node's element type name.
		return getNode().getElementType().toString();
	}
}
