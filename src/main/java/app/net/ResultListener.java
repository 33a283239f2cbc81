package app.net;

/**
 * NetRequest callbacks. onSuccess gets either the result handler or the raw result.
 */
@Deprecated
public interface ResultListener {
	public void onSuccess(Object content);
	public void onStart();
	public void onError();
}
