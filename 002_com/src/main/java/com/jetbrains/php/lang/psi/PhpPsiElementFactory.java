/*
 * Builds PHP PSI elements by wrapping a text snippet in a throwaway PHP file, parsing it, and
 * pulling out the wanted node. Each public factory builds a snippet around its arguments, often
 * inside a dummy class A or function f, and passes it to one of several lookup helpers that all
 * parse through createDummyFile. The helpers differ in how they pick the node: by class or element
 * type with a visitor that either stops or keeps descending on a match, or by a fixed child path.
 * Several helpers check the result only with Java assertions, so with assertions disabled a failed
 * lookup can return null.
 */
package com.jetbrains.php.lang.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.lang.PhpFileType;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocRef;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.ExtendsList;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.ImplementsList;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReturn;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.lang.psi.visitors.PhpRecursiveElementVisitor;
import com.jetbrains.php.util.PhpContractUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Various factory methods to create PsiElements
 */
public class PhpPsiElementFactory {

  /**
   * Used through assertTrue to check argument preconditions in createVariable, the group-use
   * builder and createNamespaceReference.
   */
  private static final Logger LOG = Logger.getInstance(PhpPsiElementFactory.class);
  /**
   * Prefix of assertion messages; the dummy file's full text, including the prepended opening tag,
   * is appended so a failed parse can be inspected.
   */
  private static final String CANNOT_CREATE_ELEMENT_FROM_TEXT = "cannot create element from text:\n";

  /**
   * Only static factory methods; no instances are made.
   */
  private PhpPsiElementFactory() {
  }

  /**
   * The list is placed after extends in a dummy interface A, so fqnList must be comma-separated
   * names that parse there.
   */
  public static PsiElement createExtendsList(Project project, String fqnList) {
    return createPhpPsiFromText(project, ExtendsList.class, "interface A extends " + fqnList + " {}");
  }

  public static PsiElement createImplementsList(Project project, String fqnList) {
    return createPhpPsiFromText(project, ImplementsList.class, "class A implements " + fqnList + " {}");
  }

  @NotNull
  public static Method createClassEmptyConstructor(@NotNull Project project) {
    return createMethod(project, "public function __construct(){ }");
  }

  @NotNull
  public static ConstantReference createConstantReference(final Project project, @NotNull final String constantName) {
    // The bare name is parsed as code at file level; the three-argument createFromText returns
    // null when nothing matches, so the assertion is the only check.
    ConstantReference element = createFromText(project, ConstantReference.class, constantName);
    assert element != null : "createConstantReference failed for '" + constantName + "'";
    return element;
  }

  @NotNull
  public static ClassConstantReference createClassConstantReferenceUsingSelf(final Project project, @NotNull final String constantName) {
    // A self:: reference needs a class context, so it is placed inside method f of dummy class A.
    String exprBuilder = "class A{\n" +
                         "public function f(){\n" +
                         "self::" + constantName + ";\n" +
                         "}\n" +
                         "}";

    ClassConstantReference element = createFromText(project, ClassConstantReference.class, exprBuilder);
    assert element != null : "createClassConstantReferenceUsingSelf failed for '" + constantName + "'";
    return element;
  }

  @NotNull
  public static FieldReference createFieldReferenceUsingSelf(final Project project, @NotNull final String fieldName) {
    String exprBuilder = "class A{\n" +
            "public function f(){\n" +
            "self::$" + fieldName + "\n" +
            "}}";

    FieldReference element = createFromText(project, FieldReference.class, exprBuilder);
    assert element != null : "createFieldReferenceUsingSelf failed for '" + fieldName + "'";
    return element;
  }

  @NotNull
  public static FieldReference createFieldReferenceUsingThis(final Project project, @NotNull final String fieldName) {
    // A $this reference needs a method body in a class, hence the same class A wrapper as the
    // self:: variants.
    String exprBuilder = "class A{\n" +
                         "public function f(){\n" +
                         "$this->" + fieldName + "\n" +
                         "}}";

    FieldReference element = createFromText(project, FieldReference.class, exprBuilder);
    assert element != null : "createFieldReferenceUsingThis failed for '" + fieldName + "'";
    return element;
  }

