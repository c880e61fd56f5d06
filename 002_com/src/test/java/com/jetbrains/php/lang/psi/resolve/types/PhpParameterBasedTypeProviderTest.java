/*
 * Writes a code file and a meta file into a project and checks how the meta file's override rules
 * change what calls return and what completion offers. The map() rule gives Factory::make its
 * result type from its first argument: either the class constant passed, or the class its string
 * key maps to. The type(0) rule makes same() return its first argument's type. The second test
 * runs the completion contributor inside the empty string argument of an overridden call and
 * checks which map keys are offered.
 */
package com.jetbrains.php.lang.psi.resolve.types;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static com.jetbrains.php.lang.psi.resolve.types.PhpTypeInfoTest.typeBefore;
import static org.junit.jupiter.api.Assertions.*;

class PhpParameterBasedTypeProviderTest {
  /**
   * Both overrides act on argument 0; the map ties the key 'logger' to \Logger.
   */
  private static final String META = """
    <?php
    namespace PHPSTORM_META {
      override(\\Factory::make(0), map(['' => '@', 'logger' => \\Logger::class]));
      override(\\same(0), type(0));
    }
    """;
  /**
   * The trailing comments mark the points where typeBefore reads an expression's type.
   */
  private static final String CODE = """
    <?php
    class Factory { public static function make(string $name) { return null; } }
    class Foo { }
    class Logger { }
    function same($x) { return null; }

    $foo = Factory::make(Foo::class) /* foo */;
    $logger = Factory::make('logger') /* logger */;
    $other = same(new Logger()) /* same */;
    $plain = Factory::make('') /* plain */;
    """;

  @Test
  void aMetaFilesOverrideMakesAFactoryCallReturnTheClassItIsPassedOrTheOneItsKeyMapsTo(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir, "a.php", CODE, ".phpstorm.meta.php", META);
    // The "\null" part matches make's own body, which returns null; the override's class joins
    // that type.
    assertEquals("\\Foo|\\null", typeBefore(file, "/* foo */"));
    assertEquals("\\Logger|\\null", typeBefore(file, "/* logger */"));
    assertEquals("\\Logger|\\null", typeBefore(file, "/* same */"));
  }

  @Test
  void inAStringArgumentOfAnOverriddenCallTheKeysOfItsMapAreOffered(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir, "a.php", CODE, ".phpstorm.meta.php", META);
    List<LookupElement> variants = new ArrayList<>();
    // The contributor is fetched through the completion extension point, called at the leaf of the
    // empty string in the last make call, and its results are collected into variants.
    ExtensionPointName.create("com.intellij.completion.contributor").findExtensionOrFail(PhpParameterBasedTypeProvider.MyCompletionContributor.class)
      .fillCompletionVariants(new CompletionParameters(file.findElementAt(file.getText().indexOf("'')")), CompletionType.BASIC),
                              new CompletionResultSet(variants::add));
    // Only the "logger" key is offered, with its mapped class as type text; the empty key gives no
    // variant.
    assertEquals(List.of("logger \\Logger"),
                 variants.stream().map(v -> v.getLookupString() + " " + ((LookupElementBuilder)v).getTypeText()).toList());
  }
}
