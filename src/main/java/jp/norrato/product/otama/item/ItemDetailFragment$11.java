/*
 * Runnable that triggers the owning fragment's buy request each time it is run.
 */
package jp.norrato.product.otama.item;

final class ItemDetailFragment$11 implements Runnable {
   final ItemDetailFragment this$0;

   ItemDetailFragment$11(ItemDetailFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void run() {
      this.this$0.requestBuy();
   }
}
