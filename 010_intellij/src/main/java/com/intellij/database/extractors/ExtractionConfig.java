package com.intellij.database.extractors;

/**
 * How a dump extracts rows. Rows are extracted as SQL INSERT statements, the one way the dump has, so there is
 * nothing to choose yet.
 */
public final class ExtractionConfig {
}
