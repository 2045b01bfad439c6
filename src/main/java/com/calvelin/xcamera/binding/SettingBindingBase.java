/*
 * Declares the contact and settings screen binding: final references to its eighteen views plus
 * two bindable variables, a ContactUsActions handler and a ContactUsViewModel state. The
 * constructor only stores the views it is given. SettingBindingImpl finds those views, fills the
 * bindable variables through its setters, and decides which views get click listeners or text.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.setting.ContactUsViewModel;
import com.calvelin.xcamera.ui.setting.ContactUsActions;

public abstract class SettingBindingBase extends ViewDataBinding {
   public final AppCompatImageView aivCall;
   public final AppCompatTextView allConnectText;
   public final RelativeLayout rlConnect;
   public final AppCompatImageView aivBackIcon;
   public final TextView currentVersion;
   public final AppCompatTextView feedback;
   public final ImageView ivDivider;
   public final ImageView ivDivider2;
   public final ImageView ivDivider3;
   public final RelativeLayout layoutClickA;
   public final AppCompatImageView questionnaireIcon;
   public final TextView questionnaireTxt;
   public final RelativeLayout rlBrowserSettingTop;
   /**
    * mSettingHandler and mSettingState stay null until the subclass setters run, and
    * SettingBindingImpl checks the handler for null before each call.
    */
   @Bindable
   protected ContactUsActions mSettingHandler;
   public final RelativeLayout settingTitle;
   public final RelativeLayout rlClick4;
   @Bindable
   protected ContactUsViewModel mSettingState;
   public final AppCompatImageView weChatImg;
   public final RelativeLayout weChatLayout;
   public final AppCompatImageView weKnowImg;

   /**
    * The parameters follow neither the field order nor the layout order: rlConnect comes after
    * questionnaireTxt, and weChatLayout is last, after weKnowImg. Many parameters share a type, so
    * swapping two of them still compiles but stores the wrong view in each field.
    */
   protected SettingBindingBase(Object bindingComponent, View root, int localFieldCount, AppCompatImageView aivCall, AppCompatTextView allConnectText, AppCompatImageView aivBackIcon, TextView currentVersion, AppCompatTextView feedback, ImageView ivDivider, ImageView ivDivider2, ImageView ivDivider3, RelativeLayout layoutClickA, AppCompatImageView questionnaireIcon, TextView questionnaireTxt, RelativeLayout rlConnect, RelativeLayout rlBrowserSettingTop, RelativeLayout settingTitle, AppCompatImageView weChatImg, RelativeLayout rlClick4, AppCompatImageView weKnowImg, RelativeLayout weChatLayout) {
      super(bindingComponent, root, localFieldCount);
      this.aivCall = aivCall;
      this.allConnectText = allConnectText;
      this.aivBackIcon = aivBackIcon;
      this.currentVersion = currentVersion;
      this.feedback = feedback;
      this.ivDivider = ivDivider;
      this.ivDivider2 = ivDivider2;
      this.ivDivider3 = ivDivider3;
      this.layoutClickA = layoutClickA;
      this.questionnaireIcon = questionnaireIcon;
      this.questionnaireTxt = questionnaireTxt;
      this.rlConnect = rlConnect;
      this.rlBrowserSettingTop = rlBrowserSettingTop;
      this.settingTitle = settingTitle;
      this.weChatImg = weChatImg;
      this.rlClick4 = rlClick4;
      this.weKnowImg = weKnowImg;
      this.weChatLayout = weChatLayout;
   }
}
