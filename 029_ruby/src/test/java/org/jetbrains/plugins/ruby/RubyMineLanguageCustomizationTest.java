/*
 * Checks that the customization plugin registers one class and that the IDE's language
 * customization service is the RubyMine one. Its primary language list is empty at first and holds
 * a Ruby language once one has been constructed.
 */
package org.jetbrains.plugins.ruby;

import com.intellij.ide.plugins.PluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.lang.IdeLanguageCustomization;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class RubyMineLanguageCustomizationTest {
  @Test
  void descriptorRegistersTheCustomizationAndItAnswersTheRubyLanguage() {
    PluginDescriptor plugin = PluginManagerCore.getPlugin("org.jetbrains.plugins.ruby.customization");
    assertNotNull(plugin);
    assertEquals(1, plugin.createRegisteredClasses());

    IdeLanguageCustomization customization = ApplicationManager.getApplication().getService(IdeLanguageCustomization.class);
    assertInstanceOf(RubyMineLanguageCustomization.class, customization);
    assertEquals(List.of(), customization.getPrimaryIdeLanguages());

    // The list is read again after a Language with id "ruby" is constructed, so the customization
    // evaluates it on each call rather than once.
    Language ruby = new Language("ruby") { };
    assertEquals(List.of(ruby), customization.getPrimaryIdeLanguages());
  }
}
