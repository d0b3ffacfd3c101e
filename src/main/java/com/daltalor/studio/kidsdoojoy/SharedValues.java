package com.daltalor.studio.kidsdoojoy;

/** The app's values shared between screens. */
public final class SharedValues {
	/** Number of columns of the painting grid. */
	public static int galleryColumns;
}
