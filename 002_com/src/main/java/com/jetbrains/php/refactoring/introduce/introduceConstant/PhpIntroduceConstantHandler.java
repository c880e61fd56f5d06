/*
 * Implements PHP's introduce-constant refactoring by picking a scope (a class, or a file or
 * namespace), checking which expressions and contexts may be extracted, and collecting matching
 * occurrences. doRefactoring builds the replacement expression, inserts the new declaration,
 * replaces the selection and, if asked, every occurrence, then may move the new constant into
 * another class named in the settings. File and namespace scopes get a `const` or `define(...)`
 * statement and bare-name references; class scopes get a class constant and `self::` references.
 * When only part of a binary expression or string literal is selected, the replacement is built
 * with insertIntoBinaryExpression or insertIntoStringByConcatenation over that range instead of a
 * plain reference.
 */
package com.jetbrains.php.refactoring.introduce.introduceConstant;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.lang.PhpCodeValidationUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.ExtendsList;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.ImplementsList;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.refactoring.PhpRefactoringUtil;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceBaseHandler;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;
import com.jetbrains.php.refactoring.introduce.inplace.PhpConstantInplaceIntroduceFacade;
import com.jetbrains.php.refactoring.introduce.inplace.PhpInplaceIntroduceFacade;
import com.jetbrains.php.refactoring.move.constant.PhpMoveFileConstantProcessor;
import com.jetbrains.php.refactoring.move.member.PhpMoveMemberProcessor;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpIntroduceConstantHandler extends PhpIntroduceBaseHandler<PhpIntroduceConstantSettings, PhpIntroduceConstantPresenter> {

  @NotNull
  private static PsiElement createConstantDeclaration(PhpIntroduceContext introduceContext, PhpIntroduceConstantSettings settings) {
    if (introduceContext.getScope() instanceof PhpFile || introduceContext.getScope() instanceof PhpNamespace) {
      return createFileConstantDeclaration(introduceContext, settings.isDefineSyntax(), settings.getName());
    }

    PsiElement element = createClassConstantDeclaration(introduceContext, settings.getAccess(), settings.getName());
    return element;
  }

  @NotNull
  public static PsiElement createFileConstantDeclaration(PhpIntroduceContext introduceContext,
                                                         boolean isDefineSyntax,
                                                         String name) {
    // The value is the logical element's text copied verbatim, so for name FOO and text 42 this
    // yields "define('FOO',42);" with define syntax and "const FOO=42;\n" without.
    StringBuilder assignBuilder = new StringBuilder();
    if (isDefineSyntax) {
      assignBuilder.append("define('").append(name).append("',").append(introduceContext.getLogicalElement().getText()).append(");");
    }
    else {
      assignBuilder.append("const ").append(name).append("=").append(introduceContext.getLogicalElement().getText()).append(";\n");
    }
    //noinspection ConstantConditions
    Statement statement = PhpPsiElementFactory.createStatement(introduceContext.getProject(), assignBuilder.toString());
    return statement;
  }

  public static PsiElement createClassConstantDeclaration(PhpIntroduceContext introduceContext, PhpModifier.Access access, String name) {
    StringBuilder assignBuilder = new StringBuilder();
    // The declaration is wrapped in a throwaway class body so the parser can yield a
    // CLASS_CONSTANTS element; with access null, name FOO and text 42 the parsed text is "class A{
    // const FOO=42;\n}".
    assignBuilder.append("class A{");
    if (access != null) {
      assignBuilder.append(access.toString());
    }
    assignBuilder.append(" const ").append(name).append("=").append(introduceContext.getLogicalElement().getText()).append(";\n}");
    return PhpPsiElementFactory.createFromText(introduceContext.getProject(), PhpElementTypes.CLASS_CONSTANTS, assignBuilder.toString());
  }

  @NotNull
  private static PsiElement getNewExpressionForOccurrences(PhpIntroduceContext introduceContext, PhpIntroduceConstantSettings settings) {
    PsiElement scope = introduceContext.getScope();
    if (scope instanceof PhpFile || scope instanceof PhpNamespace) {
      ConstantReference reference = PhpPsiElementFactory.createConstantReference(introduceContext.getProject(), settings.getName());
      return reference;
    }
    else {
      ClassConstantReference reference =
        PhpPsiElementFactory.createClassConstantReferenceUsingSelf(introduceContext.getProject(), settings.getName());
      return reference;
    }
  }

  @NotNull
  private static PsiElement getNewExpressionForOriginalElement(PhpIntroduceContext introduceContext,
                                                               PhpIntroduceConstantSettings settings) {
    // A physical selection covers the whole element, so it takes the same reference as any other
    // occurrence; otherwise the logical range is a slice of a larger element and only binary
    // expressions and string literals are handled.
    if (introduceContext.isPhysical()) {
      return getNewExpressionForOccurrences(introduceContext, settings);
    }

    if (introduceContext.getPhysicalElement() instanceof BinaryExpression) {
      if (introduceContext.getScope() instanceof PhpClass) {
        PhpPsiElement element = insertIntoBinaryExpression((BinaryExpression)introduceContext.getPhysicalElement(),
                                                           introduceContext.getLogicalElementRange(),
                                                           "self::" + settings.getName());
        return element;
      }
      PhpPsiElement element = insertIntoBinaryExpression((BinaryExpression)introduceContext.getPhysicalElement(),
                                                         introduceContext.getLogicalElementRange(),
                                                         settings.getName());
      return element;
    }
    else if (introduceContext.getPhysicalElement().getNode().getElementType().equals(PhpElementTypes.STRING)) {
      if (introduceContext.getScope() instanceof PhpClass) {
        PhpPsiElement element = insertIntoStringByConcatenation((StringLiteralExpression)introduceContext.getPhysicalElement(),
                                                                introduceContext.getLogicalElementRange(),
                                                                "self::" + settings.getName());
        return element;
      }
      PhpPsiElement element = insertIntoStringByConcatenation((StringLiteralExpression)introduceContext.getPhysicalElement(),
                                                              introduceContext.getLogicalElementRange(),
                                                              settings.getName());
      return element;
    }
    // Any other kind of physical element fails this assertion with a message that shows the
    // element and the selected range.
    assert false: createErrorMessage(introduceContext);
    return null;
  }

  @NotNull
  private static String createErrorMessage(@NotNull PhpIntroduceContext introduceContext) {
    // The range is reported relative to the physical element, so an element starting at offset 100
    // with a logical range of 101 to 104 is shown as "(1, 4)".
    StringBuilder builder = new StringBuilder("Unexpected element to introduce was found '");
    builder.append(introduceContext.getPhysicalElement().getText())
      .append("' : (");
    TextRange range = introduceContext.getLogicalElementRange();
    int startOffset = introduceContext.getPhysicalElement().getTextRange().getStartOffset();
    builder.append(range.getStartOffset() - startOffset).append(", ");
    builder.append(range.getEndOffset() - startOffset).append(")");
    String s = builder.toString();
    return s;
  }

  @Nullable
  private static PsiElement findAnchorInFile(@Nullable PsiElement scope) {
    PhpPsiElement groupStatement = getGroupStatement(scope);
    return groupStatement != null ? getFirstNotConstantChild(groupStatement) : null;
  }

  @Nullable
  private static PhpPsiElement getGroupStatement(@Nullable PsiElement scope) {
    // A file's first PSI child serves as its statement group, while a namespace exposes its
    // statement block directly.
    if (scope instanceof PhpFile) {
      return ((PhpFile)scope).getFirstPsiChild();
    }
    else if (scope instanceof PhpNamespace) {
      return ((PhpNamespace)scope).getStatements();
    }
    return null;
  }

  @Nullable
  private static PsiElement getFirstNotConstantChild(@NotNull PhpPsiElement groupStatement) {
    // An empty group has no anchor, so null is returned before the assertion below can be reached.
    PhpPsiElement candidate = groupStatement.getFirstPsiChild();
    if (candidate == null) return null;
    candidate = PhpWorkaroundUtil.findNextPhpPsiElement(candidate);
    assert candidate != null;

    PhpPsiElement prevCandidate = null;
    // Leading constant groups and use lists are skipped, so the new declaration lands among or
    // after them rather than above imports.
    while (candidate != null && (PhpElementTypes.CONSTANTS == candidate.getNode().getElementType() || candidate instanceof PhpUseList)) {
      prevCandidate = candidate;
      candidate = PhpWorkaroundUtil.getNextPsiSibling(candidate);
    }
    // If the group holds only constants and use lists, the last of them becomes the anchor and the
    // declaration is added just before it.
    if (candidate == null) return prevCandidate;
    // A doc comment is chosen as the anchor so the new declaration does not come between a named
    // element and its documentation.
    if (candidate instanceof PhpNamedElement) {
      PhpNamedElement phpNamedElement = (PhpNamedElement)candidate;
      PhpDocComment docComment = phpNamedElement.getDocComment();
      if (docComment != null) {
        return docComment;
      }
    }
    return candidate;
  }


  @Override
  @NotNull
  protected PhpIntroduceConstantPresenter getPresenter(PhpIntroduceContext introduceContext) {
    // The dialog and this handler are handed to the presenter, which drives the settings for this
    // context.
    return new PhpIntroduceConstantPresenter(new PhpIntroduceConstantDialog(introduceContext), this, introduceContext);
  }

  @Override
  public String getRefactoringName() {
    return PhpBundle.message("refactoring.extract.constant.name");
  }

  @Override
  protected String getFeatureId() {
    return "refactoring.introduceConstant";
  }


  @Override
  @Nullable
  protected PsiElement findScope(@NotNull PsiElement element) {
    // Methods map to their owning class, so a constant extracted inside a method becomes a class
    // constant; plain functions map to the enclosing file or namespace, so a function is never a
    // scope itself.
    PsiElement scope = PsiTreeUtil.getParentOfType(element, new Class[]{PhpNamespace.class, PhpClass.class, PhpFile.class, Function.class, Method.class});
    if (scope instanceof Method) {
      // A method with no enclosing class yields null here, which isSupportedScope then rejects.
      return PsiTreeUtil.getParentOfType(scope, PhpClass.class);
    }
    else if (scope instanceof Function) {
      return PsiTreeUtil.getParentOfType(scope, new Class[]{PhpFile.class, PhpNamespace.class});
    }
    return scope;
  }

  @Override
  protected boolean isSupportedExpression(@NotNull PsiElement expression) {
    PsiElement parent = expression.getParent();
    // Names in implements or extends lists are type references, not values, so they are never
    // offered.
    if (parent instanceof ImplementsList || parent instanceof ExtendsList) return false;

    // The nearest container is used here rather than findScope, so an expression inside a method
    // or function falls into the lenient branch that also accepts scalar expressions.
    PsiElement scope = PsiTreeUtil.getParentOfType(expression, new Class[]{PhpNamespace.class, PhpClass.class, PhpFile.class, Function.class, Method.class});
    return (scope instanceof PhpClass || scope instanceof PhpNamespace)
                 ? PhpCodeValidationUtil.isAllowedAsConstantValue(expression)
                 : PhpRefactoringUtil.isScalarExpressions(expression) || PhpCodeValidationUtil.isAllowedAsConstantValue(expression);
  }

  @Override
  protected boolean isSupportedScope(@Nullable PsiElement scope, @NotNull PsiElement expression) {
    // Class and namespace scopes re-check that the expression may be a constant value; any other
    // scope needs only to be non-null.
    return ((scope instanceof PhpClass || scope instanceof PhpNamespace))
           ? PhpCodeValidationUtil.isAllowedAsConstantValue(expression)
           : (scope != null);
  }

  @Override
  protected boolean isSupportedContext(@NotNull PsiElement context,
                                       @NotNull PsiElement logicalExpression,
                                       @NotNull PsiElement physicalExpression) {
    boolean isPhysical = logicalExpression == physicalExpression;
    // Parameters are rejected whether the selection is whole or partial.
    if (context instanceof Parameter) {
      return false;
    }
    if (!isPhysical) {
      // a part of a field initializer or of a heredoc can't be introduced
      if (context instanceof Field) {
        return false;
      }
      if (PhpPsiUtil.isOfType(physicalExpression, PhpElementTypes.HEREDOC)) {
        return false;
      }
    }
    return true;
  }

  @Override
  protected MultiMap<PsiElement, PsiElement> getOccurrences(@NotNull PsiElement scope,
                                                            @NotNull PsiElement sample,
                                                            boolean isPhysical,
                                                            @NotNull PsiElement sampleContext,
                                                            @NotNull TextRange elementRange,
                                                            @NotNull PhpIntroduceContext introduceContext) {
    // The collector's processContext decides per container while walking the scope, using inClass
    // fixed once in init from the collector's scope.
    OccurrencesCollector collector = new OccurrencesCollector(scope, sample, isPhysical, sampleContext, elementRange) {
      private boolean inClass = false;
      @Override
      protected void init() {
        if (myScope instanceof PhpClass) {
          inClass = true;
        }
      }

      @Override
      protected boolean processContext(PsiElement element) {
        // In a class scope, functions, methods and nested classes return false, unlike the other
        // containers.
        if (inClass) {
          if (PhpRefactoringUtil.isFunction(element)) return false;
          if (element instanceof PhpClass) return false;
        }
        else {
          // In a file or namespace scope, nested classes and methods set the inherited skip flag,
          // plain functions clear it again, and fields return false.
          if (element instanceof PhpClass) {
            skip = true;
          }
          else if (element instanceof  Field) {
            return false;
          }
          else if (element instanceof Method) {
            skip = true;
          }
          else if (element instanceof Function) {
            skip = false;
          }
        }
        return true;
      }
    };
    return collector.getOccurrences();
  }

  @Override
  protected PsiElement doRefactoring(PhpIntroduceContext introduceContext, PhpIntroduceConstantSettings settings) {
    // The base step runs first; the replacement expression is then built before anything is
    // inserted or replaced, because it reads the physical element and its range, which the replace
    // call below swaps out.
    super.doRefactoring(introduceContext, settings);

    PsiElement expressionForOriginalElement = getNewExpressionForOriginalElement(introduceContext, settings);
    PsiElement introducedDeclaration = introduceConstantDeclaration(introduceContext, settings);

    // The declaration is inserted before the selection is touched, so a failed insertion leaves
    // the source unchanged apart from the error hint.
    if (introducedDeclaration == null) {
      showErrorHint(
        introduceContext.getProject(), introduceContext.getEditor(),
        PhpBundle.message("refactoring.extract.constant.unable.to.add.constant.declaration")
      );
      return null;
    }
    PsiElement result = introduceContext.getPhysicalElement().replace(expressionForOriginalElement);

    if (settings.isReplaceAllOccurrences()) {
      // For a physical selection the original replacement is already a plain reference and is
      // reused; a partial selection's replacement contains the surrounding expression, so
      // occurrences get a freshly built reference.
      PsiElement expressionForOccurrences =
        introduceContext.isPhysical() ? expressionForOriginalElement :
        getNewExpressionForOccurrences(introduceContext, settings);
      for (PsiElement occurrence : introduceContext.getOccurrences()) {
        occurrence.replace(expressionForOccurrences);
      }
    }

    PsiElement scope = introduceContext.getScope();
    String targetClassFqn = settings.getTargetClassFqn();

    // In a class scope the move runs only when the target names a different class, compared with
    // equalsClassNames; in a file or namespace scope any non-null target triggers a move of the
    // Constant found inside the inserted declaration.
    if (scope instanceof PhpClass) {
      if (targetClassFqn != null && !PhpLangUtil.equalsClassNames(targetClassFqn, ((PhpClass)scope).getFQN())) {
        moveIntroducedField(introduceContext, settings, scope, targetClassFqn);
      }
    }
    else if (targetClassFqn != null) {
      moveIntroducedConstant(introduceContext, targetClassFqn, PhpPsiUtil.getChildByCondition(introducedDeclaration, Constant.INSTANCEOF));
    }

    return result;
  }

  private static void moveIntroducedConstant(PhpIntroduceContext introduceContext, String targetClassFqn, @Nullable Constant constant) {
    // The target class is the first index match for the name; when it is not found or no Constant
    // was located, nothing is moved.
    PhpClass targetClass =
      ContainerUtil.getFirstItem(PhpIndex.getInstance(introduceContext.getProject()).getAnyByFQN(targetClassFqn));
    if (targetClass != null && constant != null) {
      // Usages are gathered before copying so that they still point at the original file-level
      // constant.
      Collection<UsageInfo> usageInfo = PhpMoveFileConstantProcessor.findUsages(constant);
      performMainRefactoring(introduceContext.getProject(), constant, targetClass, usageInfo);
    }
  }

  private static void performMainRefactoring(Project project,
                                             Constant constant,
                                             PhpClass targetClass,
                                             @NotNull Collection<UsageInfo> usages) {
    // Copy, then rewrite usages to the target class, then delete the original; deleting earlier
    // would leave usages with nothing to refer to.
    PhpMoveFileConstantProcessor.copyConstantToClass(project, constant, targetClass);
    PhpMoveFileConstantProcessor.replaceUsages(usages, constant, targetClass);
    PhpMoveFileConstantProcessor.deleteOriginalConstantDeclaration(constant);
  }

  private static void moveIntroducedField(PhpIntroduceContext introduceContext,
                                          PhpIntroduceConstantSettings settings,
                                          PsiElement scope,
                                          String targetClassFqn) {
    PhpIndex instance = PhpIndex.getInstance(introduceContext.getProject());
    PhpClass targetClass = ContainerUtil.getFirstItem(instance.getAnyByFQN(targetClassFqn));
    // The new class constant is looked up by its name in the scope class and moved with the member
    // processor, which also finds and updates its usages.
    Field field = (((PhpClass)scope).findOwnFieldByName(settings.getName(), true));

    if (targetClass != null && field != null) {
      List<PhpClassMember> members = Collections.singletonList(field);
      PhpMoveMemberProcessor.performRefactoring(scope.getProject(), PhpMoveMemberProcessor.findUsages(members),members, targetClass, ((PhpClass)scope));
    }
  }

  @Nullable
  private static PsiElement introduceConstantDeclaration(PhpIntroduceContext introduceContext,
                                                         PhpIntroduceConstantSettings settings) {
    PsiElement constantDeclaration = createConstantDeclaration(introduceContext, settings);

    if (introduceContext.getScope() instanceof PhpClass) {
      // Class scopes delegate placement to insertClassMember; file and namespace scopes insert the
      // declaration into the anchor's parent just before the anchor.
      return PhpCodeEditUtil.insertClassMember(((PhpClass)introduceContext.getScope()), constantDeclaration);
    }
    else {
      PsiElement anchor = findAnchorInFile(introduceContext.getScope());
      return anchor != null ? anchor.getParent().addBefore(constantDeclaration, anchor) : null;
    }
  }

  @Nullable
  @Override
  protected PhpInplaceIntroduceFacade<PhpIntroduceConstantSettings> getInplaceIntroducer(@NotNull PhpIntroduceContext context) {
    // In-place introduction uses a constant-specific facade built from the same context.
    return new PhpConstantInplaceIntroduceFacade(context);
  }
}
