/*
 * Static helpers that generate PHP source text and PSI inside the IDE, chiefly the text of a
 * method that overrides or implements another. The main path builds three parts in order: an
 * optional doc comment chosen by a PhpDocCreationOption, a signature rebuilt from the original's
 * modifiers minus abstract, its parameters and its return type, and a body. The body is either a
 * caller-supplied string or a named code template filled with the method's name, parameter list
 * and whether it returns. Constructors first go to the constructor generator and fall back to the
 * general path when it yields nothing. Other helpers parse member text into PSI, compute type
 * hints and @var comment text, camel-case underscore names, open an element's file in an editor
 * and test whether a class has a concrete method by name.
 */
package com.jetbrains.php.lang;

import com.intellij.ide.actions.OpenFileAction;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.lang.actions.generation.PhpDocCreationOption;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocProperty;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag;
import com.jetbrains.php.lang.formatter.PhpFormatterUtil;
import com.jetbrains.php.lang.inspections.phpdoc.PhpDocCommentGenerator;
import com.jetbrains.php.lang.intentions.generators.PhpConstructorGenerator;
import com.jetbrains.php.lang.intentions.generators.PhpInvalidTemplateException;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCodeUtil {
  /**
   * Code template names looked up through FileTemplateManager: the implemented body is used for
   * abstract, bodiless or helper-object methods, and the overridden body for other methods with a
   * body.
   */
  public static final String PHP_OVERRIDDEN_METHOD_BODY = "PHP Overridden Method Body";
  public static final String PHP_IMPLEMENTED_METHOD_BODY = "PHP Implemented Method Body";
  public static final String FUNCTION_KEYWORD = "function";

  public static final String DEFAULT_GETTER_PREFIX = "get";
  public static final String DEFAULT_SETTER_PREFIX = "set";

  public static final String CALL_METHOD_NAME = "__call";

  public static final String NULL_CONST_NAME = "null";
  public static final String TRUE_CONST_NAME = "true";
  public static final String FALSE_CONST_NAME = "false";

  public static final String MIXED_TYPE_HINT = "mixed";
  public static final String BOOL_TYPE_HINT = "bool";

  private PhpCodeUtil() {
  }

  /**
   * Passes a null default body, so the body always comes from a code template.
   */
  public static String createOverridingMethodText(PhpClass targetClass, Method method, PhpDocCreationOption docCreationOption) {
    return createOverridingMethodText(targetClass, method, null, docCreationOption);
  }

  @NotNull
  public static String createOverridingMethodText(PhpClass targetClass, Method method, @Nullable String defaultBody, PhpDocCreationOption docCreationOption) {
    // A null doc comment means every parameter is rebuilt through paramToString rather than copied
    // as written.
    return createOverridingMethodText(targetClass, method, defaultBody, docCreationOption, null);
  }

  @NotNull
  public static String createOverridingMethodText(PhpClass targetClass, Method method, @Nullable String defaultBody, PhpDocCreationOption docCreationOption, @Nullable PhpDocComment docComment) {

    // createOverridingConstructorText returns null when the generator produces nothing or its
    // template is invalid; the constructor is then generated like any other method.
    if (method.getMethodType(false) == Method.MethodType.CONSTRUCTOR) {
      String constructorText = createOverridingConstructorText(targetClass, method, docCreationOption);
      if (constructorText != null) return constructorText;
    }
    final StringBuilder sb = new StringBuilder();
    // getCommentText may return null, which notNullize turns into an empty prefix; unlike the
    // constructor path, no newline is added here.
    final String commentText = getCommentText(method, docCreationOption);
    sb.append(StringUtil.notNullize(commentText));

    appendMethodSignature(method, targetClass, docComment, sb);
    appendMethodBody(method, defaultBody, sb);

    return sb.toString();
  }

  private static void appendMethodSignature(Method method, PhpClass targetClass, @Nullable PhpDocComment docComment, StringBuilder sb) {

    // Each kept modifier is followed by a space, so an abstract protected static method yields
    // "protected static " before the function keyword.
    appendModifiersExceptAbstract(method, sb);

    sb.append("function ");
    sb.append(method.getName());

    final ParameterList parameterList = PhpPsiUtil.getChildByCondition(method, ParameterList.INSTANCEOF);
    final String parametersText = getParametersText(parameterList, docComment);
    sb.append("(").append(parametersText).append(")");

    final PhpReturnType returnType = method.getReturnType();
    // Return types go through getOverriddenReturnTypeText so that self and parent still name the
    // original classes once the text sits in another class.
    if (returnType != null) {
      sb.append(" : ");
      sb.append(getOverriddenReturnTypeText(returnType.getText(), method.getContainingClass(), targetClass));
    }
  }

  /**
   * With a doc comment, the parameter list is copied verbatim with its types and defaults; without
   * one, each parameter is rebuilt and joined by a bare comma, e.g. "array $a,$b = 1".
   */
  private static String getParametersText(@Nullable ParameterList parameterList, @Nullable PhpDocComment docComment) {
    if (parameterList == null) return "";
    if (docComment != null) {
      return parameterList.getText();
    }
    return StreamEx.of(parameterList.getParameters()).map(PhpCodeUtil::paramToString)
                   .joining(",");
  }

  @NotNull
  private static String getOverriddenReturnTypeText(@NotNull String returnType, @Nullable PhpClass containingClass, @NotNull PhpClass targetClass) {
    // self is resolved to the containing class's FQN and parent to its superclass's FQN, both
    // shortened against the target class's use scope. Without a scope, or for parent with no
    // superclass, the text is returned unchanged.
    if (containingClass != null) {
      final PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(targetClass);
      if (scope != null) {
        if ("self".equals(returnType)) {
          return PhpCodeInsightUtil.createQualifiedName(scope, containingClass.getFQN());
        }
        else if ("parent".equals(returnType)) {
          final PhpClass superClass = containingClass.getSuperClass();
          if (superClass != null) {
            return PhpCodeInsightUtil.createQualifiedName(scope, superClass.getFQN());
          }
        }
      }
    }
    return returnType;
  }

  /**
   * @return parameter type as string without default value
   *
   * Parameter type can be type hint(recommended if type is array or class), type from doc block(old style),  nothing is unknown
   */
  @NotNull
  public static String paramToString(@NotNull PsiElement parameter) {
    // Only Parameter elements with a non-empty declared type are rebuilt; anything else is
    // returned as its source text.
    if (parameter instanceof Parameter) {
      PhpType parameterType = ((Parameter)parameter).getDeclaredType().globalLocationAware(parameter);
      if (!parameterType.isEmpty()) {
        boolean isVariadic = ((Parameter)parameter).isVariadic();
        // Nullability is read before null is filtered out, so a declared "int|null" gives
        // isNullable true and a hint of "int". After filtering null, mixed and unknown, the type
        // can become empty, and then no hint is written.
        boolean isNullable = parameterType.unpluralize().getTypes().stream().anyMatch(PhpType::isNull);
        parameterType = parameterType.filterNull().filterMixed().filterUnknown();
        String parameterTypeString = convertPluralTypeForParameterTypeHint(parameterType, isVariadic);
        PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(parameter);
        // Only fully qualified names are shortened against the parameter's use scope; "array" or a
        // null hint pass through unchanged.
        String superTypeName = scope != null && parameterTypeString != null && PhpLangUtil.isFqn(parameterTypeString) ?
                               PhpCodeInsightUtil.createQualifiedName(scope, parameterTypeString) : parameterTypeString;
        return createParameterText((Parameter)parameter, superTypeName, isVariadic, isNullable);
      }
    }

    return parameter.getText();
  }


  @NotNull
  private static String createParameterText(@NotNull Parameter parameter, @Nullable String superTypeName, boolean pluralType,
                                            boolean isNullable) {
    // Parts are emitted in the order nullable marker, type, space, reference marker, ellipsis,
    // name, default, e.g. "?Foo &...$x = null".
    StringBuilder result = new StringBuilder();
    // The nullable marker is dropped when the project's language level lacks nullable types, so
    // the hint alone remains.
    if (isNullable && PhpLanguageFeature.NULLABLES.isSupported(parameter.getProject())) {
      result.append("?");
    }

    boolean supportVariadicFunctions = PhpLanguageFeature.VARIADIC_FUNCTIONS.isSupported(parameter.getProject());
    // Without variadic support, a plural parameter gets the array hint and loses its ellipsis, so
    // "int ...$x" becomes "array $x".
    superTypeName = pluralType && !supportVariadicFunctions ? PhpType.ARRAY.toString() : superTypeName;

    if (superTypeName != null) {
      result.append(superTypeName);
      result.append(" ");
    }

    if (parameter.isPassByRef()) result.append("&");

    if (pluralType && supportVariadicFunctions) {
      result.append("...");
    }

    result.append("$").append(parameter.getName());

    // The default value is copied as its source text, not re-evaluated or reformatted.
    final PsiElement defaultValue = parameter.getDefaultValue();
    if (defaultValue != null) {
      result.append(" = ");
      result.append(defaultValue.getText());
    }
    return result.toString();
  }

  /**
   * Transform array and variadic type to "array" keyword, the first type otherwise
   *
   * @param type        overridden parameter type
   * @param pluralParam "..." parameer if true
   * @return type hint for parameter
   */
  @Nullable
  private static String convertPluralTypeForParameterTypeHint(@NotNull PhpType type, boolean pluralParam) {

    // Only the first type is used; for "int[]|string" the hint is built from "int[]" alone.
    String typeString = ContainerUtil.getFirstItem(type.getTypes());

    // Worked cases: a variadic "int[]" gives "int", a non-variadic "int[]" gives "array", a
    // variadic with a non-plural first type gives null (no hint), and a non-variadic with a
    // non-plural first type gives that type.
    if (typeString != null && PhpType.isPluralType(typeString)) {
      if (pluralParam) {
        return ContainerUtil.getFirstItem(type.unpluralize().getTypes());
      }
      else {
        return PhpType.ARRAY.toString();
      }
    }
    return pluralParam ? null : typeString;
  }

  private static void appendModifiersExceptAbstract(Method method, StringBuilder sb) {
    PhpModifierList phpModifierList = PhpPsiUtil.getChildByCondition(method, PhpModifierList.INSTANCEOF);
    // A method without a modifier list contributes nothing, so the signature starts with the
    // function keyword.
    PsiElement currChild = phpModifierList != null ? phpModifierList.getFirstChild() : null;
    while (currChild != null) {
      final IElementType elementType = currChild.getNode().getElementType();
      if (PhpFormatterUtil.isModifier(elementType) && elementType != PhpTokenTypes.kwABSTACT) {
        sb.append(currChild.getText());
        sb.append(" ");
      }
      // Whitespace siblings are skipped so that only modifier tokens are tested.
      currChild = PhpPsiUtil.getNextSiblingIgnoreWhitespace(currChild, true);
    }
  }

  private static void appendMethodBody(Method method, @Nullable String defaultBody, StringBuilder sb) {
    // The result is always "{", an optional newline-prefixed body, and "\n}"; a trait method that
    // has a body ends up as an empty "{\n}".
    sb.append("{");
    final PhpClass containingClass = method.getContainingClass();
    // PhpDocMethod, methods in PHPStorm PHP stubs and abstract methods have no body
    if (!(method instanceof PhpDocMethod) && PhpPsiUtil.getChildOfType(method, PhpElementTypes.ANY_GROUP_STATEMENT) == null) {
      sb.append("\n ").append(getOverridingMethodBody(method, true, defaultBody));
    }
    else {
      // overridden trait methods get an empty body
      if (containingClass == null || !containingClass.isTrait()) {
        // Abstract methods and methods of the helper object class use the implemented template;
        // other concrete methods use the overridden template.
        if (method.isAbstract() ||
            (containingClass != null && "\\___PHPSTORM_HELPERS\\object".equals(containingClass.getFQN()))) {
          sb.append("\n ").append(getOverridingMethodBody(method, true, defaultBody));
        }
        else {
          sb.append("\n ").append(getOverridingMethodBody(method, false, defaultBody));
        }
      }
    }
    sb.append("\n}");
  }

  /**
   * Used only to report an invalid constructor template.
   */
  private static final Logger LOG = Logger.getInstance(PhpCodeUtil.class);

  @Nullable
  private static String createOverridingConstructorText(@NotNull PhpClass targetClass, Method method, PhpDocCreationOption docOption) {
    try {
      // The generator receives the original constructor's parameters and returns a doc comment,
      // which may be null, paired with the new constructor method.
      final Pair<PhpDocComment, Method> pair = new PhpConstructorGenerator(targetClass)
        .withParameters(Arrays.asList(method.getParameters()))
        .createConstructor();
      if (pair == null) {
        return null;
      }
      StringBuilder sb = new StringBuilder();
      // Under the DEFAULT option, the generator's own doc comment is kept; every other option goes
      // through getCommentText, as on the general path.
      if (PhpDocCreationOption.DEFAULT.equals(docOption)) {
        if (pair.first != null) {
          sb
            .append(pair.first.getText())
            .append('\n');
        }
      } else {
        final String commentText = getCommentText(method, docOption);
        if (commentText != null) {
          sb
            .append(commentText)
            .append('\n');
        }
      }
      sb.append(pair.second.getText());
      return sb.toString();
    }
    catch (PhpInvalidTemplateException e) {
      // After logging, null is returned so that the caller falls back to the general method path.
      LOG.error("Invalid constructor template");
    }
    return null;
  }

  @Nullable
  private static String getCommentText(@NotNull Method method, PhpDocCreationOption option) {
    PhpDocComment comment = method.getDocComment();

    // DEFAULT builds a fresh comment from the method, ignoring any existing one, and only while
    // the PSI is valid. The copy options strip @abstract lines. INHERIT emits a fixed @inheritDoc
    // block only if the original had a comment. NONE and all misses give null.
    switch (option) {
      case DEFAULT:
        if (method.isValid()) {
          comment = PhpDocCommentGenerator.constructDocComment(method.getProject(), method, false);
          if (comment != null) {
            return comment.getText();
          }
        }
        break;
      case COPY_ALWAYS:
        if (comment != null) {
          return removeAbstractAnnotationFromComment(comment.getText());
        }
        break;
      case COPY_IF_ABSTRACT:
        if (!method.isAbstract()) {
          break;
        }
        if (comment != null) {
          return removeAbstractAnnotationFromComment(comment.getText());
        }
        break;
      case INHERIT:
        if (comment != null) {
          return "/**\n* @inheritDoc\n*/";
        }
        break;
      case NONE:
        return null;
    }
    return null;
  }

  private static String removeAbstractAnnotationFromComment(String comment) {
    return comment.replaceAll("\\n.*@abstract.*\\n", "\n");
  }

  private static String getOverridingMethodBody(Method method, boolean isImplementing, @Nullable String defaultBody) {
    // A non-null default body, even an empty one, wins over the templates and is used verbatim.
    if(defaultBody != null) return defaultBody;
    return getCodeTemplate(isImplementing ? PHP_IMPLEMENTED_METHOD_BODY : PHP_OVERRIDDEN_METHOD_BODY,
      getOverridingMethodAttributes(method), method.getProject());
  }

  private static Properties getOverridingMethodAttributes(Method method) {
    final Properties attributes = new Properties();
    StringBuilder paramList = new StringBuilder();
    Parameter[] params = method.getParameters();
    // Builds "$a,$b" for parameters a and b, with no spaces; no parameters give an empty
    // PARAM_LIST.
    for (int i = 0; i < params.length; i++) {
      paramList.append("$").append(params[i].getName());
      if (i < params.length - 1) {
        paramList.append(',');
      }
    }
    attributes.setProperty("NAME", method.getName());
    attributes.setProperty("PARAM_LIST", paramList.toString());
    // RETURN is "return" if any return statement appears anywhere in the original method's
    // subtree, including nested closures, since containsElement searches all descendants.
    attributes.setProperty("RETURN", containsElement(method, PhpElementTypes.RETURN) ? "return" : "");
    return attributes;
  }

  /**
   * Depth-first search over every descendant of parent, excluding parent itself, that stops at the
   * first node of the given type.
   */
  private static boolean containsElement(PsiElement parent, IElementType eType) {
    PsiElement currChild = parent.getFirstChild();
    while (currChild != null) {
      if (PhpPsiUtil.isOfType(currChild, eType) || containsElement(currChild, eType)) {
        return true;
      }
      currChild = currChild.getNextSibling();
    }
    return false;
  }

  /**
   * Checks strict ancestry by identity: an element passed as its own parent gives false.
   */
  public static boolean belongsTo(PsiElement element, PsiElement parent) {
    PsiElement currParent = element;
    while ((currParent = currParent.getParent()) != null) {
      if (currParent == parent) {
        return true;
      }
    }
    return false;
  }

  @Nullable
  public static Method createMethodFromTemplate(PhpClass phpClass, Project project, final String template) {
    return createMethodFromTemplate(project, phpClass.isInterface(), template);
  }

  @Nullable
  public static Method createMethodFromTemplate(Project project, boolean isInterface, final String template) {
    // The member text is wrapped in a dummy class or interface named c so that it parses as a
    // member; the interface keyword matters because interface methods have no body. Null results
    // when the factory finds no Method.
    final String classKeyword = isInterface ? "interface" : "class";
    final String classTemplate = classKeyword + " c { " + template + "}";
    return PhpPsiElementFactory.createFromText(project, Method.class, classTemplate);
  }

  @Nullable
  public static PhpClass createClassFromMethodTemplate(PhpClass phpClass, Project project, final String template) {
    // Uses the same wrapping as createMethodFromTemplate but returns the wrapper class, so
    // template text holding several members parses together.
    final String classKeyword = phpClass.isInterface() ? "interface" : "class";
    final String classTemplate = classKeyword + " c { " + template + "}";
    return PhpPsiElementFactory.createFromText(project, PhpClass.class, classTemplate);
  }

  /**
   * Drops every underscore and upper-cases the first character and each character after an
   * underscore, so "foo_bar" gives "FooBar" and "__x" gives "X".
   */
  public static String camelCaps(String text) {
    final StringBuilder strBuf = new StringBuilder();
    boolean changed = true;
    for (char c : text.toCharArray()) {
      if (c == '_') {
        changed = true;
      }
      else if (changed) {
        strBuf.append(StringUtil.toUpperCase(String.valueOf(c)));
        changed = false;
      }
      else {
        strBuf.append(c);
      }
    }
    return strBuf.toString();
  }

  public static String getCodeTemplate(String templateName, @Nullable Properties attributes, Project project) {
    FileTemplate fileTemplate = FileTemplateManager.getInstance(project).getCodeTemplate(templateName);
    // Without attributes, the raw template text is returned. An IOException while filling also
    // falls back to the raw, unfilled text.
    if (attributes == null) {
      return fileTemplate.getText();
    }
    try {
      return fileTemplate.getText(attributes);
    }
    catch (IOException e) {
      return fileTemplate.getText();
    }
  }

  @NotNull
  public static String getTypeHint(@NotNull Field field, @Nullable PhpPsiElement scope) {

    PhpDocComment docComment = field.getDocComment();
    PhpTypedElement dataSource = field;
    // A @var tag overrides the field's inferred type, except for a PhpDocProperty, whose type
    // already comes from the doc comment.
    if (docComment != null && !(field instanceof PhpDocProperty)) {
      PhpDocParamTag vTag = docComment.getVarTag();
      if (vTag != null) {
        dataSource = vTag;
      }
    }

    PhpType type = dataSource.getType();
    // #S types are shown as 'self'
    if (type.toString().startsWith("#S")) {
      type = new PhpType().add("self");
    }
    String typePresentation = PhpDocUtil.getTypePresentation(dataSource.getProject(), type, scope);
    // A type with no presentation is written as "mixed", so the result is never empty.
    if (typePresentation == null || typePresentation.isEmpty()) {
      typePresentation = "mixed";
    }
    return typePresentation;
  }

  @Nullable
  public static String getVarDocComment(PsiElement target, Project project, @NotNull String typeTag) {
    if (target == null || target.getNode() == null) {
      return null;
    }

    // The result always starts with typeTag. Fields and constants get a space and the rendered
    // type. Other targets get two spaces and the variable reference's canonical text, with no
    // type.
    final StringBuilder comment = new StringBuilder();
    comment.append(typeTag);

    if (PhpPsiUtil.isOfType(target, PhpElementTypes.CLASS_FIELDS, PhpElementTypes.CLASS_CONSTANTS)) {
      final Field field = (Field)PsiTreeUtil.getChildOfType(target, Field.class);
      if (field == null) return null;
      // The field type keeps $this and is rendered relative to the field's use scope; an empty
      // rendering leaves only the tag.
      PhpType globalType = PhpDocCommentGenerator.globalPreserving$This(field.getType(), field);
      final String typeHint = PhpDocUtil.getTypePresentation(project, globalType, PhpCodeInsightUtil.findScopeForUseOperator(field));
      if (!typeHint.isEmpty()) {
        comment.append(' ').append(typeHint);
      }
    }
    else {
      Statement statement = null;
      // A group statement is treated as its first statement; a target that is neither a group nor
      // a statement leaves statement null and yields null below.
      if (target instanceof GroupStatement) {
        statement = PsiTreeUtil.getChildOfType(target, Statement.class);
        if (statement == null) return null;
      }
      else if (target instanceof Statement) {
        statement = (Statement)target;
      }
      if (statement instanceof ForeachStatement) {

        // Only variables that are declarations count, so for foreach ($a as $k => $v) these are $k
        // and $v.
        List<PsiElement> vars = PhpPsiUtil.getChildren(statement, element -> element instanceof Variable && ((Variable)element).isDeclaration());
        if (!vars.isEmpty()) {
          if (vars.size() == 1) {
            final PsiElement var = vars.get(0);
            final PsiReference reference = var != null ? var.getReference() : null;
            if (reference == null) return null;
            comment.append("  ").append(reference.getCanonicalText());
          }
          else {
            boolean first = true;
            // With several variables, the text starts with "\n* " and each variable gets its own
            // "* typeTag  name" line. Any variable without a reference aborts the whole result
            // with null.
            comment.insert(0, "\n* ");
            for (PsiElement var : vars) {
              if (!first) {
                comment.append("\n* ");
                comment.append(typeTag);
              }
              final PsiReference reference = var != null ? var.getReference() : null;
              if (reference == null) return null;
              comment.append("  ").append(reference.getCanonicalText());
              first = false;
            }
          }
        }
      }
      else {
        // Outside foreach, the statement must start with an assignment, and its left-hand
        // variable's reference supplies the name.
        PsiElement firstExpr = statement != null ? statement.getFirstPsiChild() : null;
        //noinspection ConstantConditions
        if (firstExpr == null || !PhpPsiUtil.isOfType(firstExpr, PhpElementTypes.ASSIGNMENT_EXPRESSION)) return null;
        final PsiElement var = ((AssignmentExpression)firstExpr).getVariable();
        final PsiReference reference = var != null ? var.getReference() : null;
        if (reference == null) return null;
        comment.append("  ").append(reference.getCanonicalText());
      }
    }

    return comment.toString();
  }

  public static void openRelatedFile(Project project, PsiElement element) {
    final VirtualFile file = element.getContainingFile().getVirtualFile();
    // The element must live in a file backed by a virtual file, because the file is opened by
    // path.
    assert file != null;
    OpenFileAction.openFile(file.getPath(), project);
    final Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
    // In unit-test mode there may be no selected editor, and then the caret and scroll steps are
    // skipped.
    assert ApplicationManager.getApplication().isUnitTestMode() || editor != null;
    if (editor != null) {
      // The caret goes to the element's text offset and the view is centred on it.
      editor.getCaretModel().moveToOffset(element.getTextOffset());
      editor.getScrollingModel().scrollToCaret(ScrollType.CENTER);
    }
  }

  public static boolean isImplemented(@Nullable PhpClass phpClass, @NotNull Method target) {
    // Null classes, interfaces and the class PhpLangUtil.isObject accepts never count as
    // implementing anything.
    if (phpClass == null || phpClass.isInterface() || PhpLangUtil.isObject(phpClass)) {
      return false;
    }
    final Method method = phpClass.findMethodByName(target.getName());
    // Only the name is compared, not the signature, and an abstract match counts as not
    // implemented.
    return method != null && !method.isAbstract();
  }
}
