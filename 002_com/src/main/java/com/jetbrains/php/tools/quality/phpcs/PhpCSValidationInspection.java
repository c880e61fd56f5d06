/*
 * Inspection holding the PHP_CodeSniffer options that the options panel edits and the message
 * processor reads, with the public fields as the persisted settings. Warnings are highlighted at a
 * severity looked up by name, falling back to the standard warning level. The checked extensions
 * come from the comma-separated EXTENSIONS string or, while that is still null, from the legacy
 * per-extension flags, which are folded into it on first use.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.CleanupLocalInspectionTool;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.text.CharFilter;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.profile.codeInspection.InspectionProfileManager;
import com.intellij.util.SmartList;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.tools.quality.QualityToolAnnotator;
import com.jetbrains.php.tools.quality.QualityToolValidationInspection;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class PhpCSValidationInspection extends QualityToolValidationInspection implements CleanupLocalInspectionTool {
  public static final String DISPLAY_NAME = "PHP_CodeSniffer Validation";

  public boolean IGNORE_WARNINGS = false;
  public String CODING_STANDARD = "PSR2";
  public String CUSTOM_RULESET_PATH = "";

  public String WARNING_HIGHLIGHT_LEVEL_NAME = HighlightSeverity.WARNING.myName;

  public boolean SHOW_SNIFF_NAMES = false;

  public boolean USE_INSTALLED_PATHS = false;
  public String INSTALLED_PATHS = "";

  // legacy extension filters, migrated into EXTENSIONS by transferOldSettings()
  public boolean CHECK_PHP = true;
  public boolean CHECK_INC = true;
  public boolean CHECK_JS = true;
  public boolean CHECK_CSS = true;
  // list of extensions separated by coma
  public String EXTENSIONS = null;

  @Override
  public String getToolName() {
    return "PHP_CodeSniffer";
  }

  @NotNull
  @Override
  protected QualityToolAnnotator getAnnotator() {
    return PhpCSAnnotatorProxy.INSTANCE;
  }

  @NotNull
  @Override
  public String[] getGroupPath() {
    return PhpInspection.GROUP_PATH_GENERAL;
  }

  @NotNull
  @Override
  public String getShortName() {
    return this.getClass().getSimpleName();
  }

  @Override
  public JComponent createOptionsPanel() {
    final PhpCSOptionsPanel phpCSOptionsPanel = new PhpCSOptionsPanel(this);
    phpCSOptionsPanel.init();

    return phpCSOptionsPanel.getOptionsPanel();
  }

  /**
   * Resolves the stored name through the severity registrar; if the name is unknown or has no
   * display level, WARNING is returned, so a name that no longer resolves still yields a level.
   */
  HighlightDisplayLevel getWarningLevel() {
    final HighlightSeverity severity = InspectionProfileManager.getInstance().getSeverityRegistrar().getSeverity(WARNING_HIGHLIGHT_LEVEL_NAME);
    if (severity != null) {
      HighlightDisplayLevel highlightDisplayLevel = HighlightDisplayLevel.find(severity);
      if (highlightDisplayLevel != null) {
        return highlightDisplayLevel;
      }
    }
    return HighlightDisplayLevel.WARNING;
  }

  void setWarningLevel(HighlightDisplayLevel errorLevel) {
    WARNING_HIGHLIGHT_LEVEL_NAME = errorLevel.getSeverity().myName;
  }

  /**
   * @return extensions joined with coma for phpcs
   */
  public String getExtensions() {
    // A null value triggers migration from the legacy flags; afterwards EXTENSIONS is non-null, so
    // the migration does not repeat unless the field is set back to null.
    if(EXTENSIONS == null) {
      transferOldSettings();
    }

    if(StringUtil.isEmpty(EXTENSIONS)) {
      return "";
    }

    // Whitespace is removed, so " php, inc " becomes --extensions=php,inc.
    return "--extensions=" + StringUtil.strip(EXTENSIONS, CharFilter.NOT_WHITESPACE_FILTER);
  }

  void transferOldSettings() {
    final List<String> extensions = new SmartList<String>();

    // The order is php, js, css, inc: with all four flags true EXTENSIONS becomes
    // "php,js,css,inc", and with all false it becomes empty, so getExtensions returns "".
    if(CHECK_PHP) extensions.add("php");
    if(CHECK_JS) extensions.add("js");
    if(CHECK_CSS) extensions.add("css");
    if(CHECK_INC) extensions.add("inc");

    EXTENSIONS = StringUtil.join(extensions, ",");
  }
}