  @NotNull
  public static FieldReference createFieldReference(Project project, @NotNull String objectParam, @NotNull String fieldName) {
    // objectParam is given without its dollar sign, which is prepended here; e.g. objectParam
    // "obj" and fieldName "x" yield $obj->x.
    String exprBuilder = "class A{\n" +
                         "public function f(){\n" +
                         "$" + objectParam + "->" + fieldName + "\n" +
                         "}}";

    FieldReference element = createFromText(project, FieldReference.class, exprBuilder);
    assert element != null : "createFieldReferenceUsingThis failed for '" + fieldName + "'";
    return element;
  }

  @NotNull
  public static Parameter createParameter(Project project, @NotNull String parameterName) {
    // Prepends the dollar sign, so parameterName "a" yields the text function foo($a){} for
    // createComplexParameter to parse.
    return createComplexParameter(project, '$' + parameterName);
  }

  @NotNull
  public static Parameter createComplexParameter(Project project, @NotNull String parameterText) {
    // parameterText may carry a type or default, e.g. "int $a = 1"; with several parameters the
    // class lookup keeps the last one visited.
    String builder = "function foo(" + parameterText + "){}";
    return createPhpPsiFromText(project, Parameter.class, builder);
  }

  @NotNull
  public static Variable createVariable(@NotNull Project project, @NotNull String variableName, boolean dollarPrefix) {
    // Callers pass the bare name; with dollarPrefix false it becomes the interpolation form, e.g.
    // "foo" gives "${foo}"; inside a double-quoted string, and the Variable is taken from inside
    // that literal.
    LOG.assertTrue(!variableName.startsWith("$"));
    String text;
    if (dollarPrefix) {
      text = "$" + variableName + ";";
    }
    else {
      text = "\"${" + variableName + "}\";";
    }

    return createPhpPsiFromText(project, Variable.class, text);
  }

  @NotNull
  private static PsiFile createDummyFile(Project project, String fileText) {
    PsiFile file = PsiFileFactory.getInstance(project)
      .createFileFromText("DUMMY__." + PhpFileType.INSTANCE.getDefaultExtension(), PhpFileType.INSTANCE, "<?php\n" + fileText,
                          System.currentTimeMillis(),
                          false);
    return file;
  }

  @NotNull
  public static Statement createStatement(@NotNull Project project, @NotNull String statementText) {
    // the path skips the opening <?php tag and the whitespace after it
    return createFromText(project, Statement.class, statementText, new int[]{0, 2});
  }

  @NotNull
  public static ClassReference createClassReference(@NotNull Project project, @NotNull String qualifiedName) {
    // A return type declaration gives the name a position where it parses as a class reference;
    // createReturnType uses the same snippet but looks up the whole return type node.
    return createPhpPsiFromText(project, ClassReference.class, "function f() : " + qualifiedName);
  }

  @NotNull
  public static PhpReturnType createReturnType(@NotNull Project project, @NotNull String returnType) {
    return createPhpPsiFromText(project, PhpReturnType.class, "function f() : " + returnType);
  }

  @NotNull
  public static PhpReturn createReturnStatement(@NotNull Project project, @Nullable String argument) {
    // A null argument yields a bare "return;", otherwise e.g. argument "$a" yields "return $a;".
    StringBuilder statementTextBuilder = new StringBuilder();
    statementTextBuilder.append("return");
    if (argument != null) {
      statementTextBuilder.append(" ").append(argument);
    }
    statementTextBuilder.append(";");
    return createPhpPsiFromText(project, PhpReturn.class, statementTextBuilder.toString());
  }

  @NotNull
  public static Function createFunction(@NotNull Project project, @NotNull String text) {
    return createPhpPsiFromText(project, Function.class, text);
  }

  @NotNull
  public static FunctionReference createFunctionReference(@NotNull Project project, @NotNull String text) {
    // The appended semicolon makes text a complete expression statement, so text itself must not
    // end with one.
    return createPhpPsiFromText(project, FunctionReference.class, text + ";");
  }


  @NotNull
  public static Method createMethod(@NotNull Project project, @NotNull String text) {
    // Methods parse only inside a class body, so text must be a complete method declaration and is
    // wrapped in dummy class A.
    String dummyFileTextBuilder = "class A{" + text + "}";

    return createPhpPsiFromText(project, Method.class, dummyFileTextBuilder);
  }

