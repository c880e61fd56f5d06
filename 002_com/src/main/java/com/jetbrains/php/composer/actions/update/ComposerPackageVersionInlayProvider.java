/*
 * Registers the Composer version hints for JSON editors. getCollectorFor returns a
 * ComposerPackageVersionInlayCollector only for a file that ComposerConfigUtils accepts as the
 * current composer.json, and null otherwise. The provider has no options: it uses NoSettings, an
 * empty panel and no preview text. It still appears in the hint settings under a fixed name and
 * key.
 */
package com.jetbrains.php.composer.actions.update;

import com.intellij.codeInsight.hints.ChangeListener;
import com.intellij.codeInsight.hints.ImmediateConfigurable;
import com.intellij.codeInsight.hints.InlayHintsCollector;
import com.intellij.codeInsight.hints.InlayHintsProvider;
import com.intellij.codeInsight.hints.InlayHintsSink;
import com.intellij.codeInsight.hints.NoSettings;
import com.intellij.codeInsight.hints.SettingsKey;
import com.intellij.json.JsonLanguage;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import com.jetbrains.php.composer.ComposerConfigUtils;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComposerPackageVersionInlayProvider implements InlayHintsProvider<NoSettings> {
  /**
   * Identifies this provider in the hint settings; getKey returns this same instance on every
   * call.
   */
  private static final SettingsKey<NoSettings> ourKey = new SettingsKey<>("composer.package.version.hints");

  @Nullable
  @Override
  public InlayHintsCollector getCollectorFor(@NotNull PsiFile file,
                                             @NotNull Editor editor,
                                             @NotNull NoSettings settings,
                                             @NotNull InlayHintsSink sink) {
    // Returning null means no collector runs, so files other than the current composer.json get no
    // version hints.
    if (!ComposerConfigUtils.belongsToCurrentComposerJson(file)) {
      return null;
    }
    // A new collector is made per request and bound to the given editor, whose presentation
    // factory draws the hints.
    return new ComposerPackageVersionInlayCollector(editor);
  }

  @NotNull
  @Override
  public NoSettings createSettings() {
    return new NoSettings();
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getName() {
    return "Composer packages versions";
  }

  @NotNull
  @Override
  public SettingsKey<NoSettings> getKey() {
    return ourKey;
  }

  @Nullable
  @Override
  public String getPreviewText() {
    // With no preview text, the settings page shows no sample for this provider.
    return null;
  }

  @NotNull
  @Override
  public ImmediateConfigurable createConfigurable(@NotNull NoSettings settings) {
    return new ImmediateConfigurable() {
      @NotNull
      @Override
      public JComponent createComponent(@NotNull ChangeListener listener) {
        // The panel is empty because NoSettings has nothing to edit.
        return new JPanel();
      }
    };
  }

  @Override
  public boolean isLanguageSupported(@NotNull Language language) {
    // This compares identity with the JSON language singleton, so any other Language instance, a
    // JSON dialect included, is not supported.
    return language == JsonLanguage.INSTANCE;
  }

  @Override
  public boolean isVisibleInSettings() {
    return true;
  }
}
