/*
 * Runnable that pushes a report screen for the current item onto the back stack, tagged with the
 * owning fragment's tag.
 */
package jp.norrato.product.otama.item;

final class ItemDetailFragment$13 implements Runnable {
   final ItemDetailFragment this$0;

   ItemDetailFragment$13(ItemDetailFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void run() {
      this.this$0.pushFragmentWithStack(ReportFragment.newInstance(this.this$0.item), true, this.this$0.getTag());
   }
}
