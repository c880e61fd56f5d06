// Stand-in for the host IDE's settings page of a project's modules: a page that shows something of each module.
package com.intellij.application.options;

import com.intellij.openapi.options.Configurable;

public abstract class ModuleAwareProjectConfigurable implements Configurable {
}
