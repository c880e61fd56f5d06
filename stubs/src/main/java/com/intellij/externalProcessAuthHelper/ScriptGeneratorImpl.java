// Stand-in for the host IDE's askpass script generator: the script asks the IDE through its callback server, which this host lacks, so it refuses every prompt.
package com.intellij.externalProcessAuthHelper;

public final class ScriptGeneratorImpl {
  String commandLine() {
    return "#!/bin/sh\necho \"no prompt can be answered here: $*\" >&2\nexit 1\n";
  }
}
