package com.jetbrains.php.phpunit.coverage;

/**
 * Brings the code coverage that a run on an interpreter collects to the IDE; each kind of remote interpreter has its own.
 * No coverage is collected, so it has no members.
 */
public abstract class PhpCoverageResultManager {
}
