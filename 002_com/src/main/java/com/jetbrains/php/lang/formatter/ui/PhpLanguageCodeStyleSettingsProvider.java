/*
 * Supplies the PHP page of the IDE's code style settings: it gives the settings dialog a PHP
 * preview text for each tab, decides which standard and PHP-specific options each tab lists and
 * under what labels, and sets PHP's starting defaults. The platform passes the same SettingsType
 * to getCodeSample and customizeSettings, so a tab's preview sample and its option list come from
 * matching branches. Standard options are named by CommonCodeStyleSettings field names, and custom
 * options by PhpCodeStyleSettings field names. A nested predefined style writes PSR-1/PSR-2 values
 * into a settings object when applied, and the wrapping tab's preview uses a narrow right margin.
 */
package com.jetbrains.php.lang.formatter.ui;

import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationBundle;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsCustomizable;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;
import com.jetbrains.php.lang.PhpFileType;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.formatter.PhpCodeStyleSettings;
import com.jetbrains.php.lang.formatter.PhpPredefinedCodeStyleBase;

import org.jetbrains.annotations.NotNull;

/**
 * Every method here is a callback from the code style UI; the class holds no instance state, so
 * the only data it carries is the static preview text below.
 */
public class PhpLanguageCodeStyleSettingsProvider extends LanguageCodeStyleSettingsProvider {

  /**
   * Preview for the Spaces tab. It includes the constructs whose spacing options customizeSettings
   * adds or relabels: a declare assignment, ternary, short ternary, null-coalescing and spaceship
   * operators, a closure and an arrow function, a return type colon, and a short echo tag.
   * Toggling those options therefore changes something visible. Its indentation is mostly regular,
   * which keeps the focus on spaces rather than layout.
   */
  private static final String SPACING_CODE_SAMPLE = "<?php\n" +
                                                    "declare(strict_types=1);\n" +
                                                    "\n" +
                                                    "class Foo\n" +
                                                    "{\n" +
                                                    "    function foo($x, $z)\n" +
                                                    "    {\n" +
                                                    "        global $k, $s1;\n" +
                                                    "        $obj->foo()->bar();\n" +
                                                    "        $arr = array(0 => \"zero\", 1 => \"one\");\n" +
                                                    "  call_func(function() { return 0; });\n" +
                                                    "  call_func(fn() => 0);\n" +
                                                    "        for ($i = 0; $i < $x; $i++) {\n" +
                                                    "            $y += ($y ^ 0x123) << 2;\n" +
                                                    "        }\n" +
                                                    "        $k = $x > 15 ? 1 : 2;\n" +
                                                    "        $k = $x ?: 0;\n" +
                                                    "        $k = $x ?? $z;\n" +
                                                    "        $k = $x <=> $z;\n" +
                                                    "        do {\n" +
                                                    "            try {\n" +
                                                    "                if (!0 > $x && !$x < 10) {\n" +
                                                    "                    while ($x != $y) {\n" +
                                                    "                        $x = f($x * 3 + 5);\n" +
                                                    "                    }\n" +
                                                    "                    $z += 2;\n" +
                                                    "                } elseif ($x > 20) {\n" +
                                                    "                    $z = $x << 1;\n" +
                                                    "                } else {\n" +
                                                    "                    $z = $x | 2;\n" +
                                                    "                }\n" +
                                                    "                $j = (int)$z;\n" +
                                                    "                switch ($j) {\n" +
                                                    "                    case 0:\n" +
                                                    "                        $s1 = 'zero';\n" +
                                                    "                        break;\n" +
                                                    "                    case 2:\n" +
                                                    "                        $s1 = 'two';\n" +
                                                    "                        break;\n" +
                                                    "                    default:\n" +
                                                    "                        $s1 = 'other';\n" +
                                                    "                }\n" +
                                                    "            } catch (exception $e) {\n" +
                                                    "                $t = $one[0];\n" +
                                                    "                $u = $one['str'];\n" +
                                                    "                $v = $one[$x[1]];\n" +
                                                    "                echo $val{foo . $num}[$cell{$a}];\n" +
                                                    "            } finally {\n" +
                                                    "                // do something\n" +
                                                    "            }\n" +
                                                    "        } while ($x < 0);\n" +
                                                    "    }\n" +
                                                    "}\n" +
                                                    "function bar() : Foo\n" +
                                                    "{\n" +
                                                    "}\n" +
                                                    "?><div><?=foo()?></div>";

  /**
   * Fallback preview for any tab without its own sample, reached through the default branch of
   * getCodeSample. Indentation, blank lines and spacing are uneven throughout. Examples are the
   * comment placed before var $arr, the run of spaces before 2 in the shift, and statements that
   * start in the first column. Reformatting this sample therefore shows a difference under most
   * settings.
   */
  private static final String GENERAL_CODE_SAMPLE = "<?php\n" +
                                                    "class Foo {\n" +
                                                    "  var $x;\n" +
                                                    "  var $y;\n" +
                                                    "\n" +
                                                    "  \n" +
                                                    "/* C-style comment */    var $arr;\n" +
                                                    "\n" +
                                                    "function foo ($x, $z)\n" +
                                                    "{\n" +
                                                    "global $k,$s1;\n" +
                                                    "  for ($i = 0; $i < $x; $i++) { /* Another C-style comment */$y += ($y ^ 0x123) <<   2;   }\n" +
                                                    "\n" +
                                                    "\n" +
                                                    "    \n" +
                                                    "$k = $x > 15 ? 1 : 2;\n" +
                                                    "      do   {\n" +
                                                    "  try {if(0 < $x && $x < 10) {\n" +
                                                    "         while ($x != $y) {$x = f($x * 3 + 5);\n" +
                                                    "          }\n" +
                                                    "          $z += 2;}elseif   (   $x > 20    ) { $z = $x << 1;\n" +
                                                    "        }else {\n" +
                                                    "    $z = $x | 2;  }\n" +
                                                    "     $j = (int) $z;\n" +
                                                    "        switch($j) {   case 0:\n" +
                                                    "             $s1 = 'zero';         break;\n" +
                                                    "           case 2:\n" +
                                                    "              $s1 = 'two';\n" +
                                                    "            break;\n" +
                                                    "           default:\n" +
                                                    "$s1 = 'other';\n" +
                                                    "        }\n" +
                                                    "      }catch (exception $e) {\n" +
                                                    "echo $val{         foo.$num      }[$cell{$a}];\n" +
                                                    "      }\n" +
                                                    "    }\n" +
                                                    "    while(true);\n" +
                                                    "}}?>";

