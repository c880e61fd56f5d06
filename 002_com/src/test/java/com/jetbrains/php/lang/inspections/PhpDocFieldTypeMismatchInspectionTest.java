/*
 * Checks the inspection that compares a property's @var PHPDoc type with its declared type, and
 * the 'Update @var type' action that rewrites the tag from the declaration. Each case writes a PHP
 * file into a JUnit temporary directory, inspects it and compares the messages, which read as the
 * description, a colon and the flagged tag. Where an action is applied, the whole resulting text
 * is compared. The edited text is then written anew under a subdirectory and inspected again,
 * expecting no problems, so the rewritten tag passes the same check.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.lang.inspections.phpdoc.PhpDocFieldTypeMismatchInspection;
import com.jetbrains.php.lang.inspections.phpdoc.PhpDocSignatureInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PhpDocFieldTypeMismatchInspectionTest {
  @Test
  void aVarTagOfAnotherTypeThanThePropertyIsReportedAndUpdated(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\nclass A {\n  /** @var string */\n  public int $a;\n  /** @var int */\n  public int $b;\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpDocFieldTypeMismatchInspection.class, file);
    assertEquals(List.of("@var type doesn't match the declared type of the property: @var string"), messages(problems));
    // Only $a is reported, since $b's @var int already matches; the action replaces string with
    // int in place and leaves the rest of the file unchanged.
    fix(problems.get(0), "Update @var type");
    assertEquals("<?php\nclass A {\n  /** @var int */\n  public int $a;\n  /** @var int */\n  public int $b;\n}\n", file.getText());
    assertEquals(List.of(), inspect(PhpDocFieldTypeMismatchInspection.class, write(dir.resolve("fixed"), file.getText())));
  }

  @Test
  void aNullableTypeMatchesItsUnionWithNull(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\nclass A {\n  /** @var string|null */\n  public ?string $a;\n  /** @var int */\n  public ?string $b;\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpDocFieldTypeMismatchInspection.class, file);
    assertEquals(List.of("@var type doesn't match the declared type of the property: @var int"), messages(problems));
    fix(problems.get(0), "Update @var type");
    // The rewritten tag spells ?string as null|string, with null first, and it is then accepted
    // just as string|null is.
    assertEquals("<?php\nclass A {\n  /** @var string|null */\n  public ?string $a;\n  /** @var null|string */\n  public ?string $b;\n}\n",
                 file.getText());
    assertEquals(List.of(), inspect(PhpDocFieldTypeMismatchInspection.class, write(dir.resolve("fixed"), file.getText())));
  }

  @Test
  void aNullableTypeInTheVarTagIsItsUnionWithNull(@TempDir Path dir) throws Exception {
    // ?string and ?int in a tag are read as unions with null, so $a matches and only $b is
    // reported.
    PhpFile file = write(dir, "<?php\nclass A {\n  /** @var ?string */\n  public ?string $a;\n  /** @var ?int */\n  public ?string $b;\n}\n");
    assertEquals(List.of("@var type doesn't match the declared type of the property: @var ?int"),
                 messages(inspect(PhpDocFieldTypeMismatchInspection.class, file)));
  }

  @Test
  void qualifiedAndFullyQualifiedDocTypesNameTheClassesPhpWould(@TempDir Path dir) throws Exception {
    // In namespace Shop, \DateTimeInterface and \Lib\Clock are fully qualified, while Sub\Item is
    // written the same relative way on both sides; only $d, where \Lib\Clock differs from
    // \Lib\Timer, is expected.
    PhpFile file = write(dir, "<?php\nnamespace Shop;\nclass A {\n  /** @var \\DateTimeInterface */\n  public \\DateTimeInterface $a;\n" +
                              "  /** @var \\Lib\\Clock */\n  public \\Lib\\Clock $b;\n  /** @var Sub\\Item */\n  public Sub\\Item $c;\n" +
                              "  /** @var \\Lib\\Clock */\n  public \\Lib\\Timer $d;\n}\n");
    assertEquals(List.of("@var type doesn't match the declared type of the property: @var \\Lib\\Clock"),
                 messages(inspect(PhpDocFieldTypeMismatchInspection.class, file)));
  }

  @Test
  void aDocTypeNamingAnImportedClassIsThatClass(@TempDir Path dir) throws Exception {
    // The imports cover a plain use, an alias (Cash for Util\Money) and a grouped use. A doc type
    // naming an import matches the same import in the declaration, so only $d, whose doc says
    // Invoice but whose type is Receipt, is reported.
    PhpFile file = write(dir.resolve("a"), "<?php\nnamespace Shop;\nuse Billing\\Invoice;\nuse Billing\\Receipt;\nuse Util\\Money as Cash;\n" +
                                           "use Util\\{Currency};\nclass A {\n  /** @var Invoice */\n  private Invoice $a;\n  /** @var Cash */\n" +
                                           "  private Cash $b;\n  /** @var Currency */\n  private Currency $c;\n  /** @var Invoice */\n" +
                                           "  private Receipt $d;\n  /** @return Cash */\n  function total(): Cash {}\n}\n");
    List<ProblemDescriptor> problems = inspect(PhpDocFieldTypeMismatchInspection.class, file);
    assertEquals(List.of("@var type doesn't match the declared type of the property: @var Invoice"), messages(problems));
    fix(problems.get(0), "Update @var type");
    // The action writes the short imported name Receipt, not a fully qualified one.
    assertTrue(file.getText().contains("/** @var Receipt */\n  private Receipt $d;"), file.getText());
    assertEquals(List.of(), inspect(PhpDocFieldTypeMismatchInspection.class, write(dir.resolve("fixed"), file.getText())));
    // The @return Cash on total() falls to the signature inspection, which must also accept the
    // aliased import.
    assertEquals(List.of(), inspect(PhpDocSignatureInspection.class, file));
    // A file with no namespace resolves Clock through its use statement as well, so the matching
    // tag raises nothing.
    PhpFile global = write(dir.resolve("b"), "<?php\nuse Lib\\Clock;\nclass B {\n  /** @var Clock */\n  public Clock $a;\n}\n");
    assertEquals(List.of(), inspect(PhpDocFieldTypeMismatchInspection.class, global));
  }
}
