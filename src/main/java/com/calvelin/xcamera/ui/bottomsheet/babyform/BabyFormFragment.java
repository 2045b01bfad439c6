/*
 * Shows a bottom dialog that lists saved baby entries and lets the user pick, delete or add one.
 * When there are several entries, the list also holds a group-photo entry with id -1. The view
 * model loads the list into LiveData. The fragment layout and each row binding get the same
 * BabyFormListener, whose handlers edit that list in place, persist changes through BabyInfoDao
 * and push the chosen entry into PrefsStore via saveBabyForm. After a pick or a delete, an
 * EditActivity host redraws the watermark and a "key_watermark_update" flag is put into
 * DataStores. Dismissing the dialog also asks a WatermarkActionListener host to update its
 * watermark.
 */
package com.calvelin.xcamera.ui.bottomsheet.babyform;

import com.calvelin.android.framework.log.StoreLocator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.app.framework.store.DataStores;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.base.mvvm.fragment.BaseDialogFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.AbstractBabyInfoBinding;
import com.calvelin.xcamera.binding.BabyFormBaseBinding;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.room.dao.BabyInfoDao;
import com.calvelin.xcamera.room.entity.BabyInfoEntity;
import com.calvelin.xcamera.ui.WatermarkActionListener;
import com.calvelin.xcamera.ui.edit.EditActivity;
import com.calvelin.xcamera.ui.watermark.babywmedit.BabyWatermarkEditActivity;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.WatermarkBabyUtil;
import com.calvelin.xcamera.watermark.BabyWatermarkHelper;

import java.util.List;

import xhey.com.common.adapter.BaseBindingAdapter;

