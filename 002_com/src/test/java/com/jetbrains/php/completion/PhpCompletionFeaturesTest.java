/*
 * Checks the completion ML feature providers, each fetched from its registered extension point by
 * class. The element provider maps a lookup item to its element type and special class name. The
 * context provider gives the scope around the caret's element, and the project provider gives the
 * language level. lookupAt wraps a project and an element in a minimal Lookup, which is the only
 * input the context providers get here. Each test opens a project on a temporary directory and
 * builds its PSI from text.
 */
package com.jetbrains.php.completion;

import com.intellij.codeInsight.completion.CompletionLocation;
import com.intellij.codeInsight.completion.ml.ContextFeatureProvider;
import com.intellij.codeInsight.completion.ml.ContextFeatures;
import com.intellij.codeInsight.completion.ml.ElementFeatureProvider;
import com.intellij.codeInsight.completion.ml.MLFeatureValue;
import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.completion.ml.PhpContextFeatureProvider;
import com.jetbrains.php.completion.ml.PhpElementScope;
import com.jetbrains.php.completion.ml.PhpProjectContextFeatureProvider;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.Variable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class PhpCompletionFeaturesTest {
  private static <T> T provider(String extensionPoint, Class<? extends T> aClass) {
    // The point name is "com.intellij.completion.ml." plus the given suffix; findExtensionOrFail
    // throws when no extension of that class is registered, so a missing registration fails the
    // test instead of yielding null.
    return ExtensionPointName.<T>create("com.intellij.completion.ml." + extensionPoint).findExtensionOrFail(aClass);
  }

  private static Map<String, MLFeatureValue> features(LookupElement element) {
    ElementFeatureProvider provider = provider("elementFeatures", PhpElementFeatureProvider.class);
    // An empty CompletionLocation and ContextFeatures are passed, so the features come from the
    // lookup element alone.
    return provider.calculateFeatures(element, new CompletionLocation(), new ContextFeatures());
  }

  private static Map<String, MLFeatureValue> kind(PhpLookupElementType type, PhpSpecialClassName special) {
    // The expected map has exactly two keys; since maps are compared by equality, the provider
    // must emit these two features and no others.
    return Map.of("element_type", MLFeatureValue.categorical(type), "special_class_name", MLFeatureValue.categorical(special));
  }

  private static Lookup lookupAt(Project project, PsiElement element) {
    // Only the project and the PSI element are supplied; the element may be null to stand for a
    // caret with no element.
    return new Lookup() {
      @Override
      public Project getProject() {
        return project;
      }

      @Override
      public PsiElement getPsiElement() {
        return element;
      }
    };
  }

  @Test
  void classFunctionVariableAndKeywordItemsGetTheirTypeAndSpecialName(@TempDir Path dir) {
    Project project = ProjectManager.getInstance().openProject(dir);
    PhpClass phpClass = PhpPsiElementFactory.createFromText(project, PhpClass.class, "class Shop {}");
    Function function = PhpPsiElementFactory.createFromText(project, Function.class, "function helper() {}");
    // Creates the variable $this, which must yield the THIS special class name, while the class
    // and the function yield UNDEFINED.
    Variable self = PhpPsiElementFactory.createVariable(project, "this", true);
    // A bare element with only a lookup string has no PSI behind it, so it is expected to fall
    // into OTHER.
    LookupElement keyword = new LookupElement() {
      @Override
      public String getLookupString() {
        return "return";
      }
    };

    assertEquals(kind(PhpLookupElementType.CLASS, PhpSpecialClassName.UNDEFINED), features(new PhpLookupElement(phpClass)));
    assertEquals(kind(PhpLookupElementType.FUNCTION, PhpSpecialClassName.UNDEFINED), features(new PhpLookupElement(function)));
    assertEquals(kind(PhpLookupElementType.VARIABLE, PhpSpecialClassName.THIS), features(new PhpLookupElement(self)));
    assertEquals(kind(PhpLookupElementType.OTHER, PhpSpecialClassName.UNDEFINED), features(keyword));
  }

  @Test
  void theScopeOfTheCaretIsItsNearestClassOrFunctionAndStaticMethodsAreTheirOwn(@TempDir Path dir) {
    Project project = ProjectManager.getInstance().openProject(dir);
    ContextFeatureProvider provider = provider("contextFeatures", PhpContextFeatureProvider.class);
    // createFromText returns the first Method in the parsed class, here the static make; the next
    // line gives the non-static run.
    Method staticMethod = PhpPsiElementFactory.createFromText(project, Method.class, "class A { static function make() { $x = 1; } }");
    Method method = PhpPsiElementFactory.createFromText(project, Method.class, "class A { function run() { $x = 1; } }");
    Function function = PhpPsiElementFactory.createFromText(project, Function.class, "function helper() { $x = 1; }");

    // Map.of does not fix an iteration order, but each entry is checked on its own, so the order
    // does not matter.
    for (Map.Entry<PsiElement, PhpElementScope> entry : Map.<PsiElement, PhpElementScope>of(staticMethod, PhpElementScope.STATIC_METHOD, method, PhpElementScope.METHOD,
                                                                function, PhpElementScope.FUNCTION).entrySet()) {
      // Takes the $x inside each body; its nearest class or function decides the scope, and the
      // static method gets STATIC_METHOD rather than METHOD.
      Variable variable = PsiTreeUtil.findChildOfType(entry.getKey(), Variable.class);
      assertEquals(Map.of("scope", MLFeatureValue.categorical(entry.getValue())), provider.calculateFeatures(lookupAt(project, variable)));
    }
    // With no element there is nothing to scope, and the provider must return an empty map rather
    // than a default scope.
    assertEquals(Map.of(), provider.calculateFeatures(lookupAt(project, null)));
  }

  @Test
  void theProjectsLanguageLevelIsItsVersionAsANumber(@TempDir Path dir) {
    Project project = ProjectManager.getInstance().openProject(dir);
    ContextFeatureProvider provider = provider("contextFeatures", PhpProjectContextFeatureProvider.class);
    // A freshly opened project's language level must come out as the float 74.0 under the key
    // lang_level.
    assertEquals(Map.of("lang_level", new MLFeatureValue.FloatValue(74.0)), provider.calculateFeatures(lookupAt(project, null)));
  }
}