  /**
   * Preview for the Blank Lines tab. It has a namespace, two use statements, two classes with
   * constants, properties and methods, and a top-level function. These match the options listed in
   * the BLANK_LINES_SETTINGS branch. The doubled and tripled empty lines inside bar(), before the
   * class's closing brace and before function_declaration give the keep-blank-lines limits
   * something to remove.
   */
  private static final String BLANK_LINE_CODE_SAMPLE = "<?php\n" +
                                                       "namespace Acme\\Package;\n" +
                                                       "use Acme\\Foo;\n" +
                                                       "use Acme\\Bar;\n" +
                                                       "class Foo {\n" +
                                                       "    var $x;\n" +
                                                       "    var $y;\n" +
                                                       "    function foo() {\n" +
                                                       "\n" +
                                                       "    }\n" +
                                                       "}\n" +
                                                       "class Bar {\n" +
                                                       "    const X = 1;\n" +
                                                       "    const Y = 2;\n" +
                                                       "    var $a;\n" +
                                                       "    var $b;\n" +
                                                       "    function bar() {\n" +
                                                       "        $a = \"a\";\n" +
                                                       "\n" +
                                                       "\n" +
                                                       "        $b = \"b\";\n" +
                                                       "\n" +
                                                       "        \n" +
                                                       "    }\n" +
                                                       "function bar_2() {\n" +
                                                       " return this::$a . this::$b;\n" +
                                                       "}\n" +
                                                       "\n" +
                                                       "function bar_3() {\n" +
                                                       "echo \"null\";\n" +
                                                       " return null;\n" +
                                                       "}\n" +
                                                       "\n" +
                                                       "\n" +
                                                       "\n" +
                                                       "}\n" +
                                                       "\n" +
                                                       "\n" +
                                                       "function function_declaration() {\n" +
                                                       "\n" +
                                                       "}\n" +
                                                       "register_function('function_declaration');\n" +
                                                       "?>";

  /**
   * Preview for the Wrapping and Braces tab. It has a group use, an anonymous class, a braced
   * namespace, long parameter and argument lists, nested arrays, call chains, a switch,
   * try/catch/finally and trailing comments. Most lines have no indentation, and getRightMargin
   * caps this tab's preview at 40 columns. Lines such as the fOne signature run far past that
   * margin, so the wrap options visibly break them.
   */
  private static final String WRAPPING_CODE_SAMPLE = "<?php\n" +
                                                     "use N\\{ClassName,AnotherClassName,OneMoreClassName};\n" +
                                                     "$instance = new class\n" +
                                                     "{\n" +
                                                     "};namespace A {\n" +
                                                     "function foo() {return 0;}\n" +
                                                     "\n" +
                                                     "function bar($x,\n" +
                                                     "$y, int $z=1) {\n" +
                                                     "$x = 0;\n" +
                                                     "// $x = 1\n" +
                                                     "do { $y += 1; }\n" +
                                                     "while ($y < 10);\n" +
                                                     "if (true) $x = 10;\n" +
                                                     "elseif ($y < 10) $x = 5;\n" +
                                                     "else if (true) $x = 5;\n" +
                                                     "for($i=0;$i<10;$i++) $yy = $x > 2 ?1:2;\n" +
                                                     "while(true) $x = 0;\n" +
                                                     "do {$x += 1;} while (true);\n" +
                                                     "foreach(array(\"a\"=>0,\"b\"=>1,\n" +
                                                     "\"c\"=>2) as $e1){echo $e1;}\n" +
                                                     "$count = 10;\n" +
                                                     "$x = array(\"x\",\"y\",\n" +
                                                     "array(1=>\"abc\",\n" +
                                                     "2=>\"def\",3=>\"ghi\"));\n" +
                                                     "$zz = array(0.1,0.2,\n" +
                                                     "0.3,0.4);\n" +
                                                     "$x = array(\n" +
                                                     "0 => \"zero\",\n" +
                                                     "123 => \"one two three\",\n" +
                                                     "25 => \"two five\"\n" +
                                                     ");bar(0,bar(1,\n" +
                                                     "\"b\"));\n" +
                                                     "}\n" +
                                                     "\n" +
                                                     "abstract class Foo extends FooBaseClass implements Bar1, Bar2, Bar3 {\n" +
                                                     "\n" +
                                                     "  var $numbers = array(\"one\", \"two\", \"three\", \"four\", \"five\", \"six\");\n" +
                                                     " var $v = 0; // comment \n" +
                                                     " public $path = \"root\"; // comment\n" +
                                                     "\n" +
                                                     "const FIRST = 'first';\n" +
                                                     "const SECOND = 0;const Z = -1;\n" +
                                                     "\n" +
                                                     "function bar($v,\n" +
                                                     "$w=\"a\") {\n" +
                                                     "$y=$w;\n" +
                                                     "$result = foo(\"arg1\",\n" +
                                                     "\"arg2\",\n" +
                                                     "10);\n" +
                                                     "switch($v) {\n" +
                                                     "case 0:\n" +
                                                     "return 1;\n" +
                                                     "case 1:\n" +
                                                     "echo '1';\n" +
                                                     "break;\n" +
                                                     "case 2:\n" +
                                                     "break;\n" +
                                                     "default:\n" +
                                                     "$result = 10;\n" +
                                                     "}return $result;\n" +
                                                     "}\n" +
                                                     "\n" +
                                                     "  public static function fOne($argA, $argB, $argC, $argD, $argE, $argF, $argG, $argH) {\n" +
                                                     "    $x = $argA + $argB + $argC + $argD + $argE + $argF + $argG + $argH;\n" +
                                                     "    list($field1, $field2, $field3, $filed4, $field5, $field6) = explode(\",\", $x);\n" +
                                                     "    fTwo($argA, $argB, $argC, fThree($argD, $argE, $argF, $argG, $argH));\n" +
                                                     "    $z = $argA == \"Some string\" ? \"yes\" : \"no\";\n" +
                                                     "    $colors = array(\"red\", \"green\", \"blue\", \"black\", \"white\", \"gray\");\n" +
                                                     "    $count = count($colors);\n" +
                                                     "    for ($i = 0; $i < $count; $i++)\t{\n" +
                                                     "      $colorString = $colors[$i];\n" +
                                                     "    }\n" +
                                                     "  }\n" +
                                                     "\n" +
                                                     "  function fTwo($strA, $strB, $strC, $strD) {\n" +
                                                     "    if ($strA == \"one\" || $strB == \"two\" || $strC == \"three\") {\n" +
                                                     "      return $strA + $strB + $strC;\n" +
                                                     "    }\n" +
                                                     "    $x = $foo->one(\"a\", \"b\")->two(\"c\", \"d\", \"e\")->three(\"fg\")->four();\n" +
                                                     "    $y = a()->b()->c();\n" +
                                                     "    return $strD;\n" +
                                                     "  }\n" +
                                                     "\n" +
                                                     "  function fThree($strA, $strB, $strC, $strD, $strE) {\n" +
                                                     "    try {\n" +
                                                     "}catch(Exception $e){\n" +
                                                     "foo();\n" +
                                                     "}\n" +
                                                     "finally {\n" +
                                                     " // do something\n" +
                                                     "}\n" +
                                                     "    return $strA + $strB + $strC + $strD + $strE;\n" +
                                                     "  }\n" +
                                                     "\n" +
                                                     "  protected abstract function fFour();\n" +
                                                     "\n" +
                                                     "}\n" +
                                                     "}";