  @NotNull
  public static PhpPsiElement createClassField(@NotNull Project project,
                                               @NotNull PhpModifier modifier,
                                               @NotNull String name,
                                               @Nullable String defaultValue,
                                               @Nullable String declaredType) {
    // Each optional part adds nothing when null; e.g. name "x", defaultValue "1", declaredType
    // "int" give "int $x = 1;" after the modifier's string form inside class A.
    String initializer = defaultValue != null ? (" = " + defaultValue) : "";
    String formattedTypeString = declaredType != null ? (" " + declaredType) : "";
    // Accepts the name with or without the dollar sign and never doubles it.
    String fieldName = name.startsWith("$") ? name : "$" + name;

    String dummyFileTextBuilder = "class A{ " + modifier + formattedTypeString + " " + fieldName + initializer + ";}";

    // The result is looked up by the CLASS_FIELDS element type, not by class, and the assertion in
    // that overload fails if no such node is parsed.
    return createPhpPsiFromText(project, PhpElementTypes.CLASS_FIELDS, dummyFileTextBuilder);
  }

  @NotNull
  public static PhpPsiElement createClassConstant(@NotNull Project project,
                                               @Nullable PhpModifier.Access access,
                                               @NotNull String name,
                                               @NotNull String defaultValue) {
    // A null access leaves only spaces before const, e.g. name "N" and defaultValue "1" give
    // "class A{  const N = 1;}".
    String dummyFileTextBuilder = "class A{ " +
                                  (access != null ? access.toString() : "") + " const " + name + " = " + defaultValue +
                                  ";}";
    return createPhpPsiFromText(project, PhpElementTypes.CLASS_CONSTANTS, dummyFileTextBuilder);
  }

  @NotNull
  public static PhpModifierList createModifierList(Project project, PhpModifier modifier) {
    // The list is taken from method f of dummy class A, declared with the modifier's string form.
    return createPhpPsiFromText(project, PhpModifierList.class, "class A {\n" +
        modifier + " function f() {}}");
  }

  @NotNull
  public static ParameterList createParameterList(@NotNull Project project, @NotNull String text) {
    // Declaration form: text goes between the parentheses of function f(...); createArgumentList
    // below wraps it in a call f(...) and also returns a ParameterList.
    return createPhpPsiFromText(project, ParameterList.class, "function f(" + text + ")");
  }

  @NotNull
  public static ParameterList createArgumentList(@NotNull Project project, @NotNull String text) {
    return createPhpPsiFromText(project, ParameterList.class, "f(" + text + ")");
  }

  @NotNull
  public static MethodReference createMethodReference(@NotNull Project project, @NotNull String text) {
    return createPhpPsiFromText(project, MethodReference.class, text + ";");
  }

  @Nullable
  public static PhpPsiElement createPhpPsiFromText(Project project, final TokenSet set, @NotNull String text) {
    final PhpPsiElement[] ret = {null};
    createDummyFile(project, text).accept(new PhpElementVisitor() {
      @Override
      public void visitPhpElement(PhpPsiElement element) {
        final ASTNode node = element.getNode();
        if (node != null && set.contains(node.getElementType())) {
          ret[0] = element;
        }
        else {
          element.acceptChildren(this);
        }
      }

      // Non-PHP nodes, such as the file itself, are only passed through so the search can reach
      // PHP elements below them.
      @Override
      public void visitElement(@NotNull PsiElement element) {
        element.acceptChildren(this);
      }
    });
    return ret[0];
  }

