// Stand-in for the host IDE's askpass script generator: the script sends its prompt to the IDE's callback server and prints the answer; no answer refuses the prompt.
package com.intellij.externalProcessAuthHelper;

public final class ScriptGeneratorImpl {
  String commandLine() {
    return """
      #!/bin/bash
      exec 3<>"/dev/tcp/127.0.0.1/$INTELLIJ_SSH_ASKPASS_PORT" || exit 1
      printf '%s\\n%s\\n' "$INTELLIJ_SSH_ASKPASS_HANDLER" "$*" >&3
      IFS= read -r answer <&3 || exit 1
      printf '%s\\n' "$answer"
      """;
  }
}
