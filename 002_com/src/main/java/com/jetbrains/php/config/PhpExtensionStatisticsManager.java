package com.jetbrains.php.config;

import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How widely the functions, classes and constants of PHP extensions are used: how often they are invoked, and by how
 * many Composer packages. The figures come from the data file {@value #DATA_FILE} beside the PHP support, one element a
 * line: its fully qualified name, the invocations and the Composer usages, separated by spaces. An element that isn't
 * there has no statistics.
 */
public class PhpExtensionStatisticsManager {
  public static final String DATA_FILE = "/phpExtensionStatistics.txt";
  private final Map<String, UsageStatistics> myStatistics = new HashMap<>();

  public PhpExtensionStatisticsManager() {
    try (InputStream stream = PhpExtensionStatisticsManager.class.getResourceAsStream(DATA_FILE)) {
      if (stream == null) return;
      new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).lines().forEach(line -> {
        List<String> parts = StringUtil.split(line, " ");
        if (parts.size() == 3) {
          myStatistics.put(parts.get(0), new UsageStatistics(Integer.parseInt(parts.get(1)), Integer.parseInt(parts.get(2))));
        }
      });
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Nullable
  public UsageStatistics getUsageStatistics(@NotNull PhpNamedElement element) {
    return myStatistics.get(element.getFQN());
  }

  public static final class UsageStatistics {
    private final int myInvocations;
    private final int myComposerUsages;

    UsageStatistics(int invocations, int composerUsages) {
      myInvocations = invocations;
      myComposerUsages = composerUsages;
    }

    public int getInvocations() {
      return myInvocations;
    }

    public int getComposerUsages() {
      return myComposerUsages;
    }
  }
}
