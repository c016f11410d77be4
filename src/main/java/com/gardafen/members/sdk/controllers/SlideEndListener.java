/*
 * Finishes an appended page's slide. When the animator ends, the rows are taken out of the
 * temporary container, the container is removed from the controller's contentLayout, and the rows
 * are inserted at the container's former index in their original order. Cancel, repeat and start
 * do nothing.
 */
package com.gardafen.members.sdk.controllers;

import android.animation.Animator;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

class SlideEndListener implements Animator.AnimatorListener {
   final RowLayoutListener layoutListener;

   SlideEndListener(RowLayoutListener layoutListener) {
      this.layoutListener = layoutListener;
   }

   @Override
   public void onAnimationCancel(Animator animator) {
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      // Move the animated rows out of the temporary container into the content layout.
      int index = this.layoutListener.controller.contentLayout.indexOfChild(this.layoutListener.layout);
      ArrayList views = new ArrayList();

      for(int i = 0; i < this.layoutListener.layout.getChildCount(); ++i) {
         views.add(this.layoutListener.layout.getChildAt(i));
      }

      // A view can have only one parent, so the children are detached here before being added to
      // contentLayout.
      this.layoutListener.layout.removeAllViews();
      this.layoutListener.controller.contentLayout.removeView(this.layoutListener.layout);
      Iterator iterator = views.iterator();

      while(iterator.hasNext()) {
         View view = (View)iterator.next();
         // Incrementing index keeps container order; e.g. a container at index 5 holding rows A, B
         // and C puts them at 5, 6 and 7.
         this.layoutListener.controller.contentLayout.addView(view, index);
         ++index;
      }

   }

   @Override
   public void onAnimationRepeat(Animator animator) {
   }

   @Override
   public void onAnimationStart(Animator animator) {
   }
}
