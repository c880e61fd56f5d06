/*
 * Checks the class hierarchy inspection and its actions: stubs for abstract methods a class leaves
 * unimplemented, making that class abstract, undoing static or final where an override conflicts,
 * and retyping a redeclared field. Most cases write one file into a JUnit temporary directory. The
 * cross-namespace cases open two files through PhpTestProject, so the parent type is declared in
 * the other file. After an action the whole text is compared exactly, then either inspected again
 * or, for generated stubs, passed to assertPhpAccepts.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.inspections.classes.PhpHierarchyChecksInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpHierarchyChecksInspectionTest {
  /**
   * Shape declares one abstract method with an int parameter; several cases append a subclass to
   * this source.
   */
  private static final String SHAPE = "<?php\nabstract class Shape {\n  abstract function area(int $scale);\n}\n";

  @Test
  void anAbstractMethodLeftUnimplementedIsReportedAndItsStubAdded(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, SHAPE + "class Square extends Shape {\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpHierarchyChecksInspection.class, file);
    // The message shows the whole declaration of the class that neither implements area nor is
    // abstract.
    assertEquals(List.of("Class must be declared abstract or implement method 'area': class Square extends Shape {\n}"), messages(problems));
    fix(problems.get(0), "Add method stubs");
    assertEquals(SHAPE + "class Square extends Shape {\nfunction area(int $scale){\n // TODO: Implement area() method.\n}}\n", file.getText());
    assertEquals(List.of(), inspect(PhpHierarchyChecksInspection.class, file));
  }

  @Test
  void aStubInANamespaceWritesPhpsOwnTypesBareAndClassesByTheirNamesThere(@TempDir Path dir) throws Exception {
    String shape = "<?php\nnamespace App\\Geometry;\n\nabstract class Shape {\n" +
                   "  abstract function draw(array $points, string $name, ?int $times, Shape $next, \\Countable $items);\n}\n";
    PhpFile file = write(dir, shape + "class Square extends Shape {\n}\n");
    fix(inspect(PhpHierarchyChecksInspection.class, file).get(0), "Add method stubs");
    // In namespace App\Geometry the stub writes array, string and ?int bare, Shape by its short
    // name as it lives in the same namespace, and \Countable with its leading backslash.
    // Parameters are joined by commas with no space.
    assertEquals(shape + "class Square extends Shape {\nfunction draw(array $points,string $name,?int $times,Shape $next,\\Countable $items){\n" +
                 " // TODO: Implement draw() method.\n}}\n", file.getText());
    assertPhpAccepts(file);
  }

  @Test
  void aStubInAnotherNamespaceImportsTheClassesItNamesButNoneOfPhpsOwnTypes(@TempDir Path dir) throws Exception {
    String exporter = "<?php\nnamespace Shop\\Contracts;\n\ninterface Exporter {\n" +
                      "  function export(iterable $rows, int $limit, Item $item): string;\n  function close(): void;\n}\nclass Item {}\n";
    // PhpTestProject.open takes pairs of file name and text; the returned file is CsvExporter.php,
    // whose class implements an interface declared in Exporter.php.
    PhpFile file = PhpTestProject.open(dir, "CsvExporter.php", "<?php\nnamespace Shop\\Export;\n\n" +
                                       "class CsvExporter implements \\Shop\\Contracts\\Exporter {\n}\n", "Exporter.php", exporter);
    fix(inspect(PhpHierarchyChecksInspection.class, file).get(0), "Add method stubs");
    // Item lives in Shop\Contracts, so the stub writes it short and adds use Shop\Contracts\Item
    // after the namespace line. iterable, int, string and void are PHP's own and get no import,
    // and return types have a space on each side of the colon.
    assertEquals("<?php\nnamespace Shop\\Export;\n\nuse Shop\\Contracts\\Item;\nclass CsvExporter implements \\Shop\\Contracts\\Exporter {\n" +
                 "function export(iterable $rows,int $limit,Item $item) : string{\n // TODO: Implement export() method.\n}" +
                 "function close() : void{\n // TODO: Implement close() method.\n}}\n", file.getText());
    assertPhpAccepts(file);
  }

  @Test
  void aClassNamedLikeADocTypeIsImportedAndNeverIsWrittenBare(@TempDir Path dir) throws Exception {
    // Resource is a class named like a PHPDoc type, and never is a return type PHP itself defines.
    String source = "<?php\nnamespace Media\\Core;\n\nclass Resource {}\ninterface Source {\n" +
                    "  function open(Resource $from): Resource;\n  function fail(): never;\n}\n";
    PhpFile file = PhpTestProject.open(dir, "Stream.php", "<?php\nnamespace Media\\Player;\n\nuse Media\\Core\\Resource;\n\n" +
                                       "class Stream implements \\Media\\Core\\Source {\n}\n", "Source.php", source);
    fix(inspect(PhpHierarchyChecksInspection.class, file).get(0), "Add method stubs");
    // The stubs rely on the existing import of Media\Core\Resource instead of adding another,
    // while never stays bare and unimported.
    assertEquals("<?php\nnamespace Media\\Player;\n\nuse Media\\Core\\Resource;\n\nclass Stream implements \\Media\\Core\\Source {\n" +
                 "function open(Resource $from) : Resource{\n // TODO: Implement open() method.\n}" +
                 "function fail() : never{\n // TODO: Implement fail() method.\n}}\n", file.getText());
    assertPhpAccepts(file);
  }

  @Test
  void aStubOfAMethodReturningStaticKeepsItsReturnType(@TempDir Path dir) throws Exception {
    String shape = "<?php\ninterface Shape {\n  public function with(int $x): static;\n  public function copy(): ?static;\n}\n";
    PhpFile file = write(dir, shape + "class Square implements Shape {\n}\n");
    fix(inspect(PhpHierarchyChecksInspection.class, file).get(0), "Add method stubs");
    // static and ?static return types are copied as written, and the interface's public visibility
    // is kept on the stubs.
    assertEquals(shape + "class Square implements Shape {\npublic function with(int $x) : static{\n // TODO: Implement with() method.\n}" +
                 "public function copy() : ?static{\n // TODO: Implement copy() method.\n}}\n", file.getText());
    assertPhpAccepts(file);
  }

  @Test
  void theClassLeavingAnAbstractMethodUnimplementedIsMadeAbstract(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, SHAPE + "class Square extends Shape {\n}\n");
    // The alternative action adds abstract before class, and inspecting again finds nothing.
    fix(inspect(PhpHierarchyChecksInspection.class, file).get(0), "Make Square abstract");
    assertEquals(SHAPE + "abstract class Square extends Shape {\n}\n", file.getText());
    assertEquals(List.of(), inspect(PhpHierarchyChecksInspection.class, file));
  }

  @Test
  void anOverrideThatTurnsStaticIsMadeNonStaticAndOneThatDropsAParameterIsReported(@TempDir Path dir) throws Exception {
    // The override drops the int parameter and adds static, so two problems are reported on the
    // same method declaration.
    PhpFile file = write(dir, SHAPE + "class Square extends Shape {\n  static function area() {}\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpHierarchyChecksInspection.class, file);
    assertEquals(List.of("Cannot make non-static method Shape->area(int $scale) static: static function area() {}",
                         "Declaration must be compatible with Shape->area(int $scale): static function area() {}"), messages(problems));
    fix(problems.get(0), "Make method non-static");
    assertEquals(SHAPE + "class Square extends Shape {\n  public function area() {}\n}\n", file.getText());
    // Making it non-static replaces static with public. The missing parameter remains, so the
    // compatibility problem is still reported, now showing the new text.
    assertEquals(List.of("Declaration must be compatible with Shape->area(int $scale): public function area() {}"),
                 messages(inspect(PhpHierarchyChecksInspection.class, file)));
  }

  @Test
  void anOverriddenFinalMethodIsMadeNonFinal(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\nclass Base {\n  final function size() {}\n}\nclass Box extends Base {\n  function size() {}\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpHierarchyChecksInspection.class, file);
    assertEquals(List.of("Cannot override final method Base->size(): function size() {}"), messages(problems));
    fix(problems.get(0), "Make Base.size non-final");
    // The action works on the parent: final in Base becomes public, while Box's override is left
    // unchanged.
    assertEquals("<?php\nclass Base {\n  public function size() {}\n}\nclass Box extends Base {\n  function size() {}\n}\n", file.getText());
    assertEquals(List.of(), inspect(PhpHierarchyChecksInspection.class, file));
  }

  @Test
  void aFieldRedeclaredWithAnotherTypeGetsTheSuperFieldsTypeWhereTypedPropertiesAre(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\nclass Base {\n  public int $count;\n}\nclass Box extends Base {\n  public string $count;\n}\n");
    PhpProjectConfigurationFacade configuration = PhpProjectConfigurationFacade.getInstance(file.getProject());
    // At PHP 7.3 the redeclared field is not reported, since typed properties begin at 7.4.
    configuration.setLanguageLevel(PhpLanguageLevel.PHP730);
    assertEquals(List.of(), inspect(PhpHierarchyChecksInspection.class, file));

    configuration.setLanguageLevel(PhpLanguageLevel.PHP740);
    List<ProblemDescriptor> problems = inspect(PhpHierarchyChecksInspection.class, file);
    // At 7.4 the message names the parent's type and class fully qualified.
    assertEquals(List.of("The field type must be \\int, as in class \\Base: public string $count;"), messages(problems));
    fix(problems.get(0), "Change the field type to the super field's");
    // The action replaces string with int in Box, and Base is left unchanged.
    assertEquals("<?php\nclass Base {\n  public int $count;\n}\nclass Box extends Base {\n  public int $count;\n}\n", file.getText());
    assertEquals(List.of(), inspect(PhpHierarchyChecksInspection.class, file));
  }
}
