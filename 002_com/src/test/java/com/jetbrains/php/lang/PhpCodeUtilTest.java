/*
 * Checks the method text generated in a subclass for a method of its base class, and the
 * language-level facts behind the parameter syntax that text uses. Two classes are parsed from PHP
 * text in a project opened on a temporary directory. The concrete base method yields a body that
 * calls the parent, and the abstract one yields a to-do body.
 */
package com.jetbrains.php.lang;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.lang.actions.generation.PhpDocCreationOption;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class PhpCodeUtilTest {
  @Test
  void anOverridingMethodCallsItsParentAndAnImplementingOneIsLeftToDoWithTheParametersTheLanguageLevelAllows(@TempDir Path dir) {
    // Opening a project on the temporary directory gives the PSI factory a fresh project to create
    // elements in.
    Project project = ProjectManager.getInstance().openProject(dir);
    PhpClass base = PhpPsiElementFactory.createFromText(project, PhpClass.class, """
      abstract class Base {
          /** @return static */
          public function with(?int $limit, &$out, string ...$names): self { return $this; }
          abstract protected function load($key = null);
      }""");
    PhpClass target = PhpPsiElementFactory.createFromText(project, PhpClass.class, "class Child extends Base { }");

    // The declared return type self is written as the base class, Base. Each parameter is passed
    // on by its name, and the reference and variadic markers appear only in the signature. NONE
    // adds no doc comment, while INHERIT puts an @inheritDoc block first.
    assertEquals("public function with(?int $limit,&$out,string ...$names) : Base{\n return parent::with($limit,$out,$names);\n}",
                 PhpCodeUtil.createOverridingMethodText(target, base.findOwnMethodByName("with"), PhpDocCreationOption.NONE));
    assertEquals("/**\n* @inheritDoc\n*/public function with(?int $limit,&$out,string ...$names) : Base{\n return parent::with($limit,$out,$names);\n}",
                 PhpCodeUtil.createOverridingMethodText(target, base.findOwnMethodByName("with"), PhpDocCreationOption.INHERIT));
    // An abstract method keeps its visibility and default value and gets no return type, as it
    // declares none. Its body is a to-do note instead of a parent call.
    assertEquals("protected function load($key = null){\n // TODO: Implement load() method.\n}",
                 PhpCodeUtil.createOverridingMethodText(target, base.findOwnMethodByName("load"), PhpDocCreationOption.NONE));

    // The project's level is the default one, which has both features that the parameters above use.
    assertEquals(PhpLanguageLevel.PHP710, PhpLanguageFeature.NULLABLES.getMinimumLevel());
    // PHP 5.6 has variadic functions but not nullable types, so a ?int parameter needs at least
    // the 7.1 level that the project is shown to support.
    assertTrue(PhpLanguageFeature.VARIADIC_FUNCTIONS.isSupported(PhpLanguageLevel.PHP560));
    assertFalse(PhpLanguageFeature.NULLABLES.isSupported(PhpLanguageLevel.PHP560));
    assertTrue(PhpLanguageFeature.NULLABLES.isSupported(project));
  }
}
