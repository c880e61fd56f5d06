/*
 * Drives the PHP code style settings provider through every settings page type with a recording
 * page object, then checks what each page asked to show. Anchors and renamed options must name
 * standard options shown on the same page. Each custom option must name a public field of
 * PhpCodeStyleSettings whose default is among its listed choices. Each page's code sample must
 * start with an open tag. The second test reads PHP defaults from fresh settings and then applies
 * the registered PSR1/PSR2 predefined style to them.
 */
package com.jetbrains.php.lang.formatter.ui;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsCustomizable;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider.SettingsType;
import com.intellij.psi.codeStyle.PredefinedCodeStyle;
import com.jetbrains.php.lang.PhpFileType;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.formatter.PhpCodeStyleSettings;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PhpLanguageCodeStyleSettingsProviderTest {
  /** Keeps what a settings page is told to show, as the page would read each custom field. */
  private static final class Page implements CodeStyleSettingsCustomizable {
    /**
     * Names given to showStandardOptions, in call order; the anchor, rename and move checks look
     * names up here.
     */
    final List<String> standard = new ArrayList<>();
    /**
     * Field names of custom options; their sizes are summed over all pages and compared with a
     * fixed count.
     */
    final List<String> custom = new ArrayList<>();
    /**
     * Anchor field names of those custom options that gave one, checked after customizeSettings
     * against the standard names of the same page.
     */
    final List<String> anchors = new ArrayList<>();
    /**
     * Renamed standard option names, checked after customizeSettings against this page's standard
     * names.
     */
    final List<String> renamed = new ArrayList<>();

    @Override
    public void showStandardOptions(String... optionNames) {
      standard.addAll(List.of(optionNames));
    }

    @Override
    public void showCustomOption(Class<? extends CustomCodeStyleSettings> settingsClass, String fieldName, String title, String groupName,
                                 OptionAnchor anchor, String anchorFieldName, Object... options) {
      custom.add(fieldName);
      if (anchorFieldName != null) anchors.add(anchorFieldName);
      try {
        // getField finds public fields only, so a custom option backed by a missing or non-public
        // field ends in the fail below; the default is read from a freshly built
        // PhpCodeStyleSettings.
        Object value = settingsClass.getField(fieldName).get(new PhpCodeStyleSettings(new CodeStyleSettings()));
        // When choices are given, options[0] holds the labels and options[1] the matching int
        // values; for labels {"A", "B"} and values {0, 1}, a default of 1 passes and 2 fails.
        if (options.length > 0) {
          int[] values = (int[])options[1];
          assertEquals(((String[])options[0]).length, values.length, fieldName);
          assertTrue(Arrays.stream(values).anyMatch(v -> v == (Integer)value), fieldName + " = " + value + " is no choice");
        }
      }
      catch (ReflectiveOperationException e) {
        fail("no field " + fieldName, e);
      }
    }

    @Override
    public void renameStandardOption(String fieldName, String newTitle) {
      renamed.add(fieldName);
    }

    @Override
    public void moveStandardOption(String fieldName, String newGroup) {
      // The move is checked as it happens, so the option must already have been shown by an
      // earlier showStandardOptions call on this page.
      assertTrue(standard.contains(fieldName), fieldName);
    }
  }

  @Test
  void listsEachPagesOptionsWithFieldsDefaultsAndSamples() {
    LanguageCodeStyleSettingsProvider provider = LanguageCodeStyleSettingsProvider.forLanguage(PhpLanguage.INSTANCE);
    assertInstanceOf(PhpLanguageCodeStyleSettingsProvider.class, provider);
    int customOptions = 0;
    for (SettingsType type : SettingsType.values()) {
      // A new page per type keeps one page's standard names from satisfying another page's anchors
      // and renames.
      Page page = new Page();
      provider.customizeSettings(page, type);
      assertTrue(page.standard.containsAll(page.anchors), type + " anchors " + page.anchors);
      for (String renamed : page.renamed) {
        // The variables entry of the wrapping groups may be renamed without having been shown as a
        // standard option.
        assertTrue(page.standard.contains(renamed) || renamed.equals(CodeStyleSettingsCustomizable.WRAPPING_FIELDS_VARIABLES_GROUPS), renamed);
      }
      customOptions += page.custom.size();
      assertTrue(provider.getCodeSample(type).startsWith("<?php\n"), type.name());
    }
    // Total of custom options over all page types; adding or dropping one changes this count.
    assertEquals(33, customOptions);
    assertTrue(provider.getCodeSample(SettingsType.BLANK_LINES_SETTINGS).contains("use Acme\\Foo;"));
    assertEquals(40, provider.getRightMargin(SettingsType.WRAPPING_AND_BRACES_SETTINGS));
    assertInstanceOf(PhpSmartIndentOptionsEditor.class, provider.getIndentOptionsEditor());
  }

  @Test
  void phpDefaultsAndThePsrStyleReachAProjectsSettings() {
    CodeStyleSettings settings = new CodeStyleSettings();
    CommonCodeStyleSettings common = settings.getCommonSettings(PhpLanguage.INSTANCE);
    // A fresh CodeStyleSettings already carries the PHP defaults: class braces on the next line,
    // no blank line after the package statement and a continuation indent of 4.
    assertEquals(CommonCodeStyleSettings.NEXT_LINE, common.CLASS_BRACE_STYLE);
    assertEquals(0, common.BLANK_LINES_AFTER_PACKAGE);
    assertEquals(4, settings.getIndentOptions(PhpFileType.INSTANCE).CONTINUATION_INDENT_SIZE);

    PredefinedCodeStyle psr = ExtensionPointName.<PredefinedCodeStyle>create("com.intellij.predefinedCodeStyle")
      .findExtensionOrFail(PhpLanguageCodeStyleSettingsProvider.PSR1PSR2CodeStyle.class);
    assertEquals("PSR1/PSR2", psr.getName());
    // common was fetched before apply and still shows the new values below, so the style writes
    // into the existing common settings object.
    psr.apply(settings);
    assertEquals(1, common.BLANK_LINES_AFTER_PACKAGE);
    assertEquals(CommonCodeStyleSettings.FORCE_BRACES_ALWAYS, common.IF_BRACE_FORCE);
    PhpCodeStyleSettings php = settings.getCustomSettings(PhpCodeStyleSettings.class);
    // After the style, booleans and null are written in lower case and the upper-case boolean
    // option is off.
    assertTrue(php.LOWER_CASE_BOOLEAN_CONST && php.LOWER_CASE_NULL_CONST && !php.UPPER_CASE_BOOLEAN_CONST);
    assertEquals(PhpCodeStyleSettings.ElseIfStyle.COMBINE, php.ELSE_IF_STYLE);
  }
}
