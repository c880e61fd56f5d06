package com.jetbrains.php.tools.quality.messDetector;

import com.jetbrains.php.tools.quality.QualityToolLocalConfiguration;

/**
 * The local setup of PHP Mess Detector.
 */
public class MessDetectorConfiguration extends QualityToolLocalConfiguration {
}
