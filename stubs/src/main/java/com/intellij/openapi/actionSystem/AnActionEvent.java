// Stand-in for the host IDE's action event: the event an action is performed with.
package com.intellij.openapi.actionSystem;

public class AnActionEvent {
}
