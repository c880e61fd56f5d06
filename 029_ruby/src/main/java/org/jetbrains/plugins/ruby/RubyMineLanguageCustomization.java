/*
 * Reports Ruby as the IDE's primary language by looking up the language registered under the id
 * "ruby".
 */
package org.jetbrains.plugins.ruby;

import com.intellij.lang.IdeLanguageCustomization;
import com.intellij.lang.Language;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RubyMineLanguageCustomization extends IdeLanguageCustomization {
  @Override
  public @NotNull List<Language> getPrimaryIdeLanguages() {
    // If no language is registered under "ruby", the lookup returns null and the list comes back
    // empty instead of holding null.
    List<Language> list = ContainerUtil.createMaybeSingletonList(Language.findLanguageByID("ruby"));
    return list;
  }
}
