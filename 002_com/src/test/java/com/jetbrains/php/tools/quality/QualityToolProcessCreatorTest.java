/*
 * Checks that runToolProcess stops a tool that outlives its configured timeout and marks the run
 * as failed. It builds annotator info for a PHPCS configuration whose tool path is a shell. The
 * message processor turns every output line into internal error text. The shell is then run with a
 * command that prints one line and sleeps for 30 seconds.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.tools.quality.phpcs.PhpCSBlackList;
import com.jetbrains.php.tools.quality.phpcs.PhpCSConfiguration;
import com.jetbrains.php.tools.quality.phpcs.PhpCSValidationInspection;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.tools.quality.QualityToolTestProject.*;
import static org.junit.jupiter.api.Assertions.*;

class QualityToolProcessCreatorTest {
  @Test
  void aToolThatRunsLongerThanItsTimeoutIsStoppedAndItsRunCountsAsFailed(@TempDir Path dir) throws Exception {
    Project project = open(dir, "a.php", "<?php\n");
    PhpCSConfiguration configuration = new PhpCSConfiguration();
    configuration.setToolPath("/bin/sh");
    // This timeout has to end the run well inside the 10-second bound checked below, because the
    // child would otherwise sleep for 30 seconds.
    configuration.setTimeout(300);
    QualityToolAnnotatorInfo info = new QualityToolAnnotatorInfo(psiFile(project, "a.php"), new PhpCSValidationInspection(), project, configuration, false);
    // Every line the tool prints, such as "started", is recorded as internal error text, trimmed
    // of its newline.
    QualityToolMessageProcessor processor = new QualityToolMessageProcessor(info) {
      @Override
      public void parseLine(@NotNull String line) {
        addInternalErrorText(line.trim());
      }
    };

    long start = System.currentTimeMillis();
    // With exec, sleep replaces the shell, so the process that gets stopped is the sleeping one
    // itself and not a parent shell waiting on it.
    QualityToolProcessCreator.runToolProcess(info, PhpCSBlackList.getInstance(project), processor, dir.toString(),
                                             PhpSdkFileTransfer.getSdkFileTransfer(null), List.of("-c", "echo started; exec sleep 30"));
    // A return well under the 30-second sleep shows that the process was stopped and not waited
    // for to its end.
    assertTrue(System.currentTimeMillis() - start < 10_000);
    assertTrue(processor.isFatalError());
  }
}
