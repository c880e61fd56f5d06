package com.jetbrains.python.profiler

import com.intellij.openapi.project.Project
import java.nio.file.Files
import java.nio.file.Path

/**
 * A new file for the profiler's snapshot of a run (pstats format), in the snapshots folder of the temporary
 * directory, named after the project's directory and the time.
 */
fun generateSnapshotPath(project: Project): String {
  val folder = Files.createDirectories(Path.of(System.getProperty("java.io.tmpdir"), "python-profiler-snapshots"))
  val projectName = project.basePath?.let { Path.of(it).fileName?.toString() } ?: "project"
  return folder.resolve("$projectName-${System.currentTimeMillis()}.pstat").toString()
}
