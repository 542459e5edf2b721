/*
 * Runnable that, while the fragment is attached, smoothly scrolls the detail view so a given child
 * sits at the screen's vertical middle, then calls a further fragment routine.
 */
package jp.norrato.product.otama.item;

import android.graphics.Point;
import android.view.Display;
import android.view.View;

final class ItemDetailFragment$21 implements Runnable {
   final ItemDetailFragment this$0;
   final View val$view;
   final View val$body;

   ItemDetailFragment$21(ItemDetailFragment fragment, View view, View body) {
      this.this$0 = fragment;
      this.val$view = view;
      this.val$body = body;
   }

   @Override
   public void run() {
      if(this.this$0.getActivity() != null && this.this$0.getView() != null) {
         // A fragment helper takes the view and body and returns offsets; the second entry is used
         // as the vertical position.
         int[] offsets = ItemDetailFragment.access$6000(this.this$0, this.val$view, this.val$body);
         Display dis = this.this$0.getActivity().getWindowManager().getDefaultDisplay();
         Point size = new Point();
         dis.getSize(size);
         // This is the display height in pixels; for example, an offset of 1500 on a 1920 px
         // display scrolls to 1500 - 960 = 540.
         int height = size.y;
         // bring the view to the vertical middle of the screen
         this.this$0.detailScroll.smoothScrollTo(0, offsets[1] - height / 2);
         ItemDetailFragment.access$7400(this.this$0);
      }

   }
}
