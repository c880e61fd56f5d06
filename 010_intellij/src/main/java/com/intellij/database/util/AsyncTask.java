package com.intellij.database.util;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executor;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A result to come, over a CompletableFuture.
 */
public final class AsyncTask<T> {
  private final CompletableFuture<T> myFuture;

  private AsyncTask(@NotNull CompletableFuture<T> future) {
    myFuture = future;
  }

  public static <T> @NotNull AsyncTask<T> completed(@Nullable T value) {
    return new AsyncTask<>(CompletableFuture.completedFuture(value));
  }

  /** The function applied to the result once it is there: on the given executor, or (null) where the result completes. */
  public <R> @NotNull AsyncTask<R> apply(@Nullable Executor executor, @NotNull Function<? super T, ? extends R> function) {
    return new AsyncTask<>(executor == null ? myFuture.thenApply(function) : myFuture.thenApplyAsync(function, executor));
  }

  public @NotNull CompletionStage<T> unwrap() {
    return myFuture;
  }
}
