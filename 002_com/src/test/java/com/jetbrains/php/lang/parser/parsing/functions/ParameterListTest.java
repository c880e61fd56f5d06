/*
 * Tests parser recovery in parameter lists. A default value missing after = and a ? with no type
 * after it each produce an error element. All three parameters, the next method's return type and
 * the function after the class must still parse.
 */
package com.jetbrains.php.lang.parser.parsing.functions;

import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

class ParameterListTest {
  @Test
  void aMissingDefaultValueOrNameIsAnErrorInItsPlaceAndTheRestOfTheFileStillParses(@TempDir Path dir) {
    String text = "class A {\n  function f(int $a = , ?$b, $c) { }\n  function g(): int { return 1; }\n}\nfunction h() { }";
    // The parsed text gains a leading <?php, as the next assertion shows.
    PsiFile file = PhpPsiElementFactory.createPsiFileFromText(ProjectManager.getInstance().openProject(dir), text);
    assertEquals("<?php\n" + text, file.getText());

    List<String> errors = PsiTreeUtil.findChildrenOfType(file, PsiErrorElement.class).stream().map(PsiErrorElement::getErrorDescription).toList();
    // Errors come in source order: first the = with no value, then the ? with no type.
    assertEquals(List.of("default value expected", "type expected"), errors);
    PhpClass a = PsiTreeUtil.findChildOfType(file, PhpClass.class);
    Method f = a.findOwnMethodByName("f");
    assertEquals(List.of("a", "b", "c"), Stream.of(f.getParameters()).map(Parameter::getName).toList());
    assertEquals("\\int", a.findOwnMethodByName("g").getDeclaredType().toString());
    // Methods are also Functions, so they are filtered out to reach the top-level h.
    assertEquals("h", PsiTreeUtil.findChildrenOfType(file, Function.class).stream()
      .filter(function -> !(function instanceof Method)).findFirst().orElseThrow().getName());
  }
}
