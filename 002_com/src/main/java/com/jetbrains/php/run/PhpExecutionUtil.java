package com.jetbrains.php.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.filters.AbstractFileHyperlinkFilter;
import com.intellij.execution.filters.FileHyperlinkRawData;
import com.intellij.execution.filters.Filter;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.util.pathmapper.PhpPathMapper;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers of running PHP: the console filters of its messages and the bundled helper scripts.
 */
public final class PhpExecutionUtil {
  /**
   * Where the helper scripts of the PHP support lie on its class path.
   */
  public static final String HELPERS_PATH = "/helpers/php/";
  /**
   * A file position in a PHP message: "in /app/a.php on line 12" or "/app/a.php:12".
   */
  private static final Pattern FILE_POSITION = Pattern.compile("(?:in (\\S+\\.\\w+) on line (\\d+))|((?:[A-Za-z]:)?[/\\\\]\\S*\\.\\w+):(\\d+)");

  private PhpExecutionUtil() {
  }

  /**
   * Filters that link the file positions of PHP's messages to the project's files, through the path mapper.
   */
  public static Filter @NotNull [] getConsoleMessageFilters(@NotNull Project project, @NotNull PhpPathMapper pathMapper) {
    return new Filter[]{new AbstractFileHyperlinkFilter(project, null) {
      @Override
      public List<FileHyperlinkRawData> parse(String line) {
        List<FileHyperlinkRawData> result = new ArrayList<>();
        Matcher matcher = FILE_POSITION.matcher(line);
        while (matcher.find()) {
          int group = matcher.group(1) != null ? 1 : 3;
          String path = pathMapper.getLocalPath(matcher.group(group));
          int lineNumber = Integer.parseInt(matcher.group(group + 1)) - 1;
          result.add(new FileHyperlinkRawData(path, lineNumber, 0, matcher.start(group), matcher.end(group + 1)));
        }
        return result;
      }
    }};
  }

  /**
   * A helper script bundled with the PHP support, under {@link #HELPERS_PATH}.
   */
  @NotNull
  public static File getHelperScriptFile(@NotNull String scriptName) throws ExecutionException {
    URL url = PhpExecutionUtil.class.getResource(HELPERS_PATH + scriptName);
    if (url == null || !"file".equals(url.getProtocol())) {
      throw new ExecutionException("No PHP helper script " + scriptName);
    }
    try {
      return new File(url.toURI());
    }
    catch (URISyntaxException e) {
      throw new ExecutionException(e);
    }
  }
}