public class BabyFormFragment extends BaseDialogFragment<BabyFormBaseBinding, BabyFormViewModel> {
   private BabyFormAdapter formAdapter;
   /**
    * One listener shared by the layout and every row. Its handlers read the view model's current
    * list value and change it directly rather than publishing a new list.
    */
   private BabyFormListener formListener = new BabyFormListener() {
      @Override
      public void onAddBabyClick() {
         BabyFormFragment.this.dismissDialog();
         // The dialog is dismissed before routing, so the add screen replaces this sheet. The
         // target depends on the current watermark: a one-baby watermark uses the host's edit
         // dialog if the host implements WatermarkActionListener, else the helper dialog; a two-
         // or three-baby watermark opens the edit activity with true. Any other watermark opens
         // nothing, but the add event is still reported.
         if (WatermarkBabyUtil.isBabyOneWatermark(PrefsStore.getWaterMarkName(), BabyFormFragment.this.getContext())) {
            if (BabyFormFragment.this.getActivity() instanceof WatermarkActionListener) {
               ((WatermarkActionListener)BabyFormFragment.this.getActivity()).showNewBabyInfoEditDialog();
            } else {
               BabyWatermarkHelper.Companion.showBabyDialog(BabyFormFragment.this.getActivity());
            }
         } else if (WatermarkBabyUtil.isBabyTwoOrThreeWatermark(PrefsStore.getWaterMarkName(), BabyFormFragment.this.getContext())) {
            BabyWatermarkEditActivity.open(BabyFormFragment.this.getActivity(), true);
         }

         EventReporter.reportBabyWatermarkAdd("inside_add");
      }

      @Override
      public void onCheckedClick(View view, BabyInfoEntity babyForm) {
         // The list is read from the LiveData value, not observed, so it must already have been
         // published by loadBabyForms.
         List<BabyInfoEntity> babyForms = BabyFormFragment.this.viewModel.getBabyForms().getValue();
         boolean checked = babyForm.isChecked();
         // Tapping the entry that is already checked skips every write and only refreshes and
         // closes. Otherwise each other checked entry is unchecked and saved first, so after the
         // loop only the tapped entry is checked in the list.
         if (!checked) {
            for (BabyInfoEntity other : babyForms) {
               if (other.isChecked()) {
                  other.setChecked(false);
                  StoreLocator.getService(BabyInfoDao.class).update(other);
               }
            }

            babyForm.setChecked(true);
            // The status JSON is set before the DAO update so the stored row carries it;
            // saveBabyForm then copies the entry's fields into PrefsStore for the watermark.
            babyForm.setBaby_info_status(WatermarkBabyUtil.getBabyInfoStatusJson(babyForm, PrefsStore.getWaterMarkName()));
            StoreLocator.getService(BabyInfoDao.class).update(babyForm);
            BabyFormFragment.this.viewModel.saveBabyForm(babyForm);
         }

         // Runs for both a new and a repeated pick, so the watermark is refreshed either way.
         if (BabyFormFragment.this.getActivity() != null) {
            if (BabyFormFragment.this.getActivity() instanceof EditActivity) {
               ((EditActivity)BabyFormFragment.this.getActivity()).updateWaterMark();
            }

            DataStores.INSTANCE.put("key_watermark_update", BabyFormFragment.this.getActivity(), Boolean.class, true);
         }

         // The flag is true when the picked entry is the group entry, whose id is -1.
         EventReporter.reportBabyWatermarkPick(babyForm.getId() == -1);
         BabyFormFragment.this.dismissDialog();
      }

      @Override
      public void onDeleteClick(View view, final BabyInfoEntity babyForm) {
         final List<BabyInfoEntity> babyForms = BabyFormFragment.this.viewModel.getBabyForms().getValue();
         // The last remaining entry cannot be deleted; only a toast is shown.
         if (babyForms.size() == 1) {
            ToastUtils.showCustomToast(BabyFormFragment.this.getString(R.string.at_least_one_baby));
         } else {
            // Deletion waits for the confirm button; the close button only dismisses the
            // confirmation.
            CommonDialogs.showConfirmDialog(BabyFormFragment.this.getActivity(), new ViewConvertListener() {
               @Override
               protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                  ((TextView)holder.getView(xhey.com.share.R.id.message)).setText(BabyFormFragment.this.getString(R.string.del_baby_form));
                  holder.getView(R.id.btn_close).setVisibility(View.VISIBLE);
                  holder.getView(R.id.btn_close).setOnClickListener(new OnClickListener() {
                     @Override
                     public void onClick(View clicked) {
                        dialog.dismiss();
                     }
                  });
                  holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(new OnClickListener() {
                     @Override
                     public void onClick(View clicked) {
                        // The index is taken before removal so that the entry above the deleted
                        // one can be found afterwards.
                        int index = babyForms.indexOf(babyForm);
                        int secondLastIndex = babyForms.size() - 2;
                        if (index >= 0) {
                           babyForms.remove(babyForm);
                           StoreLocator.getService(BabyInfoDao.class).delete(babyForm);
                           // the group photo entry only stays while two or more babies remain
                           if (babyForms.size() == 2) {
                              // Example: with [A, B, group], deleting A leaves [B, group]. The
                              // group entry at index 1 is dropped and the all-show pref cleared,
                              // leaving only B.
                              BabyInfoEntity groupForm = babyForms.get(1);
                              if (groupForm != null && groupForm.getId() == -1) {
                                 babyForms.remove(groupForm);
                                 PrefsStore.setBabyAllShow(false);
                              }
                           } else if (babyForms.size() > 2) {
                              // Example: with [A, B, C, group], deleting B leaves three entries.
                              // The group's text is rebuilt from the real entries, walking from
                              // the end, as &C&A; dropping the leading & gives C&A.
                              BabyInfoEntity groupForm = babyForms.get(babyForms.size() - 1);
                              if (groupForm != null && groupForm.getId() == -1) {
                                 StringBuilder names = new StringBuilder();

                                 for (int i = babyForms.size() - 1; i >= 0; --i) {
                                    BabyInfoEntity form = babyForms.get(i);
                                    if (form.getId() != -1) {
                                       names.append("&");
                                       names.append(form.getBaby_Name());
                                    }
                                 }

                                 groupForm.setBaby_birthday_content(names.toString().replaceFirst("&", ""));
                              }
                           }
                        }

                        // If the deleted entry was checked, the entry above it inherits the check.
                        // Index 0, or -1 when the entry was not found, falls back to the first
                        // entry. Example: deleting checked B at index 1 from [A, B, C, group]
                        // checks A.
                        int previousIndex = index - 1;
                        BabyInfoEntity previousForm = babyForms.get(previousIndex <= 0 ? 0 : previousIndex);
                        if (previousForm != null && babyForm.isChecked()) {
                           previousForm.setChecked(true);
                           // saveBabyForm writes the prefs first; then the status JSON is set and
                           // stored with the DAO row.
                           BabyFormFragment.this.viewModel.saveBabyForm(previousForm);
                           previousForm.setBaby_info_status(WatermarkBabyUtil.getBabyInfoStatusJson(previousForm, PrefsStore.getWaterMarkName()));
                           StoreLocator.getService(BabyInfoDao.class).update(previousForm);
                        }

                        // Once a single entry remains, for instance after the group entry was
                        // dropped above, it is forced checked and saved so a baby stays selected.
                        if (babyForms != null && babyForms.size() == 1) {
                           BabyInfoEntity onlyForm = babyForms.get(0);
                           onlyForm.setChecked(true);
                           BabyFormFragment.this.viewModel.saveBabyForm(onlyForm);
                           onlyForm.setBaby_info_status(WatermarkBabyUtil.getBabyInfoStatusJson(onlyForm, PrefsStore.getWaterMarkName()));
                           StoreLocator.getService(BabyInfoDao.class).update(onlyForm);
                        }

                        if (BabyFormFragment.this.getActivity() != null) {
                           if (BabyFormFragment.this.getActivity() instanceof EditActivity) {
                              ((EditActivity)BabyFormFragment.this.getActivity()).updateWaterMark();
                           }

                           DataStores.INSTANCE.put("key_watermark_update", BabyFormFragment.this.getActivity(), Boolean.class, true);
                           // This second flag is scoped to the process lifecycle owner rather than
                           // the activity, and carries an empty string.
                           DataStores.INSTANCE.put("key_baby_change", ProcessLifecycleOwner.get(), String.class, "");
                        }

                        // The list was changed in place, so the adapter is told to redraw all
                        // rows.
                        BabyFormFragment.this.formAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                     }
                  });
               }
            });
         }
      }
   };
   private int screenHeight;
   private int statusBarHeight;

   /**
    * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when no
    * such resource exists, and then the height is 0.
    */
   public int readStatusBarHeight() {
      int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
      return resourceId > 0 ? this.getResources().getDimensionPixelSize(resourceId) : 0;
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      // Every dismissal, including those from the listener handlers, makes a
      // WatermarkActionListener host refresh its watermark.
      if (this.getActivity() != null && this.getActivity() instanceof WatermarkActionListener) {
         ((WatermarkActionListener)this.getActivity()).updateWaterMark();
      }

   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // formAdapter is only set here, so the listener's delete handler relies on the view having
      // been created.
      this.formAdapter = new BabyFormFragment.BabyFormAdapter(this.formListener);
      this.binding.recyclerView.setAdapter(this.formAdapter);
      // Loading is asynchronous; rows appear when the view model publishes the list.
      this.viewModel.loadBabyForms(PrefsStore.getWaterMarkName(), this.getContext());
      // A host activity is required at this point to read the display height.
      this.screenHeight = this.getActivity().getResources().getDisplayMetrics().heightPixels;
      this.statusBarHeight = this.readStatusBarHeight();
      // The width matches the parent. A 2400 px screen with a 96 px status bar gives 2304 * 2 / 3 =
      // 1536 px.
      if (this.binding.container != null) {
         this.binding.container.setLayoutParams(new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (this.screenHeight - this.statusBarHeight) * 2 / 3));
      }

   }

   @Override
   protected Class<? extends BaseViewModel2> bindData() {
      return BabyFormViewModel.class;
   }

   @Override
   protected BaseViewModel2 createViewModel() {
      return new BabyFormViewModel();
   }

   @Override
   protected int getLayoutId() {
      return R.layout.bottom_fragment_baby_form;
   }

   @Override
   protected BindingModel getBindingViewModel() {
      // The layout gets formListener, the same object handed to each row, so the layout and the
      // rows share one set of handlers.
      return this.formListener;
   }

   @Override
   protected boolean isNoDimDialog() {
      return false;
   }

   /**
    * Row adapter that inflates item_baby_form for each row and gives every row binding the shared
    * listener.
    */
   private static class BabyFormAdapter extends BaseBindingAdapter<AbstractBabyInfoBinding> {
      private BabyFormListener listener;

      public BabyFormAdapter(BabyFormListener listener) {
         this.listener = listener;
      }

      @Override
      protected void bindItem(AbstractBabyInfoBinding binding, int position) {
         super.bindItem(binding, position);
         binding.setListener(this.listener);
         // The avatar's visibility is recomputed on every bind from the current item count, so a
         // lone entry shows no avatar.
         if (this.getItemCount() == 1) {
            // INVISIBLE, so the avatar keeps its space.
            binding.mAvatar.setVisibility(View.INVISIBLE);
         } else {
            binding.mAvatar.setVisibility(View.VISIBLE);
         }

      }

      @Override
      protected int getItemLayoutId() {
         return R.layout.item_baby_form;
      }
   }
}
