// Stand-in for the host IDE's action event: the context an action is performed in.
package com.intellij.openapi.actionSystem;

public class AnActionEvent {
}
