/*
 * Checks that the Dockerfile colour settings page lists nine keys under their labels. It also
 * checks that the demo text shows every listed key at least once, either through a tag or through
 * the highlighter's own colouring.
 */
package com.intellij.docker.dockerFile.highlighting.highlight;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.colors.ColorSettingsPage;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;

class DockerColorSettingsPageTest {
  @Test
  void listsEveryKeyWithItsLabelAndTheDemoShowsThemAll() {
    ColorSettingsPage page = ExtensionPointName.<ColorSettingsPage>create("com.intellij.colorSettingsPage")
      .findExtensionOrFail(DockerColorSettingsPage.class);
    assertEquals(List.of("Brackets BRACKETS", "Comma COMMA", "Comments COMMENTS", "Dot DOT", "Keyword KEYWORD", "Number NUMBER",
                         "Parentheses PARENTHS", "String STRING", "Variable VARIABLE"),
                 Arrays.stream(page.getAttributeDescriptors()).map(d -> d.getDisplayName() + " " + name(d.getKey())).toList());

    // What the host does with the demo: takes the tagged spans out for their keys, and highlights the rest.
    Map<String, TextAttributesKey> tags = page.getAdditionalHighlightingTagToDescriptorMap();
    // The backreference makes a tag close only with its own name, and the reluctant .*? stops each
    // span at its first closing tag.
    Matcher tagged = Pattern.compile("<(\\w+)>(.*?)</\\1>").matcher(page.getDemoText());
    TreeSet<String> shown = new TreeSet<>();
    List<String> spans = new ArrayList<>();
    StringBuilder text = new StringBuilder();
    while (tagged.find()) {
      shown.add(name(tags.get(tagged.group(1))));
      spans.add(tagged.group(2));
      // $2 keeps the span's inner text and drops the tags, so the highlighter later sees plain
      // Dockerfile text.
      tagged.appendReplacement(text, "$2");
    }
    tagged.appendTail(text);
    assertEquals(List.of("PORT_TO_EXPOSE", "PORT_TO_EXPOSE"), spans);
    for (String token : DockerSyntaxHighlighterTest.colouredTokens(page.getHighlighter(), text.toString())) {
      shown.add(token.substring(0, token.indexOf(' ')));
    }
    // Compared as sets, so order and repeats do not matter, but a listed key that is never shown,
    // or a shown key that is never listed, fails.
    assertEquals(new TreeSet<>(Arrays.stream(page.getAttributeDescriptors()).map(d -> name(d.getKey())).toList()), shown);
  }

  private static String name(TextAttributesKey key) {
    // DOCKERFILE_PARENTHS becomes PARENTHS once the 11-character prefix is cut off.
    return key.getExternalName().substring("DOCKERFILE_".length());
  }
}
