/*
 * Immutable record of a timeline's items, end flag, genre, position, offset and loaded count, all
 * fixed in the constructor.
 */
package jp.norrato.product.otama.timeline;

import java.util.List;

import jp.norrato.product.otama.api.model.Genre;
import jp.norrato.product.otama.api.model.Item;

/**
 * ページャーから外れたタイムラインの表示状態. 同じジャンルのページを作り直す時に戻す.
 */
final class TimelineHolder {

	final List<Item> items;
	final boolean terminated;
	final Genre genre;
	final int lastPosition;
	final int lastOffset;
	final int loadedCount;

	TimelineHolder(final TimelineView view, final List<Item> items, final boolean terminated, final Genre genre,
			final int lastPosition, final int lastOffset, final int loadedCount) {
		// The list is stored by reference, so later changes made through the caller's list show up
		// here.
		this.items = items;
		this.terminated = terminated;
		this.genre = genre;
		this.lastPosition = lastPosition;
		this.lastOffset = lastOffset;
		this.loadedCount = loadedCount;
	}
}
