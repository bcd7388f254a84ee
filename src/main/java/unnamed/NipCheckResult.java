package unnamed;

/** A NIP checked: whether it was given as a Polish NIP (a) and whether its check digit is right (c). */
public class NipCheckResult {
	public final boolean a;
	public final boolean c;

	NipCheckResult(boolean a, boolean c) {
		this.a = a;
		this.c = c;
	}
}
