package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Reads PHP Mess Detector rule set files: XML whose root is a named ruleset element.
 */
public final class MessDetectorRulesetAnalyzer {
  private MessDetectorRulesetAnalyzer() {
  }

  /**
   * The rule set at the path; without a name where the file can't be read as one.
   */
  @NotNull
  public static RulesetDescriptor readRulesetFile(@NotNull String path, @Nullable VirtualFile file) {
    return new RulesetDescriptor(path, file == null ? null : getRulesetName(file));
  }

  /**
   * The name of the rule set in the file; null where it isn't one.
   */
  @Nullable
  static String getRulesetName(@NotNull VirtualFile file) {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.setXIncludeAware(false);
      factory.setExpandEntityReferences(false);
      Element root = factory.newDocumentBuilder()
        .parse(new ByteArrayInputStream(file.contentsToByteArray())).getDocumentElement();
      return "ruleset".equals(root.getTagName()) ? root.getAttribute("name") : null;
    }
    catch (IOException | SAXException | ParserConfigurationException e) {
      return null;
    }
  }
}
