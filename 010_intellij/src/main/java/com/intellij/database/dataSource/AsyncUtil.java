package com.intellij.database.dataSource;

import com.intellij.database.util.AsyncTask;

import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for the asynchronous steps of connecting.
 */
public final class AsyncUtil {
  private AsyncUtil() {
  }

  public static @NotNull Executor getNonEdtExecutor() {
    return AsyncTask.NON_EDT;
  }

  /**
   * The error that a future's wrappers (CompletionException, ExecutionException) hold; null when a wrapper holds none.
   */
  public static @Nullable Throwable unwrap(@Nullable Throwable error) {
    while (error instanceof CompletionException || error instanceof ExecutionException) error = error.getCause();
    return error;
  }
}