  /**
   * Preview for the Indents tab. No line is indented, so all indentation shown comes from the
   * settings. The return split from its string on the next line exercises the continuation indent,
   * which customizeDefaults sets to 4.
   */
  private static final String INDENT_SAMPLE = "<?php\n" +
                                              "function foo() {\n" +
                                              "if($x>5){\n" +
                                              "echo \"bar\";\n" +
                                              "}\n" +
                                              "return\n" +
                                              "\"string\";\n" +
                                              "}\n";

  /**
   * The platform uses this to attach the options and defaults below to PHP.
   */
  @NotNull
  public Language getLanguage() {
    return PhpLanguage.INSTANCE;
  }

  /**
   * Maps the tab being displayed to its preview text. Only four tab types have dedicated samples.
   * Every other type falls to the general sample, for example COMMENTER_SETTINGS, which
   * customizeSettings does handle. Adding a tab-specific sample means adding a case here and a
   * matching branch in customizeSettings.
   */
  public String getCodeSample(@NotNull SettingsType settingsType) {
    switch (settingsType) {
      case SPACING_SETTINGS:
        return SPACING_CODE_SAMPLE;
      case WRAPPING_AND_BRACES_SETTINGS:
        return WRAPPING_CODE_SAMPLE;
      case BLANK_LINES_SETTINGS:
        return BLANK_LINE_CODE_SAMPLE;
      case INDENT_SETTINGS:
        return INDENT_SAMPLE;
      default:
        return GENERAL_CODE_SAMPLE;
    }
  }

