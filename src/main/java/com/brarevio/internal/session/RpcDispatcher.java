package com.brarevio.internal.session;

import android.database.Observable;

import java.util.ArrayList;
import java.util.Iterator;

import com.brarevio.v4.errors.SdkException;

/**
 * IPC class to send requests and notify when a reference matches a response.
 */
public abstract class RpcDispatcher extends Observable<RpcDispatcher.ResponseObserver> {

	public RpcFuture createFuture(RpcMessage request) {
		return new RpcFuture(request, this);
	}

	public abstract String getUserAgent();

	/**
	 * Observers are offered the response in registration order. Delivery stops at the first one
	 * that returns true.
	 */
	protected void dispatchResponse(
			RpcMessage response, SdkException error) {
		// Notify the listeners.
		// Iterate over a copy so observers can unregister while being notified.
		ArrayList<ResponseObserver> observersCopy;
		synchronized(mObservers) {
			// The copy is taken under the observable's lock, so registrations made during delivery
			// do not affect this pass.
			observersCopy = new ArrayList<>(mObservers);
		}
		Iterator<ResponseObserver> it = observersCopy.iterator();
		while(it.hasNext() && !(it.next()).handle(response, error));
	}

	public abstract void shutdown();
	public abstract void send(RpcMessage message);

	public interface ResponseObserver {

		/**
		 * A response was received, or null if no message was received.
		 * @param response The response message or null.
		 * @param error The encountered problem or null.
		 * @return Returns true if the response was matched with a previously-sent message.
		 */
		boolean handle(RpcMessage response, SdkException error);
	}
}
