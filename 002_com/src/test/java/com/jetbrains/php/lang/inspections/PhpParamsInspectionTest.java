/*
 * Tests the argument-type inspection against function and constructor signatures. It checks
 * scalars, classes, arrays with element types, callables, variadics, foreach keys, untyped
 * parameters, and missing required arguments. Most tests write one file and compare the sorted or
 * listed messages. The first test also applies a cast fix and an implement-interface fix and
 * re-inspects the result. The last test opens a two-file project so a class can be imported from
 * another namespace.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.lang.inspections.type.PhpParamsInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Each test is self-contained: it builds its own PHP text in a fresh temporary directory and
 * asserts on the exact messages.
 */
class PhpParamsInspectionTest {
  /** The problem on the text: the problems of several arguments come in no fixed order. */
  private static ProblemDescriptor on(List<ProblemDescriptor> problems, String text) {
    // Matches on the reported element's source text and takes the first hit. If nothing matches,
    // orElseThrow throws, so a missing problem fails the test at the lookup instead of later.
    return problems.stream().filter(problem -> problem.getPsiElement().getText().equals(text)).findFirst().orElseThrow();
  }

  /**
   * One call passes a string for int and a B for I, and a second call omits $b.
   */
  @Test
  void anArgumentOfAnotherTypeOrAMissingOneIsReportedAndTheTypesFixedByACastOrAnInterfaceImplemented(@TempDir Path dir) throws Exception {
    PhpFile file = write(dir, "<?php\ninterface I {}\nclass B {}\nfunction f(int $a, I $b) {}\nf('x', new B());\nf(1);\n");
    List<ProblemDescriptor> problems = inspect(PhpParamsInspection.class, file);
    // Set.copyOf drops ordering because several arguments' problems have no fixed order. It would
    // also collapse two identical messages into one.
    assertEquals(Set.of("Argument of type B where I is expected: new B()", "Argument of type string where int is expected: 'x'",
                        "Required parameter 'b' missing: f(1)"), Set.copyOf(messages(problems)));
    // Problems are picked by element text rather than index for the same reason.
    fix(on(problems, "new B()"), "Make '\\B' implement '\\I'");
    fix(on(problems, "'x'"), "Cast 'x' to int");
    // The implements clause is inserted with a leading backslash and no space before the brace,
    // and 'x' becomes (int)'x'.
    assertEquals("<?php\ninterface I {}\nclass B implements \\I{}\nfunction f(int $a, I $b) {}\nf((int)'x', new B());\nf(1);\n", file.getText());
    // No fix was applied for the missing argument, so that problem is the only one left after
    // re-inspection.
    assertEquals(List.of("Required parameter 'b' missing: f(1)"),
                 messages(inspect(PhpParamsInspection.class, write(dir.resolve("fixed"), file.getText()))));
  }

  @Test
  void anArrayOfATypeIsAnArrayAndIterableButAStringIsNot(@TempDir Path dir) throws Exception {
    // $names is declared string[] by a @var tag; it is passed both where array and where iterable
    // is expected.
    PhpFile file = write(dir, "<?php\nfunction total(array $xs, iterable $ys) {}\n/** @var string[] $names */\n$names = f();\n" +
                              "total([1, 2], $names);\ntotal($names, [1]);\ntotal('x', [1]);\n");
    // Only the literal 'x' fails; string[] is accepted as array and as iterable, and [1] is
    // accepted as iterable.
    assertEquals(List.of("Argument of type string where array is expected: 'x'"), messages(inspect(PhpParamsInspection.class, file)));
  }

  @Test
  void aFunctionsNameIsACallableButANumberIsNot(@TempDir Path dir) throws Exception {
    // Function-name strings 'trim' and 'strcmp' are passed where the built-ins expect a callable,
    // and the integer 1 is passed to usort.
    PhpFile file = write(dir, "<?php\n$xs = [' a '];\narray_walk($xs, 'trim');\nusort($xs, 'strcmp');\nusort($xs, 1);\n");
    // Only the int is rejected as a callable.
    assertEquals(List.of("Argument of type int where callable is expected: 1"), messages(inspect(PhpParamsInspection.class, file)));
  }

  @Test
  void anExceptionsCodeIsAnInt(@TempDir Path dir) throws Exception {
    // getCode() on a caught \Exception is passed once to an int parameter and once to an array
    // parameter.
    PhpFile file = write(dir, "<?php\nfunction status_line(int $code) {}\nfunction rows(array $r) {}\n" +
                              "try { status_line(1); } catch (\\Exception $e) { status_line($e->getCode()); rows($e->getCode()); }\n");
    // The int parameter accepts it, so only the array call is reported.
    assertEquals(List.of("Argument of type int where array is expected: $e->getCode()"), messages(inspect(PhpParamsInspection.class, file)));
  }