  /**
   * Called by the dialog for each tab to decide which options it lists. Every branch first shows
   * standard options by field name and then renames, moves or adds options. Anchored custom
   * options are placed relative to an option named in the same branch, so removing that option
   * from the branch's showStandardOptions list would leave the anchor pointing at a hidden option.
   * Tab types not tested here get nothing added by this method.
   */
  @Override
  public void customizeSettings(@NotNull final CodeStyleSettingsCustomizable consumer, @NotNull final SettingsType settingsType) {
    if (settingsType == SettingsType.SPACING_SETTINGS) {
      // Each string must equal a public field name in CommonCodeStyleSettings. Only the names
      // listed appear on the Spaces tab for PHP, even though the settings object carries many more
      // fields.
      consumer.showStandardOptions("SPACE_BEFORE_METHOD_CALL_PARENTHESES", "SPACE_BEFORE_METHOD_PARENTHESES",
                                   "SPACE_BEFORE_IF_PARENTHESES", "SPACE_BEFORE_WHILE_PARENTHESES", "SPACE_BEFORE_FOR_PARENTHESES",
                                   "SPACE_BEFORE_CATCH_PARENTHESES", "SPACE_BEFORE_SWITCH_PARENTHESES", "SPACE_AROUND_ASSIGNMENT_OPERATORS",
                                   "SPACE_AROUND_LOGICAL_OPERATORS", "SPACE_AROUND_EQUALITY_OPERATORS", "SPACE_AROUND_RELATIONAL_OPERATORS",
                                   "SPACE_AROUND_BITWISE_OPERATORS", "SPACE_AROUND_ADDITIVE_OPERATORS", "SPACE_AROUND_MULTIPLICATIVE_OPERATORS",
                                   "SPACE_AROUND_SHIFT_OPERATORS",
                                   "SPACE_BEFORE_CLASS_LBRACE", "SPACE_BEFORE_METHOD_LBRACE", "SPACE_BEFORE_IF_LBRACE",
                                   "SPACE_BEFORE_ELSE_LBRACE", "SPACE_BEFORE_WHILE_LBRACE", "SPACE_BEFORE_FOR_LBRACE",
                                   "SPACE_BEFORE_DO_LBRACE", "SPACE_BEFORE_SWITCH_LBRACE", "SPACE_BEFORE_TRY_LBRACE",
                                   "SPACE_BEFORE_CATCH_LBRACE", "SPACE_BEFORE_ARRAY_INITIALIZER_LBRACE",
                                   "SPACE_WITHIN_PARENTHESES",
                                   "SPACE_WITHIN_METHOD_CALL_PARENTHESES",
                                   "SPACE_WITHIN_METHOD_PARENTHESES", "SPACE_WITHIN_IF_PARENTHESES",
                                   "SPACE_WITHIN_WHILE_PARENTHESES", "SPACE_WITHIN_FOR_PARENTHESES",
                                   "SPACE_WITHIN_CATCH_PARENTHESES", "SPACE_WITHIN_SWITCH_PARENTHESES",
                                   "SPACE_BEFORE_QUEST", "SPACE_AFTER_QUEST",
                                   "SPACE_BEFORE_COLON", "SPACE_AFTER_COLON",
                                   "SPACE_WITHIN_BRACKETS", "SPACE_WITHIN_ARRAY_INITIALIZER_BRACES",
                                   "SPACE_AFTER_COMMA", "SPACE_BEFORE_COMMA", "SPACE_AFTER_SEMICOLON", "SPACE_BEFORE_SEMICOLON",
                                   "SPACE_AFTER_TYPE_CAST", "SPACE_AROUND_UNARY_OPERATOR",
                                   "SPACE_BEFORE_FINALLY_KEYWORD", "SPACE_BEFORE_FINALLY_LBRACE",
                                   "SPACE_BEFORE_ELSE_KEYWORD", "SPACE_BEFORE_WHILE_KEYWORD", "SPACE_BEFORE_CATCH_KEYWORD");

      // The label adds the spaceship operator, which the spacing sample uses as $x <=> $z.
      consumer.renameStandardOption("SPACE_AROUND_RELATIONAL_OPERATORS", "Relational operators (<, >, <=, >=, <=>)");

      // Custom options name the settings class, a field of that class, a label and a group.
      // CONCAT_SPACES and the next three options land in the around-operators group next to the
      // standard operator options.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "CONCAT_SPACES", "Concatenation (.)",
                                CodeStyleSettingsCustomizable.SPACES_AROUND_OPERATORS);
      consumer.showCustomOption(PhpCodeStyleSettings.class, "SPACES_AROUND_ARROW", "Object access operator (->)",
                                CodeStyleSettingsCustomizable.SPACES_AROUND_OPERATORS);
      consumer.showCustomOption(PhpCodeStyleSettings.class, "SPACES_AROUND_NULL_COALESCE_OPERATOR", "Null coalescing operator (??)",
                                CodeStyleSettingsCustomizable.SPACES_AROUND_OPERATORS);
      consumer.showCustomOption(PhpCodeStyleSettings.class, "SPACE_AROUND_ASSIGNMENT_IN_DECLARE", "Assignment in declare statement",
                                CodeStyleSettingsCustomizable.SPACES_AROUND_OPERATORS);
      // Both options act on the colon in function bar() : Foo from the spacing sample and sit in
      // the Other group.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "SPACE_BEFORE_COLON_IN_RETURN_TYPE", "Before colon in return type", CodeStyleSettingsCustomizable.SPACES_OTHER);
      consumer.showCustomOption(PhpCodeStyleSettings.class, "SPACE_AFTER_COLON_IN_RETURN_TYPE", "After colon in return type", CodeStyleSettingsCustomizable.SPACES_OTHER);

      // PHP has functions rather than methods, so the method options get function wording. The
      // same label appears twice because the before-parentheses and within-parentheses options
      // live in different groups.
      consumer.renameStandardOption("SPACE_BEFORE_METHOD_CALL_PARENTHESES", "Function call parentheses");
      consumer.renameStandardOption("SPACE_BEFORE_METHOD_PARENTHESES", "Function declaration parentheses");
      consumer.renameStandardOption("SPACE_WITHIN_METHOD_CALL_PARENTHESES", "Function call parentheses");
      consumer.renameStandardOption("SPACE_WITHIN_METHOD_PARENTHESES", "Function declaration parentheses");
      consumer.renameStandardOption("SPACE_BEFORE_METHOD_LBRACE", "Function left brace");
      // PHP's array() initializer uses parentheses, so both array options are relabeled. The
      // before-brace option is also moved into the before-parentheses group, where it sits with
      // the other parenthesis options.
      consumer.renameStandardOption("SPACE_BEFORE_ARRAY_INITIALIZER_LBRACE", "Array initializer parentheses");
      consumer.renameStandardOption("SPACE_WITHIN_ARRAY_INITIALIZER_BRACES", "Array initializer parentheses");
      consumer.moveStandardOption("SPACE_BEFORE_ARRAY_INITIALIZER_LBRACE", CodeStyleSettingsCustomizable.SPACES_BEFORE_PARENTHESES);

      // Spacing around '!' gets separate before and after options. The next line narrows the
      // standard unary option's label to + - ++ --, leaving '!' to these two options in the UI.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "SPACE_BEFORE_UNARY_NOT", "Before unary Not (!)", CodeStyleSettingsCustomizable.SPACES_OTHER);
      consumer.showCustomOption(PhpCodeStyleSettings.class, "SPACE_AFTER_UNARY_NOT", "After unary Not (!)", CodeStyleSettingsCustomizable.SPACES_OTHER);
      consumer.renameStandardOption("SPACE_AROUND_UNARY_OPERATOR", "Unary additive operators (+,-,++,--)");

      // Targets the short ternary form; the sample line $k = $x ?: 0 shows the space between '?'
      // and ':'.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "SPACE_BETWEEN_TERNARY_QUEST_AND_COLON", "Between '?' and ':'",
                                CodeStyleSettingsCustomizable.SPACES_IN_TERNARY_OPERATOR);

