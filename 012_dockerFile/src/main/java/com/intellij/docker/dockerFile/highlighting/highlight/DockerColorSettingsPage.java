/*
 * Adds the Dockerfile entry to the editor's colour settings. ATTRS pairs each localized label with
 * a key from DockerSyntaxHighlighterColors, and those are the options the user can restyle. The
 * preview text is coloured by a new DockerSyntaxHighlighter. The variable tags in the demo text
 * are resolved through the extra tag map to the VARIABLE key.
 */
package com.intellij.docker.dockerFile.highlighting.highlight;

import com.intellij.docker.i18n.DockerBundle;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;

import icons.DockerIcons;

import java.util.Collections;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contains the highlighting descriptions and the demo code for Docker file syntax highlighter
 */
public class DockerColorSettingsPage implements ColorSettingsPage {

  /**
   * Each entry ties one label to one attribute key. A key left out of this array has no option on
   * this page, even if the highlighter uses it.
   */
  private static final AttributesDescriptor[] ATTRS = {
    new AttributesDescriptor(DockerBundle.getText("dockerfile.brackets"), DockerSyntaxHighlighterColors.BRACKETS),
    new AttributesDescriptor(DockerBundle.getText("dockerfile.comma"), DockerSyntaxHighlighterColors.COMMA),
    new AttributesDescriptor(DockerBundle.getText("dockerfile.comments"), DockerSyntaxHighlighterColors.COMMENTS),
    new AttributesDescriptor(DockerBundle.getText("dockerfile.dot"), DockerSyntaxHighlighterColors.DOT),
    new AttributesDescriptor(DockerBundle.getText("dockerfile.keyword"), DockerSyntaxHighlighterColors.KEYWORD),
    new AttributesDescriptor(DockerBundle.getText("dockerfile.number"), DockerSyntaxHighlighterColors.NUMBER),
    new AttributesDescriptor(DockerBundle.getText("dockerfile.parenths"), DockerSyntaxHighlighterColors.PARENTHS),
    new AttributesDescriptor(DockerBundle.getText("dockerfile.string"), DockerSyntaxHighlighterColors.STRING),
    new AttributesDescriptor(DockerBundle.getText("dockerfile.variable"), DockerSyntaxHighlighterColors.VARIABLE),
    };

  @Nullable
  public Icon getIcon() {
    // Icon shown beside the page in the settings tree.
    return DockerIcons.Docker;
  }

  @NotNull
  public SyntaxHighlighter getHighlighter() {
    // A fresh highlighter is built on each call, so no highlighting state is shared with the
    // editor.
    return new DockerSyntaxHighlighter();
  }

  /** Returns the demo code to display in the Colors and Fonts panel */
  @NotNull
  public String getDemoText() {
    // The sample touches a comment, commands, numbers, strings, brackets, dots and commas, so
    // every listed option has something to preview. Any tag name used here must also be a key in
    // the map returned below.
    return "# Dockerfile example\n" +
           "FROM scratch\n" +
           "MAINTAINER John Doe (J.D.) <jd@example.com>\n" +
           "ENV <variable>PORT_TO_EXPOSE</variable>=4242\n" +
           "RUN /bin/bash\n" +
           "RUN echo Scratch running ... > /dev/null\n" +
           "CMD [/usr/bin/zsh, -D]\n" +
           "CMD echo \"String....\"\n" +
           "EXPOSE $<variable>PORT_TO_EXPOSE</variable> 8080\n" +
           "VOLUME [/my_files]\n";
  }

  /** Returns the map containing the additional tags and their associated highlighting value */
  @Nullable
  public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
    // Only the variable tag is recognized. A new tag added to the demo text needs its own entry in
    // this immutable single-entry map.
    return Collections.singletonMap("variable", DockerSyntaxHighlighterColors.VARIABLE);
  }

  /** Returns the list of the display attributes */
  @NotNull
  public AttributesDescriptor[] getAttributeDescriptors() {
    // The shared static array itself is returned.
    return ATTRS;
  }

  /** Returns the list of the colors */
  @NotNull
  public ColorDescriptor[] getColorDescriptors() {
    // No plain colour options are offered, only the text attributes above.
    return ColorDescriptor.EMPTY_ARRAY;
  }

  /** Returns the display name of the settings page */
  @NotNull
  public String getDisplayName() {
    return "Dockerfile";
  }
}
