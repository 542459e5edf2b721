/*
 * These are two shared, fixed Genre instances with the negative ids -1 and -2 and fixed labels.
 */
package jp.norrato.product.otama.util;

import jp.norrato.product.otama.api.model.Genre;

/**
 * プリセットのジャンル値.
 *
 */
public final class PresetGenres {
    public final static Genre allGenre = new Genre(-1L, "すべて");
    public final static Genre mailingListGenre = new Genre(-2L, "マイリスト");
}
