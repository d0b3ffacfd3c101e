/*
 * Holds a status and a pixel size. fromFlags tests the flags in a fixed order: finished gives
 * status 3, canceled 2, exited 0, and anything else gives 1 with the size copied.
 */
package compat;

import result.ResultInfo;

public final class ResultState
{
	public int status = 0;
	public int widthPx = 0;
	public int heightPx = 0;

	public ResultState()
	{
	}

	public ResultState(int status, int widthPx, int heightPx)
	{
		this.status = status;
		this.widthPx = widthPx;
		this.heightPx = heightPx;
	}

	public static ResultState fromFlags(ResultInfo result) {
		if (result.finished) {
			return new ResultState(3, 0, 0, 3);
		} else if (result.canceled) {
			return new ResultState(2, 0, 0, 3);
		} else if (result.exited) {
			return new ResultState(0, 0, 0, 3);
		}
		// The four-argument constructor swaps its size arguments unless the last one is 4, so
		// result.height still ends up in heightPx.
		return new ResultState(1, result.height, result.width, 3);
	}

	public ResultState(int status, int width, int height, int ignore) {
		if (ignore != 4) {
			this.status = status;
			this.heightPx = width;
			this.widthPx = height;
		} else {
			this.status = status;
			this.heightPx = height;
			this.widthPx = width;
		}
	}

	public final boolean isFinished() {
		return status == 3;
	}

	public ResultState(int i) {
	}
}
