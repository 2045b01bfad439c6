/*
 * Abstract binding for a voice input layout. It exposes an input button, a state view and a text
 * view, plus a bindable clickTargetVisible flag that the subclass stores through
 * setClickTargetVisible and applies to a click target view.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.voice.VoiceInpuStateView;
import com.calvelin.xcamera.ui.voice.VoiceInputButtonView;
import com.calvelin.xcamera.ui.voice.VoiceTransformTextView;

public abstract class VoiceInputBinding extends ViewDataBinding {
   public final VoiceInputButtonView inputButton;
   public final VoiceInpuStateView stateView;
   public final VoiceTransformTextView transformTextView;
   /**
    * Boxed and possibly null; the subclass treats null as false, which hides the click target.
    */
   @Bindable
   protected Boolean clickTargetVisible;

   /**
    * The three voice views are fixed at construction.
    */
   protected VoiceInputBinding(Object bindingComponent, View root, int localFieldCount, VoiceInputButtonView inputButton, VoiceInpuStateView stateView, VoiceTransformTextView transformTextView) {
      super(bindingComponent, root, localFieldCount);
      this.inputButton = inputButton;
      this.stateView = stateView;
      this.transformTextView = transformTextView;
   }

   public abstract void setClickTargetVisible(Boolean clickTargetVisible);
}
