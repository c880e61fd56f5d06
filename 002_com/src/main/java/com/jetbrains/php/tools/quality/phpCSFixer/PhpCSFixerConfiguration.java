package com.jetbrains.php.tools.quality.phpCSFixer;

import com.jetbrains.php.tools.quality.QualityToolLocalConfiguration;

/**
 * The local setup of PHP CS Fixer.
 */
public class PhpCSFixerConfiguration extends QualityToolLocalConfiguration {
}
