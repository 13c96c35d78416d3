/*
 * Holds a title supplied to the constructor and an enabled flag set through a chainable setter.
 */
package oona.tv.event;

public class RequestBuilder {
	private boolean enabled;
	private String title;

	public RequestBuilder(String title) {
		this.title = title;
	}

	public RequestBuilder setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this ;
	}
	
}
