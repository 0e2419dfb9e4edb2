package database;

import android.database.AbstractWindowedCursor;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 用来包装 {@link android.database.CrossProcessCursor} 接口的实现.
 */
@annotations.KeepApi
public class WindowedCursorWrapper extends CursorWrapper implements CrossProcessCursor {
	/**
	 * This holds the innermost AbstractWindowedCursor found in the constructor. All window calls
	 * go to it, not to the outer wrapper.
	 */
	private AbstractWindowedCursor windowedCursor;

	/**
	 * 完成给定 windowedCursor的对象.
	 *
	 * @param windowedCursor 包装的 {@link Cursor}
	 *
	 * @throws IllegalArgumentException 如果cursor没有完整的类型
	 * {@link android.database.AbstractWindowedCursor}可以抛出异常
	 */
	@annotations.KeepApi
	public WindowedCursorWrapper(@NonNull Cursor windowedCursor) {
		super(windowedCursor);

		// 尝试获取实现 AbstractWindowedCursor的类型
		// 最多解开 MAX_CURSOR_INTERNAL_DEPTH_LIMIT 层包装
		// 如果最终得到的cursor 不是 AbstractWindowedCursor
		// 此时给抛出异常
		final int MAX_CURSOR_INTERNAL_DEPTH_LIMIT = 10;

		Cursor cursor = windowedCursor;
		int depth = 0;

		// At most 10 CursorWrapper layers are unwrapped. A deeper chain stops at the tenth and
		// must then pass the type check.
		while (depth < MAX_CURSOR_INTERNAL_DEPTH_LIMIT
				&& cursor instanceof CursorWrapper) {
			cursor = ((CursorWrapper) cursor).getWrappedCursor();
			++depth;
		}

		// Anything that is not an AbstractWindowedCursor is rejected here, including a wrapper
		// still left at the depth limit.
		if (!(cursor instanceof AbstractWindowedCursor)) {
			throw new IllegalArgumentException(
					"Unknown type: " + cursor.getClass().getName());
		}

		this.windowedCursor = (AbstractWindowedCursor) cursor;
	}

	/**
	 * 从包装的cursor中设置新的 cursor window
	 *
	 * @param window 用来设置的新的cursor window
	 */
	@annotations.KeepApi
	public void setWindow(@Nullable CursorWindow window) {
		this.windowedCursor.setWindow(window);
	}

	/**
	 * 从包装 cursor中填充给定的 window
	 */
	@annotations.KeepApi
	@Override
	public void fillWindow(int position, @NonNull CursorWindow window) {
		this.windowedCursor.fillWindow(position, window);
	}

	/**
	 * 返回包装cursor的cursor window.
	 *
	 * @return 没有则返回 {@code null}
	 */
	@annotations.KeepApi
	@Nullable
	@Override
	public CursorWindow getWindow() {
		return this.windowedCursor.getWindow();
	}

	/**
	 * Moves go straight to the inner cursor so it handles the position change itself. The method
	 * is final so subclasses cannot bypass this.
	 */
	@Override
	public final boolean onMove(int oldPosition, int newPosition) {
		return this.windowedCursor.onMove(oldPosition, newPosition);
	}

	/**
	 * 重写{@link CursorWrapper#getWrappedCursor()},返回被包装的 AbstractWindowedCursor
	 */
	@Override
	@NonNull
	public final Cursor getWrappedCursor() {
		// This returns the innermost cursor, not the one passed in, so callers skip any wrappers
		// in between.
		return this.windowedCursor;
	}
}
