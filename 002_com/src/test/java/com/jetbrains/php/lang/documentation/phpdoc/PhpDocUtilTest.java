/*
 * Reads PHPDoc through PhpDocUtil and PhpType on a project opened from a temporary directory. It
 * covers the constructor's @param tags with their names, text and types, the @return tag and the
 * declared return type, and the nullability and order-independence of type unions. It also covers
 * return tags looked up through inheritance for a method without its own doc.
 */
package com.jetbrains.php.lang.documentation.phpdoc;

import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PhpDocUtilTest {
  @Test
  void paramAndReturnTagsAreReadWithTheirNamesTypesAndTextAndInheritedWhereAMethodHasNone(@TempDir Path dir) throws Exception {
    // Admin.php is written before the project is opened, so PhpIndex can find \App\Models\Admin
    // further down.
    Files.writeString(dir.resolve("Admin.php"), """
      <?php
      namespace App\\Models;
      class Admin extends \\App\\Base\\Model {
          protected function key() { return 'admin'; }
      }
      """);
    PhpFile file = PhpTestProject.open(dir);
    Method constructor = PsiTreeUtil.findChildOfType(file, PhpClass.class).getConstructor();
    PhpDocComment doc = constructor.getDocComment();
    PhpDocTag[] params = doc.getTagElementsByName(PhpDocUtil.PARAM_TAG);
    assertEquals(2, params.length);
    // Parameter names come without the $, and the value is the description text on its own.
    assertEquals("name", PhpDocUtil.getParamName(params[0], constructor));
    assertEquals("the name", PhpDocUtil.getParamTagValue(params[0], constructor));
    assertEquals("\\string", PhpDocUtil.getParamType(params[0], constructor).toString());
    assertEquals("tags", PhpDocUtil.getParamName(params[1], constructor));
    PhpType tags = PhpDocUtil.getParamType(params[1], constructor);
    assertEquals("\\int[]", tags.toString());
    // elementType strips one array level, so \int[] becomes \int.
    assertEquals("\\int", tags.elementType().toString());
    assertEquals("\\App\\Models\\User", doc.getReturnTag().getType().toString());

    // The declared type, self, as the class it names; "User" in the doc above is the namespace's class too.
    assertEquals("\\App\\Models\\User", PhpDocUtil.getReturnType(constructor).toString());
    // The order of a union does not matter, and a union holding NULL counts as nullable while
    // STRING alone does not.
    assertEquals(PhpType.or(PhpType.STRING, PhpType.NULL), PhpType.or(PhpType.NULL, PhpType.STRING));
    assertTrue(PhpType.or(PhpType.STRING, PhpType.NULL).isNullable());
    assertFalse(PhpType.STRING.isNullable());

    PhpClass admin = PhpIndex.getInstance(file.getProject()).getClassesByFQN("\\App\\Models\\Admin").iterator().next();
    Method key = admin.findOwnMethodByName("key");
    assertNull(key.getDocComment());
    // key has no doc of its own, so the single @return found, typed \string, comes through
    // inheritance.
    List<PhpDocTag> returns = PhpDocUtil.collectTagsConsideringInheritance(key, PhpDocUtil.RETURN_TAG);
    assertEquals(1, returns.size());
    assertEquals("\\string", returns.get(0).getType().toString());
  }
}
