/*
 * The path is stored as given, with no extension added.
 */
package pattern;

/** A tile texture asset, as its path without the ".djs" extension. */
public final class TileEntry {
	public final String path;

	public TileEntry(String path) {
		this.path = path;
	}
}