  @NotNull
  public static PhpPsiElement createPhpPsiFromText(Project project, final IElementType type, @NotNull String text) {
    final Ref<PhpPsiElement> ret = new Ref<PhpPsiElement>();
    final PsiFile dummyFile = createDummyFile(project, text);
    dummyFile.accept(new PhpElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        element.acceptChildren(this);
      }

      @Override
      public void visitPhpElement(PhpPsiElement element) {
        final ASTNode node = element.getNode();
        if (node != null && node.getElementType() == type) {
          ret.set(element);
        }
        else {
          element.acceptChildren(this);
        }
      }
    });
    assert !ret.isNull() : CANNOT_CREATE_ELEMENT_FROM_TEXT + dummyFile.getText();
    final PhpPsiElement phpPsiElement = ret.get();
    return phpPsiElement;
  }

  @NotNull
  public static <T extends PhpPsiElement> T createPhpPsiFromText(@NotNull Project project,
                                                                 final Class<T> elementClass,
                                                                 @NotNull String text) {
    final Ref<PhpPsiElement> ret = new Ref<PhpPsiElement>();
    final PsiFile dummyFile = createDummyFile(project, text);
    dummyFile.accept(new PhpRecursiveElementVisitor() {
      @Override
      public void visitPhpElement(PhpPsiElement element) {
        if (elementClass.isInstance(element)) {
          ret.set(element);
        }
        else {
          element.acceptChildren(this);
        }
      }
    });
    final PhpPsiElement phpPsiElement = ret.get();
    // isInstance is false for null, so this one assertion covers both no match and a wrong type.
    assert elementClass.isInstance(phpPsiElement) : CANNOT_CREATE_ELEMENT_FROM_TEXT + dummyFile.getText();
    //noinspection unchecked
    return (T) phpPsiElement;
  }

  @NotNull
  public static <T extends PsiElement> T createFromText(@NotNull Project project, Class<T> elementClass, String text, int[] path) {
    final PsiFile dummyFile = createDummyFile(project, text);

    PsiElement ret = dummyFile;
    for (int skip : path) {
      // With assertions enabled, a path that runs off the tree fails with the file text instead of
      // a NullPointerException on the next step.
      assert ret != null : CANNOT_CREATE_ELEMENT_FROM_TEXT + dummyFile.getText();
      ret = ret.getFirstChild();
      for (int i = 0; i < skip; ++i) {
        assert ret != null : CANNOT_CREATE_ELEMENT_FROM_TEXT + dummyFile.getText();
        ret = ret.getNextSibling();
      }
    }
    assert elementClass.isInstance(ret) : CANNOT_CREATE_ELEMENT_FROM_TEXT + dummyFile.getText();
    //noinspection unchecked
    return (T) ret;
  }

  @Nullable
  public static <T extends PsiElement> T createFromText(@NotNull Project project, Class<T> elementClass, String text) {
    final PsiElement[] ret = new PsiElement[]{null};
    createDummyFile(project, text).accept(new PhpElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        if (elementClass.isInstance(element)) {
          ret[0] = element;
        }
        element.acceptChildren(this);
      }
    });
    return (T) ret[0];
  }

  public static PsiWhiteSpace createWhiteSpace(Project project) {
    // Builds the file directly instead of through createDummyFile, so the text is only "<?php ";
    // children[1] is taken as the space after the opening tag, and the cast fails if the parse
    // lays it out differently.
    final PsiFile psiFile = PsiFileFactory.getInstance(project)
      .createFileFromText("DUMMY__." + PhpFileType.INSTANCE.getDefaultExtension(), PhpFileType.INSTANCE, "<?php ", System.currentTimeMillis(), false);
    final PsiElement[] children = psiFile.getChildren();
    return (PsiWhiteSpace)children[1];
  }

  @Nullable
  public static <T extends PsiElement> T createFirstFromText(@NotNull Project project, final Class<T> elementClass, String text) {
    final PsiElement[] ret = new PsiElement[]{null};
    createDummyFile(project, text).accept(new PhpElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        if (elementClass.isInstance(element)) {
          ret[0] = element;
        }
        else {
          element.acceptChildren(this);
        }
      }
    });
    //noinspection unchecked
    return (T) ret[0];
  }

  /**
   * Matches by exact element type and descends through every node down to single tokens; the last
   * match in pre-order wins and null means none.
   */
  public static PsiElement createFromText(Project project, final IElementType elementType, String text) {
    final PsiElement[] ret = new PsiElement[]{null};
    createDummyFile(project, text).accept(new PhpElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        final ASTNode node = element.getNode();
        if (node != null && node.getElementType() == elementType) {
          ret[0] = element;
        }
        element.acceptChildren(this);
      }
    });
    return ret[0];
  }

  public static PsiFile createPsiFileFromText(Project project, String text) {
    // Returns the parsed dummy file itself, so the text gets the same "<?php\n" prefix.
    return createDummyFile(project, text);
  }

  @NotNull
  public static PhpExpressionCodeFragment createExpressionCodeFragment(@NotNull Project project, @NotNull CharSequence text, @Nullable final PsiElement context, boolean isPhysical) {
    // Code fragments are built directly rather than parsed from a dummy file; the name gives the
    // fragment the PHP default extension.
    final String name = "fragment." + PhpFileType.INSTANCE.getDefaultExtension();
    return new PhpExpressionCodeFragmentImpl(project, name, text, context, isPhysical);
  }

  @NotNull
  public static PhpTypeCodeFragment createTypeCodeFragment(@NotNull Project project, @NotNull CharSequence text, @Nullable final PsiElement context, boolean isPhysical) {
    final String name = "fragment." + PhpFileType.INSTANCE.getDefaultExtension();
    return new PhpTypeCodeFragment(project, name, text, context, isPhysical);
  }

  @NotNull
  public static PsiElement createOpConcat(@NotNull Project project)  {
    // Each token factory from here on parses a short snippet holding exactly one token of the
    // wanted type and returns that leaf, e.g. the dot between the two '1' literals.
    return createFromText(project, PhpTokenTypes.opCONCAT, "'1'.'1';");
  }

  @NotNull
  public static PsiElement createOpConcatAsgn(@NotNull Project project)  {
    return createFromText(project, PhpTokenTypes.opCONCAT_ASGN, "$a.='1';");
  }


  @NotNull
  public static PsiElement createArrow(@NotNull Project project) {
    return createFromText(project, PhpTokenTypes.ARROW, "$a->b;");
  }

  @NotNull
  public static PsiElement createScopeResolution(@NotNull Project project) {
    return createFromText(project, PhpTokenTypes.SCOPE_RESOLUTION, "$a::b;");
  }

  public static PsiElement createQuest(@NotNull Project project) {
    return createFromText(project, PhpTokenTypes.opQUEST, "function f():?string");
  }

  public static PsiElement createColon(@NotNull Project project) {
    return createFromText(project, PhpTokenTypes.opCOLON, "function f():string");
  }

  @NotNull
  public static PsiElement createComma(@NotNull Project project) {
    return createFromText(project, PhpTokenTypes.opCOMMA, "function foo($a,$b){}");
  }

  @NotNull
  public static PhpUseList createUseStatement(@NotNull Project project, @NotNull String fqn, @Nullable String alias) {
    return createUseStatementWithKeyword(project, null, fqn, alias);
  }

  @NotNull
  public static PhpUseList createUseStatementWithKeyword(@NotNull Project project, @Nullable String keyword, @NotNull String fqn, @Nullable String alias) {
    // A leading backslash on fqn is stripped and an empty keyword or alias counts as absent; e.g.
    // keyword "function", fqn "\A\f", alias "g" give "use function A\f as g;".
    PhpContractUtil.assertFqn(fqn);
    PhpContractUtil.assertNoQualifier(alias);

    final StringBuilder builder = new StringBuilder();

    builder.append("use ");
    if (StringUtil.isNotEmpty(keyword)) {
      builder.append(keyword).append(" ");
    }
    builder.append(StringUtil.trimStart(fqn, "\\"));

    if (StringUtil.isNotEmpty(alias)) {
      builder.append(" as ").append(alias);
    }
    builder.append(";\n");

    final PhpUseList list = createFromText(project, PhpUseList.class, builder.toString());
    return list;
  }

  @NotNull
  public static PhpUseList createTraitClassImport(@NotNull Project project, @NotNull String fqn) {
    // The use sits inside a class body, so it parses as a trait import; fqn is inserted as given,
    // without stripping a leading backslash.
    final String builder = " class ClassA {\n" +
                           "use " + fqn + ";\n" +
                           "}\n";
    final PhpUseList list = createFromText(project, PhpUseList.class, builder);
    return list;
  }

  @NotNull
  public static PhpUseList createGroupUseStatementWithKeyword(@NotNull Project project,
                                                        @Nullable String keyword,
                                                        @NotNull String fqn, @NotNull Collection<? extends PhpGroupUseElement> uses) {
    // Delegates with trailingComma false.
    return createGroupUseStatement(project, keyword, fqn, uses, false);
  }

  @NotNull
  public static PhpUseList createGroupUseStatement(@NotNull Project project,
                                                   @Nullable String keyword,
                                                   @NotNull String fqn, @NotNull Collection<? extends PhpGroupUseElement> uses,
                                                   boolean trailingComma) {
    PhpContractUtil.assertFqn(fqn);

    final StringBuilder builder = new StringBuilder();

    builder.append("use ");
    if (StringUtil.isNotEmpty(keyword)) {
      builder.append(keyword).append(" ");
    }
    // No separator is added between the stripped prefix and the opening brace, so fqn is used
    // exactly as the group prefix.
    builder.append(StringUtil.trimStart(fqn, "\\"));
    builder.append('{');

    // first suppresses the comma before the first entry; e.g. entries x and y aliased z give "{x,y
    // as z}", plus a final comma when trailingComma is set.
    boolean first = true;
    for (PhpGroupUseElement use : uses) {
      if (!first) {
        builder.append(',');
      }
      else {
        first = false;
      }

      if (StringUtil.isNotEmpty(use.keyword)) {
        // A keyword may be given for the whole list or for single entries, not both; this is
        // checked for each entry that has its own keyword.
        LOG.assertTrue(StringUtil.isEmpty(keyword), "Either a PhpUseList or PhpUse level keyword must be provided, not both");
        builder.append(use.keyword).append(" ");
      }
      builder.append(use.name);

      if (StringUtil.isNotEmpty(use.alias)) {
        PhpContractUtil.assertNoQualifier(use.alias);
        builder.append(" as ").append(use.alias);
      }
    }

    // An empty uses collection never gets a trailing comma and yields "{}".
    if (trailingComma && !uses.isEmpty()) {
      builder.append(',');
    }
    builder.append("};\n");

    final PhpUseList list = createFromText(project, PhpUseList.class, builder.toString());
    return list;
  }

  @NotNull
  public static PhpNamespaceReference createNamespaceReference(@NotNull Project project, @NotNull String namespaceReference,
                                                               boolean phpDoc) {
    // A backslash and a final segment are appended, so the name must be non-empty and must not
    // already end with a backslash; the doc form puts it in an @var type and the code form in a
    // new expression, and the reference is looked up in that text.
    LOG.assertTrue(!StringUtil.endsWith(namespaceReference, "\\"));
    LOG.assertTrue(!StringUtil.isEmpty(namespaceReference));
    if (phpDoc) {
      final PhpNamespaceReference reference = createFromText(project, PhpNamespaceReference.class,
                                                             "/*** @var " + namespaceReference + "\\Bar */\n");
      return reference;
    }
    else {
      final PhpNamespaceReference reference = createFromText(project, PhpNamespaceReference.class,
                                                             "new " + namespaceReference + "\\A();\n");
      return reference;
    }
  }

  @NotNull
  public static PhpDocType createPhpDocType(@NotNull Project project, @NotNull String qualifiedName) {
    // The name is placed in an @var tag of a doc comment, from which the PhpDocType is taken;
    // createPhpDocRef does the same with an @see tag.
    return createPhpPsiFromText(project, PhpDocType.class, "/** @var " + qualifiedName + "  */\n");
  }

  @NotNull
  public static PhpDocRef createPhpDocRef(@NotNull Project project, @NotNull String name) {
    return createPhpPsiFromText(project, PhpDocRef.class, "/** @see " + name + "  */\n");
  }

  @NotNull
  public static StringLiteralExpression createStringLiteralExpression(@NotNull Project project, @NotNull String content, boolean singleQuote) {
    // content is inserted verbatim between the quotes, so it must already be escaped for the
    // chosen quote style; an unescaped quote of that kind would end the literal early.
    String quote = singleQuote ? "'" : "\"";
    return createPhpPsiFromText(project, StringLiteralExpression.class, quote + content + quote);
  }

  @NotNull
  public static PhpDocTag createPhpDocTag(Project project, String docTagContent) {
    // docTagContent must include the tag name, e.g. "@param int $a"; a function declaration
    // follows the doc comment in the parsed text.
    return createPhpPsiFromText(project, PhpDocTag.class, "/** " + docTagContent+"  */\n" + "function a() {}");
  }

}
