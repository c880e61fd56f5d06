/*
 * Decides whether PHP classes, methods and files are PHPUnit tests, recognises PHPUnit
 * configuration XML and PHPUnit doc tags, and posts PHPUnit notifications. Class checks rest on
 * extendsRootTestClass, which walks the superclass chain looking for either the namespaced or the
 * underscore-named TestCase root. isTestClass adds that a public, static, non-abstract suite()
 * method also qualifies, and caches its answer until the PSI changes. Method checks first swap an
 * abstract containing class for its first direct test subclass, then accept test-prefixed names,
 * the suite method or an @test doc tag. File checks combine a file-name rule with finding a test
 * class in the file.
 */
package com.jetbrains.php.phpunit;

import com.intellij.ide.scratch.ScratchUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocRef;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocCoversTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocDataProviderTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocDependsTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocExpectedExceptionTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpReference;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PhpUnitUtil {

  public static final String PHPUNIT_TEST_CLASS_FQN = "\\PHPUnit\\Framework\\TestCase";

  /**
   * Shared by showWarningBalloon and showRunToolWindowError, so warnings and errors appear under
   * one PHPUnit group tied to the Run tool window.
   */
  private static final NotificationGroup NOTIFICATION_GROUP = NotificationGroup.toolWindowGroup("PHPUnit", "Run", false);

  /**
   * Underscore-named root class; isRootTestClass matches it against the short name of a parent, so
   * any namespace in front of it is ignored.
   */
  private static final String PHPUNIT_TEST_CLASS = "PHPUnit_Framework_TestCase";
  private static final String PHPUNIT_SUITE_METHOD = "suite";
  /**
   * Compared case-sensitively with the method's case-preserved name, so testFoo qualifies but
   * TestFoo does not.
   */
  private static final String PHPUNIT_TEST_METHOD_PREFIX = "test";

  /**
   * Looked up as a tag name in the method's doc comment; this is the last of the three ways a
   * method can qualify.
   */
  private static final String PHPUNIT_TEST_METHOD_ANNOTATION = "@test";

  // xml conf:
  private static final String TAG_PHPUNIT = "phpunit";
  public static final String PHPUNIT_XML_DIST = "phpunit.xml.dist";
  public static final String PHPUNIT_XML = "phpunit.xml";

  public static final String PHPUNIT = "phpunit";
  public static final String XML = "xml";
  public static final String GET_PHPUNIT_PHAR_URL = "https://phar.phpunit.de/phpunit.phar";
  public static final String PHPUNIT_PHAR = "phpunit.phar";

  /**
   * Uses the cached one-argument isTestClass, so classes qualifying only through suite() also
   * pass; findTestClass relies on this.
   */
  public static final Condition<PhpClass> IS_TEST_CLASS_ALLOW_SUITE_CONDITION = PhpUnitUtil::isTestClass;
  public static final String TOOL_NAME = "PHPUnit";

  public static final String CODE_COVERAGE_IGNORE_TAG = "@codeCoverageIgnore";


  private PhpUnitUtil() {
  }

  /**
   * Returns the class with this FQN only when psiFile itself declares it; a class of that name
   * declared in another file gives null.
   */
  @Nullable
  public static PhpClass findClassByFQNInFile(@NotNull String fqn, @NotNull PsiFile psiFile, @NotNull Project project) {
    if (psiFile instanceof PhpFile && ScratchUtil.isScratch(psiFile.getVirtualFile())) {
      // scratch files are searched directly instead of through the index
      return PhpPsiUtil.findClass((PhpFile)psiFile,  aClass -> PhpLangUtil.equalsClassNames(aClass.getPresentableFQN(), fqn));
    }

    // The index can hold several same-named classes across the project, so the containing file is
    // compared by identity to pick the one in psiFile.
    Collection<PhpClass> aClasses = PhpIndex.getInstance(project).getClassesByFQN(fqn);
    for (PhpClass aClass : aClasses) {
      PsiFile containingFile = aClass.getContainingFile();
      if (containingFile == psiFile) {
        return aClass;
      }
    }
    return null;
  }

  /**
   * Returns every indexed declaration of the namespaced TestCase only; the underscore-named root
   * is not looked up here.
   */
  public static Collection<PhpClass> getTestCaseClasses(@NotNull Project project) {
    return PhpIndex.getInstance(project).getClassesByFQN(PHPUNIT_TEST_CLASS_FQN);
  }

  /**
   * Returns whether the class is a concrete test class or has a public static suite() method; the result is cached.
   */
  public static boolean isTestClass(@NotNull final PhpClass phpClass) {
    // The cache is keyed on the class element and dropped whenever the PSI modification count
    // changes, so any edit causes the answer to be recomputed.
    return CachedValuesManager.getCachedValue(phpClass, () -> CachedValueProvider.Result.create(isTestClass(phpClass, true), PsiModificationTracker.MODIFICATION_COUNT));
  }

  /**
   * With allowSuite false only inheritance decides; getRealTestClass uses that form.
   */
  public static boolean isTestClass(@NotNull final PhpClass phpClass, final boolean allowSuite) {
    // Checked before suite(), so an abstract class with a valid suite method is still not a test
    // class.
    if (phpClass.isAbstract() || phpClass.isInterface() || phpClass.isAnonymous()) {
      return false;
    }

    if (allowSuite) {
      Method suite = phpClass.findMethodByName(PHPUNIT_SUITE_METHOD);
      if (isSuiteMethod(suite)) {
        return true;
      }
    }

    return extendsRootTestClass(phpClass);
  }

  /**
   * @param phpClass class
   * @return if a class is an abstract phpunit test class, returns true if it has a direct subclass that is a test class
   */
  public static boolean isRunnableTestClass(@NotNull final PhpClass phpClass) {
    // Example: an abstract BaseTest extends TestCase with a concrete FooTest extends BaseTest is
    // runnable, but not when the only concrete descendant is two levels below.
    if (phpClass.isAbstract()) {
      return extendsRootTestClass(phpClass) && getRealTestClass(phpClass) != null;
    }
    return isTestClass(phpClass);
  }

  public static boolean extendsRootTestClass(@NotNull final PhpClass phpClass) {
    // The Ref carries the result out of the lambda; the processor returns false once a root is
    // seen, which ends the walk early.
    final Ref<Boolean> isTestClassRef = new Ref<>(Boolean.FALSE);
    PhpClassHierarchyUtils.processSuperClasses(phpClass, true, true, aClass -> {
      if (isRootTestClass(aClass)) {
        isTestClassRef.set(Boolean.TRUE);
      }
      return !isTestClassRef.get();
    });
    return isTestClassRef.get();
  }

  /**
   * A class that has a parent is judged only by that parent's name, against the namespaced root
   * or, by short name, the underscore root. A class without a parent is judged by its own FQN.
   * Example: FooTest extends \Vendor\PHPUnit_Framework_TestCase matches through the short name.
   */
  public static boolean isRootTestClass(PhpClass aClass) {
    String superFqn = aClass.getSuperFQN();
    if (superFqn != null) {
      return PhpLangUtil.equalsClassNames(PHPUNIT_TEST_CLASS_FQN, superFqn) ||
             PhpLangUtil.equalsClassNames(PHPUNIT_TEST_CLASS, PhpLangUtil.toShortName(superFqn));
    }
    String myFqn = aClass.getFQN();
    return PhpLangUtil.equalsClassNames(PhpLangUtil.toFQN(PHPUNIT_TEST_CLASS), myFqn) ||
           PhpLangUtil.equalsClassNames(PHPUNIT_TEST_CLASS_FQN, myFqn);
  }

  /**
   * Test and suite methods must be public and concrete; being static is required only for suite.
   */
  private static boolean canBeTestMethod(@NotNull Method method) {
    return !method.isAbstract() && method.getAccess().isPublic();
  }

  private static boolean isSuiteMethod(@Nullable Method method) {
    return method != null &&
           PhpLangUtil.equalsMethodNames(PHPUNIT_SUITE_METHOD, method.getNameCS()) &&
           canBeTestMethod(method) &&
           method.isStatic();
  }

  /**
   * Looks only at direct subclasses, in the order returned by getDirectSubclasses, and with
   * allowSuite false, so a subclass counts only through inheritance.
   */
  @Nullable
  private static PhpClass getRealTestClass(@NotNull final PhpClass containingClass) {
    // get first direct subclass that is a test class
    for (PhpClass clazz : PhpClassHierarchyUtils.getDirectSubclasses(containingClass)) {
      if (isTestClass(clazz, false)) {
        return clazz;
      }
    }
    return null;
  }

  /**
   * Lets the caller choose the class the method is judged in, instead of the class that declares
   * it.
   */
  public static boolean isTestMethod(@NotNull PhpClass containingClass, @NotNull Method method) {
    if (canBeTestMethod(method)) {
      return isTestMethodInternal(containingClass, method);
    }
    return false;
  }

  public static boolean isTestMethod(@NotNull Method method) {
    if (canBeTestMethod(method)) {
      PhpClass containingClass = method.getContainingClass();
      // A method outside any class is never a test.
      if (containingClass == null) {
        return false;
      }
      return isTestMethodInternal(containingClass, method);
    }
    return false;
  }

  private static boolean isTestMethodInternal(@NotNull PhpClass containingClass, @NotNull Method method) {
    // For an abstract class the decision is made against its first direct test subclass, so
    // methods of a shared base count as tests only when such a subclass exists.
    if (containingClass.isAbstract()) {
      PhpClass realTestClass = getRealTestClass(containingClass);
      if (realTestClass == null) {
        return false;
      }
      containingClass = realTestClass;
    }
    if (isTestClass(containingClass)) {
      // The name prefix and suite checks come first, so a testX method needs no @test tag.
      if (StringUtil.startsWith(method.getNameCS(), PHPUNIT_TEST_METHOD_PREFIX) || isSuiteMethod(method)) {
        return true;
      }

      PhpDocComment docComment = method.getDocComment();
      return docComment != null && PhpDocUtil.hasDocTagWithName(docComment, PHPUNIT_TEST_METHOD_ANNOTATION);
    }
    return false;
  }

  public static boolean isPhpUnitConfigurationFile(@NotNull PsiFile psiFile) {
    if (psiFile instanceof XmlFile) {
      XmlFile xmlFile = (XmlFile) psiFile;
      XmlTag rootTag = xmlFile.getRootTag();
      // Only the root tag's name decides, ignoring case; the file's own name is not consulted.
      return rootTag != null && rootTag.getName().equalsIgnoreCase(TAG_PHPUNIT);
    }
    return false;
  }

  @Nullable
  public static PhpClass findTestClass(@NotNull PhpFile phpFile) {
    return PhpPsiUtil.findClass(phpFile, IS_TEST_CLASS_ALLOW_SUITE_CONDITION);
  }

  public static boolean isPhpUnitTestFileName(@NotNull String fileNameWithoutExtension) {
    // contains is case-sensitive, so FooTest and MyTests pass but footest does not; alltests
    // passes only through the case-insensitive AllTests check.
    return fileNameWithoutExtension.equalsIgnoreCase("AllTests") || fileNameWithoutExtension.contains("Test");
  }

  public static boolean isPhpUnitTestFile(@NotNull PsiFile psiFile) {
    if (psiFile instanceof PhpFile) {
      PhpFile phpFile = (PhpFile) psiFile;

      VirtualFile virtualFile = phpFile.getVirtualFile();
      // The cheap file-name check runs before the class search; a file without a virtual file is
      // rejected.
      return virtualFile != null && isPhpUnitTestFileName(virtualFile.getNameWithoutExtension()) && findTestClass(phpFile) != null;
    }
    return false;
  }

  /**
   * Posts a warning under the shared PHPUnit group; the project may be null.
   */
  public static void showWarningBalloon(@Nullable Project project, @NotNull String title, @NotNull String text, @Nullable NotificationListener notificationListener) {
    final Notification notification = NOTIFICATION_GROUP
      .createNotification(title, text, NotificationType.WARNING, notificationListener);
    notification.notify(project);
  }

  /**
   * Same as showWarningBalloon but with error type.
   */
  public static void showRunToolWindowError(@Nullable Project project,
                                            @NotNull String title,
                                            @NotNull final String text,
                                            @Nullable NotificationListener notificationListener) {
    final Notification notification = NOTIFICATION_GROUP
      .createNotification(title, text, NotificationType.ERROR, notificationListener);
    notification.notify(project);
  }

  /**
   * Splits a data provider reference into a class FQN and a method name. The method is the last
   * DOC_IDENTIFIER child, or the last one before trailing tokens, and the class is the identifier
   * before it. For Foo::provide the result is Foo resolved against the namespace, plus provide;
   * for a bare provide the class part is null. With no reference or identifier, an empty pair is
   * returned.
   */
  @NotNull
  public static Pair<String, String> getClassFqnAndMethodName(@Nullable PhpDocRef dataProvider, @NotNull String testClassNamespace) {
    if (dataProvider != null) {
      PsiElement child = dataProvider.getLastChild();
      final PsiElement methodIdentifier = PhpPsiUtil.isOfType(child, PhpDocTokenTypes.DOC_IDENTIFIER) ? child
                                                                                                      : PhpPsiUtil.findPrevSiblingOfAnyType(child, PhpDocTokenTypes.DOC_IDENTIFIER);
      if (methodIdentifier != null) {
        final PsiElement classIdentifier = PhpPsiUtil.findPrevSiblingOfAnyType(methodIdentifier, PhpDocTokenTypes.DOC_IDENTIFIER);
        return Pair.create(getClassFqn(classIdentifier, testClassNamespace), methodIdentifier.getText());
      }
    }
    return Pair.empty();
  }

  @Nullable
  private static String getClassFqn(@Nullable final PsiElement classIdentifier, 
                                    @NotNull final String testClassNamespace) {
    if (classIdentifier == null) {
      return null;
    }
    final String className = classIdentifier.getText();

    // A namespace reference directly before the class identifier, as in \Other\Foo::provide,
    // overrides the test class namespace.
    final PhpNamespaceReference possibleNamespace = ObjectUtils.tryCast(classIdentifier.getPrevSibling(), PhpNamespaceReference.class);
    final String namespace = possibleNamespace != null ? possibleNamespace.getFullName() : testClassNamespace;
    return PhpLangUtil.concat(PhpLangUtil.toFQN(namespace), PhpLangUtil.toFQN(className));
  }

  @Nullable
  public static String getDefaultCoveredClassName(@Nullable PhpClass clazz) {
    // Each missing step gives null: no class, no doc comment, no @coversDefaultClass tag, or no
    // reference in the tag; only the first such tag is read.
    final PhpDocComment docComment = clazz != null ? clazz.getDocComment() : null;
    PhpDocTag tag = docComment != null ? ArrayUtil.getFirstElement(docComment.getTagElementsByName("@coversDefaultClass")) : null;
    PhpReference reference = PhpPsiUtil.getChildByCondition(tag, PhpReference.INSTANCEOF);
    return reference != null ? reference.getFQN() : null;
  }

  public static boolean isPhpUnitTag(@Nullable PhpDocTag docTag) {
    if (docTag == null) return false;
    // Typed tags cover expectedException, dataProvider, depends and covers, while
    // @coversDefaultClass is matched by its exact name.
    return docTag instanceof PhpDocExpectedExceptionTag
           || docTag instanceof PhpDocDataProviderTag
           || docTag instanceof PhpDocDependsTag
           || docTag instanceof PhpDocCoversTag
           || StringUtil.equals(docTag.getName(), "@coversDefaultClass");
  }

  public static boolean isInPhpUnitTag(@Nullable PsiElement element) {
    // Walks up from the element, stopping at the doc comment, so only a tag enclosing the element
    // counts; @uses is accepted here even though isPhpUnitTag excludes it.
    PhpDocTag docTag = PhpPsiUtil.getParentByCondition(element, false, PhpDocTag.INSTANCEOF, PhpDocComment.INSTANCEOF);
    return docTag != null && (isPhpUnitTag(docTag) || StringUtil.equals(docTag.getName(), "@uses"));
  }
}
