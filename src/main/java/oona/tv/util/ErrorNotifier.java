/*
 * Posts an error StatusEvent, titled with the given message and named "error", on the default
 * EventBus.
 */
package oona.tv.util;

import org.greenrobot.eventbus.EventBus;

import oona.tv.event.StatusEvent;

public class ErrorNotifier {

    public void sendError(String errorMessage) {
        StatusEvent event = new StatusEvent(0);
        event.setTitle(errorMessage);
        event.setName("error");
        EventBus.getDefault().post(event);
    }

}
