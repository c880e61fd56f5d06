// Stand-in for the host IDE's notifications topic: a notification posted on the bus is shown (here, written to the log).
package com.intellij.notification;

public interface Notifications {
  final class Bus {
    private Bus() {
    }

    public static void notify(Notification notification) {
      notification.notify(null);
    }
  }
}
