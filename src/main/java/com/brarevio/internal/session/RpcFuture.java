/*
 * Pairs one outgoing RpcMessage with its reply. The constructor registers an observer on the
 * dispatcher and then sends the request, and the observer completes this future with a result or
 * an error when a message with the same rpcId arrives. The observer is unregistered on completion,
 * or at finalization if no reply ever came.
 */
package com.brarevio.internal.session;

import com.brarevio.internal.util.AsyncResult;
import com.brarevio.v4.errors.SdkException;

public class RpcFuture extends AsyncResult<RpcMessage, SdkException> {

	private final RpcMessage request;
	private final RpcDispatcher dispatcher;
	private RpcDispatcher.ResponseObserver observer;

	public RpcFuture(RpcMessage request, RpcDispatcher dispatcher) {
		this.request = request;
		this.dispatcher = dispatcher;

        // Set up the observer.
		this.observer = new RpcDispatcher.ResponseObserver() {
			@Override
			public boolean handle(RpcMessage response, SdkException error) {
				if (response == null || !response.rpcId.equals(request.rpcId)) {
					// Not the matching JSON-RPC.
					return false;
				} else if (error != null) {
					// Processing error.
					synchronized (RpcFuture.this) {
						if (RpcFuture.this.observer != null) {
							dispatcher.unregisterObserver(RpcFuture.this.observer);
						}
						RpcFuture.this.observer = null;
					}
					setError(error);
					// Returning true stops dispatchResponse from offering the message to later
					// observers.
					return true;
				} else if (response.isResponse()) {
					// Processing a response.
					setResult(response);
					return true;
				}

				// Other request
				return false;
			}
		};

		// Registered before sending so that a reply arriving immediately is not missed.
		dispatcher.registerObserver(this.observer);
		dispatcher.send(this.request);
	}

	@Override
	public synchronized void setResult(RpcMessage result) {
		if (this.observer != null) {
			this.dispatcher.unregisterObserver(this.observer);
		}
		this.observer = null;
		super.setResult(result);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		RpcDispatcher.ResponseObserver temp = this.observer;
		if (temp != null) {
			this.dispatcher.unregisterObserver(temp);
		}
		this.observer = null;
	}
}
