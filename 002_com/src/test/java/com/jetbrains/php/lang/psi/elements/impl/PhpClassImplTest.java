/*
 * Opens the fixture project from PhpTestProject, whose file text equals PhpTestProject.USER, and
 * checks what the class implementation and the PHP index report for it. The first test goes from
 * the class to its namespace, superclass and interfaces, then to its own fields, a static final
 * method and the constructor's parameters with their types, defaults and flags. The second test
 * finds the same class and a function through PhpIndex. Every expected name and type here is read
 * from that fixture's text.
 */
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

class PhpClassImplTest {
  @Test
  void aClassInANamespaceGivesItsNamesSuperClassInterfacesAndMembersWithTheirModifiersAndTypes(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir);
    assertEquals(PhpTestProject.USER, file.getText());
    PhpClass user = PsiTreeUtil.findChildOfType(file, PhpClass.class);
    assertInstanceOf(PhpClassImpl.class, user);
    // Fully qualified names start with a backslash, and the namespace name keeps a trailing one,
    // so the FQN is the namespace name followed by "User".
    assertEquals("\\App\\Models\\User", user.getFQN());
    assertEquals("\\App\\Models\\", user.getNamespaceName());
    assertEquals("\\App\\Base\\Model", user.getSuperFQN());
    assertEquals("\\App\\Base\\Model", user.getSuperClass().getFQN());
    assertTrue(user.getSuperClass().isAbstract());
    // Interface names come back fully qualified, in declaration order; Countable resolves into the
    // global namespace.
    assertArrayEquals(new String[]{"\\App\\Models\\HasName", "\\Countable"}, user.getInterfaceNames());

    // getOwnFields lists the constant together with the properties, in source order, which is why
    // KIND comes first.
    assertEquals(List.of("KIND", "name", "count"), Stream.of(user.getOwnFields()).map(Field::getName).toList());
    // Here true finds the constant KIND; false finds the properties name and count below.
    Field kind = user.findOwnFieldByName("KIND", true);
    assertTrue(kind.isConstant());
    assertEquals("'user'", kind.getDefaultValue().getText());
    Field name = user.findOwnFieldByName("name", false);
    assertInstanceOf(FieldImpl.class, name);
    assertTrue(name.getModifier().isPrivate());
    assertTrue(name.getDeclaredType().isNullable());
    // The nullable declared type is reported as a union that ends in "\null".
    assertEquals("\\string|\\null", name.getDeclaredType().toString());
    assertTrue(user.findOwnFieldByName("count", false).getModifier().isStatic());

    Method make = user.findOwnMethodByName("make");
    assertInstanceOf(MethodImpl.class, make);
    assertTrue(make.isStatic() && make.isFinal() && make.getAccess().isPublic());
    assertEquals("\\App\\Models\\User", make.getDeclaredType().toString());

    Method constructor = user.getConstructor();
    assertEquals("__construct", constructor.getName());
    // The constructor's return type is reported as the class itself.
    assertEquals("\\App\\Models\\User", constructor.getReturnType().getType().toString());
    Parameter[] parameters = constructor.getParameters();
    assertEquals(List.of("name", "tags", "rest"), Stream.of(parameters).map(Parameter::getName).toList());
    assertEquals("\\string", parameters[0].getDeclaredType().toString());
    assertFalse(parameters[0].isOptional());
    assertEquals("\\array", parameters[1].getDeclaredType().toString());
    // Parameter 1 is optional because it has a default, which reads "[]" below.
    assertTrue(parameters[1].isPassByRef() && parameters[1].isOptional());
    assertEquals("[]", parameters[1].getDefaultValue().getText());
    assertTrue(parameters[2].isVariadic());
    // The variadic parameter's element type is reported as an array, "\int[]".
    assertEquals("\\int[]", parameters[2].getDeclaredType().toString());
  }

  @Test
  void theIndexFindsAClassByItsQualifiedNameInEitherCaseAndAFunctionByName(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir);
    PhpIndex index = PhpIndex.getInstance(file.getProject());
    // The lookup ignores case: a mixed-case spelling of the FQN finds the very same PSI class.
    assertEquals(List.of(PsiTreeUtil.findChildOfType(file, PhpClass.class)), List.copyOf(index.getClassesByFQN("\\app\\MODELS\\user")));
    // The FQN may also be given without its leading backslash.
    assertEquals("\\App\\Base\\Model", index.getClassesByFQN("App\\Base\\Model").iterator().next().getFQN());
    // No class Model exists in App\Models, so the result is an empty collection, not null.
    assertTrue(index.getClassesByFQN("\\App\\Models\\Model").isEmpty());
    // Functions are found by short name regardless of case, and the FQN keeps the declared
    // spelling and namespace.
    assertEquals("\\App\\Models\\helper", index.getFunctionsByName("HELPER").iterator().next().getFQN());
  }
}
