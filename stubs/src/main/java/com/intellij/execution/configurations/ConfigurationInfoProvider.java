// Stand-in for the host IDE's configuration info provider: what a runner's settings are made for.
package com.intellij.execution.configurations;

public interface ConfigurationInfoProvider {
}
