package com.intellij.database.util;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;
import java.util.function.Function;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A result to come, over a CompletableFuture. Each step runs in a named frame, which keeps the data attached to it for
 * diagnostics; the steps that follow a task run in its frame.
 */
public final class AsyncTask<T> {
  /**
   * Runs a step off the event dispatch thread: where it is handed on, or on a pooled thread when that is the dispatch thread.
   */
  public static final Executor NON_EDT = command -> {
    if (SwingUtilities.isEventDispatchThread()) ForkJoinPool.commonPool().execute(command);
    else command.run();
  };

  private static final ThreadLocal<Frame> ourCurrentFrame = new ThreadLocal<>();

  private final CompletableFuture<T> myFuture;
  private final Frame myFrame;

  private AsyncTask(@NotNull CompletableFuture<T> future, @NotNull Frame frame) {
    myFuture = future;
    myFrame = frame;
  }

  public static <T> @NotNull AsyncTask<T> completed(@Nullable T value) {
    return new AsyncTask<>(CompletableFuture.completedFuture(value), Frame.currentOrAnonymous());
  }

  public static <T> @NotNull AsyncTask<T> exceptional(@NotNull Throwable error) {
    return new AsyncTask<>(CompletableFuture.failedFuture(error), Frame.currentOrAnonymous());
  }

  /**
   * A frame for a step of the current frame's work.
   */
  public static @NotNull Frame frame(@NotNull String name) {
    return new Frame(name, ourCurrentFrame.get());
  }

  /**
   * The frame whose step runs in this thread; it is an error to ask outside of one.
   */
  public static @NotNull Frame currentFrame() {
    Frame frame = ourCurrentFrame.get();
    if (frame == null) throw new IllegalStateException("No task frame runs in this thread");
    return frame;
  }

  /**
   * The function applied to the result once it is there: on the given executor, or (null) where the result completes.
   */
  public <R> @NotNull AsyncTask<R> apply(@Nullable Executor executor, @NotNull Function<? super T, ? extends R> function) {
    Function<T, CompletableFuture<R>> next = value -> myFrame.start(() -> completed(function.apply(value)));
    return new AsyncTask<>(executor == null ? myFuture.thenCompose(next) : myFuture.thenComposeAsync(next, executor), myFrame);
  }

  /**
   * The task that the function starts from the result once it is there, run in this task's frame.
   */
  public <R> @NotNull AsyncTask<R> applyAsync(@Nullable Executor executor, @NotNull Function<? super T, AsyncTask<R>> function) {
    Function<T, CompletableFuture<R>> next = value -> myFrame.start(() -> function.apply(value));
    return new AsyncTask<>(executor == null ? myFuture.thenCompose(next) : myFuture.thenComposeAsync(next, executor), myFrame);
  }

  public @NotNull CompletionStage<T> unwrap() {
    return myFuture;
  }

  /**
   * A named step of asynchronous work, within the frame that started it, and the data attached to it.
   */
  public static final class Frame {
    private final String myName;
    private final Frame myParent;
    private final List<Object> myData = new CopyOnWriteArrayList<>();

    private Frame(@NotNull String name, @Nullable Frame parent) {
      myName = name;
      myParent = parent;
    }

    /**
     * A frame of its own, within no other.
     */
    public static @NotNull Frame create(@NotNull String name) {
      return new Frame(name, null);
    }

    public static @NotNull Frame currentOrAnonymous() {
      Frame frame = ourCurrentFrame.get();
      return frame != null ? frame : create("anonymous");
    }

    public @NotNull Frame withFrameData(@NotNull Object data) {
      attachFrameData(data);
      return this;
    }

    public void attachFrameData(@NotNull Object data) {
      myData.add(data);
    }

    /**
     * The task that the computation starts, run in this frame: on the executor, or (null) here and now.
     */
    public <R> @NotNull AsyncTask<R> computeAsync(@Nullable Executor executor, @NotNull Callable<AsyncTask<R>> computation) {
      CompletableFuture<R> future = executor == null ? start(computation)
                                                     : CompletableFuture.supplyAsync(() -> start(computation), executor).thenCompose(f -> f);
      return new AsyncTask<>(future, this);
    }

    public <R> @NotNull AsyncTask<R> compute(@Nullable Executor executor, @NotNull Callable<R> computation) {
      return computeAsync(executor, () -> completed(computation.call()));
    }

    /**
     * The stage as a task of this frame.
     */
    public <R> @NotNull AsyncTask<R> wrap(@NotNull CompletionStage<R> stage) {
      return new AsyncTask<>(stage.toCompletableFuture(), this);
    }

    private <R> @NotNull CompletableFuture<R> start(@NotNull Callable<AsyncTask<R>> computation) {
      Frame previous = ourCurrentFrame.get();
      ourCurrentFrame.set(this);
      try {
        return computation.call().myFuture;
      }
      catch (Throwable e) {
        return CompletableFuture.failedFuture(e);
      }
      finally {
        ourCurrentFrame.set(previous);
      }
    }

    /**
     * The frames from the outermost to this one, with their data.
     */
    @Override
    public String toString() {
      return (myParent == null ? "" : myParent + " > ") + myName + (myData.isEmpty() ? "" : " " + myData);
    }
  }
}