  @Test
  void anArgumentToAnUntypedParameterOrOfMixedTypeIsAcceptedButAnArrayForAnIntIsNot(@TempDir Path dir) throws Exception {
    // twice and label have untyped parameters and get an int and strings. $item comes from
    // iterating an array parameter with no stated element type and goes to a string parameter. [1]
    // goes to that same string parameter.
    PhpFile file = write(dir, """
      <?php
      function twice($a) { return $a * 2; }
      function label($s, $n = 1) { return str_repeat($s, $n); }
      function shout(string $s): string { return strtoupper($s); }
      echo twice(3), label("x", 2), "\n";
      function all(array $items): void
      {
          foreach ($items as $item) {
              echo shout($item), "\n";
          }
      }
      all(['a']);
      shout([1]);
      """);
    // Only the int array literal is reported; it is typed int[].
    assertEquals(List.of("Argument of type int[] where string is expected: [1]"), messages(inspect(PhpParamsInspection.class, file)));
  }

  @Test
  void anArgumentToAnUntypedVariadicParameterIsAcceptedButNotAStringForATypedOne(@TempDir Path dir) throws Exception {
    // sum and label's ...$parts are untyped variadics fed ints, a float and strings, while ints is
    // an int variadic fed 'two'.
    PhpFile file = write(dir, """
      <?php
      function sum(...$nums) { return array_sum($nums); }
      function label(string $sep, ...$parts) { return implode($sep, $parts); }
      function ints(int ...$xs) { return $xs; }
      echo sum(1, 2, 3.5), label('-', 'cumin', 2);
      ints(1, 'two');
      """);
    // The expected type for a typed variadic reads int|int[], and only 'two' is rejected.
    assertEquals(List.of("Argument of type string where int|int[] is expected: 'two'"), messages(inspect(PhpParamsInspection.class, file)));
  }

  @Test
  void aForeachKeyIsAnIntOrAStringButNoArray(@TempDir Path dir) throws Exception {
    // $idx is the key and $lv the value of a string-keyed array literal. They flow into an int
    // variadic, a string parameter and an array parameter.
    PhpFile file = write(dir, """
      <?php
      function scales(int ...$octaves) { return count($octaves); }
      function at(int $i, string $s) { return $i . $s; }
      function rows(array $r) { return $r; }
      foreach (['low' => 1, 'high' => 2] as $idx => $lv) { echo scales($idx, $lv), at(0, $idx); rows($idx); }
      """);
    // The key is typed int|numeric|string, which passes int and string but not array, so only
    // rows($idx) is reported.
    assertEquals(List.of("Argument of type int|numeric|string where array is expected: $idx"), messages(inspect(PhpParamsInspection.class, file)));
  }

  @Test
  void anArrayOfNoStatedElementTypeIsAcceptedWhereAnArrayOfATypeIsExpected(@TempDir Path dir) throws Exception {
    // $paths is array by signature and string[] by its @param tag. take receives an empty array,
    // an array of a magic constant, and one holding getenv's result and a string. It also receives
    // a string array and an int array.
    PhpFile file = write(dir, """
      <?php
      /** @param string[] $paths */
      function take(array $paths) { return count($paths); }
      $name = getenv('HOME');
      echo take([]), take([__FILE__]), take([$name, 'x']), take(['a', 'b']);
      take([1, 2]);
      """);
    // Only [1, 2] conflicts with string[]; arrays whose elements are not known to be non-strings
    // pass.
    assertEquals(List.of("Argument of type int[] where string[] is expected: [1, 2]"), messages(inspect(PhpParamsInspection.class, file)));
    // The same text is also handed to the shared assertPhpAccepts helper.
    assertPhpAccepts(file);
  }

  @Test
  void aNewOfAClassImportedByUseIsCheckedAgainstItsConstructor(@TempDir Path dir) throws Exception {
    // app.php imports Music\Lesson twice, once under its own name and once aliased as Booking.
    // lesson.php declares the class with a three-parameter constructor.
    PhpFile file = PhpTestProject.open(dir, "app.php", """
      <?php
      namespace App;
      use Music\\Lesson;
      use Music\\Lesson as Booking;
      $lesson = new Lesson(30, new \\Music\\Student());
      $booking = new Booking('30', new \\Music\\Student(), 'Bo');
      """, "lesson.php", """
      <?php
      namespace Music;
      class Student {}
      class Lesson { public function __construct(int $minutes, Student $student, string $name) {} }
      """);
    // new Lesson gives two of three arguments, so name is reported missing. new Booking resolves
    // to the same constructor and has all three arguments, but '30' fails its int parameter.
    assertEquals(Set.of("Required parameter 'name' missing: new Lesson(30, new \\Music\\Student())",
                        "Argument of type string where int is expected: '30'"), Set.copyOf(messages(inspect(PhpParamsInspection.class, file))));
  }
}
