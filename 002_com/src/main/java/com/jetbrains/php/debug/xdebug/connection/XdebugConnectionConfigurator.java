package com.jetbrains.php.debug.xdebug.connection;

import com.jetbrains.php.debug.xdebug.dbgp.DbgpUtil;
import com.jetbrains.php.debug.xdebug.dbgp.messages.DbgpInputMessage;
import com.jetbrains.php.debug.xdebug.dbgp.messages.DbgpRequest;
import com.jetbrains.php.debug.xdebug.dbgp.messages.ErrorResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.FeatureSetRequest;
import com.jetbrains.php.debug.xdebug.handlers.DbgpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * Sets a new connection up before the session starts: how deep and how wide values are fetched, whether Xdebug reports
 * where it resolves breakpoints, and, for a connection the IDE did not start, the script's output copied to the IDE.
 */
final class XdebugConnectionConfigurator {
  private final List<DbgpRequest> myRequests = new ArrayList<>();

  private XdebugConnectionConfigurator() {
  }

  @NotNull
  static XdebugConnectionConfigurator create(boolean isExternalConnection, boolean withResolve) {
    XdebugConnectionConfigurator configurator = new XdebugConnectionConfigurator();
    configurator.myRequests.add(new FeatureSetRequest("max_depth", String.valueOf(DbgpUtil.DEFAULT_MAX_DEPTH)));
    configurator.myRequests.add(new FeatureSetRequest("max_children", String.valueOf(DbgpUtil.DEFAULT_MAX_CHILDREN)));
    if (withResolve) {
      configurator.myRequests.add(new FeatureSetRequest("resolved_breakpoints", DbgpUtil.TRUE));
    }
    if (isExternalConnection) {
      configurator.myRequests.add(new DbgpRequest("stdout", "-c", DbgpUtil.TRUE));
    }
    return configurator;
  }

  /**
   * Sends the settings; once Xdebug has answered them all, taken or not, runs onConfigured.
   */
  void configure(@NotNull XdebugConnection connection, @NotNull Runnable onConfigured) {
    AtomicInteger unanswered = new AtomicInteger(myRequests.size());
    for (DbgpRequest request : myRequests) {
      connection.send(request, new DbgpResponseHandler<>() {
        @Override
        public void onSuccessResponse(@NotNull DbgpInputMessage message) {
          answered();
        }

        @Override
        public void onErrorResponse(@NotNull ErrorResponse errorResponse) {
          super.onErrorResponse(errorResponse);
          answered();
        }

        private void answered() {
          if (unanswered.decrementAndGet() == 0) {
            onConfigured.run();
          }
        }
      });
    }
  }
}
