/*
 * Loads the baby entries for the sheet and turns a chosen entry into watermark preferences.
 * loadBabyForms reads every row from BabyInfoDao inside an Rx Single. When there is more than one
 * row, it appends a group entry with id -1 and checks the entry whose id equals the stored show
 * id. The result is published through the babyForms LiveData. saveBabyForm writes the show id and,
 * for a real entry, its name, birthday and display toggles into PrefsStore.
 */
package com.calvelin.xcamera.ui.bottomsheet.babyform;

import com.calvelin.android.framework.log.StoreLocator;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.room.dao.BabyInfoDao;
import com.calvelin.xcamera.room.entity.BabyInfoEntity;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.WatermarkBabyUtil;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.Date;
import java.util.List;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.reactivex.RxUtil;

public class BabyFormViewModel extends BaseViewModel2 {
   /**
    * Holds the list that the fragment reads and edits in place; it is null until the first load
    * finishes.
    */
   private MutableLiveData<List<BabyInfoEntity>> babyForms = new MutableLiveData<>();

   public MutableLiveData<List<BabyInfoEntity>> getBabyForms() {
      return this.babyForms;
   }

   public void loadBabyForms(String name, Context context) {
      // The query runs inside map, so an exception thrown by the DAO reaches onError and its
      // message is shown as a toast.
      RxUtil.applySchedulers(Single.just(name).map(new Function<String, List<BabyInfoEntity>>() {
         @Override
         public List<BabyInfoEntity> apply(String formName) throws Exception {
            return queryBabyForms(formName);
         }

         public List<BabyInfoEntity> queryBabyForms(String formName) {
            List<BabyInfoEntity> forms = StoreLocator.getService(BabyInfoDao.class).getAll();
            BabyInfoEntity groupForm;
            // with more than one baby, a group photo entry listing all names is added
            if (forms.size() > 1) {
               groupForm = new BabyInfoEntity();
               groupForm.setBaby_Name(UiUtils.getString(R.string.baby_group_photo));
               // Example: with rows named Ann and Bo, the loop builds &Ann&Bo, and replaceFirst
               // drops the leading & to give Ann&Bo.
               StringBuilder names = new StringBuilder();
               for (BabyInfoEntity form : forms) {
                  names.append("&");
                  names.append(form.getBaby_Name());
               }

               groupForm.setId(-1);
               groupForm.setBaby_birthday_content(names.toString().replaceFirst("&", ""));
            } else {
               groupForm = null;
            }

            // The flag set here from isBabyAllShow is overwritten by the loop below, which also
            // visits the group entry. The group ends up checked only when the stored show id is
            // -1.
            if (groupForm != null) {
               if (PrefsStore.isBabyAllShow()) {
                  groupForm.setChecked(true);
               } else {
                  groupForm.setChecked(false);
               }

               forms.add(groupForm);
            }

            // Check state is derived again on each load: entries whose id matches the stored show
            // id are checked and all others are cleared.
            for (BabyInfoEntity form : forms) {
               if (form.id == PrefsStore.getBabyShowId()) {
                  form.setChecked(true);
               } else {
                  form.setChecked(false);
               }
            }
            return forms;
         }
      })).subscribe(new RequestObserver(this, false) {
         @Override
         public void onError(Throwable error) {
            super.onError(error);
            ToastUtils.showCustomToast(error.getMessage());
         }

         @Override
         public void onSuccess(Object result) {
            this.handleBabyForms((List<BabyInfoEntity>)result);
         }

         public void handleBabyForms(List<BabyInfoEntity> forms) {
            super.onSuccess(forms);
            // An empty list shows a data-error toast but is still published, so the sheet empties.
            // Both branches first empty the previous list object, then set the new one.
            if (forms.size() == 0) {
               ToastUtils.showCustomToast(UiUtils.getString(R.string.data_error));
               if (BabyFormViewModel.this.babyForms.getValue() != null) {
                  BabyFormViewModel.this.babyForms.getValue().clear();
               }

               BabyFormViewModel.this.babyForms.setValue(forms);
            } else {
               if (BabyFormViewModel.this.babyForms.getValue() != null) {
                  BabyFormViewModel.this.babyForms.getValue().clear();
               }

               BabyFormViewModel.this.babyForms.setValue(forms);
            }

         }
      });
   }

   /**
    * Null is ignored. The group entry (id -1) only sets the show id and the all-show flag; a real
    * entry clears all-show and copies its fields into PrefsStore.
    */
   public void saveBabyForm(BabyInfoEntity babyForm) {
      if (babyForm != null) {
         WatermarkBabyUtil.applyBabyInfoStatus(babyForm, PrefsStore.getWaterMarkName());
         PrefsStore.setBabyShowId(babyForm.getId());
         if (babyForm.getId() == -1) {
            PrefsStore.setBabyAllShow(true);
         } else {
            PrefsStore.setBabyAllShow(false);
            PrefsStore.setWaterMarkBabyText(babyForm.getBaby_Name());
            // The birthday text is parsed as milliseconds. Null and empty text also make
            // Long.valueOf throw, and the exception is caught.
            long birthday = System.currentTimeMillis();
            try {
               birthday = Long.valueOf(babyForm.getBaby_birthday());
            } catch (Exception e) {
               // the current time stays when the birthday is not a number
            }

            // The same millisecond value feeds both the formatted birth text and the stored
            // timestamp.
            String birthText = CommonUtils.DateUtils2.format(new Date(birthday));
            PrefsStore.setWaterMarkBabyBirthText(birthText);
            PrefsStore.setTimeStamp(birthday);
            PrefsStore.setBabyGrowthDiary(babyForm.getBaby_diary());
            PrefsStore.setBabyGrowthDiaryChecked(babyForm.isBaby_diary_show());
            PrefsStore.setBabyHeight(babyForm.getBaby_height());
            PrefsStore.setBabyHeightChecked(babyForm.isBaby_height_show());
            PrefsStore.setBabyWeight(babyForm.getBaby_weight());
            PrefsStore.setBabyWeightChecked(babyForm.isBaby_weight_show());
            // The planet flag decides which label, planet or zodiac, is stored.
            if (babyForm.isPlanet_first_show()) {
               PrefsStore.setPlanOrChinese(UiUtils.getString(R.string.planet));
            } else {
               PrefsStore.setPlanOrChinese(UiUtils.getString(R.string.zodiac));
            }

            PrefsStore.setBabyPlanetChineseChecked(babyForm.isPlanet_chinese_show());
            PrefsStore.setBabyPlaceChecked(babyForm.isLocation_show());
         }
      }

   }
}
