/*
 * Wraps its owning PictureUploadRequest as the Identifiable that the request hands to
 * CountingEntity.
 */
package jp.norrato.product.otama.api;

import jp.norrato.android.http.Identifiable;

final class PictureUploadListener implements Identifiable {
	final PictureUploadRequest owner;

	PictureUploadListener(PictureUploadRequest owner) {
		this.owner = owner;
	}

}
