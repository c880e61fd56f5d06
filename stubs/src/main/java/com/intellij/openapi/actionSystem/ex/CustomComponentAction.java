// Stand-in for the host IDE's marker of an action that a toolbar shows as a component of its own.
package com.intellij.openapi.actionSystem.ex;

public interface CustomComponentAction {
}
