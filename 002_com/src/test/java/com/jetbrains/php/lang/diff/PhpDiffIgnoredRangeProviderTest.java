/*
 * Checks the PHP provider of text ranges that a diff may ignore. It must be registered, accept
 * only PHP files, and describe itself as ignoring imports and formatting. A sample class is split
 * into ranges: the ranges with visible text must be exactly the two namespace use lines, so the
 * trait use and the closure's use clause stay compared.
 */
package com.jetbrains.php.lang.diff;

import com.intellij.diff.lang.DiffIgnoredRangeProvider;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.TextRange;
import com.jetbrains.php.lang.PhpFileType;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PhpDiffIgnoredRangeProviderTest {
  @Test
  void ignoresWhitespaceAndNamespaceImportsButNotTraitOrClosureUses() {
    Project project = ProjectManager.getInstance().getDefaultProject();
    DiffIgnoredRangeProvider provider = DiffIgnoredRangeProvider.EP_NAME.findExtensionOrFail(PhpDiffIgnoredRangeProvider.class);
    assertTrue(provider.accepts(project, () -> PhpFileType.INSTANCE));
    assertFalse(provider.accepts(project, () -> PlainTextFileType.INSTANCE));
    assertEquals("Ignore imports and formatting", provider.getDescription());

    String text = """
      <?php
      namespace App;
      use App\\Base\\Model;
      use App\\Util\\Str as S;
      class User extends Model {
          use HasName;
          function f($x) { return function () use ($x) { return $x; }; }
      }
      """;
    List<TextRange> ranges = provider.getIgnoredRanges(project, text, () -> PhpFileType.INSTANCE);
    assertEquals(List.of("use App\\Base\\Model;", "use App\\Util\\Str as S;"),
                 ranges.stream().map(range -> range.substring(text)).filter(s -> !s.isBlank()).toList());
    // The sample has eight line breaks, one ending each line. The breaks inside blank ranges must
    // also sum to eight, so none may fall in compared text.
    assertEquals(text.chars().filter(c -> c == '\n').count(),
                 ranges.stream().map(range -> range.substring(text)).filter(String::isBlank).mapToLong(s -> s.chars().filter(c -> c == '\n').count()).sum(),
                 "every line break is in an ignored range");
  }
}
