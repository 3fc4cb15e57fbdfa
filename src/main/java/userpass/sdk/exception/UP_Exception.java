package userpass.sdk.exception;

/**
 * A result code of the user service with its message text (see UP_ExceptionHelper).
 */
public class UP_Exception extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	public UP_Exception(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
