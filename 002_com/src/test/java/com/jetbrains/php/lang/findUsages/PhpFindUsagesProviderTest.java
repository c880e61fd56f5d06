/*
 * Tests PHP find usages: the provider's type names, descriptive names and word scanner, and the
 * handlers that the registered PhpFindUsagesHandlerFactory builds. Those handlers cover fields,
 * methods, imports, defines, captured variables and members used inside strings. Most tests write
 * PHP into a temporary project, locate a named element by text offset, and create a handler in an
 * OperationMode. They then run processElementUsages, recording each usage's text, file or line.
 * With USAGES_WITH_DEFAULT_OPTIONS the handlers search, while with DEFAULT the expected results
 * are empty.
 */
package com.jetbrains.php.lang.findUsages;

import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.find.findUsages.FindUsagesHandlerFactory.OperationMode;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.usageView.UsageInfo;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.Variable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PhpFindUsagesProviderTest {
  /**
   * The shop tests take offsets from this text, so editing it moves every element at() finds.
   * label is abstract in Base and implemented in Item, and getPrice is not a plain getter.
   */
  private static final String SHOP = """
    <?php
    namespace Shop;
    interface Named {}
    abstract class Base { abstract public function label(); }
    class Item extends Base implements Named {
        private $name;
        private $price;
        public function getName() { return $this->name; }
        public function setName($name) { $this->name = $name; return $this; }
        public function setPrice($price) { $this->price = $price; }
        public function getPrice() { return $this->price * 2; }
        public function label() { return 'item'; }
    }
    function describe(Item $item) { $text = $item->getName() . $item->label(); $f = function () {}; return $text; }
    """;

  private static PsiFile open(Path dir) throws Exception {
    // shop.php is on disk before the project opens and is then found through the project's base
    // directory.
    Files.writeString(dir.resolve("shop.php"), SHOP);
    Project project = ProjectManager.getInstance().openProject(dir);
    return PsiManager.getInstance(project).findFile(project.getBaseDir().findChild("shop.php"));
  }

  /** The registered find usages handler factory of PHP. */
  private static PhpFindUsagesHandlerFactory factory(Project project) {
    // Picks the first registered extension that is a PhpFindUsagesHandlerFactory; orElseThrow
    // fails if there is none.
    return FindUsagesHandlerFactory.EP_NAME.getExtensions(project).stream().filter(PhpFindUsagesHandlerFactory.class::isInstance)
      .map(PhpFindUsagesHandlerFactory.class::cast).findFirst().orElseThrow();
  }

  /** The named element whose name starts at the first occurrence of the text. */
  private static PsiElement at(PsiFile file, String text) {
    // Offsets come from SHOP, not from the file, so only files created by open get the right
    // element. The loop climbs parents until it reaches a PhpNamedElement, so the text must lie
    // inside one, or the walk runs past the root and fails.
    PsiElement element = file.findElementAt(SHOP.indexOf(text));
    while (!(element instanceof PhpNamedElement)) element = element.getParent();
    return element;
  }

  private static List<String> names(PsiElement[] elements) {
    // Every element must be a PhpNamedElement, or the cast throws.
    return Arrays.stream(elements).map(e -> ((PhpNamedElement)e).getName()).toList();
  }

  @Test
  void namesAndDescribesClassesMethodsFieldsAndVariables(@TempDir Path dir) throws Exception {
    PsiFile file = open(dir);
    // The provider is looked up by extension point name and class; findExtensionOrFail throws if
    // it is not registered.
    FindUsagesProvider provider = ExtensionPointName.<FindUsagesProvider>create("com.intellij.lang.findUsagesProvider")
      .findExtensionOrFail(PhpFindUsagesProvider.class);
    PsiElement item = at(file, "Item extends");
    PsiElement getName = at(file, "getName()");
    PsiElement name = at(file, "$name;");
    PsiElement text = at(file, "$text =");
    assertInstanceOf(Variable.class, text);
    assertEquals(List.of("Class", "Interface", "Method", "Field", "Variable"),
                 List.of(provider.getType(item), provider.getType(at(file, "Named {}")), provider.getType(getName), provider.getType(name),
                         provider.getType(text)));
    // A class is named with its namespace and no leading backslash, and a variable's name loses
    // its $.
    assertEquals(List.of("Shop\\Item", "getName", "name", "text"),
                 List.of(provider.getDescriptiveName(item), provider.getDescriptiveName(getName), provider.getDescriptiveName(name),
                         provider.getDescriptiveName(text)));
    assertEquals("reference.dialogs.findUsages.method", provider.getHelpId(getName));
    assertEquals("getName", provider.getNodeText(getName, true));
    // All four named kinds can be searched; the closure and the literal below cannot.
    assertTrue(provider.canFindUsagesFor(item) && provider.canFindUsagesFor(getName) && provider.canFindUsagesFor(name)
               && provider.canFindUsagesFor(text));
    PsiElement closure = at(file, "function () {}");
    assertTrue(closure instanceof Function && !provider.canFindUsagesFor(closure), "a closure has no name to search");
    assertFalse(provider.canFindUsagesFor(file.findElementAt(SHOP.indexOf("'item'")).getParent()));

    List<String> words = new ArrayList<>();
    // The scanner yields item without its $ and getName as one word, and it also scans the two
    // words of the comment; <?php yields none.
    provider.getWordsScanner().processWords("<?php $item->getName(); // the total", word -> words.add(word.getBaseText().toString()));
    assertEquals(List.of("item", "getName", "the", "total"), words);
  }

  @Test
  void aFieldsHandlerAlsoSearchesItsPlainAccessorsWithDefaultOptions(@TempDir Path dir) throws Exception {
    PsiFile file = open(dir);
    PhpFindUsagesHandlerFactory factory = factory(file.getProject());
    PsiElement name = at(file, "$name;");
    assertTrue(factory.canFindUsages(name));

    FindUsagesHandler handler = factory.createFindUsagesHandler(name, OperationMode.USAGES_WITH_DEFAULT_OPTIONS);
    // The field is its own primary element, and its accessors are searched alongside it as
    // secondary elements.
    assertEquals(List.of(name), List.of(handler.getPrimaryElements()));
    // getName returns $this->name and setName assigns it and returns $this, so both count as
    // accessors of name.
    assertEquals(List.of("getName", "setName"), names(handler.getSecondaryElements()));
    List<String> usages = new ArrayList<>();
    for (PsiElement element : handler.getSecondaryElements()) {
      handler.processElementUsages(element, usage -> usages.add(((UsageInfo)usage).getElement().getText()), handler.getFindUsagesOptions());
    }
    // setName is never called in SHOP, so the only usage is the getName call in describe.
    assertEquals(List.of("$item->getName()"), usages);

    PsiElement price = at(file, "$price;");
    // getPrice multiplies the field by 2, so it is not a plain getter, and price keeps only
    // setPrice.
    assertEquals(List.of("setPrice"), names(factory.createFindUsagesHandler(price, OperationMode.USAGES_WITH_DEFAULT_OPTIONS).getSecondaryElements()));
    // With DEFAULT, and with the overload that takes a boolean, the field gets no secondary
    // elements.
    assertEquals(0, factory.createFindUsagesHandler(name, OperationMode.DEFAULT).getSecondaryElements().length, "no one answered the question");
    assertEquals(0, factory.createFindUsagesHandler(name, true).getSecondaryElements().length);
  }

  @Test
  void aMethodsHandlerSearchesItsBaseMethodOnlyWithDefaultOptions(@TempDir Path dir) throws Exception {
    PsiFile file = open(dir);
    PhpFindUsagesHandlerFactory factory = factory(file.getProject());
    PsiElement label = at(file, "label() { return");
    FindUsagesHandler handler = factory.createFindUsagesHandler(label, OperationMode.USAGES_WITH_DEFAULT_OPTIONS);
    // The implementation in Item gives way to Base's abstract label as the element to search.
    assertEquals(List.of(at(file, "label(); }")), List.of(handler.getPrimaryElements()));
    // assertSame shows the handler uses the very options object the factory holds for methods.
    assertSame(factory.getFindMethodOptions(), handler.getFindUsagesOptions());
    assertSame(FindUsagesHandler.NULL_HANDLER, factory.createFindUsagesHandler(label, OperationMode.DEFAULT),
               "no one answered the question, so the search is cancelled");
  }

  @Test
  void theSearchOfABaseMethodFindsTheCallsOfTheMethodsThatOverrideIt(@TempDir Path dir) throws Exception {
    PsiFile file = PhpTestProject.open(dir, "account.php", """
      <?php
      class Account { function balance() {} }
      class Savings extends Account { function balance() {} }
      function b(Savings $s) { return $s->balance(); }
      """, "a.php", "<?php\nfunction a(Savings $s) { $s->balance(); }\n");
    PhpFindUsagesHandlerFactory factory = factory(file.getProject());
    // The search text continues with a newline and function, which follows only Savings' balance,
    // so this picks the overriding method and not Account's.
    PsiElement savingsBalance = file.findElementAt(file.getText().indexOf("balance() {} }\nfunction")).getParent();
    for (OperationMode mode : List.of(OperationMode.USAGES_WITH_DEFAULT_OPTIONS, OperationMode.DEFAULT)) {
      FindUsagesHandler handler = factory.createFindUsagesHandler(savingsBalance, mode);
      // File names are sorted before comparing, so the order in which the files are searched does
      // not matter.
      List<String> usages = new ArrayList<>();
      for (PsiElement element : handler.getPrimaryElements()) {
        handler.processElementUsages(element, usage -> usages.add(((UsageInfo)usage).getElement().getContainingFile().getName()), handler.getFindUsagesOptions());
      }
      // With DEFAULT the question comes, and as no one answers it the search is cancelled.
      assertEquals(mode == OperationMode.DEFAULT ? List.of() : List.of("a.php", "account.php"), usages.stream().sorted().toList(), mode.toString());
    }
  }

  @Test
  void aFunctionOrConstantImportedByUseFunctionOrUseConstIsFoundAtItsImportAndItsUses(@TempDir Path dir) throws Exception {
    // The function is called as PAD, and PHP function names ignore case, so that call still
    // counts.
    PsiFile lib = PhpTestProject.open(dir, "lib.php", "<?php\nnamespace Tools\\Text;\nfunction pad($word) {}\nconst MAX_DAYS = 3;\n", "shop.php",
                                      "<?php\nnamespace Shop;\nuse function Tools\\Text\\pad;\nuse const Tools\\Text\\MAX_DAYS;\necho PAD('b'), MAX_DAYS;\n");
    PhpFindUsagesHandlerFactory factory = factory(lib.getProject());
    List<String> usages = new ArrayList<>();
    for (String name : List.of("pad", "MAX_DAYS")) {
      // In lib.php the first pad and the first MAX_DAYS are in their declarations, whose parents
      // are the function and the constant.
      PsiElement element = lib.findElementAt(lib.getText().indexOf(name)).getParent();
      FindUsagesHandler handler = factory.createFindUsagesHandler(element, OperationMode.USAGES_WITH_DEFAULT_OPTIONS);
      handler.processElementUsages(element, usage -> usages.add(((UsageInfo)usage).getElement().getText()), handler.getFindUsagesOptions());
    }
    // Each name is found first at its use import, as the qualified name, and then where it is
    // used. The list keeps pad's usages ahead of MAX_DAYS's.
    assertEquals(List.of("Tools\\Text\\pad", "PAD('b')", "Tools\\Text\\MAX_DAYS", "MAX_DAYS"), usages);
  }

  @Test
  void aVariableIsFoundInTheBodiesOfTheClosuresThatCaptureItAndInItsStrings(@TempDir Path dir) throws Exception {
    PsiFile file = PhpTestProject.open(dir, "tally.php", """
      <?php
      function tally(array $votes, string $party): int
      {
          $count = 0;
          array_walk($votes, function ($v) use ($party, &$count) {
              if ($v === $party) { $count++; echo "$party: {$count}\\n"; }
          });
          array_walk($votes, fn($party) => $party);
          return $count;
      }
      """);
    PhpFindUsagesHandlerFactory factory = factory(file.getProject());
    List<String> usages = new ArrayList<>();
    // $party) first occurs in tally's parameter list, so that search starts at the parameter;
    // $count = 0 is the local's first assignment.
    for (String name : List.of("$party)", "$count = 0")) {
      PsiElement element = file.findElementAt(file.getText().indexOf(name)).getParent();
      FindUsagesHandler handler = factory.createFindUsagesHandler(element, OperationMode.USAGES_WITH_DEFAULT_OPTIONS);
      // Counting the lines of the text before a usage gives its line number, with <?php as 1, as
      // long as the usage has text before it on its line. Every usage here is indented, so that
      // holds.
      handler.processElementUsages(element, usage -> usages.add(((UsageInfo)usage).getElement().getText() + "@" +
                                                                 file.getText().substring(0, usage.getElement().getTextOffset()).lines().count()),
                                   handler.getFindUsagesOptions());
    }
    // $party is found in the use clause and twice in the closure body, once inside the string. The
    // arrow function declares its own $party, so neither of its occurrences counts. The $count
    // usages are its assignment, the use clause, $count++, {$count} and the return.
    assertEquals(List.of("$party@5", "$party@6", "$party@6", "$count@4", "$count@5", "$count@6", "$count@6", "$count@9"), usages);
  }

  @Test
  void anImportOfAClassIsFoundWhereItsNameIsUsedWhileTheNameResolvesToTheClass(@TempDir Path dir) throws Exception {
    PsiFile app = PhpTestProject.open(dir, "app.php", "<?php\nnamespace App;\nuse Music\\Lesson;\n$a = new Lesson();\nfunction f(Lesson $l) {}\n",
                                      "lesson.php", "<?php\nnamespace Music;\nclass Lesson {}\n");
    PhpUse use = PsiTreeUtil.findChildOfType(app, PhpUse.class);
    FindUsagesHandler handler = factory(app.getProject()).createFindUsagesHandler(use, OperationMode.USAGES_WITH_DEFAULT_OPTIONS);
    List<PsiElement> usages = new ArrayList<>();
    handler.processElementUsages(use, usage -> usages.add(((UsageInfo)usage).getElement()), handler.getFindUsagesOptions());
    // Both the new expression and the parameter type use the imported name Lesson; the usage is
    // the name itself, so its parent shows where it stands.
    assertEquals(List.of("new Lesson()", "Lesson $l"), usages.stream().map(usage -> usage.getParent().getText()).toList());
    // The found name still resolves to the class in Music, not to a class in App.
    assertEquals("\\Music\\Lesson", ((PhpNamedElement)((PsiReference)usages.get(0)).resolve()).getFQN());
  }

  @Test
  void aDefineRenamedWithItsUsesKeepsItsQuotesAndItsUsesResolveToIt(@TempDir Path dir) throws Exception {
    PsiFile lib = PhpTestProject.open(dir, "lib.php", "<?php\ndefine(\"VAT_RATE\", 19);\ndefine('FEE', 2);\n", "shop.php",
                                      "<?php\nnamespace Shop;\necho VAT_RATE + FEE;\n");
    PhpFindUsagesHandlerFactory factory = factory(lib.getProject());
    // Each pair is an old constant name and its new one.
    for (String[] rename : new String[][]{{"VAT_RATE", "VAT"}, {"FEE", "CHARGE"}}) {
      Constant define = PsiTreeUtil.getParentOfType(lib.findElementAt(lib.getText().indexOf(rename[0])), Constant.class);
      FindUsagesHandler handler = factory.createFindUsagesHandler(define, OperationMode.USAGES_WITH_DEFAULT_OPTIONS);
      List<PsiReference> usages = new ArrayList<>();
      // Usages are collected before the write action, while they still carry the old name.
      handler.processElementUsages(define, usage -> usages.add(((UsageInfo)usage).getElement().getReference()), handler.getFindUsagesOptions());
      WriteCommandAction.writeCommandAction(lib.getProject()).run(() -> {
        // Each reference is renamed first and the define after it, all in one command.
        for (PsiReference usage : usages) usage.handleElementRename(rename[1]);
        define.setName(rename[1]);
      });
    }
    // The double and single quotes of the define strings survive the rename.
    assertEquals("<?php\ndefine(\"VAT\", 19);\ndefine('CHARGE', 2);\n", lib.getText());
    PsiFile shop = PsiManager.getInstance(lib.getProject()).findFile(lib.getProject().getBaseDir().findChild("shop.php"));
    assertEquals("<?php\nnamespace Shop;\necho VAT + CHARGE;\n", shop.getText());
    // Although shop.php is in namespace Shop, both constants resolve to the global ones that
    // lib.php defines.
    assertEquals(List.of("\\VAT", "\\CHARGE"), PsiTreeUtil.findChildrenOfType(shop, ConstantReference.class).stream()
      .map(reference -> ((PhpNamedElement)reference.resolve()).getFQN()).toList());
  }

  @Test
  void theFieldsAndMethodsThatStringsUseAreFoundInThem(@TempDir Path dir) throws Exception {
    PsiFile file = PhpTestProject.open(dir, "guest.php", """
      <?php
      class Guest
      {
          public string $name = 'Ann';
          public function tag(): string { return '#' . $this->name; }
          public function greet(Guest $g, array $ages, string $who): string
          {
              return "Hello {$this->name}, meet $g->name ({$g->tag()}) $g->name->x $g-> $g->1\\n" . <<<EOT
              Age {$ages["$who"]} of $who, {$g->tag()}
              EOT;
          }
      }
      """);
    assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
    PhpFindUsagesHandlerFactory factory = factory(file.getProject());
    List<String> usages = new ArrayList<>();
    for (String name : List.of("$name =", "tag()")) {
      // The offset is moved one character into the name, so the enclosing named element is the
      // field or the method. indexOf reaches their declarations before any use.
      PsiElement element = PsiTreeUtil.getParentOfType(file.findElementAt(file.getText().indexOf(name) + 1), PhpNamedElement.class);
      FindUsagesHandler handler = factory.createFindUsagesHandler(element, OperationMode.USAGES_WITH_DEFAULT_OPTIONS);
      handler.processElementUsages(element, usage -> usages.add(((UsageInfo)usage).getElement().getText() + "@" +
                                                                 file.getText().substring(0, usage.getElement().getTextOffset()).lines().count()),
                                   handler.getFindUsagesOptions());
    }
    // In the double-quoted string, {$this->name} counts, as do $g->name and the first property of
    // $g->name->x, where simple interpolation stops after one property. $g-> with nothing after it
    // and $g->1 do not count. The heredoc adds its {$g->tag()} call, and neither declaration is
    // listed.
    assertEquals(List.of("$this->name@5", "$this->name@8", "$g->name@8", "$g->name@8", "$g->tag()@8", "$g->tag()@9"), usages);
  }
}
