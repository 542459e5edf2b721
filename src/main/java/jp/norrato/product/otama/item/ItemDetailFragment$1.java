/*
 * Over-scroll listener that reloads the owning fragment whenever the user pulls past the top of
 * its scrolling content.
 */
package jp.norrato.product.otama.item;

import jp.norrato.product.otama.view.OnOverScrollListener;

final class ItemDetailFragment$1 implements OnOverScrollListener {
   final ItemDetailFragment this$0;

   ItemDetailFragment$1 (final ItemDetailFragment paramItemFragment) {
      super();
      this.this$0 = paramItemFragment;
   }

   @Override
   public void onOverScrolledTop() {
      // Each top over-scroll reloads both the deals and the item info.
      this.this$0.refreshDeals();
      this.this$0.loadItemInfo();
   }
}
