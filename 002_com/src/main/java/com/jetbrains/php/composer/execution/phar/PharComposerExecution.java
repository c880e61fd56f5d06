/*
 * Runs Composer as "php <phar path> <arguments>" and saves the path as the pharPath attribute of a
 * "phar" element. load reads such an element back and returns null for an element with any other
 * name. The path may be null: isWellConfigured then reports the execution as not configured, and
 * toElement leaves the attribute out.
 */
package com.jetbrains.php.composer.execution.phar;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.composer.execution.ComposerExecution;

import java.io.File;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Composer run from a composer.phar by the PHP interpreter on the PATH.
 */
public class PharComposerExecution extends ComposerExecution {
  private static final Logger LOG = Logger.getInstance(PharComposerExecution.class);
  @NonNls private static final String ELEMENT_NAME = "phar";
  @NonNls private static final String PATH_ATTRIBUTE = "pharPath";
  @Nullable private final String myPharPath;

  public PharComposerExecution(@Nullable String pharPath) {
    myPharPath = pharPath;
  }

  @Override
  public boolean isWellConfigured(@NotNull Project project, boolean silent) {
    // Configured only when the path is set and names an existing regular file; a directory or a
    // missing file fails the check.
    boolean configured = myPharPath != null && new File(myPharPath).isFile();
    if (!configured && !silent) LOG.warn("composer.phar not found: " + myPharPath);
    return configured;
  }

  @NotNull
  @Override
  public GeneralCommandLine createCommandLine(@NotNull List<String> arguments) {
    // The arguments follow the phar path in order, e.g. ["update", "--no-ansi"] gives php <phar>
    // update --no-ansi.
    return new GeneralCommandLine("php", myPharPath).withParameters(arguments.toArray(new String[0]));
  }

  @NotNull
  @Override
  public Element toElement() {
    Element element = new Element(ELEMENT_NAME);
    if (myPharPath != null) element.setAttribute(PATH_ATTRIBUTE, myPharPath);
    return element;
  }

  @Nullable
  public static PharComposerExecution load(@NotNull Element element) {
    // An element saved without the attribute reads back as a null path, so saving and loading also
    // round-trips the unset case.
    return ELEMENT_NAME.equals(element.getName()) ? new PharComposerExecution(element.getAttributeValue(PATH_ATTRIBUTE)) : null;
  }
}
