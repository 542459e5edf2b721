/*
 * Image click listener that opens a full image screen for the clicked item at the clicked
 * position, added after a delay with no tag.
 */
package jp.norrato.product.otama.item;

import jp.norrato.product.otama.api.model.Item;

final class ItemDetailFragment$17 implements ItemImageClickListener {
   final ItemDetailFragment this$0;

   ItemDetailFragment$17(ItemDetailFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void onImageClick(Item item, int position) {
      ItemImageFragment f = ItemImageFragment.newInstance(item, position);
      this.this$0.addFragmentDelayed(f, (String)null);
   }
}
