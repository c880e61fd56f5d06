/*
 * Checks that the PSI element factory parses source fragments into their own element types inside
 * an opened project: a class, a method, a class field statement, a variable and an echo statement.
 * The test then reads back names, modifiers and types from each element. The factory calls need a
 * Project, so one is opened on a temporary directory first.
 */
package com.jetbrains.php.lang.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpEchoStatement;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.impl.FieldImpl;
import com.jetbrains.php.lang.psi.elements.impl.MethodImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpClassImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class PhpPsiElementFactoryTest {
  @Test
  void aClassMethodFieldVariableAndStatementAreMadeFromTextAsTheirOwnElements(@TempDir Path dir) {
    Project project = ProjectManager.getInstance().openProject(dir);
    PhpClass phpClass = PhpPsiElementFactory.createFromText(project, PhpClass.class, "class A extends B { }");
    assertInstanceOf(PhpClassImpl.class, phpClass);
    // The unqualified superclass B is reported fully qualified as "\B", rooted at the global
    // namespace.
    assertEquals("\\B", phpClass.getSuperFQN());

    Method method = PhpPsiElementFactory.createMethod(project, "protected function run($a) { return $a; }");
    assertInstanceOf(MethodImpl.class, method);
    assertEquals("run", method.getName());
    assertTrue(method.getAccess().isProtected());

    PhpModifier privateField = PhpModifier.instance(PhpModifier.Access.PRIVATE, PhpModifier.Abstractness.IMPLEMENTED, PhpModifier.State.DYNAMIC);
    // The field is built from a modifier, a name, a default value text and a type text; the result
    // is the whole declaration statement, so the Field inside it is found as a child below.
    PhpPsiElement fields = PhpPsiElementFactory.createClassField(project, privateField, "count", "0", "int");
    assertEquals("private int $count = 0;", fields.getText());
    Field field = PsiTreeUtil.findChildOfType(fields, Field.class);
    assertInstanceOf(FieldImpl.class, field);
    assertEquals("count", field.getName());
    // The declared type written as "int" is reported in qualified form, "\int".
    assertEquals("\\int", field.getDeclaredType().toString());

    // The element's text keeps the leading dollar sign, while getName below returns the bare name.
    Variable variable = PhpPsiElementFactory.createVariable(project, "x", true);
    assertEquals("$x", variable.getText());
    assertEquals("x", variable.getName());

    // assertInstanceOf returns its argument cast to the checked type, so the statement is checked
    // and used as an echo in one step.
    PhpEchoStatement echo = assertInstanceOf(PhpEchoStatement.class, PhpPsiElementFactory.createStatement(project, "echo $x;"));
    assertEquals("echo $x;", echo.getText());
  }
}