      // The AFTER anchor puts this option directly below SPACE_WITHIN_BRACKETS, which is listed
      // above. The sample's $one[$x[1]] shows brackets around an expression.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "SPACES_AROUND_VAR_WITHIN_BRACKETS", "Brackets around variable/expression",
                                CodeStyleSettingsCustomizable.SPACES_WITHIN, CodeStyleSettingsCustomizable.OptionAnchor.AFTER,
                                "SPACE_WITHIN_BRACKETS");

      // Acts on the short echo tag that closes the spacing sample, <?=foo()?>.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "SPACES_WITHIN_SHORT_ECHO_TAGS", "<?= and ?>", CodeStyleSettingsCustomizable.SPACES_WITHIN);

      // The label spells out the operators, matching the << in the sample's shift expressions.
      consumer.renameStandardOption("SPACE_AROUND_SHIFT_OPERATORS", "Shift operators (<<,>>)");

      // Anchored just after the function call parentheses option; the sample's
      // call_func(function() { return 0; }) shows it.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "SPACE_BEFORE_CLOSURE_LEFT_PARENTHESIS", "Anonymous function parentheses",
                                CodeStyleSettingsCustomizable.SPACES_BEFORE_PARENTHESES,
                                CodeStyleSettingsCustomizable.OptionAnchor.AFTER,
                                "SPACE_BEFORE_METHOD_CALL_PARENTHESES");
      // No anchor is given here, so the platform's default placement within the before-parentheses
      // group applies. The sample's fn() => 0 shows it.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "SPACE_BEFORE_SHORT_CLOSURE_LEFT_PARENTHESIS", "Arrow function parentheses",
                                CodeStyleSettingsCustomizable.SPACES_BEFORE_PARENTHESES);

      // The label adds PHP's exponent operator ** to the multiplicative group.
      consumer.renameStandardOption("SPACE_AROUND_MULTIPLICATIVE_OPERATORS", "Multiplicative operators (*, /, %, **)");
    }
    else if (settingsType == SettingsType.BLANK_LINES_SETTINGS) {
      // The platform's package and import options are reused for PHP namespaces and use statements
      // and are relabeled below.
      consumer.showStandardOptions("BLANK_LINES_AROUND_CLASS", "BLANK_LINES_AROUND_FIELD", "BLANK_LINES_AROUND_METHOD",
                                   "BLANK_LINES_BEFORE_METHOD_BODY", "BLANK_LINES_AFTER_CLASS_HEADER", "BLANK_LINES_BEFORE_CLASS_END",
                                   "KEEP_BLANK_LINES_IN_DECLARATIONS", "KEEP_BLANK_LINES_IN_CODE", "KEEP_BLANK_LINES_BEFORE_RBRACE",
                                   "BLANK_LINES_BEFORE_PACKAGE", "BLANK_LINES_AFTER_PACKAGE",
                                   "BLANK_LINES_BEFORE_IMPORTS", "BLANK_LINES_AFTER_IMPORTS");
      // The field, package and import labels are replaced with PHP terms. The header/end options
      // become before and after class body.
      consumer.renameStandardOption("BLANK_LINES_AROUND_FIELD", "Around property:");
      consumer.renameStandardOption("BLANK_LINES_BEFORE_PACKAGE", "Before namespace:");
      consumer.renameStandardOption("BLANK_LINES_AFTER_PACKAGE", "After namespace:");
      consumer.renameStandardOption("BLANK_LINES_BEFORE_IMPORTS", "Before 'Use' statements:");
      consumer.renameStandardOption("BLANK_LINES_AFTER_IMPORTS", "After 'Use' statements:");
      consumer.renameStandardOption("BLANK_LINES_AFTER_CLASS_HEADER", "Before class body:");
      consumer.renameStandardOption("BLANK_LINES_BEFORE_CLASS_END", "After class body:");

      // These custom blank-line options sit alongside the standard ones. Constants appear in the
      // blank-lines sample as const X and const Y.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "BLANK_LINES_AROUND_CONSTANTS", "Around class constants:", CodeStyleSettingsCustomizable.BLANK_LINES);
      // Anchored after the before-imports option, so the grouped use spacing is listed next to the
      // other use-statement options.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "BLANK_LINES_BETWEEN_IMPORTS", "Between group 'Use' statements:",
                                CodeStyleSettingsCustomizable.BLANK_LINES, CodeStyleSettingsCustomizable.OptionAnchor.AFTER,
                                "BLANK_LINES_BEFORE_IMPORTS");
      // Anchored before the before-namespace option, so the list follows file order: opening tag,
      // then namespace.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "BLANK_LINES_AFTER_OPENING_TAG", "After opening tag:",
                                CodeStyleSettingsCustomizable.BLANK_LINES, CodeStyleSettingsCustomizable.OptionAnchor.BEFORE,
                                "BLANK_LINES_BEFORE_PACKAGE");
      // Read against the blank-lines sample, this covers the gap after the function bodies there,
      // such as after function_declaration.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "BLANK_LINES_AFTER_FUNCTION", "After function:", CodeStyleSettingsCustomizable.BLANK_LINES);
      // Anchored after before-method-body, keeping the statement-level blank-line options
      // together.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "BLANK_LINES_BEFORE_RETURN_STATEMENT", "Before return statement:",
                                CodeStyleSettingsCustomizable.BLANK_LINES, CodeStyleSettingsCustomizable.OptionAnchor.AFTER,
                                "BLANK_LINES_BEFORE_METHOD_BODY");
      // Placed in the keep-blank-lines group before the before-'}' option, so the after-'{' and
      // before-'}' limits read as a pair.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "KEEP_BLANK_LINES_AFTER_LBRACE", "After '{':",
                                CodeStyleSettingsCustomizable.BLANK_LINES_KEEP,
                                CodeStyleSettingsCustomizable.OptionAnchor.BEFORE, "KEEP_BLANK_LINES_BEFORE_RBRACE");
    }
    else if (settingsType == SettingsType.WRAPPING_AND_BRACES_SETTINGS) {
      // Standard wrapping and brace options shown for PHP. RIGHT_MARGIN is listed here, while
      // getRightMargin separately narrows this tab's preview width.
      consumer.showStandardOptions("RIGHT_MARGIN", "WRAP_ON_TYPING", "KEEP_LINE_BREAKS",
                                   "KEEP_FIRST_COLUMN_COMMENT", "KEEP_CONTROL_STATEMENT_IN_ONE_LINE",
                                   "BRACE_STYLE", "CLASS_BRACE_STYLE", "METHOD_BRACE_STYLE", "LAMBDA_BRACE_STYLE",
                                   "EXTENDS_LIST_WRAP", "EXTENDS_KEYWORD_WRAP",
                                   "CALL_PARAMETERS_WRAP", "CALL_PARAMETERS_LPAREN_ON_NEXT_LINE", "CALL_PARAMETERS_RPAREN_ON_NEXT_LINE",
                                   "METHOD_PARAMETERS_WRAP", "METHOD_PARAMETERS_LPAREN_ON_NEXT_LINE", "METHOD_PARAMETERS_RPAREN_ON_NEXT_LINE",
                                   "IF_BRACE_FORCE", "DOWHILE_BRACE_FORCE", "WHILE_BRACE_FORCE", "FOR_BRACE_FORCE", "ELSE_ON_NEW_LINE",
                                   "WHILE_ON_NEW_LINE", "CATCH_ON_NEW_LINE", "FINALLY_ON_NEW_LINE", "INDENT_CASE_FROM_SWITCH",
                                   "ALIGN_MULTILINE_PARAMETERS", "ALIGN_MULTILINE_PARAMETERS_IN_CALLS", "ALIGN_MULTILINE_FOR",
                                   "ALIGN_MULTILINE_BINARY_OPERATION", "ALIGN_MULTILINE_ARRAY_INITIALIZER_EXPRESSION",
                                   "ALIGN_MULTILINE_EXTENDS_LIST", "METHOD_CALL_CHAIN_WRAP", "ALIGN_MULTILINE_CHAINED_METHODS",
                                   "FOR_STATEMENT_WRAP", "FOR_STATEMENT_LPAREN_ON_NEXT_LINE", "FOR_STATEMENT_RPAREN_ON_NEXT_LINE",
                                   "BINARY_OPERATION_WRAP", "BINARY_OPERATION_SIGN_ON_NEXT_LINE",
                                   "TERNARY_OPERATION_WRAP",
                                   "TERNARY_OPERATION_SIGNS_ON_NEXT_LINE", "ARRAY_INITIALIZER_WRAP",
                                   "ARRAY_INITIALIZER_LBRACE_ON_NEXT_LINE", "ARRAY_INITIALIZER_RBRACE_ON_NEXT_LINE",
                                   "ASSIGNMENT_WRAP", "PLACE_ASSIGNMENT_SIGN_ON_NEXT_LINE",
                                   "PARENTHESES_EXPRESSION_LPAREN_WRAP", "PARENTHESES_EXPRESSION_RPAREN_WRAP",
                                   "ALIGN_MULTILINE_TERNARY_OPERATION", "MODIFIER_LIST_WRAP", "KEEP_SIMPLE_METHODS_IN_ONE_LINE",
                                   "SPECIAL_ELSE_IF_TREATMENT", "ALIGN_GROUP_FIELD_DECLARATIONS", "INDENT_BREAK_FROM_CASE");

      // PHP array literals use parentheses, so the brace labels mention '(' and ')'.
      consumer.renameStandardOption("ARRAY_INITIALIZER_LBRACE_ON_NEXT_LINE", "New line after '('");
      consumer.renameStandardOption("ARRAY_INITIALIZER_RBRACE_ON_NEXT_LINE", "Place ')' on new line");

      // Both if-parenthesis options go into the if-statement group and are anchored before
      // IF_BRACE_FORCE. Since both use the same anchor, they end up together ahead of the
      // force-braces choice.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "IF_LPAREN_ON_NEXT_LINE", "New line after '('", CodeStyleSettingsCustomizable.WRAPPING_IF_STATEMENT,
                                CodeStyleSettingsCustomizable.OptionAnchor.BEFORE, "IF_BRACE_FORCE");
      consumer.showCustomOption(PhpCodeStyleSettings.class, "IF_RPAREN_ON_NEXT_LINE", "Place ')' on new line", CodeStyleSettingsCustomizable.WRAPPING_IF_STATEMENT,
                                CodeStyleSettingsCustomizable.OptionAnchor.BEFORE, "IF_BRACE_FORCE");
      // Method, lambda and parameter labels are renamed to PHP's function, closure and call
      // wording.
      consumer.renameStandardOption("METHOD_BRACE_STYLE", "In function declaration");
      consumer.renameStandardOption("LAMBDA_BRACE_STYLE", "In closure declaration");
      consumer.renameStandardOption("METHOD_PARAMETERS_WRAP", "Function declaration parameters");
      consumer.renameStandardOption("CALL_PARAMETERS_WRAP", "Function/constructor call arguments");

      // The trailing Object array pairs option labels with stored values. Reusing the platform's
      // brace placement arrays gives anonymous classes the same choices and stored ints as
      // CLASS_BRACE_STYLE, next to which this option is anchored.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "ANONYMOUS_BRACE_STYLE", "In anonymous class declaration",
                                CodeStyleSettingsCustomizable.WRAPPING_BRACES, CodeStyleSettingsCustomizable.OptionAnchor.AFTER,
                                "CLASS_BRACE_STYLE",
                                new Object[] {
                                  CodeStyleSettingsCustomizable.BRACE_PLACEMENT_OPTIONS, CodeStyleSettingsCustomizable.BRACE_PLACEMENT_VALUES
                                });

      // Explicit label/value pairs: "As is" stores 0, "Always" stores 1 and "Never" stores 2. The
      // two arrays match by index, so reordering either one changes what saved settings mean.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "PLACE_PARENS_FOR_CONSTRUCTOR", "Place '()' for constructor",
                                CodeStyleSettingsCustomizable.WRAPPING_METHOD_ARGUMENTS_WRAPPING,
                                new Object[] {
                                  new String[]{"As is", "Always", "Never"}, new int[]{0, 1, 2}
                                });
      // PHP's foreach shares the for-statement wrap option, so the label names both.
      consumer.renameStandardOption("FOR_STATEMENT_WRAP", "for()/foreach() statements");
      // Sits in the method-parameters group.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "KEEP_RPAREN_AND_LBRACE_ON_ONE_LINE", "Keep ')' and '{' on one line",
                                CodeStyleSettingsCustomizable.WRAPPING_METHOD_PARAMETERS);
      // Alignment options for assignments and constants go into the assignment and field-groups
      // groups.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "ALIGN_ASSIGNMENTS",
                                "Align consecutive assignments", CodeStyleSettingsCustomizable.WRAPPING_ASSIGNMENT);
      consumer.showCustomOption(PhpCodeStyleSettings.class, "ALIGN_CLASS_CONSTANTS", "Align constants",
                                CodeStyleSettingsCustomizable.WRAPPING_FIELDS_VARIABLES_GROUPS);
      // PHP class fields are called properties, hence the new label.
      consumer.renameStandardOption("ALIGN_GROUP_FIELD_DECLARATIONS", "Align properties in columns");

      // Renames a whole group rather than a single option, since the group now holds both
      // properties and constants.
      consumer.renameStandardOption(CodeStyleSettingsCustomizable.WRAPPING_FIELDS_VARIABLES_GROUPS, "Class field/constant groups");
      // Sits in the call-chain group; the wrapping sample's
      // $foo->one(...)->two(...)->three(...)->four() chain exercises it.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "MULTILINE_CHAINED_CALLS_SEMICOLON_ON_NEW_LINE", "Place ';' on new line",
                                CodeStyleSettingsCustomizable.WRAPPING_CALL_CHAIN);
      // Anchored after the array alignment option, so key-value alignment is listed directly below
      // it. The sample's array with keys 0, 123 and 25 shows the effect.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "ALIGN_KEY_VALUE_PAIRS", "Align key-value pairs",
                                CodeStyleSettingsCustomizable.WRAPPING_ARRAY_INITIALIZER, CodeStyleSettingsCustomizable.OptionAnchor.AFTER,
                                "ALIGN_MULTILINE_ARRAY_INITIALIZER_EXPRESSION");

      // The group is given as a plain title string rather than a platform group constant. The same
      // pattern is used for the opening tag option below.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "RETURN_TYPE_ON_NEW_LINE", "Return type on new line",
                                "Function return type");
      consumer.showCustomOption(PhpCodeStyleSettings.class, "ALIGN_INLINE_COMMENTS", "Align inline comments",
                                CodeStyleSettingsCustomizable.WRAPPING_COMMENTS);
      consumer.showCustomOption(PhpCodeStyleSettings.class, "NEW_LINE_AFTER_PHP_OPENING_TAG", "New line after '<?php' tag",
                                "PHP opening tag");

      // Only two brace placements are offered: the first label stores 1 and the second stores 2.
      // The labels come from ApplicationBundle so they match the wording of the platform's other
      // brace options. The option is anchored before the class brace style.
      consumer.showCustomOption(PhpCodeStyleSettings.class, "NAMESPACE_BRACE_STYLE", "In namespace", CodeStyleSettingsCustomizable.WRAPPING_BRACES,
                                CodeStyleSettingsCustomizable.OptionAnchor.BEFORE, "CLASS_BRACE_STYLE",
                                new Object[] {
                                  new String[]{ApplicationBundle.message("wrapping.brace.placement.end.of.line"),
                                               ApplicationBundle.message("wrapping.brace.placement.next.line")}, new int[]{1, 2}
                                });

      // The group argument is null, and the choices and their stored values are the platform's
      // wrap option arrays, as for other wrap settings.
      consumer.showCustomOption(PhpCodeStyleSettings.class,
                                "GROUP_USE_WRAP", "Group use", null,
                                new Object[]{CodeStyleSettingsCustomizable.WRAP_OPTIONS, CodeStyleSettingsCustomizable.WRAP_VALUES});
    }
    else if (settingsType == SettingsType.COMMENTER_SETTINGS) {
      // Each call adds one comment option to the Commenter tab; the two could also be passed in a
      // single call.
      consumer.showStandardOptions("LINE_COMMENT_AT_FIRST_COLUMN");
      consumer.showStandardOptions("LINE_COMMENT_ADD_SPACE");
    }
  }

  /**
   * Sets PHP's initial values before any user or preset changes. Example:
   * BLANK_LINES_AFTER_PACKAGE starts at 0 here, while the PSR1/PSR2 preset below raises it to 1.
   */
  @Override
  protected void customizeDefaults(@NotNull CommonCodeStyleSettings commonSettings,
                                   @NotNull CommonCodeStyleSettings.IndentOptions indentOptions) {
    // Class and function braces default to the next line, and else-if special handling starts off.
    commonSettings.CLASS_BRACE_STYLE = CommonCodeStyleSettings.NEXT_LINE;
    commonSettings.METHOD_BRACE_STYLE = CommonCodeStyleSettings.NEXT_LINE;
    commonSettings.SPECIAL_ELSE_IF_TREATMENT = false;
    // Casts default to no following space, giving (int)$z in the spacing sample.
    commonSettings.SPACE_AFTER_TYPE_CAST = false;
    // One blank line before the namespace, none after, and none forced between properties.
    commonSettings.BLANK_LINES_BEFORE_PACKAGE = 1;
    commonSettings.BLANK_LINES_AFTER_PACKAGE = 0;
    commonSettings.BLANK_LINES_AROUND_FIELD = 0;
    // The continuation indent of 4 is what the split return in the indent sample receives.
    indentOptions.CONTINUATION_INDENT_SIZE = 4;
  }

  /**
   * A selectable predefined style. The base class supplies the plumbing, and apply below writes
   * the PSR-1/PSR-2 values.
   */
  public static class PSR1PSR2CodeStyle extends PhpPredefinedCodeStyleBase {

    /**
     * Lets a subclass or caller register the same values under another display name.
     */
    public PSR1PSR2CodeStyle(@NotNull String name) {
      super(name);
    }

    /**
     * Default display name shown in the predefined style list.
     */
    public PSR1PSR2CodeStyle() {
      super("PSR1/PSR2");
    }

    /**
     * Changes the settings object passed in. The base apply runs first, so every assignment below
     * overrides whatever it set. Moving the super call after these lines would let the base values
     * win.
     */
    @Override
    public void apply(CodeStyleSettings settings) {
      super.apply(settings);
      // Common options are read for the preset's language. The indent options further down are
      // fetched through the PHP file type instead.
      CommonCodeStyleSettings commonSettings = settings.getCommonSettings(getLanguage());
      // Forces braces on every do-while, for, if and while body, even single-statement ones like
      // if (true) $x = 10 in the wrapping sample.
      commonSettings.DOWHILE_BRACE_FORCE = CommonCodeStyleSettings.FORCE_BRACES_ALWAYS;
      commonSettings.FOR_BRACE_FORCE = CommonCodeStyleSettings.FORCE_BRACES_ALWAYS;
      commonSettings.IF_BRACE_FORCE = CommonCodeStyleSettings.FORCE_BRACES_ALWAYS;
      commonSettings.WHILE_BRACE_FORCE = CommonCodeStyleSettings.FORCE_BRACES_ALWAYS;
      // Classes and functions open their brace on the next line, while all other blocks open on
      // the same line.
      commonSettings.CLASS_BRACE_STYLE = CommonCodeStyleSettings.NEXT_LINE;
      commonSettings.METHOD_BRACE_STYLE = CommonCodeStyleSettings.NEXT_LINE;
      commonSettings.BRACE_STYLE = CommonCodeStyleSettings.END_OF_LINE;
      // Differs from customizeDefaults, which leaves 0 blank lines after the namespace.
      commonSettings.BLANK_LINES_AFTER_PACKAGE = 1;

      // Sets a 4-space indent and disables tab characters.
      CommonCodeStyleSettings.IndentOptions indentOptions = settings.getIndentOptions(PhpFileType.INSTANCE);
      indentOptions.INDENT_SIZE = 4;
      indentOptions.USE_TAB_CHARACTER = false;

      // Control keywords get a space before '(', while function declarations and calls get none:
      // if (...) but foo(...).
      commonSettings.SPACE_BEFORE_IF_PARENTHESES = true;
      commonSettings.SPACE_BEFORE_WHILE_PARENTHESES = true;
      commonSettings.SPACE_BEFORE_FOR_PARENTHESES = true;
      commonSettings.SPACE_BEFORE_TRY_PARENTHESES = true;
      commonSettings.SPACE_BEFORE_SWITCH_PARENTHESES = true;
      commonSettings.SPACE_BEFORE_CATCH_PARENTHESES = true;
      commonSettings.SPACE_BEFORE_METHOD_PARENTHESES = false;
      commonSettings.SPACE_BEFORE_METHOD_CALL_PARENTHESES = false;

      // Disables padding inside the parentheses of control statements.
      commonSettings.SPACE_WITHIN_IF_PARENTHESES = false;
      commonSettings.SPACE_WITHIN_WHILE_PARENTHESES = false;
      commonSettings.SPACE_WITHIN_FOR_PARENTHESES = false;
      commonSettings.SPACE_WITHIN_TRY_PARENTHESES = false;
      commonSettings.SPACE_WITHIN_SWITCH_PARENTHESES = false;
      commonSettings.SPACE_WITHIN_CATCH_PARENTHESES = false;

      // Puts a space before '{' for control blocks.
      commonSettings.SPACE_BEFORE_IF_LBRACE = true;
      commonSettings.SPACE_BEFORE_WHILE_LBRACE = true;
      commonSettings.SPACE_BEFORE_ELSE_LBRACE = true;
      commonSettings.SPACE_BEFORE_FOR_LBRACE = true;
      commonSettings.SPACE_BEFORE_DO_LBRACE = true;
      commonSettings.SPACE_BEFORE_SWITCH_LBRACE = true;

      // else, while (in do-while) and catch stay on the closing-brace line, as in "} else {".
      commonSettings.ELSE_ON_NEW_LINE = false;
      commonSettings.SPACE_BEFORE_COMMA = false;

      // The raw value 5 goes into the same int field that CALL_PARAMETERS_WRAP below fills from a
      // named constant. The paren placement lines that follow put '(' and ')' of multi-line
      // parameter lists on their own lines.
      commonSettings.METHOD_PARAMETERS_WRAP = 5;
      commonSettings.ALIGN_MULTILINE_PARAMETERS = false;
      commonSettings.METHOD_PARAMETERS_LPAREN_ON_NEXT_LINE = true;
      commonSettings.METHOD_PARAMETERS_RPAREN_ON_NEXT_LINE = true;

      // Disables padding in array parentheses and after casts, and disables spacing around unary
      // operators.
      commonSettings.SPACE_WITHIN_ARRAY_INITIALIZER_BRACES = false;
      commonSettings.SPACE_AFTER_TYPE_CAST = false;
      commonSettings.SPACE_AROUND_UNARY_OPERATOR = false;

      commonSettings.SPACE_WITHIN_PARENTHESES = false;
      // Call arguments wrap only when needed and are not aligned; their parentheses stay on the
      // call's lines.
      commonSettings.CALL_PARAMETERS_WRAP = CommonCodeStyleSettings.WRAP_AS_NEEDED;
      commonSettings.ALIGN_MULTILINE_PARAMETERS_IN_CALLS = false;
      commonSettings.CALL_PARAMETERS_LPAREN_ON_NEXT_LINE = false;
      commonSettings.CALL_PARAMETERS_RPAREN_ON_NEXT_LINE = false;
      commonSettings.SPACE_WITHIN_METHOD_PARENTHESES = false;
      commonSettings.SPACE_WITHIN_METHOD_CALL_PARENTHESES = false;
      // case labels are indented inside switch.
      commonSettings.INDENT_CASE_FROM_SWITCH = true;
      commonSettings.WHILE_ON_NEW_LINE = false;
      commonSettings.CATCH_ON_NEW_LINE = false;
      // Array initializers get the same raw wrap value and paren placement as function parameters
      // above.
      commonSettings.ARRAY_INITIALIZER_WRAP = 5;
      commonSettings.ARRAY_INITIALIZER_LBRACE_ON_NEXT_LINE = true;
      commonSettings.ARRAY_INITIALIZER_RBRACE_ON_NEXT_LINE = true;

      // PHP-specific settings are fetched from the same settings object. Both the upper-case and
      // lower-case flags are written, so the result for true, false and null doesn't depend on
      // their earlier values.
      PhpCodeStyleSettings phpSettings = settings.getCustomSettings(PhpCodeStyleSettings.class);
      phpSettings.UPPER_CASE_BOOLEAN_CONST = false;
      phpSettings.UPPER_CASE_NULL_CONST = false;
      phpSettings.LOWER_CASE_BOOLEAN_CONST = true;
      phpSettings.LOWER_CASE_NULL_CONST = true;
      // Keeps ') {' together when parameters wrap. Closures get a space before '(' and arrow
      // functions don't: function () versus fn().
      phpSettings.KEEP_RPAREN_AND_LBRACE_ON_ONE_LINE = true;
      phpSettings.SPACE_BEFORE_CLOSURE_LEFT_PARENTHESIS = true;
      phpSettings.SPACE_BEFORE_SHORT_CLOSURE_LEFT_PARENTHESIS = false;
      // Sets the PHP-specific else-if style field to COMBINE.
      phpSettings.ELSE_IF_STYLE = PhpCodeStyleSettings.ElseIfStyle.COMBINE;
    }
  }

  /**
   * A new editor is returned on each call, so no editor state is shared between dialogs.
   */
  public IndentOptionsEditor getIndentOptionsEditor() {
    return new PhpSmartIndentOptionsEditor();
  }

  /**
   * The wrapping preview uses a 40-column margin so the long lines in the wrapping sample visibly
   * wrap. Every other tab gets the platform's normal margin from super.
   */
  @Override
  public int getRightMargin(@NotNull SettingsType settingsType) {
    if (settingsType == SettingsType.WRAPPING_AND_BRACES_SETTINGS) {
      return 40;
    }
    return super.getRightMargin(settingsType);
  }
}
