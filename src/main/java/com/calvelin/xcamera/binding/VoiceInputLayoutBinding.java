/*
 * Abstract binding holding the same three voice views and the same bindable clickTargetVisible
 * flag as VoiceInputBinding, but declaring no setter. The subclass adds setClickTargetVisible as a
 * plain public method.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.voice.VoiceInpuStateView;
import com.calvelin.xcamera.ui.voice.VoiceInputButtonView;
import com.calvelin.xcamera.ui.voice.VoiceTransformTextView;

public abstract class VoiceInputLayoutBinding extends ViewDataBinding {
   public final VoiceInputButtonView inputButton;
   public final VoiceInpuStateView stateView;
   public final VoiceTransformTextView transformTextView;
   /**
    * Written by the subclass setter and read during its binding pass; a null value counts as false
    * there.
    */
   @Bindable
   protected Boolean clickTargetVisible;

   /**
    * The three voice views are fixed at construction.
    */
   protected VoiceInputLayoutBinding(Object bindingComponent, View root, int localFieldCount, VoiceInputButtonView inputButton, VoiceInpuStateView stateView, VoiceTransformTextView transformTextView) {
      super(bindingComponent, root, localFieldCount);
      this.inputButton = inputButton;
      this.stateView = stateView;
      this.transformTextView = transformTextView;
   }
}
