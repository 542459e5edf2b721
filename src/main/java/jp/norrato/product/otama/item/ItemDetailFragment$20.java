/*
 * Runnable that scrolls the detail view back to its top, only while the fragment still has a view.
 */
package jp.norrato.product.otama.item;

final class ItemDetailFragment$20 implements Runnable {
   final ItemDetailFragment this$0;

   ItemDetailFragment$20(ItemDetailFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void run() {
      if(this.this$0.getView() != null) {
         // 33 is View.FOCUS_UP: scroll back to the top
         this.this$0.detailScroll.fullScroll(33);
      }

   }
}
