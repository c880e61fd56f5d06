/*
 * Static helpers for PHP refactorings. Most are predicates that classify PSI elements: whether
 * something is an expression, an assignable value, scalar, extractable, or free of references or
 * local variables. Others map the editor caret to reference and identifier ranges. The rest edit
 * PSI: they add constructor assignments for parameters, wrap a statement in braces, or drop a
 * class from an extends or implements list. The tree-walking predicates use anonymous
 * PhpElementVisitor subclasses that report through a one-element boolean array, because captured
 * locals must be effectively final. The editing helpers build fragments with PhpPsiElementFactory
 * from text and insert or replace them in the live tree.
 */
package com.jetbrains.php.refactoring;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ArrayUtilRt;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.inspections.quickfix.type.PhpChangeFieldTypeToMatchSuperQuickFix;
import com.jetbrains.php.lang.inspections.type.PhpMissingFieldTypeInspection;
import com.jetbrains.php.lang.intentions.PhpDeclareFieldIntention;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayHashElement;
import com.jetbrains.php.lang.psi.elements.ArrayIndex;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.ExtendsList;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.ImplementsList;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;

import gnu.trove.THashSet;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PhpRefactoringUtil {

  private PhpRefactoringUtil() {
  }

  /**
   * Non-PHP expressions qualify only if they are closures. Among PhpExpression elements, a
   * Variable that is itself a declaration and any ArrayIndex are rejected, and everything else is
   * accepted.
   */
  public static boolean isExpression(@NotNull PsiElement element) {
    if (!(element instanceof PhpExpression)) {
      return (element instanceof Function) && ((Function)element).isClosure();
    }

    if (element instanceof Variable && ((Variable)element).isDeclaration()) {
      return false;
    }

    if (element instanceof ArrayIndex) {
      return false;
    }

    return true;
  }

  /**
   * Tightens isExpression by also rejecting a ClassReference that PhpLangUtil.isSelfReference
   * accepts, since such a reference cannot stand alone as the right-hand side of an assignment.
   */
  public static boolean canBeAssignmentValue(@NotNull PsiElement element) {
    if (!isExpression(element)) {
      return false;
    }
    if (element instanceof ClassReference && PhpLangUtil.isSelfReference((ClassReference)element)) {
      return false;
    }
    return true;
  }

  public static boolean isEmbedVariableAllowed(@NotNull PhpIntroduceContext introduceContext) {
    PsiElement physicalElement = introduceContext.getPhysicalElement();
    // True only for a non-physical introduce context whose physical element is a STRING-typed
    // literal whose text opens with a double quote, the PHP literal form that interpolates
    // variables.
    return !introduceContext.isPhysical() &&
           physicalElement instanceof StringLiteralExpression &&
           PhpElementTypes.STRING.equals(physicalElement.getNode().getElementType()) &&
           physicalElement.getText().charAt(0) == '\"';
  }

  /**
   * Hash array elements are excluded before the type check; otherwise the answer comes entirely
   * from PhpType.isScalar on the element's inferred type.
   */
  public static boolean isScalarExpressions(@NotNull PsiElement expression) {
    if (!(expression instanceof PhpExpression)) return false;
    if (expression instanceof ArrayHashElement) {
      return false;
    }
    return PhpType.isScalar(((PhpExpression)expression).getType(), expression.getProject());
  }

  public static boolean isReferenceFreeExpression(@NotNull PsiElement expression) {
    // Starts as true and is flipped to false by the first PhpReference that is neither a
    // ConstantReference nor a ClassConstantReference; once false, visitElement stops recursing, so
    // the walk ends early.
    final boolean[] result = new boolean[] {true};
    expression.accept(new PhpElementVisitor() {
      @Override
      public void visitElement(@NotNull final PsiElement element) {
        if (element instanceof PhpReference) {
          final boolean isAllowableReference = element instanceof ConstantReference || element instanceof ClassConstantReference;
          if (!isAllowableReference) {
            result[0] = false;
          }
        }
        if (result[0]) {
          element.acceptChildren(this);
        }
      }
    });

    return result[0];
  }

  public static boolean containsLocalVariables(@NotNull PsiElement expression) {
    // Set to true by the first Variable reached; visitElement stops descending once it is set.
    final boolean[] result = new boolean[] {false};
    expression.accept(new PhpElementVisitor() {
      @Override
      public void visitPhpVariable(final Variable var) {
        result[0] = true;
      }

      @Override
      public void visitPhpFieldReference(final FieldReference fieldReference) {
      }

      @Override
      public void visitElement(@NotNull final PsiElement element) {
        if (!result[0]) {
          element.acceptChildren(this);
        }
      }
    });

    return result[0];
  }

  public static String[] getPrefixesByReference(final PhpReference ref) {
    // Method references map to METHOD_PREFIXES and field references to FIELD_PREFIXES; every other
    // reference, and null (instanceof fails), gets an empty array.
    if (ref instanceof MethodReference) return PhpLangUtil.METHOD_PREFIXES;
    else if (ref instanceof FieldReference) return PhpLangUtil.FIELD_PREFIXES;

    return ArrayUtilRt.EMPTY_STRING_ARRAY;
  }

  public static boolean isFunction(@NotNull PsiElement element) {
    // Closures are Function instances too, so they count here; only class methods are excluded.
    return element instanceof Function && !(element instanceof Method);
  }

  public static boolean isConstructor(@NotNull Method method) {
    final PhpClass phpClass = method.getContainingClass();

    if (phpClass == null) {
      return false;
    }

    final Method constructor = phpClass.getConstructor();

    if (constructor == null) {
      return false;
    }

    // Identity comparison against the class's resolved constructor; false when the method has no
    // containing class or the class has no constructor.
    return method == constructor;
  }

  @NotNull
  public static String getParameterTypeDeclarationString(final Parameter parameter) {
    final PsiElement firstChild = parameter.getFirstChild();
    // The parameter's first child holds the type hint when one is written; otherwise it is the
    // name, a by-reference marker or a variadic marker.
    String typeHint = firstChild.getText();

    // adjust declaration for nullable type hints
    if ("?".equals(typeHint)) {
      // For a nullable hint the '?' is a separate token, so `?int $a` gives "?" + "int" = "?int".
      typeHint += firstChild.getNextSibling().getText();
    }

    // An empty first child, or one that is the `$name`, `&` or `...` token, means no declared
    // type, so "" is returned.
    final String result = StringUtil.isEmpty(typeHint) || typeHint.startsWith("$") || typeHint.startsWith("&") || typeHint.equals("...") ? "" : typeHint.trim();
    return result;
  }

  public static void initializeFieldsByParameters(@NotNull final PhpClass clazz,
                                                  @NotNull final Collection<? extends Parameter> parameters,
                                                  @NotNull final PhpModifier.Access access) {
    // With no parameters the method returns before looking up the constructor or its body.
    if (parameters.isEmpty()) {
      return;
    }

    final Method constructor = clazz.getConstructor();
    // Assignments go into the constructor's group statement; if none is found, no fields or
    // assignments are added at all.
    final PsiElement body = PhpPsiUtil.getChildByCondition(constructor, GroupStatement.INSTANCEOF);

    if (body != null) {
      // Holds names that block a new declaration: fields that are non-private, or private but
      // declared in clazz itself. A private field from another class does not block.
      final Set<String> fieldNames = new THashSet<>();

      for (Field field : clazz.getFields()) {
        if (!field.getModifier().isPrivate() || field.getContainingClass() == clazz) {
          fieldNames.add(field.getName());
        }
      }

      final Project project = clazz.getProject();
      for (Parameter parameter : parameters) {
        final String parameterName = parameter.getName();

        if (!fieldNames.contains(parameterName)) {
          // Every generated field gets the requested access, implemented and non-static, whatever
          // the parameter.
          final PhpModifier modifier = PhpModifier.instance(access, PhpModifier.Abstractness.IMPLEMENTED, PhpModifier.State.DYNAMIC);
          // The globalized parameter type feeds both the typed declaration (null when typed
          // properties are unsupported) and the generated doc comment.
          PhpType paramType = parameter.getType().global(project);
          final PhpPsiElement field = PhpPsiElementFactory.createClassField(project, modifier, parameterName, null, createFieldTypeDeclaration(project, paramType, clazz));

          final PhpDocComment phpDoc = PhpDeclareFieldIntention.getDocComment(project, field, clazz, paramType);
          PhpCodeEditUtil.insertClassMemberWithPhpDoc(clazz, field, phpDoc);
        }

        // The assignment is added for every parameter, including those whose field already existed
        // and was not redeclared.
        final AssignmentExpression assignmentExpression = PhpPsiElementFactory.createPhpPsiFromText(project, AssignmentExpression.class,
                                                                                                    "$this->" + parameterName + " = $" + parameterName + ";");
        // In the parsed fragment the semicolon follows the assignment as a sibling, so the two are
        // inserted together as one range.
        final PsiElement semicolon = assignmentExpression.getNextSibling();
        assert (semicolon != null);

        // Inserting before the body's last child, the closing brace, appends each assignment after
        // the existing statements in parameter order.
        body.addRangeBefore(assignmentExpression, semicolon, body.getLastChild());
      }
    }
  }

  @Nullable
  public static String createFieldTypeDeclaration(@NotNull Project project, @Nullable PhpType type, @NotNull PsiElement scope) {
    // Returns null when no type is given or the project's language level lacks typed properties;
    // otherwise the globalized type is composed with an empty type and rendered relative to scope.
    if (type != null && PhpLanguageFeature.TYPED_PROPERTIES.isSupported(project)) {
      type = type.global(project);
      PhpType declaredType = PhpMissingFieldTypeInspection.composeType(type, PhpType.EMPTY);
      return PhpChangeFieldTypeToMatchSuperQuickFix.getDeclaredTypeString(declaredType, scope);
    }
    return null;
  }

  public static boolean isElementConstructor(@Nullable PsiElement element) {
    // Unlike isConstructor, this asks the method for its own method type, and it accepts null or
    // non-method elements by returning false.
    return element instanceof Method && ((Method)element).getMethodType(false) == Method.MethodType.CONSTRUCTOR;
  }

  private static final IElementType[] NON_EXTRACTABLE_EXPRESSION_TYPES = new IElementType[] {
    PhpElementTypes.HASH_ARRAY_ELEMENT
  };

  public static boolean isExtractableExpression(PhpExpression expression) {
    // Only the first array entry is consulted, so HASH_ARRAY_ELEMENT is the sole excluded type.
    return !PhpPsiUtil.isOfType(expression, NON_EXTRACTABLE_EXPRESSION_TYPES[0]);
  }

  /**
   * @param range selection range within element text
   * @return (range - "$" marker offset if any)
   */
  @NotNull
  public static TextRange getVariableIdentifierRange(@NotNull TextRange range, @NotNull PsiElement element) {
    // For a named element with a name node, the given range is discarded and replaced by the name
    // node's range relative to the element start. For example, a name node at 100..104 in an
    // element starting at 100 becomes 0..4.
    if (element instanceof PhpNamedElement) {
      final ASTNode nameNode = ((PhpNamedElement)element).getNameNode();
      if (nameNode != null) {
        int startOffset = element.getTextRange().getStartOffset();
        final TextRange textRange = nameNode.getTextRange();
        assert textRange.getStartOffset() >= startOffset;
        range = new TextRange(textRange.getStartOffset() - startOffset, textRange.getEndOffset() - startOffset);
      }
    }

    // The length check guards charAt. A leading '$' is then skipped, so 0..4 over "$foo" becomes
    // 1..4.
    if (element.getTextLength() > range.getStartOffset() && element.getText().charAt(range.getStartOffset()) == '$')
      return new TextRange(range.getStartOffset() + 1, range.getEndOffset());

    return range;
  }

  /**
   * Looks up the reference in the editor document's PSI file, falling back to the scope's file
   * when the document has no PSI file.
   */
  @Nullable
  public static PsiReference getReferenceAtCaret(@NotNull PsiElement scope, @NotNull final Editor editor) {
    int offset = editor.getCaretModel().getOffset();
    final PsiFile editorPsiFile = PsiDocumentManager.getInstance(scope.getProject()).getPsiFile(editor.getDocument());
    final PsiFile containingFile = editorPsiFile != null ? editorPsiFile : scope.getContainingFile();

    PsiReference ref = containingFile.findReferenceAt(offset);
    // At offset 0 there is no previous character, so the second lookup is skipped.
    if (ref == null && offset != 0) {
      // the caret may be right after the reference
      PsiReference casetRef = containingFile.findReferenceAt(offset - 1);
      if (casetRef != null) {
        TextRange refRange = casetRef.getRangeInElement();
        int elementOffset = casetRef.getElement().getTextRange().getStartOffset();
        // The reference found one character back is accepted only if its absolute range contains
        // the caret. For example, range 0..4 in an element at 100 shifts to 100..104, and
        // containsOffset includes the end, so a caret at 104 qualifies.
        if (refRange.shiftRight(elementOffset).containsOffset(offset)) {
          ref = casetRef;
        }
      }
    }
    return ref;
  }

  public static void adjustCaretOffsetToIdentifierRange(@NotNull final Editor editor,
                                                        @NotNull PsiElement element, @NotNull TextRange range) {
    // The identifier range, with any leading '$' skipped, is made absolute by shifting it by the
    // element's start offset.
    TextRange nameRange = getVariableIdentifierRange(range, element).
      shiftRight(element.getTextRange().getStartOffset());
    int offset = editor.getCaretModel().getOffset();
    // The caret moves to the identifier start only when it lies outside the range; containsOffset
    // includes the end, so a caret right after the name stays.
    if (!nameRange.containsOffset(offset)) {
      editor.getCaretModel().moveToOffset(nameRange.getStartOffset());
    }
  }

  @NotNull
  public static Statement wrapWithBraces(@NotNull Project project, @NotNull Statement statement) {
    // A parsed "{}" block provides the braces; the statement is inserted after its first child,
    // the opening brace.
    GroupStatement groupStatement = (GroupStatement)PhpPsiElementFactory.createStatement(project, "{}");

    groupStatement.addAfter(statement, groupStatement.getFirstChild());
    // replace returns the element now in the tree, so the result is read from that block rather
    // than from the original statement.
    groupStatement = (GroupStatement)statement.replace(groupStatement);

    return (Statement)groupStatement.getStatements()[0];
  }

  public static void removeReferenceFromExtendsList(ExtendsList extendsList, PhpClass toRemove) {
    List<ClassReference> elements = extendsList.getReferenceElements();
    // Keeps the text of every reference that does not resolve to toRemove; for `extends A, B`,
    // removing B leaves "A".
    List<String> newExtendsList = elements.stream().filter(i -> !i.isReferenceTo(toRemove)).map(e -> e.getText()).collect(Collectors.toList());
    // When nothing is left, the whole list is replaced by an empty one instead of being rebuilt
    // from an empty string.
    if (newExtendsList.isEmpty()) {
      extendsList.replace(createEmptyExtendsList(extendsList.getProject()));
    } else {
      extendsList.replace(PhpPsiElementFactory.createExtendsList(extendsList.getProject(), StringUtil.join(newExtendsList, ",")));
    }
  }

  public static void removeReferenceFromImplementsList(ImplementsList implementsList, PhpClass toRemove) {
    List<ClassReference> elements = implementsList.getReferenceElements();
    // Same filtering as for extends lists, applied to the implemented interfaces and joined with
    // commas.
    List<String> newExtendsList = elements.stream().filter(i -> !i.isReferenceTo(toRemove)).map(e -> e.getText()).collect(Collectors.toList());
    if (newExtendsList.isEmpty()) {
      implementsList.replace(createEmptyImplementsList(implementsList.getProject()));
    } else {
      implementsList.replace(PhpPsiElementFactory.createImplementsList(implementsList.getProject(), StringUtil.join(newExtendsList, ",")));
    }
  }

  private static PsiElement createEmptyExtendsList(Project project) {
    // The list element is taken from a class declared without an extends clause, so it carries no
    // references.
    return PhpPsiElementFactory.createPhpPsiFromText(project, ExtendsList.class, "class A {}");
  }

  private static PsiElement createEmptyImplementsList(Project project) {
    // Same approach for implements lists: the source class declares no interfaces.
    return PhpPsiElementFactory.createPhpPsiFromText(project, ImplementsList.class, "class A {}");
  }


}
