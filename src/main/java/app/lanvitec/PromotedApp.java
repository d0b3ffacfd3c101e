/*
 * An immutable value: every field is set once in the constructor and then read directly.
 */
package app.lanvitec;

/** A promoted app: id, short name, package, icon drawable and poster drawable (0 for none). */
public final class PromotedApp {
	public final int id;
	public final String name;
	public final String packageName;
	public final int icon;
	public final int poster;

	public PromotedApp(int id, String name, String packageName, int icon, int poster) {
		this.id = id;
		this.name = name;
		this.packageName = packageName;
		this.icon = icon;
		this.poster = poster;
	}
}
