/*
 * Runnable that opens the comment screen for the fragment's current item and referrer, pushing it
 * onto the back stack with no tag.
 */
package jp.norrato.product.otama.item;

final class ItemDetailFragment$10 implements Runnable {
   final ItemDetailFragment this$0;

   ItemDetailFragment$10(ItemDetailFragment fragment) {
      this.this$0 = fragment;
   }

   @Override
   public void run() {
      this.this$0.pushFragmentWithStack(ItemCommentFragment.newInstance(this.this$0.item, this.this$0.referrer), true, (String)null);
   }
}
